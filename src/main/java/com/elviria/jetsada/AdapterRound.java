/*
 * Base list adapter for the round screens. It keeps the two lists it is given as references, so
 * rows follow whatever the owning screen puts in them, and position i pairs names[i] with
 * times[i].
 */
package com.elviria.jetsada;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list row a round: its name and its time, read from the screen's static lists. */
public class AdapterRound extends BaseAdapter {

    private final Activity activity;
    private final List<String> names, times;

    public AdapterRound(Activity activity, List<String> names, List<String> times) {
        this.activity = activity;
        this.names = names;
        this.times = times;
    }

    @Override
    public int getCount() {
        // Rows are counted by names, so times must be at least as long.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are overwritten below, so no old values
        // remain.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.row_round, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtName)).setText(names.get(position));
        ((TextView) convertView.findViewById(R.id.txtTime)).setText(times.get(position));
        return convertView;
    }
}
