/*
 * Lets the user pick a stored expression and an x range, then searches that range on a background
 * thread for places where the expression reaches zero or changes sign. It lists those places and,
 * on Plot, adds them to the shared point list in AppState. Every change to the spinner or either
 * text field goes through startAnalysis, which cancels the running Analysis and starts a new one.
 * The thread posts back to the UI thread, where completedAnalysis fills the list and enables Plot.
 * The analysis field links these steps, so completedAnalysis and onClick read the newest Analysis.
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

public class FindZeros extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {

    private AppState appState;
    private Spinner spinnerExpression;
    private EditText editStart, editEnd;
    private Button buttonPlot;
    private ListView listPoints;
    /**
     * The current Analysis, never null after onCreate. Only the UI thread replaces it. The one
     * made in onCreate is never started, so its points stay empty.
     */
    private Analysis analysis;


    /**
     * Every input change replaces the running analysis. The old thread is told to stop, and a new
     * Analysis is created before any checks. If the input is incomplete, that new Analysis is
     * never started, its point list stays empty and Plot stays off.
     */
    private void startAnalysis() {
        try {
            if (analysis != null) analysis.cancel();
            analysis = new Analysis();
            buttonPlot.setEnabled(false);
            buttonPlot.setText(getString(R.string.btn_plot));
            // -1 is Spinner.INVALID_POSITION, which the spinner reports when appState.expressions
            // was empty and nothing can be selected.
            if (spinnerExpression.getSelectedItemPosition() == -1) return;
            if (editStart.getText().toString().isEmpty() || editEnd.getText().toString().isEmpty()) return;
            // Text such as "-" or "." passes the empty check but throws NumberFormatException
            // here. The catch below then leaves the new Analysis unstarted and Plot disabled.
            analysis.start = Double.parseDouble(editStart.getText().toString());
            analysis.end = Double.parseDouble(editEnd.getText().toString());
            // The spinner position indexes appState.expressions directly, because onCreate fills
            // the adapter from that list in the same order.
            analysis.expression = appState.expressions.get(spinnerExpression.getSelectedItemPosition());
            buttonPlot.setEnabled(false);
            buttonPlot.setText(getString(R.string.analyzing));
            // A Thread can be started only once, which is why every call builds a fresh Analysis
            // instead of reusing the old one.
            analysis.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread from the Runnable posted by Analysis.run after analyze has returned,
     * so points is complete when it is copied into the list.
     */
    public void completedAnalysis() {
        String[] items = new String[analysis.points.size()];
        for (int i = 0; i < analysis.points.size(); i++)
            items[i] = analysis.points.get(i).toString();
        listPoints.setAdapter(new ArrayAdapter<String>(FindZeros.this, android.R.layout.simple_list_item_1, items));
        buttonPlot.setEnabled(true);
        buttonPlot.setText(getString(R.string.btn_plot));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_findzeros);

        appState = ((GraphingCalculator)getApplication()).getAppState();
        analysis = new Analysis();

        spinnerExpression = (Spinner) findViewById(R.id.findzeros_spn_expression);
        editStart = (EditText) findViewById(R.id.findzeros_edt_start);
        editEnd = (EditText) findViewById(R.id.findzeros_edt_end);
        buttonPlot = (Button) findViewById(R.id.findzeros_btn_plot);
        listPoints = (ListView) findViewById(R.id.findzeros_lst_results);

        String[] items = new String[appState.expressions.size()];
        for (int i = 0; i < appState.expressions.size(); i++)
            items[i] = appState.expressions.get(i).toString();
        spinnerExpression.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        spinnerExpression.setSelection(0);
        spinnerExpression.setOnItemSelectedListener(this);

        // The defaults are set before the text listeners are added, so these two calls start no
        // analysis.
        editStart.setText("-10");
        editEnd.setText("10");
        editStart.addTextChangedListener(this);
        editEnd.addTextChangedListener(this);

        buttonPlot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Plot stays disabled after one press, so the same points are not appended to
        // appState.points twice. Only a later completed analysis enables it again.
        if (v.getId() == R.id.findzeros_btn_plot) {
            buttonPlot.setEnabled(false);
            buttonPlot.setText(getString(R.string.btn_plotted));
            appState.points.addAll(analysis.points);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.findzeros_spn_expression) startAnalysis();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (parent.getId() == R.id.findzeros_spn_expression) {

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
        // Both fields share this listener, so every keystroke in either one cancels the current
        // search and starts over.
        startAnalysis();
    }

    private class Analysis extends Thread {

        public double start = 0, end = 0;
        public Expression expression = null;
        public ArrayList<Point> points = new ArrayList<>();
        // The loop in analyze runs only while this stays true, and cancel clears it. It is true
        // from the start, so a cancel made before the thread runs still holds.
        public volatile boolean runFlag = true;

        public Analysis() {}

        public void analyze() {
            points.clear();
            if (expression == null) return;

            try {
                // With start -10 and end 10, the loop takes about 20000 steps with two evaluations
                // each. For f(x) = x the sign change is caught at the first x whose value is
                // positive, so the listed x lies within 0.001 above the true zero. An
                // EvalException at any step ends the whole search but keeps the zeros already
                // found.
                for (double x = start; x < end && runFlag; x += 0.001) {
                    double y1 = expression.evaluate(x);
                    double y2 = expression.evaluate(x - 0.001);
                    // A zero is reported where the value hits zero or changes sign since the previous step
                    if ((y1 == 0.0 && y2 != 0.0) || (y1 > 0.0 && y2 < 0.0) || (y1 < 0.0 && y2 > 0.0)) {
                        // y is fixed at 0 because only the x of the crossing is reported. The
                        // point takes the expression's colour.
                        points.add(new Point(expression.getColor(), x, 0));
                    }
                }
            } catch (EvalException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            analyze();
            // A cancelled analysis does not report its results. A cancel that comes after the
            // post is seen on the UI thread, before the results of a newer analysis are read.
            if (!runFlag) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (runFlag) completedAnalysis();
                }
            });
        }

        /**
         * Only clears the flag. The thread is not interrupted, so a search stops at its next loop
         * check.
         */
        public void cancel() {
            runFlag = false;
        }

    }

}
