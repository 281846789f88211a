/*
 * Sorts the parts of an opened presentation package into groups. onPartAdded routes each part, by
 * its part type and content type, into master, layout, VML drawing, image and variant lists, or
 * records it as a VBA project or signature part. loadParts drives onPartAdded over the whole list,
 * then either looks up the theme by a fixed name when no variant was seen, or moves the main
 * document to the front of the variant list. The getters return these results, so they hold data
 * only after parts have been fed in.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.text.support.NoOpHandlers;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Handles parts of a presentation
 */
public class PresentationPartCollector extends OpcPackage {

    /**
     * Parts whose content type sits at index 1 of contentTypeSet, kept in arrival order.
     */
    private ItemList<RelationshipOwnerPart> layoutParts = new ItemList<RelationshipOwnerPart>();
    /**
     * Parts whose content type sits at index 0 of contentTypeSet.
     */
    private ItemList<RelationshipOwnerPart> masterParts = new ItemList<RelationshipOwnerPart>();
    /**
     * Parts whose type extends ImagePartBase, such as the GIF and JPEG image parts.
     */
    private ItemList<RelationshipOwnerPart> imageParts = new ItemList<RelationshipOwnerPart>();
    private ItemList<RelationshipOwnerPart> vmlDrawingParts = new ItemList<RelationshipOwnerPart>();
    /**
     * Every presentation document part seen (main, template or macro-enabled); loadParts moves the
     * entry whose name lacks "variant" to index 0.
     */
    private ItemList<RelationshipOwnerPart> variantParts = new ItemList<RelationshipOwnerPart>();
    /**
     * Set only in loadParts, and only when variantParts is empty; otherwise it stays null.
     */
    private RelationshipOwnerPart themePart;
    /**
     * Holds the last VBA project part seen, because a later match overwrites an earlier one.
     */
    private RelationshipOwnerPart vbaProjectPart;
    private RelationshipOwnerPart vbaSignaturePart;
    /**
     * The index found here selects the list in onPartAdded: 0 is master, 1 is layout and 2 is VML
     * drawing, so the order of these strings must match the switch cases.
     */
    private static final StringIndexMap contentTypeSet =
            new StringIndexMap("application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml",
                    "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml",
                    "application/vnd.openxmlformats-officedocument.vmlDrawing");

    /**
     * Returns the slide layout parts of the collection
     *
     * @return Slide layouts
     */
    public final RelationshipOwnerPart[] getSlideLayouts() {
        // Returns an empty array if no layout part has been added yet.
        return layoutParts.toArray(new RelationshipOwnerPart[0]);
    }

    /**
     * Returns the variant parts of the collection
     *
     * @return Variants
     */
    public final ItemList<RelationshipOwnerPart> getVariantParts() {
        // Returns the field itself, so a caller shares the same list and sees the reordering that
        // loadParts does.
        return variantParts;
    }

    /**
     * Returns the theme part of the presentation, if any
     *
     * @return Theme part
     */
    public final RelationshipOwnerPart getThemePart() {
        // Null unless loadParts found no variant part and one part's name equals
        // /theme/theme/theme1.xml exactly.
        return themePart;
    }

    public final RelationshipOwnerPart getVbaProjectPart() {
        return vbaProjectPart;
    }

    public final RelationshipOwnerPart getVbaSignaturePart() {
        return vbaSignaturePart;
    }

    /**
     * Initializes a new instance of the PresentationPartCollector class.
     */
    public PresentationPartCollector() {
        initializeRootPart();
    }

    /**
     * Initializes a new instance of the PresentationPartCollector class.
     *
     * @param stream The stream
     * @param load   <code>true</code> to load the package
     */
    public PresentationPartCollector(AsyncStream stream, boolean load) {
        attachPartWithFlag(stream, load, NoOpHandlers.EMPTY_HANDLER);
    }

    /**
     * Loads parts from a list of parts
     *
     * @param parts The parts list
     */
    @Override
    public void loadParts(IList2<RelationshipOwnerPart> parts) {
        // First pass: every part goes through onPartAdded, which fills the lists and fields that
        // the steps below read.
        Iterator iterator = parts.getIterator();
        try {
            while (iterator.hasNext()) {
                onPartAdded((RelationshipOwnerPart) iterator.next());
            }
        } finally {
            // Inside finally, so an iterator that is Disposable is released even if onPartAdded
            // throws.
            if (TypeUtil.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // With no presentation document part, the theme is found by its fixed path instead; the
        // first exact match wins and the scan stops.
        if (variantParts.size() == 0) {
            Iterator themeIterator = parts.getIterator();
            try {
                while (themeIterator.hasNext()) {
                    RelationshipOwnerPart part = (RelationshipOwnerPart) themeIterator.next();
                    if ("/theme/theme/theme1.xml".equals(part.getPartName())) {
                        themePart = part;
                        break;
                    }
                }
            } finally {
                if (TypeUtil.canCastTo(themeIterator, Disposable.class)) {
                    ((Disposable) themeIterator).dispose();
                }
            }
        } else if (variantParts.size() > 1) {
            // moving main to the first entry
            for (int i = 0; i < variantParts.size(); i++) {
                // The first entry whose name lacks "variant" counts as the main part; for example,
                // in [/ppt/variant1.xml, /ppt/presentation.xml] the loop picks i = 1, and if every
                // name contains "variant" nothing moves.
                if (!StringUtil.contains(variantParts.get_Item(i).getPartName(), "variant")) {
                    // Inserting at 0 shifts every entry right by one, so the original now sits at
                    // i + 1 and is removed there: [V, M] becomes [M, V, M] and then [M, V]. When i
                    // is 0, the list ends up unchanged.
                    variantParts.insertItem(0, variantParts.get_Item(i));
                    variantParts.removeAt(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Handles a part that has been added
     *
     * @param part The part
     */
    @Override
    public void onPartAdded(RelationshipOwnerPart part) {
        // The branches are tested in order, so a part type matching several of the checked base
        // types is placed by the first test it passes.
        if (TypeUtil.isInstance(part.getPartType(), PresentationPartBase.class)) {
            // A content type absent from the map falls to default and is added to none of the
            // three lists.
            switch (contentTypeSet.indexOf(part.getPartType().getContentType())) {
                case 0:
                    masterParts.addItem(part);
                    break;
                case 1:
                    layoutParts.addItem(part);
                    break;
                case 2:
                    vmlDrawingParts.addItem(part);
                    break;
                default:
                    break;
            }
            // This check is separate from the switch, so a document part may also have been added
            // to one of the content-type lists.
            if (TypeUtil.isInstance(part.getPartType(), PresentationDocumentPart.class)) {
                variantParts.addItem(part);
            }
        } else if (TypeUtil.isInstance(part.getPartType(), ImagePartBase.class)) {
            imageParts.addItem(part);
        } else if (TypeUtil.isInstance(part.getPartType(), VbaProjectContentType.class)) {
            vbaProjectPart = part;
        } else if (TypeUtil.isInstance(part.getPartType(), VbaProjectSignaturePart.class)) {
            vbaSignaturePart = part;
        } else if (part.getPartType() == null) {
            // Only parts with no type get an UnknownPart; a part with an unmatched non-null type
            // is left as it is.
            part.setPartType(new UnknownPart());
        }
    }
}
