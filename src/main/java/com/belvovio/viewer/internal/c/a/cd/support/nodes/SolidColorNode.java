/*
 * Turns a solid-color brush element into a SolidBrush2 by parsing its color string, and caches the
 * brush for later calls. BrushNode uses it for solid-color items.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.SolidColorBrush;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.dwfxps.values.ColorValue;

public class SolidColorNode extends VisualNode {
    private double opacity = Double.NaN;
    private Brush2 brushCache;
    private SolidColorBrush solidColor;

    SolidColorNode(SolidColorBrush element, VisualNode parent) {
        super(parent);
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        solidColor = element;
    }

    final Brush2 createSolidBrush() {
        // An unparsable color leaves the cache null, so null is returned and the parse is tried
        // again on the next call.
        if (brushCache == null) {
            ColorValue cValue = new ColorValue();
            if (cValue.parse(solidColor.getColor())) {
                brushCache = new SolidBrush2(cValue.getColor());
            }
        }
        return brushCache;
    }
}
