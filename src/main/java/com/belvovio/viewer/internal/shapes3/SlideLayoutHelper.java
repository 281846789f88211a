/*
 * Static helpers that rebuild slide layouts and their links to master slides, working on
 * descriptors in one group of methods and on layout contexts in another. applyTitleSlideLayout and
 * synchronizeMasters create layout shapes under a master or reuse converted clones. They move
 * shapes across with mergeShapes or reindexShapes, and enter each layout in master layout tables
 * keyed by the low 16 bits of its cell key. createLayoutChildren builds a SlideContext per layout
 * and decides from background, theme, wrapping and placeholder matches whether it links to the
 * master. processSlideLayouts then prepares and writes each dependent, appending linked layouts'
 * extra data and an id record. Placeholder renumbering starts at 10 or one past the highest index
 * already present, and shape flags are set for a write and cleared right after it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.records.LayoutRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.LongValueAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.ObjectReferenceRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionValue;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideData;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideElement;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideRefRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

/**
 * Has no fields and every method is static, so any state shared between calls lives in the
 * descriptors, contexts and renderers passed in.
 */
class SlideLayoutHelper {
    /**
     * Only slides whose content is a Slide2 are handled; others return untouched. A type-0 slide
     * is named, processed and given its container's style. When the context is ready, the master
     * has type 2 and the master has a master of its own, the layout is also rebuilt as a fresh
     * layout shape of that outer master, and the old shapes are moved onto it. Any other slide
     * type throws NotSupportedException2.
     */
    public static void applyTitleSlideLayout(SlideDescriptor slide) {
        Slide2 slideRenderer = TypeUtil.cast(slide.getSlideContent(), Slide2.class);
        if (slideRenderer == null) {
            return;
        }
        ShapeOptions options = TypeUtil.cast(slide.getSlideContainer(), ShapeOptions.class);
        if (slideRenderer.getSlideType() == 0) {
            slideRenderer.setName("Title Slide");
            SlideDescriptor master = slide.getMasterOrDefault();
            SlideDescriptor pageMaster = master.getMasterOrDefault();
            // isSeparate is computed before dispose7 and processing, so both later uses see the
            // state the master had on entry.
            boolean isSeparate = slide.getContext().isReady() && master.getSlideType() == 2 && pageMaster != null;
            if (isSeparate) {
                master.dispose7();
            }
            // Processing runs even when the container is not ShapeOptions; only the styling and
            // rebuilding below are skipped in that case.
            SlideProcessor.process(slide);
            if (options == null) {
                return;
            }
            slideRenderer.ensureShapes().setCustomized(true);
            ShapeOptions defaultTheme = TypeUtil.cast(slide.getSlideContainer(), ShapeOptions.class);
            // The wrap state comes from the enabled bit of the container's option value.
            slideRenderer.setWrapped(options.getValue().isEnabled());
            if (defaultTheme != null) {
                SlideCopier.copySlideStyle(slideRenderer.ensureShapes(), defaultTheme);
            }
            if (isSeparate) {
                // The outer master's content must be a MasterSlide. The new layout shape has the
                // same slide type and takes over the old renderer's name and wrap state. It then
                // receives the old renderer's shapes through mergeShapes on the slide's current
                // content, plus a copy of the old shape tree.
                Slide2 newRenderer = (Slide2) ((MasterSlide) pageMaster.getSlideContent()).createLayoutShape(slideRenderer.getSlideType());
                slide.pushContent(newRenderer);
                newRenderer.setName(slideRenderer.getName());
                newRenderer.setWrapped(slideRenderer.isWrapped());
                mergeShapes(slide.getSlideContent(), slideRenderer);
                SlideCopyHelper.copyShapeTree(newRenderer.getChildren(), slideRenderer.getChildren());
            }
            return;
        }
        throw new NotSupportedException2("Non Title-Layout occured.");
    }

    public static void synchronizeMasters(SpreadsheetContext prototype) {
        // Each SeriesCache in the group cache is handled on its own, and every iterator here is
        // disposed in a finally block when it implements Disposable.
        Iterator iterator = prototype.getGroupCache().valueCollection().getEnumerator();
        try {
            while (iterator.hasNext()) {
                SpreadsheetContext.SeriesCache pair = (SpreadsheetContext.SeriesCache) iterator.next();
                // Key -1 marks the master entry of a cell map; one map without it stops the whole
                // pass with ArgumentNullException2, leaving earlier maps already processed.
                if (!pair.getCellMap().containsKey(-1)) {
                    throw new ArgumentNullException2("Haven't original master for existed list!");
                }

                SlideDescriptor master = (SlideDescriptor) pair.getCellMap().get_Item(-1);
                MasterSlide masterSlideRenderer = (MasterSlide) master.getSlideContent();
                Iterator pairIterator = pair.getCellMap().getEnumerator();
                try {
                    while (pairIterator.hasNext()) {
                        KeyValuePair2 clonePair = (KeyValuePair2) pairIterator.next();
                        // The master entry itself is skipped, but other keys may still map to the
                        // same descriptor as the master, which the record == master branches below
                        // handle.
                        if (((Integer) clonePair.getKey()).intValue() == -1) {
                            continue;
                        }

                        SlideDescriptor record = (SlideDescriptor) clonePair.getValue();
                        // The clone is rebuilt from the record's own slide map at the same key; an
                        // entry that converts to null is skipped and entered in no table.
                        ShapeChild clone = SlideConverter.convertSlides((SlideElement) ((SortedDictionary2) ((SlideData) record.getSlideContainer()).getSlideMap()).get_Item(clonePair.getKey()), record);
                        if (clone == null) {
                            continue;
                        }

                        if (prototype.isReady()) {
                            Slide2 slideRenderer;
                            // A distinct record gets a new layout shape from the master's
                            // renderer. That shape is pushed as the record's content while
                            // processing runs and the clone's shapes are merged in, then
                            // popContent restores the previous content.
                            if (record != master) {
                                slideRenderer = (Slide2) masterSlideRenderer.createLayoutShape(clone.getSlideType());
                                record.pushContent(slideRenderer);
                                record.getShapeMap().clear();
                                record.setMustRebuild(true);
                                SlideProcessor.process(record);
                                slideRenderer.setName(clone.getName());
                                mergeShapes(record.getSlideContent(), (Slide2) clone);
                                record.popContent();
                                // Scheme changes are copied only when the clone has any, and are
                                // then suppressed on the new layout.
                                if (((Comparison) clone.getSlideFormat()).getStore().hasChanges()) {
                                    ((Comparison) slideRenderer.getSlideFormat()).getStore().copyFrom(((Comparison) clone.getSlideFormat()).getStore());
                                    ((Comparison) slideRenderer.getSlideFormat()).getStore().setSuppressed(true);
                                }

                                slideRenderer.setWrapped(((Slide2) clone).isWrapped());
                                // Layouts are keyed by the low 16 bits of the cell key, so key
                                // 0x10003 becomes 3 and keys that differ only above bit 15 map to
                                // the same key.
                                master.getMasterLayouts().addItem(Integer.valueOf(((Integer) clonePair.getKey()).intValue() & '\uffff'), slideRenderer);
                                record.getMasterLayouts().addItem(Integer.valueOf(((Integer) clonePair.getKey()).intValue() & '\uffff'), slideRenderer);
                            } else if (record.isOwnBackground()) {
                                slideRenderer = (Slide2) masterSlideRenderer.createLayoutShape(clone.getSlideType());
                                record.pushContent(slideRenderer);
                                slideRenderer.setName(clone.getName());
                                mergeShapes(record.getSlideContent(), (Slide2) clone);
                                record.popContent();
                                slideRenderer.setWrapped(((Slide2) clone).isWrapped());
                            } else {
                                // Otherwise the clone itself becomes the master's layout, after
                                // reindexShapes removes the master's placeholders from it.
                                master.getMasterLayouts().addItem(Integer.valueOf(((Integer) clonePair.getKey()).intValue() & '\uffff'), (Slide2) clone);
                                reindexShapes(master, (Slide2) clone);
                            }
                        } else {
                            // When the context is not ready, the clone is used directly and forced
                            // to wrapped. It is entered in the record's table, and in the master's
                            // table too when the record is a different descriptor.
                            reindexShapes(master, (Slide2) clone);
                            ((Slide2) clone).setWrapped(true);
                            record.getMasterLayouts().addItem(Integer.valueOf(((Integer) clonePair.getKey()).intValue() & '\uffff'), (Slide2) clone);
                            if (record != master) {
                                master.getMasterLayouts().addItem(Integer.valueOf(((Integer) clonePair.getKey()).intValue() & '\uffff'), (Slide2) clone);
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(pairIterator, Disposable.class)) {
                        ((Disposable) pairIterator).dispose();
                    }

                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Second pass over all slides: a slide whose placeholder flags are zero in their low 32
        // bits gets a fresh layout marker, so slides already marked keep theirs.
        iterator = prototype.getContext().getSlides().getEnumerator();

        try {
            while (iterator.hasNext()) {
                Slide2 slideRenderer = (Slide2) iterator.next();
                if ((slideRenderer.ensurePlaceholders().getFlags() & 4294967295L) == 0L) {
                    slideRenderer.ensurePlaceholders().setLayoutMarker(prototype.getContext().getSlideIdGenerator().nextId());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Removes from source every shape in the target's content that is a placeholder. First it
     * finds the highest placeholder index in source, compared as unsigned 32-bit, and then hands
     * out indices from one above it, never starting below 10.
     */
    private static void reindexShapes(SlideDescriptor target, Slide2 source) {
        ItemList sourceShapes = SlideDescriptor.collectShapes(source);
        SortedDictionary2 placeholderMap = new SortedDictionary2(sourceShapes.size());
        long maxIndex = 0L;
        Iterator iterator = sourceShapes.getListEnumerator();

        try {
            while (iterator.hasNext()) {
                Shape5 shape = (Shape5) iterator.next();
                ListLevelInfo phInfo = TypeUtil.cast(shape.getFillInfo(), ListLevelInfo.class);
                if ((phInfo.getIndex() & 4294967295L) >= 0L) {
                    if ((maxIndex & 4294967295L) < (phInfo.getIndex() & 4294967295L)) {
                        maxIndex = phInfo.getIndex();
                    }

                    // Only the first shape seen for each index is kept in placeholderMap.
                    if (!placeholderMap.containsKey(phInfo.getIndex())) {
                        placeholderMap.addItem(Long.valueOf(phInfo.getIndex()), shape);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Example: source indices 0, 1 and 12 give maxIndex 12 and a start of 13, while indices 0
        // and 1 give 2, which is raised to 10.
        long placeholderId = maxIndex + 1L;
        if ((placeholderId & 4294967295L) < 10L) {
            placeholderId = 10L;
        }

        iterator = SlideDescriptor.collectShapes(target.getSlideContent()).getListEnumerator();

        try {
            while (iterator.hasNext()) {
                Shape5 shape = (Shape5) iterator.next();
                ListLevelInfo phInfox = TypeUtil.cast(shape.getFillInfo(), ListLevelInfo.class);
                if (PlaceholderChecker.isPlaceholder(phInfox)) {
                    // The master placeholder gets a free index only while it is handed to the source slide.
                    long srcIndex = shape.getFillInfo().getIndex();
                    // Each handed-out index lies above the highest source index found earlier, so
                    // during the removal this placeholder's index equals none of source's
                    // placeholder indices. The original index is put back right after.
                    phInfox.setIndex(placeholderId++);
                    source.getChildren().removeItem(shape);
                    phInfox.setIndex(srcIndex);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Moves every shape of source into target. Target placeholders are first renumbered past all
     * source placeholder indices, and target shapes that are not placeholders are dropped.
     * Surviving target placeholders are re-appended after the moved shapes. All collected shapes
     * must carry a ListLevelInfo, because the cast result is used without a null check.
     */
    private static void mergeShapes(LayoutNode target, Slide2 source) {
        ShapeCollection6 targetShapes = (ShapeCollection6) target.getChildren();
        ShapeCollection6 sourceShapes = (ShapeCollection6) source.getChildren();
        ItemList targetPhs = SlideDescriptor.collectShapes(target);
        ItemList sourcePhs = SlideDescriptor.collectShapes(source);
        SortedDictionary2 targetPhsInd = new SortedDictionary2(targetPhs.size());
        long targetIndex = 10L;
        Iterator iterator = sourcePhs.getListEnumerator();

        try {
            while (iterator.hasNext()) {
                ListLevelInfo phInfo = TypeUtil.cast(((Shape5) iterator.next()).getFillInfo(), ListLevelInfo.class);
                // targetIndex ends one past the highest source placeholder index but at least 10,
                // masked to 32 bits; source indices 2 and 15 give 16, while 2 and 4 leave 10.
                if ((targetIndex & 4294967295L) <= (phInfo.getIndex() & 4294967295L)) {
                    targetIndex = phInfo.getIndex() + 1L & 4294967295L;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = targetPhs.getListEnumerator();

        try {
            while (iterator.hasNext()) {
                Shape5 targetShape = (Shape5) iterator.next();
                ListLevelInfo phInfo = TypeUtil.cast(targetShape.getFillInfo(), ListLevelInfo.class);
                if ((phInfo.getIndex() & 4294967295L) >= 0L) {
                    // Target placeholders are renumbered from targetIndex upward and remembered by
                    // their new index; every other collected target shape is removed from the
                    // target.
                    if (PlaceholderChecker.isPlaceholder(phInfo)) {
                        phInfo.setIndex(targetIndex++);
                        targetPhsInd.addItem(Long.valueOf(phInfo.getIndex()), targetShape);
                    } else {
                        targetShapes.removeShape(targetShape);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = sourcePhs.getListEnumerator();

        try {
            while (iterator.hasNext()) {
                ListLevelInfo phInfo = TypeUtil.cast(((Shape5) iterator.next()).getFillInfo(), ListLevelInfo.class);
                // A target placeholder whose new index equals a source placeholder's index is
                // removed from the target and dropped from the map, so it is not re-appended
                // below.
                if (targetPhsInd.containsKey(phInfo.getIndex())) {
                    Shape5 shap = (Shape5) targetPhsInd.get_Item(phInfo.getIndex());
                    targetShapes.removeShape((ShapeElement) targetPhsInd.get_Item(phInfo.getIndex()));
                    targetPhsInd.removeItemByKey(phInfo.getIndex());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = sourceShapes.getEnumerator();

        try {
            while (iterator.hasNext()) {
                Shape5 shape = (Shape5) (ShapeElement) iterator.next();
                // Every source shape, placeholder or not, is reparented to the target collection
                // before being added.
                shape.setParent(targetShapes);
                targetShapes.addShape(shape);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = targetPhsInd.valueCollection().getEnumerator();

        try {
            // Each target placeholder still in the map is removed and appended again, so these
            // placeholders end up after the shapes just added, in the map's key order.
            while (iterator.hasNext()) {
                Shape5 sourceShape = (Shape5) iterator.next();
                targetShapes.items.removeItem(sourceShape);
                targetShapes.items.addItem(sourceShape);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Runs only for type-0 descriptors: each visible shape whose handler has no renderer is marked
     * not visible, and other types are left unchanged.
     */
    static void resetHiddenFlags(SlideDescriptor slide) {
        if (slide.getSlideType() == 0) {
            Iterator iterator = slide.getVisibleShapes().getEnumerator();

            try {
                while (iterator.hasNext()) {
                    ShapeLoader shape = (ShapeLoader) iterator.next();
                    if (shape.getHandler().getRenderer() == null) {
                        shape.setVisible(false);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

        }
    }

    /**
     * Prepares and writes each dependent layout, then clears the shape flags the write set. Linked
     * dependents are collected by level, and their extra data is appended to the slide's data
     * starting from the last key, followed by the layout id record.
     */
    public static void processSlideLayouts(SlideContext slide) {
        SortedDictionary2 linkedLevels = new SortedDictionary2(slide.getDependents().size());
        Iterator iterator = slide.getDependents().getListEnumerator();

        try {
            while (iterator.hasNext()) {
                SlideContext nextLayout = (SlideContext) iterator.next();
                prepareSlide(nextLayout);
                clearShapeFlags(nextLayout);
                if (nextLayout.isLinked()) {
                    linkedLevels.addItem(Integer.valueOf(nextLayout.getLevel()), nextLayout);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        int index = linkedLevels.keyCollection().size();
        // Walks keys from the last position to the first; with keys held ascending as 1, 2 and 4,
        // extra data is added for 4, then 2, then 1.
        while (index > 0) {
            --index;
            SlideContext tail = (SlideContext) linkedLevels.get_Item(linkedLevels.keyCollection().get_Item(index));
            slide.getSlideData().addRecord(tail.getExtraData());
        }

        addLayoutIdEntry(slide);
    }

    /**
     * Appends a LongValueAtom holding the slide id, only for a non-negative id and when the data
     * is a SlideData; the mask leaves such an id unchanged, so 7 is stored as 7.
     */
    private static void addLayoutIdEntry(SlideContext slide) {
        if (slide.getSlideId() < 0) {
            return;
        }

        SlideData slideData = TypeUtil.cast(slide.getSlideData(), SlideData.class);
        if (slideData == null) {
            return;
        }

        LongValueAtom record = new LongValueAtom();
        record.setUnsignedValue((long) slide.getSlideId() & 4294967295L);
        slideData.addRecord(record);
    }

    /**
     * True only for type-0 slides whose collected placeholder shapes all have a style from 2 to 6,
     * and also for a type-0 slide with none; the first other style ends the scan with false.
     */
    private static boolean hasOnlyBasicShapes(Slide2 slide) {
        if (slide.getSlideType() != 0) {
            return false;
        }

        Iterator iterator = SlideDescriptor.collectShapes(slide).getListEnumerator();
        try {
            while (iterator.hasNext()) {
                switch (TypeUtil.cast(((Shape5) iterator.next()).getFillInfo(), ListLevelInfo.class).getStyle()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    default:
                        return false;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return true;
    }

    /**
     * Creates a SlideContext for layouts of the master and decides per layout whether it links to
     * this context. The slide data must not be null.
     */
    static void createLayoutChildren(SlideContext slideContext) {
        boolean usedLayouts = false;
        ShapeGeometry5 slideLayouts = slideContext.getContext();
        MasterSlide masterSlideRenderer = (MasterSlide) slideContext.getSource();
        if (slideContext.getSlideData() == null) {
            throw new ArgumentNullException2();
        }

        // Without a notes master, each layout that passes hasOnlyBasicShapes gets a new
        // SlideContext, provided the slide data is a LayoutRecord; the context is not kept in a
        // variable here.
        if (!slideContext.hasNotesMaster()) {
            for (int i = 0; i < masterSlideRenderer.getShapes().size(); ++i) {
                Slide2 nextRenderer = (Slide2) masterSlideRenderer.getShapes().getItem(i);
                if (hasOnlyBasicShapes(nextRenderer) && (LayoutRecord) TypeUtil.cast(slideContext.getSlideData(), LayoutRecord.class) != null) {
                    new SlideContext(nextRenderer, slideLayouts);
                }
            }
        } else {
            // usedLayouts starts from the layout table's own flag and is raised by any layout in
            // use or any layout that hides the master.
            usedLayouts |= slideLayouts.isTrue();
            boolean hasNotesMaster = false;
            ItemList<ListLevelInfo> phInfoListMaster = new ItemList();
            // The master's placeholder infos, including those inside groups, are collected once
            // and compared with each layout; the return value is ignored here.
            collectShapes(masterSlideRenderer.getChildren(), 0, phInfoListMaster);
            int level = 0;
            Iterator layoutIterator = masterSlideRenderer.getShapes().getEnumerator();

            try {
                while (layoutIterator.hasNext()) {
                    ShapeChild nextShape = (ShapeChild) layoutIterator.next();
                    // Levels are numbered from 1 in layout order, and processSlideLayouts later
                    // uses them as keys.
                    ++level;
                    SlideContext nextContext = new SlideContext((Slide2) nextShape, slideLayouts);
                    nextContext.setLevel(level);
                    usedLayouts = usedLayouts | nextShape.isLayoutInUse();
                    String reason = " ... ";
                    boolean hideMaster = false;
                    if (((Slide2) nextShape).ensurePlaceholders().isUserDrawn()) {
                        reason = StringUtil.appendText(reason, "IsUserDrawn | ");
                    }

                    // A geometry style other than -1 counts as an own background. Like a pending
                    // theme or an unwrapped layout, it hides the master without any placeholder
                    // comparison.
                    if (nextShape.getGeometry() != null && nextShape.getGeometry().getStyle() != -1) {
                        hideMaster |= true;
                        reason = StringUtil.appendText(reason, "OwnBackground | ");
                    }

                    if (nextShape.getSlideFormat().isPending()) {
                        reason = StringUtil.appendText(reason, "OwnTheme | ");
                    }

                    hideMaster |= nextShape.getSlideFormat().isPending();
                    if (!nextShape.isWrapped()) {
                        reason = StringUtil.appendText(reason, "HideMaster | ");
                    }

                    hideMaster |= !nextShape.isWrapped();
                    ItemList<ListLevelInfo> phInfoListLayout = new ItemList();
                    // Layout placeholders are collected only if nothing has hidden the master yet,
                    // and a non-group shape without fill info hides it too.
                    if (!hideMaster) {
                        hideMaster |= collectShapes(nextShape.getChildren(), 0, phInfoListLayout);
                    }

                    if (!hideMaster) {
                        SortedDictionary2<Long, ListLevelInfo> placeholderMap = new SortedDictionary2();
                        SortedDictionary2<Byte, ListLevelInfo> styleMap = new SortedDictionary2();
                        boolean existed = true;
                        boolean existeDangerous = false;
                        Iterator phIterator;
                        // The maps are built from whichever list is longer, the layout's on a tie,
                        // and each entry of the other list must then be found in them.
                        if (phInfoListLayout.size() < phInfoListMaster.size()) {
                            phIterator = phInfoListMaster.getListEnumerator();

                            try {
                                while (phIterator.hasNext()) {
                                    ListLevelInfo phInfo = (ListLevelInfo) phIterator.next();
                                    // Only the first info for each index and each style is stored.
                                    if (!placeholderMap.containsKey(phInfo.getIndex())) {
                                        placeholderMap.addItem(Long.valueOf(phInfo.getIndex()), phInfo);
                                    }

                                    if (!styleMap.containsKey(phInfo.getStyle())) {
                                        styleMap.addItem(Byte.valueOf(phInfo.getStyle()), phInfo);
                                    }
                                }
                            } finally {
                                if (TypeUtil.isAssignable(phIterator, Disposable.class)) {
                                    ((Disposable) phIterator).dispose();
                                }

                            }

                            phIterator = phInfoListLayout.getListEnumerator();

                            try {
                                while (phIterator.hasNext()) {
                                    ListLevelInfo phInfo = (ListLevelInfo) phIterator.next();
                                    boolean isPresentedx = placeholderMap.containsKey(phInfo.getIndex());
                                    // A layout placeholder with an unknown index still counts when
                                    // the master has a placeholder of the same style and the
                                    // layout placeholder's own index is 10 or more; index 12
                                    // passes, index 3 does not.
                                    if (!isPresentedx && PlaceholderChecker.isPlaceholder(phInfo) && styleMap.containsKey(phInfo.getStyle())) {
                                        isPresentedx = (phInfo.getIndex() & 4294967295L) >= 10L;
                                    }

                                    existed &= isPresentedx;
                                    existeDangerous |= isPresentedx;
                                }
                            } finally {
                                if (TypeUtil.isAssignable(phIterator, Disposable.class)) {
                                    ((Disposable) phIterator).dispose();
                                }

                            }
                        } else {
                            phIterator = phInfoListLayout.getListEnumerator();

                            try {
                                while (phIterator.hasNext()) {
                                    ListLevelInfo phInfo = (ListLevelInfo) phIterator.next();
                                    if (!placeholderMap.containsKey(phInfo.getIndex())) {
                                        placeholderMap.addItem(Long.valueOf(phInfo.getIndex()), phInfo);
                                    }

                                    if (!styleMap.containsKey(phInfo.getStyle())) {
                                        styleMap.addItem(Byte.valueOf(phInfo.getStyle()), phInfo);
                                    }
                                }
                            } finally {
                                if (TypeUtil.isAssignable(phIterator, Disposable.class)) {
                                    ((Disposable) phIterator).dispose();
                                }

                            }

                            phIterator = phInfoListMaster.getListEnumerator();

                            try {
                                while (phIterator.hasNext()) {
                                    ListLevelInfo phInfo = (ListLevelInfo) phIterator.next();
                                    boolean isPresentedx = placeholderMap.containsKey(phInfo.getIndex());
                                    // Here the test uses the first layout placeholder with that
                                    // style: a master placeholder with an unknown index counts
                                    // only when that layout placeholder's index is 10 or more.
                                    if (!isPresentedx && PlaceholderChecker.isPlaceholder(phInfo) && styleMap.containsKey(phInfo.getStyle())) {
                                        ListLevelInfo istyle = (ListLevelInfo) styleMap.get_Item(phInfo.getStyle());
                                        isPresentedx = (istyle.getIndex() & 4294967295L) >= 10L;
                                    }

                                    existed &= isPresentedx;
                                    existeDangerous |= isPresentedx;
                                }
                            } finally {
                                if (TypeUtil.isAssignable(phIterator, Disposable.class)) {
                                    ((Disposable) phIterator).dispose();
                                }

                            }
                        }

                        // Every compared entry must be present for the layout to stay linked; an
                        // empty compared list leaves existed true, so such a layout links.
                        hideMaster = !existed;
                    }

                    if (nextShape.isLayoutInUse()) {
                        reason = StringUtil.appendText(reason, " [USED] |");
                    }

                    if (nextShape.getSlideType() == -1) {
                        StringUtil.appendText(reason, " [Custom] |");
                    }

                    // Only a layout that keeps the master is linked to this context.
                    if (!hideMaster) {
                        nextContext.linkMaster(slideContext);
                    }

                    usedLayouts = usedLayouts | hideMaster;
                    // hasNotesMaster records whether any layout hid the master, and it becomes
                    // this context's hidden flag.
                    hasNotesMaster |= hideMaster;
                }
            } finally {
                if (TypeUtil.isAssignable(layoutIterator, Disposable.class)) {
                    ((Disposable) layoutIterator).dispose();
                }

            }

            slideContext.setHidden(hasNotesMaster);
            if (usedLayouts) {
                // A slide id is assigned only when the table flag was set, or when some layout is
                // in use or hides the master.
                slideContext.initSlideId();
            }
        }

    }

    /**
     * Flattens a shape tree into result, descending into every group. A non-group shape without
     * fill info is left out and makes the return value true; any other fill info is cast to
     * ListLevelInfo, so it must be one.
     */
    private static boolean collectShapes(ShapeContainer2 shapeCollection, int level, ItemList<ListLevelInfo> result) {
        boolean isDangerous = false;
        Iterator iterator = shapeCollection.getEnumerator();

        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                GroupShape2 groupShape = TypeUtil.cast(shape, GroupShape2.class);
                if (groupShape != null) {
                    isDangerous |= collectShapes(groupShape.getChildren(), level + 1, result);
                } else if (shape.getFillInfo() == null) {
                    isDangerous = true;
                } else {
                    result.addItem((ListLevelInfo) shape.getFillInfo());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return isDangerous;
    }

    /**
     * A context whose data is ShapeOptions is linked to its slide. Otherwise a context without a
     * notes master is left alone, a linked one is written directly, and an unlinked one gets a
     * default theme, is written and records its child's id.
     */
    private static void prepareSlide(SlideContext slideContext) {
        ShapeOptions slideData = TypeUtil.cast(slideContext.getSlideData(), ShapeOptions.class);
        slideContext.getChildSlide(0);
        if (slideData != null) {
            linkLayoutToSlide(slideContext);
        } else {
            if (!slideContext.hasNotesMaster()) {
                return;
            }

            if (slideContext.isLinked()) {
                // The source's child list is registered with the type handler before the shape
                // flags are set and the layout is written.
                slideContext.getTypeHandler().register(slideContext.getSource().childList);
                setShapeFlags(slideContext);
                SlideConverter.writeSlideLayout(slideContext);
            } else {
                createDefaultTheme(slideContext);
                setShapeFlags(slideContext);
                // The layout is written without its own background and with unsuppressed scheme changes; both are restored afterwards.
                byte oldFlags = slideContext.getSource().getGeometry().getStyle();
                slideContext.getSource().getGeometry().setFlagCode((byte) -1);
                Comparison shapeExt = (Comparison) ((Slide2) slideContext.getSource()).getSlideFormat();
                boolean oldSupress = shapeExt.getStore().hasChanges();
                shapeExt.getStore().setSuppressed(false);
                SlideConverter.writeSlideLayout(slideContext);
                shapeExt.getStore().setSuppressed(oldSupress);
                slideContext.getSource().getGeometry().setFlagCode(oldFlags);
                addSlideIdEntry(slideContext);
            }
        }

    }

    /**
     * Resets what setShapeFlags set: every child becomes not frame-dirty and every layout-context
     * shape not initialized. processSlideLayouts calls it right after prepareSlide, so those flags
     * last only for the write, and every child must be a Shape5.
     */
    private static void clearShapeFlags(SlideContext slideContext) {
        Slide2 slideRenderer = (Slide2) slideContext.getSource();
        Iterator iterator = slideRenderer.getChildren().getEnumerator();

        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                ((Shape5) shape).setFrameDirty(false);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = slideRenderer.getLayoutContext().getEnumerator();

        try {
            while (iterator.hasNext()) {
                Shape2 shape = (Shape2) iterator.next();
                shape.setInitialized(false);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Marks a child frame-dirty when it has no ListLevelInfo or is a placeholder, and not dirty
     * otherwise. It also marks every layout-context shape initialized. All children must be
     * Shape5.
     */
    private static void setShapeFlags(SlideContext slideContext) {
        Slide2 slideRenderer = (Slide2) slideContext.getSource();
        Iterator iterator = slideRenderer.getChildren().getEnumerator();

        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                ListLevelInfo phInfo = TypeUtil.cast(shape.getFillInfo(), ListLevelInfo.class);
                if (phInfo == null) {
                    ((Shape5) shape).setFrameDirty(true);
                } else {
                    ((Shape5) shape).setFrameDirty(PlaceholderChecker.isPlaceholder(phInfo));
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = slideRenderer.getLayoutContext().getEnumerator();

        try {
            while (iterator.hasNext()) {
                Shape2 shape = (Shape2) iterator.next();
                shape.setInitialized(true);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Builds the master-level records for an unlinked layout in a fixed order: font theme, layout
     * styles, master record, processing, a theme name record, theme defaults, title, effects, then
     * effect styles for six text groups. The source's master must be a MasterSlide, since the cast
     * result is used unchecked.
     */
    private static void createDefaultTheme(SlideContext slideContext) {
        MasterSlide masterRenderer = TypeUtil.cast(((Slide2) slideContext.getSource()).getMasterSlide(), MasterSlide.class);
        slideContext.getContext().setFontTheme(masterRenderer);
        SlideMasterWriter.applyLayoutStyles(slideContext);
        SlideConverter.writeSlideMaster(slideContext);
        SlideProcessor.processSlide(slideContext);
        SlideData slideData = (SlideData) slideContext.getSlideData();
        TextString extThemeRecord = new TextString("Office Theme", (short) 2);
        extThemeRecord.getHeader().setFlag((byte) 0);
        slideData.getChildren().addItem(extThemeRecord);
        SlideMasterWriter.writeThemeDefaults(slideContext);
        ThemeManager master = masterRenderer.getThemeManager();
        // The title joins the level and the theme name with an underscore, so level 3 with a theme
        // named Blue gives 3_Blue.
        slideData.setTitle(StringUtil.joinParts(IntUtils.toStringInvariant(slideContext.getLevel()), "_", master.getTheme().getName()));
        ShapeAnimationConverter.exportEffect(slideContext);
        SlideMasterWriter.applyEffectStyle(slideContext, (TextStyle5) masterRenderer.getTitleShapes());
        SlideMasterWriter.applyEffectStyle(slideContext, (TextStyle5) masterRenderer.getBodyShapes());
        SlideMasterWriter.applyEffectStyle(slideContext, (TextStyle5) masterRenderer.getOtherShapes());
        SlideMasterWriter.applyEffectStyle(slideContext, (TextStyle5) masterRenderer.getFooterShapes());
        SlideMasterWriter.applyEffectStyle(slideContext, (TextStyle5) masterRenderer.getNumberShapes());
        SlideMasterWriter.applyEffectStyle(slideContext, (TextStyle5) masterRenderer.getDateShapes());
    }

    /**
     * Appends an ObjectReferenceRecord with child slide 0's id; nothing is added when that id is
     * negative or the data is not a SlideData.
     */
    private static void addSlideIdEntry(SlideContext parentSlide) {
        SlideContext childSlide = parentSlide.getChildSlide(0);
        if (childSlide.getSlideId() < 0) {
            return;
        }

        SlideData slideData = TypeUtil.cast(parentSlide.getSlideData(), SlideData.class);
        if (slideData == null) {
            return;
        }

        ObjectReferenceRecord record = new ObjectReferenceRecord();
        record.setObjectId((long) childSlide.getSlideId() & 4294967295L);
        slideData.addRecord(record);
    }

    /**
     * Links a layout context whose data is ShapeOptions to its slide. The renderer is mapped to
     * the slide ref id, the ref points at the renderer's cache key, and the option value is filled
     * in before processing.
     */
    private static void linkLayoutToSlide(SlideContext parentSlide) {
        Slide2 masterSlideRenderer = (Slide2) parentSlide.getSource();
        ShapeGeometry5 slideLayouts = parentSlide.getContext();
        ShapeOptions slideParentData = (ShapeOptions) parentSlide.getSlideData();
        SlideRefRecord slideRef = parentSlide.getSlideRef();
        slideLayouts.getIndexMap().addItem(masterSlideRenderer, Long.valueOf(slideRef.getSlideRefId()));
        slideRef.setRendererRef(masterSlideRenderer.getRenderer().getCacheKey());
        SlideContext fake = parentSlide.getChildSlide(0);
        OptionValue op = slideParentData.getValue();
        op.setMark(2);
        op.setOwnerRef(fake.getSlideRef().getSlideRefId());
        op.setOffset(0L);
        // Own background is set when the geometry style is -1.
        op.setOwnBackground(masterSlideRenderer.getGeometry().getStyle() == -1);
        op.setFlagA(false);
        op.setFlagB(false);
        SlideProcessor.processSlide(parentSlide);
        // These five values are written after processSlide, so they are what the option value
        // holds on return, whatever processing put there.
        op.getValues()[0] = 3;
        op.getValues()[1] = 4;
        op.getValues()[2] = 7;
        op.getValues()[3] = 9;
        op.getValues()[4] = 8;
    }

    /**
     * Applies only to type-4 contexts that have a child at key 3 with ShapeOptions data. It scans
     * the specified shapes, and as soon as one leaves the context dirty it removes child 3 and
     * stops.
     */
    static void updateSlideFlags(SlideContext slideContext) {
        if (slideContext.getSlideType() != 4) {
            return;
        }

        SlideContext fakeSlide = slideContext.getChildSlide(3);
        if (fakeSlide == null) {
            return;
        }

        ShapeOptions slideData = TypeUtil.cast(fakeSlide.getSlideData(), ShapeOptions.class);
        if (slideData == null) {
            return;
        }

        Iterator iterator = slideContext.getShapes().getListEnumerator();

        try {
            while (iterator.hasNext()) {
                ShapeFormatBase slideShapeRec = (ShapeFormatBase) iterator.next();
                if (!slideShapeRec.isSpecified()) {
                    continue;
                }

                LinkHandler handler = slideShapeRec.getLinkHandler();
                if (handler != null) {
                    // Link kinds 15 and 16 are skipped; any other kind marks the context dirty.
                    switch (handler.getKind()) {
                        case 15:
                        case 16:
                            continue;
                        default:
                            slideContext.setDirty(true);
                            break;
                    }
                } else {
                    // Without a link handler, renderer states 5 and 6 are skipped and any other
                    // state marks the context dirty; a shape with neither handler nor renderer
                    // changes nothing.
                    FrameState state = slideShapeRec.getRenderer();
                    if (state != null) {
                        switch (state.getIndex()) {
                            case 5:
                            case 6:
                                continue;
                            default:
                                slideContext.setDirty(true);
                                break;
                        }
                    }
                }

                // This also fires when the context was already dirty on entry, at the first
                // specified shape that is not skipped.
                if (slideContext.isDirty()) {
                    slideContext.getChildSlides().removeItemByKey(3);
                    return;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Returns OperandCodes' byte value for op's mark and leaves op's mark as it was on entry.
     */
    public static byte computeByteValue(OptionValue op) {
        // The conversion may change the mark, so it is put back afterwards.
        int mark = op.getMark();
        byte res = OperandCodes.toByteValue(op.getMark());
        op.setMark(mark);
        return res;
    }
}
