/*
 * Media feature that matches when the window's width-to-height ratio equals the ratio in the
 * query. The constructor reads the two numbers once from the value list, and matches divides them
 * and compares the quotient with the window size in pixels from the browsing context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.features;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.services.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class AspectRatio extends MediaFeature {

    private float ratioWidth;

    private float ratioHeight;

    public AspectRatio(String name, CSSValue value) {
        super(name, value);
        // If the cast yields null both fields stay 0, so the ratio is 0/0, which is NaN and never
        // equal to any quotient.
        CSSValueList list = TypeHelper.cast(value, CSSValueList.class);
        if (list != null) {
            // Only items 0 and 2 are read; the item between them is skipped.
            ratioWidth = ((CSSPrimitiveValue) list.get_Item(0)).getFloatValue(1);
            ratioHeight = ((CSSPrimitiveValue) list.get_Item(2)).getFloatValue(1);
        }
    }

    @Override
    public boolean matches(BrowsingContext context) {
        // Quotients are compared, so a ratio of 16/9 matches a 1600x900 window, and the test is
        // exact float equality.
        return ratioWidth / ratioHeight == (float) context.getWindowSize().getWidth().getValue(UnitType.PX)
                / (float) context.getWindowSize().getHeight().getValue(UnitType.PX);
    }
}
