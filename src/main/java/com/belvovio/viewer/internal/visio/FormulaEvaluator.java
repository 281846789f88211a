/*
 * Evaluates shape formula text against a ShapeUpdateContext, either to a number or to display
 * text; the context maps names to values already known for the shape. evaluateNumber and
 * evaluateText first normalise the text through extractFormula, which drops a leading '=', a GUARD
 * wrapper and the unit marker. They then hand it to evaluate or evaluateExpression. Both
 * evaluators try the same routes in order: a value stored under the whole text, a single
 * whole-text function call answered by FunctionsKeeper, or a character scan. The scan splits the
 * text into operand and operator tokens, recursing into parenthesised groups and inline calls. For
 * numbers, applyOperators then folds those tokens by OperatorTable priority.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.lang.ArgumentFormatter;
import com.belvovio.viewer.internal.visio.runtime.lang.NumberFormatter;
import com.belvovio.viewer.internal.visio.runtime.lang.MessageFormatter;
import com.belvovio.viewer.internal.visio.runtime.lang.collections.IndexFinder;
import com.belvovio.viewer.internal.visio.runtime.util.lookup.NameIndex;
import com.belvovio.viewer.internal.pdf.objects3.AngleUtil;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;

import java.util.ArrayList;

/**
 * Reads values from the context but never writes to it, so several formulas can be evaluated in
 * turn against one context.
 */
class FormulaEvaluator {
    private ShapeUpdateContext context;
    private FunctionsKeeper functions;
    private OperatorTable operators;
    /**
     * Section prefixes recognised by lookupUnit: the text before the dot is looked up here, and
     * "Prop" and "User" select the two switch cases.
     */
    private static final NameIndex scopeIndex = new NameIndex("Prop", "User");

    /**
     * The context is held by reference, so values added to it after construction are seen by later
     * evaluations; the function and operator tables belong to this evaluator alone.
     */
    public FormulaEvaluator(ShapeUpdateContext context) throws Exception {
        this.context = context;
        this.functions = new FunctionsKeeper();
        this.operators = new OperatorTable();
    }

    /**
     * Returns defaultValue for an empty formula, for the "No Formula" marker, for any exception
     * from evaluate and for a NaN result, so callers get NaN only when they pass it as the
     * default.
     */
    public double evaluateNumber(Formula formula, double defaultValue) throws Exception {
        double result = Double.NaN;
        // Runs before the try block, so an exception from extractFormula reaches the caller
        // instead of becoming defaultValue.
        String rawFormula = extractFormula(formula);
        if (rawFormula.length() == 0 || "No Formula".equals(rawFormula) || "".equals(rawFormula))
            return defaultValue;

        try {
            result = evaluate(rawFormula);
        } catch (Exception ex) {
            return defaultValue;
        }

        return Double.isNaN(result) ? defaultValue : result;
    }

    /**
     * Mirrors evaluateNumber for text: an empty or "No Formula" formula, or any exception from
     * evaluateExpression, yields an empty string.
     */
    public String evaluateText(Shape shape, Formula formula) throws Exception {
        String result = "";
        String rawFormula = extractFormula(formula);
        if (rawFormula.length() == 0 || "No Formula".equals(rawFormula) || "".equals(rawFormula))
            return result;

        try {
            result = evaluateExpression(shape, rawFormula);
        } catch (Exception ex) {
            return "";
        }

        return result;
    }

    /**
     * Splits str at the dot index i into section and row name and returns the unit of that row's
     * value. For example, "Prop.Len" with i = 4 gives "Prop" and "Len", and the unit of property
     * Len. Integer.MIN_VALUE is returned when the section is not one of the two indexed names or
     * the row is missing.
     */
    private int lookupUnit(Shape shape, String str, int i) {
        int result = Integer.MIN_VALUE;
        String l1 = str.substring(0, 0 + i);
        String l2 = str.substring(i + 1);

        ShapeProperty sp;
        CellRef cs;
        switch (scopeIndex.indexOf(l1)) {
            case 0:
                sp = shape.getProps().getProp(l2);
                if (sp != null)
                    result = sp.getValue().getUfev().getUnit();
                break;
            case 1:
                cs = shape.getUsers().getUser(l2);
                if (cs != null)
                    result = cs.getValue().getUfev().getUnit();
                break;
        }

        return result;
    }

    /**
     * Gives the unit code of a referenced cell, or Integer.MIN_VALUE when there is no dot or the
     * reference cannot be followed. A name before '!' must match a shape on this shape's page
     * before any lookup happens.
     */
    private int resolveReference(Shape shape, String str) {
        int result = Integer.MIN_VALUE;
        int idx = str.indexOf("!");
        int dot = str.indexOf(".");

        if (idx != -1) {
            String l1 = str.substring(0, 0 + idx);
            Shape s2 = null;
            // A shape without a page cannot resolve a cross-shape reference, so the result stays
            // Integer.MIN_VALUE.
            if (shape.getPage() != null) {
                s2 = shape.getPage().getShapes().getShape(l1);
                if (dot != -1 && s2 != null)
                    result = lookupUnit(shape, str, dot);
            }
        } else if ((dot != -1)) {
            result = lookupUnit(shape, str, dot);
        }

        return result;
    }

    // Evaluates a formula to text
    private String evaluateExpression(Shape shape, String expr) throws Exception {
        // Routes, in order: a context value stored under the whole text, a context lookup for text
        // starting with '-', a whole-text function call, and otherwise a character scan for inline
        // calls and joined text.
        String result = "";

        if (context.hasValue(expr)) {
            Object val = context.getValues().get(expr);
            if (val instanceof Integer) {
                // Integer context values stand for booleans here: 2 becomes "True" and any other
                // integer becomes "False".
                result = (((Integer) val) == 2 ? "True" : "False");
            } else if (val instanceof Double || val instanceof Long || val instanceof Integer) {
                result = PdfHelper.doubleToString((Double) val);
            } else {
                result = (String) val;
            }
        } else if (expr.startsWith("-") && context.hasValue(MessageFormatter.trimStartChars(expr, new char[]{}))) {
            Object val = context.getValues().get(MessageFormatter.trimStartChars(expr, new char[]{}));
            if (val instanceof String) {
                result = (String) val;
            } else {
                result = PdfHelper.doubleToString((Double) val);
            }
        } else {

            // fstr is the known function name for the text; its length is zero when there is none,
            // which is what the scan below tests.
            String fstr = functions.getKnownFunction(expr);
            if (isFunctionCall(expr)) {

                int valueIndex = Integer.MIN_VALUE;
                String fargs = stripFunctionName(expr, fstr);
                String[] splitArgs = MessageFormatter.split(fargs, ',');
                // FORMAT gets exactly three arguments: the reference before the first comma, the
                // format text after it with quotes trimmed, and the name of the referenced cell's
                // unit. For example, FORMAT(Prop.Len,"0.00") gives "Prop.Len", 0.00 and the unit
                // name of Prop.Len. Without a comma all three entries stay null.
                if ("FORMAT".equals(fstr)) {
                    splitArgs = new String[3];
                    int idx = fargs.indexOf(',');
                    if (idx != -1) {
                        splitArgs[0] = fargs.substring(0, 0 + idx);
                        valueIndex = resolveReference(shape, splitArgs[0]);
                        splitArgs[1] = MessageFormatter.trimChar(fargs.substring(idx + 1), '"');
                        splitArgs[2] = UnitNames.getName(valueIndex);
                    }
                }

                // rejoin arguments that were split at commas inside nested parentheses
                if (expr.indexOf('(') != -1) {
                    splitArgs = splitArguments(expr, splitArgs);
                }

                // Arguments reach calculateString as text: context values are converted, and any
                // other argument only has its surrounding quotes trimmed.
                String[] operands = resolveValues(splitArgs);
                result = functions.calculateString(fstr, operands);

            } else {
                // Receives operand tokens, operator tokens and numeric results of bracketed
                // groups, in source order.
                ArrayList stack = new ArrayList();

                // collects the current token of the expression
                StringBuilder lexicon = new StringBuilder();

                // A character counts as an operator token only when the character before it is not
                // an operator, '(' or 'E'. This keeps signs and exponents inside numbers such as
                // "-2" and "1E-3".
                for (int i = 0; i < expr.length(); i++) {
                    if (expr.charAt(i) == '(') {
                        // A bracketed group is evaluated numerically by evaluate, and the loop
                        // resumes after its matching ')'. For "(A+B)*C", i = 0 and closingPos = 4,
                        // so the group is "A+B".
                        int closingPos = findClosingParen(expr, i);
                        String subformula = expr.substring(i + 1, i + 1 + (closingPos - i - 1));
                        i = closingPos;
                        IndexFinder.add(stack, evaluate(subformula));
                    } else if (i > 0 && operators.isOperator(Character.toString(expr.charAt(i)))
                            && !operators.isOperator(Character.toString(expr.charAt(i - 1)))
                            && expr.charAt(i - 1) != '(' && expr.charAt(i - 1) != 'E') {

                        if (lexicon.length() > 0)
                            IndexFinder.add(stack, ArgumentFormatter.asString(lexicon));

                        IndexFinder.add(stack, Character.toString(expr.charAt(i)));
                        lexicon.delete(0, 0 + lexicon.length());
                    } else {
                        lexicon.append(expr.charAt(i));
                    }

                    // After every character the token built so far is checked against the known
                    // function names. Once it names one, the call is taken whole up to the ')'
                    // matching the '(' at i + 1. For "MAX(A,B)", the token is "MAX" at i = 2 and
                    // closingPos = 7, so the arguments become "A,B".
                    fstr = functions.getKnownFunction(ArgumentFormatter.asString(lexicon));
                    if (fstr.length() > 0) {
                        int closingPos = findClosingParen(expr, i + 1);
                        String fargs = stripFunctionName(fstr + expr.substring(i + 1, i + 1 + (closingPos - i)), fstr);
                        String[] splitArgs = MessageFormatter.split(fargs, ',');

                        // rejoin arguments that were split at commas inside nested parentheses
                        if (fargs.indexOf('(') != -1) {
                            splitArgs = splitArguments(fargs, splitArgs);
                        }

                        String[] operands = resolveArguments(splitArgs);

                        i = closingPos;

                        // three-argument form: the first argument selects the second or the third
                        if ("".equals(fstr) && operands.length == 3) {
                            if (PdfHelper.parseInvariantDouble(operands[0]) >= 1)
                                result = operands[1]; // true
                            else
                                result = operands[2]; // false

                        } else {
                            // Returns at once, so any text after the first inline call does not
                            // appear in the result.
                            return functions.calculateString(fstr, operands);
                        }
                    }
                }

                // Leftover token handling: ".Value" suffixes are dropped. Only text containing the
                // &" join has its pieces, resolved by resolveArguments, appended in order to
                // result.
                if (lexicon.length() > 0) {
                    String tmp = MessageFormatter.replace(ArgumentFormatter.asString(lexicon), ".Value", "");

                    int h = tmp.indexOf("\"&");

                    if (tmp.lastIndexOf("&\"") != -1) {
                        for (String val : resolveArguments(MessageFormatter.trimChars(tmp, new char[]{}))) {
                            result += val;
                        }
                    }

                    IndexFinder.add(stack, ArgumentFormatter.asString(lexicon));
                }
            }
        }

        return result;
    }

    // Parses a space-separated length value made of a number and unit parts
    public static double parseLength(String str) {
        double length = 0.0;

        String[] parts = MessageFormatter.split(str, ' ');
        if (parts.length == 4) {
            if ("".equals(parts[1]) && "".equals(parts[3])) {
                length = PdfHelper.parseInvariantDouble(parts[0]) * 12 + PdfHelper.parseInvariantDouble(parts[2]);
            }

        } else if (parts.length == 2) {
            if ("".equals(parts[1])) {
                length = PdfHelper.parseInvariantDouble(parts[0]) * 12;
            } else if ("".equals(parts[1])) {
                length = PdfHelper.parseInvariantDouble(parts[0]);
            } else if ("".equals(parts[1])) {
                length = PdfHelper.parseInvariantDouble(parts[0]) / 72;
            }
        }
        return length;
    }

    // Reads the formula text, strips GUARD and handles the formula's measurement unit
    private String extractFormula(Formula f) {
        // A leading '=' is removed, and the formula's unit code is turned into text so it can be
        // searched for in the formula.
        String value = MessageFormatter.trimStartChar(f.getText(), '=');
        String measurementUnit = ArgumentFormatter.asString(Integer.valueOf(f.getUnit()));

        // A GUARD call at the start is unwrapped, and any later GUARD name is cut out by its five
        // characters. For example, "GUARD(Width*2)" becomes "Width*2" and "1+GUARD(2)" becomes
        // "1+(2)".
        String result = stripFunctionName(value, "GUARD");
        int idIndex = result.indexOf("GUARD");
        if (idIndex != -1) {
            result = result.substring(0, 0 + idIndex) + result.substring(idIndex + 5);
        }

        // no measurement unit is used when a number precedes the identifier
        int identifierIndex = result.indexOf("");
        if (identifierIndex > 0 && PdfHelper.isValidNumber(result.substring(identifierIndex - 1, identifierIndex - 1 + 1)))
            measurementUnit = "";

        // When the unit text appears in the formula, MM values are converted, text-type formulas
        // are returned with the unit kept, and every other unit has its first occurrence removed.
        if (PdfHelper.containsString(result, measurementUnit, false)) {
            if ("MM".equals(measurementUnit)) {
                // The text before the unit must parse as a number; it is converted with
                // AngleUtil.convertLength and the rest of the formula is appended after it.
                String tail = result.substring(0, 0 + result.indexOf(measurementUnit));
                String suffix = result.substring(result.indexOf(measurementUnit) + measurementUnit.length());

                double[] doubleVar = new double[]{0.0D};
                boolean value2 = PdfHelper.tryParseDouble(tail, doubleVar);
                double parsed = doubleVar[0];
                if (value2) {
                    result = NumberFormatter.format(AngleUtil.convertLength(parsed)) + suffix;
                } else {
                    return MessageFormatter.replace(result, "", "&");
                }
            } else if ((result.toUpperCase().indexOf("MIN") != -1 && "".equals(measurementUnit.toUpperCase())) || "STR".equals(measurementUnit.toUpperCase())) {
                // text formulas are returned without removing the unit
                return MessageFormatter.replace(result, "", "&");
            } else {
                result = MessageFormatter.remove(result, result.indexOf(measurementUnit), measurementUnit.length());
            }
        }

        return MessageFormatter.replace(result, "", "&");
    }

    /**
     * Leaves the formula unchanged unless it starts with fnName; otherwise the name is removed and
     * the parentheses that follow are unwrapped.
     */
    private String stripFunctionName(String formula, String fnName) {
        if (formula.startsWith(fnName)) {
            formula = stripOuterParentheses(MessageFormatter.remove(formula, 0, fnName.length()));
        }
        return formula;
    }

    private String stripOuterParentheses(String formula) {
        // removes the parentheses around the leading group, e.g. "(...)" after GUARD, keeping the rest
        int idx = 0;
        int end = 0;
        String result = "";
        if (formula.startsWith("(") && formula.endsWith(")")) {
            for (int i = 0; i < formula.length(); i++) {
                char c = formula.charAt(i);
                if (c == '(') {
                    idx++;
                } else if (c == ')') {
                    idx--;
                }

                if (idx == 0) {
                    result = formula.substring(1, 1 + (i - 1));
                    end = i;
                    break;
                }
            }
        }
        return result + formula.substring(end + 1);
    }

    private boolean isFunctionCall(String str) {
        // Exp like "AVG(Width, Height)"
        if (functions.getKnownFunction(str).length() > 0 && str.indexOf(')') == str.length() - 1)
            return true;
        return false;
    }

    /**
     * Tracks nesting depth from startPos and returns the index where it drops back to zero; 0 is
     * returned when no balancing ')' exists. For example, findClosingParen("(A+(B))*C", 0) returns
     * 6. startPos is expected to point at a '('.
     */
    static int findClosingParen(String formula, int startPos) {
        int idx = 0;
        for (int i = startPos; i < formula.length(); i++) {
            if (formula.charAt(i) == '(') {
                idx++;
            }
            if (formula.charAt(i) == ')') {
                idx--;
            }

            if (idx == 0) {
                return i;
            }
        }
        return 0;
    }

    // evaluate numeric expressions for shape's properties
    // Example Expressions: "Sum(Height,Width,0)", "ATAN2(Height,Width)","Height*1.2"
    public double evaluate(String str) throws Exception {
        double result = 0;

        double n = Double.NaN;
        double[] doubleVar = new double[]{0.0D};
        // A plain numeric literal is returned as is, before any name lookup.
        boolean value = PdfHelper.tryParseDouble(str, doubleVar);
        n = doubleVar[0];

        if (value)
            return n;

        if (context.hasValue(str)) {
            // The stored value is cast to Double, so this route expects a Double under that name;
            // a failed cast surfaces as an exception, which evaluateNumber turns into its default.
            return (Double) context.getValues().get(str);
        } else if (str.startsWith("-") && context.hasValue(MessageFormatter.trimStartChars(str, new char[]{}))) {
            return (-(Double) context.getValues().get((MessageFormatter.trimStartChars(str, new char[]{}))));
        } else {

            String fStr = functions.getKnownFunction(str);
            if (isFunctionCall(str)) {

                String fStrArgs = stripFunctionName(str, fStr);
                String[] splitArgs = MessageFormatter.split(fStrArgs, ',');

                // rejoin arguments that were split at commas inside nested parentheses
                if (str.indexOf('(') != -1) {
                    splitArgs = splitArguments(str, splitArgs);
                }

                // LOOKUP and STRSAME take text arguments via resolveValues. Every other function
                // gets numbers from toNumbers, which recurses into evaluate for arguments that are
                // neither literals nor context names.
                if ("LOOKUP".equals(fStr) || "STRSAME".equals(fStr)) {
                    // string args are expected
                    String[] operands = resolveValues(splitArgs);

                    result = functions.calculate(fStr, operands);
                } else {
                    // doubles are expected
                    double[] operands = toNumbers(splitArgs);

                    for (double op : operands) {
                        if (Double.isNaN(op) && !"".equals(fStr)) {
                            // an operand that is not a number makes the result undefined
                            return Double.NaN;
                        }
                    }

                    result = functions.calculate(fStr, operands);
                }

            } else {
                ArrayList stack = new ArrayList();
                StringBuilder lexicon = new StringBuilder();

                // Tokenises and evaluates inline calls as they are met. If '*' and '-' are
                // operators, "Width*-2" becomes ["Width", "*", "-2"], because the '-' follows an
                // operator and so stays in the number token.
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) == '(') {
                        int closingPos = findClosingParen(str, i);
                        String subformula = str.substring(i + 1, i + 1 + (closingPos - i - 1));
                        i = closingPos;
                        IndexFinder.add(stack, evaluate(subformula));
                    } else if (i > 0 && operators.isOperator(Character.toString(str.charAt(i)))
                            && !operators.isOperator(Character.toString(str.charAt(i - 1)))
                            && str.charAt(i - 1) != '(' && str.charAt(i - 1) != 'E') {

                        if (lexicon.length() > 0)
                            IndexFinder.add(stack, ArgumentFormatter.asString(lexicon));

                        IndexFinder.add(stack, Character.toString(str.charAt(i)));
                        lexicon.delete(0, 0 + lexicon.length());
                    } else {
                        lexicon.append(str.charAt(i));
                    }

                    fStr = functions.getKnownFunction(ArgumentFormatter.asString(lexicon));

                    if (fStr.length() > 0) {
                        // Example "Max(x,y)*2"
                        int closingPos = findClosingParen(str, i + 1);
                        String fStrArgs = stripFunctionName(fStr + str.substring(i + 1, i + 1 + (closingPos - i)), fStr);
                        String[] splitArgs = MessageFormatter.split(fStrArgs, ',');

                        // rejoin arguments that were split at commas inside nested parentheses
                        if (fStrArgs.indexOf('(') != -1) {
                            splitArgs = splitArguments(fStrArgs, splitArgs);
                        }

                        // Only LOOKUP takes text arguments in this inline form; the call's numeric
                        // result is pushed onto the stack in place of the call text.
                        if ("LOOKUP".equals(fStr)) {
                            // these functions require string parameters
                            String[] operands = resolveValues(splitArgs);
                            i = closingPos;
                            IndexFinder.add(stack, functions.calculate(fStr, operands));
                        } else {
                            double[] operands = toNumbers(splitArgs);

                            // Jumping to the closing ')' makes the loop continue after the call,
                            // and clearing the token keeps the function name from being pushed as
                            // an operand.
                            i = closingPos;
                            IndexFinder.add(stack, functions.calculate(fStr, operands));
                        }

                        lexicon.delete(0, 0 + lexicon.length());
                    }
                }

                if (lexicon.length() > 0)
                    // adds the remaining non-operator part
                    IndexFinder.add(stack, ArgumentFormatter.asString(lexicon));


                // The tokens are reduced to one number by operator priority.
                result = applyOperators(stack);
            }

        }

        return result;
    }

    // pieces split at commas inside parentheses are joined back into one argument
    private String[] splitArguments(String str, String[] parts) {

        // Glues pieces back together while the running paren depth is non-zero, re-inserting the
        // comma removed by the split. For example, ["MAX(A", "B)", "C"] becomes ["MAX(A,B)", "C"].
        // The str parameter is not read, and a trailing piece whose depth never returns to zero is
        // not added.
        int idx = 0;
        String lastline = "";
        ArrayList list = new ArrayList();
        for (int i = 0; i < parts.length; i++) {
            idx += countParenDepth(parts[i]);
            if (idx == 0) {
                IndexFinder.add(list, lastline + parts[i]);
                lastline = "";
            } else {
                lastline += parts[i] + ',';
            }
        }

        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = (String) list.get(i);
        }

        return result;
    }

    /**
     * Net count of '(' minus ')' in str, so "a(b" gives 1 and "b)" gives -1; splitArguments sums
     * these over consecutive pieces.
     */
    private int countParenDepth(String str) {
        int idx = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '(') {
                idx++;
            } else if (str.charAt(i) == ')') {
                idx--;
            }
        }

        return idx;
    }

    // resolves function arguments to strings, including ".Value" references and inline function calls
    private String[] resolveArguments(String[] splitArgs) throws Exception {
        // Each argument is tried in turn: the exact name in the context, the name plus ".Value",
        // an inline function call, the name with ".Value" removed, and finally the text with all
        // double quotes removed. Integer context values become "1" for 2 and "0" otherwise.
        String[] operands = new String[splitArgs.length];
        for (int i = 0; i < splitArgs.length; i++) {
            if (context.hasValue(splitArgs[i])) {
                Object val = context.getValues().get(splitArgs[i]);
                if (val instanceof Integer) {
                    operands[i] = (((Integer) val) == 2 ? "1" : "0"); // boolean changeover
                } else if (val instanceof Double || val instanceof Long || val instanceof Integer) {
                    operands[i] = PdfHelper.doubleToString((Double) val);
                } else {
                    operands[i] = (String) val;
                }
            } else if (context.hasValue(splitArgs[i] + ".Value")) {
                Object val = context.getValues().get(splitArgs[i] + ".Value");
                if (val instanceof Integer) {
                    operands[i] = (((Integer) val) == 2 ? "1" : "0"); // boolean changeover
                } else if (val instanceof Double || val instanceof Long || val instanceof Integer) {
                    operands[i] = PdfHelper.doubleToString((Double) val);
                } else {
                    operands[i] = (String) val;
                }
            } else if (isFunctionCall(splitArgs[i])) {
                // call to an inline function; ".Value" is cut off first
                String tmp = MessageFormatter.replace(splitArgs[i], ".Value", "");

                String fstr= functions.getKnownFunction(tmp);
                String fargs = stripFunctionName(tmp, fstr);

                // The inline call's arguments are split at every comma without regard to nesting,
                // and only those found in the context are replaced by their values.
                String[] sargs = MessageFormatter.split(fargs, ',');
                for (int j = 0; j < sargs.length; j++) {
                    if (context.hasValue(sargs[j])) {
                        Object val = context.getValues().get(sargs[j]);
                        if (val instanceof Integer) {
                            sargs[j] = (((Integer) val) == 2 ? "1" : "0"); // boolean changeover
                        } else if (val instanceof Double || val instanceof Long || val instanceof Integer) {
                            sargs[j] = PdfHelper.doubleToString((Double) val);
                        } else {
                            sargs[j] = (String) val;
                        }
                    }
                }

                // The numeric result of FunctionsKeeper.refresh is stored back as text so all
                // operands share one type.
                operands[i] = PdfHelper.doubleToString(functions.refresh(fstr, sargs));
            } else if (splitArgs[i].indexOf(".Value") != -1) {
                String arg = MessageFormatter.replace(splitArgs[i], ".Value", "");
                if (context.hasValue(arg)) {
                    Object val = context.getValues().get(arg);
                    if (val instanceof Integer) {
                        operands[i] = (((Integer) val) == 2 ? "1" : "0"); // boolean changeover
                    } else if (val instanceof Double || val instanceof Long || val instanceof Integer) {
                        operands[i] = PdfHelper.doubleToString((Double) val);
                    } else {
                        operands[i] = (String) val;
                    }
                } else {
                    // cannot be evaluated, kept as is
                    operands[i] = splitArgs[i];
                }
            } else {
                operands[i] = MessageFormatter.replace(splitArgs[i], "\"", "");
            }
        }

        return operands;
    }

    // obtain local, shape-related, string arguments used when passing recipes to functions
    private String[] resolveValues(String[] splitArgs) {
        // A context hit is turned into text, with Integer 2 as "1" and other integers as "0". Any
        // other argument only has its surrounding double quotes trimmed, so "\"abc\"" becomes abc.
        String[] operands = new String[splitArgs.length];
        for (int i = 0; i < splitArgs.length; i++) {
            if (context.hasValue(splitArgs[i])) {
                Object val = context.getValues().get(splitArgs[i]);
                if (val instanceof Integer) {
                    operands[i] = (((Integer) val) == 2 ? "1" : "0");
                } else if (val instanceof Double || val instanceof Long || val instanceof Integer) {
                    operands[i] = PdfHelper.doubleToString((Double) val);
                } else {
                    operands[i] = (String) val;
                }
            } else {
                operands[i] = MessageFormatter.trimChar(splitArgs[i], '"');
            }
        }

        return operands;
    }

    // obtain local, shape-related, numeric arguments used when passing recipes to functions
    private double[] toNumbers(String[] splitArgs) throws Exception {
        // Each argument is a parsed literal, a context value (Integer 2 as 1 and other integers as
        // 0, anything else cast to Double) or, failing both, the result of a recursive evaluate.
        // So an argument like "Width*2" is computed in full.
        double[] result = new double[splitArgs.length];
        for (int i = 0; i < splitArgs.length; i++) {
            double num = 0;
            double[] doubleVar = new double[]{0.0D};
            boolean value = PdfHelper.tryParseDouble(splitArgs[i], doubleVar);
            num = doubleVar[0];
            if (value) {
                result[i] = num;
            } else if (context.hasValue(splitArgs[i])) {
                if (context.getValues().get(splitArgs[i]) instanceof Integer)
                    result[i] = ((Integer) context.getValues().get(splitArgs[i])) == 2 ? 1 : 0;
                else
                    result[i] = (Double) context.getValues().get(splitArgs[i]);
            } else {
                result[i] = evaluate(splitArgs[i]);
            }
        }

        return result;
    }

    // should be able to handle case [A, '+', B, '+', C, '+', D]
    private double applyOperators(ArrayList stack) throws Exception {
        // A single token is converted directly. Lists of at least three tokens that pass
        // PdfHelper.isLowBitSet are folded as operand-operator-operand chains.
        if (stack.size() == 1) {
            return operandValue(stack, 0);
        } else if (stack.size() >= 3 && PdfHelper.isLowBitSet(stack.size())) {

            // operators are applied in order of priority until a single value remains
            while (stack.size() > 1) {
                // Each pass applies operators that hold the highest remaining priority, left to
                // right. If '*' ranks above '+', [2, "+", 3, "*", 4] becomes [2, "+", 12.0] and
                // then [14.0].
                for (int i = 0; i < stack.size(); i++) {

                    int logicalPriority = operators.getHighestPriority(stack.toArray());

                    if (operators.isOperator(ArgumentFormatter.asString(stack.get(i))) && operators.getPriority(ArgumentFormatter.asString(stack.get(i))) == logicalPriority) {

                        double op1Value = operandValue(stack, i - 1);
                        if (Double.isNaN(op1Value) || op1Value == -Double.MAX_VALUE) return Double.NaN;

                        double op2Value = operandValue(stack, i + 1);
                        if (Double.isNaN(op2Value) || op1Value == -Double.MAX_VALUE) return Double.NaN;

                        double x = operators.apply(ArgumentFormatter.asString(stack.get(i)), op1Value, op2Value);
                        if (Double.isInfinite(x)) {
                            return Double.NaN;
                        }
                        // The result is inserted after the right operand, and then three removals
                        // at i - 1 take out the left operand, the operator and the right operand.
                        // This leaves the result where the left operand stood: [a, op, b] at i = 1
                        // becomes [x].
                        stack.add(i + 2, x);
                        stack.remove(i - 1); // remove operands
                        stack.remove(i - 1);
                        stack.remove(i - 1);
                    } else {
                        // otherwise it's not possible to calculate expression
                        if (stack.get(i) instanceof Double && Double.isNaN(((Double) stack.get(i)))) {
                            return Double.NaN;
                        }
                    }
                }
            }

            // After folding, the one remaining element is the result and is read as a Double.
            return (Double) stack.get(0);
        } else if (stack.size() == 2 && "SETATREF".equals((String) stack.get(1))) {
            // handling special functions logic in order to convert their results to double
            return (Double) stack.get(0);
        } else if (stack.size() == 2 && "-".equals((String) stack.get(1))) {
            return -(Double) stack.get(0);
        } else {
            return Double.NaN;
        }
    }

    private double operandValue(ArrayList stack, int operand) {
        double result = 0;
        // A context value found under the token text is taken as a Double; otherwise the token
        // text itself is interpreted.
        if (context.hasValue(ArgumentFormatter.asString(stack.get(operand)))) {
            result = (Double) context.getValues().get(ArgumentFormatter.asString(stack.get(operand)));
        } else {
            String value = ArgumentFormatter.asString(stack.get(operand));

            // A millimetre suffix is divided by 25.4, the number of millimetres in an inch, so
            // "50.8MM" gives 2.0.
            if (value.toUpperCase().indexOf("MM") != -1) {
                value = value.substring(0, 0 + value.toUpperCase().indexOf("MM"));

                double[] doubleVar = new double[]{0.0D};
                boolean value2 = PdfHelper.tryParseDouble(value, doubleVar);
                double parsed = doubleVar[0];

                return parsed / 25.4;
            } else if (value.toUpperCase().indexOf("") != -1) {
                value = value.substring(0, 0 + value.toUpperCase().indexOf(""));

                double[] doubleVar = new double[]{0.0D};
                boolean value2 = PdfHelper.tryParseDouble(value, doubleVar);
                double parsed = doubleVar[0];

                return parsed;
            } else if (value.toUpperCase().indexOf("") != -1) {
                value = value.substring(0, 0 + value.toUpperCase().indexOf(""));

                double[] doubleVar = new double[]{0.0D};
                boolean value2 = PdfHelper.tryParseDouble(value, doubleVar);
                double parsed = doubleVar[0];

                return AngleUtil.convertAngle(parsed);
            } else if ("TRUE".equals(value.toUpperCase())) {
                return 1;
            } else if ("FALSE".equals(value.toUpperCase())) {
                return 0;
            } else {
                double[] doubleVar = new double[]{0.0D};
                boolean value2 = PdfHelper.tryParseDouble(value, doubleVar);
                result = doubleVar[0];
            }
        }

        return result;
    }
}
