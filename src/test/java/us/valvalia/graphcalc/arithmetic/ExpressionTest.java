/*
 * Checks that Expression parses text with set, reports the outcome through getStatus, and
 * evaluates the result at a given x. Each case builds a fresh Expression, so no state carries
 * between assertions. Degree mode is switched on per expression through the deg helper. Parse
 * faults show up as status codes, while faults found at evaluation arrive as EvalException codes.
 */
package us.valvalia.graphcalc.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ExpressionTest {
    private static Expression parse(String text) {
        Expression expression = new Expression();
        expression.set(text);
        return expression;
    }

    private static double eval(String text, double x) throws EvalException {
        return parse(text).evaluate(x);
    }

    /**
     * The mode is changed after set and before evaluate, so the same parsed text is read with x in
     * degrees.
     */
    private static double deg(String text, double x) throws EvalException {
        Expression expression = parse(text);
        expression.setMode(Expression.MODE_DEGREE);
        return expression.evaluate(x);
    }

    /**
     * Evaluates at x = 1 and returns the thrown code. fail raises an AssertionError, which this
     * catch does not take, so the final return only satisfies Java's rule that a value be
     * returned.
     */
    private static int errorCode(Expression expression) {
        try {
            expression.evaluate(1);
            fail("no EvalException");
        } catch (EvalException e) {
            return e.getCode();
        }
        return -1;
    }

    @Test
    public void evaluatesAnExpressionInX() throws EvalException {
        Expression expression = parse("2x^2 - 3*(x+1)/4 + sqrt(16)");
        assertEquals(Expression.STATUS_READY, expression.getStatus());
        // At x = 2: 2·2² = 8, 3·(2+1)/4 = 2.25 and sqrt(16) = 4, giving 9.75.
        assertEquals(8 - 2.25 + 4, expression.evaluate(2), 1e-12);
        assertEquals(2 - 1.5 + 4, expression.evaluate(1), 1e-12);
    }

    @Test
    public void degreesHoldInsideParentheses() throws EvalException {
        assertEquals(1, deg("abs(sin(x))", 90), 1e-12);
        assertEquals(1, deg("2(sin(x))-1", 90), 1e-12);
    }

    @Test
    public void valuesInScientificNotationStillCombine() throws EvalException {
        assertEquals(0.0002, eval("2x", 0.0001), 1e-18);
        assertEquals(2e-12, eval("2*x", 1e-12), 1e-24);
        assertEquals(3e-5, eval("3sin(x)", 0.00001), 1e-15);
        assertEquals(2e8, eval("x/5", 1e9), 1e-3);
        assertTrue(Double.isNaN(eval("2sqrt(x)", -1)));
        // At x = 2, 1.0E3 reads as 1000 and 5.0E-1 as 0.5, so 1000·2 + -0.5 = 1999.5. In 2Exp(x),
        // Exp is instead a function, giving 2·e⁰ = 2.
        assertEquals(1999.5, eval("1.0E3x+-5.0E-1", 2), 1e-12);
        assertEquals(2, eval("2Exp(x)", 0), 0);
    }

    @Test
    public void aLeadingMinusIsSubtractedFromZero() throws EvalException {
        Expression line = parse("-2.0x+5.0");
        assertEquals(Expression.STATUS_READY, line.getStatus());
        assertEquals(3.0, line.evaluate(1), 0);
        assertEquals(-9, eval("-x^2", 3), 0);
        assertEquals(-5, eval("-(x+2)", 3), 0);
        assertEquals(Expression.STATUS_INVALID_EXPRESSION, parse("*x").getStatus());
    }

    @Test
    public void powersThenProductsThenSumsEachLeftToRight() throws EvalException {
        assertEquals(14, eval("2+3*4", 0), 0);
        // Powers group from the left, so (2³)² = 64 rather than 2⁹ = 512.
        assertEquals(64, eval("2^3^2", 0), 0);
        assertEquals(1, eval("8/4/2", 0), 0);
        assertEquals(3, eval("10-4-3", 0), 0);
        assertEquals(18, eval("2*3^2", 0), 0);
    }

    @Test
    public void productsAreImpliedBetweenNumbersLettersAndGroups() throws EvalException {
        assertEquals(6, eval("2x", 3), 0);
        assertEquals(6, eval("x2", 3), 0);
        assertEquals(8, eval("2(x+1)", 3), 0);
        assertEquals(2, eval("2sin(x)", Math.PI / 2), 1e-12);
        // A space does not imply a product: the digits join into 23.
        assertEquals(23, eval("2 3", 0), 0);
        assertEquals(12, eval("(x)(x+1)", 3), 0);
        assertEquals(0.5, eval("sin(x)cos(x)", Math.PI / 4), 1e-12);
        // A minus after a closing parenthesis subtracts, so 3 − 1 = 2, not 3·(−1).
        assertEquals(2, eval("(x)-1", 3), 0);
    }

    @Test
    public void functionsNestAndFollowTheMode() throws EvalException {
        assertEquals(3, eval("sqrt(abs(x))", -9), 1e-12);
        assertEquals(2, eval("log(exp(ln(x)))", 100), 1e-12);
        assertEquals(-2, eval("cbrt(x)", -8), 1e-12);
        assertEquals(1, eval("sin(x)", Math.PI / 2), 1e-12);
        assertEquals(Math.PI / 4, eval("atan(x)", 1), 1e-12);
        assertEquals(90, deg("asin(x)", 1), 1e-12);
        assertEquals(0.5, deg("cos(x)", 60), 1e-12);
        assertEquals(1, deg("tan(x)", 45), 1e-12);
        assertEquals(60, deg("acos(x)", 0.5), 1e-12);
    }

    @Test
    public void aMinusAfterAnOperatorIsASign() throws EvalException {
        assertEquals(-6, eval("2*-3", 0), 0);
        assertEquals(-1, eval("2+-3", 0), 0);
        assertEquals(5, eval("2--3", 0), 0);
    }

    @Test
    public void setReportsWhatItCannotParse() {
        assertEquals(Expression.STATUS_UNINITIALIZED, new Expression().getStatus());
        assertEquals(Expression.STATUS_INVALID_EXPRESSION, parse("foo(x)").getStatus());
        assertEquals(Expression.STATUS_INVALID_EXPRESSION, parse("sin(x").getStatus());
        // An unknown symbol such as % or empty text gives PARSING_ERROR. An unknown function name
        // or an unclosed parenthesis gives INVALID_EXPRESSION instead.
        assertEquals(Expression.STATUS_PARSING_ERROR, parse("x%2").getStatus());
        assertEquals(Expression.STATUS_PARSING_ERROR, parse("").getStatus());
    }

    @Test
    public void evaluateThrowsACodeForEachFault() {
        assertEquals(EvalException.EXPRESSION_NOT_READY, errorCode(new Expression()));
        // A text whose set failed cannot be evaluated, just like one never set.
        assertEquals(EvalException.EXPRESSION_NOT_READY, errorCode(parse("(x")));
        // y passes set and is only rejected when evaluate runs.
        assertEquals(EvalException.INVALID_INDEPENDENT_VARIABLE, errorCode(parse("y+1")));
        assertEquals(EvalException.BAD_FUNCTION_TERMINATION, errorCode(parse(")(")));
    }
}
