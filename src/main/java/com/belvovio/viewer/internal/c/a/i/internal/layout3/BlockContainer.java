package com.belvovio.viewer.internal.c.a.i.internal.layout3;

import com.belvovio.viewer.internal.common.engine.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.engine.core.internal.decorations.BlockStyle;
import com.belvovio.viewer.internal.common.engine.core.internal.decorations.DecorationFactory;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.ElementCollection;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.Padding;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.TextBox;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.common.engine.core.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * Base class for elements containing other elements
 */
public abstract class BlockContainer extends ElementCollection {
    /**
     * Fixed width
     */
    protected float width;
    /**
     * Alignment for inner elements
     */
    protected int alignment;
    /**
     * Context for children elements
     */
    protected LayoutContext context;
    /**
     * Style of content
     */
    protected BlockStyle style;

    /**
     * Constructor
     *
     * @param width   Width of element
     * @param padding Element padding
     * @param context Children context
     */
    protected BlockContainer(float width, Padding padding, LayoutContext context) {
        this.width = width;
        this.setPadding(padding);
        this.context = context;
        this.alignment = 0;
    }

    @Override
    public RenderState getSize() {
        // Width is fixed. Height is recomputed from the children on every call.
        return new RenderState(this.width, this.getHeight());
    }

    /**
     * get full height with paddings
     *
     * @return height
     */
    public float getHeight() {
        return this.getContentHeight() + this.getPadding().getLeft() + this.getPadding().getBottom();
    }

    /**
     * Sum of child blocks heights
     *
     * @return Child blocks height
     */
    public float getContentHeight() {
        // An empty container has content height 0.
        float height = 0;
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            height += ((LayoutBox) iterator.next()).getSize().getHeight();
        }

        return height;
    }

    /**
     * Sum of child blocks widths
     *
     * @return Child blocks width
     */
    public float getContentWidth() {
        float width = 0;
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            width += ((LayoutBox) iterator.next()).getSize().getWidth();
        }

        return width;
    }

    /**
     * Set block alignment
     *
     * @param value alignment
     */
    public void setAlignment(int value) {
        this.alignment = value;
        for (int i = 0; i < this.size(); i++) {
            this.alignChild(i, this.alignment);
        }
    }

    /**
     * Align child element
     *
     * @param index     index of child
     * @param alignment Alignment value
     */
    public void alignChild(int index, int alignment) {
        LayoutBox el = this.get(index);
        this.alignElement(el, alignment);
    }

    /**
     * Align child element
     *
     * @param el        Element to align
     * @param alignment alignment value: 0 left, 1 center, 2 right, 3 justify
     */
    public void alignElement(LayoutBox el, int alignment) {
        // Values other than 0 to 3 leave the element where it is.
        RectF contentArea = this.getContentBounds();
        switch (alignment) {
            case 0:
                el.copyLocationTo(new FloatPoint(contentArea.getLeft(), el.getLocation().getY()));
                break;
            case 1:
                // Example: content left 10, width 200, element width 100 gives x = 10 + 50 = 60.
                // With alignment 2 it gives x = 110.
                el.copyLocationTo(new FloatPoint(contentArea.getLeft() + (contentArea.getWidth() - el.getSize().getWidth()) / 2, el.getLocation().getY()));
                break;
            case 2:
                el.copyLocationTo(new FloatPoint(contentArea.getLeft() + (contentArea.getWidth() - el.getSize().getWidth()), el.getLocation().getY()));
                break;
            case 3:
                // Justify places the element like left alignment. Only text boxes are also
                // rewrapped to the content width.
                el.copyLocationTo(new FloatPoint(contentArea.getLeft(), el.getLocation().getY()));
                TextBox classicText = TypeHelper.asType(el, TextBox.class);
                if (classicText != null) {
                    classicText.wrapToWidth(contentArea.getWidth());
                }

                break;
        }
    }

    @Override
    public LayoutBox add(LayoutBox el) {
        // The start point is taken before super.add, so the content height does not yet include
        // the new element and it lands below the existing ones.
        RectF contentArea = this.getContentBounds();
        //Get the the top of current height
        FloatPoint startPoint = new FloatPoint(contentArea.getLeft(), contentArea.getTop() + this.getContentHeight());
        //add ele to inner collection object
        LayoutBox rv = super.add(el);
        //Set content position
        rv.copyLocationTo(startPoint);
        //align element to current alignment setting
        alignElement(rv, alignment);
        return rv;
    }

    @Override
    public void copyOriginTo(FloatPoint value) {
        //get movement vector
        float dx = value.getX() - this.getLocation().getX();
        // The delta must be read before super.copyOriginTo, because afterwards the location equals
        // value and the delta would be zero.
        float dy = value.getY() - this.getLocation().getY();
        //Move current box
        super.copyOriginTo(value);
        //Move children
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            LayoutBox lb = (LayoutBox) iterator.next();
            FloatPoint lvla = lb.getLocation();
            // Children move by the same delta through their own copyOriginTo, so nested containers
            // move their subtrees too.
            lb.copyOriginTo(new FloatPoint(lvla.getX() + dx, lvla.getY() + dy));
        }
    }

    /**
     * Creates a new copy of this object
     *
     * @return Object copy
     */
    public BlockContainer copy() {
        // Subclasses that support copying override this. The base class always throws.
        throw new NotImplementedException();
    }

    @Override
    public void removeAt(int index) {
        // The last element needs no shift. For earlier ones, the following elements are adjusted
        // by the negated measured height, which SpacedBlock enlarges by its spacing.
        LayoutBox element = this.get(index);
        //non maximum index
        if (index < this.size() - 1) {
            //get offset value
            float offsetvalue = -measureHeight(element);
            for (int i = index + 1; i < this.size(); i++) {
                LayoutBox rvl = this.get(i);
                //Shift
                rvl.setY(offsetvalue);
            }

        }
        //remove element by super class
        super.removeAt(index);
    }

    /**
     * get full height depends on parent class (vertical or horisontal)
     *
     * @param box Span element
     * @return new offset value
     */
    protected float measureHeight(LayoutBox box) {
        return box.getSize().getHeight();
    }

    @Override
    public LayoutBox insert(int index, LayoutBox box) {
        ObjectList lst = new ObjectList();
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            lst.addItem((LayoutBox) iterator.next());
        }
        // The box is placed first. All earlier children are then re-added after it, so add
        // recomputes every position and applies alignment again.
        this.clear();
        this.add(box);
        Iterator lstIterator = lst.iterator();
        try {
            while (lstIterator.hasNext()) {
                this.add((LayoutBox) lstIterator.next());
            }
        } finally {
            if (TypeHelper.isIteratorOfType(lstIterator, Disposable.class)) {
                ((Disposable) lstIterator).dispose();
            }
        }
        return box;
    }

    @Override
    public void copyLocationTo(FloatPoint value) {
        // Moving a container always goes through copyOriginTo, so its children move along with it.
        this.copyOriginTo(value);
    }

    @Override
    public Node2[] getRects() {
        ObjectList rcts = new ObjectList();
        // Underlay and overlay decorations come before the children's rectangles in the result.
        rcts.addRange(DecorationFactory.createUnderlay(this));
        rcts.addRange(DecorationFactory.createOverlay(this));
        rcts.addRange(super.getRects());
        return (Node2[]) rcts.toArray(new Node2[0]);
    }

    public BlockStyle getStyle() {
        return this.style;
    }

    public void setStyle(BlockStyle value) {
        this.applyStyle(value, false);
    }

    public void applyStyle(BlockStyle value, boolean recursive) {
        this.style = value;
        if (recursive) {
            int cc = this.size();
            for (int i = 0; i < cc; i++) {
                BlockContainer el = TypeHelper.asType(this.get(i), BlockContainer.class);
                if (el != null) {
                    // Only children without a style of their own receive it. Recursion continues
                    // only through those children, and children that are not containers are
                    // skipped.
                    if (el.style == null) {
                        el.applyStyle(value, true);
                    }
                }
            }

        }
    }
}
