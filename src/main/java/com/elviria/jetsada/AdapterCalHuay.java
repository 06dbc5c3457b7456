/*
 * Binds each formula row from the static lists of CalculateHuaySelect and sends its three buttons
 * back to that screen: the number to goTo, copy to copyText, the guide to openLink. The adapter
 * owns no data, so the screen must fill both lists before the list asks for rows, and call
 * notifyDataSetChanged when they change.
 */
package com.elviria.jetsada;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

/** A list row a formula: its name and its number; the number opens that number's analysis. */
public class AdapterCalHuay extends BaseAdapter {

    private final CalculateHuaySelect activity;

    /**
     * The cast throws a ClassCastException at once if any other screen builds this adapter.
     */
    public AdapterCalHuay(Activity activity) {
        this.activity = (CalculateHuaySelect) activity;
    }

    @Override
    public int getCount() {
        // The count comes from cal_number alone, so name must hold at least as many entries or
        // getView fails on the last rows.
        return CalculateHuaySelect.cal_number.size();
    }

    @Override
    public Object getItem(int position) {
        return CalculateHuaySelect.cal_number.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.row_cal, parent, false);
        }
        // Final so the click listener below captures this row's number. A recycled view gets new
        // listeners on each bind, so it never keeps an older row's number.
        final String number = CalculateHuaySelect.cal_number.get(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(CalculateHuaySelect.name.get(position));
        Button buttonNumber = convertView.findViewById(R.id.button_number);
        buttonNumber.setText(number);
        buttonNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goTo(number);
            }
        });
        convertView.findViewById(R.id.button_copy_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.copyText();
            }
        });
        convertView.findViewById(R.id.button_howto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openLink();
            }
        });
        return convertView;
    }
}
