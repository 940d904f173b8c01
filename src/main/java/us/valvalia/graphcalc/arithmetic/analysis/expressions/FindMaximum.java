/*
 * Screen that finds the highest value of one chosen expression over a typed x range, shows it as
 * (x, y), and can add it to the shared app state as a point. Picking the expression or editing a
 * bound calls startAnalysis. That method cancels any running Analysis thread and starts a new one.
 * The thread samples every 0.001 and posts completedAnalysis to the UI thread with the best point.
 * Only completedAnalysis enables the plot button, so plotting uses a finished result.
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
import android.widget.Spinner;
import android.widget.TextView;

import us.valvalia.graphcalc.AppState;
import us.valvalia.graphcalc.GraphingCalculator;
import us.valvalia.graphcalc.R;
import us.valvalia.graphcalc.arithmetic.EvalException;
import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;

public class FindMaximum extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {
    private AppState appState;
    private Analysis analysis;

    private Spinner spinnerExpression;
    private EditText editStart;
    private EditText editEnd;
    private Button buttonPlot;
    private TextView textPoint;

    /**
     * Cancels and replaces the old run before checking the inputs, so a stale maximum never
     * reaches the screen. If there is no selection or a bound is empty, it returns with the button
     * disabled. An unparsable bound such as "." is caught as a NumberFormatException, and the new
     * run is left unstarted.
     */
    private void startAnalysis()
    {
        try {
            if (analysis != null)
                analysis.cancel();
            analysis = new Analysis();
            buttonPlot.setEnabled(false);
            buttonPlot.setText(getString(R.string.btn_plot));

            if (spinnerExpression.getSelectedItemPosition() == -1 || editStart.getText().toString().isEmpty() || editEnd.getText().toString().isEmpty())
                return;

            analysis.start = Double.parseDouble(editStart.getText().toString());
            analysis.end = Double.parseDouble(editEnd.getText().toString());
            analysis.expression = appState.expressions.get(spinnerExpression.getSelectedItemPosition());

            buttonPlot.setEnabled(false);
            buttonPlot.setText(getString(R.string.analyzing));

            analysis.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the raw doubles, so a search that hit an EvalException prints NaN for y.
     */
    private void completedAnalysis()
    {
        textPoint.setText("(" + analysis.mX + ", " + analysis.mY + ")");
        buttonPlot.setEnabled(true);
        buttonPlot.setText(getString(R.string.btn_plot));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_findmax);

        appState = ((GraphingCalculator)getApplication()).getAppState();

        spinnerExpression = (Spinner)findViewById(R.id.findmax_spn_expression);
        editStart = (EditText)findViewById(R.id.findmax_edt_start);
        editEnd = (EditText)findViewById(R.id.findmax_edt_end);
        textPoint = (TextView)findViewById(R.id.findmax_txt_point);
        buttonPlot = (Button)findViewById(R.id.findmax_btn_plot);

        String[] expressionStrings = new String[appState.expressions.size()];
        for (int i = 0; i < appState.expressions.size(); i++)
            expressionStrings[i] = appState.expressions.get(i).toString();
        ArrayAdapter<String> expressionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, expressionStrings);

        spinnerExpression.setAdapter(expressionAdapter);
        spinnerExpression.setSelection(0);
        spinnerExpression.setOnItemSelectedListener(this);

        // Set before the watchers are added, so these defaults start no analysis.
        editStart.setText("-10");
        editEnd.setText("10");
        editStart.addTextChangedListener(this);
        editEnd.addTextChangedListener(this);

        textPoint.setText("(, )");

        buttonPlot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.findmax_btn_plot:
                buttonPlot.setEnabled(false);
                buttonPlot.setText(getString(R.string.btn_plotted));
                // The point takes the selected expression's color. analysis here is the run whose
                // result is on screen, because the button is enabled only after that run
                // completed.
                appState.points.add(new Point(analysis.expression.getColor(), analysis.mX, analysis.mY));
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId())
        {
            case R.id.findmax_spn_expression:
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
            case R.id.findmax_spn_expression:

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
     * startAnalysis writes the fields before start(). After that, only this thread writes them,
     * until completedAnalysis reads them on the UI thread.
     */
    private class Analysis extends Thread {
        public double start;
        public double end;
        public Expression expression;
        public double mX;
        public double mY;

        private volatile boolean runFlag;

        public Analysis()
        {
            start = 0;
            end = 0;
            expression = null;
            mX = 0;
            mY = 0;
            // True from the start, so a cancel made before the thread runs still holds.
            runFlag = true;
        }

        /**
         * Starts from the value at start, then keeps the first x whose y is strictly greater, so
         * on a flat top the leftmost x wins. Example: y = -(x-1)^2 over -10..10 gives mY close to
         * 0 with mX close to 1, within the rounding of the 0.001 steps. If start >= end, the
         * result is the value at start. An EvalException sets mY to NaN and leaves mX as it was.
         */
        public void analyze()
        {
            if (expression == null)
                return;

            try {
                mX = start;
                mY = expression.evaluate(mX);
                for (double x = start; x < end && runFlag; x += 0.001) {
                    // A NaN y is skipped once mY is a number, because y > mY is false when y is
                    // NaN.
                    double y = expression.evaluate(x);
                    // A NaN at start, outside the domain, is replaced by the first value found.
                    if (y > mY || Double.isNaN(mY)) {
                        mX = x;
                        mY = y;
                    }
                }
            } catch (EvalException e) {
                e.printStackTrace();
                mY = Double.NaN;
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
         * Called on the UI thread. The volatile flag lets the loop stop on its next step.
         */
        public void cancel()
        {
            runFlag = false;
        }
    }
}
