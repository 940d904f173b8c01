package us.valvalia.graphcalc.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import us.valvalia.graphcalc.AppState;
import us.valvalia.graphcalc.arithmetic.EvalException;

// A class to draw the grid on the screen:
public class GridDisplay extends View
{
    // Tracker for how many points are currently touching the screen:
    // 0 -> no points are touching
    // 1 -> translation (pan) mode
    // 2 -> zooming mode
    private int numCurs = 0;

    // Boolean variable signifying refresh event:
    private boolean refreshEvent = false;

    // Pointer position variables:
    private float curX0 = 0;
    private float curY0 = 0;
    private float curX1 = 0;
    private float curY1 = 0;

    // Reference to the application state object:
    private AppState appState = null;

    // Density of screen in DPI:
    private int density = 0;

    // Position object for converting pixel measurements to grid
    // measurements and vice versa:
    private Position position;

    // Paint elements for drawing the grid:
    private Paint gridLine;
    private Paint axisLine;
    private Paint graphLine;
    private Paint graphPoint;

    // Inc variable specifying the number of pixels
    // to skip in between runs for incrementing
    // position:
    private int pixelInc = 1;

    // Grid increments:
    private float gridIncX, gridIncY;

    /**
     * The two-argument constructor lets the view be inflated from a layout. The starting view is x
     * in [−4.5, 4.5] and y in [−8, 8].
     */
    public GridDisplay(Context context, AttributeSet set)
    {
        super(context, set);

        // Find density of screen:
        density = this.getResources().getDisplayMetrics().densityDpi;

        // Initialize position object:
        position = new Position();

        // Initialize the Position object:
        position.left = -4.5;
        position.right = 4.5;
        position.bottom = -8;
        position.top = 8;

        // Initialize grid increments:
        gridIncX = 1;
        gridIncY = 1;

        // Initialize the Paint elements:
        gridLine = new Paint();
        axisLine = new Paint();
        graphLine = new Paint();
        graphPoint = new Paint();

        // Set Paint properties:
        gridLine.setColor(Color.DKGRAY);
        gridLine.setStrokeWidth(1);
        axisLine.setColor(Color.WHITE);
        axisLine.setStrokeWidth(1);
        // Label text height is 0.08 of the screen DPI. onDraw reuses 0.08·density as the minimum
        // label baseline so labels are not clipped at the top.
        axisLine.setTextSize(0.08f * density);
        graphLine.setColor(Color.BLACK);
        graphLine.setStrokeWidth(4);
        graphPoint.setColor(Color.BLACK);
        graphPoint.setStrokeWidth(0.05f * density);
    }

    // Event handler for drawing to the screen:
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Update the bitmap width and height of the position object:
        position.bitmapWidth = canvas.getWidth();
        position.bitmapHeight = canvas.getHeight();

        // Make background black:
        canvas.drawColor(Color.argb(255, 0, 0, 0));

        // Loop through each grid line and display it accordingly:
        int i;

        // The step is the span divided by 20, rounded up, which keeps about 20 lines or fewer on
        // screen. A span of 9 gives 1, and a span of 45 gives 3.
        gridIncX = (float)Math.ceil((position.right - position.left) / 20);

        double xGridVal, oldXGridVal;

        // Draw vertical grid lines:
        for(i = 0; i < position.bitmapWidth; i++)
        {
            xGridVal = position.toGridX(i);
            oldXGridVal = position.toGridX(i - 1);

            // A column is drawn only when a multiple of gridIncX lies between the previous pixel's
            // value and this one. That way each grid value gets exactly one column, whatever the
            // zoom.
            if(Math.floor(xGridVal / gridIncX) != Math.ceil(oldXGridVal / gridIncX))
                continue;

            // The chosen column sits at or just past the multiple, so flooring recovers it, e.g.
            // 2.003 → 2. A value of 0 marks the y axis.
            if(Math.floor(xGridVal) == 0)
                canvas.drawLine(i, 0, i, position.bitmapHeight, axisLine);
            else
                canvas.drawLine(i, 0, i, position.bitmapHeight, gridLine);

            // Label the X axis:
            int y = position.toPixelY(0);

            String label = Integer.toString((int)Math.floor(xGridVal));

            // If the x axis is off screen, its labels stick to the top or bottom edge.
            if(y >= 0.08f * density && y < position.bitmapHeight)
                canvas.drawText(label, i, y, axisLine);
            else if(y < 0.08f * density)
                canvas.drawText(label, i, (int)(0.08f * density), axisLine);
            else
                canvas.drawText(label, i, position.bitmapHeight, axisLine);
        }

        gridIncY = (float)Math.ceil((position.top - position.bottom) / 20);

        double yGridVal, oldYGridVal;

        // Draw horizontal grid lines:
        for(i = 0; i < position.bitmapHeight; i++)
        {
            // Grid y falls as i grows, so the roles of ceil and floor are the mirror of the
            // vertical-line loop.
            yGridVal = position.toGridY(i);
            oldYGridVal = position.toGridY(i - 1);

            if(Math.ceil(yGridVal / gridIncY) != Math.floor(oldYGridVal / gridIncY))
                continue;

            if(Math.ceil(yGridVal) == 0)
                canvas.drawLine(0, i, position.bitmapWidth, i, axisLine);
            else
                canvas.drawLine(0, i, position.bitmapWidth, i, gridLine);

            // Label the Y axis:
            int x = position.toPixelX(0);

            String label = Integer.toString((int)Math.ceil(yGridVal));

            // Labels are clamped to the left edge, or near the right edge using 0.04·density per
            // character.
            if(x >= 0 && x < position.bitmapWidth - (int)(0.08f * density))
                canvas.drawText(label, x, i, axisLine);
            else if(x < 0)
                canvas.drawText(label, 0, i, axisLine);
            else
                canvas.drawText(label, position.bitmapWidth - (int)(0.04f * density) * label.length(), i, axisLine);
        }

        // Check if the appState object is defined.
        // If not, return since we can't draw using
        // it!
        if(appState == null)
            return;

        // Draw the expressions:
        for(int j = 0; j < appState.expressions.size(); j++)
        {
            graphLine.setColor(appState.expressions.get(j).getColor());

            for(i = 0; i <= position.bitmapWidth; i += pixelInc)
            {
                double current, last;

                try
                {
                    // Each step joins the value at i to the value at i − pixelInc. An evaluation
                    // error or NaN drops only that one segment.
                    current = appState.expressions.get(j).evaluate(position.toGridX(i));
                    last = appState.expressions.get(j).evaluate(position.toGridX(i - pixelInc));
                }
                catch(EvalException e)
                {
                    Log.e("EVALUATION EXPRESSION", e.toString());
                    continue;
                }

                if(Double.isNaN(current) || Double.isNaN(last))
                    continue;

                // Only the newer sample is checked against the view, so a segment is drawn only
                // when its right end is in range.
                if(current < position.bottom || current > position.top)
                    continue;

                int y0, y1;
                y0 = position.toPixelY(current);
                y1 = position.toPixelY(last);

                if(y0 >= 0 && y0 <= position.bitmapHeight)
                    canvas.drawLine(i - pixelInc, y1, i, y0, graphLine);
            }
        }

        // Draw the points:
        for(int j = 0; j < appState.points.size(); j++)
        {
            graphPoint.setColor(appState.points.get(j).getColor());
            canvas.drawPoint(position.toPixelX(appState.points.get(j).getX()), position.toPixelY(appState.points.get(j).getY()), graphPoint);
        }
    }

    // Event handler for when the screen is touched:
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        int action = event.getAction();

        // Bitmask for specifying the action parameter:
        int maskedAction = action & MotionEvent.ACTION_MASK;

        switch (maskedAction)
        {
            // Single point touched:
            case MotionEvent.ACTION_DOWN:
                // Activate single point translation mode:
                numCurs = 1;

                curX0 = event.getX(0);
                curY0 = event.getY(0);
                curX1 = 0;
                curY1 = 0;

                // Switch resolution mode to low resolution for faster plotting:
                pixelInc = position.bitmapWidth / 50;
                break;

            // Second point touched:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Activate two point zooming mode:
                numCurs++;

                curX0 = event.getX(0);
                curY0 = event.getY(0);
                curX1 = event.getX(1);
                curY1 = event.getY(1);
                break;

            // Second point removed:
            case MotionEvent.ACTION_POINTER_UP:
                // Downgrade to single point translation mode:
                numCurs--;
                // After a finger lifts, the stored positions may belong to a different pointer.
                // The next MOVE only re-reads positions and does not pan, so the view does not
                // jump.
                refreshEvent = true;
                break;

            // When either pointer is moved:
            case MotionEvent.ACTION_MOVE:
                if(refreshEvent)
                {
                    if(numCurs >= 1)
                    {
                        curX0 = event.getX(0);
                        curY0 = event.getY(0);
                    }

                    if(numCurs >= 2)
                    {
                        curX1 = event.getX(1);
                        curY1 = event.getY(1);
                    }

                    refreshEvent = false;
                    invalidate();
                    break;
                }

                // Handle single point pan motion:
                else if(numCurs == 1)
                {
                    // The pixel delta is divided by pixels per grid unit. X is subtracted so the
                    // graph follows the finger. Y is added because pixel y grows downward. At 100
                    // px/unit, a 50 px drag right shifts the view by −0.5.
                    double transX = event.getX(0) - curX0;
                    double transY = event.getY(0) - curY0;

                    // Translate the view of the graph in the X direction:
                    double xInc = position.bitmapWidth / (position.right - position.left);
                    position.left -= (transX / xInc);
                    position.right -= (transX / xInc);

                    // Translate the view of the graph in the Y direction:
                    double yInc = position.bitmapHeight / (position.top - position.bottom);
                    position.top += (transY / yInc);
                    position.bottom += (transY / yInc);

                    // Update pointer position:
                    curX0 = event.getX(0);
                    curY0 = event.getY(0);

                    // Invalidate screen:
                    invalidate();
                    break;
                }

                // Handle double point zooming motion:
                else if(numCurs == 2)
                {
                    // At first, translate the screen:
                    double transX = (event.getX(0) + (double)(event.getX(1) - event.getX(0)) / 2) - (curX0 + (double)(curX1 - curX0) / 2);
                    double transY = (event.getY(0) + (double)(event.getY(1) - event.getY(0)) / 2) - (curY0 + (double)(curY1 - curY0) / 2);

                    // Translate the view of the graph in the X direction:
                    double xInc = position.bitmapWidth / (position.right - position.left);
                    position.left -= (transX / xInc);
                    position.right -= (transX / xInc);

                    // Translate the view of the graph in the Y direction:
                    double yInc = position.bitmapHeight / (position.top - position.bottom);
                    position.top += (transY / yInc);
                    position.bottom += (transY / yInc);

                    // Next, calculate zoom factor in X direction and scale accordingly:
                    double zoomX = (Math.abs((double)(curX1 - curX0)) - Math.abs((double)(event.getX(1) - event.getX(0))));
                    double xZoomInc = position.bitmapWidth / (position.right - position.left);
                    position.left -= (zoomX / xZoomInc);
                    position.right += (zoomX / xZoomInc);

                    // Then calculate the zoom factor in Y direction and scale accordingly:
                    double zoomY = (Math.abs((double)(curY1 - curY0)) - Math.abs((double)(event.getY(1) - event.getY(0))));
                    double yZoomInc = position.bitmapHeight / (position.top - position.bottom);
                    position.top += (zoomY / yZoomInc);
                    position.bottom -= (zoomY / yZoomInc);

                    // Update pointer position:
                    curX0 = event.getX(0);
                    curY0 = event.getY(0);
                    curX1 = event.getX(1);
                    curY1 = event.getY(1);

                    // Invalidate screen:
                    invalidate();
                    break;
                }

                break;

            // All pointers removed:
            case MotionEvent.ACTION_UP:
                // Deactivate all touch zooming/panning and reset position variables:
                numCurs = 0;

                // Switch resolution mode to high resolution when plotting has stopped:
                pixelInc = 1;

                invalidate();
                break;

            // An unrelated ACTION has been detected, return false and ignore event:
            default:
                // Returning false tells the framework this event was not consumed.
                return false;
        }

        return true;
    }

    // Method for zooming the view of the graph:
    public void zoom(int zoom)
    {
        // Use the position.zoom method to zoom in:
        position.zoom(zoom);

        // Invalidate entire screen for repainting:
        invalidate();
    }

    // Method to obtain the Position object:
    public Position getPosition()
    {
        return position;
    }

    // Method to set reference to AppState object:
    public void setAppState(AppState appState)
    {
        // Until this is set, onDraw draws only the grid.
        this.appState = appState;
    }
}
