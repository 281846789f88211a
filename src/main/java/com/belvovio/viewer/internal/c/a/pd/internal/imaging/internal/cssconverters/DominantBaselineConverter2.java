/*
 * Maps dominant-baseline values to and from their twelve keywords. format switches on the value's
 * numeric code and returns a literal string without reading the table. tryParse normalizes the
 * input through StringUtils, takes its index in the keyword table and turns that index into an
 * enum constant written to out[0]. The two switches are kept by hand, so a keyword spelling change
 * must be made both in the table and in format.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.DominantBaseline;

class DominantBaselineConverter2 extends StrokeStyle2<DominantBaseline>
{
    /**
     * Index order here is what tryParse's cases rely on: "auto" is 0 and "text-before-edge" is 11.
     * Inserting an entry anywhere but the end moves every later keyword to a different constant.
     */
    private static final KeywordTable keywords = new KeywordTable("auto", "use-script", "no-change", "reset-size", "alphabetic", "hanging", "ideographic", "mathematical", "central", "middle", "text-after-edge", "text-before-edge");

    @Override
    public String format(DominantBaseline value)
    {
        // A null value fails here with a NullPointerException from getValue(). Codes above 11
        // reach the default and throw.
        switch (value.getValue())
        {
            case 0:
                return "auto";
            case 1:
                return "use-script";
            case 2:
                return "no-change";
            case 3:
                return "reset-size";
            case 4:
                return "alphabetic";
            case 5:
                return "hanging";
            case 6:
                return "ideographic";
            case 7:
                return "mathematical";
            case 8:
                return "central";
            case 9:
                return "middle";
            case 10:
                return "text-after-edge";
            case 11:
                return "text-before-edge";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, DominantBaseline[] out)
    {
        // Trace: text whose normalized form is "middle" sits at index 9 and yields
        // DominantBaseline.Middle. The out array needs at least one element. On a miss, out[0]
        // keeps whatever the caller put there and the method returns false.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = DominantBaseline.Auto;
                return true;
            case 1:
                out[0] = DominantBaseline.UseScript;
                return true;
            case 2:
                out[0] = DominantBaseline.NoChange;
                return true;
            case 3:
                out[0] = DominantBaseline.ResetSize;
                return true;
            case 4:
                out[0] = DominantBaseline.Alphabetic;
                return true;
            case 5:
                out[0] = DominantBaseline.Hanging;
                return true;
            case 6:
                out[0] = DominantBaseline.Ideographic;
                return true;
            case 7:
                out[0] = DominantBaseline.Mathematical;
                return true;
            case 8:
                out[0] = DominantBaseline.Central;
                return true;
            case 9:
                out[0] = DominantBaseline.Middle;
                return true;
            case 10:
                out[0] = DominantBaseline.TextAfterEdge;
                return true;
            case 11:
                out[0] = DominantBaseline.TextBeforeEdge;
                return true;
            default:
                return false;
        }
    }
}
