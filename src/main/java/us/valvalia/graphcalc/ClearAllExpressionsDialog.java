package us.valvalia.graphcalc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * This activity window displays an alert dialogue to the user to confirm the
 * clear of all expression through the clear all button.
 * 
 * Once the user confirms "OK", all expressions are cleared and the dialogue
 * closes.
 * While the user confirms "cancel", the dialogue closes without changes.
 * 
 */
public class ClearAllExpressionsDialog extends Activity implements View.OnClickListener {
	private Button buttonCancel;
	private Button buttonOk;
	private AppState appState;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_clearallexpressionsdialog);
		// The cast throws ClassCastException unless the application object is a
		// GraphingCalculator.
		this.appState = ((GraphingCalculator) this.getApplication()).getAppState();

		this.buttonOk = (Button) this.findViewById(R.id.clearallexpressionsdialog_btn_ok);
		this.buttonCancel = (Button) this.findViewById(R.id.clearallexpressionsdialog_btn_cancel);

		this.buttonOk.setOnClickListener(this);
		this.buttonCancel.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored and the dialog stays open.
		switch (v.getId()) {
		case R.id.clearallexpressionsdialog_btn_ok:
			// The list is emptied before finish, and no result is set, so callers must re-read the
			// expressions when they resume.
			this.appState.expressions.clear();
			this.finish();
			break;
		case R.id.clearallexpressionsdialog_btn_cancel:
			this.finish();
			break;
		}
	}
}
