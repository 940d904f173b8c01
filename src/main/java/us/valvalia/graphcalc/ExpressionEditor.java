/*
 * Provides an on-screen keypad editor for a single graph expression, either new or taken from the
 * shared expression list. onCreate loads the expression chosen by the ITEM_INDEX extra, fills the
 * text field with its text and wires every key to onClick. Key presses go through keyStroke and
 * backspace, which rebuild the field's text around the current selection. Mode and colour changes
 * are made on the expression object as soon as they happen, but the typed text is checked and
 * written to it only on Enter. Enter then adds the expression to the list, or replaces it at its
 * index, and closes the editor.
 */
package us.valvalia.graphcalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import us.valvalia.graphcalc.arithmetic.Expression;

public class ExpressionEditor extends Activity implements Button.OnClickListener {
    /**
     * Shared application state from GraphingCalculator; its expressions list is where Enter stores
     * the result.
     */
    private AppState appState;
    /**
     * Index of the expression being edited in appState.expressions, or a negative value when a new
     * expression is being created.
     */
    private int itemIndex;
    private TabHost tabHost;
    private TabHost.TabSpec tabBasic, tabAdvanced;
    private EditText editExpression;
    private Button buttonEnter, buttonColor, buttonBackspace,
            buttonKeyOpen, buttonKeyClose, buttonKeyMode,
            buttonKeyX, buttonKeyDecimal, buttonKeyPlus,
            buttonKeyMinus, buttonKeyTimes, buttonKeyDivide,
            buttonKeyPower, buttonKey1, buttonKey2,
            buttonKey3, buttonKey4, buttonKey5,
            buttonKey6, buttonKey7, buttonKey8,
            buttonKey9, buttonKey0, buttonKeyAbs,
            buttonKeySqrt, buttonKeyCbrt, buttonKeySin,
            buttonKeyCos, buttonKeyTan, buttonKeyAsin,
            buttonKeyAcos, buttonKeyAtan, buttonKeyExp,
            buttonKeyLog, buttonKeyLn;
    /**
     * Expression being edited: a fresh object for a new item, otherwise the object
     * appState.expressions.get returned for itemIndex.
     */
    private Expression expression;

    /**
     * Replaces the selected text with s, or inserts s at the cursor when nothing is selected, then
     * puts the cursor right after the inserted text. For example, with "2+x" and the "+" selected
     * (start 1, end 2), pressing "*" builds "2", then "2*", records cursor 2, appends "x" to get
     * "2*x", and leaves the cursor between "*" and "x".
     */
    private void keyStroke(String s) {
        String es = editExpression.getText().toString();
        int pos1 = editExpression.getSelectionStart();
        int pos2 = editExpression.getSelectionEnd();
        es = "" + es.substring(0, pos1);
        es += s;
        // The cursor goes after the insertion, so it must be measured before the text that
        // followed the selection is appended.
        int cursorpos = es.length();
        es += editExpression.getText().toString()
                .substring(pos2, editExpression.getText().toString().length());
        editExpression.setText(es);
        editExpression.setSelection(cursorpos);
    }

    /**
     * Deletes the character before the cursor, or the whole selection when one exists, and leaves
     * the cursor where the deleted text began. Empty text, or a cursor at position 0 with no
     * selection, leaves the field unchanged.
     */
    private void backspace() {
        String es = editExpression.getText().toString();
        if (es.isEmpty())
            return;
        int pos1 = editExpression.getSelectionStart();
        int pos2 = editExpression.getSelectionEnd();
        if (pos1 == pos2) {
            if (pos1 == 0)
                return;
            // Widens the range one character to the left, so the shared rebuild below removes
            // exactly that character: "sin(x)" with the cursor at 4 becomes "sin" + "x)" = "sinx)"
            // with the cursor at 3.
            pos1--;
            es = "" + es.substring(0, pos1);
            es += editExpression.getText().toString()
                    .substring(pos2, editExpression.getText().toString().length());
            editExpression.setText(es);
            editExpression.setSelection(pos1);
        } else {
            // With a selection the whole range is removed: "abcd" with 1..3 selected becomes "a" +
            // "d" = "ad", cursor at 1.
            es = "" + es.substring(0, pos1);
            es += editExpression.getText().toString()
                    .substring(pos2, editExpression.getText().toString().length());
            editExpression.setText(es);
            editExpression.setSelection(pos1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_expressioneditor);

        appState = ((GraphingCalculator) getApplication()).getAppState();
        // Both MainActivity callers put ITEM_INDEX, using -1 for "new expression" and the clicked
        // list position otherwise.
        itemIndex = getIntent().getExtras().getInt("ITEM_INDEX");
        if (itemIndex < 0) {
            // A new expression is not added to the list here; it only joins appState.expressions
            // when Enter accepts the input.
            expression = new Expression();
        } else {
            expression = appState.expressions.get(itemIndex);
        }

        // setup() must be called before tabs are added because the TabHost is taken from the
        // layout rather than from a TabActivity.
        tabHost = (TabHost) findViewById(R.id.expressioneditor_tah_tabhost);
        tabHost.setup();
        tabBasic = tabHost.newTabSpec("basic_tab");
        tabBasic.setContent(R.id.expressioneditor_tab_basic);
        tabBasic.setIndicator(getString(R.string.tab_basic));
        tabHost.addTab(tabBasic);
        tabAdvanced = tabHost.newTabSpec("advanced_tab");
        tabAdvanced.setContent(R.id.expressioneditor_tab_advanced);
        tabAdvanced.setIndicator(getString(R.string.tab_advanced));
        tabHost.addTab(tabAdvanced);

        // Find all elements.
        editExpression = (EditText) findViewById(R.id.expressioneditor_edt_expression);
        buttonEnter = (Button) findViewById(R.id.expressioneditor_btn_enter);
        buttonColor = (Button) findViewById(R.id.expressioneditor_btn_color);
        buttonBackspace = (Button) findViewById(R.id.expressioneditor_btn_backspace);
        buttonKeyOpen = (Button) findViewById(R.id.expressioneditor_btn_keyOpen);
        buttonKeyClose = (Button) findViewById(R.id.expressioneditor_btn_keyClose);
        buttonKeyMode = (Button) findViewById(R.id.expressioneditor_btn_keyMode);
        buttonKeyX = (Button) findViewById(R.id.expressioneditor_btn_keyX);
        buttonKeyDecimal = (Button) findViewById(R.id.expressioneditor_btn_keyDecimal);
        buttonKeyPlus = (Button) findViewById(R.id.expressioneditor_btn_keyPlus);
        buttonKeyMinus = (Button) findViewById(R.id.expressioneditor_btn_keyMinus);
        buttonKeyTimes = (Button) findViewById(R.id.expressioneditor_btn_keyTimes);
        buttonKeyDivide = (Button) findViewById(R.id.expressioneditor_btn_keyDivided);
        buttonKeyPower = (Button) findViewById(R.id.expressioneditor_btn_keyPower);
        buttonKey1 = (Button) findViewById(R.id.expressioneditor_btn_key1);
        buttonKey2 = (Button) findViewById(R.id.expressioneditor_btn_key2);
        buttonKey3 = (Button) findViewById(R.id.expressioneditor_btn_key3);
        buttonKey4 = (Button) findViewById(R.id.expressioneditor_btn_key4);
        buttonKey5 = (Button) findViewById(R.id.expressioneditor_btn_key5);
        buttonKey6 = (Button) findViewById(R.id.expressioneditor_btn_key6);
        buttonKey7 = (Button) findViewById(R.id.expressioneditor_btn_key7);
        buttonKey8 = (Button) findViewById(R.id.expressioneditor_btn_key8);
        buttonKey9 = (Button) findViewById(R.id.expressioneditor_btn_key9);
        buttonKey0 = (Button) findViewById(R.id.expressioneditor_btn_key0);
        buttonKeyAbs = (Button) findViewById(R.id.expressioneditor_btn_keyAbs);
        buttonKeySqrt = (Button) findViewById(R.id.expressioneditor_btn_keySqrt);
        buttonKeyCbrt = (Button) findViewById(R.id.expressioneditor_btn_keyCbrt);
        buttonKeySin = (Button) findViewById(R.id.expressioneditor_btn_keySin);
        buttonKeyCos = (Button) findViewById(R.id.expressioneditor_btn_keyCos);
        buttonKeyTan = (Button) findViewById(R.id.expressioneditor_btn_keyTan);
        buttonKeyAsin = (Button) findViewById(R.id.expressioneditor_btn_keyAsin);
        buttonKeyAcos = (Button) findViewById(R.id.expressioneditor_btn_keyAcos);
        buttonKeyAtan = (Button) findViewById(R.id.expressioneditor_btn_keyAtan);
        buttonKeyExp = (Button) findViewById(R.id.expressioneditor_btn_keyExp);
        buttonKeyLog = (Button) findViewById(R.id.expressioneditor_btn_keyLog);
        buttonKeyLn = (Button) findViewById(R.id.expressioneditor_btn_keyLn);
        // Shows the current expression text and places the cursor at its end, so the first key
        // pressed appends rather than inserts at the start.
        editExpression.setText(expression.toString());
        editExpression.setSelection(expression.toString().length());

        // Register all listeners.
        buttonEnter.setOnClickListener(this);
        buttonColor.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);
        buttonKeyOpen.setOnClickListener(this);
        buttonKeyClose.setOnClickListener(this);
        buttonKeyMode.setOnClickListener(this);
        buttonKeyX.setOnClickListener(this);
        buttonKeyDecimal.setOnClickListener(this);
        buttonKeyPlus.setOnClickListener(this);
        buttonKeyMinus.setOnClickListener(this);
        buttonKeyTimes.setOnClickListener(this);
        buttonKeyDivide.setOnClickListener(this);
        buttonKeyPower.setOnClickListener(this);
        buttonKey1.setOnClickListener(this);
        buttonKey2.setOnClickListener(this);
        buttonKey3.setOnClickListener(this);
        buttonKey4.setOnClickListener(this);
        buttonKey5.setOnClickListener(this);
        buttonKey6.setOnClickListener(this);
        buttonKey7.setOnClickListener(this);
        buttonKey8.setOnClickListener(this);
        buttonKey9.setOnClickListener(this);
        buttonKey0.setOnClickListener(this);
        buttonKeyAbs.setOnClickListener(this);
        buttonKeySqrt.setOnClickListener(this);
        buttonKeyCbrt.setOnClickListener(this);
        buttonKeySin.setOnClickListener(this);
        buttonKeyCos.setOnClickListener(this);
        buttonKeyTan.setOnClickListener(this);
        buttonKeyAsin.setOnClickListener(this);
        buttonKeyAcos.setOnClickListener(this);
        buttonKeyAtan.setOnClickListener(this);
        buttonKeyExp.setOnClickListener(this);
        buttonKeyLog.setOnClickListener(this);
        buttonKeyLn.setOnClickListener(this);

        // The colour button's text colour is used as the swatch for the expression's colour;
        // onActivityResult updates it after a new pick.
        buttonColor.setTextColor(expression.getColor());
        // The mode key's label mirrors the stored mode; if the mode is neither radian nor degree,
        // the label is left as the layout defines it.
        if (expression.getMode() == Expression.MODE_RADIAN)
            buttonKeyMode.setText("RAD");
        else if (expression.getMode() == Expression.MODE_DEGREE)
            buttonKeyMode.setText("DEG");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validates only the characters, not the syntax: letters, digits, whitespace, '.', the
            // operators + - * / ^ and parentheses pass, and the first other character (for example
            // the '%' in "2%x") rejects the whole input.
            case R.id.expressioneditor_btn_enter: {
                String s = editExpression.getText().toString();
                boolean valid = true;
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    if (Character.isWhitespace(ch) || Character.isLetter(ch)
                            || Character.isDigit(ch) || ch == '.' || ch == '+'
                            || ch == '-' || ch == '*' || ch == '/' || ch == '^'
                            || ch == '(' || ch == ')') {
                        continue;
                    } else {
                        valid = false;
                        break;
                    }
                }
                // On success the text is handed to expression.set, and the expression is then
                // added at the end of the list (new item) or written back at itemIndex (existing
                // item) before the editor closes.
                if (valid) {
                    expression.set(s);
                    if (itemIndex < 0) {
                        appState.expressions.add(expression);
                    } else {
                        appState.expressions.set(itemIndex, expression);
                    }
                    finish();
                } else {
                    // On failure the editor stays open with the text untouched so it can be
                    // corrected.
                    Toast.makeText(this,
                            getString(R.string.invalid_input),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.expressioneditor_btn_color: {
                // The picker is started for a result; the chosen colour comes back through
                // onActivityResult.
                Intent intentColorPicker = new Intent(ExpressionEditor.this, ColorPicker.class);
                startActivityForResult(intentColorPicker, 0);
                break;
            }
            case R.id.expressioneditor_btn_backspace: {
                backspace();
                break;
            }
            case R.id.expressioneditor_btn_keyOpen: {
                keyStroke("(");
                break;
            }
            case R.id.expressioneditor_btn_key1: {
                keyStroke("1");
                break;
            }
            case R.id.expressioneditor_btn_key2: {
                keyStroke("2");
                break;
            }
            case R.id.expressioneditor_btn_key3: {
                keyStroke("3");
                break;
            }
            case R.id.expressioneditor_btn_keyDecimal: {
                keyStroke(".");
                break;
            }
            case R.id.expressioneditor_btn_key0: {
                keyStroke("0");
                break;
            }
            case R.id.expressioneditor_btn_keyClose: {
                keyStroke(")");
                break;
            }
            case R.id.expressioneditor_btn_key4: {
                keyStroke("4");
                break;
            }
            case R.id.expressioneditor_btn_key5: {
                keyStroke("5");
                break;
            }
            case R.id.expressioneditor_btn_key6: {
                keyStroke("6");
                break;
            }
            case R.id.expressioneditor_btn_keyX: {
                keyStroke("x");
                break;
            }
            case R.id.expressioneditor_btn_keyPlus: {
                keyStroke("+");
                break;
            }
            case R.id.expressioneditor_btn_key7: {
                keyStroke("7");
                break;
            }
            case R.id.expressioneditor_btn_key8: {
                keyStroke("8");
                break;
            }
            case R.id.expressioneditor_btn_key9: {
                keyStroke("9");
                break;
            }
            case R.id.expressioneditor_btn_keyMinus: {
                keyStroke("-");
                break;
            }
            // Toggles between MODE_RADIAN (RAD) and MODE_DEGREE (DEG). Any other mode value
            // leaves both the mode and the label as they are.
            case R.id.expressioneditor_btn_keyMode: {
                if (expression.getMode() == Expression.MODE_RADIAN) {
                    expression.setMode(Expression.MODE_DEGREE);
                    buttonKeyMode.setText("DEG");
                } else if (expression.getMode() == Expression.MODE_DEGREE) {
                    expression.setMode(Expression.MODE_RADIAN);
                    buttonKeyMode.setText("RAD");
                }
                break;
            }
            case R.id.expressioneditor_btn_keyPower: {
                keyStroke("^");
                break;
            }
            case R.id.expressioneditor_btn_keyDivided: {
                keyStroke("/");
                break;
            }
            case R.id.expressioneditor_btn_keyTimes: {
                keyStroke("*");
                break;
            }
            case R.id.expressioneditor_btn_keyAbs: {
                // Function keys insert the name together with its opening parenthesis, leaving the
                // cursor after "(" so the argument can be typed next; the closing parenthesis is
                // entered separately.
                keyStroke("abs(");
                break;
            }
            case R.id.expressioneditor_btn_keySqrt: {
                keyStroke("sqrt(");
                break;
            }
            case R.id.expressioneditor_btn_keyCbrt: {
                keyStroke("cbrt(");
                break;
            }
            case R.id.expressioneditor_btn_keySin: {
                keyStroke("sin(");
                break;
            }
            case R.id.expressioneditor_btn_keyCos: {
                keyStroke("cos(");
                break;
            }
            case R.id.expressioneditor_btn_keyTan: {
                keyStroke("tan(");
                break;
            }
            case R.id.expressioneditor_btn_keyAsin: {
                keyStroke("asin(");
                break;
            }
            case R.id.expressioneditor_btn_keyAcos: {
                keyStroke("acos(");
                break;
            }
            case R.id.expressioneditor_btn_keyAtan: {
                keyStroke("atan(");
                break;
            }
            case R.id.expressioneditor_btn_keyExp: {
                keyStroke("exp(");
                break;
            }
            case R.id.expressioneditor_btn_keyLog: {
                keyStroke("log(");
                break;
            }
            case R.id.expressioneditor_btn_keyLn: {
                keyStroke("ln(");
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 applies the colour, read from the SELECTED_COLOR extra; any other
        // result keeps the current colour.
        if (resultCode == 1) {
            // The colour is stored on the expression immediately, before Enter is pressed.
            expression.setColor(data.getExtras().getInt("SELECTED_COLOR"));
            buttonColor.setTextColor(expression.getColor());
        }
    }
}
