/*
 * Drives each analysis screen through Robolectric with expressions or points placed in the shared
 * AppState, then checks the listed results, the enable state of the menu and plot buttons, and
 * what plotting adds to AppState. The helpers build expressions, open a screen and read its views,
 * while Screens supplies the shared state, clicks and the step to the next started activity.
 * Robolectric builds a fresh application for each test, so each test begins with empty expression
 * and point lists and sees only what it adds. Expression screens are read only after awaitAnalysis
 * on their plot button.
 */
package us.valvalia.graphcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.valvalia.graphcalc.Screens.appState;
import static us.valvalia.graphcalc.Screens.awaitAnalysis;
import static us.valvalia.graphcalc.Screens.click;
import static us.valvalia.graphcalc.Screens.next;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.valvalia.graphcalc.arithmetic.EvalException;
import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.FindIntersections;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.FindMaximum;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.FindMinimum;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.FindZeros;
import us.valvalia.graphcalc.arithmetic.analysis.expressions.PlotPoint;
import us.valvalia.graphcalc.arithmetic.analysis.points.LinearRegression;
import us.valvalia.graphcalc.arithmetic.analysis.points.QuadraticRegression;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    /**
     * Adds a parsed expression of the given color straight to AppState, so a screen opened
     * afterwards finds it without going through the editor.
     */
    private static void addExpression(String text, int color) {
        Expression expression = new Expression();
        expression.set(text);
        expression.setColor(color);
        appState().expressions.add(expression);
    }

    /**
     * Builds the activity through create, start and resume, then calls Screens.idle before
     * returning, so the caller reads the screen after its setup work.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        Screens.idle();
        return activity;
    }

    private static Button button(Activity screen, int id) {
        return (Button) screen.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListView results(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * With one expression, the analyses that need one expression are enabled and the intersection
     * one is not. A click on the disabled button leaves the menu open, while a click on an enabled
     * one finishes the menu and starts that screen.
     */
    @Test
    public void expressionAnalysisMenuNeedsEnoughExpressions() {
        addExpression("x", Color.GREEN);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.mainactivity_btn_analyzeexpression);
        SelectExpressionAnalysis menu = next(main, SelectExpressionAnalysis.class);
        assertTrue(button(menu, R.id.selectexpressionanalysis_btn_findzeros).isEnabled());
        assertFalse(button(menu, R.id.selectexpressionanalysis_btn_findintersections).isEnabled());
        click(menu, R.id.selectexpressionanalysis_btn_findintersections);
        assertFalse(menu.isFinishing());

        click(menu, R.id.selectexpressionanalysis_btn_findmaximum);
        assertTrue(menu.isFinishing());
        next(menu, FindMaximum.class);

        // The second expression is checked on a newly opened menu, which enables the intersection
        // button once two expressions exist.
        addExpression("2x", Color.RED);
        menu = open(SelectExpressionAnalysis.class);
        assertTrue(button(menu, R.id.selectexpressionanalysis_btn_findintersections).isEnabled());
    }

    /**
     * The default scan covers x from -10 up to 9 in steps of 1, which gives 20 rows: the first is
     * x^2 = 100 at -10 and the last is 81 at 9.
     */
    @Test
    public void plotPointListsScannedOrSinglePointsAndPlotsThem() throws InterruptedException {
        addExpression("x^2", Color.RED);
        PlotPoint screen = open(PlotPoint.class);
        Button plot = button(screen, R.id.plotpoint_btn_plot);
        awaitAnalysis(plot);
        ListView list = results(screen, R.id.plotpoint_lst_results);
        assertEquals(20, list.getCount());
        assertEquals("(-10.0, 100.0)", list.getItemAtPosition(0));
        assertEquals("(9.0, 81.0)", list.getItemAtPosition(19));

        // Single-point mode lists one row. Plotting it disables the button, relabels it and adds
        // one point in the expression's color, whose y of 100 is x^2 at the default x.
        click(screen, R.id.plotpoint_rad_point);
        awaitAnalysis(plot);
        assertEquals(1, list.getAdapter().getCount());
        click(screen, R.id.plotpoint_btn_plot);
        assertFalse(plot.isEnabled());
        assertEquals(screen.getString(R.string.btn_plotted), plot.getText().toString());
        assertEquals(1, appState().points.size());
        assertEquals(Color.RED, appState().points.get(0).getColor());
        assertEquals(100, appState().points.get(0).getY(), 0);

        // An increment of 0 gives an empty list rather than a scan whose x would never advance.
        click(screen, R.id.plotpoint_rad_scan);
        type(screen, R.id.plotpoint_edt_increment, "0");
        awaitAnalysis(plot);
        assertEquals(0, list.getCount());

        // A result posted just before the input changes is dropped.
        type(screen, R.id.plotpoint_edt_increment, "5");
        Screens.awaitPost();
        // Clearing the end field makes the input invalid after the result for increment 5 was
        // already queued, and after idling the button must still be disabled.
        type(screen, R.id.plotpoint_edt_end, "");
        Screens.idle();
        assertFalse(plot.isEnabled());
    }

    /**
     * x^2-4 has zeros at -2 and 2. They are plotted in list order, so index 0 holds the negative
     * one, found to within 0.002, and each plotted y is exactly 0.
     */
    @Test
    public void findZerosListsEachZeroAndPlotsThem() throws InterruptedException {
        addExpression("x^2-4", Color.BLUE);
        FindZeros screen = open(FindZeros.class);
        awaitAnalysis(button(screen, R.id.findzeros_btn_plot));
        assertEquals(2, results(screen, R.id.findzeros_lst_results).getCount());

        click(screen, R.id.findzeros_btn_plot);
        assertEquals(2, appState().points.size());
        assertEquals(-2, appState().points.get(0).getX(), 0.002);
        assertEquals(2, appState().points.get(1).getX(), 0.002);
        assertEquals(0, appState().points.get(1).getY(), 0);

        // Start 0 with an empty end repeats the pattern of the plot-point test: a result computed
        // for the earlier input must not re-enable the button.
        type(screen, R.id.findzeros_edt_start, "0");
        Screens.awaitPost();
        type(screen, R.id.findzeros_edt_end, "");
        Screens.idle();
        assertFalse(button(screen, R.id.findzeros_btn_plot).isEnabled());
    }

    /**
     * y = x and y = 4 - x cross once, where x = 4 - x gives x = 2 and y = 2. The plotted crossing
     * takes the first expression's color.
     */
    @Test
    public void findIntersectionsListsWhereTwoExpressionsCross() throws InterruptedException {
        addExpression("x", Color.CYAN);
        addExpression("4-x", Color.RED);
        FindIntersections screen = open(FindIntersections.class);
        awaitAnalysis(button(screen, R.id.findintersections_btn_plot));
        assertEquals(1, results(screen, R.id.findintersections_lst_results).getCount());

        click(screen, R.id.findintersections_btn_plot);
        Point crossing = appState().points.get(0);
        assertEquals(2, crossing.getX(), 0.002);
        assertEquals(2, crossing.getY(), 0.002);
        assertEquals(Color.CYAN, crossing.getColor());
    }

    /**
     * 4 - x^2 peaks at (0, 4), and the text view shows the found point in the same form as
     * Point.toString.
     */
    @Test
    public void findMaximumAndMinimumShowAndPlotThePoint() throws InterruptedException {
        addExpression("4-x^2", Color.YELLOW);
        FindMaximum maximum = open(FindMaximum.class);
        awaitAnalysis(button(maximum, R.id.findmax_btn_plot));
        click(maximum, R.id.findmax_btn_plot);
        Point top = appState().points.get(0);
        assertEquals(0, top.getX(), 0.001);
        assertEquals(4, top.getY(), 1e-6);
        assertEquals("(" + top.getX() + ", " + top.getY() + ")", text(maximum, R.id.findmax_txt_point));
        // Changing the start to -5 gives a new result to wait for. Clearing the field then
        // disables plotting at once, which is checked without waiting.
        type(maximum, R.id.findmax_edt_start, "-5");
        awaitAnalysis(button(maximum, R.id.findmax_btn_plot));
        type(maximum, R.id.findmax_edt_start, "");
        assertFalse(button(maximum, R.id.findmax_btn_plot).isEnabled());

        // Only expressions are cleared, so the maximum plotted earlier stays at points index 0 and
        // the minimum lands at index 1. x^2 - 2x has slope 2x - 2, which is zero at x = 1, where y
        // = 1 - 2 = -1.
        appState().expressions.clear();
        addExpression("x^2-2x", Color.YELLOW);
        FindMinimum minimum = open(FindMinimum.class);
        awaitAnalysis(button(minimum, R.id.findmin_btn_plot));
        click(minimum, R.id.findmin_btn_plot);
        assertEquals(1, appState().points.get(1).getX(), 0.001);
        assertEquals(-1, appState().points.get(1).getY(), 1e-6);
        type(minimum, R.id.findmin_edt_end, "5");
        awaitAnalysis(button(minimum, R.id.findmin_btn_plot));
        // A lone minus sign does not parse as a number, so the end field is invalid and plotting
        // is disabled.
        type(minimum, R.id.findmin_edt_end, "-");
        assertFalse(button(minimum, R.id.findmin_btn_plot).isEnabled());
    }

    /**
     * Two points enable linear regression but not quadratic regression, which needs three. The
     * disabled button keeps the menu open.
     */
    @Test
    public void pointAnalysisMenuNeedsTwoPointsForLinesAndThreeForQuadratics() {
        appState().points.add(new Point(Color.GREEN, 0, 1));
        appState().points.add(new Point(Color.GREEN, 1, 3));
        MainActivity main = open(MainActivity.class);
        click(main, R.id.mainactivity_btn_analyzepoint);
        SelectPointAnalysis menu = next(main, SelectPointAnalysis.class);
        assertTrue(button(menu, R.id.selectpointanalysis_btn_linearregression).isEnabled());
        assertFalse(button(menu, R.id.selectpointanalysis_btn_quadraticregression).isEnabled());
        click(menu, R.id.selectpointanalysis_btn_quadraticregression);
        assertFalse(menu.isFinishing());

        click(menu, R.id.selectpointanalysis_btn_linearregression);
        assertTrue(menu.isFinishing());
        next(menu, LinearRegression.class);
    }

    /**
     * (0,5), (1,3) and (2,1) lie exactly on a line that falls 2 per unit from 5 at x = 0, so m is
     * -2 and b is 5. The plotted expression gives 5 - 2 = 3 at x = 1, and after plotting the
     * button is disabled.
     */
    @Test
    public void linearRegressionOnFallingPointsPlotsAWorkingLine() throws EvalException {
        appState().points.add(new Point(Color.GREEN, 0, 5));
        appState().points.add(new Point(Color.GREEN, 1, 3));
        appState().points.add(new Point(Color.GREEN, 2, 1));
        LinearRegression screen = open(LinearRegression.class);
        assertEquals("-2.0", text(screen, R.id.linearregression_txt_m));
        assertEquals("5.0", text(screen, R.id.linearregression_txt_b));

        click(screen, R.id.linearregression_btn_plot);
        Expression line = appState().expressions.get(0);
        assertEquals("-2.0x+5.0", line.toString());
        assertEquals(Expression.STATUS_READY, line.getStatus());
        assertEquals(3.0, line.evaluate(1), 0);
        assertFalse(button(screen, R.id.linearregression_btn_plot).isEnabled());
    }

    /**
     * The four points lie exactly on y = x^2 + 1, with values 2, 1, 2 and 5 at x = -1 to 2, so the
     * fit is a = 1, b = 0, c = 1. The labels are read as numbers to allow for rounding, and the
     * parabola gives 9 + 1 = 10 at x = 3.
     */
    @Test
    public void quadraticRegressionPlotsAParabola() throws EvalException {
        appState().points.add(new Point(Color.GREEN, -1, 2));
        appState().points.add(new Point(Color.GREEN, 0, 1));
        appState().points.add(new Point(Color.GREEN, 1, 2));
        appState().points.add(new Point(Color.GREEN, 2, 5));
        QuadraticRegression screen = open(QuadraticRegression.class);
        assertEquals(1, Double.parseDouble(text(screen, R.id.quadraticregression_txt_a)), 1e-9);
        assertEquals(0, Double.parseDouble(text(screen, R.id.quadraticregression_txt_b)), 1e-9);
        assertEquals(1, Double.parseDouble(text(screen, R.id.quadraticregression_txt_c)), 1e-9);

        click(screen, R.id.quadraticregression_btn_plot);
        Expression parabola = appState().expressions.get(0);
        assertEquals(Expression.STATUS_READY, parabola.getStatus());
        assertEquals(10, parabola.evaluate(3), 1e-9);
    }

    /**
     * Enters the points through the point editor as typed decimals. They lie on y = 1.1x, so both
     * the line and the parabola, whose a term comes out near 0, give 3.3 at x = 3 within 1e-6.
     */
    @Test
    public void regressionsOnDecimalPointsPlotLinesThatEvaluate() throws EvalException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        for (String[] xy : new String[][] {{"1", "1.1"}, {"2", "2.2"}, {"3", "3.3"}}) {
            click(main, R.id.mainactivity_btn_newpoint);
            PointEditor editor = next(main, PointEditor.class);
            ((EditText) editor.findViewById(R.id.pointeditor_edt_x)).setText(xy[0]);
            ((EditText) editor.findViewById(R.id.pointeditor_edt_y)).setText(xy[1]);
            click(editor, R.id.pointeditor_btn_enter);
        }
        // main is paused and resumed after the editors close, the step after which the other tests
        // see AppState changes on main.
        controller.pause().resume();

        click(main, R.id.mainactivity_btn_analyzepoint);
        SelectPointAnalysis menu = next(main, SelectPointAnalysis.class);
        click(menu, R.id.selectpointanalysis_btn_linearregression);
        click(next(menu, LinearRegression.class), R.id.linearregression_btn_plot);
        click(main, R.id.mainactivity_btn_analyzepoint);
        menu = next(main, SelectPointAnalysis.class);
        click(menu, R.id.selectpointanalysis_btn_quadraticregression);
        click(next(menu, QuadraticRegression.class), R.id.quadraticregression_btn_plot);

        // Each regression adds one expression, so there are two in all, and both must parse to
        // ready and pass through (3, 3.3).
        assertEquals(2, appState().expressions.size());
        for (Expression fit : appState().expressions) {
            assertEquals(Expression.STATUS_READY, fit.getStatus());
            assertEquals(3.3, fit.evaluate(3), 1e-6);
        }
    }
}
