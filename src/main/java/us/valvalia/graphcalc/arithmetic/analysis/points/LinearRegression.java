package us.valvalia.graphcalc.arithmetic.analysis.points;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import us.valvalia.graphcalc.AppState;
import us.valvalia.graphcalc.GraphingCalculator;
import us.valvalia.graphcalc.R;
import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;

/**
 * The activity class for finding the least-squares line on a set of points.
 *
 */
public class LinearRegression extends Activity implements View.OnClickListener
{
    private AppState appState;
    private Analysis analysis;

    private TextView textM, textB;
    private Button buttonPlot;

    // Linear least-squares analysis class:
    private class Analysis
    {
        // Represents the set of points to analyze:
        public ArrayList<Point> points = null;

        // The slope, y-intercept of least-squares line:
        public double m, b;

        // Constructs this class's properties:
        public Analysis()
        {
            // These zeros are what the screen shows when points is null, because analyze returns
            // before touching them.
            this.m = this.b = 0;
        }

        // Analyzes the set of points:
        public void analyze()
        {
            // Validate the points data:
            if(this.points == null)
                return;

            // One pass collects Σx, Σy, Σx² and Σxy. The slope is (nΣxy − ΣxΣy)/(nΣx² − (Σx)²) and
            // the intercept is (Σy − mΣx)/n. For (0,1),(1,3),(2,5): n=3, Σx=3, Σy=9, Σx²=5,
            // Σxy=13, so m=(39−27)/(15−9)=2 and b=(9−6)/3=1.
            double x = 0;
            double y = 0;
            double xx = 0;
            double xy = 0;

            // An empty list makes both results 0/0, which is NaN. If every x is equal, the slope
            // denominator is zero, so m becomes infinite or NaN.
            for(int i = 0; i < this.points.size(); i++)
            {
                x += this.points.get(i).getX();
                y += this.points.get(i).getY();
                xx += (this.points.get(i).getX() * this.points.get(i).getX());
                xy += (this.points.get(i).getX() * this.points.get(i).getY());
            }

            // Calculate slope:
            this.m = (this.points.size() * xy - x * y) / (this.points.size() * xx - (Math.pow(x, 2)));

            // Calculate y-intercept:
            this.b = (y - (this.m * x)) / this.points.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_linearregression);
        appState = ((GraphingCalculator)getApplication()).getAppState();

        // Create the analysis object:
        analysis = new Analysis();
        // Only the reference is assigned. The analysis runs once here, so points added afterwards
        // are not reflected until the activity is created again.
        analysis.points = appState.points;
        analysis.analyze();

        // Reference the elements of the view:
        textM = (TextView)findViewById(R.id.linearregression_txt_m);
        textB = (TextView)findViewById(R.id.linearregression_txt_b);
        buttonPlot = (Button)findViewById(R.id.linearregression_btn_plot);

        // Set the textM and textB view elements to the statistics of analysis:
        textM.setText(Double.toString(analysis.m));
        textB.setText(Double.toString(analysis.b));

        // Add listener to the plot button:
        buttonPlot.setOnClickListener(this);
    }

    // Event handler for the plot button:
    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.linearregression_btn_plot)
        {
            // User has clicked the plot button.
            // Let's add the regression line to the expressions list:
            Expression expression = new Expression();
            // With m=2 and b=1 this builds "2.0x+1.0".
            expression.set(Double.toString(analysis.m) + "x+" + Double.toString(analysis.b));
            // GridDisplay draws every entry of appState.expressions, so adding it here is what
            // plots the line.
            appState.expressions.add(expression);

            // Disable this plot button to prevent duplicating this expression:
            buttonPlot.setEnabled(false);

            // Change the text of this button to indicate that this
            // regression line has already been plotted:
            buttonPlot.setText(getString(R.string.btn_plotted));
        }
    }
}
