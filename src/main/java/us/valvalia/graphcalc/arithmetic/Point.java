package us.valvalia.graphcalc.arithmetic;

import android.graphics.Color;

/**
 * A point of the graph in its color. toString gives "(x, y)", as the point lists, the analysis
 * results and the delete dialog show it.
 */
public class Point {
    private int color;
    private double x;
    private double y;

    /**
     * A new point starts at the origin in the color a new Expression gets.
     */
    public Point() {
        this(Color.GREEN, 0, 0);
    }

    public Point(int color, double x, double y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getX() {
        return this.x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getY() {
        return this.y;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }

    public String toString() {
        return "(" + this.x + ", " + this.y + ")";
    }
}
