/*
 * Reads the wrapped node's measure((short) 1) once at construction and keeps it converted by
 * TypeUtil.toInt.
 */
package com.belvovio.viewer.internal.thirdparty.graphics.engine.core.stylevalues;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class FixedValue extends ValueNode {
    private final int value;

    public FixedValue(Node2 node) {
        super(node);
        value = TypeUtil.toInt(getTypedNode().measure((short) 1), 13);
    }
}
