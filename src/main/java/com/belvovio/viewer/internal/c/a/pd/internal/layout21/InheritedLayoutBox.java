package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;

/**
 * Layout Box that takes its settings from a context Layout Box
 */
final class InheritedLayoutBox extends LayoutBox {
    /**
     * Creates an InheritedLayoutBox based on the specified context and inheritance settings
     */
    InheritedLayoutBox(LayoutBox context, FlagState inheritanceSettings) {
        LatexUtils.requireValue(context, "context");
        LatexUtils.requireValue(inheritanceSettings, "inheritanceSettings");
        PointF2 pos = context.getPosition();
        // When enabled, the position object is shared, so moving either box moves both. Otherwise
        // the box gets a copy.
        this.position = inheritanceSettings.getEnabled() ? pos : new PointF2(pos.x, pos.y);
        // When visible, the row is shared. Otherwise the box gets a new empty row, whose
        // visibility is copied only when enabled.
        this.row = inheritanceSettings.getVisible() ? context.getRow() : new PageRow();
        if (!inheritanceSettings.getVisible() && inheritanceSettings.getEnabled())
            this.row.setVisible((context.getRow().isVisible()));
        this.indent = inheritanceSettings.getActive() ? context.getIndent() : 0f;
        // The extent is always the context's own object.
        this.extent = context.getExtent();
    }
}
