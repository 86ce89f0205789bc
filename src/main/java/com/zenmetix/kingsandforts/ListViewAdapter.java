/*
 * Feeds a ListView from four parallel string lists, one row per id, and each row uses the
 * list_single layout. The constructor keeps references to the caller's lists rather than copies.
 * getView reads name, birth and death at the row's position, so each of those lists must hold at
 * least as many entries as the id list.
 */
package com.zenmetix.kingsandforts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Same as FortListAdapter except for the labels, with birth and death dates in place of location and
 * king name.
 */
public class ListViewAdapter extends BaseAdapter {
    ArrayList<String> name = new ArrayList<String>();
    ArrayList<String> birth = new ArrayList<String>();
    ArrayList<String> death = new ArrayList<String>();

    ArrayList<String> id = new ArrayList<String>();



    String name1,birth1,death1,id1;
    TextView text_name,loc,kingname;
    private Activity activity;

    private static LayoutInflater inflater = null;
    public ListViewAdapter(Activity context, ArrayList<String> id1,ArrayList<String> name1,ArrayList<String> birth1,ArrayList<String> death1) {

        activity = context;

        this.id = id1;
        this.name=name1;
        this.birth=birth1;
        this.death=death1;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Counts ids only, and the other lists are indexed as if they were equally long.
        return id.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row's strings.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when there is no view to reuse, and reused views just get new texts.
        if(convertView == null)
            vi = inflater.inflate(R.layout.list_single, null);
        text_name=vi.findViewById(R.id.nametxt);
        text_name.setText(name.get(position));
        loc=vi.findViewById(R.id.location);
        // The view ids come from the shared row layout, so the birth date goes in the location
        // text and the death date in the king name text.
        loc.setText("DOB: " +birth.get(position));
        kingname=vi.findViewById(R.id.kingname);
        kingname.setText("Death: "+death.get(position));



        return vi;
    }
}
