/*
 * Holds one brew's ten text fields and passes them between activities as a Parcelable. Each space
 * in the picture URL is replaced with %20 whether the object is built from values or from a
 * parcel. brewOG is parsed and formatted on each read, and the other getters return the stored
 * text.
 */
package com.zentedor.parasitx;

import android.os.Parcel;
import android.os.Parcelable;

public class Brew implements Parcelable {

    private String name;
    private String username;
    private String url;
    private String date;
    private String picUrl;
    private String brewOG;
    private String brewType;
    private String brewABV;
    private String avgTemp;
    private String realAl;

    public Brew(String name, String username, String url, String date, String picUrl,String brewOG,
                String brewType,String brewABV, String avgTemp, String realAl){
        this.name = name;
        this.username = username;
        this.url = url;
        this.date= date;
        this.avgTemp = avgTemp;
        this.brewABV = brewABV;
        this.brewOG = brewOG;
        this.brewType = brewType;
        this.realAl = realAl;
        // Only the picture URL is escaped; for example "my pic.jpg" becomes "my%20pic.jpg".
        this.picUrl = parseForSpaces(picUrl);
    }

    public String getName(){
        return name;
    }

    public String getUsername(){
        return username;
    }

    public String getUrl(){
        return url;
    }

    public String getDate(){
        return date;
    }

    public String getPicUrl(){
        return picUrl;
    }

    public String getBrewOG(){
        // brewOG must hold a parseable number or this throws NumberFormatException. At 1 or more
        // it keeps four significant digits, so 1.05 gives "1.050"; below 1 it keeps three, so
        // 0.998 gives "0.998".
        float d = Float.parseFloat(brewOG);
        if(d >= 1.0){
            return String.format("%.4g", d);
        }
        return String.format("%.3g", d);
    }

    public String getBrewType(){ return brewType;}

    public String getBrewABV(){return brewABV;}

    public String getAvgTemp(){ return avgTemp; }

    public String getRealAl(){ return realAl;}

    private String parseForSpaces(String pic) {
        // Builds the result one character at a time, replacing each space with %20 and copying
        // every other character; the input must not be null.
        char[] cha = pic.toCharArray();
        String res = "";
        for(char ch: cha){
            if(ch == ' '){
                res += "%20";
            }
            else {
                res += ch;
            }
        }
        return res;
    }

    public Brew(Parcel in){
        // The array length must match the ten strings written by writeToParcel, and the index
        // order here must follow that same order.
        String[] data = new String[10];

        in.readStringArray(data);
        name = data[0];
        username = data[1];
        url = data[2];
        date = data[3];
        // picUrl was escaped before it was written, so it has no spaces and running it through
        // parseForSpaces again leaves it unchanged.
        picUrl = parseForSpaces(data[4]);
        brewOG = data[5];
        brewType = data[6];
        brewABV = data[7];
        avgTemp = data[8];
        realAl = data[9];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order in this array is the order the Parcel constructor reads back by index.
        dest.writeStringArray(new String[] {this.name, this.username,
                this.url, this.date, this.picUrl, this.brewOG, this.brewType,
                this.brewABV, this.avgTemp, this.realAl});
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
        @Override
        public Brew createFromParcel(Parcel source) {
            return new Brew(source);
        }

        @Override
        public Brew[] newArray(int size) {
            return new Brew[size];
        }
    };
}
