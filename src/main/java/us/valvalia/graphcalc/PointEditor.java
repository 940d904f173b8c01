/*
 * Edits one point's coordinates and color and stores it in the shared AppState point list.
 * onCreate picks the point from the ITEM_INDEX extra and fills the fields and color button from
 * it. Enter parses both fields, writes them into the point, and adds or replaces it in the list
 * before finishing. The color button goes out to ColorPicker, and onActivityResult applies the
 * color it returns.
 */
package us.valvalia.graphcalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import us.valvalia.graphcalc.arithmetic.Point;

public class PointEditor extends Activity implements View.OnClickListener {
    private AppState appState;
    private Point point;

    private Button buttonEnter;
    private Button buttonColor;

    private EditText editX;
    private EditText editY;

    private int itemIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_pointeditor);

        appState = ((GraphingCalculator) getApplication()).getAppState();

        // A negative index means a new point; any other value must be a valid index into
        // appState.points.
        itemIndex = getIntent().getExtras().getInt("ITEM_INDEX");

        if (itemIndex < 0) {
            point = new Point();
        }
        else {
            // The listed object itself is edited, so for an existing point a color chosen in
            // onActivityResult is in the list at once, before Enter is pressed.
            point = appState.points.get(itemIndex);
        }

        buttonEnter = (Button) findViewById(R.id.pointeditor_btn_enter);
        buttonColor = (Button) findViewById(R.id.pointeditor_btn_color);

        editX = (EditText) findViewById(R.id.pointeditor_edt_x);
        editY = (EditText) findViewById(R.id.pointeditor_edt_y);

        buttonEnter.setOnClickListener(this);
        buttonColor.setOnClickListener(this);

        buttonColor.setTextColor(point.getColor());
        editX.setText(Double.toString(point.getX()));
        editY.setText(Double.toString(point.getY()));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pointeditor_btn_enter: {
                try {
                    // Both fields are parsed before either setter runs, so a bad y leaves the
                    // point unchanged and shows the toast with the editor still open.
                    double x = Double.parseDouble(editX.getText().toString());
                    double y = Double.parseDouble(editY.getText().toString());

                    point.setX(x);
                    point.setY(y);

                    // A new point is appended at the end of the list; an existing one is set back
                    // at its own index, so its position is kept.
                    if (itemIndex < 0) {
                        appState.points.add(point);
                    }
                    else {
                        appState.points.set(itemIndex, point);
                    }
                    
                    finish();
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.invalid_input), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.pointeditor_btn_color: {
                Intent intent = new Intent(this, ColorPicker.class);
                startActivityForResult(intent, 0);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 carries SELECTED_COLOR; any other result leaves the color as it was.
        if (resultCode == 1) {
            point.setColor(data.getExtras().getInt("SELECTED_COLOR"));
            buttonColor.setTextColor(point.getColor());
        }
    }
}
