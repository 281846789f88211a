/*
 * Turns a fixed-page brush element into a graphics brush, built on first request and kept for
 * later calls. The type of the element's item decides which helper node builds it: a solid-color
 * item goes to SolidColorNode, a linear-gradient item to LinearGradientNode, each created with
 * this node as its parent.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.Brush;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.SolidColorBrush;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BrushNode extends VisualNode {
    private Brush2 brushCache;
    private Brush brush;

    public BrushNode(Brush element, VisualNode parent) {
        super(parent);
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        brush = element;
    }

    public final Brush2 createBrush() {
        // Only a non-null brush is cached. For any other item type, or when the helper returns
        // null, the method returns null and tries again on the next call.
        if (brushCache == null) {
            if (TypeHelper.isInstance(brush.getItem(), SolidColorBrush.class)) {
                brushCache = new SolidColorNode((SolidColorBrush) brush.getItem(), this).createSolidBrush();
            } else if (TypeHelper.isInstance(brush.getItem(), LinearGradientBrush.class)) {
                brushCache = new LinearGradientNode((LinearGradientBrush) brush.getItem(), this).createGradientBrush();
            }
        }
        return brushCache;
    }
}
