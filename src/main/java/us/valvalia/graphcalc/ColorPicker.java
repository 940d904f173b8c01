/*
 * Lets the user choose one of eight fixed colors and returns it to the activity that started this
 * one for a result. onCreate binds each color button from the layout and registers this activity
 * as their shared click listener. onClick maps the clicked view's id to an android.graphics.Color
 * int, stores it under "SELECTED_COLOR" with result code 1, and finishes. Leaving without a click,
 * such as by pressing back, finishes with no result intent set.
 */
package us.valvalia.graphcalc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * This activity window displays a color picker interface that allows the user
 * to select a particular color to set a color for plotting expressions or plot
 * points.
 * 
 * The selected color is returned to the calling activity in the
 * "SELECTED_COLOR" extra of the result.
 * 
 */
public class ColorPicker extends Activity implements View.OnClickListener {
	/**
	 * These fields are only held so onCreate can attach the listener; onClick tells the buttons
	 * apart by view id, not by these references.
	 */
	private Button buttonBlue;
	private Button buttonCyan;
	private Button buttonGray;
	private Button buttonGreen;
	private Button buttonMagenta;
	private Button buttonRed;
	private Button buttonWhite;
	private Button buttonYellow;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_colorpicker);

		// These lookups must come after setContentView, since before it findViewById returns null
		// and the setOnClickListener calls below would throw.
		this.buttonGreen = (Button) this.findViewById(R.id.colorpicker_btn_green);
		this.buttonRed = (Button) this.findViewById(R.id.colorpicker_btn_red);
		this.buttonBlue = (Button) this.findViewById(R.id.colorpicker_btn_blue);
		this.buttonCyan = (Button) this.findViewById(R.id.colorpicker_btn_cyan);
		this.buttonMagenta = (Button) this.findViewById(R.id.colorpicker_btn_magenta);
		this.buttonYellow = (Button) this.findViewById(R.id.colorpicker_btn_yellow);
		this.buttonWhite = (Button) this.findViewById(R.id.colorpicker_btn_white);
		this.buttonGray = (Button) this.findViewById(R.id.colorpicker_btn_gray);

		this.buttonGreen.setOnClickListener(this);
		this.buttonRed.setOnClickListener(this);
		this.buttonBlue.setOnClickListener(this);
		this.buttonCyan.setOnClickListener(this);
		this.buttonMagenta.setOnClickListener(this);
		this.buttonYellow.setOnClickListener(this);
		this.buttonWhite.setOnClickListener(this);
		this.buttonGray.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent;

		// A click from a view whose id matches no case sets no result and leaves the picker open.
		switch (v.getId()) {
		case R.id.colorpicker_btn_green:
			intent = new Intent();
			intent.putExtra("SELECTED_COLOR", Color.GREEN);
			// The result code is 1, not RESULT_OK (-1), so a caller must compare against 1. The
			// color is an ARGB int, to be read back with getIntExtra.
			this.setResult(1, intent);
			this.finish();
			break;
		case R.id.colorpicker_btn_red:
			intent = new Intent();
			intent.putExtra("SELECTED_COLOR", Color.RED);
			this.setResult(1, intent);
			this.finish();
			break;
		case R.id.colorpicker_btn_blue:
			intent = new Intent();
			intent.putExtra("SELECTED_COLOR", Color.BLUE);
			this.setResult(1, intent);
			this.finish();
			break;
		case R.id.colorpicker_btn_cyan:
			intent = new Intent();
			intent.putExtra("SELECTED_COLOR", Color.CYAN);
			this.setResult(1, intent);
			this.finish();
			break;
		case R.id.colorpicker_btn_magenta:
			intent = new Intent();
			intent.putExtra("SELECTED_COLOR", Color.MAGENTA);
			this.setResult(1, intent);
			this.finish();
			break;
		case R.id.colorpicker_btn_yellow:
			intent = new Intent();
			intent.putExtra("SELECTED_COLOR", Color.YELLOW);
			this.setResult(1, intent);
			this.finish();
			break;
		case R.id.colorpicker_btn_white:
			intent = new Intent();
			intent.putExtra("SELECTED_COLOR", Color.WHITE);
			this.setResult(1, intent);
			this.finish();
			break;
		case R.id.colorpicker_btn_gray:
			intent = new Intent();
			intent.putExtra("SELECTED_COLOR", Color.GRAY);
			this.setResult(1, intent);
			this.finish();
			break;
		}
	}

}
