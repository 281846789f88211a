/*
 * Loads and saves a presentation's view properties, carrying the collapsed state of slides in the
 * outline view between the two. Reading scans the part's XML for the viewPr element in the
 * PresentationML namespace. It stores the parsed properties as the target of a subscriber
 * registered on the render settings and records each listed slide's collapse flag in that
 * subscriber's handler dictionary. Writing takes the current subscriber's target, rebuilds its
 * outline slide list from those flags and writes it out as viewPr, so it relies on a subscriber
 * having been set up beforehand.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationViewProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationshipRef3;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideListElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Reads and writes the presentation view properties part.
 */
class ViewPropertiesPart extends ChartXmlElementBase {
    /**
     * Reads view properties part from document stream.
     */
    final void readViewProperties(Presentation presentation) {
        // Every matching viewPr element adds a new subscriber, and the properties and flags go to
        // the one getCurrentSubscriber returns right after that.
        parseContent();
        while (getXmlReader().moveNext()) {
            if (getXmlReader().getNodeType() == 1) {
                if ("http://schemas.openxmlformats.org/presentationml/2006/main".equals(getXmlReader().getNamespaceUri())
                        && "viewPr".equals(getXmlReader().getLocalName())) {
                    PresentationViewProperties2 viewProperties = new PresentationViewProperties2(getXmlReader());
                    ((Presentation2) presentation).getRenderSettings().addSubscriber(new EventSubscriber());
                    EventSubscriber subscriber = ((Presentation2) presentation).getRenderSettings().getCurrentSubscriber();
                    if (viewProperties.getOutlineViewPr() != null
                            && viewProperties.getOutlineViewPr().getSlideList() != null
                            && viewProperties.getOutlineViewPr().getSlideList().getSlides().length > 0) {
                        // Handlers are created only when the outline slide list has entries. Each
                        // key is the getStylesByName entry for the part name of the slide
                        // relationship's target, and each value is that slide's collapse flag.
                        subscriber.setHandlers(new Dictionary2<>());
                        for (RelationshipRef3 slideRefElement : viewProperties.getOutlineViewPr().getSlideList().getSlides()) {
                            subscriber.getHandlers().addItem(getRenderContext().getStylesByName().get_Item(getRenderContext().getRelationships().getRelationshipById(slideRefElement.getRelationshipId()).getTargetPart().getPartName()), Boolean.valueOf(slideRefElement.isCollapse()));
                        }
                    }
                    subscriber.setTarget(viewProperties);
                }
            }
        }
        // The part is marked dirty once the whole stream has been read.
        markDirty();
    }

    /**
     * Writes view properties part to document stream.
     */
    final void writeViewProperties(Presentation presentation) {
        beginWrite();
        EventSubscriber settings = ((Presentation2) presentation).getRenderSettings().getCurrentSubscriber();
        PresentationViewProperties2 viewProperties = settings.getTarget();
        // The slide list read earlier is dropped and rebuilt. Only slides that are both in the
        // export image map and in the handlers are written, in the map's iteration order; if no
        // slide matches, the list stays null.
        if (viewProperties.getOutlineViewPr() != null) {
            viewProperties.getOutlineViewPr().setSlideList((SlideListElement) null);
            Dictionary2 slideStates = settings.getHandlers();
            if (slideStates != null) {
                // The iterator is disposed in the finally block when it implements Disposable,
                // even if building a reference throws.
                Iterator iterator = getExportContext().getImageMap().iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2 slide = (KeyValuePair2) iterator.next();
                        if (slideStates.containsKey(slide.getKey())) {
                            if (viewProperties.getOutlineViewPr().getSlideList() == null) {
                                viewProperties.getOutlineViewPr().setSlideList(new SlideListElement());
                            }
                            RelationshipRef3 slideReference = viewProperties.getOutlineViewPr().getSlideList().addSlide();
                            // Each reference gets the relationship id of the slide part from the
                            // export context, together with the stored collapse flag.
                            slideReference.setRelationshipId(getExportContext().getRelationships().getRelationshipFor((RelationshipOwnerPart) slide.getValue()).getId());
                            slideReference.setCollapse((Boolean) slideStates.get_Item(slide.getKey()));
                        }
                    }
                } finally {
                    if (TypeUtil.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
        // viewPr is written between beginWrite and endWrite whether or not an outline view exists.
        viewProperties.writeTo(null, getXmlWriter(), "viewPr");
        endWrite();
    }

    /**
     * Initializes a new instance of the ViewPropertiesPart class.
     */
    public ViewPropertiesPart(RelationshipOwnerPart ownerPart, SlideRenderContext context) {
        super(ownerPart, context);
    }

    /**
     * Initializes a new instance of the ViewPropertiesPart class.
     */
    public ViewPropertiesPart(RelationshipOwnerPart ownerPart, SlideExportContext context) {
        super(ownerPart, context);
    }
}
