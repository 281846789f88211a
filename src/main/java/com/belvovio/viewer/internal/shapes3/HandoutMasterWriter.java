package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.HandoutMaster;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageList;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;

/**
 * Writes a handout master slide into the master pages element.
 * 
 * @see HandoutMaster
 * @see MasterHandoutSlide
 */
class HandoutMasterWriter
{

    /**
     * Writes a handout master slide to the master pages list.
     * 
     * @param handoutSlide
     *            the handout master slide model
     * @param masterPages
     *            the master page list element to add to
     * @param styleBuilder
     *            the style builder for formatting
     * @param registry
     *            the style registry for tracking
     */
    public static void write(MasterHandoutSlide handoutSlide,
            MasterPageList masterPages, DocumentStyleBuilder styleBuilder, StyleRegistry registry)
    {
        // Create handout master element
        final HandoutMaster handoutMaster = (HandoutMaster) masterPages
                .createChild("handout-master").getElement();
        // The layout key is set before the page style is created.
        handoutMaster.setLayoutKey(styleBuilder.getLayoutKey());
        // Set page style
        StyleElement styleElement = styleBuilder.createPageStyle();
        // The master takes the name of the page style created just above, which ties the two
        // together.
        handoutMaster.setName(styleElement.getName());
        // Write drawing page properties
        MasterLayoutWriter.writeDrawingPageDefaults(styleElement);
        // Write layout
        MasterLayoutWriter.writeMasterLayout(handoutSlide, styleElement, registry.getContext());
        // Write shapes
        SlideShapeWriter.writeShapes(handoutSlide.getChildren(),
                new ElementHolder.Factory()
                {
                    @Override
                    public String getDelegateId()
                    {
                        // Identity hash of this master plus a fixed text, so two masters never
                        // share an id through this text alone.
                        return System.identityHashCode(handoutMaster)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_HandoutMasterElementData.AddShape(System.String)";
                    }

                    @Override
                    public ElementHolder create(String name)
                    {
                        // Shapes are created by name on demand, always on this handout master.
                        return handoutMaster.createShape(name);
                    }
                }, registry);
    }
}
