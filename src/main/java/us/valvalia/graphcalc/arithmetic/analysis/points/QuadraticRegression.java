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
 * The activity class for finding the least-squares quadratic
 * line on a set of points.
 *
 */
public class QuadraticRegression extends Activity implements View.OnClickListener
{
    private AppState appState;
    private Analysis analysis;

    private TextView textA, textB, textC;
    private Button buttonPlot;

    // Quadratic least-squares analysis class:
    private class Analysis
    {
        // Represents the set of points to analyze:
        public ArrayList<Point> points = null;

        // The x^2 coefficient (a), the linear coefficient (b),
        // and the constant (c) of the least-squares quadratic line.
        // The quadratic equation looks like this:
        // f(x) = ax^2 + bx + c
        public double a, b, c;

        // Constructs this class's properties:
        public Analysis()
        {
            // These zeros remain and are displayed when points is null.
            this.a = this.b = this.c = 0;
        }

        // Analyzes the set of points:
        public void analyze()
        {
            // Validate the points data:
            if(this.points == null)
                return;

            double Sx, Sy, Sxx, Sxy, Sxxx, Sxxxx, Sxxy;
            Sx = Sy = Sxx = Sxy = Sxxx = Sxxxx = Sxxy = 0;

            double x, n, Sxx2, Sxy2, Sxx3, Sx2y, Sx2x2, det;

            // This loop reads the outer appState.points, not this.points. Both are the same list
            // only because onCreate assigns it before calling analyze, so the null check above
            // guards this data.
            for (int i = 0; i < appState.points.size(); i++)
            {
                x = appState.points.get(i).getX();
                Sx += x;
                Sxx += Math.pow(x, 2);
                Sxxx += Math.pow(x, 3);
                Sxxxx += Math.pow(x, 4);
                Sxxy += Math.pow(x, 2) * appState.points.get(i).getY();
                Sxy += x * appState.points.get(i).getY();
                Sy += appState.points.get(i).getY();
            }
            n = appState.points.size();
            // These are centered sums, e.g. Sxx2 = Σ(x−x̄)² and Sx2y = Σ(x²−mean x²)(y−ȳ). They
            // turn the 3×3 normal equations into a 2×2 system in a and b.
            Sxx2 = Sxx - ((Math.pow(Sx, 2) / n));
            Sxy2 = Sxy - ((Sx * Sy) / n);
            Sxx3 = Sxxx - ((Sxx * Sx) / n);
            Sx2y = Sxxy - ((Sxx * Sy) / n);
            Sx2x2 = Sxxxx - ((Math.pow(Sxx, 2)) / n);
            // This is the determinant of the 2×2 system. It is zero when there are fewer than
            // three distinct x values, so a and b become infinite or NaN. An empty list gives NaN
            // throughout.
            det = (Sxx2 * Sx2x2) - (Sxx3 * Sxx3);
            // Cramer's rule. For (−1,1),(0,0),(1,1): Sxx2=2, Sxy2=0, Sxx3=0, Sx2y=2/3, Sx2x2=2/3,
            // det=4/3, which gives a=1 and b=0.
            a = ((Sx2y * Sxx2) - (Sxy2 * Sxx3)) / det;
            b = ((Sxy2 * Sx2x2) - (Sx2y * Sxx3)) / det;
            // c places the curve through the means: ȳ − b·x̄ − a·mean(x²). In the example above
            // this is 2/3 − 0 − 2/3 = 0.
            c = (Sy / n) - (b * (Sx / n)) - (a * (Sxx / n));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_quadraticregression);
        appState = ((GraphingCalculator)getApplication()).getAppState();

        // Create the analysis object:
        analysis = new Analysis();
        analysis.points = appState.points;
        analysis.analyze();

        // Reference the elements of the view:
        textA = (TextView)findViewById(R.id.quadraticregression_txt_a);
        textB = (TextView)findViewById(R.id.quadraticregression_txt_b);
        textC = (TextView)findViewById(R.id.quadraticregression_txt_c);
        buttonPlot = (Button)findViewById(R.id.quadraticregression_btn_plot);

        // Set the textA, textB, and textC view elements to the statistics of analysis:
        textA.setText(Double.toString(analysis.a));
        textB.setText(Double.toString(analysis.b));
        textC.setText(Double.toString(analysis.c));

        // Add listener to the plot button:
        buttonPlot.setOnClickListener(this);
    }

    // Event handler for the plot button:
    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.quadraticregression_btn_plot)
        {
            // User has clicked the plot button.
            // Let's add the regression line to the expressions list:
            Expression expression = new Expression();
            // The example coefficients above produce "1.0x^2+0.0x+0.0".
            expression.set(Double.toString(analysis.a) + "x^2+" + Double.toString(analysis.b) + "x+" + Double.toString(analysis.c));
            appState.expressions.add(expression);

            // Disable this plot button to prevent duplicating this expression:
            buttonPlot.setEnabled(false);

            // Change the text of this button to indicate that this
            // regression line has already been plotted:
            buttonPlot.setText(getString(R.string.btn_plotted));
        }
    }
}
