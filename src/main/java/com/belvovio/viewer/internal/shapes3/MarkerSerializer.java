/*
 * Copies chart-series marker settings between a marker element and a LineStyle in both directions.
 * applyMarker reads a marker into the style, starting from an unset symbol of -1.
 * applyMarkerWithDelegate writes the style back, creating the marker element through the delegate
 * only when hasMarkerData reports a format to write, a nonzero size or a set symbol.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesMarker;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;

/**
 * Auxiliary class that actually writes marker properties
 */
class MarkerSerializer {
    public static void applyMarker(LineStyle target, ChartSeriesMarker marker, SlideRenderContext context) {
        // Resetting first means a null marker, or one without a symbol, leaves the symbol at -1.
        target.setSymbol(-1);

        if (marker == null) return;

        if (marker.getSymbol() != null)
            target.setSymbol(marker.getSymbol().getValue());

        if (marker.getSize() != null)
            target.setSize(marker.getSize().getValue() & 0xFFFF);

        ShapePropertiesSerializer.writeShapeProperties(target.getFormat(), marker.getShapeProperties(), context);

        ((LineStyleImpl) target).getPropertyBag().importExtensions(marker.getExtensionList());
    }

    public static void applyMarkerWithDelegate(LineStyle target, NullaryFunction<ChartSeriesMarker> delegate, SlideExportContext context) {
        if (delegate == null || !hasMarkerData(target)) {
            return;
        }

        // Reached only after the guard, so the marker element is not created for a style with
        // nothing to write.
        final ChartSeriesMarker marker = delegate.invoke();
        if (target.getSymbol() != -1) {
            marker.createSymbol().setValue(target.getSymbol());
        }

        // Sizes 0 and 5 are left out; any other size is written as its low 16 bits.
        if (target.getSize() != 5 && target.getSize() != 0) {
            marker.createSize().setValue(target.getSize() & 65535);
        }

        // Shape properties are created lazily through this function, whose id joins the marker's
        // identity hash with a fixed suffix.
        ShapePropertiesSerializer.writeShapeFormat(target.getFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(marker) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_MarkerElementData.AddSpPr()";
            }

            public ShapeProperties2 create() {
                return marker.createShapeProperties();
            }

            @Override
            public Object invoke() {
                return this.create();
            }
        }, context, null, false);

        marker.setExtensionList(((LineStyleImpl) target).getPropertyBag().exportExtensions());
    }

    static boolean hasMarkerData(LineStyle target) {
        return ShapePropertiesSerializer.shouldWriteShape(target.getFormat(), null) || target.getSize() != 0 || target.getSymbol() != -1;
    }
}
