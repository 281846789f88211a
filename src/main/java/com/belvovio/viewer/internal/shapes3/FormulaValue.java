package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.presentation.common.cells.CellValueType;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Fields are assigned only by the constructors and by copyTo acting on a target. Equality and
 * hashing use both the value and its kind, so a numeric 0.0 and a boolean false never compare
 * equal.
 */
class FormulaValue extends AbstractValueProvider {
    private Object value;
    /**
     * Kind code read by the conversion switches: 0 is boolean, 1 is number, 2 is text and 3 is a
     * cell reference. Any other code reaches the default branch and is reported by its ResultType
     * name.
     */
    private int valueType; // ResultType

    public final Object getValue() {
        return this.value;
    }

    public final int getValueType() {
        return this.valueType;
    }

    /**
     * Starts as a null value of boolean kind, unlike createEmpty, which uses the number kind. Both
     * convert to false, 0 and empty text because the null check runs first; copy relies on this
     * constructor and then overwrites both fields.
     */
    public FormulaValue() {
        this.value = null;
        this.valueType = 0;
    }

    private FormulaValue(Object value, int valueType) {
        this.value = value;
        this.valueType = valueType;
    }

    /**
     * Because its kind is not 3, resolve hands this instance back unchanged and toReference wraps
     * a copy of it.
     */
    public static FormulaValue createEmpty() {
        return new FormulaValue((Object) null, 1);
    }

    public FormulaValue(double number) {
        this.value = Double.valueOf(number);
        this.valueType = 1;
    }

    public FormulaValue(boolean flag) {
        this.value = Boolean.valueOf(flag);
        this.valueType = 0;
    }

    public FormulaValue(String text) {
        this.value = text;
        this.valueType = 2;
    }

    public FormulaValue(FormulaNode node) {
        this.value = node;
        this.valueType = 3;
    }

    /**
     * The kind comes from toValueType, so an error cell (type 2) throws #VALUE! here before any
     * FormulaValue is built.
     */
    public static FormulaValue fromCell(EntryItem cell) {
        return new FormulaValue(cell.getValue(), toValueType(cell.getType()));
    }

    public final boolean toBoolean(ContextHolder holder) {
        if (this.getValue() == null) {
            return false;
        } else {
            String text;
            switch (this.getValueType()) {
                case 0:
                    return TypeUtil.<Boolean>cast(this.getValue(), boolean.class).booleanValue();
                case 1:
                    return TypeUtil.<Double>cast(this.getValue(), double.class).doubleValue() != 0.0D;
                case 2:
                    // Text is compared after upper-casing, so "true", "True" and "TRUE" all give
                    // true. Other text, such as "1" or "yes", falls through to #VALUE!.
                    text = StringUtil.toUpper((String) this.getValue());
                    if ("FALSE".equals(text)) {
                        return false;
                    }

                    if ("TRUE".equals(text)) {
                        return true;
                    }

                    throw new FormulaException("#VALUE!");
                case 3:
                    EntryItem cell = this.resolveReference(holder.getContext(), (FormulaNode) this.getValue());
                    if (cell == null) {
                        throw new FormulaException("#VALUE!");
                    } else if (cell.getType() == 2) {
                        throw new FormulaException(cell.getValue().toString());
                    } else if (cell.getBooleanValue() == null) {
                        throw new FormulaException("#VALUE!");
                    } else {
                        return cell.getBooleanValue().booleanValue();
                    }
                default:
                    String message = "Unknown result type '{0}' is encountered in calculation.";
                    throw new ProcessingException(StringUtil.format("Unknown result type '{0}' is encountered in calculation.", EnumConverter.getName(ResultType.class, this.getValueType())));
            }
        }
    }

    public final int toInt(ContextHolder holder) {
        return this.getValue() == null ? 0 : TypeUtil.toInt(this.toDouble(holder), 14);
    }

    public final double toDouble(ContextHolder holder) {
        if (this.getValue() == null) {
            return 0.0D;
        } else {
            switch (this.getValueType()) {
                case 0:
                    return TypeUtil.<Boolean>cast(this.getValue(), boolean.class).booleanValue() ? 1.0D : 0.0D;
                case 1:
                    return TypeUtil.<Double>cast(this.getValue(), double.class).doubleValue();
                case 2:
                    // The workbook of the holder's context is passed to NumberParser, so this path
                    // needs the context and its worksheet to be non-null. Text that parses to null
                    // becomes #VALUE!.
                    Double number = NumberParser.parseNumber((String) this.getValue(), holder.getContext().getWorksheet().getWorkbook());
                    if (number == null) {
                        throw new FormulaException("#VALUE!");
                    }

                    return number.doubleValue();
                case 3:
                    EntryItem cell = this.resolveReference(holder.getContext(), (FormulaNode) this.getValue());
                    if (cell == null) {
                        throw new FormulaException("#VALUE!");
                    } else if (cell.getType() == 2) {
                        throw new FormulaException(cell.getValue().toString());
                    } else if (cell.getDoubleValue() == null) {
                        throw new FormulaException("#VALUE!");
                    } else {
                        return cell.getDoubleValue().doubleValue();
                    }
                default:
                    String message = "Unknown result type '{0}' is encountered in calculation.";
                    throw new ProcessingException(StringUtil.format("Unknown result type '{0}' is encountered in calculation.", EnumConverter.getName(ResultType.class, this.getValueType())));
            }
        }
    }

    public final String toText(ContextHolder holder) {
        if (this.getValue() == null) {
            return StringUtil.EMPTY;
        } else {
            switch (this.getValueType()) {
                case 0:
                    // Boolean.toString yields "true" or "false", which upper-casing turns into
                    // "TRUE" or "FALSE", the same words toBoolean accepts back.
                    return StringUtil.toUpper(this.getValue().toString());
                case 1:
                    // The number is formatted with the culture returned by
                    // CultureInfo2.getCulture(), so the text can depend on that culture.
                    return DoubleHelper.toStringWithProvider(TypeUtil.<Double>cast(this.getValue(), double.class).doubleValue(), CultureInfo2.getCulture());
                case 2:
                    return (String) this.getValue();
                case 3:
                    EntryItem cell = this.resolveReference(holder.getContext(), (FormulaNode) this.getValue());
                    if (cell == null) {
                        throw new FormulaException("#VALUE!");
                    } else if (cell.getType() == 2) {
                        throw new FormulaException(cell.getValue().toString());
                    } else {
                        // Unlike the boolean and number paths, no null check follows, so whatever
                        // getStringValue returns, null included, goes to the caller.
                        return cell.getStringValue();
                    }
                default:
                    String message = "Unknown result type '{0}' is encountered in calculation.";
                    throw new ProcessingException(StringUtil.format("Unknown result type '{0}' is encountered in calculation.", EnumConverter.getName(ResultType.class, this.getValueType())));
            }
        }
    }

    /**
     * Takes the context entry directly rather than a ContextHolder. A value that is not a
     * reference comes back as this same instance, not a copy.
     */
    public final FormulaValue resolve(EntryItem context) {
        if (this.getValueType() != 3) {
            return this;
        } else {
            EntryItem cell = this.resolveReference(context, (FormulaNode) this.getValue());
            if (cell == null) {
                throw new FormulaException("#VALUE!");
            } else {
                // an empty numeric cell counts as zero
                Object resolved = cell.getValue() == null && cell.getType() == 1 ? 0.0D : cell.getValue();
                // An error cell (type 2) passes the null check but makes toValueType throw
                // #VALUE!. Resolve therefore reports #VALUE! rather than the cell's own error
                // text.
                return new FormulaValue(resolved, toValueType(cell.getType()));
            }
        }
    }

    /**
     * A value that is not a reference becomes a ValueSequence over a separate copy, so copyTo
     * calls that later target this instance leave the sequence's object alone.
     */
    public final DoubleValueProvider toReference(ContextHolder holder) {
        if (this.getValueType() != 3) {
            return new ValueSequence(this.copy(), holder);
        } else {
            // A reference is visited with a ShapeTransformFactory bound to the context worksheet,
            // and the resulting Shape6 is walked by a ValueIterator.
            ShapeTransformFactory visitor = new ShapeTransformFactory(holder.getContext().getWorksheet());
            Shape6 shape = ((FormulaNode) this.getValue()).accept(visitor);
            return new ValueIterator(shape, holder);
        }
    }

    private EntryItem resolveReference(EntryItem context, FormulaNode node) {
        CellAddress address = node.getCellAddress(context.getLocation());
        // The sheet is looked up by the address's sheet name in the context's workbook, then the
        // cell by column index and row index.
        return address == null ? null : context.getWorksheet().getWorkbook().getSheet(address.getSheetName()).getCell(address.getColumn().getColumnIndex(), address.getRow().getRowIndex());
    }

    // maps a cell value type to the result type used in calculation
    public static int toValueType(byte cellType) {
        switch (cellType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                // Cell type 2 has no result kind. The exception raised here also stops fromCell
                // and resolve whenever they meet such a cell.
                throw new FormulaException("#VALUE!");
            case 3:
            // Cell types 3, 4 and 5 all map to the text kind, so later conversions treat them
            // alike.
            case 4:
            case 5:
                return 2;
            default:
                String message = "Unknown cell type '{0}' is encountered in calculation.";
                throw new ProcessingException(StringUtil.format("Unknown cell type '{0}' is encountered in calculation.", EnumConverter.getName(CellValueType.class, cellType)));
        }
    }

    /**
     * The copy is shallow: the target shares the same value object, so for kind 3 both instances
     * point at one FormulaNode.
     */
    public void copyTo(FormulaValue target) {
        target.value = this.value;
        target.valueType = this.valueType;
    }

    public FormulaValue copy() {
        FormulaValue result = new FormulaValue();
        this.copyTo(result);
        return result;
    }

    public Object clone() {
        return this.copy();
    }

    /**
     * Values are compared with ObjectUtils.equalsValue and the kinds must match exactly. hashCode
     * combines the same two fields, so equal instances hash alike.
     */
    private boolean isSameAs(FormulaValue other) {
        return ObjectUtils.equalsValue(other.value, this.value) && other.valueType == this.valueType;
    }

    public int hashCode() {
        return HashUtil.combine(this.value, this.valueType);
    }

    /**
     * A null argument or an object of another type gives false, and the same reference gives true
     * without comparing fields.
     */
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        } else if (!ObjectUtils.referenceEquals(this, obj)) {
            return obj instanceof FormulaValue ? this.isSameAs((FormulaValue) obj) : false;
        } else {
            return true;
        }
    }

    /**
     * Behaves exactly like clone; both hand back a fresh instance from copy.
     */
    public Object Clone() {
        return this.copy();
    }
}
