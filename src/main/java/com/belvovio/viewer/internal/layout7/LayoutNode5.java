/*
 * Layout part (type 16) for one piece of a frame's visual content, which may span several linked
 * frames. Neighbour lookup first checks the adjacent sibling for the same visual and then walks
 * the owning frame's linked or stacked layout chain, while removing a multi-part visual detaches
 * every part from both the visual and its owner. Height and the drawing context are computed
 * lazily and cached in the base class, and the outer box, inner box and border helpers are created
 * on first use. The measure methods report how far column regions reach below a reference top.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.holder.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

import java.util.ArrayList;
import java.util.Iterator;

class LayoutNode5 extends LayoutNodeBase
{
    // Fields
    private ElementList8 outerBox;
    /**
     * innerBox and outerBox hold the column regions scanned by measureAgainst and measureOuter;
     * both stay null until a getter with create true runs.
     */
    private ElementList8 innerBox;
    private int ordinal;
    private ElementVisitor borders;

    // Overriding methods
    @Override
    final int getPartType()
    {
        return 16;
    }

    @Override
    final DocumentPart2 getNextPart()
    {
        FrameNode2 frameNextSibling = (FrameNode2) this.getOwner();
        ImageNode visualNextSibling = (ImageNode) this.getVisual();
        // The adjacent sibling wins when it renders the same visual; only otherwise are linked
        // layouts searched.
        if (null != (LayoutNode5) this.getNext())
        {
            ImageNode nextVisual = (ImageNode) ((LayoutNode5) this.getNext()).getVisual();
            if (nextVisual == (ImageNode) this.getVisual())
            {
                return (LayoutNode5) this.getNext();
            }
        }

        if (null != (FrameNode2) frameNextSibling.getLinkedLayout())
        {
            PictureShape parentContainer = (PictureShape) ((FrameNode2) this.getOwner()).getOwner();

            LayoutBox2 overlayLayout;
            // Each linked layout is scanned from its first child while children belong to it or
            // have no owner; the first child it owns that shows this visual is returned, and null
            // means no later part exists.
            for (overlayLayout = (FrameNode2) ((FrameNode2) this.getOwner()).getLinkedLayout(); overlayLayout != null; overlayLayout = overlayLayout.getLinkedLayout())
            {
                for (DocumentPart2 childPart = overlayLayout.getFirstChild(); childPart != null && (childPart.getOwner() == overlayLayout || childPart.getOwner() == null); childPart = childPart.getNext())
                {
                    if (childPart.getOwner() == overlayLayout && childPart.getVisual() == this.getVisual())
                    {
                        return childPart;
                    }
                }
            }

            return null;
        }
        else
        {
            return null;
        }
    }

    @Override
    final DocumentPart2 getPreviousPart()
    {
        this.getOwner();
        this.getVisual();
        if (null != (LayoutNode5) this.getPrevious())
        {
            ImageNode previousVisual = (ImageNode) ((LayoutNode5) this.getPrevious()).getVisual();
            if (previousVisual == (ImageNode) this.getVisual())
            {
                return (LayoutNode5) this.getPrevious();
            }
        }

        if (null != (FrameNode2) ((FrameNode2) this.getOwner()).getStackedLayout())
        {
            PictureShape parentContainer = (PictureShape) ((FrameNode2) this.getOwner()).getOwner();

            LayoutBox2 overlayLayout;
            for (overlayLayout = (FrameNode2) ((FrameNode2) this.getOwner()).getStackedLayout(); overlayLayout != null; overlayLayout = overlayLayout.getStackedLayout())
            {
                // Mirrors getNextPart over the stacked-layout chain, scanning backwards from the
                // last child; here a match needs only the same visual, not ownership by that
                // layout.
                for (DocumentPart2 childPart = overlayLayout.getLastChild(); childPart != null && (childPart.getOwner() == overlayLayout || childPart.getOwner() == null); childPart = childPart.getPrevious())
                {
                    if (childPart.getVisual() == (ImageNode) this.getVisual())
                    {
                        return childPart;
                    }
                }
            }
        }

        return null;
    }

    @Override
    final void remove() throws Exception
    {
        // Only multi-part visuals are handled: every part returned by getParts(null, null) is
        // detached from the visual and from its owning layout.
        if (null != (ImageNode) this.getVisual() && ((ImageNode) this.getVisual()).isMultiPart())
        {
            VisualNode parentVisual = (ImageNode) this.getVisual();
            ImageNode vVisual = (ImageNode) this.getVisual();
            ArrayList<DocumentPart2> vOverlay = vVisual.getParts((DocumentPart2) null, (DocumentPart2) null);
            Iterator partIterator = vOverlay.iterator();

            while (partIterator.hasNext())
            {
                DocumentPart2 part = (DocumentPart2) partIterator.next();
                parentVisual.removeChild(part, true);
                part.getOwner().removeChild(part);
            }
        }

    }

    @Override
    final int getLeftBorder()
    {
        return NodeHelper.getLeftBorder((FrameNode2) this.getOwner());
    }

    @Override
    final int getTopBorder()
    {
        return ((ImageNode) this.getVisual()).getTopOffset();
    }

    @Override
    final int getRightBorder()
    {
        return NodeHelper.getRightBorder((FrameNode2) this.getOwner());
    }

    @Override
    final int getBottomBorder()
    {
        return ((ImageNode) this.getVisual()).getBottomOffset();
    }

    @Override
    final boolean isVertical()
    {
        return ((FrameNode2) this.getOwner()).isVertical();
    }

    @Override
    final int getContentTop()
    {
        return this.getVisual().getTopBorder();
    }

    @Override
    final int getHeight() throws Exception
    {
        // Integer.MIN_VALUE marks a height not yet computed; the first read computes and caches
        // it.
        if (super.getHeight() == -2147483648)
        {
            super.setHeight(NodeHelper.computeHeight(this));
        }

        return super.getHeight();
    }

    @Override
    final void setHeight(int value) throws Exception
    {
        // Storing a height also resets the level to 0.
        this.setLevel(0);
        super.setHeight(value);
    }

    @Override
    final int getIndent() throws Exception
    {
        // Hidden nodes, and nodes whose frame has a linked frame, get no indent.
        return !this.isHidden() && ((FrameNode2) this.getOwner()).getLinkedFrame() == null ? NodeHelper.getIndent(this) : 0;
    }

    final void updateWidth() throws Exception
    {
        // Copies the visual's height onto this node; when a separator is needed, the next layout
        // node's full height is recomputed as well.
        this.setHeight(((ImageNode) this.getVisual()).getHeight());
        LayoutNode5 layoutNext;
        if (this.needsSeparator() && (layoutNext = NodeHelper.getNextLayoutNode(this)) != null)
        {
            layoutNext.setHeight(NodeHelper.computeFullHeight(layoutNext));
        }

    }

    @Override
    final DocumentPart2 cloneWithoutSiblings()
    {
        // The copy drops outerBox and borders so it builds its own through the lazy getters;
        // innerBox is left as the base clone set it.
        DocumentPart2 result = (LayoutNode5) super.cloneWithoutSiblings();
        ((LayoutNode5) result).outerBox = null;
        ((LayoutNode5) result).borders = null;
        return result;
    }

    final int getOrdinal()
    {
        return this.ordinal;
    }

    final void setOrdinal(int value)
    {
        this.ordinal = value;
    }

    @Override
    final RenderContext2 getLayoutContext() throws Exception
    {
        // Built once and cached in the base class. Flag 2048 is added before the hidden check, so
        // a hidden node gets the flag and returns null without caching, and the build is retried
        // on each call.
        if (null == super.getLayoutContext())
        {
            this.addFlags(2048);
            if (this.isHidden())
            {
                return null;
            }

            DrawingShape drw = ShapeBuilder4.createShape(this, false);
            // Layout modes 0 and 1 clip the drawing to the node's bounds, draw the frame border
            // and include the fixed components.
            boolean bfill = ((FrameNode2) this.getOwner()).getLayoutMode() == 0 || ((FrameNode2) this.getOwner()).getLayoutMode() == 1;
            if (!this.isHidden() && bfill)
            {
                BoundsRect qbound = NodeHelper.getBounds(this);
                drw.setClipPath(PathFactory.createRectangle(qbound));
                DrawingContext turc = new DrawingContext(drw, this.getRenderScale());
                FrameNode2 shape = (FrameNode2) this.getOwner();
                FrameProps fProps = (FrameProps) shape.getProperties();
                NodeHelper.drawBorder(qbound, ShapeBuilder4.convert(fProps.getBorder()), turc);
            }

            ArrayList splitComponents = null;
            ArrayList components = null;
            ArrayList componentsNonSplit = ShapeBuilder4.getFixedComponents(this);
            // ValueHolder serves as an out-parameter so collectComponents can fill both lists; the
            // locals are read back from the holders afterwards.
            ValueHolder<ArrayList> refSplitComponents = new ValueHolder(splitComponents);
            ValueHolder<ArrayList> refComponents = new ValueHolder(components);
            ShapeBuilder4.collectComponents(this, refSplitComponents, refComponents);
            splitComponents = (ArrayList) refSplitComponents.get();
            components = (ArrayList) refComponents.get();
            // Final order: collected components, then fixed ones (modes 0 and 1 only), then split
            // ones.
            if (bfill)
            {
                ListUtil.addAll(components, componentsNonSplit);
            }

            ListUtil.addAll(components, splitComponents);
            // For a rotated frame all components are wrapped in one child whose transform carries
            // the rotation from applyRotation.
            if (((FrameNode2) this.getOwner()).isRotated())
            {
                DrawingShape frm = buildCopies(components);
                components.clear();
                ListUtil.add(components, frm);
            }

            drw.addChildren(components);
            super.setLayoutContext(drw);
        }

        return super.getLayoutContext();
    }

    final boolean isHidden()
    {
        return ((FrameNode2) this.getOwner()).isHidden();
    }

    final boolean needsSpacing()
    {
        // Modes 0 and 1 never need spacing; other modes need it when the visual is continued.
        switch (((FrameNode2) this.getOwner()).getLayoutMode())
        {
            case 0:
            case 1:
                return false;
            default:
                return this.getVisual().isContinued();
        }
    }

    final void updateLayout(boolean force) throws Exception
    {
        FrameNode2 controller = (FrameNode2) this.getOwner();
        int bTop = NodeHelper.getFrameTop(controller);
        this.setTop(bTop);
        if (force)
        {
            this.setWidth(((FrameNode2) this.getOwner()).getFrameWidth());
        }

        this.setHeight(1073741823);
        // Vertical nodes get their top recomputed by getAlignedTop only after width and height
        // have been set.
        if (this.isVertical())
        {
            bTop = NodeHelper.getAlignedTop(this);
            this.setTop(bTop);
        }

    }

    final void registerWithParent()
    {
        this.getContainer();
        this.getContainer().register(this);
    }

    @Override
    final FrameNode2 getFrame()
    {
        return (FrameNode2) this.getOwner();
    }

    final ElementVisitor getBorders()
    {
        return this.getOrCreateBorders(true);
    }

    final ElementVisitor getOrCreateBorders(boolean create)
    {
        // With create false these getters return the current value, possibly null, and never
        // allocate.
        if (this.borders == null && create)
        {
            this.borders = new ElementVisitor(this);
        }

        return this.borders;
    }

    final ElementList8 getOuterBox()
    {
        return this.getOrCreateOuterBox(true);
    }

    final ElementList8 getOrCreateOuterBox(boolean create)
    {
        if (this.outerBox == null && create)
        {
            this.outerBox = new ElementList8();
        }

        return this.outerBox;
    }

    final ElementList8 getInnerBox()
    {
        return this.getOrCreateInnerBox(true);
    }

    final ElementList8 getOrCreateInnerBox(boolean create)
    {
        if (this.innerBox == null && create)
        {
            this.innerBox = new ElementList8();
        }

        return this.innerBox;
    }

    final int measureOuter() throws Exception
    {
        // Outer regions are measured without clipping, relative to the visual's top offset.
        int tpTop = ((ImageNode) this.getVisual()).getTopOffset();
        return maxExtent(this.getOrCreateOuterBox(false), ClipBox.EMPTY, tpTop);
    }

    final int measureAgainst(ClipBox clip) throws Exception
    {
        // Inner regions are measured relative to the clip's top and, unless the clip is empty,
        // only when they intersect it.
        return maxExtent(ElementList8.asIterable(this.getOrCreateInnerBox(false)), clip, clip.getTop());
    }

    private static int maxExtent(Iterable<ColumnRegion> lst, ClipBox clip, int defExt) throws Exception
    {
        if (lst == null)
        {
            return 0;
        }
        else
        {
            boolean checkIntersection = !clip.isEmpty();
            int extent = Integer.MIN_VALUE;

            for (ColumnRegion col : lst)
            {
                if (checkIntersection && !col.getOuterBounds(true).intersects(clip))
                {
                    continue;
                }

                // Reversed column layouts use the bottom of the outer bounds, others the bottom of
                // the inner bounds.
                int colExt = col.getColumn().getLayout().isReversed() ? col.getOuterBounds(false).getBottom() : col.getInnerBounds(false).getBottom();
                extent = Math.max(extent, colExt);
            }

            // Example: bottoms 120 and 150 with defExt 100 give 50. An empty list leaves extent at
            // Integer.MIN_VALUE, and any extent at or below defExt gives 0.
            if (extent > defExt)
            {
                return extent - defExt;
            }

            return 0;
        }
    }

    final void adjustHeight(int height) throws Exception
    {
        // Example: height 200 with right border 10 and left border 5 gives 215, which is compared
        // with the current width.
        int actualHeight = height + this.getRightBorder() + this.getLeftBorder();
        if (this.getWidth() != actualHeight && !this.isLocked())
        {
            // The width is changed only for the relayout in state 5; afterwards the saved width
            // and top are put back.
            int i = this.getWidth();
            this.setWidth(actualHeight);
            int previousTop = this.getTop();
            this.setState(5);
            NodeHelper.relayout(this, true);
            this.setWidth(i);
            this.setTop(previousTop);
        }

    }

    final Matrix3 applyRotation(Matrix3 matrix) throws Exception
    {
        Matrix3 res = null;
        // The input matrix is copied rather than changed; null starts from a new Matrix3.
        if (matrix == null)
        {
            res = new Matrix3();
        }
        else
        {
            res = matrix.copy();
        }

        BoundsRect qBorder = NodeHelper.getBorderBounds(this);
        FrameNode2 shape = (FrameNode2) this.getOwner();
        FrameProps fProps = (FrameProps) shape.getProperties();
        switch (fProps.getTextDirection())
        {
            // Directions 1 and 5 rotate 90 degrees about the border's top-left corner and shift by
            // the border height along x. Direction 3 rotates -90 degrees and shifts by the border
            // width along y. Every other direction leaves the copy unchanged.
            case 1:
            case 5:
                res.rotate(90.0F, GeometryMath.createPoint(qBorder.getLeft(), qBorder.getTop()), 1);
                res.translate(qBorder.getHeight(), 0.0F, 1);
                break;
            case 2:
            case 4:
            default:
                break;
            case 3:
                res.rotate(-90.0F, GeometryMath.createPoint(qBorder.getLeft(), qBorder.getTop()), 1);
                res.translate(0.0F, qBorder.getWidth(), 1);
        }

        return res;
    }

    final boolean needsSeparator()
    {
        // Mode 2 needs a separator only when the visual has a continuation, mode 3 always, other
        // modes never.
        switch (((FrameNode2) this.getOwner()).getLayoutMode())
        {
            case 2:
                return this.getVisual().hasContinuation();
            case 3:
                return true;
            default:
                return false;
        }
    }

    final boolean hasTrailingBox()
    {
        // True when the frame links to another frame and this visual is not continued.
        return ((FrameNode2) this.getOwner()).getLinkedFrame() != null && !((ImageNode) this.getVisual()).isContinued();
    }

    public final boolean isSplitNode()
    {
        // A mode-1 node counts as split when its visual's owner differs from the owner of this
        // node's frame.
        return ((FrameNode2) this.getOwner()).getLayoutMode() == 1 && this.getVisual().getOwner() != this.getOwner().getOwner();
    }

    /**
     * Builds the wrapper for rotated frames: its transform is rotated through applyRotation before
     * the components are added.
     */
    private DrawingShape buildCopies(ArrayList components) throws Exception {
        DrawingShape drw = new DrawingShape();
        drw.setTransform(applyRotation(drw.getTransform()));
        drw.addChildren(components);
        return drw;
    }
}
