/*
 * List adapter that shows each Expression as a row with a color swatch, its source text, and an
 * error icon when it is not ready to evaluate.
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

public class ExpressionAdapter extends ArrayAdapter {
    private ArrayList<Expression> expressions;

    public ExpressionAdapter(Context context, int layoutId, int textId, List objects) {
        super(context, layoutId, textId, objects);

        // The list passed in must be an ArrayList of Expression; ArrayAdapter keeps the same list,
        // so positions here match its rows.
        expressions = (ArrayList) objects;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = super.getView(position, convertView, parent);

    	View colorView = view.findViewById(R.id.listitem_viw_itemcolor);
    	TextView textViewInfo = (TextView) view.findViewById(R.id.listitem_txt_itemstring);
    	ImageView imageViewError = (ImageView) view.findViewById(R.id.listitem_img_error);

    	colorView.setBackgroundColor(expressions.get(position).getColor());
    	textViewInfo.setText(expressions.get(position).toString());

    	// Any status but STATUS_READY, uninitialized included, shows the icon; INVISIBLE keeps its
    	// space so the row text does not shift.
    	if (expressions.get(position).getStatus() == Expression.STATUS_READY) {
    		imageViewError.setVisibility(View.INVISIBLE);
   		}
    	else {
    		imageViewError.setVisibility(View.VISIBLE);
    	}

    	return view;
	}
}
