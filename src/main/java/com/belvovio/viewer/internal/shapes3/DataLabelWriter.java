/*
 * Writes a chart text container onto a slide shape in two passes. writeDataLabel applies layout
 * bounds, shape properties and text straight from the container, and sets the shape's locked flag.
 * writeDeferredDataLabel does nothing unless that flag is set. When it is set, it passes each of
 * the same four values as a lazy function whose id is keyed by the container's identity hash. The
 * deferred pass therefore only takes effect after a direct pass that had a non-null container.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTextElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ManualLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class DataLabelWriter {

    public static void writeDataLabel(final SlideShape shape, final ChartTextContainer2 container, final SlideRenderContext ctx) {
        // A null container leaves the shape unlocked, so a later deferred write for the same shape
        // is skipped as well.
        if (container == null) {
            return;
        }
        // Set before the writes below, so the flag stays set even if one of them throws.
        shape.setLocked(true);
        ShapeBoundsMapper.applyBounds(shape.getState(), container.getLayout());
        ShapePropertiesSerializer.writeShapeProperties(shape.getHandler(), container.getSpPr(), ctx);
        ShapeTextWriter.applyTextBoxElement(shape, container.getTx(), container.getTxPr(), ctx);
    }

    public static void writeDeferredDataLabel(final SlideShape shape, final NullaryFunction<ChartTextContainer2> containerSupplier, final SlideExportContext exportContext) {
        if (shape.isLocked()) {
            // The supplier is invoked once here, and all four functions below read from this same
            // container, even if they are invoked much later.
            final ChartTextContainer2 container = containerSupplier.invoke();

            ShapeBoundsMapper.writeBounds(shape.getState(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    // The id joins this container's identity hash with a fixed per-value suffix,
                    // so the four functions built for one container get distinct ids tied to that
                    // container.
                    return System.identityHashCode(container) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddLayout()";
                }

                public ManualLayoutElement getLayoutValue() {
                    return container.getLayoutData();
                }

                // invoke forwards to the typed getter; the same pattern repeats below for the
                // shape properties, the text and the text properties.
                @Override
                public Object invoke() {
                    return getLayoutValue();
                }
            });

            ShapePropertiesSerializer.writeShapeFormat(shape.getHandler(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(container) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddSpPr()";
                }

                public ShapeProperties2 getSpPrValue() {
                    return container.getSpPrData();
                }

                @Override
                public Object invoke() {
                    return getSpPrValue();
                }
            }, exportContext, shape, false);

            // Text and text properties go in as two separate functions in one call, so the text
            // writer decides when, or whether, to read each one.
            ShapeTextWriter.applyTextContent(shape, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(container) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddTx()";
                }

                public ChartTextElement getTxValue() {
                    return container.getTxData();
                }

                @Override
                public Object invoke() {
                    return getTxValue();
                }
            }, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(container) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsLblElementData.AddTxPr()";
                }

                public TextProperties getTxPrValue() {
                    return container.getTxPrData();
                }

                @Override
                public Object invoke() {
                    return getTxPrValue();
                }
            }, exportContext);
        }
    }

}
