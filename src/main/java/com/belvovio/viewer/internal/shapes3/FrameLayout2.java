/*
 * Lays out a chart's frame: up to four edge axis nodes (top, left, bottom, right), an optional
 * center node with two badge nodes, and optional decorators, alignment handles, title labels,
 * marks and a header around them, all added as children. The constructor builds these from the
 * host model's series in a fixed order: elements, then handles, labels, marks, sub-layout and
 * header, because each later step tests which edge elements exist. In each pass, beforeUpdate
 * sizes labels and marks, measures the axis nodes and sets this node's width and height; onUpdate
 * then uses those sizes to set every child's offsets. Side indices are 1 and 2 for left and right
 * and 3 and 0 for top and bottom, and the spacing helpers add label, element and mark sizes per
 * side. The chart element's layout selects one of three modes: auto layout, manual layout with
 * position 1, or other manual layouts that take their size from the host's resolveBounds.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class FrameLayout2 extends LayoutNode2
{
    /**
     * Edge axis nodes created in buildElements; each stays null when no series category asked for
     * that edge, and most layout steps test for null before using one.
     */
    private BaseLayoutNode topElement;
    private BaseLayoutNode leftElement;
    private BaseLayoutNode bottomElement;
    private BaseLayoutNode rightElement;
    private BaseLayoutNode centerElement;
    /**
     * Badge nodes exist only alongside centerElement; category 3 series go to bottomBadge when
     * visible and to topBadge otherwise, and both are parented to centerElement.
     */
    private BaseLayoutNode topBadge;
    private BaseLayoutNode bottomBadge;

    /**
     * The getters return the live references, so callers see null for any edge or badge that was
     * not built.
     */
    final BaseLayoutNode getTopElement()
    {
        return this.topElement;
    }

    final BaseLayoutNode getLeftElement()
    {
        return this.leftElement;
    }

    final BaseLayoutNode getBottomElement()
    {
        return this.bottomElement;
    }

    final BaseLayoutNode getRightElement()
    {
        return this.rightElement;
    }

    final BaseLayoutNode getCenterElement()
    {
        return this.centerElement;
    }

    final BaseLayoutNode getTopBadge()
    {
        return this.topBadge;
    }

    final BaseLayoutNode getBottomBadge()
    {
        return this.bottomBadge;
    }

    /**
     * One decorator is created next to each edge element in buildElements, and the badge anchors
     * hold ConnectorDecorator instances; they receive the same sizes and offsets as their element
     * so they track it.
     */
    private LineEndDecorator topBadgeAnchor;
    private LineEndDecorator bottomBadgeAnchor;
    private LineEndDecorator topAnchor;
    private LineEndDecorator leftAnchor;
    private LineEndDecorator bottomAnchor;
    private LineEndDecorator rightAnchor;
    /**
     * Alignment nodes made in createHandles, one per existing edge element or badge; none are made
     * when the first series has type 80.
     */
    private GroupAlignment leftHandle;
    private GroupAlignment rightHandle;
    private GroupAlignment topHandle;
    private GroupAlignment bottomHandle;
    private GroupAlignment topBadgeHandle;
    private GroupAlignment bottomBadgeHandle;
    /**
     * Title labels are created in createLabels only for edge elements whose element reports
     * hasLabel; their sizes feed getLabelSpacing.
     */
    private ShapeRotationLayout topLabel;
    private ShapeRotationLayout leftLabel;
    private ShapeRotationLayout bottomLabel;
    private ShapeRotationLayout rightLabel;
    /**
     * Marks are created in createMarks only for visible edge elements whose mark anchor is
     * enabled; their sizes feed getMarkSpacing.
     */
    private RotatedLabelLayout leftMark;
    private RotatedLabelLayout rightMark;
    private RotatedLabelLayout topMark;
    private RotatedLabelLayout bottomMark;
    /**
     * Source of the model, the layout settings and the resolveBounds and computePlotAreaBounds
     * helpers used throughout.
     */
    private ChartLayout2 host;
    /**
     * Created only when the chart element has a header and a left or top element exists; its first
     * width sets a lower limit on the left spacing and its height is taken from the height
     * available to side axes.
     */
    private PairedBlockLayout header;

    final PairedBlockLayout getHeader()
    {
        return this.header;
    }

    /**
     * Gap added after each title label in getLabelSpacing.
     */
    private float smallGap = 2;
    /**
     * When two labels share a side, the gap between them grows from smallGap to largeGap: two
     * labels 30 and 20 wide on side 1 give 30+2+20+2+(8-2) = 60.
     */
    private float largeGap = 8;
    /**
     * Built in the constructor only for manual layouts with position 0; beforeUpdate calls arrange
     * on it in its manual branch.
     */
    private SeriesRendererSelector subLayout;

    final SeriesRendererSelector getSubLayout()
    {
        return this.subLayout;
    }

    public FrameLayout2(ChartLayout2 host)
    {
        this.host = host;
        // Elements must be built first: createHandles, createLabels and createMarks each create
        // their nodes only for edges that buildElements filled in.
        buildElements(host.getModel());
        createHandles();
        createLabels();
        createMarks();
        // The layout is cast to ChartElementLayout to read the auto flag; only a manual layout at
        // position 0 receives a sub-layout.
        if(!TypeUtil.cast(host.getModel().getChartElement().getLayout(), ChartElementLayout.class).isAutoLayout() && host.getModel().getChartElement().getLayout().getPosition() == 0)
        {
            subLayout = new SeriesRendererSelector(this, host);
        }
        if(host.getModel().getChartElement().hasHeader() && (leftElement != null || topElement != null))
        {
            // The first series' category chooses the header's partner element: leftElement for
            // category 4, topElement otherwise. The model must hold at least one series for this
            // lookup.
            if(ElementTypeUtils.getCategory(((ChartSeries)host.getModel().getAllPoints().get_Item(0)).getModel().getType()) == 4)
            {
                header = new PairedBlockLayout(host.getModel().getSecondaryAxisRenderer(), leftElement);
            }
            else
            {
                header = new PairedBlockLayout(host.getModel().getSecondaryAxisRenderer(), topElement);
            }
            // The header is added after the elements, handles, labels and marks, so it follows
            // them in the child list.
            this.addChild(header);
        }
    }

    // Grows the bounds by a fixed gap on every side where a visible axis without its own label or mark sits.
    final PointWithOffset expandBounds(PointWithOffset bounds)
    {
        // Each flag only goes from 0 to 1, so a side grows by the gap once even when two axes
        // qualify for it.
        int leftFlag = 0;
        int rightFlag = 0;
        int topFlag = 0;
        int bottomFlag = 0;
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        float x = bounds.getOffsetX();
        float y = bounds.getOffsetY();
        // Fixed gap, in layout units, added to each qualifying side.
        float add = 6;
        // Only an axis with no title label, no mark and a positive width counts; an axis that
        // already has a label or mark is given room by the spacing helpers instead.
        if(this.leftElement != null && !this.leftElement.getContext().getElement().hasLabel() && this.leftMark == null && this.leftElement.getBounds().getWidth() > 0)
        {
            // The flag follows the axis state, not the field: state 1 grows the left side and
            // state 2 the right side, whichever field holds the axis.
            if(this.leftElement.getState() == 1)
            {
                leftFlag = 1;
                // The header already covers the left band when its first width plus the gap
                // exceeds the axis width: header 40 and axis 30 give 46 > 30, so the left flag is
                // cleared.
                if(this.header != null && (this.header.getFirstWidth() + add) > this.leftElement.getWidth())
                {
                    leftFlag = 0;
                }
            }
            if(this.leftElement.getState() == 2)
            {
                rightFlag = 1;
            }
        }
        // The right element follows the same rules, so a right element in state 1 can also set the
        // left flag.
        if(this.rightElement != null && !this.rightElement.getContext().getElement().hasLabel() && this.rightMark == null && this.rightElement.getBounds().getWidth() > 0)
        {
            if(this.rightElement.getState() == 1)
            {
                leftFlag = 1;
                if(this.header != null && (this.header.getFirstWidth() + add) > this.rightElement.getWidth())
                {
                    leftFlag = 0;
                }
            }
            if(this.rightElement.getState() == 2)
            {
                rightFlag = 1;
            }
        }
        // Vertical axes use their height: state 3 grows the top and state 0 the bottom.
        if(this.topElement != null && !this.topElement.getContext().getElement().hasLabel() && this.topMark == null && this.topElement.getBounds().getHeight() > 0)
        {
            if(this.topElement.getState() == 3)
            {
                topFlag = 1;
            }
            if(this.topElement.getState() == 0)
            {
                bottomFlag = 1;
            }
        }
        if(this.bottomElement != null && !this.bottomElement.getContext().getElement().hasLabel() && this.bottomMark == null && this.bottomElement.getBounds().getHeight() > 0)
        {
            if(this.bottomElement.getState() == 3)
            {
                topFlag = 1;
            }
            if(this.bottomElement.getState() == 0)
            {
                bottomFlag = 1;
            }
        }
        // A header forces bottom growth regardless of the axes.
        if(host.getModel().getChartElement().hasHeader())
        {
            bottomFlag = 1;
        }
        // Top growth raises the origin by the gap so the bottom edge stays where it was: h 100 and
        // y 10 become h 106 and y 4.
        if(topFlag != 0)
        {
            h += add;
            y -= add;
        }
        if(bottomFlag != 0)
        {
            h += add;
        }
        // Left growth likewise moves x left by the gap while widening.
        if(leftFlag != 0)
        {
            w += add;
            x -= add;
        }
        if(rightFlag != 0)
        {
            w += add;
        }
        // With a header and no left growth the bounds shrink from the left instead: w 200 and x 0
        // with right growth become 206, then 200 with x 6.
        if(leftFlag == 0 && host.getModel().getChartElement().hasHeader())
        {
            w -= add;
            x += add;
        }
        return new PointWithOffset(w, h, x, y);
    }

    @Override
    protected void beforeUpdate(FloatSize bounds)
    {
        // The layout must be a ChartElementLayout; its auto flag, with the layout position,
        // chooses the branch below.
        boolean autoLayout = TypeUtil.cast(host.getModel().getChartElement().getLayout(), ChartElementLayout.class).isAutoLayout();
        // The cast requires callers to pass a PointWithOffset, whose offsets are used later by
        // expandBounds and placeLabel.
        PointWithOffset pointBounds = (PointWithOffset)bounds;
        // Labels and marks are sized first because the spacing helpers used below read their
        // widths and heights.
        this.setLabelBounds(pointBounds);
        this.setMarkBounds(bounds);
        // Manual layouts other than position 1 get their element sizes from the header, the
        // sub-layout and applyLayout; auto layout and position 1 use placeInnerElements, which
        // takes label spacing away first.
        if(!autoLayout && host.getModel().getChartElement().getLayout().getPosition() != 1)
        {
            if(this.header != null)
            {
                this.header.update(bounds);
            }
            subLayout.arrange(bounds);
            this.applyLayout(bounds);
        }
        else
        {
            this.placeInnerElements(pointBounds);
        }
        // The header is updated again after the elements are measured, in every mode.
        if(this.header != null)
        {
            this.header.update(bounds);
        }
        if(autoLayout)
        {
            // In auto mode the outer elements are sized against bounds grown by expandBounds, and
            // this node takes on the grown size.
            PointWithOffset expanded = this.expandBounds((PointWithOffset)bounds);
            this.placeOuterElements((FloatSize)expanded);
            this.placeOuterElements((FloatSize)expanded);
            this.setWidth(expanded.getWidth());
            this.setHeight(expanded.getHeight());
        }
        else if(host.getModel().getChartElement().getLayout().getPosition() == 1)
        {
            this.placeOuterElements(bounds);
            this.setWidth(bounds.getWidth() + this.getLabelSpacing(1) + this.getLabelSpacing(2));
            this.setHeight(bounds.getHeight() + this.getLabelSpacing(3) + this.getLabelSpacing(0));
        }
        else
        {
            // Other manual layouts: the host resolves the layout into one-element arrays, and only
            // the resolved size is used here.
            FloatPoint anchorPoint = new FloatPoint();
            SizeF2 anchorSize = new SizeF2();
            FloatPoint[] points = new FloatPoint[] {anchorPoint};
            SizeF2[] sizes = new SizeF2[] {anchorSize};
            this.host.resolveBounds(this.host.getModel().getChartElement().getLayout(), points, sizes);
            points[0].copyTo(anchorPoint);
            sizes[0].copyTo(anchorSize);
            // The size is the resolved size plus the outer spacing (labels, elements and marks) on
            // each side.
            this.setWidth(anchorSize.getWidth() + this.getOuterSpacing(1) + this.getOuterSpacing(2));
            this.setHeight(anchorSize.getHeight() + this.getOuterSpacing(3) + this.getOuterSpacing(0));
        }
        // Handles are sized last, because they read the element sizes set by the steps above.
        this.beginUpdate(bounds);
    }

    private void beginUpdate(FloatSize bounds)
    {
        // Left and right handles take their parent's width and their element's height; a left
        // element without a parent gives a width of 0.
        if(this.leftHandle != null)
        {
            this.leftHandle.update(new FloatSize(this.leftElement.getParent() == null ? 0 : this.leftElement.getParent().getWidth(), this.leftElement.getHeight()));
        }
        if(this.topHandle != null)
        {
            // Top and bottom handles take their element's width and their parent's height.
            this.topHandle.update(new FloatSize(this.topElement.getWidth(), this.topElement.getParent().getHeight()));
        }
        if(this.bottomHandle != null)
        {
            this.bottomHandle.update(new FloatSize(this.bottomElement.getWidth(), this.bottomElement.getParent().getHeight()));
        }
        if(this.rightHandle != null)
        {
            this.rightHandle.update(new FloatSize(this.rightElement.getParent().getWidth(), this.rightElement.getHeight()));
        }
        // Badge handles are sized to the center element and are skipped when there is no center
        // element.
        if(this.centerElement != null)
        {
            FloatSize centerSize = new FloatSize(this.centerElement.getWidth(), this.centerElement.getHeight());
            if(this.topBadgeHandle != null)
            {
                this.topBadgeHandle.update(centerSize);
            }
            if(this.bottomBadgeHandle != null)
            {
                this.bottomBadgeHandle.update(centerSize);
            }
        }
    }

    /**
     * Does nothing here; all offsets are assigned in onUpdate.
     */
    @Override
    protected void applyTransform(FloatSize bounds)
    {

    }

    final FloatSize getContentBounds()
    {
        // The fallback is the frame size minus outer spacing and header height: 400x300 with
        // spacings 40, 10, 20, 30 and a 25-high header gives 350x225.
        float width = this.getWidth() - this.getOuterSpacing(1) - this.getOuterSpacing(2);
        float height = this.getHeight() - this.getOuterSpacing(3) - this.getOuterSpacing(0);
        if(this.header != null)
        {
            height -= this.header.getHeight();
        }
        // When a center element exists its own size takes precedence over the computed area.
        if(this.centerElement != null)
        {
            return new FloatSize(this.centerElement.getWidth(), this.centerElement.getHeight());
        }
        return new FloatSize(width, height);
    }

    private float placeHorizontal(BaseLayoutNode node, LineEndDecorator decorator, float x, float y)
    {
        // The node and its decorator receive the same available size; the return value is the
        // width left after the node, so calls can be chained: 300 minus a 40-wide axis leaves 260.
        node.update(new FloatSize(x, y));
        decorator.update(new FloatSize(x, y));
        return x - node.getWidth();
    }

    private float placeVertical(BaseLayoutNode node, LineEndDecorator decorator, float x, float y)
    {
        // Vertical counterpart of placeHorizontal: it returns the height left after the node.
        node.update(new FloatSize(x, y));
        decorator.update(new FloatSize(x, y));
        return y - node.getHeight();
    }

    private void runUpdate(FloatSize bounds)
    {
        // The center element gets the full bounds; badges are sized from the center's resulting
        // size, so the center must be updated first.
        if(this.centerElement != null)
        {
            this.centerElement.update(bounds);
        }
        if(this.topBadge != null && this.centerElement != null)
        {
            // Each badge gets the center's width and half its height, and its anchor gets the full
            // center size.
            this.topBadge.update(new FloatSize(this.centerElement.getWidth(), this.centerElement.getHeight() / 2));
            this.topBadgeAnchor.update(new FloatSize(this.centerElement.getWidth(), this.centerElement.getHeight()));
        }
        if(this.bottomBadge != null && this.centerElement != null)
        {
            this.bottomBadge.update(new FloatSize(this.centerElement.getWidth(), this.centerElement.getHeight() / 2));
            this.bottomBadgeAnchor.update(new FloatSize(this.centerElement.getWidth(), this.centerElement.getHeight()));
        }
    }

    private void applyLayout(FloatSize bounds)
    {
        // Manual path: each side decorator gets the full bounds along its cross direction and its
        // element's length along the other. The left and right checks test the element and the top
        // and bottom checks test the anchor; buildElements creates the two together.
        if(this.leftElement != null)
        {
            this.leftAnchor.update(new FloatSize(bounds.getWidth(), this.leftElement.getHeight()));
        }
        if(this.topAnchor != null)
        {
            this.topAnchor.update(new FloatSize(this.topElement.getWidth(), bounds.getHeight()));
        }
        if(this.rightElement != null)
        {
            this.rightAnchor.update(new FloatSize(bounds.getWidth(), this.rightElement.getHeight()));
        }
        if(this.bottomAnchor != null)
        {
            this.bottomAnchor.update(new FloatSize(this.bottomElement.getWidth(), bounds.getHeight()));
        }
        // Badge anchors read centerElement, which exists whenever a badge does, because both come
        // from the same category branch.
        if(this.topBadge != null)
        {
            this.topBadgeAnchor.update(new FloatSize(this.centerElement.getWidth(), this.centerElement.getHeight()));
        }
        if(this.bottomBadge != null)
        {
            this.bottomBadgeAnchor.update(new FloatSize(this.centerElement.getWidth(), this.centerElement.getHeight()));
        }
    }

    private void placeOuterElements(FloatSize bounds)
    {
        float width = 0;
        float height = 0;
        // Auto mode subtracts outer spacing (labels, elements and marks); manual mode subtracts
        // inner spacing (elements only), because the manual path places labels separately.
        if(TypeUtil.cast(host.getModel().getChartElement().getLayout(), ChartElementLayout.class).isAutoLayout())
        {
            width = bounds.getWidth() - this.getOuterSpacing(1) - this.getOuterSpacing(2);
            height = bounds.getHeight() - this.getOuterSpacing(0) - this.getOuterSpacing(3);
        }
        else
        {
            width = bounds.getWidth() - this.getInnerSpacing(1) - this.getInnerSpacing(2);
            height = bounds.getHeight() - this.getInnerSpacing(0) - this.getInnerSpacing(3);
        }
        // The header's height is taken from the height offered to the side axes.
        if(this.header != null)
        {
            height -= this.header.getHeight();
        }
        // Elements that are not AxisTickCalculator instances are sized first, top and bottom with
        // half the frame height, then AxisTickCalculator elements with the full height. Unlike
        // placeInnerElements, the returned remainders are not chained, so each element sees the
        // full width or height.
        if(this.leftElement != null && !TypeUtil.isInstance(this.leftElement, AxisTickCalculator.class))
        {
            this.placeHorizontal(leftElement, leftAnchor, bounds.getWidth(), height);
        }
        if(this.rightElement != null && !TypeUtil.isInstance(this.rightElement, AxisTickCalculator.class))
        {
            this.placeHorizontal(this.rightElement, rightAnchor, bounds.getWidth(), height);
        }
        if(this.topElement != null && !TypeUtil.isInstance(topElement, AxisTickCalculator.class))
        {
            this.placeVertical(this.topElement, this.topAnchor, width, bounds.getHeight() / 2);
        }
        if(this.bottomElement != null && !TypeUtil.isInstance(bottomElement, AxisTickCalculator.class))
        {
            this.placeVertical(this.bottomElement, this.bottomAnchor, width, bounds.getHeight() / 2);
        }
        if(TypeUtil.isInstance(leftElement, AxisTickCalculator.class))
        {
            this.placeHorizontal(leftElement, leftAnchor, bounds.getWidth(), height);
        }
        if(TypeUtil.isInstance(rightElement, AxisTickCalculator.class))
        {
            this.placeHorizontal(this.rightElement, rightAnchor, bounds.getWidth(), height);
        }
        if(TypeUtil.isInstance(topElement, AxisTickCalculator.class))
        {
            this.placeVertical(this.topElement, this.topAnchor, width, bounds.getHeight());
        }
        if(TypeUtil.isInstance(bottomElement, AxisTickCalculator.class))
        {
            this.placeVertical(bottomElement, bottomAnchor, width, bounds.getHeight());
        }
        // A rotated header is updated again with the full bounds after the axes are sized.
        if(this.header != null && this.header.isRotated())
        {
            this.header.update(bounds);
        }
    }

    private void layoutContents(FloatSize bounds)
    {
        if(this.centerElement != null)
        {
            // Auto layout centres the center element: bounds 400 wide and a center 300 wide give
            // offsetX 50. Manual layout pins it at 0,0.
            if(TypeUtil.cast(host.getModel().getChartElement().getLayout(), ChartElementLayout.class).isAutoLayout())
            {
                this.centerElement.setOffsetX(bounds.getWidth() / 2 - this.centerElement.getWidth() / 2);
                this.centerElement.setOffsetY(bounds.getHeight() / 2 - this.centerElement.getHeight() / 2);
            }
            else
            {
                this.centerElement.setOffsetX(0);
                this.centerElement.setOffsetY(0);
            }
        }
        if(this.topBadge != null && this.centerElement != null)
        {
            // Each badge is placed so its bottom-right corner sits on the center's midpoint, while
            // its anchor is centred on that midpoint.
            this.topBadge.setOffsetX(this.centerElement.getOffsetX() + this.centerElement.getWidth() / 2 - this.topBadge.getWidth());
            this.topBadge.setOffsetY(this.centerElement.getOffsetY() + this.centerElement.getHeight() / 2 - this.topBadge.getHeight());
            this.topBadgeAnchor.setOffsetX(this.centerElement.getOffsetX() + this.centerElement.getWidth() / 2 - this.topBadgeAnchor.getWidth() / 2);
            this.topBadgeAnchor.setOffsetY(this.centerElement.getOffsetY() + this.centerElement.getHeight() / 2 - this.topBadgeAnchor.getHeight() / 2);
        }
        if(this.bottomBadge != null && this.centerElement != null)
        {
            this.bottomBadge.setOffsetX(this.centerElement.getOffsetX() + this.centerElement.getWidth() / 2 - this.bottomBadge.getWidth());
            this.bottomBadge.setOffsetY(this.centerElement.getOffsetY() + this.centerElement.getHeight() / 2 - this.bottomBadge.getHeight());
            this.bottomBadgeAnchor.setOffsetX(this.centerElement.getOffsetX() + this.centerElement.getWidth() / 2 - this.bottomBadgeAnchor.getWidth() / 2);
            this.bottomBadgeAnchor.setOffsetY(this.centerElement.getOffsetY() + this.centerElement.getHeight() / 2 - this.bottomBadgeAnchor.getHeight() / 2);
        }
        // Edges are positioned after the center and badges, in the order left, top, bottom, right;
        // each uses only this node's size and the spacing helpers.
        if(this.leftElement != null)
        {
            this.layoutLeft(bounds);
        }
        if(this.topElement != null)
        {
            this.layoutTop(bounds);
        }
        if(this.bottomElement != null)
        {
            this.layoutBottom(bounds);
        }
        if(this.rightElement != null)
        {
            this.layoutRight(bounds);
        }
    }

    private void layoutBottom(FloatSize bounds)
    {
        // State 0 puts the axis at the bottom and state 3 at the top; other states leave the
        // vertical offset unchanged.
        switch (this.bottomElement.getState())
        {
            case 0:
                // When the crossing offset equals the parent's height, the axis sits at the far
                // edge: it is placed flush with the bottom above the label band, and the anchor is
                // aligned with the axis's top edge.
                if(this.bottomElement.getParent().getCrossOffset() == this.bottomElement.getParent().getHeight())
                {
                    this.bottomElement.setOffsetY(this.getHeight() - this.getLabelSpacing(0) - this.bottomElement.getHeight());
                    this.bottomAnchor.setOffsetY(this.bottomElement.getOffsetY());
                    break;
                }
                else if(this.bottomElement.getContext().getElement().getPlacement() == 2)
                {
                    this.bottomElement.setOffsetY(this.getOuterSpacing(3) + this.bottomElement.getParent().getCrossOffset());
                }
                else
                {
                    // Flush bottom: height 400, a 20-high label band and a 30-high axis give 350;
                    // a non-rotated header 25 high lifts it to 325.
                    this.bottomElement.setOffsetY(this.getHeight() - this.getLabelSpacing(0) - this.bottomElement.getHeight());
                    if(this.header != null && !this.header.isRotated())
                    {
                        this.bottomElement.setOffsetY(this.bottomElement.getOffsetY() - this.header.getHeight());
                    }
                }
                // Outside the far-edge case, the anchor is set on the crossing line itself.
                this.bottomAnchor.setOffsetY(this.getOuterSpacing(3) + this.bottomElement.getParent().getCrossOffset());
                break;
            case 3:
                // At the top, a crossing offset of 0 puts the axis right below the label band,
                // with its anchor on the axis's bottom edge.
                if(this.bottomElement.getParent().getCrossOffset() == 0)
                {
                    this.bottomElement.setOffsetY(this.getLabelSpacing(3));
                    this.bottomAnchor.setOffsetY(this.bottomElement.getOffsetY() + this.bottomElement.getHeight());
                    break;
                }
                else if(this.bottomElement.getContext().getElement().getPlacement() == 2)
                {
                    this.bottomElement.setOffsetY(this.getOuterSpacing(3) + this.bottomElement.getParent().getCrossOffset() - this.bottomElement.getHeight());
                }
                else
                {
                    this.bottomElement.setOffsetY(this.getLabelSpacing(3));
                }
                this.bottomAnchor.setOffsetY(this.getOuterSpacing(3) + this.bottomElement.getParent().getCrossOffset());
                break;
        }
        // Horizontal offset is the larger of the left outer spacing and the left minimum spacing.
        if(this.getOuterSpacing(1) > this.getMinSpacing(1))
        {
            this.bottomElement.setOffsetX(this.getOuterSpacing(1));
            this.bottomAnchor.setOffsetX(this.getOuterSpacing(1));
        }
        else
        {
            this.bottomElement.setOffsetX(this.getMinSpacing(1));
            this.bottomAnchor.setOffsetX(this.getMinSpacing(1));
        }
    }

    private void layoutRight(FloatSize bounds)
    {
        // A first section of type 77 pins the axis to the right edge inside the label and mark
        // bands; the early return also skips the vertical offset below, so its Y is left
        // unchanged.
        if(this.rightElement.sections.size() > 0 && this.rightElement.sections.get_Item(0).getModel().getType() == 77)
        {
            this.rightElement.setOffsetX(this.getWidth() - this.getLabelSpacing(2) - this.getMarkSpacing(2) - this.rightElement.getWidth());
            this.rightAnchor.setOffsetX(this.rightElement.getOffsetX());
            return;
        }
        else
        {
            switch (this.rightElement.getState())
            {
                // State 1 puts the axis on the left side, state 2 on the right side.
                case 1:
                    // A crossing offset of 0 puts the axis just right of the left label and mark
                    // bands, with its anchor at the axis's right edge.
                    if(this.rightElement.getParent().getCrossOffset() == 0)
                    {
                        this.rightElement.setOffsetX(this.getLabelSpacing(1) + this.getMarkSpacing(1));
                        this.rightAnchor.setOffsetX(this.rightElement.getOffsetX() + this.rightElement.getWidth());
                        break;
                    }
                    else if(this.rightElement.getContext().getElement().getPlacement() == 2)
                    {
                        this.rightElement.setOffsetX(this.getOuterSpacing(1) + this.rightElement.getParent().getCrossOffset() - this.rightElement.getWidth());
                    }
                    else
                    {
                        this.rightElement.setOffsetX(this.getLabelSpacing(1));
                    }
                    this.rightAnchor.setOffsetX(this.getOuterSpacing(1) + this.rightElement.getParent().getCrossOffset());
                    break;
                // On the right, a crossing offset equal to the parent's width means the far edge:
                // width 500, label 20, mark 15 and axis 40 give 425, with the anchor on the axis's
                // left edge.
                case 2:
                    if(this.rightElement.getParent().getCrossOffset() == this.rightElement.getParent().getWidth())
                    {
                        this.rightElement.setOffsetX(this.getWidth() - this.getLabelSpacing(2) - this.getMarkSpacing(2) - this.rightElement.getWidth());
                        this.rightAnchor.setOffsetX(this.rightElement.getOffsetX());
                        break;
                    }
                    else if(this.rightElement.getContext().getElement().getPlacement() == 2)
                    {
                        this.rightElement.setOffsetX(this.getOuterSpacing(1) + this.rightElement.getParent().getCrossOffset());
                    }
                    else
                    {
                        // Otherwise the axis is flush right inside the label band only; the mark
                        // band is not subtracted here.
                        this.rightElement.setOffsetX(this.getWidth() - this.getLabelSpacing(2) - this.rightElement.getWidth());
                    }
                    this.rightAnchor.setOffsetX(this.getOuterSpacing(1) + this.rightElement.getParent().getCrossOffset());
                    break;
            }
        }
        // Vertical offset is the larger of the top outer spacing and the top minimum spacing.
        if(this.getOuterSpacing(3) > this.getMinSpacing(3))
        {
            this.rightElement.setOffsetY(this.getOuterSpacing(3));
            this.rightAnchor.setOffsetY(this.getOuterSpacing(3));
        }
        else
        {
            this.rightElement.setOffsetY(this.getMinSpacing(3));
            this.rightAnchor.setOffsetY(this.getMinSpacing(3));
        }
    }

    private void layoutTop(FloatSize bounds)
    {
        // Unlike layoutBottom, there is no far-edge case here; only the placement decides the
        // offset.
        switch (this.topElement.getState())
        {
            // State 0 puts the axis at the bottom: it follows the crossing line for placement 2,
            // and otherwise starts at the top of the bottom spacing band.
            case 0:
                if(this.topElement.getContext().getElement().getPlacement() == 2)
                {
                    this.topElement.setOffsetY(this.getOuterSpacing(3) + this.topElement.getParent().getCrossOffset());
                }
                else
                {
                    this.topElement.setOffsetY(this.getHeight() - this.getOuterSpacing(0));
                }
                this.topAnchor.setOffsetY(this.getOuterSpacing(3) + this.topElement.getParent().getCrossOffset());
                break;
            // State 3 puts the axis above the inner area: its bottom edge meets the crossing line
            // for placement 2 and meets the top spacing band otherwise.
            case 3:
                if(this.topElement.getContext().getElement().getPlacement() == 2)
                {
                    this.topElement.setOffsetY(this.getOuterSpacing(3) + this.topElement.getParent().getCrossOffset() - this.topElement.getHeight());
                }
                else
                {
                    this.topElement.setOffsetY(this.getOuterSpacing(3) - this.topElement.getHeight());
                }
                this.topAnchor.setOffsetY(this.getOuterSpacing(3) + this.topElement.getParent().getCrossOffset());
                break;
        }
        // Same horizontal rule as layoutBottom: the larger of left outer and minimum spacing.
        if(this.getOuterSpacing(1) > this.getMinSpacing(1))
        {
            this.topElement.setOffsetX(this.getOuterSpacing(1));
            this.topAnchor.setOffsetX(this.getOuterSpacing(1));
        }
        else
        {
            this.topElement.setOffsetX(this.getMinSpacing(1));
            this.topAnchor.setOffsetX(this.getMinSpacing(1));
        }
    }

    private void layoutLeft(FloatSize bounds)
    {
        // A missing parent counts as a crossing offset and width of 0.
        float crossOffset = this.leftElement.getParent() == null ? 0 : this.leftElement.getParent().getCrossOffset();
        float crossWidth = this.leftElement.getParent() == null ? 0 : this.leftElement.getParent().getWidth();
        switch (this.leftElement.getState())
        {
            // State 1 puts the axis left of the inner area; without placement 2 its right edge
            // touches the left band: spacing 50 and width 35 give 15.
            case 1:
                if(this.leftElement.getContext().getElement().getPlacement() == 2)
                {
                    this.leftElement.setOffsetX(this.getOuterSpacing(1) + crossOffset - this.leftElement.getWidth());
                }
                else
                {
                    this.leftElement.setOffsetX(this.getOuterSpacing(1) - this.leftElement.getWidth());
                }
                this.leftAnchor.setOffsetX(this.getOuterSpacing(1) + crossOffset);
                break;
            // State 2 puts the axis right of the crossing for placement 2, and otherwise right of
            // the parent's full width.
            case 2:
                if(this.leftElement.getContext().getElement().getPlacement() == 2)
                {
                    this.leftElement.setOffsetX(this.getOuterSpacing(1) + crossOffset);
                }
                else
                {
                    this.leftElement.setOffsetX(this.getOuterSpacing(1) + crossWidth);
                }
                this.leftAnchor.setOffsetX(this.getOuterSpacing(1) + crossOffset);
                break;
        }
        if(this.getOuterSpacing(3) > this.getMinSpacing(3))
        {
            this.leftElement.setOffsetY(this.getOuterSpacing(3));
            this.leftAnchor.setOffsetY(this.getOuterSpacing(3));
        }
        else
        {
            this.leftElement.setOffsetY(this.getMinSpacing(3));
            this.leftAnchor.setOffsetY(this.getMinSpacing(3));
        }
    }

    @Override
    protected void onUpdate(FloatSize bounds)
    {
        PointWithOffset pointBounds = (PointWithOffset)bounds;
        // Auto layout and position 1 place labels, marks and the header against the bounds grown
        // by expandBounds; content and handles use the raw bounds.
        if(TypeUtil.cast(host.getModel().getChartElement().getLayout(), ChartElementLayout.class).isAutoLayout() || host.getModel().getChartElement().getLayout().getPosition() == 1)
        {
            pointBounds = this.expandBounds((PointWithOffset)bounds);
        }
        // Contents go first because labels, marks, the header and the badge handles read the
        // element offsets set here.
        this.layoutContents(bounds);
        this.layoutLabels(pointBounds);
        this.layoutMarks(pointBounds);
        this.layoutHeader(pointBounds);
        this.layoutHandles(bounds);
        // Each child is marked pending only after all offsets for this pass are set.
        for (LayoutNode2 c : this.getChildren())
        {
            c.markPending();
        }
    }

    private void layoutHeader(PointWithOffset bounds)
    {
        // No header means nothing to place.
        if(this.header == null)
        {
            return;
        }
        // When the first series has category 4 the header sits directly under topElement,
        // otherwise directly under leftElement.
        boolean primary = ElementTypeUtils.getCategory(((ChartSeries)host.getModel().getAllPoints().get_Item(0)).getModel().getType()) == 4;
        if(primary)
        {
            this.header.setOffsetY(this.topElement.getOffsetY() + this.topElement.getHeight());
        }
        else
        {
            this.header.setOffsetY(this.leftElement.getOffsetY() + this.leftElement.getHeight());
        }
        // Outside category 4, a left band wider than the header's first width shifts the header
        // right by the difference: spacing 60 and first width 45 give 15.
        float spacing = this.getOuterSpacing(1);
        if(spacing > this.header.getFirstWidth() && !primary)
        {
            this.header.setOffsetX(spacing - this.header.getFirstWidth());
        }
        // A rotated header is raised by the bottom axis height when that axis is in state 0.
        if(this.header.isRotated() && this.bottomElement != null && this.bottomElement.getState() == 0)
        {
            this.header.setOffsetY(this.header.getOffsetY() - this.bottomElement.getBounds().getHeight());
        }
    }

    private void layoutHandles(FloatSize bounds)
    {
        // The four edge handles share one origin: the larger of minimum and outer spacing on the
        // left and on the top.
        float refX = MathUtils.max(this.getMinSpacing(1), this.getOuterSpacing(1));
        float refY = MathUtils.max(this.getMinSpacing(3), this.getOuterSpacing(3));
        if(this.leftHandle != null)
        {
            this.leftHandle.setOffsetX(refX);
            this.leftHandle.setOffsetY(refY);
        }
        if(this.topHandle != null)
        {
            this.topHandle.setOffsetX(refX);
            this.topHandle.setOffsetY(refY);
        }
        if(this.bottomHandle != null)
        {
            this.bottomHandle.setOffsetX(refX);
            this.bottomHandle.setOffsetY(refY);
        }
        if(this.rightHandle != null)
        {
            this.rightHandle.setOffsetX(refX);
            this.rightHandle.setOffsetY(refY);
        }
        // Badge handles are centred on the center element's midpoint; they exist only when a
        // badge, and thus the center element, exists.
        if(this.topBadgeHandle != null)
        {
            this.topBadgeHandle.setOffsetX(this.centerElement.getOffsetX() + this.centerElement.getWidth() / 2 - this.topBadgeHandle.getWidth() / 2);
            this.topBadgeHandle.setOffsetY(this.centerElement.getOffsetY() + this.centerElement.getHeight() / 2 - this.topBadgeHandle.getHeight() / 2);
        }
        if(this.bottomBadgeHandle != null)
        {
            this.bottomBadgeHandle.setOffsetX(this.centerElement.getOffsetX() + this.centerElement.getWidth() / 2 - this.bottomBadgeHandle.getWidth() / 2);
            this.bottomBadgeHandle.setOffsetY(this.centerElement.getOffsetY() + this.centerElement.getHeight() / 2 - this.bottomBadgeHandle.getHeight() / 2);
        }
    }

    private void setLabelBounds(FloatSize bounds)
    {
        // Every label gets the whole frame size as its available area; each label then reports its
        // own size.
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        if(this.topLabel != null)
        {
            this.topLabel.update(new FloatSize(width, height));
        }
        if(this.leftLabel != null)
        {
            this.leftLabel.update(new FloatSize(width, height));
        }
        if(this.rightLabel != null)
        {
            this.rightLabel.update(new FloatSize(width, height));
        }
        if(this.bottomLabel != null)
        {
            this.bottomLabel.update(new FloatSize(width, height));
        }
    }

    private void setMarkBounds(FloatSize bounds)
    {
        // Marks receive the bounds object as given.
        if(this.topMark != null)
        {
            this.topMark.update(bounds);
        }
        if(this.leftMark != null)
        {
            this.leftMark.update(bounds);
        }
        if(this.rightMark != null)
        {
            this.rightMark.update(bounds);
        }
        if(this.bottomMark != null)
        {
            this.bottomMark.update(bounds);
        }
    }

    private void layoutLabels(PointWithOffset bounds)
    {
        // The offsets set here are defaults; placeLabel replaces both when the element's label
        // anchor resolves to a point.
        if(this.topLabel != null)
        {
            int num = this.topElement.getAxisPosition();
            // Axis position 3 puts the label in the top band, above the spacing line; other
            // positions start it at the bottom band.
            if(num == 3)
            {
                this.topLabel.setOffsetY(this.getLabelSpacing(3) - this.topLabel.getHeight());
            }
            else
            {
                this.topLabel.setOffsetY(this.getHeight() - this.getLabelSpacing(0));
            }
            // The label is centred on its axis: axis x 50 and width 300 with a label 80 wide give
            // 50+150-40 = 160.
            this.topLabel.setOffsetX(this.topElement.getOffsetX() + this.topElement.getWidth() / 2 - this.topLabel.getWidth() / 2);
            this.placeLabel(this.topElement.getContext().getElement().getLabelAnchor(), this.topLabel, bounds);
        }
        if(this.bottomLabel != null)
        {
            // The bottom label sits at the very top (0) for position 3, and otherwise flush with
            // the bottom.
            int num = this.bottomElement.getAxisPosition();
            if(num == 3)
            {
                this.bottomLabel.setOffsetY(0);
            }
            else
            {
                this.bottomLabel.setOffsetY(this.getHeight() - this.bottomLabel.getHeight());
            }
            this.bottomLabel.setOffsetX(this.bottomElement.getOffsetX() + this.bottomElement.getWidth() / 2 - this.bottomLabel.getWidth() / 2);
            this.placeLabel(this.bottomElement.getContext().getElement().getLabelAnchor(), this.bottomLabel, bounds);
        }
        if(this.leftLabel != null)
        {
            int num = this.leftElement.getAxisPosition();
            // Axis position 1 puts the left label just left of the left band edge; otherwise it is
            // flush right, and it is centred vertically on its axis.
            if(num == 1)
            {
                this.leftLabel.setOffsetX(this.getLabelSpacing(1) - this.leftLabel.getWidth());
            }
            else
            {
                this.leftLabel.setOffsetX(this.getWidth() - this.leftLabel.getWidth());
            }
            this.leftLabel.setOffsetY(this.leftElement.getOffsetY() + this.leftElement.getHeight() / 2 - this.leftLabel.getHeight() / 2);
            this.placeLabel(this.leftElement.getContext().getElement().getLabelAnchor(), this.leftLabel, bounds);
        }
        if(this.rightLabel != null)
        {
            int num = this.rightElement.getAxisPosition();
            // The right label sits at the left edge (0) for position 1, and flush right otherwise.
            if(num == 1)
            {
                this.rightLabel.setOffsetX(0);
            }
            else
            {
                this.rightLabel.setOffsetX(this.getWidth() - this.rightLabel.getWidth());
            }
            this.rightLabel.setOffsetY(this.rightElement.getOffsetY() + this.rightElement.getHeight() / 2 - this.rightLabel.getHeight() / 2);
            this.placeLabel(this.rightElement.getContext().getElement().getLabelAnchor(), this.rightLabel, bounds);
        }
    }

    private void placeLabel(AnchorType anchorType, LayoutNode2 label, PointWithOffset bounds)
    {
        // The point starts as NaN, so if resolveBounds leaves it unset, the caller's default
        // offsets remain.
        FloatPoint anchorPoint = new FloatPoint(Float.NaN, Float.NaN);
        SizeF2 anchorSize = new SizeF2();
        FloatPoint[] points = new FloatPoint[] {anchorPoint};
        SizeF2[] sizes = new SizeF2[] {anchorSize};
        this.host.resolveBounds(anchorType, points, sizes);
        points[0].copyTo(anchorPoint);
        sizes[0].copyTo(anchorSize);
        // Both coordinates must be numbers; a NaN in either keeps the defaults.
        if(!(FloatUtil.isNaN(anchorPoint.getX()) || FloatUtil.isNaN(anchorPoint.getY())))
        {
            // In auto mode the host coordinate is made frame-relative by removing the bounds
            // offset: anchor (120,80) with offset (20,10) gives (100,70).
            if(TypeUtil.cast(host.getModel().getChartElement().getLayout(), ChartElementLayout.class).isAutoLayout())
            {
                label.setOffsetX(anchorPoint.getX() - bounds.getOffsetX());
                label.setOffsetY(anchorPoint.getY() - bounds.getOffsetY());
            }
            else
            {
                // In manual mode the frame origin is taken as the plot area's origin minus the top
                // and left outer spacing.
                PointWithOffset plotBounds = this.host.computePlotAreaBounds(bounds);
                float ox = plotBounds.getOffsetX() - this.getOuterSpacing(1);
                float oy = plotBounds.getOffsetY() - this.getOuterSpacing(3);
                label.setOffsetX(anchorPoint.getX() - ox);
                label.setOffsetY(anchorPoint.getY() - oy);
            }
        }
    }

    private void layoutMarks(PointWithOffset bounds)
    {
        // Marks are placed beside their axis; placeLabel may then move them to a resolved mark
        // anchor.
        if(this.leftMark != null)
        {
            this.leftMark.setOffsetY(this.leftElement.getOffsetY());
            // A left-side axis (state 1) has its mark on its outer, left side; otherwise the mark
            // goes right of the axis.
            if(this.leftElement.getState() == 1)
            {
                this.leftMark.setOffsetX(this.leftElement.getOffsetX() - this.leftMark.getWidth());
            }
            else
            {
                this.leftMark.setOffsetX(this.leftElement.getOffsetX() + this.leftElement.getWidth());
            }
            this.placeLabel(this.leftElement.getContext().getElement().getMarkAnchor(), this.leftMark, bounds);
        }
        if(this.rightMark != null)
        {
            this.rightMark.setOffsetY(this.rightElement.getOffsetY());
            if(this.rightElement.getState() == 1)
            {
                this.rightMark.setOffsetX(this.rightElement.getOffsetX() - this.rightMark.getWidth());
            }
            else
            {
                this.rightMark.setOffsetX(this.rightElement.getOffsetX() + this.rightElement.getWidth());
            }
            this.placeLabel(this.rightElement.getContext().getElement().getMarkAnchor(), this.rightMark, bounds);
        }
        if(this.topMark != null)
        {
            // Top and bottom marks line up with the right end of their axis, above it in state 3
            // and below it otherwise.
            this.topMark.setOffsetX(this.topElement.getOffsetX() + this.topElement.getWidth() - this.topMark.getWidth());
            if(this.topElement.getState() == 3)
            {
                this.topMark.setOffsetY(this.topElement.getOffsetY() - this.topMark.getHeight());
            }
            else
            {
                this.topMark.setOffsetY(this.topElement.getOffsetY() + this.topElement.getHeight());
            }
            this.placeLabel(this.topElement.getContext().getElement().getMarkAnchor(), this.topMark, bounds);
        }
        // This check also tests bottomElement, although createMarks only makes a bottom mark when
        // that element exists.
        if(this.bottomMark != null && this.bottomElement != null)
        {
            this.bottomMark.setOffsetX(this.bottomElement.getOffsetX() + this.bottomElement.getWidth() - this.bottomMark.getWidth());
            if(this.bottomElement.getState() == 3)
            {
                this.bottomMark.setOffsetY(this.bottomElement.getOffsetY() - this.bottomMark.getHeight());
            }
            else
            {
                this.bottomMark.setOffsetY(this.bottomElement.getOffsetY() + this.bottomElement.getHeight());
            }
            this.placeLabel(this.bottomElement.getContext().getElement().getMarkAnchor(), this.bottomMark, bounds);
        }
    }

    private BaseLayoutNode createElement(ShapeLayout4 axis, boolean horizontal)
    {
        // Horizontal requests return AxisLayout or VerticalAxisLayout, and vertical requests
        // return HorizontalAxis or LinearValueAxis; in both cases the axis element's isDiscrete
        // flag chooses.
        if(horizontal)
        {
            if(axis.getElement().isDiscrete())
            {
                return new AxisLayout(axis);
            }
            return new VerticalAxisLayout(axis);
        }
        if(axis.getElement().isDiscrete())
        {
            return new HorizontalAxis(axis);
        }
        return new LinearValueAxis(axis);
    }

    private BaseLayoutNode createAlternateElement(ShapeLayout4 axis, boolean horizontal)
    {
        // Same pattern keyed on scale type 1 instead of the discrete flag.
        if(horizontal)
        {
            if(axis.getElement().getScaleType() == 1)
            {
                return new PageAxisLayout(axis);
            }
            return new ColumnAxisLayout(axis);
        }
        if(axis.getElement().getScaleType() == 1)
        {
            return new ColumnAxisLayoutAlt(axis);
        }
        return new AxisLabelLayout2(axis);
    }

    private void createHandles()
    {
        // Charts whose first series has type 80 get no handles at all, so every handle field stays
        // null and the handle steps skip them.
        if(((ChartSeries)host.getModel().getAllPoints().get_Item(0)).getModel().getType() == 80)
        {
            return;
        }
        if(this.leftElement != null)
        {
            this.leftHandle = new GroupAlignment(this.leftElement);
            this.addChild(this.leftHandle);
        }
        if(this.rightElement != null)
        {
            this.rightHandle = new GroupAlignment(this.rightElement);
            this.addChild(this.rightHandle);
        }
        if(this.topElement != null)
        {
            this.topHandle = new GroupAlignment(this.topElement);
            this.addChild(this.topHandle);
        }
        if(this.bottomElement != null)
        {
            this.bottomHandle = new GroupAlignment(this.bottomElement);
            this.addChild(this.bottomHandle);
        }
        if(this.topBadge != null)
        {
            this.topBadgeHandle = new GroupAlignment(this.topBadge);
            this.addChild(this.topBadgeHandle);
        }
        if(this.bottomBadge != null)
        {
            this.bottomBadgeHandle = new GroupAlignment(this.bottomBadge);
            this.addChild(this.bottomBadgeHandle);
        }
    }

    private void buildElements(ChartLayout3 chart)
    {
        {
            // Each series is visited once; its category decides which edges exist and which of
            // axes A to D feeds each. The first series to need an edge creates it and later series
            // reuse it.
            Iterator<ChartSeries> tempVar = chart.getAllPoints().iterator();
            try
            {
                while (tempVar.hasNext())
                {
                    ChartSeries series = tempVar.next();

                    switch (ElementTypeUtils.getCategory(series.getModel().getType()))
                    {
                        case 1:
                            // Category 1 needs only a left element, of the alternate kind on axis
                            // A.
                            if(this.leftElement == null)
                            {
                                this.leftElement = this.createAlternateElement(chart.getAxisA(), true);
                                this.leftAnchor = new LineEndDecorator(leftElement);
                            }
                            break;
                        case 7:
                            if(this.topElement == null)
                            {
                                // Category 7 gives topElement a PageFitLayout only when the first
                                // series, not the current one, is of a trailing type.
                                if(ElementTypeUtils.isTrailingType(((ChartSeries)chart.getAllPoints().get_Item(0)).getModel().getType()))
                                {
                                    this.topElement = new PageFitLayout(chart.getAxisA());
                                }
                                else
                                {
                                    this.topElement = createAlternateElement(chart.getAxisA(), false);
                                }
                                this.topAnchor = new LineEndDecorator(this.topElement);
                            }
                            if(this.leftElement == null)
                            {
                                this.leftElement = this.createElement(chart.getAxisC(), true);
                                this.leftAnchor = new LineEndDecorator(this.leftElement);
                            }
                            break;
                        // Category 8 builds a top element on axis A and a right element on axis D.
                        case 8:
                            if(this.topElement == null)
                            {
                                this.topElement = new PageFitLayout(chart.getAxisA());
                                this.topElement = createAlternateElement(chart.getAxisA(), false);
                                this.topAnchor = new LineEndDecorator(this.topElement);
                            }
                            if(this.rightElement == null)
                            {
                                this.rightElement = this.createElement(chart.getAxisD(), true);
                                this.rightAnchor = new LineEndDecorator(this.rightElement);
                            }
                            break;
                        case 4:
                            // For categories 4, 5 and 2, visibility chooses the pair of edges:
                            // visible series use bottom and right, hidden series use top and left.
                            if(series.getModel().isVisible())
                            {
                                if(this.bottomElement == null)
                                {
                                    this.bottomElement = createElement(chart.getAxisD(), false);
                                    this.bottomAnchor = new LineEndDecorator(this.bottomElement);
                                }
                                if(this.rightElement == null)
                                {
                                    this.rightElement = createAlternateElement(chart.getAxisB(), true);
                                    this.rightAnchor = new LineEndDecorator(this.rightElement);
                                }
                            }
                            else
                            {
                                if(this.topElement == null)
                                {
                                    this.topElement = this.createElement(chart.getAxisC(), false);
                                    this.topAnchor = new LineEndDecorator(this.topElement);
                                }
                                if(this.leftElement == null)
                                {
                                    this.leftElement = this.createAlternateElement(chart.getAxisA(), true);
                                    this.leftAnchor = new LineEndDecorator(this.leftElement);
                                }
                            }
                            break;
                        case 5:
                            if(series.getModel().isVisible())
                            {
                                if(this.bottomElement == null)
                                {
                                    this.bottomElement = createElement(chart.getAxisB(), false);
                                    this.bottomAnchor = new LineEndDecorator(this.bottomElement);
                                }
                                if(this.rightElement == null)
                                {
                                    this.rightElement = createElement(chart.getAxisD(), true);
                                    this.rightAnchor = new LineEndDecorator(this.rightElement);
                                }
                            }
                            else
                            {
                                if(this.topElement == null)
                                {
                                    this.topElement = createElement(chart.getAxisA(), false);
                                    this.topAnchor = new LineEndDecorator(this.topElement);
                                }
                                if(this.leftElement == null)
                                {
                                    this.leftElement = this.createElement(chart.getAxisC(), true);
                                    this.leftAnchor = new LineEndDecorator(this.leftElement);
                                }
                            }
                            break;
                        // Category 3 shares one center node on axis A and splits series between
                        // the two badges by visibility; its series are added to those sections
                        // directly, whether or not they have points.
                        case 3:
                            if(this.centerElement == null)
                            {
                                this.centerElement = new RadarAxis(chart.getAxisA());
                            }
                            if(series.getModel().isVisible())
                            {
                                if(this.bottomBadge == null)
                                {
                                    this.bottomBadge = this.createElement(chart.getAxisD(), true);
                                    this.bottomBadgeAnchor = new ConnectorDecorator(this.bottomBadge);
                                }
                                this.bottomBadge.sections.addItem(series);
                            }
                            else
                            {
                                if(this.topBadge == null)
                                {
                                    this.topBadge = createElement(chart.getAxisC(), true);
                                    this.topBadgeAnchor = new ConnectorDecorator(this.topBadge);
                                }
                                this.topBadge.sections.addItem(series);
                            }
                            this.centerElement.sections.addItem(series);
                            break;
                        case 2:
                            if(series.getModel().isVisible())
                            {
                                if(this.bottomElement == null)
                                {
                                    this.bottomElement = createAlternateElement(chart.getAxisB(), false);
                                    this.bottomAnchor = new LineEndDecorator(this.bottomElement);
                                }
                                if(this.rightElement == null)
                                {
                                    this.rightElement = this.createElement(chart.getAxisD(), true);
                                    this.rightAnchor = new LineEndDecorator(this.rightElement);
                                }
                            }
                            else
                            {
                                if(this.topElement == null)
                                {
                                    this.topElement = createAlternateElement(chart.getAxisA(), false);
                                    this.topAnchor = new LineEndDecorator(this.topElement);
                                }
                                if(this.leftElement == null)
                                {
                                    this.leftElement = this.createElement(chart.getAxisC(), true);
                                    this.leftAnchor = new LineEndDecorator(this.leftElement);
                                }
                            }
                            break;
                    }

                    // Only series with points, or with at least one model item, are added to the
                    // edge sections.
                    if(series.getPoints().size() > 0 || (series.getModel().getItems() != null && series.getModel().getItems().getCount() > 0))
                    {
                        // Type 77 series go to top and right, other visible series to bottom and
                        // right, and hidden series to top and left; edges that were not built are
                        // skipped.
                        if(series.getModel().getType() == 77)
                        {
                            if(this.topElement != null)
                            {
                                this.topElement.sections.addItem(series);
                            }
                            if(this.rightElement != null)
                            {
                                this.rightElement.sections.addItem(series);
                            }
                        }
                        else if(series.getModel().isVisible())
                        {
                            if(this.bottomElement != null)
                            {
                                this.bottomElement.sections.addItem(series);
                            }
                            if(this.rightElement != null)
                            {
                                this.rightElement.sections.addItem(series);
                            }
                        }
                        else
                        {
                            if(this.topElement != null)
                            {
                                this.topElement.sections.addItem(series);
                            }
                            if(this.leftElement != null)
                            {
                                this.leftElement.sections.addItem(series);
                            }
                        }
                    }
                }
            }
            finally
            {
                // The iterator is disposed in finally when it implements Disposable, even if
                // building fails part way.
                if (TypeUtil.isAssignable(tempVar, Disposable.class))
                {
                    ((Disposable)tempVar).dispose();
                }
            }
        }
        // Children are added in the order top, left, bottom, right, center, badges, each element
        // followed by its decorator.
        if(this.topElement != null)
        {
            this.addChild(this.topElement);
            this.addChild(this.topAnchor);
            // Edges are paired as each other's parent, top with left and bottom with right; the
            // layout methods read the parent's crossing offset and size, and a parent is null when
            // its partner edge is missing.
            this.topElement.setParent(this.leftElement);
        }
        if(this.leftElement != null)
        {
            this.addChild(this.leftElement);
            this.addChild(this.leftAnchor);
            this.leftElement.setParent(this.topElement);
        }
        if(this.bottomElement != null)
        {
            this.addChild(this.bottomElement);
            this.addChild(this.bottomAnchor);
            this.bottomElement.setParent(this.rightElement);
        }
        if(this.rightElement != null)
        {
            this.addChild(this.rightElement);
            this.addChild(this.rightAnchor);
            this.rightElement.setParent(this.bottomElement);
            // When the right edge holds type 77 series it is re-parented to the top element,
            // matching the top-and-right grouping of type 77 above.
            if(this.rightElement.sections.size() > 0 && this.rightElement.sections.get_Item(0).getModel().getType() == 77)
            {
                this.rightElement.setParent(this.topElement);
            }
        }
        if(this.centerElement != null)
        {
            this.addChild(this.centerElement);
        }
        if(this.topBadge != null)
        {
            this.addChild(this.topBadge);
            this.addChild(this.topBadgeAnchor);
            this.topBadge.setParent(this.centerElement);
        }
        if(this.bottomBadge != null)
        {
            this.addChild(this.bottomBadge);
            this.addChild(this.bottomBadgeAnchor);
            this.bottomBadge.setParent(this.centerElement);
        }
    }

    private void createMarks()
    {
        // A mark needs a visible element whose mark anchor is enabled; expandBounds gives no extra
        // gap to sides that have a mark.
        if(this.topElement != null && this.topElement.isVisible() && this.topElement.getContext().getElement().getMarkAnchor().isEnabled())
        {
            this.topMark = new RotatedLabelLayout(this.topElement.getContext());
        }
        if(this.leftElement != null && this.leftElement.isVisible() && this.leftElement.getContext().getElement().getMarkAnchor().isEnabled())
        {
            this.leftMark = new RotatedLabelLayout(this.leftElement.getContext());
        }
        if(this.bottomElement != null && this.bottomElement.isVisible() && this.bottomElement.getContext().getElement().getMarkAnchor().isEnabled())
        {
            this.bottomMark = new RotatedLabelLayout(this.bottomElement.getContext());
        }
        if(this.rightElement != null && this.rightElement.isVisible() && this.rightElement.getContext().getElement().getMarkAnchor().isEnabled())
        {
            this.rightMark = new RotatedLabelLayout(this.rightElement.getContext());
        }
        // Marks are added as children only after all four are decided, in the order top, left,
        // bottom, right.
        if(this.topMark != null)
        {
            this.addChild(this.topMark);
        }
        if(this.leftMark != null)
        {
            this.addChild(this.leftMark);
        }
        if(this.bottomMark != null)
        {
            this.addChild(this.bottomMark);
        }
        if(this.rightMark != null)
        {
            this.addChild(this.rightMark);
        }
    }

    private void createLabels()
    {
        // A label is made for each edge whose axis element reports hasLabel; expandBounds gives no
        // extra gap to such edges.
        if(this.topElement != null && this.topElement.getContext().getElement().hasLabel())
        {
            this.topLabel = new ShapeRotationLayout(this.topElement.getContext());
        }
        if(this.leftElement != null && this.leftElement.getContext().getElement().hasLabel())
        {
            this.leftLabel = new ShapeRotationLayout(this.leftElement.getContext());
        }
        if(this.bottomElement != null && this.bottomElement.getContext().getElement().hasLabel())
        {
            this.bottomLabel = new ShapeRotationLayout(this.bottomElement.getContext());
        }
        if(this.rightElement != null && this.rightElement.getContext().getElement().hasLabel())
        {
            this.rightLabel = new ShapeRotationLayout(this.rightElement.getContext());
        }
        // Labels are added in the same top, left, bottom, right order as the marks.
        if(this.topLabel != null)
        {
            this.addChild(this.topLabel);
        }
        if(this.leftLabel != null)
        {
            this.addChild(this.leftLabel);
        }
        if(this.bottomLabel != null)
        {
            this.addChild(this.bottomLabel);
        }
        if(this.rightLabel != null)
        {
            this.addChild(this.rightLabel);
        }
    }

    private float getMinSpacing(int index)
    {
        float s1 = 0;
        float s2 = 0;
        // Each side's minimum comes from the perpendicular axes: top (3) from the left and right
        // end margins, 2 from the top and bottom end margins, 1 from their start margins, and 0
        // from the left and right start margins.
        switch (index)
        {
            case 3:
                s1 = this.leftElement != null ? this.leftElement.endMargin : 0;
                s2 = this.rightElement != null ? this.rightElement.endMargin : 0;
                break;
            case 2:
                s1 = this.topElement != null ? this.topElement.endMargin : 0;
                s2 = this.bottomElement != null ? this.bottomElement.endMargin : 0;
                break;
            case 1:
                s1 = this.topElement != null ? this.topElement.startMargin : 0;
                s2 = this.bottomElement != null ? this.bottomElement.startMargin : 0;
                break;
            case 0:
                // With a header the bottom minimum drops to 0, because the header's own height is
                // handled separately.
                s1 = this.leftElement != null && this.header == null ? this.leftElement.startMargin : 0;
                s2 = this.rightElement != null && this.header == null ? this.rightElement.startMargin : 0;
                break;
        }
        // The larger margin wins: end margins 4 and 7 give 7.
        return MathUtils.max(s1, s2);
    }

    final float getLabelSpacing(int position)
    {
        // Left and right labels add their width and top and bottom labels their height, each plus
        // smallGap, when their position matches.
        float spacing = 0;
        if(this.leftLabel != null && this.leftLabel.getPositionIndex() == position)
        {
            spacing += this.leftLabel.getWidth() + this.smallGap;
        }
        if(this.rightLabel != null && this.rightLabel.getPositionIndex() == position)
        {
            spacing += this.rightLabel.getWidth() + this.smallGap;
        }
        // When both left and right labels share the position, the gap between them is widened to
        // largeGap.
        if(this.rightLabel != null && this.leftLabel != null && this.leftLabel.getPositionIndex() == position && this.rightLabel.getPositionIndex() == this.leftLabel.getPositionIndex())
        {
            spacing += this.largeGap - this.smallGap;
        }
        if(this.topLabel != null && this.topLabel.getPositionIndex() == position)
        {
            spacing += this.topLabel.getHeight() + this.smallGap;
        }
        if(this.bottomLabel != null && this.bottomLabel.getPositionIndex() == position)
        {
            spacing += this.bottomLabel.getHeight() + this.smallGap;
        }
        // The same widening applies when top and bottom labels share a position.
        if(this.topLabel != null && this.bottomLabel != null && this.topLabel.getPositionIndex() == position && this.topLabel.getPositionIndex() == this.bottomLabel.getPositionIndex())
        {
            spacing += this.largeGap - this.smallGap;
        }
        return spacing;
    }

    private float getMarkSpacing(int position)
    {
        // Mark sizes are summed with no gap: widths for left and right marks, heights for top and
        // bottom marks.
        float spacing = 0;
        if(this.leftMark != null && this.leftMark.getLegendPosition() == position)
        {
            spacing += this.leftMark.getWidth();
        }
        if(this.rightMark != null && this.rightMark.getLegendPosition() == position)
        {
            spacing += this.rightMark.getWidth();
        }
        if(this.topMark != null && this.topMark.getLegendPosition() == position)
        {
            spacing += this.topMark.getHeight();
        }
        if(this.bottomMark != null && this.bottomMark.getLegendPosition() == position)
        {
            spacing += this.bottomMark.getHeight();
        }
        return spacing;
    }

    final float getElementSize(int position)
    {
        // An edge counts when its state equals the position: left and right edges both in state 1
        // with widths 30 and 25 give 55.
        float size = 0;
        if(this.leftElement != null && this.leftElement.getState() == position)
        {
            size += this.leftElement.getBounds().getWidth();
        }
        if(this.rightElement != null && this.rightElement.getState() == position)
        {
            size += this.rightElement.getBounds().getWidth();
        }
        if(this.topElement != null && this.topElement.getState() == position)
        {
            size += this.topElement.getBounds().getHeight();
        }
        if(this.bottomElement != null && this.bottomElement.getState() == position)
        {
            size += this.bottomElement.getBounds().getHeight();
        }
        return size;
    }

    final float getOuterSpacing(int position)
    {
        // The side needs at least its minimum, otherwise label, element and mark sizes together:
        // minimum 5, label 22, element 40 and no mark give 62.
        float spacing = MathUtils.max(this.getMinSpacing(position), this.getLabelSpacing(position) + this.getElementSize(position) + this.getMarkSpacing(position));
        // The left side is also at least the header's first width, so a first width of 70 raises
        // 62 to 70.
        if(position == 1 && this.header != null)
        {
            spacing = MathUtils.max(spacing, this.header.getFirstWidth());
        }
        return spacing;
    }

    final float getInnerSpacing(int position)
    {
        // Like getOuterSpacing but without labels and marks, for the manual path where those are
        // placed apart.
        float spacing = MathUtils.max(this.getMinSpacing(position), this.getElementSize(position));
        if(position == 1 && this.header != null)
        {
            spacing = MathUtils.max(spacing, this.header.getFirstWidth());
        }
        return spacing;
    }

    private void placeInnerElements(PointWithOffset bounds)
    {
        // The area starts as the bounds minus the label bands on all four sides.
        float width = bounds.getWidth() - this.getLabelSpacing(1) - this.getLabelSpacing(2);
        float height = bounds.getHeight() - this.getLabelSpacing(3) - this.getLabelSpacing(0);
        // AxisTickCalculator elements are sized first and each takes its size out of the remaining
        // width or height, so later elements get what is left.
        if(TypeUtil.isInstance(leftElement, AxisTickCalculator.class))
        {
            width = this.placeHorizontal(leftElement, leftAnchor, width, height);
        }
        if(TypeUtil.isInstance(rightElement, AxisTickCalculator.class))
        {
            width = this.placeHorizontal(this.rightElement, rightAnchor, width, height);
        }
        if(TypeUtil.isInstance(topElement, AxisTickCalculator.class))
        {
            height = this.placeVertical(this.topElement, this.topAnchor, width, height);
        }
        if(TypeUtil.isInstance(bottomElement, AxisTickCalculator.class))
        {
            height = this.placeVertical(bottomElement, bottomAnchor, width, height);
        }
        // The other elements then take from the remainder: 400 wide with a 40-wide tick axis on
        // the left leaves 360 for the next.
        if(this.leftElement != null && !TypeUtil.isInstance(this.leftElement, AxisTickCalculator.class))
        {
            width = this.placeHorizontal(leftElement, leftAnchor, width, height);
        }
        if(this.rightElement != null && !TypeUtil.isInstance(this.rightElement, AxisTickCalculator.class))
        {
            width = this.placeHorizontal(this.rightElement, rightAnchor, width, height);
        }
        if(this.topElement != null && !TypeUtil.isInstance(topElement, AxisTickCalculator.class))
        {
            // The top element gets half the remaining height: 300 gives 150, and a 30-high axis
            // leaves 120.
            height = this.placeVertical(this.topElement, this.topAnchor, width, height / 2);
        }
        if(this.bottomElement != null && !TypeUtil.isInstance(bottomElement, AxisTickCalculator.class))
        {
            // The bottom element also gets half of what is left, and its remainder is not kept.
            this.placeVertical(this.bottomElement, this.bottomAnchor, width, height / 2);
        }
        // The center and badges are sized last, against the original bounds rather than the
        // remainder.
        this.runUpdate(bounds);
    }
}
