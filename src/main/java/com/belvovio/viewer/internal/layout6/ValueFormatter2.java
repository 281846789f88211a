/*
 * Builds display text for cell values, default values and layout measures. formatCell looks up a
 * cell by index. A present cell is formatted by its type code. An absent cell is shown as a
 * section item path when the entry list maps the index to a group, and otherwise as a default
 * chosen by the code-lookup type for that column. The other static helpers format single value
 * kinds with the invariant or current culture and are protected for subclasses.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

abstract class ValueFormatter2<T> {
    /**
     * Decoded once and shared; it is the result for the date-like codes 2, 4 and 7 whenever no
     * usable date exists.
     */
    private static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{});

    /**
     * The invariant culture keeps the text independent of the user's locale.
     */
    protected static String formatDecimal(Decimal value) {
        return value.toFormattedString(CultureData.getInvariantCulture());
    }

    /**
     * A cell without a type, or with an unlisted code, falls back to computeDisplayText; code 1
     * uses the context's number-format pattern and codes 2, 4 and 7 go through the date
     * formatting.
     */
    private static String formatValue(Context context, Cell cell) {
        if (cell.getType() == null) {
            return cell.computeDisplayText();
        }

        switch (cell.getType().getCode()) {
            case 1:
                return formatWithPattern(cell.getContent().copy(), context.getNumberFormat());
            case 6:
                return formatDecimal(cell.getContent().copy());
            case 3:
                return cell.getAmount().toString();
            case 2:
            case 4:
            case 7:
                return formatEnum(cell.getRich().copy(), context);
            case 5:
                return formatBoolean(cell.getBoolValue());
            case 8:
                return cell.getDisplayText();
            default:
                return cell.computeDisplayText();
        }
    }

    /**
     * Tries the cell first, then the group's section path, then the column default; info may be
     * null, and each lookup tolerates a missing result by moving to the next step.
     */
    protected static String formatCell(TreeNode2 node, EntryInfoList info, int cellIndex) {
        Cell cell = node.getNode().getCell(cellIndex);
        if (cell != null) {
            return formatValue(node.getOwner(), cell);
        }

        EntryInfo group = info != null ? info.findEntry(cellIndex) : null;
        if (group != null) {
            Section header = node.getOwner().getSections().getSection(cellIndex);
            if (header != null) {
                // The group's index picks the child item inside the section found at the same cell
                // index.
                Item item = header.getChildren().getItem(group.getIndex());
                if (item != null) {
                    return header.buildPath(item.getName());
                }
            }
        }
        return formatDefault(node.getOwner(), cellIndex);
    }

    /**
     * The type-code lookup runs only for columns CodeLookup defines, and it receives a null
     * context; unlisted codes and undefined columns both give the empty string.
     */
    private static String formatDefault(Context context, int columnIndex) {
        if (CodeLookup.getInstance().isDefined(context, columnIndex)) {
            switch (CodeLookup.getInstance().getTypeCode(null, columnIndex)) {
                case 1:
                    return formatWithPattern(new Decimal(StringDecoder.decode(new byte[]{})).copy(),
                            context.getNumberFormat());
                case 6:
                    return formatDouble(0.0);
                case 3:
                    EnumValue width = EnumValue.EMPTY;
                    // Code 3 builds its default dimension from EMPTY using the tagKeyInteger32
                    // setting.
                    return context.createDimension(width.copy(), context.getIntSetting(KeyTags.tagKeyInteger32.getKey()).intValue()).toString();
                case 2:
                case 4:
                case 7:
                    return DEFAULT_TEXT;
                case 5:
                    return formatBoolean(false);
                case 0:
                case 8:
                case 9:
                case 10:
                    return StringHelper.EMPTY;
            }
        }
        return StringHelper.EMPTY;
    }

    /**
     * Values outside 0 to 100 give empty text; values inside are converted to an int and a decoded
     * suffix is appended.
     */
    protected static String formatPercent(double value) {
        if (value > 100.0 || value < 0.0) {
            return StringHelper.EMPTY;
        }

        int intValue = TypeHelper.toInt(Double.valueOf(value), 14);
        return StringHelper.concatStrings(new String[]{IntFormatter.format(intValue), StringDecoder.decode(new byte[]{})});
    }

    /**
     * Uses the current culture, unlike formatDecimal and formatDouble, so the output can vary with
     * locale.
     */
    protected static String formatInteger(int value) {
        return IntFormatter.formatWithProvider(value, CultureData.getCurrentCulture());
    }

    protected static String formatBoolean(boolean val) {
        return val ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
    }

    protected static String formatWithPattern(Decimal value, String pattern) {
        return StringHelper.format(pattern, new Object[]{value.copy()});
    }

    protected static String formatDouble(double value) {
        return DoubleUtils.formatWithProvider(value, CultureData.getInvariantCulture());
    }

    /**
     * Both MIN_VALUE and MAX_VALUE count as "no date" and give DEFAULT_TEXT instead of formatting.
     */
    protected static String formatEnum(DateValue value, Context context) {

        if (DateValue.equalsValue(value, DateValue.MIN_VALUE) || DateValue.equalsValue(value, DateValue.MAX_VALUE)) {
            return DEFAULT_TEXT;
        }
        return DateFormatter.formatByCode(context, value.copy());
    }

    /**
     * A null item and a null label give separate results: the decoded text and the empty string.
     */
    protected static String formatString(LayoutNode2 item) {
        if (item == null) {
            return StringDecoder.decode(new byte[]{});
        }
        String label = item.getLabel();
        return label == null ? StringHelper.EMPTY : label;
    }

    /**
     * Without a parent, the workbook's showsRawValues setting chooses between the measure's own
     * text and a dimension converted from EMPTY; with a parent, the parent's options decide.
     */
    protected static String formatCellValue(LayoutContext2 context, Dimension2 measure) {
        if (!context.hasParent()) {
            return context.getWorkbook().getSettings().showsRawValues() ? measure.toString() : context.getWorkbook().getContext().toDimension(EnumValue.EMPTY.copy()).toString();
        }

        ExpressionField config = context.getParent();
        return formatWithOption(measure.copy(), config);
    }

    // Option 1 prints the value as is, option 0 formats the rounded value with its unit text.
    protected static String formatWithOption(Dimension2 value, ExpressionField config) {
        // Values are rounded to two digits, so 3.14159 prints as 3.14, with unit text read from
        // TextType54; any option other than 0 or 1 gives the empty string.
        int unitType = ((Integer) config.get(Integer.class, CellTypes.IntegerType77.getTypeKey())).intValue();
        if (unitType == 1) {
            return value.toString();
        } else {
            if (((Integer) config.get(Integer.class, CellTypes.IntegerType77.getTypeKey())).intValue() == 0) {
                String formatString = StringDecoder.decode(new byte[]{});
                return StringHelper.format(formatString,
                        new Object[]{Double.valueOf(MathHelper.roundDigits(value.getValue().toDouble(), 2)),
                        config.get(String.class, CellTypes.TextType54.getTypeKey())});
            } else {
                return StringHelper.EMPTY;
            }
        }
    }
}
