/*
 * Supplies a ListView with one row per Brew, filling a brew_list_item layout with the brew's
 * values and three typefaces loaded from assets. Whether rows show the date is decided once, in
 * the constructor, from whether the owning fragment is a MyBrewsFragment. Tapping a row starts
 * WebActivity with that Brew passed as a Parcelable extra under "brew".
 */
package com.zentedor.parasitx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BrewArrayAdapter extends ArrayAdapter {

    /**
     * Groups a row's subviews; getView creates a new one and looks the views up again on every
     * call.
     */
    public static class ViewHolder{

        ImageView proPic;
        TextView userName;
        TextView brewName;
        TextView date;
        TextView og;
        TextView abv;
        TextView brewType;
        TextView temp;
        TextView realAl;

    }

    Context context;
    Fragment fragment;
    ArrayList<Brew> brews;
    private boolean isMine;

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     */
    public BrewArrayAdapter(Context context, int layout, int view, ArrayList<Brew> brews, Fragment frag) {
        super(context, layout, view, brews);

        this.context = context;
            this.fragment = frag;

        this.brews = brews;

        // Fixed for the adapter's lifetime; rows built for a MyBrewsFragment show the date.
        if(fragment instanceof MyBrewsFragment){
            isMine = true;
        }
        else {
            isMine = false;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A recycled row is reused; only a missing one is inflated.
        if (convertView == null) {
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.brew_list_item,null);
        }
        Log.w("Brews", ""+brews.size());

        holder.proPic = (ImageView) convertView.findViewById(R.id.proPic);
        holder.userName = (TextView) convertView.findViewById(R.id.username);
        holder.brewName = (TextView) convertView.findViewById(R.id.brewName);
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.og = (TextView) convertView.findViewById(R.id.og);
        holder.temp = (TextView) convertView.findViewById(R.id.temp);
        holder.realAl = (TextView) convertView.findViewById(R.id.realAl);
        holder.brewType = (TextView) convertView.findViewById(R.id.brewType);
        holder.abv = (TextView) convertView.findViewById(R.id.abv);



        // All three fonts are loaded from assets on every getView call, one for each text weight.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "font/HelveticaNeue/HelveticaNeueLTStd-Th.otf");
        Typeface tfm = Typeface.createFromAsset(context.getAssets(),
                "font/HelveticaNeue/HelveticaNeueLTStd-Lt.otf");
        Typeface tfb = Typeface.createFromAsset(context.getAssets(),
                "font/HelveticaNeue/HelveticaNeueLTStd-55-roman.otf");

        holder.brewName.setText(brews.get(position).getName());
        holder.brewName.setTypeface(tfb);
        holder.userName.setText(brews.get(position).getUsername());
        holder.userName.setTypeface(tfm);
        holder.brewType.setText(brews.get(position).getBrewType());
        holder.brewType.setTypeface(tfm);
        // This abv text is replaced in both branches below.
        holder.abv.setText("  |  "+brews.get(position).getBrewABV() + "%  |  ");
        holder.abv.setTypeface(tf);
        holder.og.setText(brews.get(position).getBrewOG());
        holder.og.setTypeface(tfb);

        if(isMine){
            // With the date shown, abv drops its trailing separator because the date text begins
            // with one; for example ABV "5.2" reads " | 5.2%" followed by "  |  " and the date.
            holder.abv.setText(" | "+  brews.get(position).getBrewABV() + "%");
            holder.date.setText("  |  "+ brews.get(position).getDate());
            holder.date.setTypeface(tf);
            holder.date.setVisibility(View.VISIBLE);
        }
        else{
            holder.abv.setText("  |  "+  brews.get(position).getBrewABV() + "%  |  ");
        }

        // Only the unit suffix follows the setting; the stored average temperature is shown
        // unchanged.
        if(LoginActivity.isCelcius){
            holder.temp.setText(brews.get(position).getAvgTemp() + "C");
        }
        else{
            holder.temp.setText(brews.get(position).getAvgTemp() + "F");
        }
        holder.temp.setTypeface(tfb);
        holder.realAl.setText(brews.get(position).getRealAl()+"%");
        holder.realAl.setTypeface(tfb);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
                // The Brew travels through the Intent as a Parcelable, so WebActivity gets a copy
                // built by Brew's CREATOR.
                intent.putExtra("brew",brews.get(position));
                fragment.getActivity().startActivity(intent);

            }
        });
        return convertView;
    }
}
