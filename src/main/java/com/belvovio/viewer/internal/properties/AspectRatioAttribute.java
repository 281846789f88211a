/*
 * Parses the preserveAspectRatio attribute, default "xMidYMid meet", into an
 * SVGAnimatedPreserveAspectRatio whose base value holds integer codes from two keyword tables.
 * getAspectRatio splits the attribute text, takes any missing or invalid part from the default,
 * and hands the result to toAnimatedValue. The default is split once by refresh and cached in two
 * fields. parseValue is the entry point from the base class, which builds wrappers through
 * createAnimatedValue and writes updates through setBaseFromObject.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.bindings.ValueAttribute;

public class AspectRatioAttribute extends ValueAttribute {

    /**
     * Maps each align keyword to its integer code, 1 for none through 10 for xMaxYMax;
     * getAspectRatio accepts only keys found here.
     */
    public static final Dictionary3<String, Integer> alignValues;

    /**
     * Maps meet to 1 and slice to 2; any other second token sends getAspectRatio back to the
     * defaults.
     */
    public static final Dictionary3<String, Integer> meetOrSliceValues;

    /**
     * Cached default align token, filled lazily by refresh; null means the default has not been
     * split yet.
     */
    private String align;

    private String meetOrSlice;

    static {
        alignValues = new Dictionary3<>();
        alignValues.addItem("none", Integer.valueOf(1));
        alignValues.addItem("xMinYMin", Integer.valueOf(2));
        alignValues.addItem("xMidYMin", Integer.valueOf(3));
        alignValues.addItem("xMaxYMin", Integer.valueOf(4));
        alignValues.addItem("xMinYMid", Integer.valueOf(5));
        alignValues.addItem("xMidYMid", Integer.valueOf(6));
        alignValues.addItem("xMaxYMid", Integer.valueOf(7));
        alignValues.addItem("xMinYMax", Integer.valueOf(8));
        alignValues.addItem("xMidYMax", Integer.valueOf(9));
        alignValues.addItem("xMaxYMax", Integer.valueOf(10));
        meetOrSliceValues = new Dictionary3<>();
        meetOrSliceValues.addItem("meet", Integer.valueOf(1));
        meetOrSliceValues.addItem("slice", Integer.valueOf(2));
    }

    public AspectRatioAttribute(SVGElement owner) {
        super(owner, "preserveAspectRatio", "xMidYMid meet");
    }

    // Splits the default value into its align and meet-or-slice parts
    private void refresh() {
        // The default string must give at least two tokens, since tokens[1] is read without a
        // length check.
        String[] tokens = StringHelper.split(getDefaultString(), new char[0],
            (short) 1);
        this.align = tokens[0];
        this.meetOrSlice = tokens[1];
    }

    private String getAlign() {
        if (this.align == null)
            refresh();
        return this.align;
    }

    private String getMeetOrSlice() {
        // Tests align rather than meetOrSlice because refresh always sets both fields together.
        if (this.align == null)
            refresh();
        return this.meetOrSlice;
    }

    public SVGAnimatedPreserveAspectRatio getAspectRatio(String attributeValue) {
        String align, meetOrSlice;
        if (attributeValue == null) {
            align = getAlign();
            meetOrSlice = getMeetOrSlice();
        } else {
            String[] values = StringHelper.split(attributeValue, new char[0],
                (short) 1);
            // A token count outside one or two discards the whole value, while a single token
            // keeps the default meet-or-slice part, so "xMinYMax" gives codes 8 and 1.
            if (values.length > 2 || values.length < 1) {
                align = getAlign();
                meetOrSlice = getMeetOrSlice();
            } else if (values.length == 1) {
                align = values[0];
                meetOrSlice = getMeetOrSlice();
            } else {
                align = values[0];
                meetOrSlice = values[1];
            }
        }
        // Validation runs after splitting, so one bad keyword resets both parts: "none bar" yields
        // the default xMidYMid meet, codes 6 and 1, not none, while "xMinYMax slice" gives 8 and
        // 2.
        if (!alignValues.containsKey(align) || !meetOrSliceValues.containsKey(meetOrSlice)) {
            align = getAlign();
            meetOrSlice = getMeetOrSlice();
        }
        // These lookups rely on the default keywords being keys in the tables, which holds for
        // xMidYMid meet.
        int align_ = ((Integer) alignValues.get_Item(align)).intValue();
        int meetOrSlice_ = ((Integer) meetOrSliceValues.get_Item(meetOrSlice)).intValue();
        return (SVGAnimatedPreserveAspectRatio) toAnimatedValue(new SVGPreserveAspectRatio(align_, meetOrSlice_));
    }

    protected SVGAnimatedPreserveAspectRatio createAnimatedAspectRatio(SVGPreserveAspectRatio baseVal, AsyncFunc1<SVGPreserveAspectRatio, SVGPreserveAspectRatio> converter) {
        return new SVGAnimatedPreserveAspectRatio(baseVal, createConverter());
    }

    /**
     * Copies align and meetOrSlice into the existing base value instead of replacing it, so the
     * same animated wrapper and base object stay in place.
     */
    protected void setBaseAspectRatio(SVGPreserveAspectRatio value) {
        ((SVGAnimatedPreserveAspectRatio) getAnimatedValue()).getBaseVal().setAlign(value.getAlign());
        ((SVGAnimatedPreserveAspectRatio) getAnimatedValue()).getBaseVal().setMeetOrSlice(value.getMeetOrSlice());
    }

    @Override
    protected void setBaseFromObject(Object value) {
        setBaseAspectRatio((SVGPreserveAspectRatio) value);
    }

    @Override
    protected SVGAnimatedValue createAnimatedValue(Object baseVal, AsyncFunc1 converter) {
        return createAnimatedAspectRatio((SVGPreserveAspectRatio) baseVal, converter);
    }

    @Override
    public Object parseValue(String attributeValue) {
        return getAspectRatio(attributeValue);
    }
}
