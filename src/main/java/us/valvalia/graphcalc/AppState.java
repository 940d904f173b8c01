package us.valvalia.graphcalc;

import java.util.ArrayList;

import us.valvalia.graphcalc.arithmetic.Expression;
import us.valvalia.graphcalc.arithmetic.Point;

/**
 * This is a state that contains graph expressions and points.
 * Clients should use the public access of expressions and points in order to
 * access the application state and modify them.
 * 
 */
public class AppState {
	/**
	 * The dialogs clear these lists and remove entries from them directly, with no listener or
	 * callback.
	 */
	public ArrayList<Expression> expressions = new ArrayList<>();
	public ArrayList<Point> points = new ArrayList<>();
}
