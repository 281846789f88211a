/*
 * Lays out an edit box whose size comes from a character count and a unit size measured with the
 * edit box's font. initialize caches the edit box settings and the margin and offset sets.
 * computeHeight stores width9 and height9, and buildBox uses width9 to set position and build
 * context. adjustPosition centres non-vertical, non-floating boxes using the font metrics, which
 * are loaded on first use and cached. layoutTo lays out collected child elements or a single
 * sub-breaker. wrapElement, on its first call only, builds the group, draw and render nodes sized
 * from width9, height9 and the spacing sets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.EditBox;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.BreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.GroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderSet;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SubBreakerLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SubBreakerPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BreakerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class TextLayoutBox extends LineBox {

    // Sample characters used to estimate the average character width
    private static final String SAMPLE_TEXT = "aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ ";
    private GroupBox lineLayout;
    /**
     * Null-checked in buildBox, but read without a check in computeHeight and wrapElement.
     */
    private FontFactory leftAdornment;
    private BorderSet margins4;
    /**
     * width9 and height9 are filled by computeHeight; width9 drives buildBox and the group rise,
     * and height9 drives the heights in wrapElement.
     */
    private int width9;
    private int height9;
    /**
     * Half of width9's surplus over right padding; used both as a position shift and as the draw
     * margin.
     */
    private int offset;
    private CharMetrics metrics;
    private EditBox context13;
    /**
     * Chooses the vertical branches in buildBox and adjustPosition.
     */
    private boolean isVertical;
    private int spanCount;
    private int unitSize;

    public TextLayoutBox(EditBox editBox) {
        super(editBox);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The cast throws ClassCastException if source is not an EditBox.
        context13 = (EditBox) source;
        isVertical = context13.getPreserveAspect();
        spanCount = context13.getHeight33();
        unitSize = context13.getWidth37();

        leftAdornment = getMargins();
        this.margins4 = getOffsets();
    }

    @Override
    protected BoxInfo buildBox(LayoutContext layoutContext) {
        // Start spacing and the top and right border widths count only for auto width or vertical
        // boxes.
        int height = 0;
        if (isWidthAuto() || isVertical) {
            if (leftAdornment != null)
                height += leftAdornment.getStartSpacing(false, this);
            if (margins4 != null)
                height += margins4.top.getWidth() + margins4.right.getWidth();
        }

        // Vertical boxes set position outright; others shift it by offset when floating with
        // positive offset, or by width9 when neither auto nor floating.
        if (isVertical) {
            height += width9;
            position = height;
        } else {
            // Example: width9 300 with right padding 100 gives offset 100.
            offset = (width9 - getPaddingRight()) / 2;
            if (floating && offset > 0) {
                position += offset;
            }
            height += width9;
            if (!isWidthAuto() && !floating) {
                position += width9;
            }
        }
        // Example: position 500 and height 300 give a second argument of 200, with 300 as both
        // extents.
        context = new BoxInfo(position, position - height, height, height,
                getLineSpacing(), getFontSize(),
                getWordSpacing(), getAlignment(), layoutContext.getBox(), 0, 0);

        // Font size value 14 takes the adornment's top edge as offset when an adornment exists;
        // value 84 uses half the height, so a height of 300 gives 150.
        switch (getFontSize()) {
            case 14:
                if (leftAdornment != null)
                    context.setOffset(leftAdornment.getTopEdge(false));
                break;
            case 84:
                context.setOffset(height / 2);
                break;
            default:
                break;
        }
        return context;
    }

    @Override
    public void adjustPosition(int delta) {
        if (!isVertical && !floating) {
            // Here delta is ignored. Example: spacer 1200, ascent 800 and x-height 500 give (1200
            // - 800 + 500) / 2 + 800 = 1250.
            super.adjustPosition((context13.getSpacer().measure(this) - getMetrics().getAscent() + getMetrics().getXHeight()) / 2
                    + getMetrics().getAscent());
        } else {
            super.adjustPosition(delta);
        }
    }

    @Override
    protected int computeHeight(LayoutContext layoutContext) {
        if (isWidthAuto()) {
            // Example: 20 spans with a spacer measure of 600 give 12000.
            width9 = spanCount * context13.getSpacer().measure(this);
        } else {
            width9 = getHeight();
            // With padding-left value 220, start spacing is subtracted and the result is clamped
            // at 0.
            if (getPaddingLeft() == 220) {
                width9 -= leftAdornment.getStartSpacing(false, this);
                if (width9 < 0)
                    width9 = 0;
            }
        }

        // The inherited width is used unless the box is floating, or its style is a FloatMarker at
        // layout index 0; those cases use the sample-text estimate.
        if (!isFloating() && (!TypeHelper.isInstance(styleSource.getStyle(this), FloatMarker.class) || layoutContext.getIndex() != 0)) {
            height9 = getWidth();
            if (getPaddingLeft() == 220) {
                height9 -= leftAdornment.getEndSpacing(false, this);
                if (height9 < 0)
                    height9 = 0;
            }
        } else {
            height9 = unitSize * getMetrics().getStringWidth(SAMPLE_TEXT) / SAMPLE_TEXT.length();
        }
        return height9;
    }

    private CharMetrics getMetrics() {
        // Resolved from the base font on the first call and reused afterwards.
        if (metrics == null) {
            metrics = context13.getFontFactory().getDefault().getBaseFont().getCharMetrics(context13.getBoxHelper());
        }
        return metrics;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void layoutTo(ElementIterator<T> iterator, LayoutContext layoutContext) {
        // Collects the iterator's elements, unwrapping containers, dropping null and skip
        // elements, and accepting at most one sub-breaker position.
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
        // Edges open with the end-of-line state of the last kept element, or true when nothing was
        // kept.
        setBoxEdges(true, true, element == null || isEndOfLine(element));
        Box lastAssignedBox = null;
        if (subBreakerPosition == null) {
            ElementIterator elementIterator = new ElementIterator<>(new ListEnumerator<>(items));
            Box box;
            // Boxes may consume several elements from the shared iterator; flag 128 marks only the
            // last kept element's box in a first context, and flag 256 is set after each box.
            while ((box = elementIterator.nextBox()) != null) {
                layoutContext.setFlag(128, layoutContext.isFirst() && box == childBox);
                box.layout(elementIterator, layoutContext);
                layoutContext.setLineHeight(layoutContext.getLineHeight());
                layoutContext.setFlag(256, true);

                lastAssignedBox = box;
            }
            // The draw state exists only after wrapElement; its group then joins the parent box.
            if (getDrawState() != null) {
                getDrawState().setOwner(getRenderState());
                getParentBox().addGroup(lineLayout);
            }

        } else {
            ((SubBreakerLayout)subBreakerPosition.getLayout()).apply();
        }
        setBoxEdges(false, true, element == null || isEndOfLine(element));
        // Flag 128 stays set only when the context is first and no box was laid out.
        layoutContext.setFlag(128, layoutContext.isFirst() && lastAssignedBox == null);
    }

    @Override
    public ContentItem wrapElement(ContentItem item) {
        // Runs only while no render state exists, so later calls return the existing break node.
        if (getRenderState() == null) {
            setDrawState(new ContentBox(item));
            lineLayout = new GroupBox();
            lineLayout.addChild((ContentItem) getDrawState());
            lineLayout.setMargin(0);
            PdfContentWriter.writeStyleFlags(lineLayout, source.getPaintContext());
            PdfContentWriter.writeAction(lineLayout, source.getTextStyle());
            PdfContentWriter.writeCharacter(lineLayout, source.getCharacterSpacing());
            PdfContentWriter.writeFontReference(lineLayout, getMetrics());
            // The group height and the draw height at 470 use the same sum: height9 plus end
            // spacing plus the bottom and left border widths.
            lineLayout.setHeight(height9 + leftAdornment.getEndSpacing(false, this) +
                    margins4.bottom.getWidth() + margins4.left.getWidth());
            PdfContentWriter.writeCharacter(lineLayout, 207);
            // Leading is height9 plus the adornment's top and left spacing.
            PdfContentWriter.writeLeading(lineLayout, height9 + leftAdornment.getTopSpacing(false, this) +
                    leftAdornment.getLeftSpacing(false, this));
            // Rise is width9 alone unless padding-left value is 220 or the width is auto; then
            // bottom and right spacing are added.
            if (getPaddingLeft() != 220 && !isWidthAuto()) {
                PdfContentWriter.writeRise(lineLayout, width9);
            } else {
                PdfContentWriter.writeRise(lineLayout, width9 + leftAdornment.getBottomSpacing(false, this)
                        + leftAdornment.getRightSpacing(false, this));
            }
            int baselineOffset = 0;
            // The baseline from context applies only when line spacing exists and its parent value
            // is not 14.
            if (getLineSpacing() != null && getLineSpacing().getParent() != 14) {
                baselineOffset = context.getBaseline();
            }
            lineLayout.setProperty(PropertyKeys.LEFT, leftAdornment.getLeftEdge(false) + margins4.bottom.measure(this));
            lineLayout.setProperty(PropertyKeys.TOP, leftAdornment.getTopEdge(false) + margins4.top.measure(this) + baselineOffset);
            getDrawState().setProperty(PropertyKeys.VISIBLE, true);
            PdfContentWriter.writeStyleFlags(getDrawState(), source.getPaintContext());
            PdfContentWriter.writeAction(getDrawState(), source.getTextStyle());
            PdfContentWriter.writeCharacter(getDrawState(), source.getCharacterSpacing());
            PdfContentWriter.writeEdgePadding(getDrawState(), leftAdornment, false,
                    false, false, false, this);
            getDrawState().setHeight(height9 + leftAdornment.getEndSpacing(false, this)
                    + margins4.bottom.getWidth() + margins4.left.getWidth());
            getDrawState().setWidth(isSpecialLayout());
            getDrawState().copyBoundsTo(new Rectangle2(0.0f, 0.0f, getWidth(), getHeight()));
            // The test holds only when width9 exceeds right padding, so the margin is the
            // non-negative half-surplus stored in offset.
            if (!isWidthAuto() && getPaddingRight() < width9) {
                getDrawState().setMargin(offset);
            }

            // Setting the render state here makes later calls skip this block; the break node
            // joins the parent box with a fresh content sequence.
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
        return getRenderState();
    }
}
