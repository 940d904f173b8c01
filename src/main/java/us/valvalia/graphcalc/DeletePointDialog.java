package us.valvalia.graphcalc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * This activity window displays an alert dialogue to the user to confirm the
 * deletion of a point.
 * The point is given by its list index in the "ITEM_INDEX" extra.
 * 
 * Once the user confirms "OK", the point is removed and the dialogue closes.
 * While the user confirms "cancel", the dialogue closes without changes.
 * 
 */
public class DeletePointDialog extends Activity implements View.OnClickListener {
	private Button buttonCancel;
	private Button buttonOk;
	private TextView textItem;
	private AppState appState;
	private int itemIndex;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_deletepointdialog);
		this.appState = ((GraphingCalculator) this.getApplication()).getAppState();
		Bundle extras = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing extra selects the first
		// point. getExtras is null if the intent has no extras at all.
		itemIndex = extras.getInt("ITEM_INDEX");

		// A negative index closes the dialog at once and deletes nothing.
		if (itemIndex < 0) {
			this.finish();
			return;
		}

		this.textItem = (TextView) this.findViewById(R.id.deletepointdialog_txt_point);
		this.buttonOk = (Button) this.findViewById(R.id.deletepointdialog_btn_ok);
		this.buttonCancel = (Button) this.findViewById(R.id.deletepointdialog_btn_cancel);

		// The caller must pass an index below the list size, or get throws
		// IndexOutOfBoundsException.
		this.textItem.setText(this.appState.points.get(itemIndex).toString());

		this.buttonOk.setOnClickListener(this);
		this.buttonCancel.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deletepointdialog_btn_ok:
			// Removes by position and shifts later points down, so the list must not change while
			// the dialog is open.
			this.appState.points.remove(itemIndex);
			this.finish();
			break;
		case R.id.deletepointdialog_btn_cancel:
			this.finish();
			break;
		}
	}
}
