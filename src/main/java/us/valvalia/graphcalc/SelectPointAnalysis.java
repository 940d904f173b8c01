/*
 * Menu for regressions over the stored points: linear needs at least two points and quadratic at
 * least three. onCreate disables a button when AppState holds too few points. onClick checks the
 * count again before starting the regression screen and finishing this one.
 */
package us.valvalia.graphcalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import us.valvalia.graphcalc.arithmetic.analysis.points.LinearRegression;
import us.valvalia.graphcalc.arithmetic.analysis.points.QuadraticRegression;

public class SelectPointAnalysis extends Activity implements View.OnClickListener {
    private AppState appState;

    private Button buttonLinearRegression;
    private Button buttonQuadraticRegression;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_selectpointanalysis);

        appState = ((GraphingCalculator) getApplication()).getAppState();

        buttonLinearRegression = (Button) findViewById(R.id.selectpointanalysis_btn_linearregression);
        buttonQuadraticRegression = (Button) findViewById(R.id.selectpointanalysis_btn_quadraticregression);

        buttonLinearRegression.setOnClickListener(this);
        // Regressions need enough points to be defined
        if (appState.points.size() < 2) {
            buttonLinearRegression.setEnabled(false);
        }
        buttonQuadraticRegression.setOnClickListener(this);
        // For example, with two points linear stays enabled and quadratic is disabled.
        if (appState.points.size() < 3) {
            buttonQuadraticRegression.setEnabled(false);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectpointanalysis_btn_linearregression: {
                // This repeats the onCreate threshold, so a click with too few points does nothing
                // and the menu stays open.
                if (appState.points.size() >= 2) {
                    Intent intent = new Intent(this, LinearRegression.class);
                    startActivity(intent);
                    // Finishing here means Back from the regression screen does not return to this
                    // menu.
                    finish();
                }
                break;
            }
            case R.id.selectpointanalysis_btn_quadraticregression: {
                if (appState.points.size() >= 3) {
                    Intent intent = new Intent(this, QuadraticRegression.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }
}
