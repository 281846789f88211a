/*
 * Parses the crop property into inherit, auto, or a four-sided rectangle. Type 38 terms build a
 * RectValue. Type 41 terms whose source text starts with "inset-rect(" build an InsetRectValue.
 * Both read their arguments from the term's getParent chain as value, separator, value, separator,
 * value, separator, value, and each side goes through parseRectValue. A chain that is short, long
 * or wrongly separated fails with missingValue("rect"), and any other term type fails with a token
 * error.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.css.value2.InsetRectValue;
import com.belvovio.viewer.internal.css.value2.RectValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class CropProperty extends NumericHandler
{
    @Override
    public String getKeyword()
    {
        return "crop";
    }

    @Override
    public int getCode()
    {
        return 86;
    }

    @Override
    public Node2 parse(CssTerm cssTerm, StylesheetContext context)
    {
        switch (cssTerm.getType())
        {
            case 12:
                return Values.inherit;

            case 35:
                {
                    // A name matching auto's label returns the shared auto constant, and any other
                    // name is reported through newNameError.
                    if (StringUtil.startsWith(cssTerm.getStringValue(), Values.auto.getLabel(), (short)3))
                        return Values.auto;
                    throw newNameError(cssTerm.getStringValue());
                }

            case 38:
                {
                    // four values separated by whitespace terms (type 0)
                    CssTerm first = cssTerm.getParent();
                    // For this term, getParent holds the first argument, so a function with no
                    // arguments fails before any side is parsed.
                    if (first == null)
                        throw missingValue("rect");
                    // Sides are read in the order top, right, bottom, left, each one after a type
                    // 0 separator. For example, arguments 1px 2px 3px 4px are walked as 1px,
                    // separator, 2px, separator, 3px, separator, 4px.
                    SizedValue top = parseRectValue(first, context);
                    CssTerm currentTerm = first.getNext();
                    // A missing term, or a term that is not a separator, after a side means fewer
                    // than four sides were given, and this fails with missingValue("rect").
                    if (currentTerm != null && currentTerm.getType() == 0)
                    {
                        CssTerm next = currentTerm.getNext();
                        if (next == null)
                            throw missingValue("rect");
                        SizedValue right = parseRectValue(next, context);
                        currentTerm = next.getNext();
                        if (currentTerm != null && currentTerm.getType() == 0)
                        {
                            next = currentTerm.getNext();
                            if (next == null)
                                throw missingValue("rect");
                            SizedValue bottom = parseRectValue(next, context);
                            currentTerm = next.getNext();
                            if (currentTerm != null && currentTerm.getType() == 0)
                            {
                                next = currentTerm.getNext();
                                if (next == null)
                                    throw missingValue("rect");
                                SizedValue left = parseRectValue(next, context);
                                // Anything chained after the fourth side, such as a fifth value,
                                // is rejected.
                                if (next.getNext() != null)
                                    throw missingValue("rect");
                                return new RectValue(top, right, bottom, left);
                            }

                            throw missingValue("rect");
                        }

                        throw missingValue("rect");
                    }

                    throw missingValue("rect");
                }

            // The same four-side walk as type 38 is used here, but only for functions whose source
            // text starts with "inset-rect(", and it yields an InsetRectValue.
            case 41:
                {
                    // Any other function name is reported as a token error rather than as a
                    // missing value.
                    if (!StringUtil.startsWith(cssTerm.getSourceText(), "inset-rect(", (short)3))
                        throw newTokenError(cssTerm);
                    CssTerm first = cssTerm.getParent();
                    if (first == null)
                        throw missingValue("rect");
                    SizedValue top = parseRectValue(first, context);
                    CssTerm currentTerm = first.getNext();
                    if (currentTerm != null && currentTerm.getType() == 0)
                    {
                        CssTerm next = currentTerm.getNext();
                        if (next == null)
                            throw missingValue("rect");
                        SizedValue right = parseRectValue(next, context);
                        currentTerm = next.getNext();
                        if (currentTerm != null && currentTerm.getType() == 0)
                        {
                            next = currentTerm.getNext();
                            if (next == null)
                                throw missingValue("rect");
                            SizedValue bottom = parseRectValue(next, context);
                            currentTerm = next.getNext();
                            if (currentTerm != null && currentTerm.getType() == 0)
                            {
                                next = currentTerm.getNext();
                                if (next == null)
                                    throw missingValue("rect");
                                SizedValue left = parseRectValue(next, context);
                                if (next.getNext() != null)
                                    throw missingValue("rect");
                                return new InsetRectValue(top, right, bottom, left);
                            }

                            throw missingValue("rect");
                        }

                        throw missingValue("rect");
                    }

                    throw missingValue("rect");
                }

            // Any term type other than 12, 35, 38 and 41 is a token error.
            default:
                throw newTokenError(cssTerm);

        }
    }

    /**
     * Parses one side. A name term must be auto. Any other term is parsed by NumericHandler and
     * cast to SizedValue, so a result of another type throws ClassCastException.
     */
    private SizedValue parseRectValue(CssTerm term, StylesheetContext context)
    {
        if (term.getType() == 35)
        {
            if (StringUtil.startsWith(term.getStringValue(), Values.auto.getLabel(), (short)3))
                return Values.auto;
            throw newNameError(term.getStringValue());
        }

        return (SizedValue)super.parse(term, context);
    }
}
