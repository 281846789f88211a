/*
 * Holds the per-load state used while building slides: caches that map relationship parts to the
 * image, media shape, frame, text or link made from them, and tables that collect hyperlinks by
 * target slide name or index. The load methods check their cache, otherwise create the object
 * through the presentation's collections, store it and mark the part used, so a part that loaded
 * successfully is not converted again. Hyperlinks gathered into slidesByName and slidesByIndex are
 * resolved afterwards by applyPendingStyles, whose name lookup depends on depth. Warnings reach
 * the load options' parent container only when one is set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class SlideRenderContext extends com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference {
    /**
     * Selects how applyPendingStyles resolves slide names: 0 and 3 use stylesByName, 1 and 2 use
     * HyperlinkUtils, and any other value makes it throw, while setDepth accepts any int.
     */
    private int depth = 0;
    private boolean includeHidden;
    private boolean strictMode;

    private byte[] buffer;

    /**
     * The cast means any Presentation that is not a PresentationDocument fails here with
     * ClassCastException; every cache starts empty and changes only through this class's methods
     * and the getters.
     */
    public SlideRenderContext(Presentation presentation, LockGuard options) {
        this.presentation = (PresentationDocument) presentation;
        this.options = options;
        imagesByName = new Dictionary2<>();
        imagesByPart = new Dictionary2<>();
        shapesByPart = new Dictionary2<>();
        framesByPart = new Dictionary2<>();
        linksByPart = new Dictionary2<>();
        textsByPart = new Dictionary2<>();
        slidesByName = new Dictionary2<>();
        slidesByIndex = new Dictionary2<>();
        itemsById = new Dictionary2<>();
        itemsByKey = new Dictionary2<>();
        stylesByName = new Dictionary2<>();
        partLookup = new com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<>();
    }

    public SlideRenderContext(Presentation presentation, LockGuard options, boolean strictMode) {
        this(presentation, options);
        setStrictMode(strictMode);
    }

    /**
     * Keys each section by the start of its id state; each element is cast to both Author2 and
     * Author, so both casts must succeed.
     */
    final void indexItemsById() {
        Iterator iterator = getPresentation().getSectionCollection().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Author2 item = (Author2) iterator.next();
                getItemsById().addItem(Long.valueOf(((Author) item).getIdState().getStart()), item);
            }
        } finally {
            // The iterator is disposed when it implements Disposable, also when a cast or addItem
            // throws partway through the loop.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Delegates to the image manager, passing imagesByName for the lookup.
     */
    final ImageData findImage(String partName) {
        return ((ImageManager) (ImageManager) presentation.getHyperlinkCollection()).getImageByName(partName, imagesByName);
    }

    /**
     * The checks run in order: a null part gets the manager's empty image plus a warning, and
     * .svg, .pdf and .pict names are filtered before the cache lookup, so they never reach
     * imagesByPart. The extension test is case-insensitive, e.g. "/ppt/media/a.PICT" lowers to
     * ".pict".
     */
    final ImageData loadImage(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart part) {
        if (part == null) {
            reportWarning("Empty image part.", 1);
            return ((ImageManager) (ImageManager) presentation.getHyperlinkCollection()).getEmptyImage();
        }

        if (StringUtil.endsWith(StringUtil.toLower(part.getPartName()), ".svg")) {
            return null;
        }

        // Nothing is cached for such a part, so every call for it records it with
        // addUnsupportedImage again.
        if (StringUtil.endsWith(StringUtil.toLower(part.getPartName()), ".pdf") || StringUtil.endsWith(StringUtil.toLower(part.getPartName()), ".pict")) {
            ((ImageManager) getPresentation().getHyperlinkCollection()).addUnsupportedImage(part.getPartName());
            return null;
        }
        if (!imagesByPart.containsKey(part))
            return decodeImage(part);
        return imagesByPart.get_Item(part);
    }


    /**
     * Decodes from raw bytes when the part has no source item, else from that item. Only a success
     * stores the image in imagesByPart, so a failed part is decoded again on the next loadImage
     * call.
     */
    private ImageData decodeImage(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart part) {
        ImageData image;
        try {
            if(part.getSourceItem() == null)
                image = getPresentation().getHyperlinkCollection().addImage(part.getBytes());
            else
                image = ((ImageManager) getPresentation().getHyperlinkCollection()).addImageFromSource(part.getSourceItem());

        } catch (com.belvovio.viewer.internal.c.a.s.c.zlib.InflateException ignored) {
            // A corrupted stream still marks the part used, whereas a StreamException leaves its
            // used flag unchanged.
            part.setUsed(true);
            reportWarning(StringUtil.format("Embedded image is corrupted: {0}", part.getPartName()), 1);
            return null;
        } catch (com.belvovio.viewer.internal.c.a.s.c.zlib.StreamException ex) {
            reportWarning(StringUtil.format("Error occured loading image: {0}", ex.getMessage()), 1);
            return null;
        } catch (Exception ex) {
            // Any other failure is dropped and only recorded as a failed image name, with no
            // warning reported.
            com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.ignoreException(ex);
            ((ImageManager) getPresentation().getHyperlinkCollection()).addFailedImage(part.getPartName());
            return null;
        }

        imagesByPart.addItem(part, image);
        part.setUsed(true);

        return image;
    }

    final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, ImageData> getImagesByPart() {
        return imagesByPart;
    }

    private final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, Color3> shapesByPart;

    final Color3 loadMediaShape(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart part) {
    	// The single-element array is the out parameter of tryGetValue; on a hit, element 0 holds
    	// the cached shape.
    	Color3[] shape3 = new Color3[] { null };
        if (shapesByPart.tryGetValue(part, shape3))
            return shape3[0];

        ImageDataCache tableCollection = (ImageDataCache) getPresentation().getTableCollection();
        PairOperands binaryData;
        MediaData[] mediaData0 = new MediaData[] { null };

        // When loadFrame already handled this part, the data is built from that frame's source
        // instead of the part itself, so calling loadFrame first changes which input is used.
        if (framesByPart.tryGetValue(part, mediaData0)) {
            binaryData = (PairOperands) tableCollection.addFromSource(((MediaItem) mediaData0[0]).getSource());
        } else if(part.getSourceItem() == null)
            binaryData = (PairOperands) tableCollection.getImage(part.getBytes());
        else
            binaryData = (PairOperands) tableCollection.addFromSource(part.getSourceItem());

        binaryData.setContentType(part.getContentType().getMediaType());
        // The extension is the text after the last dot of the full part name, or null when there
        // is none: "/ppt/media/clip1.mp4" gives "mp4" and, after removing "/ppt/media/", the file
        // name "clip1.mp4".
        int dotIndex = StringUtil.lastIndexOf(part.getPartName(), '.');
        binaryData.setExtension(dotIndex >= 0 ? StringUtil.substring(part.getPartName(), dotIndex + 1) : null);
        binaryData.getProperties().setFileName(StringUtil.replace(part.getPartName(), "/ppt/media/", ""));
        // Stored only after the metadata is set, so a later cache hit returns the fully described
        // object.
        shapesByPart.addItem(part, binaryData);
        part.setUsed(true);

        return binaryData;
    }

    final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, Color3> getShapesByPart() {
        return shapesByPart;
    }

    private final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, MediaData> framesByPart;

    /**
     * Converts each part once into a media item, from its bytes or its source item, with the two
     * trailing arguments passed as null; loadMediaShape also reads this cache.
     */
    final MediaData loadFrame(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart part) {
        if (!framesByPart.containsKey(part)) {
            MediaItem frame;
            if (part.getSourceItem() == null) {
                frame = ((MediaCollection) getPresentation().getAnimationCollection()).addMedia(part.getBytes(), null, null);
            } else {
                frame = ((MediaCollection) getPresentation().getAnimationCollection()).addMediaFromSource(part.getSourceItem(), null, null);
            }

            framesByPart.addItem(part, frame);
            part.setUsed(true);

            return frame;
        } 
        return framesByPart.get_Item(part);
    }

    final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, MediaData> getFramesByPart() {
        return framesByPart;
    }

    private final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, Keywords> textsByPart;

    /**
     * Each uncached part becomes a SlideResource built from its bytes, a newly generated GUID
     * string and an empty string array; later calls for the same part return that instance.
     */
    final Keywords loadText(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart part) {
        if (!textsByPart.containsKey(part)) {

            SlideResource sharedString = new SlideResource(getPresentation(), part.getBytes(), com.belvovio.viewer.internal.arrays2.StyleGuid.newGuid().toGuidString(), new String[0]);
            textsByPart.addItem(part, sharedString);
            part.setUsed(true);

            return sharedString;
        } 
        return textsByPart.get_Item(part);
    }

    final int getDepth() {
        return depth;
    }

    final void setDepth(int value) {
        depth = value;
    }

    /**
     * Hyperlinks waiting for a target, grouped by slide name; applyPendingStyles casts each entry
     * to SlideHyperlink.
     */
    private final Dictionary2<String, com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Visitor>> slidesByName;

    final Dictionary2<String, com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Visitor>> getSlidesByName() {
        return slidesByName;
    }

    /**
     * The same for targets given by slide position; keys at or beyond the slide count are skipped
     * when resolving.
     */
    private final Dictionary2<Integer, com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Visitor>> slidesByIndex;

    final Dictionary2<Integer, com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Visitor>> getSlidesByIndex() {
        return slidesByIndex;
    }

    private final Dictionary2<Long, Author2> itemsById;

    final Dictionary2<Long, Author2> getItemsById() {
        return itemsById;
    }

    private final Dictionary2<com.belvovio.viewer.internal.arrays2.StyleGuid, Author2> itemsByKey;

    final Dictionary2<com.belvovio.viewer.internal.arrays2.StyleGuid, Author2> getItemsByKey() {
        return itemsByKey;
    }

    /**
     * Consulted by name when depth is 0 or 3; its values are cast to Slide there.
     */
    private final Dictionary2<String, SlideNode> stylesByName;

    final Dictionary2<String, SlideNode> getStylesByName() {
        return stylesByName;
    }

    private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ShapeElement> pendingEntries = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<>();

    final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ShapeElement> getPendingEntries() {
        return pendingEntries;
    }

    private final com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<String, com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<String, com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart>> partLookup;

    final com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<String, com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<String, com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart>> getPartLookup() {
        return partLookup;
    }

    // Cache
    private final Dictionary2<String, ImageData> imagesByName;
    /**
     * Holds only images that decoded successfully.
     */
    private final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, ImageData> imagesByPart;
    private final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, StyleProvider> linksByPart;

    final Dictionary2<com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart, StyleProvider> getLinksByPart() {
        return linksByPart;
    }

    // Other
    private PresentationDocument presentation;

    final PresentationDocument getPresentation() {
        return presentation;
    }

    private final LockGuard options;

    final LockGuard getOptions() {
        return options;
    }

    final byte[] getBuffer() {
        return buffer;
    }

    final void setBuffer(byte[] value) {
        buffer = value;
    }

    public final boolean isIncludeHidden() {
        return includeHidden;
    }

    public final void setIncludeHidden(boolean value) {
        includeHidden = value;
    }

    final boolean isStrictMode() {
        return strictMode;
    }

    final void setStrictMode(boolean value) {
        strictMode = value;
    }

    /**
     * Warnings are dropped silently unless both the load options and their parent container are
     * set; warningType is passed through unchanged.
     */
    final void reportWarning(String message, int warningType) {
        if (getPresentation().getLoadOptions() != null && getPresentation().getLoadOptions().getParentContainer() != null) {
            new com.belvovio.viewer.internal.c.a.s.c.css2.ParseException2(message, warningType).sendTo(
                    getPresentation().getLoadOptions().getParentContainer()
            );
        }
    }

    /**
     * Runs three passes in order: targets by name, targets by index, then a reset of type-8
     * actions still lacking a target. It must run after all hyperlinks are collected, because
     * entries added later are not resolved.
     */
    final void applyPendingStyles() {
        Iterator nameIterator = getSlidesByName().entryIterator();
        try {
            while (nameIterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2 kvp = (com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2) nameIterator.next();
                String slideName = (String) kvp.getKey();
                Slide slide;

                switch (getDepth()) {
                    case 0:
                    case 3:
                        // An unknown name sets the target to null explicitly, overwriting any
                        // target the link already had.
                        if (getStylesByName().containsKey(slideName))
                            slide = (Slide) getStylesByName().get_Item(slideName);
                        else
                            slide = null;
                        break;
                    case 1:
                    case 2:
                        slide = HyperlinkUtils.resolveSlideByName(slideName, this);
                        break;
                    default:
                        // Thrown inside the try, so nameIterator is still disposed.
                        throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2();
                }
                Iterator targetIterator = ((com.belvovio.viewer.internal.c.a.connector.collections.ItemList) kvp.getValue()).itemIterator();
                try {
                    while (targetIterator.hasNext()) {
                        ((SlideHyperlink) (Visitor) targetIterator.next()).getDefaultTarget().setSlide(slide);
                    }
                } finally {
                    if (TypeUtil.isAssignable(targetIterator, Disposable.class)) {
                        ((Disposable) targetIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(nameIterator, Disposable.class)) {
                ((Disposable) nameIterator).dispose();
            }
        }

        Iterator indexIterator = getSlidesByIndex().entryIterator();
        try {
            while (indexIterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2 kvp = (com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2) indexIterator.next();
                // An out-of-range index leaves its targets untouched: with three slides, key 5 is
                // skipped while key 2 passes the check.
                if ((int) kvp.getKey() < presentation.getSlideCollection().size()) {
                    Slide slide = (Slide) presentation.getSlideCollection().getSlide((Integer) kvp.getKey());
                    Iterator indexTargetIterator = ((com.belvovio.viewer.internal.c.a.connector.collections.ItemList) kvp.getValue()).itemIterator();
                    try {
                        while (indexTargetIterator.hasNext()) {
                            ((SlideHyperlink) (Visitor) indexTargetIterator.next()).getDefaultTarget().setSlide(slide);
                        }
                    } finally {
                        if (TypeUtil.isAssignable(indexTargetIterator, Disposable.class)) {
                            ((Disposable) indexTargetIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(indexIterator, Disposable.class)) {
                ((Disposable) indexIterator).dispose();
            }
        }

        // Runs last so that it sees the targets set by both passes above; links that neither pass
        // resolved are caught here.
        Iterator holderIterator = presentation.getExportState().getHyperlinkHolders().getEnumerator();
        try {
            while (holderIterator.hasNext()) {
                HyperlinkHolder hyperlinkHolder = (HyperlinkHolder) holderIterator.next();
                Visitor navigationAction = hyperlinkHolder.getAction();
                // actions of type 8 that are left without a target slide are reset
                if (navigationAction.getActionType() == 8 && navigationAction.getTargetSlide() == null) {
                    hyperlinkHolder.getOwner().reset();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(holderIterator, Disposable.class)) {
                ((Disposable) holderIterator).dispose();
            }
        }
    }
}
