/*
 * Checks main's start from the manifest, how the graph draws expressions and points, panning by
 * touch and zooming by pinch, the zoom, origin and set-window controls, and the rows of the
 * expressions and points lists. Tests read and change the grid's Position directly, and native
 * graphics mode lets draw produce real pixels to compare against Position's pixel conversions. The
 * default window runs from -4.5 to 4.5 across and from -8 to 8 from bottom to top.
 */
package us.valvalia.graphcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.valvalia.graphcalc.Screens.appState;
import static us.valvalia.graphcalc.Screens.click;
import static us.valvalia.graphcalc.Screens.next;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;
import us.valvalia.graphcalc.grid.GridDisplay;
import us.valvalia.graphcalc.grid.Position;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Builds main through resume and idles, so the grid and lists are ready to read.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
        return main;
    }

    /** Draws the graph as the screen would, which also gives it its size in pixels. */
    private Bitmap draw(GridDisplay grid) {
        Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));
        return bitmap;
    }

    private GridDisplay grid(Activity main) {
        return (GridDisplay) main.findViewById(R.id.mainactivity_gdd_griddisplay);
    }

    /**
     * Builds a MotionEvent from x, y pairs, with one pointer per pair and ids 0, 1 and so on; for
     * example, (100, 100, 200, 200) makes two pointers. The trailing obtain arguments give zero
     * meta and button state, a precision of 1, and no device, edge flags, source or flags.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The manifest's application must be GraphingCalculator and its launcher must be MainActivity.
     * The three tabs are titled in order, the graph is visible at start and both ad views exist.
     */
    @Test
    public void startsFromTheManifestWithThreeTabsAndBothBanners() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof GraphingCalculator);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Graph", "Expressions", "Points"};
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            assertEquals(titles[i], title.getText().toString());
        }
        assertTrue(main.findViewById(R.id.mainactivity_gdd_griddisplay).isShown());
        assertTrue(main.findViewById(R.id.mainactivity_pav_expressionsad) instanceof PublisherAdView);
        assertTrue(main.findViewById(R.id.mainactivity_pav_pointsad) instanceof PublisherAdView);
    }

    @Test
    public void graphDrawsEachExpressionAndPointInItsColor() {
        // A constant expression draws a horizontal line, so any column, such as the one a third of
        // the way across, shows red at y = 2.
        Expression line = new Expression();
        line.set("2");
        line.setColor(Color.RED);
        appState().expressions.add(line);
        appState().points.add(new Point(Color.BLUE, 1, 1));
        GridDisplay grid = grid(main());

        Bitmap bitmap = draw(grid);
        Position position = grid.getPosition();
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 3, position.toPixelY(2)));
        assertEquals(Color.BLUE, bitmap.getPixel(position.toPixelX(1), position.toPixelY(1)));
        // (1.5, 1.5) is off the line and away from the point, so the background shows black there.
        assertEquals(Color.BLACK, bitmap.getPixel(position.toPixelX(1.5), position.toPixelY(1.5)));
    }

    @Test
    public void oneFingerPansAndTwoFingersZoom() {
        GridDisplay grid = grid(main());
        draw(grid);
        Position position = grid.getPosition();

        // Dragging one finger 50 px to the right shifts the window left by 50 px worth of units.
        // With 9 units across, a 900 px bitmap would give 100 px per unit and a left edge of -4.5
        // - 0.5 = -5, while the width and the top stay as they were.
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 100));
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 100));
        double pixelsPerUnit = position.bitmapWidth / 9.0;
        assertEquals(-4.5 - 50 / pixelsPerUnit, position.left, 1e-9);
        assertEquals(9, position.right - position.left, 1e-9);
        assertEquals(8, position.top, 1e-9);

        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second pointer goes down at index 1, encoded in the action's pointer-index bits. The
        // two fingers then move apart from 100 px to 200 px on each axis, which must bring the
        // width below 9 and the height below 16.
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 200));
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50, 250, 250));
        assertTrue(position.right - position.left < 9);
        assertTrue(position.top - position.bottom < 16);
    }

    @Test
    public void zoomButtonsShrinkAndGrowTheWindow() {
        MainActivity main = main();
        Position position = grid(main).getPosition();
        draw(grid(main));

        // Zoom in narrows the window about its centre, so left + right stays 0. Two zoom-outs then
        // widen it past the starting 9.
        click(main, R.id.mainactivity_btn_zoomin);
        assertTrue(position.right - position.left < 9);
        assertEquals(0, position.left + position.right, 1e-9);
        click(main, R.id.mainactivity_btn_zoomout);
        click(main, R.id.mainactivity_btn_zoomout);
        assertTrue(position.right - position.left > 9);
    }

    @Test
    public void originButtonCentresTheWindowKeepingItsSize() {
        MainActivity main = main();
        Position position = grid(main).getPosition();
        // An off-centre window 10 wide and 4 tall is set directly. The origin button keeps that
        // size and centres it, giving -5 to 5 and -2 to 2.
        position.left = 2;
        position.right = 12;
        position.bottom = 1;
        position.top = 5;

        click(main, R.id.mainactivity_btn_zero);
        assertEquals(-5, position.left, 0);
        assertEquals(5, position.right, 0);
        assertEquals(-2, position.bottom, 0);
        assertEquals(2, position.top, 0);
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void setWindowMovesTheGraphThere() {
        MainActivity main = main();
        // The request is kept so the SetWindow result can be passed back to main with
        // receiveResult. SetWindow opens with the current bounds, so left shows as -4.5.
        click(main, R.id.mainactivity_btn_goto);
        Intent request = shadowOf(main).peekNextStartedActivity();
        SetWindow setWindow = next(main, SetWindow.class);
        assertEquals("-4.5", ((EditText) setWindow.findViewById(R.id.setwindow_edt_left)).getText().toString());
        type(setWindow, R.id.setwindow_edt_left, "-1");
        type(setWindow, R.id.setwindow_edt_right, "3");
        type(setWindow, R.id.setwindow_edt_bottom, "-2");
        type(setWindow, R.id.setwindow_edt_top, "6");
        click(setWindow, R.id.setwindow_btn_ok);
        assertTrue(setWindow.isFinishing());

        // main applies the returned bounds exactly to the grid's Position.
        shadowOf(main).receiveResult(request, shadowOf(setWindow).getResultCode(), shadowOf(setWindow).getResultIntent());
        Position position = grid(main).getPosition();
        assertEquals(-1, position.left, 0);
        assertEquals(3, position.right, 0);
        assertEquals(-2, position.bottom, 0);
        assertEquals(6, position.top, 0);
    }

    @Test
    public void setWindowRefusesBadNumbersAndCrossedBoundsAndCancelKeepsTheWindow() {
        MainActivity main = main();
        click(main, R.id.mainactivity_btn_goto);
        Intent request = shadowOf(main).peekNextStartedActivity();
        SetWindow setWindow = next(main, SetWindow.class);

        // An empty field gives the invalid_input toast. A top of -9, which is below the bottom of
        // -8, gives the Error toast instead, and the screen stays open in both cases.
        type(setWindow, R.id.setwindow_edt_top, "");
        click(setWindow, R.id.setwindow_btn_ok);
        assertEquals(main.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
        type(setWindow, R.id.setwindow_edt_top, "-9");
        click(setWindow, R.id.setwindow_btn_ok);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(setWindow.isFinishing());

        // Cancel finishes the screen, and its result leaves the window at the default left of -4.5
        // and top of 8.
        click(setWindow, R.id.setwindow_btn_cancel);
        assertTrue(setWindow.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(setWindow).getResultCode(), shadowOf(setWindow).getResultIntent());
        assertEquals(-4.5, grid(main).getPosition().left, 0);
        assertEquals(8, grid(main).getPosition().top, 0);
    }

    /**
     * Rows show the item's text and a color swatch. An expression that does not parse to ready,
     * such as the unclosed sin(x, shows the error icon, while the ready one and the point row hide
     * it.
     */
    @Test
    public void listRowsShowColorTextAndAnErrorIconForExpressionsNotReady() {
        Expression ready = new Expression();
        ready.set("x+1");
        ready.setColor(Color.CYAN);
        Expression broken = new Expression();
        broken.set("sin(x");
        appState().expressions.add(ready);
        appState().expressions.add(broken);
        appState().points.add(new Point(Color.MAGENTA, 2, 3));
        MainActivity main = main();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        Screens.idle();

        ListView list = (ListView) main.findViewById(R.id.mainactivity_lst_expressions);
        View row = list.getChildAt(0);
        assertEquals("x+1", ((TextView) row.findViewById(R.id.listitem_txt_itemstring)).getText().toString());
        assertEquals(Color.CYAN, ((ColorDrawable) row.findViewById(R.id.listitem_viw_itemcolor).getBackground()).getColor());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.listitem_img_error).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.listitem_img_error).getVisibility());

        // While the expressions tab is shown, the point row is built through the adapter's getView
        // rather than taken from the list's children, with the expressions list as its parent.
        View pointRow = ((ListView) main.findViewById(R.id.mainactivity_lst_points)).getAdapter().getView(0, null, list);
        assertEquals("(2.0, 3.0)", ((TextView) pointRow.findViewById(R.id.listitem_txt_itemstring)).getText().toString());
        assertEquals(View.INVISIBLE, pointRow.findViewById(R.id.listitem_img_error).getVisibility());
    }
}
