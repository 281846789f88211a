/*
 * Wraps one Shape, held in tag, as a formatting record container tied to its group. The tagged
 * constructors register the object with the document and then call initialize. That caches the
 * shape's frame cache entry, attaches either a SlideNoteEntry or a text frame renderer, and finds
 * the first main-sequence animation effect aimed at the shape. refresh later rebuilds the
 * container: it releases the renderer, checks whether the shape needs rendering, adds the
 * container to the parent's children once and prunes child records left empty.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.s.c.records.DrawingItem;
import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

class ShapeFormatBase extends ShapeBase5 {
    protected FrameState styleRenderer;
    private SlideNoteEntry linkHandler;
    protected Shape parentShape = null;
    protected Effects sourceFormat = null;
    protected boolean dirty = false;
    protected boolean addedToList = false;
    private DataTableCodec renderHelper;
    private AnimationEffect matchingPeer = null;
    private int itemCount = 0;


    /**
     * tag must be set before register and initialize, because initialize reads it.
     */
    ShapeFormatBase(Shape tag, ShapeGroup2 group) {
        this(group);

        this.tag = tag;
        getDocument().register(this);

        initialize();
    }


    /**
     * Same order as above, with parentShape also set so that refresh prefers it over the tag.
     */
    ShapeFormatBase(Shape tag, Shape parent, ShapeGroup2 parentGroup) {
        this(parentGroup);
        this.tag = tag;
        this.parentShape = parent;
        getDocument().register(this);

        initialize();
    }

    ShapeFormatBase(ShapeGroup2 parentGroup) {
        super(parentGroup);
    }


    final void initialize() {
        Shape src = TypeUtil.cast(this.tag, Shape.class);
        this.sourceFormat = src.getFrameCacheEntry();
        AutoShape shape = TypeUtil.cast(src, AutoShape.class);
        // A shape with a line format gets a SlideNoteEntry and no renderer; only an AutoShape
        // without one gets a text frame renderer.
        if (src.getLineFormat() != null) {
            linkHandler = new SlideNoteEntry(this);
            PlaceholderChecker.check(this);
        } else if (shape != null) {
            this.attachRenderer(shape.getTextFrame(), 4);
        }

        findMatchingPeer();
    }

    // Finds the first effect of the slide's main sequence that targets this shape.
    private void findMatchingPeer() {
        // Both fields are reset first so a repeated search never keeps a stale match. itemCount
        // counts AnimationEffect entries up to and including the match, or all of them when none
        // matches; if the second effect targets this shape, itemCount ends at 2.
        matchingPeer = null;
        itemCount = 0;
        Shape ppS = TypeUtil.cast(this.tag, Shape.class);
        if (ppS == null) {
            return;
        }

        Iterator efList = ppS.getParentSlide().getTimeline().getMainSequence().iterator();
        try {
            while (efList.hasNext()) {
                AnimationEffect e = TypeUtil.cast((Fill) efList.next(), AnimationEffect.class);
                if (e == null) {
                    continue;
                }

                itemCount++;
                Shape target = TypeUtil.cast(e.getTimingSequence().getTargetShape(), Shape.class);
                // Shape ids are compared as unsigned 32-bit values through the 0xFFFFFFFFL mask,
                // and only effects whose kind is 0 qualify.
                if (target != null && (target.getShapeIdCode2() & 0xFFFFFFFFL) == (ppS.getShapeIdCode2() & 0xFFFFFFFFL)
                        && e.getKind() == 0) {
                    matchingPeer = e;
                    return;
                }
            }
        } finally {
            // Runs on the early return too, so a disposable iterator is released whether or not a
            // match was found.
            if (TypeUtil.isAssignable(efList, Disposable.class)) {
                ((Disposable) efList).dispose();
            }
        }

    }


    final void attachRenderer(StyleBorder frame, int index) {
        // A null frame leaves any existing renderer in place.
        if (frame == null) {
            return;
        }

        this.styleRenderer = new FrameState((TextFrame) frame, this);
        this.styleRenderer.setIndex(index);
    }

    @Override
    void onCreate() {
        this.targetContainer = new PresentationContext();
        targetContainer.setExpanded(true);
    }


    /**
     * The order matters. Without rendering, empty records are pruned before the container is first
     * attached; with rendering, content is restored first and pruned afterwards. The addedToList
     * flag keeps repeated calls from adding the container to the parent twice.
     */
    void refresh() {
        if (this.styleRenderer != null) {
            styleRenderer.release();
        }

        Shape ap = getParentShape();
        if (ap == null) {
            ap = findShape();
        }

        Shape shape = ap;
        boolean isDirty = shape != null && shape.needsRendering();
        if (!isDirty) {
            removeEmptyItems();
        }

        if (this.addedToList == false) {
            this.parent.getContainer5().getChildren().addItem(this.getContainer());
            this.addedToList = true;
        }

        if (isDirty) {
            ContentRestorer.restoreShapes(this);
            removeEmptyItems();
        }
    }

    void onCommit() {
    }

    void removeEmptyItems() {
        // Collapses the container, then drops the paragraph format when it has no properties, the
        // effects format when it has no options and the drawing item when it has no children; only
        // that last removal calls onCollapse.
        getContainer().setExpanded(false);
        if (getParagraphFormat() != null &&
                getParagraphFormat().getProperties().getCount() == 0) {
            getContainer().getChildren().removeItem(getParagraphFormat());
        }


        if (getEffectsFormat() != null &&
                getEffectsFormat().getOptions().getCount() == 0) {
            getContainer().getChildren().removeItem(getEffectsFormat());
        }

        if (this.getDrawingItem() != null &&
                getDrawingItem().getChildren().size() < 1) {
            getContainer().getChildren().removeItem(this.getDrawingItem());
            getContainer().onCollapse();
        }
    }

    Shape findShape() {
        return TypeUtil.cast(tag, Shape.class);
    }


    final Shape getParentShape() {
        return this.parentShape;
    }

    final PresentationContext getContainer() {
        return (PresentationContext) this.getTargetContainer();
    }


    final FrameState getRenderer() {
        return styleRenderer;
    }


    final SlideNoteEntry getLinkHandler() {
        return linkHandler;
    }


    final FlagRecord2 getTextFormat() {
        return getContainer().getChildRecord2();
    }


    final PropertyHolder getParagraphFormat() {
        return getContainer().getChildRecord3();
    }


    final OptionsRecord getEffectsFormat() {
        return getContainer().getChildRecord5();
    }


    final DrawingItem getDrawingItem() {
        return getContainer().getChildRecord8();
    }


    final DataTableCodec getHelper() {
        // Created on first use and reused afterwards.
        if (renderHelper == null) {
            renderHelper = new DataTableCodec(this);
        }

        return renderHelper;
    }


    final Effects getSourceFormat() {
        return this.sourceFormat;
    }

    final AnimationEffect getMatchingPeer() {
        return matchingPeer;
    }

    final int getItemCount() {
        return itemCount;
    }


    final boolean isVisibleInSource() {
        // A non-null source format that is not an EffectFormatImpl makes this cast throw.
        return sourceFormat != null && ((EffectFormatImpl) sourceFormat).hasEffectData();
    }


    final boolean isDirty() {
        return dirty;
    }
}
