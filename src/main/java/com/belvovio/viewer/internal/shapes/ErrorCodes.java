/*
 * Models the seven spreadsheet error operands as singletons held in static fields, each a private
 * subclass that supplies its text, byte code, sort index, numeric value and display key. Lookups
 * turn a byte code, an index or error text back into the shared instance and return null for
 * anything unknown, so callers can compare errors by identity. The base class gives every error
 * the same operand behaviour: it reports itself as an error, compares equal to other errors,
 * prints its text (localized when a formatter is given) and, when encoded, writes two bytes: the
 * record type 28 followed by its code.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;

/**
 * Represents a ERROR operand.
 */
abstract class ErrorCodes extends AbstractValueItem implements RangeCursor {
    final static ErrorCodes NULL;
    final static ErrorCodes DIV0;
    final static ErrorCodes VALUE;
    final static ErrorCodes REF;
    final static ErrorCodes NAME;
    final static ErrorCodes NUM;
    final static ErrorCodes NA;

    static {
        NULL = new NullError();
        DIV0 = new Div0Error();
        NA = new NaError();
        NAME = new NameError();
        NUM = new NumError();
        REF = new RefError();
        VALUE = new ValueError();
    }

    /**
     * Maps a stored byte code to its instance using the same codes the subclasses return from
     * getCode, so fromCode(e.getCode()) returns e for every constant; e.g. 0x17 gives REF. Any
     * other byte falls to default and yields null, so callers must check the result.
     */
    static ErrorCodes fromCode(byte errorCode) {
        switch (errorCode) {
            case 0x00:
                return NULL;
            case 0x07:
                return DIV0;
            case 0x0F:
                return VALUE;
            case 0x17:
                return REF;
            case 0x1D:
                return NAME;
            case 0x24:
                return NUM;
            case 0x2A:
                return NA;
            default:
                return null;
        }
    }

    /**
     * Indexes 0 to 6 follow the character order of the error texts (#DIV/0!, #N/A, #NAME?, #NULL!,
     * #NUM!, #REF!, #VALUE!) and match each subclass's getIndex, so fromIndex(e.getIndex())
     * returns e; any index outside 0 to 6 gives null.
     */
    static ErrorCodes fromIndex(int errorIndex) {
        switch (errorIndex) {
            case 0:
                return DIV0;
            case 1:
                return NA;
            case 2:
                return NAME;
            case 3:
                return NULL;
            case 4:
                return NUM;
            case 5:
                return REF;
            case 6:
                return VALUE;
            default:
                return null;
        }
    }

    // Letters are compared case-insensitively by setting the lower-case bit (0x20).
    static ErrorCodes parseChars(char[] charArray, int errorTextIndex, int len) {
        // Dispatches on length first because the lengths separate the candidates: 4 can only be
        // #N/A, 5 is #NUM! or #REF!, 6 is #NAME? or #NULL!, and 7 is #DIV/0! or #VALUE!; any other
        // length returns null. The caller must make sure len characters exist from errorTextIndex,
        // since reading past the array throws. Only letters are folded; '#', '/', '!', '?' and '0'
        // must match exactly.
        switch (len) {
            case 6:
                if (charArray[errorTextIndex] != '#') {
                    return null;
                }
                // The last character splits the two six-character errors: '?' can only lead to
                // #NAME?, '!' can only lead to #NULL!, and anything else is rejected.
                if (charArray[errorTextIndex + 5] == '?') {
                    if (((charArray[errorTextIndex + 1] | 0x20) == 'n') && ((charArray[errorTextIndex + 2] | 0x20) == 'a') && ((charArray[errorTextIndex + 3] | 0x20) == 'm') && ((charArray[errorTextIndex + 4] | 0x20) == 'e')) {
                        return NAME;
                    }
                } else {
                    if (charArray[errorTextIndex + 5] != '!') {
                        return null;
                    }
                    if (((charArray[errorTextIndex + 1] | 0x20) == 'n') && ((charArray[errorTextIndex + 2] | 0x20) == 'u') && ((charArray[errorTextIndex + 3] | 0x20) == 'l') && ((charArray[errorTextIndex + 4] | 0x20) == 'l')) {
                        return NULL;
                    }
                }
                break;
            case 7:
                if ((charArray[0 + errorTextIndex] == '#') && charArray[6 + errorTextIndex] == '!') {
                    // The sixth character tells the seven-character errors apart: '0' leads to the
                    // #DIV/0! check and any other character to the #VALUE! check; e.g. "#Div/0!"
                    // passes because D, i and v are folded to lower case.
                    if (charArray[5 + errorTextIndex] == '0') {
                        if (charArray[4 + errorTextIndex] == '/' && ((charArray[1 + errorTextIndex] | 0x20) == 'd' && (charArray[2 + errorTextIndex] | 0x20) == 'i' && (charArray[3 + errorTextIndex] | 0x20) == 'v')) {
                            return DIV0;
                        }
                    } else {
                        if ((charArray[1 + errorTextIndex] | 0x20) == 'v' && (charArray[2 + errorTextIndex] | 0x20) == 'a'
                                && (charArray[3 + errorTextIndex] | 0x20) == 'l'
                                && (charArray[4 + errorTextIndex] | 0x20) == 'u'
                                && (charArray[5 + errorTextIndex] | 0x20) == 'e') {
                            return VALUE;
                        }
                    }
                }
                break;
            case 4:
                if (charArray[errorTextIndex] == '#' && charArray[2 + errorTextIndex] == '/' && ((charArray[1 + errorTextIndex] | 0x20) == 'n') && (charArray[3 + errorTextIndex] | 0x20) == 'a') {
                    return NA;
                }
                break;
            case 5:
                if ((charArray[0 + errorTextIndex] != '#') || (charArray[4 + errorTextIndex] != '!')) {
                    break;
                }
                // For five characters, the second letter chooses the candidate: an n must be
                // followed by u and m, and any other letter is tried as r, e, f, so "#REF!" and
                // "#ref!" both give REF.
                if ((charArray[1 + errorTextIndex] | 0x20) == 'n') {
                    if ((charArray[2 + errorTextIndex] | 0x20) == 'u' && (charArray[3 + errorTextIndex] | 0x20) == 'm') {
                        return NUM;
                    }
                } else if ((charArray[1 + errorTextIndex] | 0x20) == 'r' && (charArray[2 + errorTextIndex] | 0x20) == 'e' && (charArray[3 + errorTextIndex] | 0x20) == 'f') {
                    return REF;
                }
                break;
        }
        return null;
    }

    /**
     * Applies the same length-based checks as parseChars to a whole String, so the entire text
     * must be exactly the error, with no surrounding spaces; a null argument throws
     * NullPointerException at length().
     */
    static ErrorCodes parseString(String errorText) {
        switch (errorText.length()) {
            case 4:
                if (errorText.charAt(0) == '#' && errorText.charAt(2) == '/' && ((errorText.charAt(1) | 0x20) == 'n') && (errorText.charAt(3) | 0x20) == 'a') {
                    return NA;
                }
                break;
            case 5:
                if ((errorText.charAt(0) != '#') || (errorText.charAt(4) != '!')) {
                    break;
                }
                if ((errorText.charAt(1) | 0x20) == 'n') {
                    if ((errorText.charAt(2) | 0x20) == 'u' && (errorText.charAt(3) | 0x20) == 'm') {
                        return NUM;
                    }
                } else if ((errorText.charAt(1) | 0x20) == 'r' && (errorText.charAt(2) | 0x20) == 'e' && (errorText.charAt(3) | 0x20) == 'f') {
                    return REF;
                }
                break;
            case 6:
                if (errorText.charAt(0) != '#') {
                    break;
                }
                if (errorText.charAt(5) == '?') {
                    if (((errorText.charAt(1) | 0x20) == 'n') && ((errorText.charAt(2) | 0x20) == 'a') && ((errorText.charAt(3) | 0x20) == 'm') && ((errorText.charAt(4) | 0x20) == 'e')) {
                        return NAME;
                    }
                } else {
                    if (errorText.charAt(5) != '!') {
                        break;
                    }
                    if (((errorText.charAt(1) | 0x20) == 'n') && ((errorText.charAt(2) | 0x20) == 'u') && ((errorText.charAt(3) | 0x20) == 'l') && ((errorText.charAt(4) | 0x20) == 'l')) {
                        return NULL;
                    }
                }
                break;
            case 7:
                if ((errorText.charAt(0) == '#') && errorText.charAt(6) == '!') {
                    if (errorText.charAt(5) == '0') {
                        if (errorText.charAt(4) == '/' && ((errorText.charAt(1) | 0x20) == 'd' && (errorText.charAt(2) | 0x20) == 'i' && (errorText.charAt(3) | 0x20) == 'v')) {
                            return DIV0;
                        }
                    } else {
                        if (((errorText.charAt(1) | 0x20) == 'v' && (errorText.charAt(2) | 0x20) == 'a'
                                && (errorText.charAt(3) | 0x20) == 'l'
                                && (errorText.charAt(4) | 0x20) == 'u'
                                && (errorText.charAt(5) | 0x20) == 'e')) {
                            return VALUE;
                        }
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Gives the canonical text for a byte code, the same strings the subclasses return from
     * getText; unknown codes give null rather than a placeholder.
     */
    static String literalOf(byte errorCode) {
        String strError;
        switch (errorCode) {
            case 0x00:
                strError = "#NULL!";
                break;
            case 0x07:
                strError = "#DIV/0!";
                break;
            case 0x0F:
                strError = "#VALUE!";
                break;
            case 0x17:
                strError = "#REF!";
                break;
            case 0x1D:
                strError = "#NAME?";
                break;
            case 0x24:
                strError = "#NUM!";
                break;
            case 0x2A:
                strError = "#N/A";
                break;
            default:
                strError = null;
                break;
        }
        return strError;
    }

    /**
     * Each private subclass returns fixed values here; the upper-case text from getText is
     * accepted back by both parseString and parseChars.
     */
    public abstract String getText();

    public abstract byte getCode();

    public abstract int getIndex();

    /**
     * No two subclasses return the same literal here; NULL returns the shared NumberValue.ONE
     * constant, while the others build a new NumberValue on each call.
     */
    public abstract NumberValue toNumber();

    @Override
    public String toString() {
        return getText();
    }

    /**
     * Matches the first byte that parseWithOptions writes, so the type reported here and the type
     * written always agree.
     */
    @Override
    public byte getRecordType() {
        return 28;
    }

    /**
     * compareTo below relies on this value being 4 when it orders an error against other operands.
     */
    @Override
    public int getPriority() {
        return 4;
    }


    @Override
    public boolean isError() {
        return true;
    }

    /**
     * Boxes the byte code, not the text, so the boxed value of #REF! comes from 0x17.
     */
    @Override
    public Object getBoxedValue() {
        return ByteWriter.toObject(getCode());
    }

    @Override
    public Object toDisplayText(FormulaEvaluator evaluationContext) {
        return getText();
    }

    @Override
    public NumberValue withContext(FormulaEvaluator evaluationContext, int relativeRowIndex) {
        return null;
    }

    @Override
    public BooleanValue simplify(FormulaEvaluator context) {
        return null;
    }

    /**
     * Reference equality is enough because each error kind has a single instance, created in the
     * static block.
     */
    @Override
    public boolean isIdentical(Expression otherCell) {
        return otherCell == this;
    }

    /**
     * Uses the canonical text when no formatter is given, and otherwise the formatter's localized
     * form; format below follows the same rule.
     */
    @Override
    public void appendTo(StringBuilder sb, FormulaStringBuilder rcStyle) {
        sb.append((rcStyle == null) ? getText() : rcStyle.localize(getText()));
    }

    @Override
    public String format(FormulaStringBuilder rcStyle) {
        return (rcStyle == null) ? getText() : rcStyle.localize(getText());
    }

    /**
     * Any two errors compare equal whatever their kind, so errors have no order among themselves;
     * against another operand, the result is 4 minus that operand's priority, e.g. priority 1
     * gives 3 and places the error after it. obj must be an Expression or the cast throws
     * ClassCastException, and null throws NullPointerException at isError.
     */
    @Override
    public int compareTo(Object obj) {
        if (obj == this) {
            return 0;
        }
        Expression other = (Expression) obj;
        if (other.isError()) {
            return 0;
        }
        return 4 - other.getPriority();
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getSize() {
        return 64;
    }

    @Override
    public Expression resolve(char[] nameBuffer, ParseContext2 scope) {
        return this;
    }

    /**
     * An error operand has no children, so any attempt to attach one is reported through the parse
     * context and refused.
     */
    @Override
    public boolean isCompatibleWith(RangeCursor parsedName, ParseContext2 pgtb) {
        pgtb.reportError("ERROR operand should not have child.");
        return false;
    }

    @Override
    public void bind(FeTransform trans) {
    }

    @Override
    public RangeCursor parseAt(char[] detectedRegion, ParseContext2 pgtb) {
        return this;
    }

    /**
     * Sizing step: counts the same two bytes that parseWithOptions writes, so the two methods must
     * change together to keep headerSize in step.
     */
    @Override
    public RangeCursor parseWith(char[] detectedRegion, ParseContext2 pgtb, RecordBuffer format) {
        format.headerSize += 2;
        return this;
    }

    /**
     * Writes the type byte 28 and then the error code at headerSize, advancing it by two; the
     * buffer must already have room for both bytes.
     */
    @Override
    public RangeCursor parseWithOptions(char[] detectedRegion, ParseContext2 pgtb, RecordBuffer data) {
        data.buffer[data.headerSize++] = 28;
        data.buffer[data.headerSize++] = getCode();
        return this;
    }

    @Override
    public void appendFormatted(char[] detectedRegion, ParseContext2 pgtb, StringBuilder sbFormulaText) {
        sbFormulaText.append(getText());
    }

    @Override
    public void appendText(StringBuilder sb) {
        sb.append(getText());
    }

    /**
     * The subclasses differ only in these constant accessors and their display key, and RefError
     * alone also overrides getSize.
     */
    private static class ValueError extends ErrorCodes {
        @Override
        public String getText() {
            return "#VALUE!";
        }

        @Override
        public byte getCode() {
            return 0x0F;
        }

        @Override
        public NumberValue toNumber() {
            return new NumberValue(3.0);
        }

        @Override
        public CellKey toDisplayValue(FormulaEvaluator evaluationContext) {
            return CellKey.ERROR_VALUE;
        }

        @Override
        public int getIndex() {
            return 6;
        }
    }

    /**
     * Returns 32 here, while every other error inherits 64.
     */
    private static class RefError extends ErrorCodes {
        @Override
        public int getSize() {
            return 32;
        }

        @Override
        public String getText() {
            return "#REF!";
        }

        @Override
        public byte getCode() {
            return 0x17;
        }

        @Override
        public NumberValue toNumber() {
            return new NumberValue(4.0);
        }

        @Override
        public CellKey toDisplayValue(FormulaEvaluator evaluationContext) {
            return CellKey.ERROR_REF;
        }

        @Override
        public int getIndex() {
            return 5;
        }
    }

    private static class NumError extends ErrorCodes {
        @Override
        public String getText() {
            return "#NUM!";
        }

        @Override
        public byte getCode() {
            return 0x24;
        }

        @Override
        public NumberValue toNumber() {
            return new NumberValue(6.0);
        }

        @Override
        public CellKey toDisplayValue(FormulaEvaluator evaluationContext) {
            return CellKey.ERROR_NUM;
        }

        @Override
        public int getIndex() {
            return 4;
        }
    }

    private static class NullError extends ErrorCodes {
        @Override
        public String getText() {
            return "#NULL!";
        }

        @Override
        public byte getCode() {
            return 0;
        }

        @Override
        public NumberValue toNumber() {
            return NumberValue.ONE;
        }

        @Override
        public CellKey toDisplayValue(FormulaEvaluator evaluationContext) {
            return CellKey.ERROR_NULL;
        }

        @Override
        public int getIndex() {
            return 3;
        }
    }

    private static class NameError extends ErrorCodes {
        @Override
        public String getText() {
            return "#NAME?";
        }

        @Override
        public byte getCode() {
            return 0x1D;
        }

        @Override
        public NumberValue toNumber() {
            return new NumberValue(5.0);
        }

        @Override
        public CellKey toDisplayValue(FormulaEvaluator evaluationContext) {
            return CellKey.ERROR_NAME;
        }

        @Override
        public int getIndex() {
            return 2;
        }
    }

    private static class NaError extends ErrorCodes {
        @Override
        public String getText() {
            return "#N/A";
        }

        @Override
        public byte getCode() {
            return 0x2A;
        }

        @Override
        public NumberValue toNumber() {
            return new NumberValue(7.0);
        }

        @Override
        public CellKey toDisplayValue(FormulaEvaluator evaluationContext) {
            return CellKey.ERROR_NA;
        }

        @Override
        public int getIndex() {
            return 1;
        }
    }

    private static class Div0Error extends ErrorCodes {
        @Override
        public String getText() {
            return "#DIV/0!";
        }

        @Override
        public byte getCode() {
            return 0x07;
        }

        @Override
        public NumberValue toNumber() {
            return new NumberValue(2.0);
        }

        @Override
        public CellKey toDisplayValue(FormulaEvaluator evaluationContext) {
            return CellKey.ERROR_DIV0;
        }

        @Override
        public int getIndex() {
            return 0;
        }
    }
}
