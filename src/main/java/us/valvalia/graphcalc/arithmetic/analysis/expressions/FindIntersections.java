/*
 * Screen that finds where two chosen expressions cross over a typed x range, and can add those
 * points to the shared app state. Each spinner pick, or each edit of either bound, calls
 * startAnalysis. That method cancels any running Analysis thread and starts a new one. The thread
 * steps x by 0.001, records each place where the curves swap order, and posts completedAnalysis to
 * the UI thread to fill the result list. The plot button stays disabled until that post arrives;
 * it then copies that run's points into appState.points.
 */
package us.valvalia.graphcalc.arithmetic.analysis.expressions;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import us.valvalia.graphcalc.AppState;
import us.valvalia.graphcalc.GraphingCalculator;
import us.valvalia.graphcalc.R;
import us.valvalia.graphcalc.arithmetic.EvalException;
import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;

public class FindIntersections extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {
    private AppState appState;
    /**
     * The latest run. Every older run is cancelled before this field is replaced, so only this one
     * reaches completedAnalysis.
     */
    private Analysis analysis;

    private Spinner spinnerExpressionA;
    private Spinner spinnerExpressionB;
    private EditText editStart;
    private EditText editEnd;
    private Button buttonPlot;
    private ListView listPoints;

    /**
     * Replaces the running analysis before checking the inputs, so a stale result cannot arrive.
     * It then returns with the button disabled if a spinner has no selection, if both spinners
     * pick the same expression, or if a bound is empty. A bound that is not a number, such as "-"
     * while typing, throws NumberFormatException. That exception is caught, and the new Analysis
     * is left unstarted.
     */
    private void startAnalysis()
    {
        try {
            if (analysis != null)
                analysis.cancel();
            analysis = new Analysis();
            buttonPlot.setEnabled(false);
            buttonPlot.setText(getString(R.string.btn_plot));

            if (spinnerExpressionA.getSelectedItemPosition() == -1 || spinnerExpressionB.getSelectedItemPosition() == -1 || spinnerExpressionA.getSelectedItemPosition() == spinnerExpressionB.getSelectedItemPosition() || editStart.getText().toString().isEmpty() || editEnd.getText().toString().isEmpty())
                return;

            analysis.start = Double.parseDouble(editStart.getText().toString());
            analysis.end = Double.parseDouble(editEnd.getText().toString());
            analysis.expressionA = appState.expressions.get(spinnerExpressionA.getSelectedItemPosition());
            analysis.expressionB = appState.expressions.get(spinnerExpressionB.getSelectedItemPosition());

            buttonPlot.setEnabled(false);
            buttonPlot.setText(getString(R.string.analyzing));

            // The list stays disabled while a run is going; completedAnalysis enables it again.
            listPoints.setEnabled(false);

            analysis.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread for the latest run only. Lists each point by its toString and enables
     * the plot button for these results.
     */
    public void completedAnalysis()
    {
        String[] points = new String[analysis.points.size()];
        for (int i = 0; i < analysis.points.size(); i++)
            points[i] = analysis.points.get(i).toString();
        listPoints.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, points));

        buttonPlot.setEnabled(true);
        buttonPlot.setText(getString(R.string.btn_plot));

        listPoints.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_findintersections);

        appState = ((GraphingCalculator)getApplication()).getAppState();

        spinnerExpressionA = (Spinner)findViewById(R.id.findintersections_spn_expression_a);
        spinnerExpressionB = (Spinner)findViewById(R.id.findintersections_spn_expression_b);
        editStart = (EditText)findViewById(R.id.findintersections_edt_start);
        editEnd = (EditText)findViewById(R.id.findintersections_edt_end);
        buttonPlot = (Button)findViewById(R.id.findintersections_btn_plot);
        listPoints = (ListView)findViewById(R.id.findintersections_lst_results);

        String[] expressionStrings = new String[appState.expressions.size()];
        for (int i = 0; i < appState.expressions.size(); i++)
            expressionStrings[i] = appState.expressions.get(i).toString();

        spinnerExpressionA.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, expressionStrings));
        spinnerExpressionA.setSelection(0);
        spinnerExpressionA.setOnItemSelectedListener(this);

        spinnerExpressionB.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, expressionStrings));
        spinnerExpressionB.setSelection(1);
        spinnerExpressionB.setOnItemSelectedListener(this);

        // The defaults are set before the watchers are added, so these two setText calls start no
        // analysis.
        editStart.setText("-10");
        editEnd.setText("10");
        editStart.addTextChangedListener(this);
        editEnd.addTextChangedListener(this);

        buttonPlot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.findintersections_btn_plot:
                buttonPlot.setEnabled(false);
                buttonPlot.setText(getString(R.string.btn_plotted));
                // The button is enabled only by completedAnalysis, so these are finished results.
                // Disabling the button keeps the same points from being added twice.
                appState.points.addAll(analysis.points);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId())
        {
            case R.id.findintersections_spn_expression_a:
                startAnalysis();
                break;

            case R.id.findintersections_spn_expression_b:
                startAnalysis();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        switch (parent.getId())
        {
            case R.id.findintersections_spn_expression_a:
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        startAnalysis();
    }

    /**
     * Background search over one x range. startAnalysis fills the fields before start(), and the
     * UI thread reads points only after completedAnalysis is posted.
     */
    private class Analysis extends Thread {
        public double start;
        public double end;
        public Expression expressionA;
        public Expression expressionB;
        public ArrayList<Point> points;

        private volatile boolean runFlag;

        public Analysis()
        {
            start = 0;
            end = 0;
            expressionA = null;
            expressionB = null;
            points = new ArrayList<Point>();
            // True from the start, so a cancel made before the thread runs still holds.
            runFlag = true;
        }

        /**
         * Walks x from start up to, but not including, end, and compares each step with the step
         * 0.001 before it. A cancel stops the loop at the next step. If start >= end, the list
         * stays empty. Example: for y=x and y=-x from -10, the order of ya and yb flips at the
         * first step above 0. That x is then recorded with expressionA's y and color. An
         * EvalException ends the search but keeps the points found so far.
         */
        public void analyze()
        {
            points.clear();
            if (expressionA == null || expressionB == null)
                return;

            try {
                for (double x = start; x < end && runFlag; x += 0.001) {
                    double ya = expressionA.evaluate(x), yb = expressionB.evaluate(x);
                    double lya = expressionA.evaluate(x - 0.001), lyb = expressionB.evaluate(x - 0.001);

                    // The curves crossed or touched between the previous step and this one
                    if ((ya > yb && lya < lyb) || (ya < yb && lya > lyb) || (ya == yb && lya != lyb)) {
                        // The crossing lies between x - 0.001 and x, and the later x is the one
                        // stored.
                        points.add(new Point(expressionA.getColor(), x, ya));
                    }
                }
            } catch (EvalException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            analyze();

            if (runFlag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel that comes after the post is seen here, on the UI thread.
                        if (runFlag)
                            completedAnalysis();
                    }
                });
            }
        }

        /**
         * Called on the UI thread. The volatile flag lets the loop see the change on its next
         * step.
         */
        public void cancel()
        {
            runFlag = false;
        }
    }
}
