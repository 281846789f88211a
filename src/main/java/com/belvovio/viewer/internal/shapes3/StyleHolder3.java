/*
 * A ChartElement that, on construction, builds an AxisFilters from the given axis settings and
 * exposes it as its text style.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxisSettings;

class StyleHolder3 extends ChartElement {
    private AxisFilters textStyle;

    public AxisFilters getTextStyle() {
        return this.textStyle;
    }

    public StyleHolder3(ChartAxisSettings cinfo) {
        this.textStyle = new AxisFilters(cinfo);
    }
}
