/*
 * Writes shape properties onto a text line and then converts presets, with one variant for render
 * and one for export.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;

class ShapeFormatter2 {
    public static void writeShape(TextLine line, ShapeProperties2 shapeProperties, SlideRenderContext context) {
        // Only the render variant skips a null property set; the export variant passes it straight
        // on.
        if (shapeProperties == null) {
            return;
        }
        ShapeWriter2.writeProperties(line, shapeProperties, context);
        PresetConverter.convertForRender(line, shapeProperties);
    }

    public static void writeShape(TextLine line, ShapeProperties2 shapeProperties, SlideExportContext context) {
        ShapeWriter2.writeProperties(line, shapeProperties, context);
        PresetConverter.convertForExport(line, shapeProperties);
    }
}
