/*
 * Two static helpers live here: one sets revision end dates from the next entry's start date, and
 * the other turns a decimal into display text with a unit name. For display, the int selects a
 * scale factor from the context and a unit-name helper that reads the context's unit settings. The
 * scaled number is then rounded and joined to the name. Each unit-name helper picks one of three
 * decoded strings by its unit setting.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.common.Converter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.base.system.StringHelper;
import com.belvovio.viewer.internal.layout6.base.util.collections7.KeyValuePair;

import java.util.Iterator;

class ParagraphHelper
{
    // Each revision ends where the following revision with a set start date begins.
    static void mergeAdjacent(RevisionList list)
    {
        // Lists with zero or one entry have no neighbour to take an end date from.
        if (list.size() <= 1)
        {
            return;
        }

        Revision prev = null;
        Iterator it = list.entryIterator();
        while (it.hasNext())
        {
            KeyValuePair item = (KeyValuePair) it.next();

            // Only the immediate successor is checked. With starts A=1, B=minDate and C=5, A keeps
            // its end date and only B gets end date 5. The last entry always keeps its own.
            if (prev != null)
            {
                if (DateValue.notEquals(((Revision) item.getValue()).getStartDateCopy(), Revision.minDate))
                {
                    prev.setEndDate(((Revision) item.getValue()).getStartDateCopy().copy());
                }
            }

            prev = (Revision) item.getValue();
        }
    }

    static String describe(Context context, Decimal value, int limit)
    {
        // Convenience overload for the default culture; the callee gets a copy of the value, not
        // the caller's instance.
        return describe(context, value.copy(), limit, CultureData.getDefault());
    }

    static String describe(Context context, Decimal limit, int sourceLimit, CultureData culture)
    {
        // This setting is passed as the first argument to target.format when the number is
        // rendered.
        String prefix = context.getSetting(StringDecoder.decode(new byte[]{}));

        Decimal target = new Decimal();
        String name;

        // sourceLimit picks the conversion: 2 to 5 multiply by the size, indent, spacing or fill
        // factor, and 0 divides by 60. Any other value, 1 included, keeps the number unscaled and
        // uses the alignment unit name.
        switch (sourceLimit)
        {
            case 2:
                Decimal.multiply(limit, Converter.toDecimal(Double.valueOf(context.getSizeFactor()), 14)).copyFrom(target);
                name = sizeUnitName(context);
                break;

            case 3:
                Decimal.multiply(limit, Converter.toDecimal(Double.valueOf(context.getIndentFactor()), 14)).copyFrom(target);
                name = indentName(context);
                break;

            case 4:
                Decimal.multiply(limit, Converter.toDecimal(Double.valueOf(context.getSpacingFactor()), 14)).copyFrom(target);
                name = spacingName(context);
                break;

            case 5:
                Decimal.multiply(limit, Converter.toDecimal(Double.valueOf(context.getFillFactor()), 14)).copyFrom(target);
                name = fillName(context);
                break;

            case 0:
                // For example, an input of 150 becomes 2.5 here before rounding.
                Decimal.divide(limit, Converter.toDecimal(Integer.valueOf(60), 9)).copyFrom(target);
                name = borderName(context);
                break;

            default:
                limit.copyFrom(target);
                name = alignmentName(context);
                break;
        }

        // Rounding uses the integer the context stores under tagKeyInteger17 and runs after
        // scaling, so it applies to the converted number, not to the input.
        MathHelper.roundDecimal(target.copy(), context.getTagValue(KeyTags.tagKeyInteger17.getId()).intValue()).copyFrom(target);

        // The result is the formatted number, then a decoded string, then the unit name, in that
        // order.
        return StringHelper.concatStrings(new String[]{
                target.format(prefix, culture),
                StringDecoder.decode(new byte[]{}),
                name});
    }

    /**
     * Picks one of three decoded names by the size unit setting: 0, 1 or any other value.
     */
    private static String sizeUnitName(Context context)
    {
        switch (context.getUnitSettings().getSizeUnit())
        {
            case 0:
                return StringDecoder.decode(new byte[]{});

            case 1:
                return StringDecoder.decode(new byte[]{});

            default:
                return StringDecoder.decode(new byte[]{});
        }
    }

    private static String indentName(Context context)
    {
        switch (context.getUnitSettings().getIndentUnit())
        {
            case 0:
                return StringDecoder.decode(new byte[]{});

            case 1:
                return StringDecoder.decode(new byte[]{});

            default:
                return StringDecoder.decode(new byte[]{});
        }
    }

    private static String spacingName(Context context)
    {
        switch (context.getUnitSettings().getSpacingUnit())
        {
            case 0:
                return StringDecoder.decode(new byte[]{});

            case 1:
                return StringDecoder.decode(new byte[]{});

            default:
                return StringDecoder.decode(new byte[]{});
        }
    }

    private static String fillName(Context context)
    {
        switch (context.getUnitSettings().getFillUnit())
        {
            case 0:
                return StringDecoder.decode(new byte[]{});

            case 1:
                return StringDecoder.decode(new byte[]{});

            default:
                return StringDecoder.decode(new byte[]{});
        }
    }

    private static String borderName(Context context)
    {
        switch (context.getUnitSettings().getBorderUnit())
        {
            case 0:
                return StringDecoder.decode(new byte[]{});

            case 1:
                return StringDecoder.decode(new byte[]{});

            default:
                return StringDecoder.decode(new byte[]{});
        }
    }

    /**
     * Unlike the other unit helpers, this one tests 0 and 2, so a setting of 1 falls through to
     * the default name.
     */
    private static String alignmentName(Context context)
    {
        switch (context.getUnitSettings().getAlignmentUnit())
        {
            case 0:
                return StringDecoder.decode(new byte[]{});

            case 2:
                return StringDecoder.decode(new byte[]{});

            default:
                return StringDecoder.decode(new byte[]{});
        }
    }
}
