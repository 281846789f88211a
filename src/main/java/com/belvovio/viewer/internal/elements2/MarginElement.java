/*
 * A media feature that, when the value casts to a ValueList, measures the list's first and third
 * entries with argument 1 and stores them as marginX and marginY.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class MarginElement extends MediaFeature{

    private float marginY,marginX;

    public MarginElement(String name, StyleValue value) {
        super(name, value);

        ValueList vl = TypeUtil.cast(value, ValueList.class);
        // If the cast yields null, both margins stay 0; entries 0 and 2 must be SizedValue, or the
        // casts throw.
        if (vl != null)
        {
            marginX = ((SizedValue) vl.get(0)).measure((short) 1);
            marginY = ((SizedValue) vl.get(2)).measure((short) 1);
        }
    }
}
