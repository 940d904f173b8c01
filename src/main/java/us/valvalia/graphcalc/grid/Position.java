package us.valvalia.graphcalc.grid;

// A class for converting pixel measurements
// to grid measurements and vice versa:
public class Position
{
    // Variables representing user-generated position:
    public double right, left, top, bottom;

    // Variables representing bitmap pixel data:
    public int bitmapWidth, bitmapHeight;

    // Constructor for default values of the variables:
    public Position()
    {
        this.right = this.left = this.top = this.bottom = 0.0d;
        this.bitmapWidth = this.bitmapHeight = 0;
    }

    // Convert a pixel value to grid X-value:
    public double toGridX(int xPos)
    {
        // This is a linear map where pixel 0 gives left and bitmapWidth gives right. With width
        // 900 and span [−4.5, 4.5], pixel 450 gives 0.
        return this.left + ((xPos * (this.right - this.left)) / this.bitmapWidth);
    }

    // Convert a pixel value to grid Y-value:
    public double toGridY(int yPos)
    {
        // The y axis is flipped: pixel 0 gives top and bitmapHeight gives bottom.
        return this.bottom + ((this.bitmapHeight - yPos) * (this.top - this.bottom)) / this.bitmapHeight;
    }

    // Convert a grid X-value to a pixel value:
    public int toPixelX(double gridX)
    {
        // The int cast truncates toward zero, so grid values left of the view can map to 0 rather
        // than a negative pixel.
        return (int)(((gridX - this.left) * this.bitmapWidth) / (this.right - this.left));
    }

    // Convert a grid Y-value to a pixel value:
    public int toPixelY(double gridY)
    {
        return this.bitmapHeight - (int)(((gridY - this.bottom) * this.bitmapHeight) / (this.top - this.bottom));
    }

    // Zoom method which simply performs the math of changing
    // the variables of the object:
    public void zoom(double zoom)
    {
        // Calculate X axis zoom factor:
        double gridIncX = this.bitmapWidth / (this.right - this.left);
        // A positive zoom moves each edge inward by zoom pixels converted to grid units, and a
        // negative one widens the view. At 100 px/unit, zoom 50 turns [−4.5, 4.5] into [−4, 4].
        double newRight = this.right - (zoom / gridIncX);
        double newLeft = this.left + (zoom / gridIncX);

        // Calculate Y axis zoom factor:
        double gridIncY = this.bitmapHeight / (this.top - this.bottom);
        double newTop = this.top - (zoom / gridIncY);
        double newBottom = this.bottom + (zoom / gridIncY);

        // Commit changes to variables:
        this.top = newTop;
        this.right = newRight;
        this.left = newLeft;
        this.bottom = newBottom;
    }
}
