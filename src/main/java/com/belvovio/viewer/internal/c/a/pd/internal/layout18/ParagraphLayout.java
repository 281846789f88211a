/*
 * Lays out a combo box element as one line box. initialize takes a baseline from the resolved
 * width and a line height, either from the combo data's font size or from an explicit height.
 * createState packs these values and the spacing borders into a BoxInfo. layoutTo filters the
 * incoming elements and then either lays out each box or hands off to a single sub-breaker.
 * layoutContent builds the render tree once, a content box inside a group box plus a break node,
 * and returns that break node on every call. initialize must run before createState and
 * layoutContent, because both read lineHeight, spacing and fontMetrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.BreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.ContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.GroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderSet;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ComboBox;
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
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

public class ParagraphLayout extends LineBox
{
    /**
     * Applied only when the combo's first property has a positive dimension; it multiplies the
     * computed line height together with that property's raw value.
     */
    private static final float LINE_SPACING_FACTOR = 1.2f;
    private static final int DEFAULT_LINE_HEIGHT = 750;
    private static final int INITIAL_MARGIN = 0;
    /**
     * Added to the measured height of a floated layout, and to the length and leading of a
     * floating group box.
     */
    private static final int EXTRA_SPACE = 12000;

    /**
     * Created in layoutContent and attached again to the content box's frame in layoutTo once a
     * draw state exists.
     */
    private GroupBox boxState = null;
    private FontFactory fontMetrics;
    private BorderSet spacing;
    /**
     * Set in initialize; createState derives halfHeight from it, so halfHeight stays 0 until
     * createState has run.
     */
    private int lineHeight = 0;
    private int baseline = 0;
    /**
     * Set when part 0 is seen and never cleared here; while true, layoutContent skips the
     * half-height start offset.
     */
    private boolean isFirstPart = false;
    private int halfHeight = 0;
    /**
     * Filled lazily by getLineMetrics so the font factory is queried only once per layout.
     */
    private CharMetrics cachedMetrics;

    public ParagraphLayout(ComboBox combo)
    {
        super(combo);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void initialize()
    {
        super.initialize();
        fontMetrics = getMargins();
        spacing = getOffsets();

        // When the unit is 9, baseline stays 0, and layoutContent may later derive it from a
        // percentage width.
        if (width.resolve(this).getUnit() != 9)
        {
            baseline = width.resolve(this).getDimension().getValue();
        }

        ComboBox combo = (ComboBox) element;

        if (height.getUnit() == 9)
        {
            // With font size 10000 this gives 10000 + 0 + 750 = 10750. A positive first property
            // scales it by 1.2 times the raw value, so raw value 2 gives 25800 before
            // rounding.
            lineHeight = getLineMetrics().getFontSize() + INITIAL_MARGIN + DEFAULT_LINE_HEIGHT;
            if (combo.getFirstProperty() != null && combo.getFirstProperty().getDimension().getValue() > 0)
            {
                lineHeight = TypeHelper.roundTo(lineHeight * LINE_SPACING_FACTOR * (float) combo.getFirstProperty().getRawValue(), 13);
            }
        }
        else
        {
            // An explicit height is used as given, with no font-size margin or spacing factor.
            lineHeight = height.getValue();
        }
    }

    private CharMetrics getLineMetrics()
    {
        if (cachedMetrics == null)
        {
            // Metrics are looked up from the combo data, not from the text state the base layout
            // uses.
            ComboBox combo = (ComboBox) element;
            cachedMetrics = combo.getDocument().getFontSource().getFontFactory().getCharMetrics(combo.getComboData());
        }
        return cachedMetrics;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected BoxInfo createState(LayoutContext context)
    {
        // halfHeight is computed here but read in layoutContent, so createState has to run first
        // for that start offset to be nonzero.
        halfHeight = lineHeight / 2;
        int height = lineHeight;
        // Top spacing joins the height only when the width is auto.
        if (isWidthAuto() && spacing != null)
        {
            height += spacing.top.getWidth();
        }

        // For font size 84 with a fixed width, targetWidth is replaced by the height, which also
        // turns off the buffer growth below.
        if (getFontSize() == 84 && !isWidthAuto())
        {
            targetWidth = height;
        }

        int offset = 0;
        // Example: pageNumber 12000 and font size 10000 give margin 2000.
        int margin = pageNumber - getLineMetrics().getFontSize();

        if (spacing != null)
        {
            // With right spacing 500 and margin 2000, offset becomes -2500; without spacing it
            // stays 0.
            offset -= spacing.right.getWidth() + margin;
        }

        int buffer = lineHeight + (spacing == null ? 0 : spacing.top.getWidth());
        // The margin is added only if the total stays below targetWidth. For example, 10750 + 2000
        // = 12750 < 15000, so buffer becomes 12750.
        if (getFontSize() != 84 && buffer + margin < targetWidth)
        {
            buffer += margin;
        }

        // The third and fourth arguments are both buffer - offset, for example 12750 - (-2500) =
        // 15250; the state is also kept in this.context for later use.
        this.context = new BoxInfo(
                buffer, offset,
                buffer - offset, buffer - offset,
                getLineSpacing(),
                getFontSize(),
                getWordSpacing(),
                getAlignment(),
                context.getPosition(),
                0, 0);
        return this.context;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void setPart(int value)
    {
        super.setPart(value);
        if (value == 0)
        {
            isFirstPart = true;
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public <T> void layoutTo(ElementIterator<T> list, LayoutContext context)
    {
        GenericList list2 = new GenericList();
        Box lastElement = null;
        LayoutElement lastInner = null;
        SubBreakerPosition sbp = null;
        while (list.hasNext())
        {
            LayoutElement inner = list.next();
            LayoutElement item = inner;
            // Container elements are unwrapped, so the kept list holds their inner elements.
            if (TypeHelper.isInstance(inner, ContainerElement.class))
            {
                item = inner.getInner();
            }
            // The sub-breaker test uses the outer element, not the unwrapped one, and a second
            // sub-breaker throws ArgumentException2.
            if (TypeHelper.isInstance(inner, SubBreakerPosition.class))
            {
                if (sbp != null)
                {
                    throw new ArgumentException2("Only one SubBreakerPosition allowed");
                }
                sbp = (SubBreakerPosition) inner;
                continue;
            }
            // Null inner elements and skip elements are dropped; lastElement and lastInner track
            // the last element kept.
            if (item != null && !TypeHelper.isInstance(item, BreakerFilter.SkipElement.class))
            {
                list2.addItem(item);
                lastElement = item.getBox();
                lastInner = item;
            }
        }

        updateLayoutPosition();
        // Borders are applied before and after the content; the last flag is true when nothing was
        // kept or the last kept element is the final one.
        applyBorders(true, true, lastInner == null || isLastElement(lastInner));

        Box lastBox = null;
        if (sbp == null)
        {
            // Second pass, over the filtered list only.
            ElementIterator it2 = new ElementIterator(new ListEnumerator(list2));
            Box box;
            while ((box = it2.nextBox()) != null)
            {
                // Flag 128 is raised only for the last kept element, and only while the context is
                // still on its first line.
                context.setFlag(128, context.isFirstLine() && box == lastElement);
                box.layoutTo(it2, context);
                // The position advances to the current position after each box, so the next box
                // starts where this one ended.
                context.setPosition(context.getCurrentPosition());
                context.setFlag(256, true);
                lastBox = box;
            }
            if (getDrawState() != null)
            {
                getDrawState().setOwner(getRenderState());
                getContentBox().attachToFrame(boxState);
            }
        }
        else
        {
            // With a sub-breaker, the collected list is not laid out here; the sub-breaker's
            // layout is applied instead, and lastBox stays null.
            SubBreakerLayout subBreakerLayout = (SubBreakerLayout) sbp.getLayout();
            subBreakerLayout.apply();
        }
        applyBorders(false, true, lastInner == null || isLastElement(lastInner));
        // After the sub-breaker path lastBox is null, so this flag then simply follows
        // isFirstLine.
        context.setFlag(128, context.isFirstLine() && lastBox == null);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected int measureHeight(LayoutContext context)
    {
        int result = super.measureHeight(context);
        // Example: a floated result of 30000 becomes 42000.
        if (isFloated())
        {
            return result + EXTRA_SPACE;
        }
        return result;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ContentItem layoutContent(ContentItem item)
    {
        // The render tree is built only on the first call, because setRenderState below makes this
        // test false afterwards; later calls ignore item.
        if (getRenderState() == null)
        {
            ComboBox combo = (ComboBox) element;
            setDrawState(new ContentBox(item));
            boxState = new GroupBox();

            boxState.addChild((ContentItem) getDrawState());
            boxState.setMaxBottom(0);
            PdfContentWriter.writeName(boxState, element.getName());
            PdfContentWriter.writeText(boxState, element.getText());
            PdfContentWriter.writeFontReference(boxState, getLineMetrics());
            PdfContentWriter.writeName(boxState, element.getStyle());
            if (combo.getSecondProperty() != null)
            {
                // Property 239 holds whether the second property's value equals 149.
                boolean rightAligned = combo.getSecondProperty().getValue() == 149;
                boxState.setProperty(239, rightAligned);
            }

            // In the floating branch the draw width equals the group length, which includes
            // EXTRA_SPACE.
            if (isFloating())
            {
                boxState.setLength(getLineHeight() + fontMetrics.getLeadingHeight(false, this) + spacing.bottom.getWidth() + spacing.left.getWidth() + EXTRA_SPACE);
                boxState.setProperty(236, true);
                PdfContentWriter.writeLeading(boxState, getLineHeight() + fontMetrics.getTopOffset(false, this) + fontMetrics.getBottomOffset(false, this) + EXTRA_SPACE);
                getDrawState().setWidth(boxState.getLength());
            }
            else
            {
                // A percentage width fills baseline once. For example, 50 percent of a line height
                // of 20000 gives 10000 before rounding, and once baseline is nonzero this is not
                // recomputed.
                if (baseline == 0 && TypeHelper.isInstance(width.resolve(this), FloatMarker.class))
                {
                    baseline = TypeHelper.roundTo((((FloatMarker) width.resolve(this))).getPercent() * getLineHeight() / 100.0, 14);
                }

                // Display mode 220 leaves the leading height out of the length and subtracts the
                // offsets from the leading instead of adding them.
                if (displayMode == 220)
                {
                    boxState.setLength(baseline + spacing.bottom.getWidth() + spacing.left.getWidth());
                }
                else
                {
                    boxState.setLength(baseline + fontMetrics.getLeadingHeight(false, this) + spacing.bottom.getWidth() + spacing.left.getWidth());
                }

                boxState.setProperty(236, false);
                if (displayMode == 220)
                {
                    PdfContentWriter.writeLeading(boxState, baseline - fontMetrics.getTopOffset(false) - fontMetrics.getBottomOffset(false));
                }
                else
                {
                    PdfContentWriter.writeLeading(boxState, baseline + fontMetrics.getTopOffset(false, this) + fontMetrics.getBottomOffset(false, this));
                }
                getDrawState().setWidth(baseline);
            }

            PdfContentWriter.writeCharacter(boxState, 210);

            // Same positive-first-property test as in initialize; the raw value is stored under
            // property 238.
            if (combo.getFirstProperty() != null && combo.getFirstProperty().getDimension().getValue() > 0)
            {
                boxState.setProperty(238, combo.getFirstProperty().getRawValue());
            }
            // Both branches write the same rise; they differ in the group height, the draw height
            // and property 237.
            if (isWidthAuto())
            {
                PdfContentWriter.writeRise(boxState, lineHeight + fontMetrics.getLeftOffset(false, this) + fontMetrics.getRightOffset(false, this));
                boxState.setHeight(lineHeight + fontMetrics.getLeftOffset(false, this) + fontMetrics.getRightOffset(false, this));
                getDrawState().setHeight(boxState.getHeight());
                boxState.setProperty(237, true);
            }
            else
            {
                PdfContentWriter.writeRise(boxState, lineHeight + fontMetrics.getLeftOffset(false, this) + fontMetrics.getRightOffset(false, this));
                getDrawState().setHeight(lineHeight);
                boxState.setProperty(237, false);
            }
            int offset = 0;
            // The context height shifts the left offset only when a line spacing is set and its
            // unit is not 14.
            if (getLineSpacing() != null && getLineSpacing().getUnit() != 14)
            {
                offset = context.getHeight();
            }

            boxState.setProperty(PropertyKeys.OFFSET_TOP, fontMetrics.getTopOffset(false) + spacing.bottom.getOffset(this));
            boxState.setProperty(PropertyKeys.OFFSET_LEFT, fontMetrics.getRightOffset(false) + spacing.top.getOffset(this) + offset);

            getDrawState().setProperty(PropertyKeys.FIXED, true);
            PdfContentWriter.writeName(getDrawState(), element.getName());
            PdfContentWriter.writeText(getDrawState(), element.getText());
            PdfContentWriter.writeEdgePadding(getDrawState(), fontMetrics, false, false, false, false, this);
            PdfContentWriter.writeTextObjectDefault(getDrawState(), fontMetrics, this);
            getDrawState().setWrapping(isSpecialLayout());
            getDrawState().setBounds(new Rectangle2(0.0f, 0.0f, getLineHeight(), getBaseline()));

            // Parts after the first, with a fixed width and right padding below lineHeight, start
            // at half the line height, for example 10750 / 2 = 5375.
            if (!isFirstPart)
            {
                if (!isWidthAuto())
                {
                    if (getPaddingRight() < lineHeight)
                    {
                        getDrawState().setStartOffset(halfHeight);
                    }
                }
            }

            // This break node is the value every call returns; it is added to the content box and
            // shares the layout's paint context.
            setRenderState(new BreakNode());
            getRenderState().setStartOffset(fontMetrics.getRightOffset(false, this));
            getRenderState().setProperty(PropertyKeys.VISIBLE, true);

            PdfContentWriter.writeName(getRenderState(), element.getName());
            PdfContentWriter.writeText(getRenderState(), element.getText());
            getContentBox().addChild(getRenderState());
            setContentSequence(new ContentSequence());

            getRenderState().setPaintContext(getPaintContext());
            attachToFrame(boxState);
        }
        return getRenderState();
    }
}
