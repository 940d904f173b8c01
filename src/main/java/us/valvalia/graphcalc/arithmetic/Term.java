/*
 * Holds one token of a parsed expression: an operator code that joins it to the term before it, a
 * type code, and its text. validate checks the text against the type. combine folds a following
 * numeric term into this one using that term's operator. toString writes the operator, then any
 * bracket, then the value.
 */
package us.valvalia.graphcalc.arithmetic;

public class Term {
    public static final int OP_NULL = 0;
    public static final int OP_POWER = 1;
    public static final int OP_MULTIPLICATION = 2;
    public static final int OP_SILENT_MULTIPLICATION = 3;
    public static final int OP_DIVISION = 4;
    public static final int OP_ADDITION = 5;
    public static final int OP_SUBTRACTION = 6;

    public static final int TYPE_NULL = 0;
    public static final int TYPE_NUMERICAL = 1;
    public static final int TYPE_ALPHABETICAL = 2;
    public static final int TYPE_OPEN = 3;
    public static final int TYPE_CLOSE = 4;

    public int op;
    public int type;
    public String value;

    public Term()
    {
        op = OP_NULL;
        type = TYPE_NULL;
        value = "";
    }

    public Term(Term term)
    {
        op = term.op;
        type = term.type;
        value = term.value;
    }

    public Term(int op, int type, String value)
    {
        this.op = op;
        this.type = type;
        this.value = value;
    }

    /**
     * Returns false for TYPE_NULL and any unknown type. An empty value passes for the numerical,
     * alphabetical and open types, because their loops then run zero times.
     */
    public boolean validate()
    {
        switch (type)
        {
            case TYPE_NUMERICAL:
                for (int i = 0; i < value.length(); i++)
                {
                    char c = value.charAt(i);
                    // Double.toString writes values such as 1.0E-4, NaN and Infinity, so letters
                    // pass too. parse() puts no letter but an exponent's E in a number.
                    if (c != '.' && c != '-' && !Character.isLetterOrDigit(c))
                        return false;
                }
                return true;

            case TYPE_ALPHABETICAL:
            case TYPE_OPEN:
                for (int i = 0; i < value.length(); i++)
                {
                    if (!Character.isLetter(value.charAt(i)))
                        return false;
                }
                return true;

            case TYPE_CLOSE:
                return value.isEmpty();

            default:
                return false;
        }
    }

    /**
     * Changes this term only when both terms are valid numerical terms and term.op is
     * multiplication, silent multiplication, division or power; any other case leaves it as it
     * was. Example: value "2" combined with op OP_POWER and value "3" gives Math.pow(2, 3) = 8.0,
     * stored as "8.0".
     */
    public void combine(Term term)
    {
        if (type != TYPE_NUMERICAL || term.type != TYPE_NUMERICAL)
            return;
        if (!validate() || !term.validate())
            return;

        switch (term.op)
        {
            case OP_MULTIPLICATION:
            case OP_SILENT_MULTIPLICATION:
                value = Double.toString(Double.parseDouble(value) * Double.parseDouble(term.value));
                break;

            case OP_DIVISION:
                // Dividing by "0" gives Infinity or NaN rather than an exception, and that text
                // still passes validate.
                value = Double.toString(Double.parseDouble(value) / Double.parseDouble(term.value));
                break;

            case OP_POWER:
                value = Double.toString(Math.pow(Double.parseDouble(value), Double.parseDouble(term.value)));
                break;

            default:
                break;
        }
    }

    /**
     * Silent multiplication prints as * too, and OP_NULL prints nothing. Example: op OP_DIVISION,
     * type TYPE_OPEN, value "sin" gives "/(sin".
     */
    public String toString()
    {
        String s = "";
        switch (op)
        {
            case OP_ADDITION:
                s += "+";
                break;

            case OP_SUBTRACTION:
                s += "-";
                break;

            case OP_MULTIPLICATION:
                s = s + "*";
                break;

            case OP_SILENT_MULTIPLICATION:
                s = s + "*";
                break;

            case OP_DIVISION:
                s += "/";
                break;

            case OP_POWER:
                s += "^";
                break;
        }
        if (type == TYPE_OPEN)
            s += "(";
        else if (type == TYPE_CLOSE)
            s += ")";
        s += value;

        return s;
    }
}
