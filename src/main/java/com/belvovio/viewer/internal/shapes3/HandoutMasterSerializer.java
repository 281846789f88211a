/*
 * Reads a handout master element from XML into a page's settings and writes the master back out
 * through the same serializer. Reading pulls the common slide data, the color map and two
 * background paints into the page, then calls the writer on the page's master page. Writing
 * registers relationships, copies the same data into a fresh MasterSlide and emits it under the
 * handoutMaster element name.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterSlide;

class HandoutMasterSerializer extends GroupLayer {
    /**
     * Each handoutMaster element is applied and written back as soon as it is read; markDirty runs
     * once the reader is exhausted, even when no such element appeared.
     */
    final void readHandoutMaster(PageSettings slide) {
        beginRead();

        while (getXmlReader().read()) {
            if (getXmlReader().getNodeType() == 1) {
                if ("handoutMaster".equals(getXmlReader().getLocalName())) {
                    MasterSlide master = new MasterSlide(getXmlReader());

                    SlideSerializer.readCommonData(slide, master.getCommonSlideData(), getTextLayer());
                    ColorMappingSerializer.readColorMap(slide.getMasterPage(), master.getColorMap());
                    applyMasterProperties(slide, master);
                    writeHandoutMaster(slide.getMasterPage());
                }
            }
        }

        markDirty();
    }

    /**
     * The page must be a MasterHandoutSlide or the cast throws. collectMasterProperties mirrors
     * this mapping: header/footer to fill paint, extensions to stroke paint.
     */
    private void applyMasterProperties(PageSettings page, MasterSlide source) {
        PaintHolder owner = ((MasterHandoutSlide)page).getBackgroundInternal();
        owner.setFillPaint(source.getHeaderFooter());
        owner.setStrokePaint(source.getExtensions());
    }

    final void writeHandoutMaster(PageSettings page) {
        beginWrite();

        MasterSlide master = new MasterSlide();

        // The page's relationships are registered before any content is written.
        getSerializationContext().getImageMap().addItem(page, createRelationships());

        SlideSerializer.writeCommonData(page, master.getCommonSlideData(), getShapeLayer());
        ColorMappingSerializer.writeColorMap(page.getMasterPage(), master.getColorMap());
        collectMasterProperties(page, master);
        master.writeTo(null, getXmlWriter(), "handoutMaster");

        endWrite();
    }

    private void collectMasterProperties(PageSettings page, MasterSlide target) {
        PaintHolder owner = ((MasterHandoutSlide)page).getBackgroundInternal();
        target.setHeaderFooter(owner.getFillPaint());
        target.setExtensions(owner.getStrokePaint());
    }

    public HandoutMasterSerializer(RelationshipOwnerPart part, SlideRenderContext context) {
        super(part, context);
    }

    public HandoutMasterSerializer(RelationshipOwnerPart part, SlideExportContext context, SlideNode shapeNode) {
        super(part, context, shapeNode);
    }
}
