/*
 * Keeps a presentation's ordered slide list and implements appending, inserting, copying, moving
 * and removing slides. A copy within the same presentation goes straight to SlideCopyHelper with
 * the source slide's own layout. A copy from another presentation first copies the source master,
 * then picks or creates a matching layout on it, and rescales the result to this presentation's
 * slide size. Removal retargets or drops shapes and hyperlinks on other slides that point at the
 * removed slide. Structural changes end in notifyChanged, which refreshes the workspace unless the
 * presentation is loading.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.collections.Enumerator;
import com.belvovio.viewer.internal.shapes3.collections.generic.GenericEnumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.shapes3.system.runtime.GuidHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class SlideCollection3 extends ChildObject<Presentation2> implements ChartReader {
    /**
     * Backing list whose order is the slide order, index 0 first; every index-based method here
     * reads or writes it.
     */
    final ItemList<ISlide> slides = new ItemList<ISlide>();
    static final Slide3[] EMPTY_ARRAY = new Slide3[0];

    SlideCollection3(Presentation2 parent) {
        super(parent);
    }

    @Override
    public final int size() {
        return this.slides.size();
    }

    @Override
    public final ISlide getSlideAt(int index) {
        return this.slides.get_Item(index);
    }

    @Override
    public final ISlide copySlideFrom(ISlide sourceSlide) {
        // The cast throws ClassCastException for any ISlide that is not a Slide3.
        Slide3 slideBase = (Slide3) sourceSlide;
        // Holds the target presentation's monitor for the whole copy, so other code that
        // synchronizes on that presentation waits until the copy is finished.
        synchronized (super.parentValue) {
            // Same presentation: the copy reuses the source slide's own layout, so no master or
            // layout has to be copied.
            if (slideBase.getPresentation() == super.parentValue) {
                return (Slide3) SlideCopyHelper.copySlide(super.parentValue, slideBase.getLayoutChild(), slideBase);
            }
            SizeF2 source = ((SlideSize2) super.parentValue.getPropertyCollection()).getDimensions().duplicate();
            SizeF2 target = ((SlideSize2) slideBase.getPresentation().getPropertyCollection()).getDimensions().duplicate();
            // A size mismatch only adds a warning to the load options; the copy still goes ahead
            // and is rescaled later in cloneSlide.
            if (source.getWidth() != target.getWidth() || source.getHeight() != target.getHeight()) {
                super.parentValue.getLoadOptions().addWarning("The slide-size of source and of target presentation is different!", 99);
            }
            // autocreateLayout is false, so cloneSlideToMaster throws if the master returned by
            // copyMaster has no layout matching the source layout by position, type or name.
            return this.cloneSlideToMaster(slideBase, ((MasterSlideCollection) super.parentValue.getShapeCollection()).copyMaster(slideBase.getLayoutSlide().getMasterSlide(), true), false);
        }
    }

    @Override
    public final ISlide insertCopy(int slideIndex, ISlide sourceSlide) {
        // moveSlide throws unless the new slide is already in this list, so this relies on the
        // copy step having added it; the index is checked against the size after that, so with 3
        // slides before the copy, index 3 is accepted.
        ISlide newSlide = this.copySlideFrom(sourceSlide);
        this.moveSlide(slideIndex, newSlide);
        return newSlide;
    }

    @Override
    public final ISlide insertNewSlide(int slideIndex, ShapeChild slideLayout) {
        Slide3 newSlide = this.createLayoutSlide(slideLayout);
        this.insertSlideItem(slideIndex, newSlide);
        return newSlide;
    }

    private Slide3 createLayoutSlide(ShapeChild layout) {
        if (layout == null) {
            throw new ArgumentNullException3("layout");
        }
        // A layout that belongs to another presentation is rejected here, before any slide is
        // created.
        if (layout.getPresentation() != super.parentValue) {
            throw new PortionInUseException("Layout from other presentation specified.");
        }
        Slide3 newSlide = super.parentValue.createLayoutContext();
        newSlide.setLayout(layout);
        return newSlide;
    }

    /**
     * Creates a slide context without a layout and without adding it to this list; the caller must
     * do both.
     */
    final Slide3 newSlide() {
        return super.parentValue.createLayoutContext();
    }

    /**
     * The layout must already belong to this presentation; for a source from another presentation,
     * the copy also takes that presentation's backgrounds, refreshes every shape, and is scaled by
     * the target/source size ratios, e.g. widths 960 and 720 give an x factor of 960/720 = 1.333
     * and equal heights give a y factor of 1.
     */
    public final ISlide cloneSlide(ISlide sourceSlide, ShapeChild slideLayout) {
        Slide3 newSlide;
        if (slideLayout.getPresentation() != super.parentValue) {
            throw new PortionInUseException("Layout must belong to the target presentation.");
        }
        if (sourceSlide.getPresentation() == super.parentValue) {
            newSlide = (Slide3) SlideCopyHelper.copySlide(super.parentValue, slideLayout, sourceSlide);
        } else {
            newSlide = (Slide3) SlideCopyHelper.copySlide(super.parentValue, slideLayout, sourceSlide);
            newSlide.setBackground(sourceSlide.getPresentation().getBackgroundCollection());
            this.processShapes(newSlide.getChildren());
            newSlide.applyResize(((SlideSize2) super.parentValue.getPropertyCollection()).getDimensions().getWidth() / ((SlideSize2) sourceSlide.getPresentation().getPropertyCollection()).getDimensions().getWidth(), ((SlideSize2) super.parentValue.getPropertyCollection()).getDimensions().getHeight() / ((SlideSize2) sourceSlide.getPresentation().getPropertyCollection()).getDimensions().getHeight());
        }
        return newSlide;
    }

    /**
     * Walks the shape tree depth-first, calling notifyUpdate on each LevelOwner and descending
     * into every Portion's children; the iterator is disposed in finally even when a callback
     * throws.
     */
    final void processShapes(ShapeContainer2 shapes) {
        Iterator<ShapeElement> item = shapes.iterate();
        try {
            while (item.hasNext()) {
                ShapeElement element = item.next();
                if (TypeUtil.isInstance(element, LevelOwner.class)) {
                    ((AutoShape) element).notifyUpdate();
                }
                if (TypeUtil.isInstance(element, Portion.class)) {
                    this.processShapes(((Portion) element).getChildren());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(item, Disposable.class)) {
                ((Disposable) item).dispose();
            }
        }
    }

    /**
     * Picks a layout on the target master in three steps: the layout at the same position as in
     * the source master if its slide type matches, else the first layout matching by type or by
     * name, else one created from the source layout when autocreateLayout is set; with nothing
     * found and autocreate off, it throws.
     */
    public final ISlide cloneSlideToMaster(ISlide sourceSlide, PageItem master, boolean autocreateLayout) {
        LayoutSlide layoutSlide;
        Slide3 slide = (Slide3) sourceSlide;
        MasterSlide targetMaster = (MasterSlide) master;
        if (targetMaster.getPresentation() != super.parentValue) {
            throw new PortionInUseException("Master must belong to target presentation.");
        }
        MasterSlide sourceMaster = (MasterSlide) slide.getLayoutSlide().getMasterSlide();
        // After this loop index equals sourceMaster.shapes.size() when the slide's layout is not
        // among the source master's layouts, which fails the first test below.
        int index = 0;
        while (index < sourceMaster.shapes.size()) {
            if (slide.getLayoutSlide() == sourceMaster.shapes.get(index)) break;
            ++index;
        }
        // Example: the source layout sits at index 2 with type Title; if the target master's index
        // 2 is also Title it is used, but if it is Blank or the target has only 2 layouts, the
        // search below runs.
        if (index < sourceMaster.shapes.size() && index < targetMaster.shapes.size() && targetMaster.shapes.get(index).getSlideType() == slide.getLayoutSlide().getSlideType()) {
            layoutSlide = (LayoutSlide) targetMaster.shapes.get(index);
        } else {
            layoutSlide = null;
            int i = 0;
            while (i < targetMaster.shapes.size()) {
                // Either the same slide type or an equal name is enough, and the first match in
                // the target master's order wins.
                if (slide.getLayoutSlide().getSlideType() == targetMaster.shapes.get(i).getSlideType() || StringUtil.equals(slide.getLayoutSlide().getName(), targetMaster.shapes.get(i).getName())) {
                    layoutSlide = (LayoutSlide) targetMaster.shapes.get(i);
                    break;
                }
                ++i;
            }
        }
        if (layoutSlide == null) {
            if (autocreateLayout) {
                layoutSlide = (LayoutSlide) super.parentValue.getMasterCollection().addLayoutTo(slide.getLayoutSlide(), targetMaster);
            } else {
                throw new PortionInUseException(StringUtil.format("Layout slide with \"{0}\" layout type or name \"{1}\" not found for specified Master slide. ", new Object[]{EnumConverter.toName(SlideLayoutType.class, slide.getLayoutSlide().getSlideType()), slide.getLayoutSlide().getName()}));
            }
        }
        return this.cloneSlide(slide, layoutSlide);
    }

    /**
     * Both add paths refresh the workspace through notifyChanged; clearSlides below does not.
     */
    final void addSlideItem(ISlide slide) {
        this.slides.addItem(slide);
        this.notifyChanged();
    }

    final void insertSlideItem(int index, ISlide slide) {
        this.slides.insertItem(index, slide);
        this.notifyChanged();
    }

    final void clearSlides() {
        this.slides.clear();
    }

    /**
     * Nested groups are handled before the group's own child is checked; when a child is removed,
     * i steps back so the element that slides into position i is not skipped.
     */
    private void updateGroupLinks(GroupShape2 current, ISlide slide, ISlide link) {
        for (int i = 0; i < current.getChildren().size(); ++i) {
            if (TypeUtil.isInstance(current.getChildren().get(i), GroupShape2.class)) {
                this.updateGroupLinks((GroupShape2) current.getChildren().get(i), slide, link);
            }
            if (!this.updateShapeLink(current.getChildren().get(i), slide, link)) continue;
            current.getChildren().remove(current.getChildren().get(i));
            --i;
        }
    }

    // Returns true when the child was removed from the slide.
    private boolean updateShapeLink(ShapeElement child, ISlide slide, ISlide link) {
        // Three cases: a series item whose layers point at the removed slide, a linked shape with
        // the same guid as the removed slide's layer, and a SlideElement2 whose end time equals
        // the removed slide's content height.
        if (TypeUtil.isInstance(child, SeriesItem.class)) {
            ShapeLayer2 image = ((LayerManager) super.parentValue.getImageCollection()).find(link);
            if (image != null) {
                HeaderSource coll = ((SeriesItem) child).getSeries();
                for (int i = 0; i < coll.size(); ++i) {
                    // Only series entries whose layer guid equals the removed slide's layer guid
                    // are handled; others are skipped.
                    if (!GuidHelper.equals(((LayerItem) coll.get(i).getLayer()).getGuid(), ((LayerItem) image).getGuid())) continue;
                    ShapeFillCollection fValue = image.getFillCollection();
                    if (image.getBrush() == link) {
                        // With a single fill the layer leaves the series, and the whole shape is
                        // removed from its slide once the series becomes empty.
                        if (fValue.size() == 1) {
                            coll.remove(image);
                            if (coll.size() != 0) continue;
                            slide.getChildren().remove(child);
                            return true;
                        }
                        ((LayerItem) image).setSlide(this.slides.get_Item(this.indexOf(link) + 1));
                        coll.get(i).setLayer(image);
                        ((LabelStyle) coll.get(i)).setTarget(image.getBrush());
                        continue;
                    }
                }
            }
        } else if (TypeUtil.isInstance(child, LinkedShape.class)) {
            ShapeLayer2 image = ((LayerManager) super.parentValue.getImageCollection()).find(link);
            if (image != null && GuidHelper.equals(((LinkedShape) child).getGuidValue(), ((LayerItem) image).getGuid())) {
                ShapeFillCollection fValue = image.getFillCollection();
                if (image.getBrush() == link) {
                    // As with series items: with one fill the linked shape is removed, otherwise
                    // the layer is moved to the following slide and the shape is retargeted to it.
                    if (fValue.size() == 1) {
                        slide.getChildren().remove(child);
                        return true;
                    }
                    ((LayerItem) image).setSlide(this.slides.get_Item(this.indexOf(link) + 1));
                    ((LinkedShape) child).setTarget(image.getBrush());
                }
            }
        } else if (TypeUtil.isInstance(child, SlideElement2.class) && ((SlideElement2) child).getEndTime() == ((Slide3) link).getContentHeight()) {
            slide.getChildren().remove(child);
            return true;
        }
        return false;
    }

    @Override
    public final void removeSlide(ISlide slide) {
        // A slide not in this collection is ignored with no error.
        if (this.slides.containsItem(slide)) {
            // Every slide is scanned, the one being removed included, because it is still in the
            // list until after the loop.
            Iterator<ISlide> e = this.slides.getEnumerator();
            try {
                while (e.hasNext()) {
                    ISlide context = e.next();
                    for (int i = 0; i < context.getChildren().size(); ++i) {
                        if (TypeUtil.isInstance(context.getChildren().get(i), GroupShape2.class)) {
                            this.updateGroupLinks((GroupShape2) context.getChildren().get(i), context, slide);
                        }
                        if (!this.updateShapeLink(context.getChildren().get(i), context, slide)) continue;
                        // updateShapeLink has already removed the child from this slide, so i
                        // steps back to revisit the element now at that position.
                        --i;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    ((Disposable) e).dispose();
                }
            }
            ((LayerManager) super.parentValue.getImageCollection()).remove(slide);
            // Taken before removal, so after removal this index names the slide that followed, or
            // equals size if the removed slide was last.
            int rIndex = this.slides.indexOf(slide);
            synchronized (this.slides.getSyncRoot()) {
                this.slides.removeItem(slide);
                this.notifyChanged();
                ((Slide3) slide).setParentView(null);
            }
            // Runs outside the lock, once the list no longer holds the slide.
            this.updateReferences(slide, rIndex);
        }
    }

    @Override
    public final void removeAt(int index) {
        // Valid indexes are 0 to size-1; for an empty collection every index fails.
        if (index < 0 || index > this.slides.size() - 1) {
            throw new ArgumentOutOfRangeException2("index");
        }
        this.removeSlide(this.slides.get_Item(index));
    }

    // Retargets or drops hyperlinks that pointed to the removed slide.
    private void updateReferences(ISlide slide, int index) {
        // Gathers hyperlink holders from all masters, their layouts and every notes slide;
        // addIfAbsent keeps a holder that is reached twice from being processed twice.
        ItemList enumProvider = (ItemList) super.parentValue.getExportState().getCollection();
        Iterator<PageItem> item = super.parentValue.getShapeCollection().iterate();
        try {
            while (item.hasNext()) {
                PageItem master = item.next();
                enumProvider.addIfAbsent(master.getBorders().getCollection());
                Iterator<ShapeChild> layout = master.getShapes().iterate();
                try {
                    while (layout.hasNext()) {
                        enumProvider.addIfAbsent(layout.next().getBorders().getCollection());
                    }
                } finally {
                    if (TypeUtil.isAssignable(layout, Disposable.class)) {
                        ((Disposable) layout).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(item, Disposable.class)) {
                ((Disposable) item).dispose();
            }
        }
        Iterator<ISlide> s = super.parentValue.getSlideCollection().iterate();
        try {
            while (s.hasNext()) {
                ISlide text = s.next();
                if (text.getDetails().getNotesSlide() == null) continue;
                enumProvider.addIfAbsent(text.getDetails().getNotesSlide().getBorders().getCollection());
            }
        } finally {
            if (TypeUtil.isAssignable(s, Disposable.class)) {
                ((Disposable) s).dispose();
            }
        }
        Iterator<HyperlinkHolder> holder = enumProvider.getEnumerator();
        try {
            while (holder.hasNext()) {
                HyperlinkHolder handler = holder.next();
                SlideHyperlink objectBorder = (SlideHyperlink) handler.getStartConnector();
                // A start link of action type 8 to the removed slide is moved to the slide now at
                // its old index; e.g. removing B (index 1) from A,B,C retargets to C, while
                // removing C (index 2) leaves size 2, so 2 < 2 fails and the start link is
                // dropped.
                if (objectBorder != null && objectBorder.getActionType() == 8 && objectBorder.getTargetSlide() == slide) {
                    if (index < super.parentValue.getSlideCollection().size()) {
                        objectBorder.getDefaultTarget().setTarget(this.getSlideAt(index));
                    } else {
                        handler.getEffectList().removeStart();
                    }
                }
                // The end connector gets the same test as the start connector: retarget when a
                // slide now holds the old index, else drop the end link.
                if ((objectBorder = (SlideHyperlink) handler.getEndConnector()) == null || objectBorder.getActionType() != 8 || objectBorder.getTargetSlide() != slide) continue;
                if (index < super.parentValue.getSlideCollection().size()) {
                    objectBorder.getDefaultTarget().setTarget(this.getSlideAt(index));
                    continue;
                }
                handler.getEffectList().removeEnd();
            }
        } finally {
            if (TypeUtil.isAssignable(holder, Disposable.class)) {
                ((Disposable) holder).dispose();
            }
        }
    }

    @Override
    public final GenericEnumerator<ISlide> iterate() {
        // Live enumerator over the backing list; getEnumerator and iterator below both return it.
        return this.slides.getEnumerator();
    }

    @Override
    public final ISlide[] getSlideArray() {
        // The array holds the slides in list order at the time of the call.
        return this.slides.toArray(new ISlide[0]);
    }

    /**
     * Rejects indexes outside 0..size-1, slides from another presentation and slides no longer in
     * the list; moving a slide to its current index changes nothing, not even the image
     * collection.
     */
    public final void moveSlide(int slideIndex, ISlide slide) {
        if (slideIndex < 0 || slideIndex >= this.size()) {
            throw new PortionInUseException("Index must lay within [0..Count-1] range.");
        }
        if (slide.getPresentation() != super.parentValue) {
            throw new PortionInUseException("Trying to move slide from other presentation.");
        }
        int currIndex = this.slides.indexOf(slide);
        if (currIndex < 0) {
            throw new PortionInUseException("Trying to move removed slide.");
        }
        if (slideIndex == currIndex) {
            return;
        }
        ((LayerManager) slide.getPresentation().getImageCollection()).remove(slide);
        // A slide moved to the front takes over the first image-collection layer, if any.
        if (slideIndex == 0 && slide.getPresentation().getImageCollection().size() > 0) {
            ((LayerItem) slide.getPresentation().getImageCollection().get(0)).setSlide(slide);
        }
        this.reorderSlide(slideIndex, slide);
    }

    /**
     * Shifts the slides between the two positions by one place and writes the moved slide into the
     * gap; e.g. in A,B,C,D moving D from 3 to 1 copies C to 3 and B to 2, then D to 1, giving
     * A,D,B,C, and moving A from 0 to 2 gives B,C,A,D.
     */
    final void reorderSlide(int toPosition, ISlide slide) {
        int fromPosition = this.slides.indexOf(slide);
        if (toPosition == fromPosition) {
            return;
        }
        synchronized (this.slides.getSyncRoot()) {
            int index;
            if (toPosition < fromPosition) {
                index = fromPosition;
                while (index > toPosition) {
                    this.slides.set_Item(index, this.slides.get_Item(index - 1));
                    --index;
                }
            } else {
                index = fromPosition;
                while (index < toPosition) {
                    this.slides.set_Item(index, this.slides.get_Item(index + 1));
                    ++index;
                }
            }
            this.slides.set_Item(toPosition, slide);
        }
        this.notifyChanged();
    }

    final void notifyChanged() {
        // The workspace refresh is skipped while there is no parent and while the presentation is
        // still loading.
        if (super.parentValue != null && !super.parentValue.isLoading()) {
            ((DateFieldUpdater) super.parentValue.getWorkspace()).updateAll();
        }
    }

    @Override
    public final int indexOf(ISlide slide) {
        return this.slides.indexOf(slide);
    }

    @Override
    public final void copyTo(SystemArray array, int arrayIndex) {
        this.slides.copyTo(array, arrayIndex);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public Enumerator getEnumerator() {
        return this.iterate();
    }

    @Override
    public Iterator iterator() {
        return this.iterate();
    }
}
