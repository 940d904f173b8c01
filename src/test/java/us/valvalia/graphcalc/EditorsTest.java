/*
 * Exercises the expression editor, the point editor and the color picker they share, started both
 * from main and directly with an ITEM_INDEX extra. An index of -1 makes an editor add a new item
 * to AppState on enter, while a row's index makes it load that item and replace it. The tests
 * check what the keypad does to the text field and caret, that enter refuses bad input with a
 * toast and stays open, and that a picked color comes back as an activity result.
 */
package us.valvalia.graphcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.valvalia.graphcalc.Screens.appState;
import static us.valvalia.graphcalc.Screens.click;
import static us.valvalia.graphcalc.Screens.next;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the tab at the index and idles, so its list is laid out before its rows are read.
     */
    private static void showTab(MainActivity main, int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        Screens.idle();
    }

    /**
     * main's new-expression button starts the editor with ITEM_INDEX -1, which is read from the
     * started intent before the editor is taken.
     */
    @Test
    public void keypadWritesAnExpressionThatEnterAddsToTheList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.mainactivity_btn_newexpression);
        assertEquals(-1, shadowOf(main).peekNextStartedActivity().getIntExtra("ITEM_INDEX", 0));
        ExpressionEditor editor = next(main, ExpressionEditor.class);
        // The keys x, ^, 2, - and 4 append in order to the empty field, giving x^2-4.
        for (int key : new int[] {R.id.expressioneditor_btn_keyX, R.id.expressioneditor_btn_keyPower,
                R.id.expressioneditor_btn_key2, R.id.expressioneditor_btn_keyMinus, R.id.expressioneditor_btn_key4}) {
            click(editor, key);
        }
        assertEquals("x^2-4", text(editor, R.id.expressioneditor_edt_expression));
        click(editor, R.id.expressioneditor_btn_enter);
        assertTrue(editor.isFinishing());

        // After pause and resume, the expressions tab shows one row with that text, and the stored
        // expression has parsed to ready.
        controller.pause().resume();
        showTab(main, 1);
        ListView list = (ListView) main.findViewById(R.id.mainactivity_lst_expressions);
        assertEquals(1, list.getCount());
        assertEquals("x^2-4", ((TextView) list.getChildAt(0).findViewById(R.id.listitem_txt_itemstring)).getText().toString());
        assertEquals(Expression.STATUS_READY, appState().expressions.get(0).getStatus());
    }

    /**
     * With the caret at 1 in "2x", the sin key inserts "sin(" there and moves the caret past it,
     * to 1 + 4 = 5.
     */
    @Test
    public void keysInsertAtTheCaretBackspaceDeletesAndModeToggles() {
        Intent intent = new Intent().putExtra("ITEM_INDEX", -1);
        ExpressionEditor editor = Robolectric.buildActivity(ExpressionEditor.class, intent).setup().get();
        EditText field = (EditText) editor.findViewById(R.id.expressioneditor_edt_expression);
        field.setText("2x");
        field.setSelection(1);
        click(editor, R.id.expressioneditor_btn_keySin);
        assertEquals("2sin(x", field.getText().toString());
        assertEquals(5, field.getSelectionStart());
        // Backspace removes the one character before the caret, here the "(" at index 4.
        click(editor, R.id.expressioneditor_btn_backspace);
        assertEquals("2sinx", field.getText().toString());
        // When a range is selected, backspace removes the whole range: 1 to 4 is "sin", which
        // leaves 2x.
        field.setSelection(1, 4);
        click(editor, R.id.expressioneditor_btn_backspace);
        assertEquals("2x", field.getText().toString());
        // At caret 0 there is nothing before the caret, so the text stays as it is.
        field.setSelection(0);
        click(editor, R.id.expressioneditor_btn_backspace);
        assertEquals("2x", field.getText().toString());

        // The mode key toggles its label from RAD to DEG, and enter stores degree mode with the
        // new expression.
        Button mode = (Button) editor.findViewById(R.id.expressioneditor_btn_keyMode);
        assertEquals("RAD", mode.getText().toString());
        click(editor, R.id.expressioneditor_btn_keyMode);
        assertEquals("DEG", mode.getText().toString());
        field.setText("sin(x)");
        click(editor, R.id.expressioneditor_btn_enter);
        assertEquals(Expression.MODE_DEGREE, appState().expressions.get(0).getMode());
    }

    /**
     * The % sign is outside what enter accepts, so a toast shows invalid_input, the editor stays
     * open and nothing is added.
     */
    @Test
    public void enterRefusesACharacterOutsideTheAllowedSet() {
        Intent intent = new Intent().putExtra("ITEM_INDEX", -1);
        ExpressionEditor editor = Robolectric.buildActivity(ExpressionEditor.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.expressioneditor_edt_expression)).setText("x%2");
        click(editor, R.id.expressioneditor_btn_enter);
        assertEquals(editor.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(appState().expressions.isEmpty());
    }

    @Test
    public void tappingARowEditsThatExpression() {
        Expression first = new Expression();
        first.set("x");
        Expression second = new Expression();
        second.set("x+1");
        appState().expressions.add(first);
        appState().expressions.add(second);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showTab(main, 1);
        ListView list = (ListView) main.findViewById(R.id.mainactivity_lst_expressions);
        // Clicking row 1 opens the editor on the second expression with its text loaded.
        list.performItemClick(list.getChildAt(1), 1, 1);

        ExpressionEditor editor = next(main, ExpressionEditor.class);
        EditText field = (EditText) editor.findViewById(R.id.expressioneditor_edt_expression);
        assertEquals("x+1", field.getText().toString());
        field.setText("3x");
        // Enter writes the new text into the same Expression object, so the list keeps two entries
        // and index 1 still holds the second one.
        click(editor, R.id.expressioneditor_btn_enter);
        assertEquals(2, appState().expressions.size());
        assertSame(second, appState().expressions.get(1));
        assertEquals("3x", second.toString());
    }

    @Test
    public void colorPickerReturnsTheChosenColorToEitherEditor() {
        Intent intent = new Intent().putExtra("ITEM_INDEX", -1);
        ExpressionEditor editor = Robolectric.buildActivity(ExpressionEditor.class, intent).setup().get();
        // Robolectric does not deliver a finished activity's result by itself, so the request is
        // kept and the result is handed back with receiveResult.
        click(editor, R.id.expressioneditor_btn_color);
        Intent request = shadowOf(editor).peekNextStartedActivity();
        ColorPicker picker = next(editor, ColorPicker.class);
        assertEquals("Red", text(picker, R.id.colorpicker_btn_red));
        click(picker, R.id.colorpicker_btn_red);
        assertTrue(picker.isFinishing());
        // The picker finishes with result code 1 and an intent carrying the color. The editor
        // applies the color to its button's text and later to the saved expression.
        assertEquals(1, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(request, 1, shadowOf(picker).getResultIntent());
        assertEquals(Color.RED, ((Button) editor.findViewById(R.id.expressioneditor_btn_color)).getCurrentTextColor());
        ((EditText) editor.findViewById(R.id.expressioneditor_edt_expression)).setText("x");
        click(editor, R.id.expressioneditor_btn_enter);
        assertEquals(Color.RED, appState().expressions.get(0).getColor());

        // The point editor is built from the same intent with index -1, so enter adds a new point.
        PointEditor pointEditor = Robolectric.buildActivity(PointEditor.class, intent).setup().get();
        click(pointEditor, R.id.pointeditor_btn_color);
        request = shadowOf(pointEditor).peekNextStartedActivity();
        picker = next(pointEditor, ColorPicker.class);
        click(picker, R.id.colorpicker_btn_gray);
        shadowOf(pointEditor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Color.GRAY, ((Button) pointEditor.findViewById(R.id.pointeditor_btn_color)).getCurrentTextColor());
        // A cancelled result with no data leaves the gray chosen before.
        shadowOf(pointEditor).receiveResult(request, Activity.RESULT_CANCELED, null);
        click(pointEditor, R.id.pointeditor_btn_enter);
        assertEquals(Color.GRAY, appState().points.get(0).getColor());
    }

    /**
     * A new point starts with x shown as 0.0. Entering -1.5 and 2 adds it, and it is listed as
     * (-1.5, 2.0).
     */
    @Test
    public void pointEditorAddsAndReplacesPoints() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.mainactivity_btn_newpoint);
        PointEditor editor = next(main, PointEditor.class);
        assertEquals("0.0", text(editor, R.id.pointeditor_edt_x));
        ((EditText) editor.findViewById(R.id.pointeditor_edt_x)).setText("-1.5");
        ((EditText) editor.findViewById(R.id.pointeditor_edt_y)).setText("2");
        click(editor, R.id.pointeditor_btn_enter);
        assertTrue(editor.isFinishing());
        controller.pause().resume();

        showTab(main, 2);
        ListView list = (ListView) main.findViewById(R.id.mainactivity_lst_points);
        assertEquals("(-1.5, 2.0)", ((TextView) list.getChildAt(0).findViewById(R.id.listitem_txt_itemstring)).getText().toString());
        // Tapping the row reopens the editor with x loaded. Changing y to 7 replaces the point
        // rather than adding another.
        list.performItemClick(list.getChildAt(0), 0, 0);
        editor = next(main, PointEditor.class);
        assertEquals("-1.5", text(editor, R.id.pointeditor_edt_x));
        ((EditText) editor.findViewById(R.id.pointeditor_edt_y)).setText("7");
        click(editor, R.id.pointeditor_btn_enter);
        assertEquals(1, appState().points.size());
        assertEquals(7, appState().points.get(0).getY(), 0);
    }

    /**
     * With an empty y, the editor refuses the input with a toast and stays open, and the stored
     * point keeps x = 1 even though 5 was typed.
     */
    @Test
    public void pointEditorRefusesEmptyInputAndKeepsThePoint() {
        Point point = new Point(Color.GREEN, 1, 2);
        appState().points.add(point);
        Intent intent = new Intent().putExtra("ITEM_INDEX", 0);
        PointEditor editor = Robolectric.buildActivity(PointEditor.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.pointeditor_edt_x)).setText("5");
        ((EditText) editor.findViewById(R.id.pointeditor_edt_y)).setText("");
        click(editor, R.id.pointeditor_btn_enter);
        assertEquals(editor.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, point.getX(), 0);
    }
}
