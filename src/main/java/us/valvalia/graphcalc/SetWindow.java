/*
 * Edits the four bounds of the graph's viewing window. It shows the bounds passed in as SET_*
 * extras. On OK it parses them, checks that the window has positive width and height, and hands
 * them back as result code 1 under the same extra keys. Cancel finishes without setting a result.
 */
package us.valvalia.graphcalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SetWindow extends Activity implements View.OnClickListener {
    private EditText editLeft;
    private EditText editRight;
    private EditText editTop;
    private EditText editBottom;

    private Button buttonCancel;
    private Button buttonOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_setwindow);

        editLeft = (EditText) findViewById(R.id.setwindow_edt_left);
        editRight = (EditText) findViewById(R.id.setwindow_edt_right);
        editTop = (EditText) findViewById(R.id.setwindow_edt_top);
        editBottom = (EditText) findViewById(R.id.setwindow_edt_bottom);
        
        buttonCancel = (Button) findViewById(R.id.setwindow_btn_cancel);
        buttonOk = (Button) findViewById(R.id.setwindow_btn_ok);

        // Bundle.getDouble returns 0.0 for a missing key, so a bound the caller leaves out shows
        // as 0.0.
        editLeft.setText(Double.toString(getIntent().getExtras().getDouble("SET_LEFT")));
        editRight.setText(Double.toString(getIntent().getExtras().getDouble("SET_RIGHT")));
        editTop.setText(Double.toString(getIntent().getExtras().getDouble("SET_TOP")));
        editBottom.setText(Double.toString(getIntent().getExtras().getDouble("SET_BOTTOM")));
        
        buttonCancel.setOnClickListener(this);
        buttonOk.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setwindow_btn_cancel: {
                // No setResult call here, so the caller gets Activity.RESULT_CANCELED and no
                // extras.
                finish();
                break;
            }
            case R.id.setwindow_btn_ok: {
                try {
                    // All four values are parsed before any check, so one bad field shows the
                    // invalid-input toast and nothing is returned.
                    double left = Double.parseDouble(editLeft.getText().toString());
                    double right = Double.parseDouble(editRight.getText().toString());
                    double top = Double.parseDouble(editTop.getText().toString());
                    double bottom = Double.parseDouble(editBottom.getText().toString());

                    // Bounds must be strictly ordered: left 5 and right 5 give a zero-width
                    // window, which is rejected with a toast, and the screen stays open for
                    // correction.
                    if (bottom >= top || left >= right) {
                        Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Intent intent = new Intent();
                        
                        intent.putExtra("SET_LEFT", left);
                        intent.putExtra("SET_RIGHT", right);
                        intent.putExtra("SET_TOP", top);
                        intent.putExtra("SET_BOTTOM", bottom);
                        
                        // Result code 1 marks accepted bounds; the extras reuse the keys read in
                        // onCreate.
                        setResult(1, intent);

                        finish();
                    }
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.invalid_input), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
