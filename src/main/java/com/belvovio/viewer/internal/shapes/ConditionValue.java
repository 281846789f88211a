/*
 * Holds one threshold of a conditional format as compiled formula bytes, together with a type code
 * and a show-value flag, and turns it into a number for a given range. setValue compiles a value
 * or formula text through the owner's formula compiler. getText, getNumber and isNumeric read the
 * bytes back through the worksheet's token reader. evaluate combines the type with the owner
 * collection's min/max or sorted values. Every path reaches the worksheet through owner, so owner
 * must be set before any of these calls.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.StringUtils;

public class ConditionValue {

    FormatCondition owner;
    /**
     * Compiled token bytes; null means no formula, which getText shows as an empty string and
     * evaluate turns into ErrorCodes.VALUE for the non-min/max types.
     */
    private byte[] formula;
    private int valueType;
    private boolean showValue = true;

    ConditionValue(FormatCondition owner) {
        this.owner = owner;
    }

    /**
     * setValue reads owner to reach the formula compiler, so owner is assigned first; setValue
     * does not use valueType, so setting the type afterwards changes nothing.
     */
    ConditionValue(FormatCondition owner, int type, Object value) {
        this.owner = owner;
        setValue(value);
        valueType = type;
    }

    void copyFrom(ConditionValue rhs, CopyContext options) {
        showValue = rhs.showValue;
        valueType = rhs.valueType;
        if (rhs.formula != null) {
            // Bytes are passed through RecordRemapper.transform with the copy options before being
            // stored.
            formula = RecordRemapper.transform(rhs.formula, -1, options);
        }
    }

    void reset() {
    }

    /**
     * Values that CellValue.assign accepts are resolved and compiled as a constant. A CalendarDate
     * is compiled as its OLE Automation serial number, using the workbook's 1904 date setting.
     * Text starting with '=' is parsed as a formula, other text becomes a text constant, and empty
     * text clears the formula.
     */
    public void setValue(Object value) {
        CellValue param;
        if (value == null) {
            formula = null;
            return;
        }

        param = new CellValue();
        if (param.assign(value, false)) {
            param = param.resolve();
            formula = owner.getFormulaCompiler(false).compile(ValueFactory.create(param.type, param.value), null, false);
            return;
        }

        if (param.type == 1) {
            formula = owner.getFormulaCompiler(false).compile(PdfNumber.ofDouble(DateConverter.toOADate((CalendarDate) param.value, owner.collection.worksheet.workbookData.getWorkbook().getSettings().isDate1904())), null, false);
            return;
        }

        if (param.type == 4) {
            String s = (String) param.value;
            if (s.length() < 1) {
                formula = null;
            } else if (s.charAt(0) == '=') {
                formula = owner.getFormulaCompiler(false).parseFormula(s);
            } else {
                formula = owner.getFormulaCompiler(false).compile(TextValue2.ofString(s), null, false);
            }
            return;
        }

        param = param.resolve();
        formula = owner.getFormulaCompiler(false).compile(ValueFactory.create(param.type, param.value), null, false);
    }


    String getText() {
        if (formula == null) {
            return "";
        } else {
            FormulaTokenReader compiler = owner.collection.worksheet.getFormulaContext().getTokenReader();
            compiler.readBytes(formula, 0, -1);
            Object result = ValueReader.readValue(compiler);

            // When the read value is neither null nor a string, the first character of the
            // rendered text is dropped.
            String text = owner.formulaToString(formula, false, false);
            if (StringUtils.isNullOrEmpty(text)) {
                return "";
            } else if (result == null || result instanceof String) {
                return text;
            } else {
                return text.substring(1);
            }
        }
    }

    void setNumber(double value) {
        formula = owner.getFormulaCompiler(false).compile(PdfNumber.ofDouble(value), null, false);
    }

    /**
     * Example: bytes holding only the number 5 give 5, while a formula that continues after the
     * number, or starts with another token, gives 0.
     */
    double getNumber() {
        double result = 0;
        if (formula == null) {
            return 0;
        }
        FormulaTokenReader compiler = owner.collection.worksheet.getFormulaContext().getTokenReader();
        compiler.readBytes(formula, 0, -1);
        // Only a formula made of a single number token (31) yields its value
        if (compiler.peekCurrentByte() == 31) {
            result = compiler.readDouble();
            if (!compiler.hasMore()) {
                return result;
            }
        }
        return 0;
    }

    boolean isNumeric() {
        if (formula == null) {
            return false;
        }

        FormulaTokenReader token = owner.collection.worksheet.getFormulaContext().getTokenReader();
        token.readBytes(formula, 0, -1);
        Object value = ValueReader.readValue(token);
        return value == null || (!(value instanceof Double));
    }

    byte[] getBytes() {
        return formula;
    }

    void setBytes(byte[] value) {
        formula = value;
    }

    public int getType() {
        return valueType;
    }

    public void setType(int value) {
        valueType = value;
        // Types 1 and 2 are evaluated from the collection's extremes, so any stored formula is
        // dropped.
        if (value == 1 || value == 2) {
            formula = null;
        }
    }

    public boolean getShowValue() {
        return showValue;
    }

    public void setShowValue(boolean value) {
        showValue = value;
    }

    /**
     * When the reader reports that it processed the bytes, its output replaces the stored formula.
     */
    void accept(RecordReader2 reader) {
        if (formula != null) {
            if (reader.processChunk(formula, 0, -1)) {
                formula = reader.getBytes();
            }
        }
    }

    Expression evaluate(ShapeSource path) {
        Expression value;
        NumberValue numValue;
        double[] limits;
        double[] doubles;

        switch (valueType) {
            case 1:
            case 6:
                return new NumberValue(owner.collection.getMinMax(path)[1]);// maximum of the condition's values
            case 2:
            case 7:
                return new NumberValue(owner.collection.getMinMax(path)[0]);
            case 4:
                FormulaEvaluator processor = path.getPath();
                value = ValueResolver2.resolve(processor, formula, 0, -1);
                numValue = value.toNumber(processor, 0);
                if (numValue != null) {
                    limits = owner.collection.getMinMax(path);
                    // Percent maps linearly onto the min/max span: with min 10, max 50 and a value
                    // of 25, the result is 40 × 0.25 + 10 = 20.
                    return new NumberValue(((limits[1] - (limits[0])) * (numValue.getValue() / 100)) + limits[0]);
                } else {
                    return ErrorCodes.VALUE;
                }
            case 5:
                processor = path.getPath();
                value = ValueResolver2.resolve(processor, formula, 0, -1);
                numValue = value.toNumber(processor, 0);

                // Percentile values must lie in 0..100 and need at least one sorted value; the
                // position is (n − 1) × p / 100, so five values and p = 50 interpolate at position
                // 2.
                if (numValue != null && numValue.getValue() >= 0 && numValue.getValue() <= 100) {
                    doubles = owner.collection.getSortedValues(path);
                    if (doubles.length > 0) {
                        return new NumberValue(RenderContext4.interpolate(doubles, ((doubles.length - 1) * numValue.getValue() / 100)));
                    }
                }
                return ErrorCodes.VALUE;
            default:
                if (formula != null) {
                    FormulaEvaluator processor2 = path.getPath();
                    Expression result = ValueResolver2.resolve(processor2, formula, 0, -1);
                    NumberValue number = result.toNumber(processor2, 0);

                    // A result that cannot be turned into a number is returned as resolved.
                    return number != null ? number : result;
                } else {
                    return ErrorCodes.VALUE;
                }
        }
    }
}
