/*
 * Shows Point objects in a list, one row each. The superclass inflates or reuses the row and fills
 * the text view given as textId. getView then sets that row's color swatch, label and error icon
 * from the Point at the same position.
 */
package us.valvalia.graphcalc.arithmetic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.valvalia.graphcalc.R;

public class PointAdapter extends ArrayAdapter {
    /**
     * This is the same list object given to the superclass, cast so that rows can read each
     * Point's color. The cast throws unless the list passed in is an ArrayList.
     */
    private ArrayList<Point> points;

    public PointAdapter(Context context, int layoutId, int textId, List objects) {
        super(context, layoutId, textId, objects);
        points = (ArrayList<Point>)objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        View viewItemColor = v.findViewById(R.id.listitem_viw_itemcolor);
        TextView textItemString = (TextView)v.findViewById(R.id.listitem_txt_itemstring);
        ImageView imgError = (ImageView)v.findViewById(R.id.listitem_img_error);

        viewItemColor.setBackgroundColor(points.get(position).getColor());
        textItemString.setText(points.get(position).toString());
        imgError.setVisibility(ImageView.INVISIBLE);

        return v;
    }
}
