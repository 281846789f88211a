/*
 * Collects a flat run of coordinates and pairs them into SVGPoint values only when the result is
 * asked for. Exponent scaling applies to the value added most recently.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class PointListBuilder extends BuilderBase {

    private final GenericList<Float> values = new GenericList<Float>();

    public PointListBuilder(IBrowsingContext context) {
        super(context);
    }

    public void addValue(float value) {
        this.values.addItem(value);
    }

    /**
     * Requires at least one value; 4 with scale 2 becomes 400.
     */
    public void scaleLastValue(long scale) {
        this.values.set_Item(this.values.size() - 1, this.values.get_Item(this.values.size() - 1) * (float) MathHelper.pow(10.0, scale));
    }

    /**
     * Builds a new list on each call, pairing values at even indices with the next value.
     */
    public GenericList<SVGPoint> getPoints() {
        GenericList<SVGPoint> points = new GenericList<SVGPoint>();
        // The bound drops an odd trailing value: 1, 2, 3, 4, 5 gives (1, 2) and (3, 4).
        for (int i = 0; i < this.values.size() - 1; i += 2)
            points.addItem(new SVGPoint(this.values.get_Item(i), this.values.get_Item(i + 1)));

        return points;
    }

    @Override
    public Object getResult() {
        return getPoints();
    }
}
