/*
 * Keeps the ordered master slides of a Presentation2 in an ItemList; size, indexing, insertion and
 * iteration all delegate to that list. createSlide builds a new master and appends it. add copies
 * the given master into this presentation through copyMaster. When the source belongs to another
 * presentation, its backgrounds are applied and its geometry is scaled by the ratio of the two
 * slide sizes. cloneMasterCached memoises such copies in the presentation's shapeCache, keyed by
 * the master's creation id.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents the collection of the master slides.
 */
public final class MasterSlideCollection extends ChildObject<Presentation2> implements SlideContainer {
    final ItemList<PageItem> slides = new ItemList<>();

    MasterSlideCollection(Presentation2 parent) {
        super(parent);
    }

    @Override
    public final int size() {
        return slides.size();
    }

    @Override
    public final PageItem getItemAt(int index) {
        return slides.get_Item(index);
    }

    final void addSlide(PageItem slide) {
        // Appends the slide as it is, with no copying or size adjustment.
        slides.addItem(slide);
    }

    final PageItem createSlide() {
        MasterSlide slide = new MasterSlide(this);
        slides.addItem(slide);
        return slide;
    }

    @Override
    public final PageItem add(PageItem slide) {
        // Returns the copy made by copyMaster, not the argument. The argument must be a
        // MasterSlide, or the cast fails.
        return this.copyMaster((MasterSlide) slide, true);
    }

    final MasterSlide copyMaster(MasterSlide master, boolean deepCheck) {
        MasterSlide copiedMaster;
        // A master from this same presentation is only cloned; no background or size changes
        // follow.
        if (master.getSettings() == parentValue) {
            copiedMaster = (MasterSlide) SlideCopyHelper.cloneMasterSlide(parentValue, master, deepCheck);
        } else {
            copiedMaster = (MasterSlide) SlideCopyHelper.cloneMasterSlide(parentValue, master, deepCheck);
            // Copies the source presentation's backgrounds to the copied master, then to each of
            // its layouts.
            copiedMaster.applyBackgrounds(master.getSettings().getBackgroundCollection());
            int j;
            for (j = 0; j < copiedMaster.shapes.size(); ++j) {
                Slide2 innerLayout = (Slide2) copiedMaster.shapes.get(j);
                innerLayout.applyBackgrounds(master.getSettings().getBackgroundCollection());
            }

            // Scales by target size over source size: a 960-wide target and a 720-wide source give
            // a horizontal scale of 1.333.
            float horizontalScale = ((SlideSize2) parentValue.getPropertyCollection()).getDimensions().getWidth()
                    / ((SlideSize2) master.getSettings().getPropertyCollection()).getDimensions().getWidth();
            float verticalScale = ((SlideSize2) parentValue.getPropertyCollection()).getDimensions().getHeight()
                    / ((SlideSize2) master.getSettings().getPropertyCollection()).getDimensions().getHeight();
            Iterator layout = copiedMaster.getShapes().getEnumerator();
            try {
                while (layout.hasNext()) {
                    LayoutNode layoutShape = (LayoutNode) layout.next();
                    // Each layout is resized before the master itself at the end.
                    layoutShape.applyResize(horizontalScale, verticalScale);
                }
            } finally {
                if (TypeUtil.isAssignable(layout, Disposable.class)) {
                    ((Disposable) layout).dispose();
                }
            }

            copiedMaster.applyResize(horizontalScale, verticalScale);
        }

        return copiedMaster;
    }

    final PageItem cloneMasterCached(PageItem master, boolean deepCheck) {
        MasterSlide md = (MasterSlide) master;
        long key = md.getCreationId();
        WrappedValue wrapped = null;
        // The value is read only after a containsKey check, so an absent key leaves wrapped null.
        if (((Presentation2) parentValue).shapeCache.containsKey(key)) {
            wrapped = ((Presentation2) parentValue).shapeCache.get_Item(key);
        }

        MasterSlide slide = wrapped == null ? null : (MasterSlide) wrapped.getValue();
        // A missing entry or one holding null triggers a fresh copy, which then overwrites the
        // cache entry.
        if (slide == null) {
            slide = this.copyMaster(md, deepCheck);
            ((Presentation2) parentValue).shapeCache
                    .set_Item(key, new WrappedValue<>(MasterSlide.class, slide));
        }

        return slide;
    }

    void clearSlides() {
        slides.clear();
    }

    @Override
    public final void insert(SystemArray slides, int destinationIndex) {
        this.slides.insertItem(slides, destinationIndex);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself serves as the lock object.
        return this;
    }

    @Override
    public final EntryCollection<PageItem> getEnumerator() {
        return slides.getEntries();
    }

    @Override
    public ItemCollection getRawEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        // Returns the same entry enumeration as getEnumerator.
        return getEnumerator();
    }
}
