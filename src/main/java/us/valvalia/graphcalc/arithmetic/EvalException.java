/*
 * Error type for expression evaluation that pairs a numeric code with a message. It extends
 * Throwable rather than RuntimeException, so it is checked, and every method that throws it must
 * declare it. toString renders both as a framed multi-line block.
 */
package us.valvalia.graphcalc.arithmetic;

public class EvalException extends Throwable {
    public static final int NOT_INITIALIZED = 0;
    public static final int EXPRESSION_NOT_READY = 1;
    public static final int UNSUPPORTED_FUNCTION = 2;
    public static final int UNSUPPORTED_MODE = 3;
    public static final int BAD_FUNCTION_TERMINATION = 4;
    public static final int INVALID_INDEPENDENT_VARIABLE = 5;
    public static final int INVALID_OPERATOR = 6;

    /**
     * Normally one of the constants above; any other value is reported by toString as
     * INVALID_CODE.
     */
    private int code;
    private String message;

    public EvalException() {
        code = NOT_INITIALIZED;
        message = "";
    }

    public EvalException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this class's own field, since neither constructor passes a message to Throwable.
     */
    public String getMessage() {
        return message;
    }

    public String toString() {
        // For code 2 and message "foo function is not supported." the lines are the header, "Code:
        // UNSUPPORTED_FUNCTION", the message line and the closing tag, each ending in CRLF.
        String output = "[EXPRESSION EXCEPTION]\r\nCode: ";
        switch (code) {
            case NOT_INITIALIZED: {
                output += "NOT_INITIALIZED";
                break;
            }
            case EXPRESSION_NOT_READY: {
                output += "EXPRESSION_NOT_READY";
                break;
            }
            case UNSUPPORTED_FUNCTION: {
                output += "UNSUPPORTED_FUNCTION";
                break;
            }
            case UNSUPPORTED_MODE: {
                output += "UNSUPPORTED_MODE";
                break;
            }
            case BAD_FUNCTION_TERMINATION: {
                output += "BAD_FUNCTION_TERMINATION";
                break;
            }
            case INVALID_INDEPENDENT_VARIABLE: {
                output += "INVALID_INDEPENDENT_VARIABLE";
                break;
            }
            case INVALID_OPERATOR: {
                output += "INVALID_OPERATOR";
                break;
            }
            default: {
                output += "INVALID_CODE";
                break;
            }
        }
        output += "\r\nMessage: ";
        output += message;
        output += "\r\n[/EXPRESSION EXCEPTION]\r\n";
        return output;
    }
}
