/*
 * Sorts the parts of a presentation package into typed lists and single-part slots, according to
 * each part's content type, and exposes them through getters. onPartAdded files one part at a
 * time, choosing the slot from the position of its content-type string in a fixed table. loadParts
 * runs onPartAdded over every loaded part. It then requires a presentation part and uses that
 * part's relationships to settle the table-styles and theme slots. The lists start out null, and
 * whichever of the two methods runs first creates them.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.text.support.AbstractHandler;

import java.util.Iterator;

public class PresentationParts2 extends OpcPackage {
    private ItemList<RelationshipOwnerPart> slides;
    private ItemList<RelationshipOwnerPart> slideLayouts;
    private ItemList<RelationshipOwnerPart> slideMasters;
    private ItemList<RelationshipOwnerPart> notesSlides;
    private ItemList<RelationshipOwnerPart> notesMasters;
    private ItemList<RelationshipOwnerPart> handoutMasters;
    private ItemList<RelationshipOwnerPart> auxParts;
    private ItemList<RelationshipOwnerPart> vmlDrawings;
    private ItemList<RelationshipOwnerPart> tags;
    private ItemList<RelationshipOwnerPart> digitalSignatures;
    private RelationshipOwnerPart extendedProperties;
    private RelationshipOwnerPart coreProperties;
    private RelationshipOwnerPart customProperties;
    private RelationshipOwnerPart presProps;
    private RelationshipOwnerPart viewProps;
    private RelationshipOwnerPart presentationPart;
    private RelationshipOwnerPart tableStyles;
    private RelationshipOwnerPart theme;
    private RelationshipOwnerPart webExtensions;
    private RelationshipOwnerPart comments;
    /**
     * The position of each string is the case number used in onPartAdded. For example, the slide
     * string sits at index 5, so a slide part lands in slides. Inserting or reordering entries
     * shifts every later case, so the switch must be edited to match.
     */
    private static final StringIndexMap contentTypes = new StringIndexMap( "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml", "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml", "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml", "application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml", "application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml", "application/vnd.openxmlformats-officedocument.presentationml.slide+xml", "application/vnd.openxmlformats-officedocument.vmlDrawing", "application/vnd.openxmlformats-officedocument.presentationml.tags+xml", "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml", "application/vnd.openxmlformats-package.core-properties+xml", "application/vnd.openxmlformats-officedocument.custom-properties+xml", "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml", "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml", "application/vnd.openxmlformats-officedocument.theme+xml");

    /**
     * The list getters read collections that onPartAdded fills; before any part has been added
     * they are still null.
     */
    public final RelationshipOwnerPart[] getSlides() {
        return slides.toArray(new RelationshipOwnerPart[0]);
    }

    public final RelationshipOwnerPart[] getSlideLayouts() {
        return slideLayouts.toArray(new RelationshipOwnerPart[0]);
    }

    public final RelationshipOwnerPart[] getSlideMasters() {
        return slideMasters.toArray(new RelationshipOwnerPart[0]);
    }

    public final RelationshipOwnerPart[] getNotesSlides() {
        return notesSlides.toArray(new RelationshipOwnerPart[0]);
    }

    public final RelationshipOwnerPart[] getNotesMasters() {
        return notesMasters.toArray(new RelationshipOwnerPart[0]);
    }

    public final RelationshipOwnerPart[] getHandoutMasters() {
        return handoutMasters.toArray(new RelationshipOwnerPart[0]);
    }

    public final RelationshipOwnerPart[] getAuxParts() {
        return auxParts.toArray(new RelationshipOwnerPart[0]);
    }

    public final RelationshipOwnerPart[] getDigitalSignatures() {
        return digitalSignatures.toArray(new RelationshipOwnerPart[0]);
    }

    public final RelationshipOwnerPart getCustomProperties() {
        return customProperties;
    }

    public final RelationshipOwnerPart getCoreProperties() {
        return coreProperties;
    }

    public final RelationshipOwnerPart getExtendedProperties() {
        return extendedProperties;
    }

    public final RelationshipOwnerPart getPresentationPart() {
        return presentationPart;
    }

    public final RelationshipOwnerPart getTableStyles() {
        return tableStyles;
    }

    public final RelationshipOwnerPart getTheme() {
        return theme;
    }

    public final RelationshipOwnerPart getWebExtensions() {
        return webExtensions;
    }

    public final RelationshipOwnerPart getComments() {
        return comments;
    }

    public final RelationshipOwnerPart getPresProps() {
        return presProps;
    }

    public final RelationshipOwnerPart getViewProps() {
        return viewProps;
    }

    /**
     * Creates new empty package.
     */
    public PresentationParts2() {
        initializeRootPart();
    }

    /**
     * Loads from a stream.
     *
     * @param stream   The stream.
     */
    public PresentationParts2(AsyncStream stream, boolean readOnly, AbstractHandler handler) {
        attachPartWithFlag(stream, readOnly, handler);
    }

    public PresentationParts2(AsyncStream stream, AbstractHandler handler) {
        attachPart(stream, handler);
    }

    @Override
    public void loadParts(IList2<RelationshipOwnerPart> parts) {
        // The list fields have no initializer. Both loadParts and onPartAdded create them on
        // demand, so either method can be the first to run.
        if (auxParts == null)
            auxParts = new ItemList<RelationshipOwnerPart>();
        if (slides == null)
            slides = new ItemList<RelationshipOwnerPart>();
        if (slideLayouts == null)
            slideLayouts = new ItemList<RelationshipOwnerPart>();
        if (slideMasters == null)
            slideMasters = new ItemList<RelationshipOwnerPart>();
        if (notesSlides == null)
            notesSlides = new ItemList<RelationshipOwnerPart>();
        if (notesMasters == null)
            notesMasters = new ItemList<RelationshipOwnerPart>();
        if (handoutMasters == null)
            handoutMasters = new ItemList<RelationshipOwnerPart>();
        if (vmlDrawings == null)
            vmlDrawings = new ItemList<RelationshipOwnerPart>();
        if (tags == null)
            tags = new ItemList<RelationshipOwnerPart>();
        if (digitalSignatures == null)
            digitalSignatures = new ItemList<RelationshipOwnerPart>();

        // Every part goes through onPartAdded, so the sorting rules there, including which
        // duplicate wins each single slot, apply to loaded packages as well.
        Iterator iterator = parts.getIterator();
        // The finally block disposes the iterator when it implements Disposable, even if
        // onPartAdded throws partway through.
        try {
            while (iterator.hasNext()) {
                onPartAdded((RelationshipOwnerPart) iterator.next());
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // This check runs only after all parts have been dispatched, because presentationPart is
        // set only inside onPartAdded. A package without one fails the whole load with
        // PartException.
        if (this.presentationPart == null)
            throw new PartException("Can't find presentation part.");

        // onPartAdded never sets tableStyles, so it is only resolved here. The target of the first
        // table-styles relationship on the presentation part is used; when there is no such
        // relationship, the fixed path /ppt/tableStyles.xml is looked up instead.
        final Relationship[] tableStyleRels = this.presentationPart.getRelationships().findByRelationshipType(TableStylesPart.tableStylesRelationshipType);
        if (tableStyleRels.length > 0)
            this.tableStyles = getPart(tableStyleRels[0].getTarget());
        else
            this.tableStyles = getPart("/ppt/tableStyles.xml");

        // When the presentation part has a theme relationship, its first target replaces whatever
        // theme onPartAdded kept. Otherwise the first theme part seen during loading stays in
        // place.
        final Relationship[] themeRels = this.presentationPart.getRelationships().findByRelationshipType(ThemeContentType.themeRelType);
        if (themeRels.length > 0)
            this.theme = getPart(themeRels[0].getTarget());
    }

    @Override
    public void onPartAdded(RelationshipOwnerPart part) {
        if (auxParts == null)
            auxParts = new ItemList<RelationshipOwnerPart>();
        if (slides == null)
            slides = new ItemList<RelationshipOwnerPart>();
        if (slideLayouts == null)
            slideLayouts = new ItemList<RelationshipOwnerPart>();
        if (slideMasters == null)
            slideMasters = new ItemList<RelationshipOwnerPart>();
        if (notesSlides == null)
            notesSlides = new ItemList<RelationshipOwnerPart>();
        if (notesMasters == null)
            notesMasters = new ItemList<RelationshipOwnerPart>();
        if (handoutMasters == null)
            handoutMasters = new ItemList<RelationshipOwnerPart>();
        if (vmlDrawings == null)
            vmlDrawings = new ItemList<RelationshipOwnerPart>();
        if (tags == null)
            tags = new ItemList<RelationshipOwnerPart>();
        if (digitalSignatures == null)
            digitalSignatures = new ItemList<RelationshipOwnerPart>();

        // Only parts whose content-type object is a PresentationPartBase are matched against the
        // table. A PresentationPartBase whose string is absent from the table, such as the chart
        // color style type, matches no case and is not filed in any slot.
        if (TypeUtil.isInstance(part.getContentType(), PresentationPartBase.class)) {
            switch (contentTypes.indexOf(part.getContentType().getContentType())) {
                case 0: //"application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml",
                    slideMasters.addItem(part);
                    break;

                case 1: //"application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml",
                    slideLayouts.addItem(part);
                    break;

                case 2: //"application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml",
                    notesSlides.addItem(part);
                    break;

                case 3: //"application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml",
                    notesMasters.addItem(part);
                    break;

                case 4: //"application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml",
                    handoutMasters.addItem(part);
                    break;

                case 5: //"application/vnd.openxmlformats-officedocument.presentationml.slide+xml",
                    slides.addItem(part);
                    break;

                case 6: //"application/vnd.openxmlformats-officedocument.vmlDrawing",
                    vmlDrawings.addItem(part);
                    break;

                case 7: //"application/vnd.openxmlformats-officedocument.presentationml.tags+xml",
                    tags.addItem(part);
                    break;

                case 8: //"application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml",
                    digitalSignatures.addItem(part);
                    break;

                case 9: //"application/vnd.openxmlformats-officedocument.extended-properties+xml",

                    // The first extended-properties part is kept. Any later one is only marked
                    // dirty and is not stored.
                    if (extendedProperties == null)
                        extendedProperties = part;
                    else
                        part.setDirty(true);
                    break;
                case 10: //"application/vnd.openxmlformats-package.core-properties+xml",
                    // Core properties follow the same rule: the first part is kept and each later
                    // duplicate is marked dirty.
                    if (coreProperties == null)
                        coreProperties = part;
                    else
                        part.setDirty(true);
                    break;
                case 11: //"application/vnd.openxmlformats-officedocument.custom-properties+xml",
                    // Custom properties, presProps and viewProps are overwritten on every match,
                    // so the last part added wins.
                    customProperties = part;
                    break;
                case 12: //"application/vnd.openxmlformats-officedocument.presentationml.presProps+xml",
                    presProps = part;
                    break;
                case 13: //"application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml",
                    viewProps = part;
                    break;
                case 14: //"application/vnd.openxmlformats-officedocument.theme+xml",
                    // Only the first theme part is kept here, and later theme parts are ignored.
                    // loadParts may still replace it through the presentation part's relationship.
                    if (theme == null)
                        theme = part;
                    break;
            }

            // This check runs after the switch and does not depend on the table index. A part
            // counts as the presentation part only if its content type is also a
            // PresentationPartBase, and the last such part added wins.
            if (TypeUtil.isInstance(part.getContentType(), PresentationDocumentPart.class))
                presentationPart = part;

        } else if (TypeUtil.isInstance(part.getContentType(), ImagePartBase.class)) {
            // Image parts are collected into auxParts, which getAuxParts exposes.
            auxParts.addItem(part);
        } else if (TypeUtil.isInstance(part.getContentType(), ActiveXBinaryBase.class)) {
            // webExtensions and comments are single slots that are overwritten on each match, so
            // the last matching part is kept.
            webExtensions = part;
        } else if (TypeUtil.isInstance(part.getContentType(), VbaProjectSignaturePart.class)) {
            comments = part;
        } else {
            // A part with no content type is given an UnknownPart. Parts that fall through to this
            // branch are not stored in any field or list.
            if (part.getContentType() == null)
                part.setContentType(new UnknownPart());
            // unknown parts are not handled
        }
    }
}
