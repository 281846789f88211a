package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.BreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.ContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.GroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderSet;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BreakerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SubBreakerLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SubBreakerPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

/**
 * Block layout that renders its laid out elements into a drawing group box.
 */
public class BlockLayout2 extends LineBox {
    private GroupBox drawing = null;
    private FontFactory marginBox;
    private BorderSet borders2;
    private int contentWidth3 = 0;
    private int contentHeight = 0;
    private boolean atStart = false;
    private int centerOffset = 0;

    /**
     * Class Constructor.
     *
     * @param owner owner flow node
     */
    public BlockLayout2(FlowNode owner) {
        super(owner);
    }

    /* Methods */

    /**
     * Initializes this block layout
     */
    @Override
    public void initialize() {
        super.initialize();

        // create box and border sets
        marginBox = createBoxFontFactory();
        borders2 = createBorders();
    }

    /**
     * Creates box info from specified context.
     *
     * @param layoutContext Layout context
     */
    @Override
    protected BoxInfo createBoxInfo(LayoutContext layoutContext) {
        // create values for box info
        centerOffset = (contentWidth3 - getPaddingRight()) / 2;
        // Half the width left after right padding, e.g. contentWidth3 200 and padding 40 give 80.
        // It is applied only when not at index 0 and positive. attachDrawing reuses it for
        // centering.
        if (!atStart && centerOffset > 0) {
            offsetX += centerOffset;
        }
        int boxHeight = super.getBoxHeight();
        // With auto width, outer spacing and borders are added to boxHeight. With a fixed width,
        // only a layout at index 0 is shifted, by the full content width rather than the half used
        // for centering.
        if (isWidthAuto()) {
            // add outer spacing
            if (marginBox != null)
                boxHeight += marginBox.getLeftSpacing(false, this);
            if (borders2 != null)
                boxHeight += borders2.top.getSize() + borders2.right.getSize();
        } else {
            if (atStart)
                offsetX += contentWidth3;
        }
        // This runs after all earlier shifts and replaces offsetX. At font size 84 with a fixed
        // width, the second BoxInfo argument (offsetX - boxHeight) is therefore 0.
        if (getFontSize() == 84 && !isWidthAuto()) {
            offsetX = boxHeight;
        }
        // initialize box info
        context = new BoxInfo(offsetX, offsetX - boxHeight, boxHeight, boxHeight, getLineSpacing(),
                getFontSize(), getWordSpacing(), getAlignment(), layoutContext.getPosition(),
                0, 0);
        // Kept in context because attachDrawing reads context.getContentWidth() for its top
        // offset. This method must run before that.
        return context;
    }

    /**
     * Sets the index value; index 0 marks the layout as starting.
     *
     * @param value index value
     */
    @Override
    public void setIndex(int value) {
        super.setIndex(value);
        // Nothing in this class clears atStart, so once index 0 is seen, later non-zero indexes
        // keep it true.
        if (value == 0)
            atStart = true;
    }

    /**
     * Computes content metrics
     */
    @Override
    protected int computeContentSize(LayoutContext layoutContext) {
        // marginBox comes from initialize(), which must run first. Both sizes are clamped at 0,
        // e.g. box height 100 with left spacing 120 gives 0.
        contentWidth3 = getBoxHeight() - marginBox.getLeftSpacing(false, this);
        if (contentWidth3 < 0)
            contentWidth3 = 0;

        contentHeight = getBoxWidth();
        if (contentHeight < 0)
            contentHeight = 0;

        // The returned size is the clamped box width, also kept as contentHeight for
        // attachDrawing.
        return contentHeight;
    }

    /**
     * Builds invariant line layout.
     *
     * @param elements      Element iterator
     * @param layoutContext Layout context
     */
    @Override
    public <T> void layoutTo(ElementIterator<T> elements, LayoutContext layoutContext) {
        GenericList items = new GenericList();
        Box lastBox = null;
        LayoutElement lastElement = null;
        SubBreakerPosition position = null;
        while (elements.hasNext()) {
            LayoutElement element = elements.next();
            LayoutElement target = element;
            // unwrap element
            if (TypeHelper.is(element, ContainerElement.class)) {
                // Unwrapping changes only target. The sub-breaker check below still tests the
                // wrapper element.
                target = element.unwrap();
            }
            // check for sub break instruction
            if (TypeHelper.is(element, SubBreakerPosition.class)) {
                // add support for only one sub breaker
                if (position != null)
                    throw new ArgumentException2("Only one SubBreakerPosition allowed");

                // A sub-breaker position is never added to items. Seeing one switches the whole
                // call to the sub-breaker path.
                position = (SubBreakerPosition) element;
                continue;
            }
            // skip element filters
            if (target == null || TypeHelper.is(target, BreakerFilter.SkipElement.class)) {
                continue;
            }
            // add optional item
            items.addItem(target);
            lastBox = target.getBox();
            lastElement = target;
        }
        // clear expired lines
        clearLines();
        // set entry layout state
        setLayoutState(true, true, lastElement == null || isBreakElement(lastElement));
        Box lastLayout = null;
        if (position == null) {
            // create new element iterator
            ElementIterator iterator = new ElementIterator<>(new ListEnumerator<>(items));
            // layout boxes
            Box box;
            while ((box = iterator.nextBox()) != null) {
                // flag 128 is kept only for the last collected box
                layoutContext.setFlag(128, layoutContext.hasFlag() && box == lastBox);
                // layout box to flow
                box.layout(iterator, layoutContext);
                // update offset
                layoutContext.setOffset(layoutContext.getOffset());
                // Set after the first box is laid out, so every later box in this loop sees flag
                // 256 set.
                layoutContext.setFlag(256, true);
                // update status
                lastLayout = box;
            }
            // add drawing
            if (getDrawState() != null) {
                getDrawState().setOwner(getRenderState());
                getOwnerBox().addGroup(drawing);
            }
        } else {
            // run sub breaker layout
            ((SubBreakerLayout) position.getLayout()).run();
        }
        // set exit layout state
        setLayoutState(false, true, lastElement == null || isBreakElement(lastElement));
        // Flag 128 survives only if no box was laid out here. That includes the sub-breaker path,
        // where lastLayout stays null.
        layoutContext.setFlag(128, layoutContext.hasFlag() && lastLayout == null);
    }

    /**
     * Attaches drawing to flow box.
     */
    @Override
    public ContentItem attachDrawing(ContentItem contentItem) {
        // The drawing is built once, while no render state exists. Later calls just return the
        // existing render state.
        if (getRenderState() == null) {
            // replace box with content box
            setBox(new ContentBox(contentItem));
            // create drawing group box
            drawing = new GroupBox();
            // The draw state must be a ContentItem, or this cast fails.
            drawing.addChild((ContentItem) getDrawState());
            drawing.setPosition(0);
            // apply text values
            PdfContentWriter.writeStyleFlags(drawing, element.getStyleFlags());
            PdfContentWriter.writeFontReference(drawing, element.getNode());
            PdfContentWriter.writeText(drawing, element.getTextValue());
            // add border spacing
            if (hasFlowState())
                drawing.setWidth(getBoxWidth() + marginBox.getVerticalSpacing(false, this) + borders2.bottom.getSize()
                        + borders2.left.getSize()); // note, block width is used here
            else
                drawing.setWidth(contentHeight + marginBox.getVerticalSpacing(false, this) + borders2.bottom.getSize()
                        + borders2.left.getSize()); // note, content height is used here
            PdfContentWriter.writeCharacter(drawing, 212);
            // set vertical spacing
            if (hasFlowState()) {
                PdfContentWriter.writeLeading(drawing, getBoxWidth() + marginBox.getTopSpacing(false, this)
                        + marginBox.getBottomSpacing(false, this));
                getDrawState().setWidth(getBoxWidth()); // note, block width is used here
            } else {
                PdfContentWriter.writeLeading(drawing, contentHeight + marginBox.getTopSpacing(false, this)
                        + marginBox.getBottomSpacing(false, this));
                getDrawState().setWidth(contentHeight); // note, content height is used here
            }
            // set horizontal spacing
            if (isWidthAuto()) {
                PdfContentWriter.writeRise(drawing, getBoxHeight() + marginBox.getEndSpacing(false, this)
                        + marginBox.getStartSpacing(false, this));
                getDrawState().setHeight(getBoxHeight());
            } else {
                PdfContentWriter.writeRise(drawing, contentWidth3 + marginBox.getEndSpacing(false, this)
                        + marginBox.getStartSpacing(false, this));
                getDrawState().setHeight(contentWidth3);
            }
            // extra top offset unless line spacing kind is 14
            int i = 0;
            // A line spacing of null or of kind 14 adds no extra top offset. Otherwise this reads
            // context, so createBoxInfo must have run before.
            if (getLineSpacing() != null && getLineSpacing().getKind() != 14)
                i = context.getContentWidth();
            drawing.setProperty(PropertyKeys.LEFT_OFFSET, marginBox.getLeftOffset(false)
                    + borders2.bottom.getInset(this));
            drawing.setProperty(PropertyKeys.TOP_OFFSET, marginBox.getRightSpacing(false)
                    + borders2.top.getInset(this) + i);
            getDrawState().setProperty(PropertyKeys.IS_READY, true);
            // add child text
            PdfContentWriter.writeStyleFlags(getDrawState(), element.getStyleFlags());
            PdfContentWriter.writeFontReference(getDrawState(), element.getNode());
            PdfContentWriter.writeText(getDrawState(), element.getTextValue());
            PdfContentWriter.writeEdgePadding(getDrawState(), marginBox, false, false, false, false, this);
            PdfContentWriter.writeTextObjectDefault(getDrawState(), marginBox, this);
            // set default position to begin of flow
            getDrawState().setOwner(getVerticalPosition());
            getDrawState().setBounds(new Rectangle2(0.0F, 0.0F, getBoxWidth(), getBoxHeight()));
            // center paragraph within block when width is defined
            if (!atStart && !isWidthAuto() && getPaddingRight() < contentWidth3) {
                getDrawState().setPosition(centerOffset);
            }
            // add break node replacement
            setBox(new BreakNode());
            getRenderState().setPosition(marginBox.getStartSpacing(false, this));
            getRenderState().setProperty(PropertyKeys.IS_BLOCK, true);
            PdfContentWriter.writeStyleFlags(getRenderState(), element.getStyleFlags());
            PdfContentWriter.writeFontReference(getRenderState(), element.getNode());
            PdfContentWriter.writeText(getRenderState(), element.getTextValue());
            // add to flow
            getOwnerBox().addChild(getRenderState());
            // reset content sequence
            setSequence(new ContentSequence());
            getRenderState().setPaintContext(getPaintContext());
            // add pending group
            attachGroup(drawing);
        }
        return getRenderState();
    }
}
