/*
 * Models a slide that sits on an optional layout slide, which may in turn sit on a master slide.
 * Its fill and connector formatting objects are created lazily, and its number comes from its
 * position in the owning collection. Placeholder boxes are resolved first in the layout and then
 * in the master. Replacing the layout validates it, detaches the paragraph listener from the old
 * layout and attaches one to the new layout. Rendering either draws into a fixed-size page
 * renderer or passes a 1-based slide index to the comment exporter, and the author-filtered
 * annotation query feeds the math and non-math splits.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.office.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.engine.office.slides.system.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.engine.office.slides.system.imaging.ImageHashKey;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Iterator;

public final class Slide3 extends LayoutNode implements SlideModel {
    private LayoutDelegate delegate;
    private ShapeFillState fillState;
    private ConnectorFormat connector;
    private Slide2 layoutSlide;
    private final NotesHolder notesHolder;
    private LayoutProperty layoutProperty;
    private final SlideTransitionWrapper transitionWrapper;
    /**
     * Stored as the inverse of the hidden flag, so isHidden and setHidden negate it on every read
     * and write.
     */
    private boolean visible;
    /**
     * Holds the annotations in insertion order; getAnnotationsByAuthor filters it and
     * addAnnotation appends to it.
     */
    private final ItemList<Annotation2> annotations = new ItemList();
    private boolean wrapped;
    /**
     * A value of -1 means no index has been cached, and resolveIndex then falls back to the
     * computed slide number.
     */
    private int cachedIndex;

    Slide3(SlideCollection3 slides) {
        super(slides);
        // Both formatting objects are created only if still null, so an instance made earlier
        // through the lazy getters is kept rather than replaced.
        if (this.fillState == null) {
            this.fillState = new ShapeFillState();
        }

        if (this.connector == null) {
            this.connector = new ConnectorFormat();
        }

        // The connector gets this slide as its context only after the null check above guarantees
        // it exists.
        this.connector.setContext(this);
        this.transitionWrapper = new SlideTransitionWrapper(this);
        this.notesHolder = new NotesHolder(this);
        // A new slide starts wrapped and visible with no cached index.
        this.visible = true;
        this.wrapped = true;
        this.cachedIndex = -1;
        this.cursor = new SlideTransition(this);
        this.setCurrentRun(new PageRenderer2(this));
    }

    final PageRenderer2 getPageRenderer() {
        return (PageRenderer2) this.getCurrentRun();
    }

    @Override
    SeriesFormat getMetrics() {
        // Shares the same lazily created object as getFillState, so both getters return one
        // instance.
        if (this.fillState == null) {
            this.fillState = new ShapeFillState();
        }

        return this.fillState;
    }

    @Override
    AxisBase getRenderer() {
        // Shares the same lazily created object as getConnector, so both getters return one
        // instance.
        if (this.connector == null) {
            this.connector = new ConnectorFormat();
        }

        return this.connector;
    }

    final ShapeFillState getFillState() {
        if (this.fillState == null) {
            this.fillState = new ShapeFillState();
        }

        return this.fillState;
    }

    final ConnectorFormat getConnector() {
        if (this.connector == null) {
            this.connector = new ConnectorFormat();
        }

        return this.connector;
    }

    final LayoutProperty getLayoutProperty() {
        if (this.layoutProperty == null) {
            this.layoutProperty = new LayoutProperty(this);
        }

        return this.layoutProperty;
    }

    public final LayoutPropertyBase getLayoutPropertyBase() {
        return this.getLayoutProperty();
    }

    @Override
    public final ShapeGroupOwner getManager() {
        return this.transitionWrapper;
    }

    @Override
    public final int getSlideNumber() {
        // Adds the zero-based collection position to the configured first slide number. For
        // example, a first number of 1 and a position of 2 give slide 3.
        return this.getSettings().getFirstSlideNumber() + this.getSettings().getSlideCollection().indexOf(this);
    }

    @Override
    public final boolean isHidden() {
        return !this.visible;
    }

    public final void setHidden(boolean value) {
        this.visible = !value;
    }

    @Override
    public boolean isWrapped() {
        return this.wrapped;
    }

    @Override
    public void setWrapped(boolean value) {
        this.wrapped = value;
    }

    @Override
    void resizeChildren(float widthDelta, float heightDelta, float fildex) {
        // Nothing is resized unless at least one delta passes isSignificant, which spares both the
        // slide and its notes.
        if (isSignificant(widthDelta) || isSignificant(heightDelta)) {
            super.resizeChildren(widthDelta, heightDelta, fildex);
            // The notes page is resized with the same deltas, but only when the cast gives a
            // non-null SlideContext2.
            SlideContext2 i = TypeUtil.cast(this.getNotesHolder().getNotes(), SlideContext2.class);
            if (i != null) {
                i.resizeChildren(widthDelta, heightDelta, fildex);
            }

        }
    }

    final boolean hasWrappedLayout() {
        return this.wrapped && this.layoutSlide != null;
    }

    final boolean hasMasterLayout() {
        // Requires the whole chain to hold: this slide is wrapped and has a layout, that layout is
        // wrapped, and the layout has a master.
        return this.hasWrappedLayout() && this.layoutSlide.isWrapped() && this.layoutSlide.getMasterSlide() != null;
    }

    final int getCollectionIndex() {
        return this.getSettings().getSlideCollection().indexOf(this);
    }

    final int resolveIndex() {
        // Example: with cachedIndex 5 this returns 5. With -1 it returns getSlideNumber().
        return this.cachedIndex == -1 ? this.getSlideNumber() : this.cachedIndex;
    }

    final void setCachedIndex(int value) {
        this.cachedIndex = value;
    }

    final PageRenderer3 renderPage(boolean useBackground, LruCache<ImageHashKey, FallbackImageHandler> cache, ShapeStyle5 styleHolder, StrokeStyle renderTimes) {
        // The page size is the slide dimensions converted with TypeUtil.toInt, at 72 by 72. A null
        // shape-index list is passed, unlike the overload below.
        PageRenderer3 renderer = new PageRenderer3(TypeUtil.toInt(((SlideSize2) this.getSettings().getPropertyCollection()).getDimensions().getWidth(), 13), TypeUtil.toInt(((SlideSize2) this.getSettings().getPropertyCollection()).getDimensions().getHeight(), 13), 72.0F, 72.0F, useBackground, styleHolder, ((Presentation2) this.getSettings()).getPresentationData(), null);
        // The renderer is filled by drawPage and then returned, so the caller receives the drawn
        // page.
        this.getPageRenderer().drawPage(renderer, cache, styleHolder, renderTimes);
        return renderer;
    }

    final PageRenderer3 renderPage(boolean useBackground, LruCache<ImageHashKey, FallbackImageHandler> cache, ShapeStyle5 styleHolder, ItemList<Integer> shapeIndexes, StrokeStyle renderTimes) {
        // Same as the overload above, except the given shape indexes are passed to the renderer.
        PageRenderer3 renderer = new PageRenderer3(TypeUtil.toInt(((SlideSize2) this.getSettings().getPropertyCollection()).getDimensions().getWidth(), 13), TypeUtil.toInt(((SlideSize2) this.getSettings().getPropertyCollection()).getDimensions().getHeight(), 13), 72.0F, 72.0F, useBackground, styleHolder, ((Presentation2) this.getSettings()).getPresentationData(), shapeIndexes);
        this.getPageRenderer().drawPage(renderer, cache, styleHolder, renderTimes);
        return renderer;
    }

    RasterBitmap renderToBitmap(IntSize outputSize) {
        // The page renderer gets a copy of the size, so the caller's IntSize object is not handed
        // over.
        return this.getPageRenderer().renderToImage(outputSize.copy());
    }

    @Override
    public final void render(ShapeStyleHolder2 styleHolder, Graphics2D graphics, Dimension size) {
        this.renderSlide(styleHolder, Graphics2.wrap(graphics), IntSize.fromDimension(size));
    }

    void renderSlide(ShapeStyleHolder2 styleHolder, Graphics2 graphics, IntSize size) {
        // The style holder's shape name is published on the presentation data for the duration of
        // the export. An empty name is published as null.
        if (!StringUtil.isEmpty(styleHolder.getShapeName())) {
            this.getMetricsSource().getPresentationData().setCurrentName(styleHolder.getShapeName());
        } else {
            this.getMetricsSource().getPresentationData().setCurrentName(null);
        }

        try {
            // A notes position of 1 is rejected before any export starts.
            if (styleHolder.getStyleHolder().getNotesPosition() == 1) {
                throw new ImageFormatException("Use NotesPositions.BottomTruncated instead of NotesPositions.BottomFull as result may overflow one page!");
            }

            // The exporter takes a 1-based slide number, hence the collection index plus one.
            CommentSlideExporter.exportSingleSlide(this.getMetricsSource(), styleHolder.getStyleHolder(), this.getCollectionIndex() + 1, graphics, size.copy());
        } finally {
            // Runs even when the exporter or the position check throws, so the published name
            // never outlives this call.
            this.getMetricsSource().getPresentationData().setCurrentName(null);
        }

    }

    @Override
    public final ShapeChild getParentLayout() {
        return this.layoutSlide;
    }

    public final void setParentLayout(ShapeChild value) {
        // The order matters here. The listener is removed while layoutSlide still points at the
        // old layout. Indices are cleared against the old layout, and date fields are merged and
        // the listener re-added only after the new layout is assigned.
        this.validateLayout(value);
        this.removeParagraphListener();
        this.clearLayoutIndices();
        this.layoutSlide = (Slide2) value;
        this.updateDateFields();
        this.addParagraphListener();
    }

    final Slide2 getLayoutSlide() {
        return this.layoutSlide;
    }

    final void setLayoutSlide(Slide2 value) {
        this.validateLayout(value);
        this.removeParagraphListener();
        // Unlike setParentLayout, this path hands the new layout to the layout property instead of
        // clearing indices and merging date fields.
        this.getLayoutProperty().setLayoutSlide(value);
        this.layoutSlide = value;
        this.addParagraphListener();
    }

    final void updateParentLayout(ShapeChild slide) {
        this.setLayoutSlide((Slide2) slide);
    }

    final void assignLayoutSlide(Slide2 slide) {
        // Assigns the field directly, with no validation, listener changes or property updates.
        this.layoutSlide = slide;
    }

    final MasterSlideModel getMasterOrNull() {
        return this.layoutSlide == null ? null : this.layoutSlide.getMasterSlide();
    }

    @Override
    public final NotesHolderModel getNotesHolder() {
        return this.notesHolder;
    }

    @Override
    RangeSet[] getBoxes(ShapeIndexInfo indexInfo) {
        // Without a layout slide there is nothing to inherit from, so the shared empty result is
        // returned.
        if (this.layoutSlide == null) {
            return EMPTY_BOXES;
        } else {
            RangeSet layoutBox = null;
            RangeSet placeholderBox;
            // When the index equals this special value, the placeholder is looked up by
            // findPlaceholder and the master is searched from the same index info. Otherwise the
            // layout must match first, and the master search starts from the matched box's line
            // format.
            if (indexInfo.getIndex() == 4294967295L) {
                placeholderBox = this.layoutSlide.layoutStep.findPlaceholder((ListLevelInfo) indexInfo);
                if (this.layoutSlide.getMasterSlide() != null) {
                    layoutBox = ((LayoutNode) this.layoutSlide.getMasterSlide()).layoutStep.findInheritedBox(indexInfo, null);
                }

                // Results are ordered layout first, then master. For example, if only the master
                // yields a box, the result is a one-element array holding the master box.
                return placeholderBox == null ? (layoutBox == null ? EMPTY_BOXES : new RangeSet[]{layoutBox}) : (layoutBox == null ? new RangeSet[]{placeholderBox} : new RangeSet[]{placeholderBox, layoutBox});
            } else {
                placeholderBox = this.layoutSlide.layoutStep.findMatching((ListLevelInfo) indexInfo);
                // On this branch the master is consulted only when the layout produced a match, so
                // a miss here always gives the empty result.
                if (placeholderBox != null && this.layoutSlide.getMasterSlide() != null) {
                    layoutBox = ((LayoutNode) this.layoutSlide.getMasterSlide()).layoutStep.findInheritedBox(placeholderBox.getLineFormat(), (ListLevelInfo) indexInfo);
                }

                return placeholderBox == null ? EMPTY_BOXES : (layoutBox == null ? new RangeSet[]{placeholderBox} : new RangeSet[]{placeholderBox, layoutBox});
            }
        }
    }

    /**
     * Counts the non-empty groups among six checks: children and layout context for the master,
     * the layout and this slide. For example, a slide with children whose master has children, and
     * nothing else, gives 2.
     */
    final int countLayoutParts() {
        int count = 0;
        if (this.hasMasterLayout() && this.getMasterOrNull().getChildren().size() > 0) {
            ++count;
        }

        if (this.hasWrappedLayout() && this.getParentLayout().getChildren().size() > 0) {
            ++count;
        }

        if (this.getChildren().size() > 0) {
            ++count;
        }

        if (this.hasMasterLayout() && this.getMasterOrNull().getLayoutContext().size() > 0) {
            ++count;
        }

        if (this.hasWrappedLayout() && this.getParentLayout().getLayoutContext().size() > 0) {
            ++count;
        }

        if (this.getLayoutContext().size() > 0) {
            ++count;
        }

        return count;
    }

    final LayoutDelegate getDelegate() {
        return this.delegate;
    }

    final void setDelegate(LayoutDelegate value) {
        this.delegate = value;
    }

    private void clearLayoutIndices() {
        // Indices are reset only when a layout is currently attached.
        if (this.layoutSlide != null) {
            this.getLayoutProperty().resetIndices();
        }
    }

    private void updateDateFields() {
        if (this.layoutSlide != null) {
            // The workspace is cast to DateFieldUpdater and merges the attributes of the newly
            // assigned layout into this slide.
            DateFieldUpdater fieldUpdater = (DateFieldUpdater) this.getSettings().getWorkspace();
            fieldUpdater.mergeAttributes(this, this.getLayoutSlide());
        }
    }

    private void addParagraphListener() {
        if (this.layoutSlide != null) {
            this.layoutSlide.layoutStep.paragraphListeners.addListener(new ParagraphFormat3.ParagraphFormatBase() {
                @Override
                public String getDelegateId() {
                    // The id combines the identity hash of this slide's layoutStep with a fixed
                    // suffix, and removeParagraphListener builds the same id for its listener.
                    return System.identityHashCode(Slide3.this.layoutStep) + "Aspose.Slides.PlaceholderCollection.ParentSlideParagraphChanged(Aspose.Slides.ParagraphFormat)";
                }
            });
        }
    }

    private void removeParagraphListener() {
        if (this.layoutSlide != null) {
            // A new listener object is built here, carrying the same delegate id as the one added
            // in addParagraphListener.
            this.layoutSlide.layoutStep.paragraphListeners.removeListener(new ParagraphFormat3.ParagraphFormatBase() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(Slide3.this.layoutStep) + "Aspose.Slides.PlaceholderCollection.ParentSlideParagraphChanged(Aspose.Slides.ParagraphFormat)";
                }
            });
        }
    }

    private void validateLayout(ShapeChild slide) {
        // A null slide passes the check. Otherwise the slide must share this slide's settings
        // object by reference, or PortionInUseException is thrown.
        if (slide != null && slide.getSettings() != this.getSettings()) {
            throw new PortionInUseException("Layout slide must be from the same presentation.");
        }
    }

    @Override
    public final Annotation2[] getAnnotationsByAuthor(Author2 author) {
        // A null author returns every annotation rather than none.
        if (author == null) {
            return this.annotations.toArray(new Annotation2[0]);
        } else {
            ItemList<Comment2> result = new ItemList(this.annotations.size());
            Iterator it = this.annotations.getEnumerator();

            try {
                while (it.hasNext()) {
                    Comment2 comment = (Comment2) it.next();
                    // Authors are compared by reference, not by equality.
                    if (comment.getAuthor() == author) {
                        result.addItem(comment);
                    }
                }
            } finally {
                // The iterator is disposed in a finally block whenever it implements Disposable,
                // even if the loop throws.
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }

            }

            return (Annotation2[]) result.toArray(new Annotation2[0]);
        }
    }

    /**
     * Keeps the author-filtered annotations that are not MathTextRun instances, in their original
     * order. A null author therefore filters over all annotations.
     */
    final Annotation2[] getNonMathAnnotations(Author2 author) {
        ItemList<Annotation2> result = new ItemList();
        Annotation2[] authorAnnotations = this.getAnnotationsByAuthor(author);
        int length = authorAnnotations.length;

        for (int i = 0; i < length; ++i) {
            Annotation2 annotation = authorAnnotations[i];
            if (!TypeUtil.isInstance(annotation, MathTextRun.class)) {
                result.addItem(annotation);
            }
        }

        return (Annotation2[]) result.toArray(new Annotation2[0]);
    }

    /**
     * The complement of getNonMathAnnotations: keeps only the MathTextRun instances from the same
     * author-filtered list.
     */
    final Annotation2[] getMathAnnotations(Author2 author) {
        ItemList<Annotation2> result = new ItemList();
        Annotation2[] authorAnnotations = this.getAnnotationsByAuthor(author);
        int length = authorAnnotations.length;

        for (int i = 0; i < length; ++i) {
            Annotation2 annotation = authorAnnotations[i];
            if (TypeUtil.isInstance(annotation, MathTextRun.class)) {
                result.addItem(annotation);
            }
        }

        return (Annotation2[]) result.toArray(new Annotation2[0]);
    }

    final void addAnnotation(Annotation2 annotation) {
        this.annotations.addItem(annotation);
    }

    /**
     * A delegate whose subclasses must implement onStart. An instance is stored through
     * setDelegate and read back through getDelegate.
     */
    abstract static class LayoutDelegate extends Delegate {
        public abstract void onStart();
    }
}
