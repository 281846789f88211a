/*
 * Turns an inline container into a line-level layout box. initialize copies style, spacing and
 * length values from the source InlineContainer. createItems measures the content through a nested
 * ContentBreaker and surrounds the result with marker and spacing items. layoutItems later places
 * the flowed elements, and createLayoutItem builds the ContentBox and RenderNode pair that painted
 * content goes into. The breaker pulls child boxes from the owning LineBox and writes min/max
 * content and wrap flags back into it, so createItems depends on initialize having already filled
 * height, margins, offsets and lengthConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasContext2D;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasImage;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.ContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Position;
import com.belvovio.viewer.internal.c.a.pd.internal.lengths.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderSet;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.BoxStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Borders;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InlineContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout16.LineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BreakerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.GlyphIndexInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PathNodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SubBreakerLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SubBreakerPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

import java.util.Iterator;

public class LineBox extends AbstractLayout implements LineOwner
{
    /**
     * Item generator for the owning LineBox: it drains the owner's child boxes into flow items and
     * records the content bounds on the owner before the outer layout consumes the items.
     */
    private static class ContentBreaker extends SubBreakerLayout
    {
        private LengthValue layoutData;
        private LineBox owner;
        private LayoutContext parentState;

        /**
         * The layout data is kept here as well as passed to the superclass, because createItems
         * uses its maximum as the width for every child state; parentState is the state given to
         * the owner's createItems and receives child extents.
         */
        public ContentBreaker(LineBox owner, LengthValue layoutData, LayoutContext parentState)
        {
            super(owner, layoutData);
            this.layoutData = layoutData;
            this.owner = owner;
            this.parentState = parentState;
        }

        @Override
        public boolean isBreakable()
        {
            // A halted breaker never breaks, and a target with zero or one child has nothing to
            // split between.
            return !isHalted() && target.getChildren().size() > 1;
        }

        @Override
        public int getStartPosition()
        {
            // Breaking always starts from the first item; no offset is carried between passes.
            return 0;
        }

        @Override
        protected LayoutContext createState(LayoutContext parentState)
        {
            LayoutContext result = super.createState(parentState);
            // Each child state built in createItems gets the same value, so the breaker's own
            // state and its children agree.
            result.setFontSize(((InlineContainer) owner.source).getLengthRange());
            return result;
        }

        @Override
        protected GenericList<FlowItem> createItems(LayoutContext state, int offset)
        {
            GenericList<FlowItem> results = new GenericList<FlowItem>();
            Box child;
            // Each child gets a fresh context derived from the breaker state that shares its line
            // state and takes the layout data's maximum as its width.
            while ((child = owner.nextBox()) != null)
            {
                LayoutContext childState = new LayoutContext(0, state);
                childState.setLineState(state.getLineState());
                childState.setWidth(layoutData.getMaximum());
                childState.setFontSize(((InlineContainer) owner.source).getLengthRange());
                // Flag 512 is added to the child state only when the owner is a LineBoxMarker.
                if (TypeHelper.isInstance(owner, LineBoxMarker.class))
                    childState.addFlag(512);
                GenericList<FlowItem> items = null;
                // A skipped child produces no items but still reaches the extent update below.
                if (!child.isSkipped())
                    items = child.createItems(childState, offset);
                // Nested groups are flattened and elements not owned by this box are rewrapped
                // before they join the results.
                if (items != null)
                    owner.layoutAll(items, results);
                // The parent extent is overwritten on every pass, so after the loop it holds the
                // extent of the last child, skipped or not.
                parentState.setExtent(childState.getExtent());
            }
            // The first and last boxes in the list give the wrap flags and the content bounds; the
            // setters then add margins and offsets, so an empty list can still leave nonzero
            // min/max content.
            GenericList boxes = owner.getBoxList();
            if (boxes.size() != 0)
            {
                owner.hasLeadingWrap = ((Box) boxes.get_Item(0)).getStartPos();
                owner.hasWrapAncestor = ((Box) boxes.get_Item(boxes.size() - 1)).getEndPos();
                owner.setMinContent(((Box) boxes.get_Item(0)).getStart());
                owner.setMaxContent(((Box) boxes.get_Item(boxes.size() - 1)).getEnd());
            }
            else
            {
                owner.setMinContent(0);
                owner.setMaxContent(0);
            }
            // The filter runs on the flattened list only after all children are collected.
            BreakerFilter.apply(results);
            owner.setItemsCreated(true);
            return results;
        }

        @Override
        protected <T> void layoutItems(ElementIterator<T> iterator, LayoutContext state)
        {
            // Layout of the produced items is handed to the breaker's owner layout rather than
            // done here.
            getOwner().layoutItems(iterator, state);
        }

        @Override
        protected int getHeight()
        {
            return ((InlineContainer) owner.source).getHeight();
        }
    }

    /**
     * Spacing source read from the container; several methods check it for null, but createItems
     * and createLayoutItem use it directly and rely on initialize having set it.
     */
    protected FontFactory margins;
    protected int pageNumber;
    /**
     * Resolved size value read in initialize; a type 9 value makes createItems treat the box as
     * auto-sized and makes getHeight fall back to contentWidth.
     */
    protected Border height;
    protected LengthConverter lengthConverter;
    protected int displayMode;
    private Border lineSpacing;
    private int fontSize;
    private Border wordSpacing;
    private int alignment;
    private GenericList<LayoutElement> children;
    private BoxStyle boxStyle;
    /**
     * Offsets added on each side by the spacing methods; createItems, createLayoutItem and
     * getLeadingSpace dereference it without a null check.
     */
    private BorderSet offsets;
    private Border minWidth;
    /**
     * Set by createItems when the size value is auto; it switches contentWidth to the measured
     * content width.
     */
    private boolean widthAuto;
    /**
     * When true, getLineWidth reports the state's extent instead of layoutX; createItems sets it
     * for percentage widths and clears it otherwise.
     */
    private boolean isFloat;
    private int layoutX;
    private int contentWidth;
    /**
     * Captured from the layout state at the start of createItems and later passed on to the render
     * node.
     */
    private int availableWidth;
    private boolean dirty;
    private ContentBox drawState;
    private ContentNode renderState;
    private ContentSequence paintContext;
    private int paddingLeft;
    private int paddingRight;
    private int scrollOffset;
    private Box lastItem;
    private int indent;
    private int lineIndex;

    /**
     * fontSize starts at 12 and keeps that value only until initialize overwrites it from the
     * source.
     */
    public LineBox(InlineContainer source)
    {
        super(source);
        margins = null;
        fontSize = 12;
        children = new GenericList<LayoutElement>();
        offsets = null;
        dirty = false;
        lastItem = null;
    }

    protected boolean isFloated()
    {
        return isFloat;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean value)
    {
        dirty = value;
    }

    protected boolean isWidthAuto()
    {
        return widthAuto;
    }

    protected boolean isFloating()
    {
        return isFloat;
    }

    protected ContentBox getDrawState()
    {
        return drawState;
    }

    protected void setDrawState(ContentBox val)
    {
        drawState = val;
    }

    protected ContentNode getRenderState()
    {
        return renderState;
    }

    protected void setRenderState(ContentNode value)
    {
        renderState = value;
    }

    protected ContentSequence getPaintContext()
    {
        return paintContext;
    }

    protected void setPaintContext(ContentSequence value)
    {
        paintContext = value;
    }

    protected int getPaddingLeft()
    {
        return paddingLeft;
    }

    protected void setPaddingLeft(int value)
    {
        paddingLeft = value;
    }

    protected int getPaddingRight()
    {
        return paddingRight;
    }

    protected void setPaddingRight(int value)
    {
        paddingRight = value;
    }

    protected int getScrollOffset()
    {
        return scrollOffset;
    }

    protected void setScrollOffset(int value)
    {
        scrollOffset = value;
    }

    protected Border getLineSpacing()
    {
        return lineSpacing;
    }

    protected Border getWordSpacing()
    {
        return wordSpacing;
    }

    protected int getFontSize()
    {
        return fontSize;
    }

    @Override
    public boolean isLayoutContainer()
    {
        return true;
    }

    protected int getAlignment()
    {
        return alignment;
    }

    public int getIndent()
    {
        return indent;
    }

    public void setIndent(int value)
    {
        indent = value;
    }

    public int getLineIndex()
    {
        return lineIndex;
    }

    public void setLineIndex(int value)
    {
        lineIndex = value;
    }

    /**
     * Must run before createItems: it fills every style and length field that item creation and
     * layout read.
     */
    @Override
    public void initialize()
    {
        InlineContainer currentSource = (InlineContainer) source;
        boxStyle = currentSource.getBorderInfo();
        margins = currentSource.getMarginInfo();
        lineSpacing = currentSource.getFlowContent();
        fontSize = currentSource.getColumnCount();
        wordSpacing = currentSource.getKeepTogether();
        alignment = currentSource.getInlineAlign();
        offsets = currentSource.getColorInfo();
        displayMode = currentSource.getDisplayMode();
        setScrollOffset(currentSource.getContentWidth());
        if (0 != 0)
        {
            height = currentSource.getParentContext().getWidth(this).getComputed();
            minWidth = currentSource.getParentContext().getValue(3072).getComputed();
            lengthConverter = currentSource.getLayoutSource();
        }
        else
        {
            // The resolved value for key 3584 becomes the size; a smaller maximum that is not type
            // 9 replaces it, e.g. 200 with a maximum of 120 gives 120.
            height = currentSource.getLayoutSource().getValue(3584).getComputed();
            minWidth = currentSource.getLayoutSource().getValue(3072).getComputed();
            Border maxHeight = currentSource.getLayoutSource().getMaxWidth(this).getComputed();
            if (maxHeight.getType() != 9 && maxHeight.resolve(this) < height.resolve(this))
            {
                height = maxHeight;
            }

            // From here on, width, min and max queries in createItems go through the parent
            // context.
            lengthConverter = currentSource.getParentContext();
        }

        // Canvas elements get default sizes only when both the value is auto and the matching
        // attribute is absent.
        HTMLCanvasElement targetCanvas = TypeHelper.asType(getDocument().getElement(), HTMLCanvasElement.class);
        if (targetCanvas != null)
        {
            // A canvas without explicit size falls back to 300x150 px
            if (height.getType() == 9 && targetCanvas.getAttribute("height") == null)
            {
                height = createLength(150.0f);
            }

            if ((lengthConverter.getWidth(this).getType() == 9)
                    && targetCanvas.getAttribute("width") == null)
            {
                // The default width is written into the converter itself, so later width queries
                // in createItems see it.
                lengthConverter.setValue(3584, createLength(300.0f), true);
            }

        }

        pageNumber = currentSource.getPageInfo().getNumber();
    }

    private LengthFactory createLength(float length)
    {
        // Pixel lengths are scaled by 72 divided by the renderer DPI; at 96 DPI the factor is
        // 0.75.
        return LengthFactory.create(length, "px", 72f / getDocument().getRenderer().getDpi());
    }

    @Override
    protected void addSpacingItems(GenericList<FlowItem> results)
    {
        // The leading item's width is the two left spacings plus the left offset, e.g. 4 + 6 + 2 =
        // 12; it is bound to the BoxInfo last stored in context by createBox.
        int size = 0;

        if (margins != null)
            size = margins.getLeftSpacing(false) + margins.getLeftSpacing(false, this);

        if (offsets != null)
        {
            size += offsets.left.resolve(this);
        }

        results.addItem(new ChainedItem(size, context, new ContainerElement(this, null), true));
    }

    @Override
    protected void addBorderItems(GenericList<FlowItem> results)
    {
        // Mirror of addSpacingItems for the right side; createItems adds this item before the
        // content and the left-side item after it.
        int size = 0;

        if (margins != null)
            size = margins.getRightSpacing(false) + margins.getRightSpacing(false, this);

        if (offsets != null)
        {
            size += offsets.right.resolve(this);
        }

        results.addItem(new ChainedItem(size, context, new ContainerElement(this, null), true));
    }

    protected BorderSet getOffsets()
    {
        return offsets;
    }

    @Override
    public void setMinContent(int value)
    {
        // The raw value is increased by the positive top spacings and by the top offset whatever
        // its sign; e.g. 10 with spacings 4 and 0 and an offset of 2 gives 16.
        minContent = value;
        if (margins != null)
        {
            if (margins.getTopSpacing(false) > 0)
            {
                minContent += margins.getTopSpacing(false);
            }

            if (margins.getTopSpacing(false, this) > 0)
            {
                minContent += margins.getTopSpacing(false, this);
            }
        }

        if (offsets != null)
        {
            minContent += offsets.top.resolve(this);
        }
    }

    @Override
    public void setMaxContent(int value)
    {
        // Same rule as setMinContent for the bottom side: negative spacings are skipped, the
        // bottom offset is always added when offsets exist.
        maxContent = value;
        if (margins != null)
        {
            if (margins.getBottomSpacing(false) > 0)
            {
                maxContent += margins.getBottomSpacing(false);
            }

            if (margins.getBottomSpacing(false, this) > 0)
            {
                maxContent += margins.getBottomSpacing(false, this);
            }
        }

        if (offsets != null)
        {
            maxContent += offsets.bottom.resolve(this);
        }
    }

    @Override
    public GenericList<FlowItem> createItems(LayoutContext state, int offset)
    {
        // The nesting counter on the owning line layout is entered here and exited just before
        // returning.
        LineLayout mainLayout = LayoutBox.findOwner(this).getLineLayout();
        mainLayout.enterNesting();
        InlineContainer currentSource = (InlineContainer) source;
        boolean useFullWidth = false;
        widthAuto = false;
        // The shared line state is reset so measurement starts from a clean line.
        state.getLineState().reset();
        availableWidth = state.getAvailableWidth();
        int totalWidth;
        // An auto (type 9) value, or a value-less one at depth zero or less, sets totalWidth to 0
        // and marks the width as auto.
        if (height.getType() == 9
                || (!height.hasValue() && getDepth() <= 0))
        {
            totalWidth = 0;
            widthAuto = true;
        }
        else
        {
            // Leading spacing is added here and removed again below, so contentWidth equals the
            // resolved value, e.g. 100 + 8 = 108, then 108 - 8 = 100.
            totalWidth = height.resolve(this) + margins.getLeadingSpacing(false, this);
        }

        if (lengthConverter.getMaxWidth(this).isPercent()
                || lengthConverter.getWidth(this).isPercent()
                || lengthConverter.getMinWidth(this).isPercent())
        {
            // A percentage width takes the full available width and sets isFloat so the line width
            // follows the state extent; otherwise the computed width is used directly.
            if (lengthConverter.getWidth(this).isPercent())
            {
                setLayoutX(availableWidth);
                isFloat = true;
            }
            else
            {
                setLayoutX(lengthConverter.getWidth(this).getComputed().resolve(this));
            }
        }

        if (!widthAuto)
            contentWidth = totalWidth - margins.getLeadingSpacing(false, this);
        else
            contentWidth = totalWidth;

        GenericList<FlowItem> elements = new GenericList<FlowItem>();
        PathNode infoItems = new PathNodeList();
        // A leading marker is added only when the state has not started; the trailing marker is
        // always added.
        if (!state.isStarted())
        {
            infoItems.addItem(new LineMarker(0, 0, 0, new ContainerElement(this, null), false));
        }

        addBorderItems(infoItems);
        LengthValue layoutWidth;
        int minWidth;
        // In display mode 220 the width range loses the trailing spacing and its minimum is
        // clamped at zero; e.g. a width of 50 with trailing 10 gives 0 to 40.
        if (displayMode == 220)
        {
            if (lengthConverter.getMaxWidth(this).getType() != 9)
                layoutWidth = lengthConverter.getWidthRange(this).minus(margins.getTrailingSpacing(false, this));
            else if (lengthConverter.getWidth(this).getType() != 9)
                layoutWidth = LengthValue.fromRange(0, 0,
                        lengthConverter.getWidth(this).getComputed().resolve(this)).minus(margins.getTrailingSpacing(false, this));
            else
                layoutWidth = LengthValue.fromRange(0, 0, availableWidth);
            if (layoutWidth.getMinimum() < 0)
                layoutWidth = layoutWidth.withMinimum(0);
        }
        else
        {
            if (lengthConverter.getMaxWidth(this).getType() != 9)
                layoutWidth = lengthConverter.getWidthRange(this);
            else if (lengthConverter.getWidth(this).getType()
                    != 9)
            {
                layoutWidth = LengthValue.fromRange(0, 0, lengthConverter.getWidth(this).getComputed().resolve(this));
            }
            else
            {
                // With no width or max, the range runs up to the available width minus both side
                // spacings, clamped at zero; e.g. 300 - 10 - 10 = 280.
                minWidth = availableWidth - margins.getRightSpacing(false, this) - margins.getLeftSpacing(false, this);
                if (minWidth < 0)
                    minWidth = 0;
                layoutWidth = LengthValue.fromRange(0, 0, minWidth);
            }
        }

        // The breaker gets the parent state so child extents flow back into it while items are
        // created.
        ContentBreaker bf = new ContentBreaker(this, layoutWidth, state);
        bf.prepare(height.resolve(this), widthAuto, state);
        // A halted breaker adds no content item, so the result holds only markers and spacing
        // items.
        if (!bf.isHalted())
        {
            setPaddingRight(useFullWidth ? MathHelper.min(state.getExtent().getValue(),
                    state.getAvailableWidth()) : bf.getContentExtent());

            if (widthAuto)
            {
                // Auto width takes the largest of the breaker's content extent, both line layout
                // measurements and the extra width, floored at the resolved minimum; e.g. 80, 60,
                // 90 and 70 give 90, and a minimum of 120 raises it to 120.
                minWidth = MathHelper.max(MathHelper.max(MathHelper.max(bf.getContentExtent(), mainLayout.measure(this)), getLineLayout()
                        .measure(this)), getLineLayout().getExtraWidth());
                if (minWidth < this.minWidth.resolve(this))
                    minWidth = this.minWidth.resolve(this);
                if (useFullWidth)
                    setLayoutX(minWidth);
                else
                    contentWidth = minWidth;
            }

            // For percentage widths layoutX is the state extent capped by the available width less
            // side spacings, or by the width range maximum when a max width exists.
            if (lengthConverter.getWidth(this).isPercent())
            {
                if (lengthConverter.getMaxWidth(this).getType() == 9)
                    setLayoutX(MathHelper.min(state.getExtent().getValue(), state.getAvailableWidth() - margins.getRightSpacing(false, this) - margins.getLeftSpacing(false, this)));
                else
                    setLayoutX(MathHelper.min(state.getExtent().getValue(), lengthConverter.getWidthRange(this).getMaximum()));
            }
            else
            {
                // In display mode 220 the trailing spacing is taken off the computed width,
                // floored at zero.
                if (displayMode == 220)
                {
                    minWidth = lengthConverter.getWidth(this).getComputed().resolve(this) - margins.getTrailingSpacing(false, this);
                    if (minWidth < 0)
                        minWidth = 0;
                    setLayoutX(minWidth);
                }
                else
                {
                    setLayoutX(lengthConverter.getWidth(this).getComputed().resolve(this));
                }

                // The state extent is set to the full outer width, layoutX plus trailing spacing
                // plus both horizontal offsets, and isFloat is cleared so getLineWidth returns
                // layoutX.
                state.setExtent(LengthValue.fromValue(getLayoutX() + margins.getTrailingSpacing(false, this) + offsets.left.resolve(this) + offsets.right.resolve(this)));
                isFloat = false;
            }

            SubBreakerPosition breaker = new SubBreakerPosition(this, bf);
            // A zero line width falls back to the line layout's default width for this box.
            minWidth = getLineWidth(state);
            if (minWidth == 0)
                minWidth = getLineLayout().getDefaultWidth(this);

            // createBox also stores the BoxInfo in context, which the left spacing item added next
            // reuses.
            BoxInfo boxInfo = createBox(state);
            boxInfo.setContentSize(contentWidth);
            infoItems.addItem(new ChainedItem(minWidth, boxInfo,
                    wrapElement(breaker), false));
        }

        addSpacingItems(infoItems);
        infoItems.addItem(new LineMarker(0, 0, 0, new ContainerElement(this, null), false));
        // All items go into one PathNodeList, so the returned list always has exactly one entry.
        elements.addItem(infoItems);
        setItemsCreated(true);
        mainLayout.exitNesting();
        return elements;
    }

    protected int getLineWidth(LayoutContext state)
    {
        // Floated boxes report the state's current extent; others report the fixed layoutX.
        if (isFloat)
        {
            return state.getExtent().getValue();
        }
        else
        {
            return layoutX;
        }
    }

    @Override
    public void addContent(ContentItem item)
    {
        // The item must be a ContentSequence, and the paint context must already exist, which
        // createLayoutItem ensures before its own addContent call.
        getPaintContext().addContent((ContentSequence) item);
    }

    public void adjustScroll(int scroll)
    {
        // The scroll offset only grows; e.g. a current 40 with scroll 25 stays 40. Without a draw
        // state nothing happens.
        if (getDrawState() != null)
        {
            getDrawState().setScrollOffset(MathHelper.max(getDrawState().getScrollOffset(), scroll));
        }
    }

    @Override
    public <T> void layoutItems(ElementIterator<T> iterator, LayoutContext state)
    {
        // The owner's line height is raised by one for the whole call and lowered again in the
        // finally block, even if layout throws.
        LineLayout mainLayout = LayoutBox.findOwner(this).getLineLayout();
        mainLayout.setLineHeight(mainLayout.getLineHeight() + 1);
        try
        {
            GenericList<LayoutElement> items = new GenericList<LayoutElement>();
            Box firstBox = null;
            LayoutElement lastItem = null;
            SubBreakerPosition bp = null;

            while (iterator.hasNext())
            {
                LayoutElement element = iterator.next();
                LayoutElement nestedElement = element;
                // Container wrappers are unwrapped so the inner element is what gets laid out.
                if (TypeHelper.isInstance(element, ContainerElement.class))
                    nestedElement = nestedElement.getInner();

                // A SubBreakerPosition is held aside rather than laid out; a second one in the
                // same stream is rejected with an exception.
                if (TypeHelper.isInstance(element, SubBreakerPosition.class))
                {
                    if (bp != null)
                    {
                        throw new ArgumentException2("Only one SubBreakerPosition allowed");
                    }

                    bp = (SubBreakerPosition) element;
                    continue;
                }

                // Null inner elements and filter skip markers are dropped.
                if (nestedElement == null
                        || TypeHelper.isInstance(nestedElement, BreakerFilter.SkipElement.class))
                {
                    continue;
                }

                items.addItem(nestedElement);
                // firstBox is overwritten each time, so it ends up holding the box of the last
                // kept element, which the flag 128 checks compare against.
                firstBox = nestedElement.getBox();
                lastItem = nestedElement;
            }

            clearLines();
            // markLayout is called before and after the layout pass with the same third argument,
            // computed from the last kept element.
            markLayout(true, true, (lastItem == null) || isAncestor(lastItem));
            Box child = null;
            state.setWidth(layoutX);
            // Without a breaker position the boxes are laid out one by one; with one, the breaker
            // is switched to measuring and no boxes are placed.
            if (bp == null)
            {
                ElementIterator<LayoutElement> itemIterator = new ElementIterator<LayoutElement>(
                        new ListEnumerator<LayoutElement>(items));
                Box current;
                while ((current = itemIterator.nextBox()) != null)
                {
                    // Flag 128 is set only for the matching box on a first-box state; after each
                    // box the position advances to layoutX and flag 256 is set.
                    state.setFlag(128, state.isFirstBox() && current == firstBox);
                    current.layout(itemIterator, state);
                    state.setPosition(state.getLayoutX());
                    state.setFlag(256, true);
                    child = current;
                }

                // The draw state is attached to the container only after the first pass has laid
                // out the boxes.
                if (getDrawState() != null)
                {
                    getDrawState().setContentNode(getRenderState());
                    getContainer().addContent(getDrawState());
                }

                // Children are copied and the list is cleared before laying them out, so children
                // added during this pass stay in the list and are not laid out in this call.
                if (children.size() > 0)
                {
                    GenericList<LayoutElement> temp = new GenericList<LayoutElement>();
                    Iterator<LayoutElement> iterator2 = children.iterator();
                    try
                    {
                        while (iterator2.hasNext())
                            temp.addItem(iterator2.next());
                    }
                    finally
                    {
                        if (TypeHelper.isInstance(iterator2, Disposable.class))
                            ((Disposable) iterator2).dispose();
                    }

                    children.clear();
                    ElementIterator<LayoutElement> iterator3 = new ElementIterator<LayoutElement>(
                            new ListEnumerator<LayoutElement>(temp));
                    Box pending;
                    while ((pending = iterator3.nextBox()) != null)
                    {
                        // Each pending child is reassigned to this box before layout.
                        pending.setOwner(this);
                        state.setFlag(128, state.isFirstBox() && pending == firstBox);
                        pending.layout(iterator3, state);
                    }
                }
            }
            else
            {
                ((SubBreakerLayout) bp.getBreaker()).setMeasure();
            }

            markLayout(false, true, (lastItem == null) || isAncestor(lastItem));
            // This check uses the lastItem field, not the local element of the same name.
            state.setFlag(128, state.isFirstBox() && child == this.lastItem);
        }
        finally
        {
            mainLayout.setLineHeight(mainLayout.getLineHeight() - 1);
        }
    }

    @Override
    public int getLayoutX()
    {
        return layoutX;
    }

    protected void setLayoutX(int val)
    {
        layoutX = val;
    }

    protected FontFactory getMargins()
    {
        return margins;
    }

    @Override
    public int getHeight()
    {
        // An auto (type 9) value falls back to contentWidth; any other value is resolved against
        // this box.
        return height.getType() == 9 ? contentWidth :
                height.resolve(this);
    }

    @Override
    public ContentItem createLayoutItem(ContentItem item)
    {
        // The draw and render state are built only once; later calls return the existing render
        // node unchanged.
        if (getRenderState() == null)
        {
            setDrawState(new ContentBox(item));
            HTMLCanvasElement targetCanvas = TypeHelper.asType(
                    getDocument().getElement(), HTMLCanvasElement.class);
            if (targetCanvas != null)
            {
                CanvasContext2D context2d =
                        TypeHelper.asType(targetCanvas.getContext("2d"),
                                CanvasContext2D.class);
                // The canvas pixels are captured as an image whose bytes become the draw state's
                // stream; the image is disposed in the finally block even if conversion throws.
                CanvasImage canvasImage = new CanvasImage(context2d.getImageData(
                        0d, 0d, TypeHelper.toInt(targetCanvas.getWidth(), 12),
                        TypeHelper.toInt(targetCanvas.getHeight(), 12)));
                try
                {
                    getDrawState().setStream(canvasImage.toBytes(null));
                }
                finally
                {
                    if (canvasImage != null)
                        canvasImage.dispose();
                }
            }

            // Display type 110 positions the box: left comes from left or else the negated right,
            // top from top or else the negated bottom; e.g. right 20 gives left -20.
            if (boxStyle.displayType == 110)
            {
                getDrawState().setPositioned(true);
                if (boxStyle.left.getType() != 9)
                {
                    getDrawState().setLeft(boxStyle.left.resolve(this));
                }
                else if (boxStyle.right.getType() != 9)
                {
                    getDrawState().setLeft(-boxStyle.right.resolve(this));
                }

                if (boxStyle.top.getType() != 9)
                {
                    getDrawState().setTop(boxStyle.top.resolve(this));
                }
                else if (boxStyle.bottom.getType() != 9)
                {
                    getDrawState().setTop(-boxStyle.bottom.resolve(this));
                }
            }

            getDrawState().setProperty(PropertyKeys.BoxMarker, true);
            // Width and height come from layoutX and getHeight, so layout must already have fixed
            // layoutX.
            getDrawState().setWidth(getLayoutX());
            getDrawState().setHeight(getHeight());
            PdfContentWriter.applyBorderSide(getDrawState(), source.getBorderSide());
            PdfContentWriter.applyTextStyle(getDrawState(), source.getTextStyle());
            PdfContentWriter.applyLeading(getDrawState(), source.getLeading());
            PdfContentWriter.applyBorders(getDrawState(), margins, false, false, false, false, this);
            PdfContentWriter.applyBorderStyles(getDrawState(), margins, false, false, false, false, this);
            PdfContentWriter.applyPadding(getDrawState(), margins, this);
            PdfContentWriter.applyMargins(getDrawState(), margins,
                    offsets.right.resolve(this), offsets.left.resolve(this), this);
            PdfContentWriter.applyOffsets(getDrawState(), 0.0,
                    LengthValue.fromValue(offsets.top.resolve(this)),
                    LengthValue.fromValue(offsets.bottom.resolve(this)));
            PdfContentWriter.applyBlankContent(getDrawState(), ((InlineContainer) source).getBlankContent());
            getDrawState().setBlank(isBlankLine());
            getDrawState().setRect(new Rectangle2(0f, 0f, getLayoutX(), getHeight()));
            // Context info is copied only when line spacing exists and its type is not 14.
            if (lineSpacing != null && lineSpacing.getType() != 14)
            {
                getDrawState().setInfo(context.getInfo());
            }

            // The render node is added to the container before its sequence is set, and the paint
            // context must exist before addContent, which reads it.
            setRenderState(new RenderNode());
            getRenderState().setSpacing(margins.getTopSpacing(false, this));
            getRenderState().setProperty(PropertyKeys.ContentMarker, true);
            PdfContentWriter.applyBorderSide(getRenderState(), source.getBorderSide());
            PdfContentWriter.applyTextStyle(getRenderState(), source.getTextStyle());
            PdfContentWriter.applyLeading(getRenderState(), source.getLeading());
            getContainer().addNode(getRenderState());
            getRenderState().setAvailableWidth(availableWidth);
            setPaintContext(new ContentSequence());
            getRenderState().setSequence(getPaintContext());
            addContent(getDrawState());
        }

        return getRenderState();
    }

    protected boolean isBlankLine()
    {
        InlineContainer currentSource = (InlineContainer) source;
        int startIndent = currentSource.getStartIndent();
        int endIndent = currentSource.getEndIndent();
        // The line counts as blank when either indent value equals 57.
        return startIndent == 57 || endIndent == 57;
    }

    @Override
    protected BoxInfo createBox(LayoutContext state)
    {
        // The box width is contentWidth plus leading spacing plus the top and bottom offsets, each
        // added only when present.
        int layoutWidth = contentWidth;
        if (margins != null)
            layoutWidth = layoutWidth + margins.getLeadingSpacing(false, this);

        if (offsets != null)
        {
            layoutWidth = layoutWidth + offsets.top.resolve(this) + offsets.bottom.resolve(this);
        }

        // With a wrap ancestor and neither indent equal to 57, the box is shifted by maxContent;
        // e.g. width 100 and maxContent 30 give 70 and -30 as the first two arguments.
        if (hasWrapAncestor && ((InlineContainer) source).getStartIndent() !=
                57 && ((InlineContainer) source).getEndIndent() !=
                57)
        {
            context = new BoxInfo(layoutWidth - maxContent,
                    -maxContent, layoutWidth, layoutWidth,
                    lineSpacing, fontSize, wordSpacing, alignment, state.getShifter(), 0, 0);
        }
        else
        {
            context = new BoxInfo(layoutWidth, 0, layoutWidth, layoutWidth,
                    lineSpacing, fontSize, wordSpacing, alignment, state.getShifter(), 0, 0);
        }

        return context;
    }

    @Override
    protected LengthValue createBreakerItem(int layoutWidth)
    {
        // The argument is ignored; the item always reflects the current line extent.
        return LengthValue.fromValue(lineExtent.getValue());
    }

    private void layoutAll(GenericList<FlowItem> list, GenericList<FlowItem> items)
    {
        layoutAll(list, items, false);
    }

    private void layoutAll(GenericList<FlowItem> list, GenericList<FlowItem> items,
                           boolean includeEmpty)
    {
        // Groups are flattened recursively, elements are added, and any other item kind is
        // dropped; the iterator is disposed afterwards.
        Iterator<FlowItem> iterator = list.iterator();
        try
        {
            while (iterator.hasNext())
            {
                FlowItem current = iterator.next();
                if (current.isGroup())
                {
                    layoutAll(current.getGroup(), items, includeEmpty);
                }
                else if (current.isElement())
                {
                    addItem(current.getElement(), items, includeEmpty);
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private void addItem(GlyphIndexInfo element, GenericList<FlowItem> items, boolean includeEmpty)
    {
        // Elements are rewrapped when includeEmpty is set or when another box owns them; the
        // two-argument overload passes false, so only foreign elements are rewrapped. Either way
        // the element is added.
        if (includeEmpty || element.getOwner() != this)
            element.setOwner(wrapElement(new ContainerElement(this, element.getProperties())));
        items.addItem(element);
    }

    @Override
    public boolean isFloat()
    {
        return isFloat;
    }

    public boolean isEmptyBox()
    {
        return false;
    }

    @Override
    public BoxStyle getBoxStyle()
    {
        return boxStyle;
    }

    @Override
    public Position getPosition()
    {
        // Position pairs layoutX with contentWidth.
        return new Position(layoutX, contentWidth);
    }

    @Override
    public GenericList<LayoutElement> getChildren()
    {
        // Returns the live list; layoutItems drains and clears it during the pending-children
        // pass.
        return children;
    }

    @Override
    public FontFactory getBoxMargins()
    {
        return margins;
    }

    @Override
    public Borders getBorders()
    {
        return null;
    }

    @Override
    public int getLeadingSpace()
    {
        // Leading space is the resolved top offset, so offsets must be set before this is called.
        return offsets.top.resolve(this);
    }
}
