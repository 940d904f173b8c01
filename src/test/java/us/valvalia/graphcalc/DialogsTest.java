/*
 * Checks the confirmation dialogs that main opens, one for deleting a single expression or point
 * with a long press and one for clearing a whole list with a button. Each test places items in the
 * shared AppState and opens the dialog from main. It checks that cancel finishes the dialog and
 * leaves the list as it was, then opens the dialog again and checks that OK removes what it
 * showed.
 */
package us.valvalia.graphcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.valvalia.graphcalc.Screens.appState;
import static us.valvalia.graphcalc.Screens.click;
import static us.valvalia.graphcalc.Screens.next;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Makes a parsed expression in the default color, used here only as list content.
     */
    private static Expression expression(String text) {
        Expression expression = new Expression();
        expression.set(text);
        return expression;
    }

    /** Long-presses a row of the list on the given tab of the main screen. */
    private static void longPress(MainActivity main, int tab, int listId, int position) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
        // The tab is shown and the looper idled first, so the list is laid out and getChildAt can
        // return the row.
        Screens.idle();
        ListView list = (ListView) main.findViewById(listId);
        // Calls the long-click listener directly rather than sending a touch. A return of true
        // means main handled the press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position));
    }

    @Test
    public void deleteExpressionShowsItAndRemovesItOnOk() {
        appState().expressions.add(expression("x"));
        appState().expressions.add(expression("x^2"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Tab 1 is the expressions list, and row 1 is x^2, which the dialog must display.
        longPress(main, 1, R.id.mainactivity_lst_expressions, 1);
        DeleteExpressionDialog dialog = next(main, DeleteExpressionDialog.class);
        assertEquals("x^2", ((TextView) dialog.findViewById(R.id.deleteexpressiondialog_txt_expression)).getText().toString());
        click(dialog, R.id.deleteexpressiondialog_btn_cancel);
        assertTrue(dialog.isFinishing());
        assertEquals(2, appState().expressions.size());

        // The dialog is opened again for OK because cancel finished the first one. OK removes row
        // 1 and leaves x.
        longPress(main, 1, R.id.mainactivity_lst_expressions, 1);
        dialog = next(main, DeleteExpressionDialog.class);
        click(dialog, R.id.deleteexpressiondialog_btn_ok);
        assertEquals(1, appState().expressions.size());
        assertEquals("x", appState().expressions.get(0).toString());
    }

    /**
     * The clear button is disabled on an empty list. It is checked again only after pause and
     * resume, the point at which main refreshes it from AppState.
     */
    @Test
    public void clearAllExpressionsEmptiesTheListOnOkAndIsDisabledWhenEmpty() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse(main.findViewById(R.id.mainactivity_btn_clearexpression).isEnabled());
        appState().expressions.add(expression("x"));
        controller.pause().resume();
        assertTrue(main.findViewById(R.id.mainactivity_btn_clearexpression).isEnabled());

        click(main, R.id.mainactivity_btn_clearexpression);
        ClearAllExpressionsDialog dialog = next(main, ClearAllExpressionsDialog.class);
        click(dialog, R.id.clearallexpressionsdialog_btn_cancel);
        assertTrue(dialog.isFinishing());
        assertEquals(1, appState().expressions.size());

        click(main, R.id.mainactivity_btn_clearexpression);
        dialog = next(main, ClearAllExpressionsDialog.class);
        click(dialog, R.id.clearallexpressionsdialog_btn_ok);
        assertTrue(appState().expressions.isEmpty());
        // After OK the list is empty again, so the next resume disables the button.
        controller.pause().resume();
        assertFalse(main.findViewById(R.id.mainactivity_btn_clearexpression).isEnabled());
    }

    @Test
    public void deletePointShowsItAndRemovesItOnOk() {
        appState().points.add(new Point(Color.GREEN, 1, 2));
        appState().points.add(new Point(Color.RED, 3, 4));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Tab 2 is the points list, and row 0 is the point shown as (1.0, 2.0). Deleting it leaves
        // the point at x = 3.
        longPress(main, 2, R.id.mainactivity_lst_points, 0);
        DeletePointDialog dialog = next(main, DeletePointDialog.class);
        assertEquals("(1.0, 2.0)", ((TextView) dialog.findViewById(R.id.deletepointdialog_txt_point)).getText().toString());
        click(dialog, R.id.deletepointdialog_btn_cancel);
        assertTrue(dialog.isFinishing());
        assertEquals(2, appState().points.size());

        longPress(main, 2, R.id.mainactivity_lst_points, 0);
        dialog = next(main, DeletePointDialog.class);
        click(dialog, R.id.deletepointdialog_btn_ok);
        assertEquals(1, appState().points.size());
        assertEquals(3, appState().points.get(0).getX(), 0);
    }

    @Test
    public void clearAllPointsEmptiesTheListOnOkAndIsDisabledWhenEmpty() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse(main.findViewById(R.id.mainactivity_btn_clearpoint).isEnabled());
        // A default point is enough to enable clearing, and the resume lets main see it.
        appState().points.add(new Point());
        controller.pause().resume();

        click(main, R.id.mainactivity_btn_clearpoint);
        ClearAllPointsDialog dialog = next(main, ClearAllPointsDialog.class);
        click(dialog, R.id.clearallpointsdialog_btn_cancel);
        assertTrue(dialog.isFinishing());
        assertEquals(1, appState().points.size());

        click(main, R.id.mainactivity_btn_clearpoint);
        dialog = next(main, ClearAllPointsDialog.class);
        click(dialog, R.id.clearallpointsdialog_btn_ok);
        assertTrue(appState().points.isEmpty());
    }
}
