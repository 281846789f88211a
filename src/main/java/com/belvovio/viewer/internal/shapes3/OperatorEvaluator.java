/*
 * Compares two formula operands and yields a three-way result (-1, 0 or 1) wrapped in a
 * FormulaValue, throwing FormulaException when the comparison produces an error text. evaluate
 * hands the pair to evaluateOperands, which dispatches on both value types. Cell references are
 * resolved through the context to workbook cells and then compared by cell type. Mixed kinds
 * follow a fixed ranking: a present number is below any string, and any string is below any
 * boolean. Errors travel in a one-slot String array that each comparer clears or fills, and the
 * int it returns alongside an error is only a placeholder.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CellTypeEnum;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.office.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;

class OperatorEvaluator {
    /**
     * Supplies the data source used to resolve references to cell addresses and the workbook used
     * to fetch those cells; it is read afresh on each reference comparison.
     */
    private ContextHolder context;

    public OperatorEvaluator(ContextHolder context) {
        this.context = context;
    }

    public final FormulaValue evaluate(FormulaValue left, FormulaValue right) {
        // A one-element array lets the private comparers report an error text alongside their int
        // result without a second return value.
        String[] error = {null};

        int compareResult = evaluateOperands(left.copy(), right.copy(), error);

        String errorMessage = error[0];
        // An empty or null slot means the comparison succeeded; otherwise the int is discarded and
        // the error text, such as "#VALUE!" or a cell's own error value, becomes the exception
        // message.
        if (StringUtil.isEmpty(errorMessage)) {
            return new FormulaValue(compareResult);
        } else {
            throw new FormulaException(errorMessage);
        }
    }

    // value types: 0 boolean, 1 number, 2 string, 3 cell reference
    private int evaluateOperands(FormulaValue left, FormulaValue right, String[] error) {
        // Cleared first so that a non-empty slot can only come from this comparison.
        error[0] = null;
        if (left.getValueType() == 0) {
            if (right.getValueType() == 0) return compareBooleans(TypeUtil.cast(left.getValue(), boolean.class), TypeUtil.<Boolean>cast(right.getValue(), boolean.class));
            if (right.getValueType() == 1) return compareBooleanWithNumber(TypeUtil.<Boolean>cast(left.getValue(), boolean.class), toNumber(right.getValue()).copy());
            if (right.getValueType() == 2) return compareBooleanWithString(TypeUtil.<Boolean>cast(left.getValue(), boolean.class), (String) right.getValue());
            if (right.getValueType() == 3) return compareBooleanWithReference(TypeUtil.<Boolean>cast(left.getValue(), boolean.class), (FormulaNode) right.getValue(), error);

            throw new ProcessingException(StringUtil.format("Unknown node result type '{0}' is encountered.",
                    EnumConverter.toName(ResultType.class, right.getValueType())));
        }

        if (left.getValueType() == 1) {
            // Swapped pairs reuse the comparer written for the reverse order and negate it. For
            // example, 5 against true gives compareBooleanWithNumber(true, 5) = 1, negated to -1,
            // so the number sits below the boolean. Negating Integer.MIN_VALUE overflows back to
            // Integer.MIN_VALUE, but in that case the error slot already decides the outcome.
            if (right.getValueType() == 0) return -compareBooleanWithNumber(TypeUtil.<Boolean>cast(right.getValue(), boolean.class), toNumber(left.getValue()).copy());
            if (right.getValueType() == 1) return compareNumbers(toNumber(left.getValue()).copy(), toNumber(right.getValue()).copy());
            if (right.getValueType() == 2) return compareNumberWithString(toNumber(left.getValue()).copy(), (String) right.getValue());
            if (right.getValueType() == 3) return compareNumberWithReference(toNumber(left.getValue()).copy(), (FormulaNode) right.getValue(), error);

            throw new ProcessingException(StringUtil.format("Unknown node result type '{0}' is encountered.",
                    EnumConverter.toName(ResultType.class, right.getValueType())));
        }

        if (left.getValueType() == 2) {
            if (right.getValueType() == 0) return -compareBooleanWithString(TypeUtil.<Boolean>cast(right.getValue(), boolean.class), (String) left.getValue());
            if (right.getValueType() == 1) return -compareNumberWithString(toNumber(right.getValue()).copy(), (String) left.getValue());
            if (right.getValueType() == 2) return compareStrings((String) left.getValue(), (String) right.getValue());
            if (right.getValueType() == 3) return compareStringWithReference((String) left.getValue(), (FormulaNode) right.getValue(), error);

            throw new ProcessingException(StringUtil.format("Unknown node result type '{0}' is encountered.",
                    EnumConverter.toName(ResultType.class, right.getValueType())));
        }

        if (left.getValueType() == 3) {
            if (right.getValueType() == 0) return -compareBooleanWithReference(TypeUtil.<Boolean>cast(right.getValue(), boolean.class), (FormulaNode) left.getValue(), error);
            if (right.getValueType() == 1) return -compareNumberWithReference(toNumber(right.getValue()).copy(), (FormulaNode) left.getValue(), error);
            if (right.getValueType() == 2) return -compareStringWithReference((String) right.getValue(), (FormulaNode) left.getValue(), error);
            if (right.getValueType() == 3) return compareReferences((FormulaNode) left.getValue(), (FormulaNode) right.getValue(), error);

            throw new ProcessingException(StringUtil.format("Unknown node result type '{0}' is encountered.",
                    EnumConverter.toName(ResultType.class, right.getValueType())));
        }

        // Reached only when the left value type falls outside 0 to 3.
        throw new ProcessingException(StringUtil.format("Unknown node result type '{0}' is encountered.",
                EnumConverter.toName(ResultType.class, left.getValueType())));
    }

    /**
     * Double and SystemDecimal values become a present number, and anything else becomes an empty
     * Nullable. compareNumbers reads an empty Nullable as 0, and the mixed comparers give it its
     * own ranking.
     */
    private Nullable<Double> toNumber(Object value) {
        if (TypeUtil.isInstance(value, Double.class)) return new Nullable<Double>((Double) value);
        if (TypeUtil.isInstance(value, SystemDecimal.class)) return new Nullable<Double>(SystemDecimal.toDouble(TypeUtil.<SystemDecimal>cast(value, SystemDecimal.class).copy()));

        return new Nullable<Double>();
    }

    /**
     * Orders false below true, with equal values giving 0.
     */
    private int compareBooleans(boolean left, boolean right) {
        if (left) {
            return right ? 0 : 1;
        } else {
            return right ? -1 : 0;
        }
    }

    /**
     * A present number always ranks below the boolean, so the result is 1. With no number, true
     * ranks above it and false equals it.
     */
    private int compareBooleanWithNumber(boolean boolValue, Nullable<Double> numberValue) {
        if (numberValue.hasValue()) return 1;
        return boolValue ? 1 : 0;
    }

    /**
     * Every boolean ranks above every string, whatever the two values are.
     */
    private int compareBooleanWithString(boolean boolValue, String stringValue) {
        return 1;
    }

    /**
     * If the reference does not resolve to an address, the comparison yields "#VALUE!". Otherwise
     * the cell at that column and row index is compared by its type.
     */
    private int compareBooleanWithReference(boolean boolValue, FormulaNode cellReference, String[] error) {
        CellAddress cell = cellReference.toAddress(context.getContext().getDataSource());
        if (cell == null) {
            error[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        }

        return compareBooleanWithCell(boolValue,
                context.getContext().getWorkbook().getCell(cell.getColumn().getIndex(), cell.getRow().getIndex()), error);
    }

    /**
     * Missing numbers count as 0. Differences under 1E-15 count as equal: 0.1 + 0.2 is
     * 0.30000000000000004, which differs from 0.3 by about 5.6E-17, so the result is 0.
     */
    private int compareNumbers(Nullable<Double> left, Nullable<Double> right) {
        double leftValue = left.hasValue() ? (double) left.getValue() : 0;
        double rightValue = right.hasValue() ? (double) right.getValue() : 0;
        return (MathUtils.absDouble(leftValue - rightValue) < 1E-15) ? 0 : (leftValue < rightValue) ? -1 : 1;
    }

    /**
     * A present number ranks below any string. A missing number equals the empty string and ranks
     * below every other string.
     */
    private int compareNumberWithString(Nullable<Double> numberValue, String stringValue) {
        if (numberValue.hasValue()) return -1;
        return "".equals(stringValue) ? 0 : -1;
    }

    private int compareNumberWithReference(Nullable<Double> numberValue, FormulaNode cellReference, String[] error) {
        CellAddress cell = cellReference.toAddress(context.getContext().getDataSource());
        if (cell == null) {
            error[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        }

        // This lookup goes through the workbook cell lookup, as in the other reference comparers.
        EntryItem item = context.getContext().getWorkbook().
                getCell(cell.getColumn().getIndex(), cell.getRow().getIndex());

        return compareNumberWithCell(numberValue.copy(), item, error);
    }

    /**
     * Both sides are normalized before the comparison, so strings that normalize alike compare
     * equal.
     */
    private int compareStrings(String left, String right) {
        return StringUtil.compare(StringUtil.normalize(left), StringUtil.normalize(right));
    }

    private int compareStringWithReference(String stringValue, FormulaNode cellReference, String[] error) {
        CellAddress cell = cellReference.toAddress(context.getContext().getDataSource());
        if (cell == null) {
            error[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        }

        return compareStringWithCell(stringValue, context.getContext().getWorkbook().
                getCell(cell.getColumn().getIndex(), cell.getRow().getIndex()), error);
    }

    /**
     * The left reference is resolved first. If it fails, the right reference is never resolved,
     * and either failure gives "#VALUE!".
     */
    private int compareReferences(FormulaNode left, FormulaNode right, String[] error) {
        CellAddress leftCell = left.toAddress(context.getContext().getDataSource());
        if (leftCell == null) {
            error[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        }

        CellAddress rightCell = right.toAddress(context.getContext().getDataSource());
        if (rightCell == null) {
            error[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        }

        return compareCellWithCell(context.getContext().getWorkbook().getCell(leftCell.getColumn().getIndex(), leftCell.getRow().getIndex()),
                context.getContext().getWorkbook().getCell(rightCell.getColumn().getIndex(), rightCell.getRow().getIndex()), error);
    }

    // cell types: 0 boolean, 1 number, 2 error, 3 to 5 text
    private int compareBooleanWithCell(boolean left, EntryItem cell, String[] error) {
        error[0] = null;

        // An empty cell ranks below true and equal to false, the same way a missing number does in
        // compareBooleanWithNumber.
        if (cell.getValue() == null) {
            return left ? 1 : 0;
        }

        switch (cell.getType()) {
            case 0:
                return compareBooleans(left, TypeUtil.<Boolean>cast(cell.getValue(), boolean.class));
            case 1:
                return compareBooleanWithNumber(left, toNumber(cell.getValue()).copy());
            case 2:
                // An error cell passes its stored value on as the error text, so evaluate throws
                // with that cell's own error.
                error[0] = (String) cell.getValue();
                return Integer.MIN_VALUE;
            case 3:
            case 4:
            case 5:
                return compareBooleanWithString(left, (String) cell.getValue());
        }

        // An unhandled cell type raises ArgumentException2 rather than filling the error slot, so
        // it does not become a FormulaException.
        throw new ArgumentException2(StringUtil.concat("Unexpected cell type ", EnumConverter.toName(CellTypeEnum.class, cell.getType()), " is encountered."));
    }

    private int compareNumberWithCell(Nullable<Double> left, EntryItem cell, String[] error) {
        error[0] = null;

        switch (cell.getType()) {
            case 0:
                // The cell's boolean goes first to reuse compareBooleanWithNumber, and the result
                // is negated. A present number is therefore always below a boolean cell, giving
                // -1.
                return -compareBooleanWithNumber(TypeUtil.<Boolean>cast(cell.getValue(), boolean.class), left.copy());
            case 1:
                return compareNumbers(left.copy(), toNumber(cell.getValue()).copy());
            case 2:
                error[0] = (String) cell.getValue();
                return Integer.MIN_VALUE;
            case 3:
            case 4:
            case 5:
                return compareNumberWithString(left.copy(), (String) cell.getValue());
        }

        throw new ArgumentException2(StringUtil.concat("Unexpected cell type ", EnumConverter.toName(CellTypeEnum.class, cell.getType()), " is encountered."));
    }

    private int compareStringWithCell(String left, EntryItem cell, String[] error) {
        error[0] = null;

        // An empty string and an empty cell are equal whatever the cell's type. Any other pairing
        // falls through to the type dispatch.
        if (StringUtil.isEmpty(left) && cell.getValue() == null) {
            return 0;
        }

        switch (cell.getType()) {
            case 0:
                // The result is negated because the boolean cell is the right-hand operand. Since
                // every boolean outranks every string, this always gives -1.
                return -compareBooleanWithString(TypeUtil.<Boolean>cast(cell.getValue(), boolean.class), left);
            case 1:
                return -compareNumberWithString(toNumber(cell.getValue()).copy(), left);
            case 2:
                error[0] = (String) cell.getValue();
                return Integer.MIN_VALUE;
            case 3:
            case 4:
            case 5:
                return compareStrings(left, (String) cell.getValue());
        }

        throw new ArgumentException2(StringUtil.concat("Unexpected cell type ", EnumConverter.toName(CellTypeEnum.class, cell.getType()), " is encountered."));
    }

    private int compareCellWithCell(EntryItem left, EntryItem right, String[] error) {
        error[0] = null;

        // The dispatch goes on the left cell's type, and the typed comparer then examines the
        // right cell. An error in the left cell is reported before the right cell is looked at.
        switch (left.getType()) {
            case 0:
                return compareBooleanWithCell(TypeUtil.<Boolean>cast(left.getValue(), boolean.class), right, error);
            case 1:
                return compareNumberWithCell(toNumber(left.getValue()).copy(), right, error);
            case 2:
                // The left cell's error value becomes the error text. The right cell is not
                // inspected, even if it also holds an error.
                error[0] = (String) left.getValue();
                return Integer.MIN_VALUE;
            case 3:
            case 4:
            case 5:
                return compareStringWithCell((String) left.getValue(), right, error);
        }

        throw new ArgumentException2(StringUtil.concat("Unexpected cell type ", EnumConverter.toName(CellTypeEnum.class, left.getType()), " is encountered."));
    }
}
