/*
 * Feeds a list of MyHistoryBean entries to a list view, one row per bean. getView builds each row
 * from the my_history_item layout and fills three text views from the bean. It then hands the
 * bean's image string and the row's ImageView to an ImageLoader made once in the constructor.
 */
package com.beltelix.garagehub;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter class for the history list.
 */
public class MyHistoryAdapter extends BaseAdapter {
    Context context;
    /**
     * The list is kept by reference, so later changes the caller makes to it change what getCount
     * and getItem report.
     */
    ArrayList<MyHistoryBean> arrayList;
    MyHistoryBean myHistoryBean;
    LayoutInflater inflater;
    /**
     * These view fields are overwritten on each getView call, so they only ever point at the last
     * row built.
     */
    TextView item_id,service_onsite,text,Pick_time,End_time;
    ImageView my_appointment_imgae;
    ImageLoader imageLoader;

    public MyHistoryAdapter(Context context, ArrayList<MyHistoryBean> arrayList, int select_car_brand_item) {
        this.context = context;
        this.arrayList = arrayList;
        imageLoader= new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    public static void setGroupFont(Typeface tf,
                                    TextView... params) {
        for (TextView tv : params) {
            tv.setTypeface(tf);
        }
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call; convertView is not reused.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.my_history_item, parent,
                false);
        item_id = (TextView) rootView.findViewById(R.id.item_id);
        service_onsite = (TextView) rootView.findViewById(R.id.service_onsite);
        text= (TextView) rootView.findViewById(R.id.text);
        my_appointment_imgae= (ImageView) rootView.findViewById(R.id.my_appointment_imgae);

        myHistoryBean = arrayList.get(position);

        item_id.setText(myHistoryBean.getItem_id());
        service_onsite.setText(myHistoryBean.getService_onsite());
        text.setText(myHistoryBean.getText());

        String Images =myHistoryBean.getMy_appointment_imgae();
        imageLoader.DisplayImage(Images,my_appointment_imgae);

        return rootView;
    }
}
