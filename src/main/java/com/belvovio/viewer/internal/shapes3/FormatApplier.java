/*
 * Offers static entry points that apply line, fill and effect formats to graphic or page
 * properties. Each checks its format and target arguments for null, throwing
 * ArgumentNullException3, then forwards to LineFormatApplier, FillFormatApplier or
 * ShapeFillApplier. The style builder is passed through without a null check.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class FormatApplier {

    /**
     * All three arguments are checked before anything is applied, so a null fill format leaves the
     * properties untouched by the line step too. The line is applied before the fill.
     */
    public static void applyLineAndFill(ILineFormat lineFormat, ChartAxis fillFormat, GraphicProperties graphicProperties, StyleCollectionBuilder chartFormatEffectiveBuilder) {
        if (lineFormat == null)
            throw new ArgumentNullException3("lineFormat");

        if (fillFormat == null)
            throw new ArgumentNullException3("fillFormat");

        if (graphicProperties == null)
            throw new ArgumentNullException3("graphicProperties");

        LineFormatApplier.apply(lineFormat, graphicProperties, chartFormatEffectiveBuilder);
        FillFormatApplier.apply(fillFormat, graphicProperties, chartFormatEffectiveBuilder);
    }

    /**
     * Only the line is applied; fill settings in the properties are not touched.
     */
    public static void applyLine(ILineFormat lineFormat, GraphicProperties graphicProperties, StyleCollectionBuilder chartFormatEffectiveBuilder) {
        if (lineFormat == null)
            throw new ArgumentNullException3("lineFormat");

        if (graphicProperties == null)
            throw new ArgumentNullException3("graphicProperties");

        LineFormatApplier.apply(lineFormat, graphicProperties, chartFormatEffectiveBuilder);
    }

    /**
     * Same as applyFill, but the target is drawing page properties rather than graphic properties.
     */
    public static void applyFillToPage(ChartAxis fillFormat, DrawPageProperties pageProperties, StyleCollectionBuilder builder) {
        if (fillFormat == null)
            throw new ArgumentNullException3("fillFormat");

        if (pageProperties == null)
            throw new ArgumentNullException3("pagePropertiesContent");

        FillFormatApplier.apply(fillFormat, pageProperties, builder);
    }

    public static void applyFill(ChartAxis fillFormat, GraphicProperties graphicProperties, StyleCollectionBuilder builder) {
        if (fillFormat == null)
            throw new ArgumentNullException3("fillFormat");

        if (graphicProperties == null)
            throw new ArgumentNullException3("graphicProperties");

        FillFormatApplier.apply(fillFormat, graphicProperties, builder);
    }

    /**
     * Effects go to ShapeFillApplier, not to a separate effect applier.
     */
    public static void applyEffect(Effects effectFormat, GraphicProperties graphicProperties, StyleCollectionBuilder builder) {
        if (effectFormat == null)
            throw new ArgumentNullException3("effectFormat");

        if (graphicProperties == null)
            throw new ArgumentNullException3("graphicProperties");

        ShapeFillApplier.applyEffect(effectFormat, graphicProperties, builder);
    }
}
