package us.valvalia.graphcalc.arithmetic;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * An infix expression in x, kept both as the raw string and as a list of terms. set() parses it,
 * and evaluate() reduces a copy of the terms so the same expression can be evaluated for many x
 * values.
 */
public class Expression {
    public static final int STATUS_UNINITIALIZED = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_PARSING_ERROR = 2;
    public static final int STATUS_INVALID_EXPRESSION = 3;

    public static final int MODE_RADIAN = 0;
    public static final int MODE_DEGREE = 1;
    
    private int color;
    private int status;
    private int mode;
    private String expression;
    private ArrayList<Term> terms;

    public Expression() {
        color = Color.GREEN;
        status = STATUS_UNINITIALIZED;
        mode = MODE_RADIAN;
        expression = "";
        terms = new ArrayList<Term>();
    }
    
    // private boolean validate() is called at the end of parse()
    // it returns true if every term is valid, every function is supported and parentheses are balanced
    private boolean validate() {
        if (terms.size() == 0) {
            return false;
        }
        // The first term carries no operator, or a leading minus that the final sum subtracts
        // from 0. The power and product passes fold each of their terms into terms.get(i - 1),
        // which needs i >= 1.
        if (terms.get(0).op != Term.OP_NULL && terms.get(0).op != Term.OP_SUBTRACTION) {
            return false;
        }
        int parenLeftCount = 0;
        int parenRightCount = 0;
        for (int i = 0; i < terms.size(); i++) {
            Term term = terms.get(i);
            if (!term.validate()) {
                return false;
            }
            if (term.type == Term.TYPE_OPEN) {
                parenLeftCount++;
                try {
                    // An opening term holds the name of the function applied to its group, empty
                    // for plain parentheses. Calling it on 0.0 only tests the name, and any
                    // EvalException marks the expression invalid.
                    runFunction(term.value, 0.0);
                }
                catch (EvalException e) {
                    return false;
                }
            }
            else if (term.type == Term.TYPE_CLOSE) {
                parenRightCount++;
            }
        }
        // Only the totals are compared. A close before its open, as in ")(", passes here and is
        // rejected in evaluate with BAD_FUNCTION_TERMINATION.
        return (parenLeftCount == parenRightCount);
    }
    
    // private void parse() is called by set()
    // it splits the expression into terms and sets the status accordingly
    private void parse() {
        // Set first so that every early return leaves PARSING_ERROR. Terms may then hold a partial
        // list.
        status = STATUS_PARSING_ERROR;
        terms.clear();
        
        if (expression.isEmpty()) return;

        Term term = new Term();

        for (int i = 0; i < expression.length(); i++) {
            char chr = expression.charAt(i);
            // Whitespace is dropped, so "2 3" reads as the single number 23.
            if (Character.isWhitespace(chr)) {
                continue;
            }
            else if (Character.isDigit(chr) || chr == '.') {
                if (term.type == Term.TYPE_NULL) {
                    term.type = Term.TYPE_NUMERICAL;
                }
                else if (term.type == Term.TYPE_ALPHABETICAL) {
                    terms.add(term);
                    // A number straight after letters, as in "x2", starts a new term with
                    // OP_SILENT_MULTIPLICATION. Evaluate folds it in the same pass as multiply and
                    // divide.
                    term = new Term(Term.OP_SILENT_MULTIPLICATION, Term.TYPE_NUMERICAL, "");
                }
                else if (term.type != Term.TYPE_NUMERICAL) {
                    return;
                }
                term.value += chr;
            }
            else if (chr == 'E' && term.type == Term.TYPE_NUMERICAL && expression.substring(i + 1).matches("-?\\d.*")) {
                // An exponent as Double.toString writes it, as in 1.0E-4, stays in its number.
                term.value += chr;
                if (expression.charAt(i + 1) == '-') {
                    term.value += expression.charAt(++i);
                }
            }
            else if (Character.isLetter(chr)) {
                if (term.type == Term.TYPE_NULL) {
                    term.type = Term.TYPE_ALPHABETICAL;
                }
                else if (term.type == Term.TYPE_NUMERICAL) {
                    terms.add(term);
                    // Letters straight after a number, as in "2x", start a new term with
                    // OP_SILENT_MULTIPLICATION.
                    term = new Term(Term.OP_SILENT_MULTIPLICATION, Term.TYPE_ALPHABETICAL, "");
                }
                else if (term.type != Term.TYPE_ALPHABETICAL) {
                    return;
                }
                term.value += chr;
            }
            else if (chr == '(') {
                if (term.type == Term.TYPE_NULL || term.type == Term.TYPE_ALPHABETICAL) {
                    // Letters right before '(' become the function name on the opening term. For
                    // example, "sin(" gives an opening term with value "sin".
                    term.type = Term.TYPE_OPEN;
                    terms.add(term);
                    term = new Term();
                }
                else if (term.type == Term.TYPE_NUMERICAL) {
                    terms.add(term);
                    // "2(" keeps the 2 and opens a plain group with OP_SILENT_MULTIPLICATION.
                    terms.add(new Term(Term.OP_SILENT_MULTIPLICATION, Term.TYPE_OPEN, ""));
                    term = new Term();
                    continue;
                }
                else {
                    return;
                }
            }
            else if (chr == ')') {
                if (term.type != Term.TYPE_NULL) {
                    terms.add(term);
                }
                // A closing term always carries OP_NULL. The next term starts with
                // OP_SILENT_MULTIPLICATION, so a number, name or group straight after ')', as in
                // "(x)(x+1)", is multiplied in.
                terms.add(new Term(Term.OP_NULL, Term.TYPE_CLOSE, ""));
                term = new Term(Term.OP_SILENT_MULTIPLICATION, Term.TYPE_NULL, "");
                continue;
            }
            else if (chr == '^') {
                if (term.type != Term.TYPE_NULL) {
                    terms.add(term);
                    term = new Term();
                }
                // An operator is stored on the term that follows it, so "2^3" gives [2, 3 with
                // OP_POWER].
                term.op = Term.OP_POWER;
            }
            else if (chr == '*') {
                if (term.type != Term.TYPE_NULL) {
                    terms.add(term);
                    term = new Term();
                }
                term.op = Term.OP_MULTIPLICATION;
            }
            else if (chr == '/') {
                if (term.type != Term.TYPE_NULL) {
                    terms.add(term);
                    term = new Term();
                }
                term.op = Term.OP_DIVISION;
            }
            else if (chr == '+') {
                if (term.type != Term.TYPE_NULL) {
                    terms.add(term);
                    term = new Term();
                }
                term.op = Term.OP_ADDITION;
            }
            else if (chr == '-') {
                // A '-' with an operator already pending and nothing collected is a sign. So
                // "2*-3" yields the number "-3" with OP_MULTIPLICATION. After ')',
                // OP_SILENT_MULTIPLICATION is no pending operator, so "(x)-1" subtracts.
                if (term.type == Term.TYPE_NULL && term.op != Term.OP_NULL && term.op != Term.OP_SILENT_MULTIPLICATION && term.value.isEmpty()) {
                    term.type = Term.TYPE_NUMERICAL;
                    term.value += '-';
                }
                else {
                    if (term.type != Term.TYPE_NULL) {
                        terms.add(term);
                        term = new Term();
                    }
                    term.op = Term.OP_SUBTRACTION;
                }
            }
            else {
                return;
            }
        }
        // Flushes the last term. A pending operator with no operand is not added.
        if (term.type != Term.TYPE_NULL) {
            terms.add(term);
        }

        if (validate()) {
            status = STATUS_READY;
        }
        else {
            status = STATUS_INVALID_EXPRESSION;
        }
    }
    
    private double runFunction(String function, double value) throws EvalException {
        // An empty name means plain parentheses, so the value passes through.
        if (function.isEmpty()) {
            return value;
        }
        else if (function.equalsIgnoreCase("abs")) {
            return Math.abs(value);
        }
        else if (function.equalsIgnoreCase("sqrt")) {
            return Math.sqrt(value);
        }
        else if (function.equalsIgnoreCase("cbrt")) {
            return Math.cbrt(value);
        }
        else if (function.equalsIgnoreCase("sin")) {
            switch (mode) {
                case MODE_RADIAN: {
                    return Math.sin(value);
                }
                case MODE_DEGREE: {
                    // Degree mode converts the arguments of sin, cos and tan to radians, and the
                    // results of asin, acos and atan to degrees. For example, sin(90) is 1.0 and
                    // asin(1) is 90.0.
                    return Math.sin(Math.toRadians(value));
                }
                default: {
                    throw new EvalException(EvalException.UNSUPPORTED_MODE, "Attempted to use an unknown mode.");
                }
            }
        }
        else if (function.equalsIgnoreCase("cos")) {
            switch (mode) {
                case MODE_RADIAN: {
                    return Math.cos(value);
                }
                case MODE_DEGREE: {
                    return Math.cos(Math.toRadians(value));
                }
                default: {
                    throw new EvalException(EvalException.UNSUPPORTED_MODE, "Attempted to use an unknown mode.");
                }
            }
        }
        else if (function.equalsIgnoreCase("tan")) {
            switch (mode) {
                case MODE_RADIAN: {
                    return Math.tan(value);
                }
                case MODE_DEGREE: {
                    return Math.tan(Math.toRadians(value));
                }
                default: {
                    throw new EvalException(EvalException.UNSUPPORTED_MODE, "Attempted to use an unknown mode.");
                }
            }
        }
        else if (function.equalsIgnoreCase("asin")) {
            switch (mode) {
                case MODE_RADIAN: {
                    return Math.asin(value);
                }
                case MODE_DEGREE: {
                    return Math.toDegrees(Math.asin(value));
                }
                default: {
                    throw new EvalException(EvalException.UNSUPPORTED_MODE, "Attempted to use an unknown mode.");
                }
            }
        }
        else if (function.equalsIgnoreCase("acos")) {
            switch (mode) {
                case MODE_RADIAN: {
                    return Math.acos(value);
                }
                case MODE_DEGREE: {
                    return Math.toDegrees(Math.acos(value));
                }
                default: {
                    throw new EvalException(EvalException.UNSUPPORTED_MODE, "Attempted to use an unknown mode.");
                }
            }
        }
        else if (function.equalsIgnoreCase("atan")) {
            switch (mode) {
                case MODE_RADIAN: {
                    return Math.atan(value);
                }
                case MODE_DEGREE: {
                    return Math.toDegrees(Math.atan(value));
                }
                default: {
                    throw new EvalException(EvalException.UNSUPPORTED_MODE, "Attempted to use an unknown mode.");
                }
            }
        }
        else if (function.equalsIgnoreCase("ln")) {
            // ln is the natural log and log is base 10. Out-of-domain input gives NaN, not an
            // exception.
            return Math.log(value);
        }
        else if (function.equalsIgnoreCase("log")) {
            return Math.log10(value);
        }
        else if (function.equalsIgnoreCase("exp")) {
            return Math.exp(value);
        }
        else {
            // validate relies on this throw to reject unknown names.
            throw new EvalException(EvalException.UNSUPPORTED_FUNCTION, function + " function is not supported.");
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public int getMode() {
        return this.mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }
    
    // public double evaluate(double independentVariable) throws EvalException
    // will attempt to evaluate the expression based on the independent variable
    // if the status is not ready, expression cannot be evaluated
    public double evaluate(double independentVariable) throws EvalException {
        if (status != STATUS_READY) {
            throw new EvalException(EvalException.EXPRESSION_NOT_READY, "The expression is incomplete.");
        }
        
        // Works on copies so the reductions below never change the parsed list.
        ArrayList<Term> terms = new ArrayList<Term>();

        for (int i = 0; i < this.terms.size(); i++) {
            terms.add(new Term(this.terms.get(i)));
        }

        Expression subExpression = new Expression();
        int parenLeftCount = 0;
        int functionStart = 0;

        for (int i = 0; i < terms.size(); i++) {
            Term term = terms.get(i);
            if (term.type == Term.TYPE_CLOSE) {
                // The outermost group is closed here. Its inner terms, nested groups included,
                // were collected in subExpression and are evaluated recursively. The opening term
                // becomes the result and keeps its own operator, while the inner terms and this
                // close are removed. For "2*sin(x)", [2, sin(, x, )] becomes [2, value of sin(x)
                // with OP_MULTIPLICATION].
                if (--parenLeftCount == 0) { // all parentheses are closed
                    // subExpression is filled directly rather than through set(), so it is marked
                    // ready by hand.
                    subExpression.status = Expression.STATUS_READY;
                    double value = subExpression.evaluate(independentVariable);
                    double result = runFunction(terms.get(functionStart).value, value);
                    terms.get(functionStart).type = Term.TYPE_NUMERICAL;
                    terms.get(functionStart).value = Double.toString(result);
                    terms.subList(functionStart + 1, i + 1).clear();
                    // The loop resumes at the term after the replaced one.
                    i = functionStart;
                }
            }
            // This check sits after the close check and before the open check. That keeps the
            // outermost parentheses out of subExpression while nested ones go in.
            if (parenLeftCount > 0) {
                subExpression.terms.add(term);
            }
            else if (parenLeftCount < 0) {
                throw new EvalException(EvalException.BAD_FUNCTION_TERMINATION, "Termination without appropriate function.");
            }
            if (term.type == Term.TYPE_OPEN) {
                if (parenLeftCount == 0) {
                    subExpression = new Expression();
                    // The group is evaluated in this expression's mode, so DEG holds inside it.
                    subExpression.mode = mode;
                    functionStart = i;
                }
                parenLeftCount++;
            }
        }
        
        for (int i = 0; i < terms.size(); i++) {
            Term term = terms.get(i);
            if (term.type == Term.TYPE_ALPHABETICAL) {
                // The only name allowed outside a function call is x, in either case. It is
                // replaced by its value as text.
                if (term.value.equalsIgnoreCase("x")) {
                    term.type = Term.TYPE_NUMERICAL;
                    term.value = Double.toString(independentVariable);
                }
                else {
                    throw new EvalException(EvalException.INVALID_INDEPENDENT_VARIABLE, term.value + " is not a valid independent variable.");
                }
            }
        }

        try {
            for (int i = 0; i < terms.size(); i++) {
                Term term = terms.get(i);
                // Powers are folded first, left to right, into the term before them. So in 2^3^2
                // the first ^ is applied before the second.
                if (term.op == Term.OP_POWER) {
                    terms.get(i - 1).combine(term);
                    terms.remove(i);
                    i--;
                }
            }

            for (int i = 0; i < terms.size(); i++) {
                Term term = terms.get(i);
                // Multiply, divide and OP_SILENT_MULTIPLICATION share one pass, so they apply
                // left to right at equal precedence, after powers.
                if (term.op == Term.OP_MULTIPLICATION || term.op == Term.OP_SILENT_MULTIPLICATION || term.op == Term.OP_DIVISION) {
                    terms.get(i - 1).combine(term);
                    terms.remove(i);
                    i--;
                }
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            // From here the expression stays not ready. Later calls throw EXPRESSION_NOT_READY
            // until set() is called again.
            status = STATUS_PARSING_ERROR;
            return Double.NaN;
        }

        try {
            double result = 0;
            for (int i = 0; i < terms.size(); i++) {
                Term term = terms.get(i);
                // Only OP_NULL, add and subtract may remain. The first term sets the result, or
                // is subtracted from 0 after a leading minus, and any other operator throws
                // INVALID_OPERATOR.
                if (term.op == Term.OP_NULL) {
                    result = Double.parseDouble(term.value);
                }
                else if (term.op == Term.OP_ADDITION) {
                    result += Double.parseDouble(term.value);
                }
                else if (term.op == Term.OP_SUBTRACTION) {
                    result -= Double.parseDouble(term.value);
                }
                else {
                    throw new EvalException(EvalException.INVALID_OPERATOR, "Invalid operation at final stage of evaluation.");
                }
            }
            return result;
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            status = STATUS_PARSING_ERROR;
            return Double.NaN;
        }
    }

    /**
     * Re-parses at once, so the status always reflects the latest string.
     */
    public void set(String expression) {
        this.expression = expression;
        parse();
    }

    public int getStatus() {
        return this.status;
    }

    public String toString() {
        return this.expression;
    }

}
