/*
 * Parses a criteria value into a comparison operator code and the operand to compare against. A
 * String with a leading <, <=, <>, =, > or >= sets the operator and loses that prefix. The
 * remainder is then resolved through ValueResolver: dates become formatted text, and width 4
 * results replace the text. getCriteriaType maps the stored operator code onto a second code set.
 */
package com.belvovio.viewer.internal.shapes;

class CriteriaValue {
    /**
     * Codes set by parse: 9 for <, 10 for <=, 11 for = or no operator, 12 for >=, 13 for >, 14 for
     * <>.
     */
    byte operator;
    Object rawValue;
    Object comparisonValue;

    /**
     * Example: ">=5" stores operator 12, which maps to 5 here; an unrecognised code falls back to
     * 2, the same result as 11.
     */
    int getCriteriaType() {
        switch(this.operator) {
            case 9:
                return 1;
            case 10:
                return 0;
            case 11:
                return 2;
            case 12:
                return 5;
            case 13:
                return 3;
            case 14:
                return 4;
            default:
                return 2;
        }
    }

    CriteriaValue(Object value, FormatContext2 context) {
        this.parse(value, context);
    }

    private void parse(Object value, FormatContext2 context) {
        // Non-String values and the empty string keep operator 11, with both fields holding the
        // value itself.
        this.operator = 11;
        this.rawValue = value;
        this.comparisonValue = value;
        if (value != null && value instanceof String) {
            String text = (String)value;
            if (text.length() <= 0) {
                return;
            }

            // leading comparison operator
            switch(text.charAt(0)) {
                case '<':
                    // A second character other than = or > leaves the plain < operator, so "<5"
                    // loses one character while "<=5" and "<>5" lose two.
                    if (text.length() > 1) {
                        switch(text.charAt(1)) {
                            case '=':
                                this.operator = 10;
                                text = text.substring(2);
                                break;
                            case '>':
                                this.operator = 14;
                                text = text.substring(2);
                                break;
                            default:
                                this.operator = 9;
                                text = text.substring(1);
                        }
                    } else {
                        this.operator = 9;
                        text = text.substring(1);
                    }

                    // An operator with nothing after it, such as "<" or "<=", stores null as the
                    // operand, and resolution is skipped.
                    if (text.length() <= 0) {
                        text = null;
                    }
                    break;
                case '=':
                    this.operator = 11;
                    text = text.substring(1);
                    if (text.length() <= 0) {
                        text = null;
                    }
                    break;
                case '>':
                    if (text.length() > 1) {
                        switch(text.charAt(1)) {
                            case '=':
                                this.operator = 12;
                                text = text.substring(2);
                                break;
                            default:
                                this.operator = 13;
                                text = text.substring(1);
                        }
                    } else {
                        this.operator = 13;
                        text = text.substring(1);
                    }

                    if (text.length() <= 0) {
                        text = null;
                    }
                    break;
                // Text with no leading operator keeps its full text as the operand.
                default:
                    this.operator = 11;
            }

            this.rawValue = text;
            this.comparisonValue = text;
            if (text != null) {
                NamedValueHolder resolved = ValueResolver.resolve(text, context.getResolverContext());
                if (resolved != null) {
                    // Width 1 results are formatted with the date settings, so both fields hold
                    // the formatted date. Width 4 results replace both fields with the resolved
                    // value. Any other width, or a null result, keeps the stripped text.
                    switch(resolved.getWidth()) {
                        case 1:
                            this.rawValue = ConnectionFilter.format((CalendarDate)resolved.getValue(), context.getDateSettings());
                            this.comparisonValue = this.rawValue;
                            break;
                        case 4:
                            this.rawValue = resolved.getValue();
                            this.comparisonValue = resolved.getValue();
                    }
                }
            }
        }

    }
}
