/*
 * A media feature that formats its style value and looks it up with HandlerRegistry.findIndex
 * against the Orientation type handle, storing the index as codepage.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.c.a.s.c.lookup.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.s.c.lookup.Orientation;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class CodepageElement extends MediaFeature{

    private int codepage;

    public CodepageElement(String name, StyleValue value) {
        super(name, value);

        try {
            this.codepage = HandlerRegistry.findIndex(TypeUtil.getTypeHandle(Orientation.class),
                    value.format());
        } catch (RuntimeException ex) {
            // Any runtime exception from formatting or lookup sets codepage to 1 instead of
            // failing construction.
            codepage = 1;
        }
    }
}
