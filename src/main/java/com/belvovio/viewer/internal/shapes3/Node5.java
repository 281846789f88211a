/*
 * Moves a fill setting between a FillContainer and fill elements in both directions.
 * applyFillElement reads a holder named "fill" or "fillRef", records the matching mode 1 or 2 on
 * the container and writes the fill or color into it. applyFillFactory reads that mode back,
 * creates the matching element through a factory and fills it from the container. The mode
 * recorded by the first method is therefore what selects the branch in the second.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

class Node5 {

    public static void applyFillElement(FillContainer parentContainer, com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder container, SlideRenderContext context) {
        // A null holder leaves the container untouched, including its mode.
        if (container == null) {
            return;
        }

        if ("fill".equals(container.getElementName())) {
            parentContainer.setMode((byte) 1);
            final com.belvovio.viewer.internal.c.a.s.c.elements.FillPropertiesElement fillElement = (com.belvovio.viewer.internal.c.a.s.c.elements.FillPropertiesElement) container.getElement();
            FillWriter.write(parentContainer.getColorSource(), fillElement.getFill(), context);
        } else if ("fillRef".equals(container.getElementName())) {
            parentContainer.setMode((byte) 2);
            final com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice9 colorElement = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice9) container.getElement();
            ColorTransforms.applyColorElement(parentContainer.getImageSource(), colorElement.getColorChoice());
            // Only the fillRef branch stores a source index, which applyFillFactory later writes
            // back through setIdx.
            parentContainer.setSourceId(colorElement.getIdx());
        } else {
            // Any element name other than "fill" or "fillRef" is rejected.
            throw new InvalidStateException();
        }
    }

    public static void applyFillFactory(FillContainer parentContainer, com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory factory, final SlideExportContext context) {
        // Any mode other than 1 or 2 writes nothing and creates no element.
        switch (parentContainer.getMode()) {
            case 1:
                final com.belvovio.viewer.internal.c.a.s.c.elements.FillPropertiesElement fillElement = (com.belvovio.viewer.internal.c.a.s.c.elements.FillPropertiesElement) factory.create("fill").getElement();
                FillWriter.write(parentContainer.getColorSource(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        // The id joins the element's identity hash with a fixed method-signature
                        // string, so each element instance gets its own id.
                        return System.identityHashCode(fillElement)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillPropertiesElementData.AddFillProperties(System.String)";
                    }

                    @Override
                    public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                        return fillElement.createFill(name);
                    }
                }, context);
                break;
            case 2:
                final com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice9 colorElement = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice9) factory.create("fillRef").getElement();
                ColorTransforms.applyColorFactory(parentContainer.getImageSource(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(colorElement)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                    }

                    @Override
                    public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                        return colorElement.createColor(name);
                    }
                });
                // The index is set after the color has been written into the created element.
                colorElement.setIdx(parentContainer.getSourceId());
                break;
            default:
                break;
        }
    }
}
