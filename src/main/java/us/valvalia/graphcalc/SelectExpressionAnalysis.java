/*
 * Menu that starts one analysis screen for the graphed expressions, chosen from five buttons.
 * onCreate disables each button whose analysis needs more expressions than AppState holds:
 * plotting a point, zeros, maximum and minimum need one, and intersections need two. onClick
 * repeats the same count check before starting the chosen screen, then finishes this menu.
 */
package us.valvalia.graphcalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import us.valvalia.graphcalc.arithmetic.analysis.expressions.FindIntersections;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.FindMaximum;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.FindMinimum;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.FindZeros;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.PlotPoint;

public class SelectExpressionAnalysis extends Activity implements View.OnClickListener {
    /**
     * Shared application state; only the size of its expressions list is read here.
     */
    private AppState appState;

    private Button buttonPlotPoint;
    private Button buttonFindZeros;
    private Button buttonFindIntersections;
    private Button buttonFindMaximum;
    private Button buttonFindMinimum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_selectexpressionanalysis);

        appState = ((GraphingCalculator) getApplication()).getAppState();

        buttonPlotPoint = (Button) findViewById(R.id.selectexpressionanalysis_btn_plotpoint);
        buttonFindZeros = (Button) findViewById(R.id.selectexpressionanalysis_btn_findzeros);
        buttonFindIntersections = (Button) findViewById(R.id.selectexpressionanalysis_btn_findintersections);
        buttonFindMaximum = (Button) findViewById(R.id.selectexpressionanalysis_btn_findmaximum);
        buttonFindMinimum = (Button) findViewById(R.id.selectexpressionanalysis_btn_findminimum);

        buttonPlotPoint.setOnClickListener(this);
        buttonFindZeros.setOnClickListener(this);
        buttonFindIntersections.setOnClickListener(this);
        buttonFindMaximum.setOnClickListener(this);
        buttonFindMinimum.setOnClickListener(this);

        // Disable analyses that need more expressions than are available
        if (appState.expressions.size() < 1) {
            buttonPlotPoint.setEnabled(false);
            buttonFindZeros.setEnabled(false);
            buttonFindMaximum.setEnabled(false);
            buttonFindMinimum.setEnabled(false);
        }
        // Both checks run, so with zero expressions all five buttons end up disabled, and with
        // exactly one only intersections is disabled.
        if (appState.expressions.size() < 2) {
            buttonFindIntersections.setEnabled(false);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectexpressionanalysis_btn_plotpoint: {
                // The count is checked again because enabled states are set only in onCreate; if
                // the check fails the click does nothing and the menu stays open.
                if (appState.expressions.size() >= 1) {
                    Intent intent = new Intent(this, PlotPoint.class);
                    startActivity(intent);
                    // Finishing removes this menu from the back stack, so Back from the analysis
                    // screen does not land here again.
                    finish();
                }
                break;
            }
            case R.id.selectexpressionanalysis_btn_findzeros: {
                if (appState.expressions.size() >= 1) {
                    Intent intent = new Intent(this, FindZeros.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.selectexpressionanalysis_btn_findintersections: {
                // Intersections need two expressions, matching the second check in onCreate.
                if (appState.expressions.size() >= 2) {
                    Intent intent = new Intent(this, FindIntersections.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.selectexpressionanalysis_btn_findmaximum: {
                if (appState.expressions.size() >= 1) {
                    Intent intent = new Intent(this, FindMaximum.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.selectexpressionanalysis_btn_findminimum: {
                if (appState.expressions.size() >= 1) {
                    Intent intent = new Intent(this, FindMinimum.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }
}
