/*
 * Holds one data-validation rule, read as named attributes plus a formula string, and transfers it
 * to a DataValidation2. applyTo copies the flags, ranges and text, and maps the error style name
 * through the shared keyword index. parseFormula then turns the formula's function name into a
 * validation type, operator and formula arguments with ValidationParser. List rules go through
 * parseReference, which rewrites a bracketed sheet.range reference or a quoted list into formula
 * text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.StringUtils;
import com.belvovio.viewer.internal.shapes.system.text.keywords.KeywordIndex;

class DataValidationRule {

    String sourceRange;
    String formula;
    String note;
    boolean inCellDropdown;
    String errorTitle;
    String inputTitle;
    boolean showInputMessage;
    String inputMessage;
    String errorMessage;
    boolean showErrorAlert;
    String errorStyleName;

    IntervalList ranges = new IntervalList(4);
    String text;

    DataValidationRule() {
        inCellDropdown = true;
    }

    /**
     * Compares the formula, titles, messages, flags and error style; sourceRange, note, ranges and
     * text play no part.
     */
    boolean isEqualTo(DataValidationRule b) {
        return StringUtils.equal(formula, b.formula) && inCellDropdown == b.inCellDropdown && StringUtils.equal(errorTitle, b.errorTitle)
                && StringUtils.equal(inputTitle, b.inputTitle) && showInputMessage == b.showInputMessage
                && StringUtils.equal(inputMessage, b.inputMessage) && StringUtils.equal(errorMessage, b.errorMessage)
                && showErrorAlert == b.showErrorAlert && StringUtils.equal(errorStyleName, b.errorStyleName);
    }

    void applyTo(DataValidation2 validation, RunList2 runList) {
        // The validation receives this rule's IntervalList reference itself, so both objects share
        // it.
        validation.ranges = ranges;
        validation.setInCellDropdown(inCellDropdown);
        validation.setShowInputMessage(showInputMessage);
        validation.text = this.text;
        // Titles are copied only when the input message is shown, and both messages only when the
        // error alert is shown.
        if (showInputMessage) {
            validation.setErrorTitle(errorTitle);
            validation.setInputTitle(inputTitle);
        }

        validation.setShowErrorAlert(showErrorAlert);
        if (showErrorAlert) {
            validation.setInputMessage(inputMessage);
            validation.setErrorMessage(errorMessage);
            // stop maps to 1, warning to 2, and information or any other name to 0.
            switch (ruleKeywords.lookup(errorStyleName)) {
                case 0: // stop
                    validation.setErrorStyle(1);
                    break;
                case 1: // warning
                    validation.setErrorStyle(2);
                    break;
                case 2: // information
                    validation.setErrorStyle(0);
                    break;
                default:
                    validation.setErrorStyle(0);
                    break;
            }
        }
        parseFormula(validation, runList);
    }

    private void parseFormula(DataValidation2 o, RunList2 runList) {
        if (StringUtils.isEmpty(formula)) {
            o.setType(0);
            return;
        }
        // Without an opening parenthesis there is no call to parse, so the type is 0, as for an
        // empty formula.
        int p = formula.indexOf('(');
        if (p == -1) {
            o.setType(0);
            return;
        }
        String oldPrefix = null;
        if (formula.startsWith("of:")) {
            oldPrefix = "of:";
        } else if (formula.startsWith("oooc:")) {
            oldPrefix = "oooc:";
        }

        // funcName is the text between an optional of: or oooc: prefix and the first '(':
        // of:cell-content-is-date() and ... gives cell-content-is-date.
        String funcName = oldPrefix != null ? formula.substring(oldPrefix.length(), (oldPrefix.length()) + (p - oldPrefix.length())) : formula.substring(0, 0 + p);

        String tmp = formula;

        String[] args = new String[2];

        // The plain type cases keep only the condition after "and " in tmp, which then goes to
        // parseOperator. The between, list and formula cases set their formulas and return.
        // Indices 0 to 2 and unknown names send the whole formula to parseOperator.
        switch (ruleKeywords.lookup(funcName)) {
            case 3: // cell-content-is-time
                o.setType(5);
                tmp = extractTail();
                break;
            case 4: // cell-content-is-date
                o.setType(4);
                tmp = extractTail();
                break;
            case 5: // cell-content-is-whole-number
                o.setType(1);
                tmp = extractTail();
                break;
            case 6: // cell-content-is-decimal-number
                o.setType(2);
                tmp = extractTail();
                break;
            case 7: // cell-content-text-length
                o.setType(6);
                // Takes what follows the first ')'; cell-content-text-length()>5 gives >5.
                int k = formula.indexOf(')');
                tmp = formula.substring(k + 1).trim();
                break;
            case 8: // cell-content-text-length-is-between
            case 9: // cell-content-text-length-is-not-between
                ValidationParser.splitBetween(tmp, p, args);
                o.setType(6);
                o.setOperator("cell-content-text-length-is-between".equals(funcName) ? 0 : 7);
                o.setFormulas(args[0], args[1], runList.document.formulaContext);
                return;
            case 10: // cell-content-is-in-list
                o.setType(3);
                parseReference(o, p, runList);
                return;
            case 11:// is-true-formula
                // Takes the text between the first '(' and the last character, assumed to be ')'.
                // For is-true-formula(A1>0), p is 15 and the length is 21, so j is 4 and the
                // formula becomes =A1>0.
                int j = formula.length() - p - 2;
                String rawFormula1 = formula.substring(p + 1, (p + 1) + (j));
                o.setType(7);
                o.setFormulas("=" + rawFormula1, null, runList.document.formulaContext);
                return;
        }
        o.setOperator(ValidationParser.parseOperator(tmp, args));
        o.setFormulas(args[0], args[1], runList.document.formulaContext);
    }

    private void parseReference(DataValidation2 o, int p, RunList2 runList) {
        // [$Sheet2.A1:.A5] loses its brackets and '$' and has ':.' collapsed, giving =A1:A5 on the
        // validation's own sheet and ='Sheet2'!A1:A5 otherwise. A bracketed value with no dot is
        // passed on unchanged, without '='.
        int j = formula.length() - p - 2;
        String tmp = formula.substring(p + 1, (p + 1) + (j)).trim();
        if (tmp.startsWith("[")) {
            tmp = tmp.substring(1, 1 + (tmp.length() - 2));
            int k = tmp.indexOf(".");
            if (k != -1) {
                String sheetName = tmp.charAt(0) == '$' ? tmp.substring(1, 1 + (k - 1)) : tmp.substring(0, 0 + k);
                String addr = StringUtils.replace(tmp.substring(k + 1), ":.", ":");
                String result;
                if (StringUtils.equal(sheetName, o.collection.getSheet().getName())) {
                    result = "=" + addr;
                } else {
                    result = "='" + sheetName + "'!" + addr;
                }
                o.setFormulas(result, null, runList.document.formulaContext);
            } else {
                o.setFormulas(tmp, null, runList.document.formulaContext);
            }
        } else {
            // Each quote-semicolon-quote separator becomes a comma, so "a";"b" becomes "a,b".
            tmp = StringUtils.replace(tmp, "\";\"", ",");
            o.setFormulas("=" + tmp, null, runList.document.formulaContext);
        }
    }

    private String extractTail() {
        // If "and " is absent, indexOf gives -1 and the result is the formula from index 3 onward.
        int m = formula.indexOf("and ");
        return formula.substring(m + 4).trim();
    }

    private static final KeywordIndex ruleKeywords = new KeywordIndex(
            "stop", // 0
            "warning", // 1
            "information", // 2
            "cell-content-is-time", // 3
            "cell-content-is-date", // 4
            "cell-content-is-whole-number", // 5
            "cell-content-is-decimal-number", // 6
            "cell-content-text-length", // 7
            "cell-content-text-length-is-between", // 8
            "cell-content-text-length-is-not-between", // 9
            "cell-content-is-in-list", // 10
            "is-true-formula"); //11
}
