/*
 * Loads and saves a slide layout part. Reading scans the XML for depth-1 sldLayout elements and
 * creates a layout from the master's layout collection by type. Color map, format, content,
 * transition and placeholder settings are then applied to it in sequence. Writing registers the
 * layout and its relationships, collects child items and serializes everything as one sldLayout
 * element between beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideProperties;

/**
 * Slide layout reader and writer.
 */
class SlideLayoutReader extends GroupLayer {
    final void readLayout(PageItem masterItem, ShapeChild[] layoutOut) {
        reset();
        // Stays null if no depth-1 sldLayout element is found; if several are found, the last one
        // read is left in the slot.
        layoutOut[0] = null;
        while (getXmlReader().hasNext()) {
            if (getXmlReader().getDepth() == 1 && "sldLayout".equals(getXmlReader().getLocalName())) {
                SlideProperties properties = new SlideProperties(getXmlReader());
                // The master item must be a MasterSlide, or the cast throws.
                layoutOut[0] = ((MasterSlide) masterItem).getBackgroundInternal().layoutSlides.createLayout(properties.getType());
                ColorMapOverrideApplier.apply(layoutOut[0].getSlideFormat(), properties.getClrMapOvr());
                SlideFormatInitializer.initialize(layoutOut[0].getSlideFormat(), getExportContext());
                SlideSerializer.writeSlideWithContext(layoutOut[0], properties.getCSld(), getTextLayer());
                TransitionMapper.map(layoutOut[0].getCursor(), properties.getTransition(), getExportContext());
                layoutOut[0].setWrapped(properties.isShowMasterSp());
                applySlideProperties(layoutOut[0], properties);
            }
        }
        // Marked dirty after the scan whether or not a layout was found.
        markDirty();
    }

    private void applySlideProperties(ShapeChild shapeChild, SlideProperties properties) {
        LayoutProperties pp = ((Slide2) shapeChild).ensurePlaceholders();
        if (properties.getTiming() != null) {
            pp.setTiming(properties.getTiming());
            // Timeline references are resolved against this part's package and path; the resolver
            // is built only when timing exists.
            ResourceResolver rg = new ResourceResolver(getTextLayer().getDocumentPackage(), getTextLayer().getPartPath());
            AnimationTimelineLoader.loadTimeline(shapeChild.getStyleSource(), properties.getTiming(), rg);
            pp.setTimingStart(properties.getTiming().getStart());
            pp.setTimingEnd(properties.getTiming().getEnd());
        }
        // Header/footer, markers and the flag settings below are applied whether or not timing was
        // present.
        HeaderFooterApplier.apply(pp.getSettings(), properties.getHf());
        pp.setMarker(properties.getExtLst());
        pp.setVisible(properties.isShowMasterPhAnim());
        pp.setText(properties.getMatchingName());
        pp.setEnabled(properties.isPreserve());
        pp.setItalic(properties.isUserDrawn());
    }

    final void writeLayout(ShapeChild shapeChild) {
        beginWrite();
        SlideProperties properties = new SlideProperties();
        // The layout and its new relationships are registered in the image map before its children
        // are collected.
        getRenderContext().getImageMap().addItem(shapeChild, createRelationships());
        collectItems(shapeChild.getChildren(), getShapeLayer());
        SlideLayoutApplier.apply(shapeChild, properties, getShapeLayer());
        properties.writeTo(null, getXmlWriter(), "sldLayout");
        endWrite();
    }

    public SlideLayoutReader(RelationshipOwnerPart rl, SlideRenderContext sx) {
        super(rl, sx);
    }

    public SlideLayoutReader(RelationshipOwnerPart rl, SlideExportContext sc, SlideNode ndId) {
        super(rl, sc, ndId);
    }
}
