/*
 * Lets the user pick a stored expression and either evaluate it at one x or tabulate it from start
 * to end in fixed steps. The points are computed on a background thread, listed, and on Plot
 * appended to the shared point list in AppState. The two radio buttons choose the mode, and point
 * mode hides the end and increment fields. Every change to the spinner, a text field or a radio
 * button goes through startAnalysis, which cancels the previous Analysis and starts a new one. The
 * thread posts back to the UI thread, where completedAnalysis shows the results and enables Plot.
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
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;

import us.valvalia.graphcalc.AppState;
import us.valvalia.graphcalc.GraphingCalculator;
import us.valvalia.graphcalc.R;
import us.valvalia.graphcalc.arithmetic.EvalException;
import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;

public class PlotPoint extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {

    private AppState appState;
    private Spinner spinnerExpression;
    private RadioButton radioScan, radioPoint;
    private EditText editStart, editEnd, editIncrement;
    private Button buttonPlot;
    private ListView listPoints;
    /**
     * The current Analysis. The one made in onCreate is never started, so its points stay empty
     * until an input change replaces it.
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
            if (spinnerExpression.getSelectedItemPosition() == -1) return;
            // All three fields must hold text even in point mode, where end and increment are
            // hidden but still parsed. An empty or unparsable field leaves Plot disabled and
            // nothing computed.
            if (editStart.getText().toString().isEmpty() ||
                    editEnd.getText().toString().isEmpty() ||
                    editIncrement.getText().toString().isEmpty()) return;
            // The mode is read from the radio button at this moment, so onClick sets the checked
            // states before calling startAnalysis.
            analysis.scan = radioScan.isChecked();
            analysis.start = Double.parseDouble(editStart.getText().toString());
            analysis.end = Double.parseDouble(editEnd.getText().toString());
            analysis.increments = Double.parseDouble(editIncrement.getText().toString());
            // The spinner position indexes appState.expressions directly, because onCreate fills
            // the adapter from that list in the same order.
            analysis.expression = appState.expressions.get(spinnerExpression.getSelectedItemPosition());
            buttonPlot.setEnabled(false);
            buttonPlot.setText(getString(R.string.analyzing));
            // Each Analysis is a Thread and can be started only once, which is why a fresh one is
            // built on every call.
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
        listPoints.setAdapter(new ArrayAdapter<String>(PlotPoint.this, android.R.layout.simple_list_item_1, items));
        buttonPlot.setEnabled(true);
        buttonPlot.setText(getString(R.string.btn_plot));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_plotpoint);

        appState = ((GraphingCalculator)getApplication()).getAppState();
        analysis = new Analysis();

        spinnerExpression = (Spinner) findViewById(R.id.plotpoint_spn_expression);
        radioScan = (RadioButton) findViewById(R.id.plotpoint_rad_scan);
        radioPoint = (RadioButton) findViewById(R.id.plotpoint_rad_point);
        editStart = (EditText) findViewById(R.id.plotpoint_edt_start);
        editEnd = (EditText) findViewById(R.id.plotpoint_edt_end);
        editIncrement = (EditText) findViewById(R.id.plotpoint_edt_increment);
        buttonPlot = (Button) findViewById(R.id.plotpoint_btn_plot);
        listPoints = (ListView) findViewById(R.id.plotpoint_lst_results);

        String[] items = new String[appState.expressions.size()];
        for (int i = 0; i < appState.expressions.size(); i++)
            items[i] = appState.expressions.get(i).toString();
        spinnerExpression.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        spinnerExpression.setSelection(0);
        spinnerExpression.setOnItemSelectedListener(this);

        // Scan mode is the default, which matches the end and increment fields being visible.
        radioScan.setChecked(true);
        radioScan.setOnClickListener(this);
        radioPoint.setChecked(false);
        radioPoint.setOnClickListener(this);

        // The defaults go in before the text listeners are attached, so they start no analysis
        // here.
        editStart.setText("-10");
        editEnd.setText("10");
        editIncrement.setText("1");
        editStart.addTextChangedListener(this);
        editEnd.addTextChangedListener(this);
        editIncrement.addTextChangedListener(this);

        buttonPlot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plotpoint_btn_plot:
                // Plot stays disabled after one press, so the same points are not appended to
                // appState.points twice. Only a later completed analysis enables it again.
                buttonPlot.setEnabled(false);
                buttonPlot.setText(getString(R.string.btn_plotted));
                appState.points.addAll(analysis.points);
                break;

            case R.id.plotpoint_rad_point:
                // Both buttons are set here explicitly, so the mode that startAnalysis reads
                // matches the fields now shown.
                radioScan.setChecked(false);
                radioPoint.setChecked(true);
                // INVISIBLE keeps the fields' space in the layout, and their text stays in place
                // for a later switch back to scan.
                editEnd.setVisibility(View.INVISIBLE);
                editIncrement.setVisibility(View.INVISIBLE);
                startAnalysis();
                break;

            case R.id.plotpoint_rad_scan:
                radioScan.setChecked(true);
                radioPoint.setChecked(false);
                editEnd.setVisibility(View.VISIBLE);
                editIncrement.setVisibility(View.VISIBLE);
                startAnalysis();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.plotpoint_spn_expression) startAnalysis();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (parent.getId() == R.id.plotpoint_spn_expression) {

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
        // Any of the three fields triggers this, so each keystroke cancels the running analysis
        // and starts a new one.
        startAnalysis();
    }

    private class Analysis extends Thread {

        public boolean scan = false;
        /**
         * These are written by startAnalysis before start(). Thread.start makes those writes
         * visible to the analysis thread.
         */
        public double start = 0, end = 0, increments = 0;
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
                if (scan) {
                    // With start -10, end 10 and increments 1, this yields 20 points, x = -10
                    // through 9, because end is excluded. The loop reaches end only when
                    // increments is positive, so any other increment yields no points.
                    for (double x = start; x < end && runFlag && increments > 0; x += increments) {
                        double y = expression.evaluate(x);
                        // Each point holds the computed value as y and takes the expression's
                        // colour.
                        points.add(new Point(expression.getColor(), x, y));
                    }
                } else {
                    // Point mode evaluates once at start and ignores end and increments. If that
                    // evaluation throws, points stays empty and an empty list is shown.
                    points.add(new Point(expression.getColor(), start, expression.evaluate(start)));
                }
            } catch (EvalException e) {
                // An EvalException mid-scan ends the loop but keeps the earlier points. They are
                // still reported, because runFlag is untouched.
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
         * Only clears the flag. The thread is not interrupted, so a scan stops at its next loop
         * check.
         */
        public void cancel() {
            runFlag = false;
        }

    }

}
