/*
 * Holds one record's name, brew name, sg, temp, alc, batt, date, id and URL, along with a computed
 * progress fraction and an open flag, and passes them through a Parcel. The value constructor
 * works out progress from og, efg and sg. og and efg are not kept, so a parcel carries the
 * progress value itself. Getters turn batt into a battery drawable id, the date into integers and
 * sg into a formatted string.
 */
package com.zentedor.parasitx;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ZenteDor implements Parcelable{
    private String name;
    private String sg;
    private String temp;
    private String alc;
    private String batt;
    private String date;
    private String brewname;
    private String id;
    private String url;
    /**
     * Changed only through setOpen and carried through a parcel as one byte.
     */
    private boolean isOpen = false;
    /**
     * Between 0 and 1; set by calcProgress or read back from a parcel.
     */
    private float progress;

    public ZenteDor(Parcel in) {
        // Nine strings, then the float and then the byte, read back in the same order
        // writeToParcel writes them.
        String[] data = new String[9];

        in.readStringArray(data);
        name = data[0];
        brewname = data[1];
        sg = data[2];
        temp = data[3];
        alc = data[4];
        batt = data[5];
        date = data[6];
        id = data[7];
        url = data[8];
        progress = in.readFloat();
        isOpen = in.readByte() != 0;
    }

    public ZenteDor(String name, String brewname, String sg, String temp,
                   String alc, String batt, String date, String id,
                   String og, String efg, String url){
        this.name = name;
        this.sg = sg;
        this.temp = temp;
        this.alc = alc;
        this.batt = batt;
        this.date = date;
        this.brewname = brewname;
        this.id = id;
        this.url = url;
        Log.e("Bugs", "og " + og );
        Log.e("Bugs", "efg " + efg );
        Log.e("Bugs", "sg " + this.sg );
        // og, efg and sg must all parse as numbers, or the constructor throws
        // NumberFormatException.
        calcProgress(og, efg, this.sg);
        Log.e("Bugs", "progress " + progress);
    }

    public int[] dateInInts(){
        // Splits on commas and trims each part, so "2014, 3, 5" gives {2014, 3, 5}; every part
        // must be a whole number or parseInt throws.
        String[] temp = (date+",").split(",");
        int[] result = new int[temp.length];
        for(int i = 0; i < temp.length; i++){
            result[i] = Integer.parseInt(temp[i].trim());
        }

        return result;
    }

    public int getBatteryIcon(){
        int result = 0;
        // The fraction is dropped before comparing, so "85.7" becomes 85.
        int b = (int) Double.parseDouble(batt);

        // Each limit is exclusive: 85 picks battery90, exactly 90 also picks battery90, and 1 or
        // less picks battery0.
        if(b > 90){
            result = R.drawable.batteryfull;
        }
        else if(b > 80){
            result = R.drawable.battery90;
        }
        else if(b > 70){
            result = R.drawable.battery80;
        }
        else if(b > 60){
            result = R.drawable.battery70;
        }
        else if(b > 50){
            result = R.drawable.battery60;
        }
        else if(b > 40){
            result = R.drawable.battery50;
        }
        else if(b > 30){
            result = R.drawable.battery40;
        }
        else if(b > 20){
            result = R.drawable.battery30;
        }
        else if(b > 10){
            result = R.drawable.battery20;
        }
        else if(b > 1){
            result = R.drawable.battery10;
        }
        else{
            result = R.drawable.battery0;
        }

        return result;
    }


    private void calcProgress(String og, String efg, String cur){
        double oG = Double.parseDouble(og);
        double eG = Double.parseDouble(efg);
        double cG = Double.parseDouble(cur);
        // A zero og or efg, or a current value not yet below og, counts as no progress.
        if(oG == 0 || cG >= oG || eG == 0){
            progress = 0;
        }
        else if(cG <= eG){
            progress = 1;
        }
        else{
            // Reached only when eG < cG < oG, so the divisor is positive and the result lies
            // strictly between 0 and 1. For example og 1.050, efg 1.010 and sg 1.030 give 1 -
            // 0.020 / 0.040 = 0.5.
            progress = (float) (1 - ((cG - eG) / ( oG - eG)));
        }

    }

    public float getProgress(){
        return progress;
    }


    public String getName(){
        return name;
    }

    public String getBrew(){ return brewname; }

    public String getSg(){
        // Same rule as Brew.getBrewOG: four significant digits at 1 or more, so 1.012 gives
        // "1.012", and three below 1.
        float d = Float.parseFloat(sg);
        if(d >= 1.0){
            return String.format("%.4g", d);
        }
        return String.format("%.3g", d);
    }

    public String getTemp(){
        return temp;
    }

    public String getAlc(){
        return alc;
    }

    public String getBatt(){
        return batt;
    }

    public String getUrl(){ return url; }

    public String getDate(){ return date; }

    public String getID(){ return id; }

    public boolean isOpen(){
        return isOpen;
    }

    public void setOpen(boolean op){
        isOpen = op;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these nine strings, then the float and the byte, must match what the Parcel
        // constructor reads.
        dest.writeStringArray(new String[] {this.name, this.brewname,
                                            this.sg, this.temp,
                                            this.alc, this.batt,
                                            this.date, this.id, this.url});
        dest.writeFloat(progress);
        dest.writeByte((byte) (isOpen ? 1 : 0));
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
        @Override
        public ZenteDor createFromParcel(Parcel source) {
           return new ZenteDor(source);
        }

        @Override
        public ZenteDor[] newArray(int size) {
            return new ZenteDor[size];
        }
    };

}
