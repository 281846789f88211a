/*
 * Reserves a fixed-size box area and renders it as a content box inside a group, with a break node
 * as the item returned to the caller. initialize reads the style sizes, which default to
 * DEFAULT_SIZE on each axis, and the margin and offset sets. computeHeight and buildBox store the
 * sizes and the BoxInfo in context, and appendItems, prependItems and wrapElement later read them.
 * layoutTo lays out the collected child elements, or applies a single sub-breaker instead.
 * wrapElement builds its nodes on the first call only, and layoutTo hands the group to the parent
 * box once a draw state exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.AbstractFlowObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.BreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.GroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderSet;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BreakerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SubBreakerLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SubBreakerPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public abstract class AbstractLayoutBox extends LineBox {
    /**
     * Fallback for both maxWidth and maxHeight, which is kept whenever the matching style's
     * display value is 9.
     */
    protected static final int DEFAULT_SIZE = 9750;

    /**
     * Group built in wrapElement and added to the parent box by layoutTo once a draw state exists.
     */
    protected GroupBox lineLayout = null;
    /**
     * Taken from getOffsets and may be null; every use here checks for null first.
     */
    protected BorderSet margins3;
    /**
     * Zeroed by computeHeight; becomes the draw width when the width is not auto and is the bound
     * in the margin test of wrapElement.
     */
    protected int availableWidth3 = 0;
    protected int availableHeight = 0;
    /**
     * Set by adjustPosition, after which wrapElement no longer applies heightOffset as a margin.
     */
    protected boolean positioned = false;
    protected int heightOffset = 0;
    protected int maxWidth = DEFAULT_SIZE;
    protected int maxHeight = DEFAULT_SIZE;

    protected AbstractFlowObject parentElement;
    /**
     * Taken from getMargins; wrapElement reads its right spacing without a null check.
     */
    protected FontFactory leftAdornment;

    protected AbstractLayoutBox(AbstractFlowObject parentElement) {
        super(parentElement);
        this.parentElement = parentElement;
    }

    @Override
    public void initialize() {
        super.initialize();
        leftAdornment = getMargins();
        this.margins3 = getOffsets();
        // The two size overrides read different styles: the width comes from styleSource's box and
        // the height from heightStyle.
        if (styleSource.getStyle(this).getDisplay() != 9)
            maxWidth = styleSource.getStyle(this).getBox().getWidth();

        if (heightStyle.getDisplay() != 9)
            maxHeight = heightStyle.getHeight();
    }

    @Override
    protected BoxInfo buildBox(LayoutContext layoutContext) {
        // Reset on every build so no margin from an earlier pass carries into wrapElement.
        heightOffset = 0;
        int baseHeight = super.getHeight();
        // baseHeight is stored into position only when getFontSize is 84 and the width is not
        // auto.
        if (isWidthAuto() && margins3 != null) {
            baseHeight += margins3.top.getWidth();
        }

        if (getFontSize() == 84 && !isWidthAuto()) {
            position = baseHeight;
        }

        // offset is the negated right border width. Example: maxHeight 9750, top 100, right 50
        // gives boxHeight 9850, offset -50, and 9900 as both extent arguments.
        int offset = 0;
        if (margins3 != null)
            offset -= margins3.right.getWidth();
        final int boxHeight = maxHeight + ((margins3 == null) ? 0 : margins3.top.getWidth());

        BoxInfo parentBox;
        int parentWidth = layoutContext.getBox().getWidth();
        // At scroll offset value 144 a new parent BoxInfo is sized to the context box width and
        // parented to that box's parent; otherwise the context box is the parent itself.
        if (getScrollOffset() == 144) {
            parentBox = new BoxInfo(parentWidth, 0, parentWidth, parentWidth,
                    getLineSpacing(), getFontSize(), getWordSpacing(), getAlignment(), layoutContext.getBox().getParent(), 0, 0);

        } else {
            parentBox = layoutContext.getBox();
        }
        // Stored in context, which the ChainedItems and wrapElement's baseline lookup use.
        context = new BoxInfo(boxHeight, offset, boxHeight - offset, boxHeight - offset,
                getLineSpacing(), getFontSize(), getWordSpacing(), getAlignment(), parentBox, 0, 0);

        return context;
    }

    @Override
    public void adjustPosition(int delta) {
        super.adjustPosition(delta);
        // Advances position by maxHeight on top of the base adjustment.
        position += maxHeight;
        positioned = true;
    }

    @Override
    protected int computeHeight(LayoutContext layoutContext) {
        // Returns maxWidth, so the result is DEFAULT_SIZE unless the style width applied.
        availableWidth3 = 0;
        availableHeight = maxWidth;
        return availableHeight;
    }

    @Override
    protected void appendItems(GenericList<FlowItem> items) {
        // Start margin plus left offset gives the offset of the trailing item; the
        // ContainerElement wrapper is what layoutTo later unwraps.
        int offset = 0;
        if (margins != null) {
            offset += margins.measureStart(false, this);
        }
        if (margins3 != null) {
            offset += margins3.left.measure(this);
        }
        items.addItem(new ChainedItem(offset, context, new ContainerElement(this, null), true));
    }

    @Override
    protected void prependItems(GenericList<FlowItem> items) {
        // Mirrors appendItems with the end margin and bottom offset, but inserts at index 0 so the
        // item precedes the existing ones.
        int offset = 0;
        if (margins != null) {
            offset += margins.measureEnd(false, this);
        }
        if (margins3 != null) {
            offset += margins3.bottom.measure(this);
        }
        items.insertItem(0, new ChainedItem(offset, context, new ContainerElement(this, null), true));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void layoutTo(ElementIterator<T> iterator, LayoutContext layoutContext) {
        // The first pass unwraps ContainerElements, records a SubBreakerPosition, and drops null
        // and skip elements; childBox and element end up as those of the last kept element.
        GenericList items = new GenericList<>();
        Box childBox = null;
        LayoutElement element = null;
        SubBreakerPosition subBreakerPosition = null;

        while (iterator.hasNext()) {
            LayoutElement element2 = iterator.next();
            LayoutElement layoutElement = element2;
            if (TypeHelper.isInstance(element2, ContainerElement.class))
                layoutElement = element2.unwrap();
            if (TypeHelper.isInstance(element2, SubBreakerPosition.class)) {
                // Only one sub-breaker position is accepted per call; a second one throws.
                if (subBreakerPosition != null)
                    throw new ArgumentException2("Only one SubBreakerPosition allowed");
                subBreakerPosition = (SubBreakerPosition) element2;
            } else if (layoutElement != null && !TypeHelper.isInstance(layoutElement, BreakerFilter.SkipElement.class)) {
                items.addItem(layoutElement);
                childBox = layoutElement.getBox();
                element = layoutElement;
            }
        }
        resetLayout();
        // The edge call opens the edges; the third argument is true when nothing was kept or the
        // last kept element ends the line.
        setBoxEdges(true, true, element == null || isEndOfLine(element));
        Box lastAssignedBox = null;
        if (subBreakerPosition == null) {
            // Each box may consume several elements from the shared iterator, so the loop asks for
            // the next box until it gets null.
            ElementIterator elementIterator = new ElementIterator<>(new ListEnumerator<>(items));
            Box box;
            while ((box = elementIterator.nextBox()) != null) {
                // Flag 128 is set only for the box of the last kept element while the context is
                // first; flag 256 is set after each box.
                layoutContext.setFlag(128, layoutContext.isFirst() && box == childBox);
                box.layout(elementIterator, layoutContext);
                layoutContext.setLineHeight(layoutContext.getLineHeight());
                layoutContext.setFlag(256, true);

                lastAssignedBox = box;
            }
            // A draw state exists only after wrapElement has run; the draw node is then owned by
            // the break node and the group joins the parent.
            if (getDrawState() != null) {
                getDrawState().setOwner(getRenderState());
                getParentBox().addGroup(lineLayout);
            }

        } else {
            ((SubBreakerLayout) subBreakerPosition.getLayout()).apply();
        }
        // Closes the edges with the same end-of-line test used when opening them.
        setBoxEdges(false, true, element == null || isEndOfLine(element));
        // Flag 128 remains true only if the context is first and no box was laid out, as on the
        // sub-breaker path or with an empty list.
        layoutContext.setFlag(128, layoutContext.isFirst() && lastAssignedBox == null);
    }

    /**
     * Written into the group as a character value by wrapElement.
     */
    public abstract int getFontHeight();

    @Override
    public ContentItem wrapElement(ContentItem item) {
        // Builds only while no render state exists; later calls ignore item and return the node
        // already built.
        if (getRenderState() == null) {
            setDrawState(new ContentBox(item));
            lineLayout = new GroupBox();
            lineLayout.addChild((ContentItem) getDrawState());
            lineLayout.setMargin(0);
            PdfContentWriter.writeStyleFlags(lineLayout, source.getPaintContext());
            PdfContentWriter.writeAction(lineLayout, source.getTextStyle());
            PdfContentWriter.writeCharacter(lineLayout, source.getCharacterSpacing());
            // Example: maxWidth 9750 with bottom 20 and left 30 border widths gives a group height
            // of 9800.
            lineLayout.setHeight(maxWidth + ((margins3 == null) ? 0 : margins3.bottom.getWidth() + margins3.left.getWidth()));
            PdfContentWriter.writeCharacter(lineLayout, getFontHeight());
            PdfContentWriter.writeLeading(lineLayout, maxWidth);
            PdfContentWriter.writeRise(lineLayout, maxHeight);
            // Floating boxes take their draw height from getWidth; others take availableHeight,
            // which computeHeight set to maxWidth.
            if (isFloating()) {
                getDrawState().setHeight(getWidth());
            } else {
                getDrawState().setHeight(availableHeight);
            }
            if (isWidthAuto()) {
                getDrawState().setWidth(getHeight());
            } else {
                getDrawState().setWidth(availableWidth3);
            }
            PdfContentWriter.writeLeading(lineLayout, parentElement.getFirstProperty());
            lineLayout.setProperty(PropertyKeys.FONT, parentElement.getSecondProperty().getValue());
            int baselineOffset = 0;
            // The baseline comes from context only when line spacing exists and its parent value
            // is not 14.
            if (getLineSpacing() != null && getLineSpacing().getParent() != 14) {
                baselineOffset = context.getBaseline();
            }

            // Center the square area inside the available box
            int horizontalInset = (maxWidth - MathHelper.min(maxWidth, maxHeight)) / 2;
            // Example: maxWidth 9750 and maxHeight 7750 give min 7750, a horizontal inset of 1000
            // and a vertical inset of 0.
            int verticalInset = (maxHeight - MathHelper.min(maxWidth, maxHeight)) / 2;
            lineLayout.setProperty(PropertyKeys.LEFT, ((margins3 == null) ? 0 : margins3.bottom.measure(this)) + horizontalInset);
            lineLayout.setProperty(PropertyKeys.TOP, verticalInset + ((margins3 == null) ? 0 : margins3.top.measure(this)) + baselineOffset);
            getDrawState().setProperty(PropertyKeys.VISIBLE, true);
            PdfContentWriter.writeStyleFlags(getDrawState(), source.getPaintContext());
            PdfContentWriter.writeAction(getDrawState(), source.getTextStyle());
            PdfContentWriter.writeCharacter(getDrawState(), source.getCharacterSpacing());
            getDrawState().setWidth(isSpecialLayout());
            getDrawState().copyBoundsTo(new Rectangle2(0.0f, 0.0f, getWidth(), getHeight()));
            // The margin applies only before adjustPosition has run, for a non-auto width, and
            // when right padding is below availableWidth3.
            if (!positioned && !isWidthAuto() && getPaddingRight() < availableWidth3) {
                getDrawState().setMargin(heightOffset);
            }
            // Setting the render state here is what makes later calls skip this block; the break
            // node is added to the parent and gets a fresh content sequence.
            setRenderState(new BreakNode());
            getRenderState().setMargin(leftAdornment.getRightSpacing(false, this));
            getRenderState().setProperty(PropertyKeys.SELECTED, true);
            PdfContentWriter.writeStyleFlags(getRenderState(), source.getPaintContext());
            PdfContentWriter.writeAction(getRenderState(), source.getTextStyle());
            PdfContentWriter.writeCharacter(getRenderState(), source.getCharacterSpacing());
            getParentBox().addBox(getRenderState());
            setPaintContext(new ContentSequence());
            getRenderState().setContent(getPaintContext());
            attachGroup(lineLayout);
        }
        // Callers receive the break node, not the content box.
        return getRenderState();
    }
}
