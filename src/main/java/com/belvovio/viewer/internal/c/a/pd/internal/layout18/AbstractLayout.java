package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineWriterImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ParentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Default {@link LayoutIterator} implementation for a single line item.
 */
public abstract class AbstractLayout extends LayoutBase implements LayoutIterator {

    /**
     * Holds the per-line state built in startLayout; subclasses may replace metrics after it is
     * created.
     */
    protected static class LayoutConfig {

        public short style;
        public LengthValue metrics;
        public boolean keepTogether;
        public BoxInfo context;

        public LayoutConfig(short style, LengthValue metrics, boolean keepTogether, BoxInfo context) {
            this.style = style;
            this.metrics = metrics;
            this.keepTogether = keepTogether;
            this.context = context;
        }
    }

    protected ContentNode line = null;
    protected FontFactory borders = null;
    protected BoxInfo context = null;
    protected boolean finished = false;
    protected LayoutConfig config = null;

    /**
     * Initializes a new instance of the {@link AbstractLayout} class.
     *
     * @param context Calling layout context
     */
    public AbstractLayout(ConverterPolicy context) {
        super(context);
    }

    /**
     * Initializes a new instance of the {@link AbstractLayout} class.
     */
    public AbstractLayout() {
        super();
    }

    /**
     * Prepares the line item. Returns the current line in the base class.
     *
     * @param context Calling layout context
     * @return the current line
     */
    public ContentNode buildLine(LayoutContext context) {
        return line;
    }

    /**
     * Gets a value indicating whether element overflows container.
     *
     * @return false
     */
    public boolean isOverflowing() {
        // This layout never reports an overflow.
        return false;
    }

    /**
     * Sets the current line.
     *
     * @param line The line
     */
    public void setLine(ContentNode line) {
        this.line = line;
    }

    /**
     * Does nothing in the base class.
     *
     * @param element Ignored.
     */
    @Override
    public void acceptElement(ContentItem element) {
    }

    /**
     * Returns null in the base class.
     *
     * @param element Ignored.
     * @return null
     */
    @Override
    public ContentItem wrapElement(ContentItem element) {
        return null;
    }

    /**
     * Passing null turns off the border and spacing items and the edge-width writes in layoutTo.
     */
    protected void setBorders(FontFactory value) {
        borders = value;
    }

    /**
     * valueIndex is ignored. The line must be set already, which startLayout ensures by checking
     * for null first.
     */
    protected LengthValue getMetrics(int valueIndex) {
        return LengthValue.of(line.getWidth());
    }

    @Override
    public <T> void layoutTo(ElementIterator<T> consumer, LayoutContext context) {
        // layoutTo relies on startLayout having set this.context and config, which applyBoxStyle
        // and applyIndent read.
        updateLayoutPosition();
        ContentNode line = createLine();
        // A line whose height and ascent are both zero or less is built but never added to the
        // output.
        if ((line.getLineHeight() > 0) || (line.getLineAscent() > 0)) {
            applyBoxStyle(line, context);
            applyIndent(line, context);
            if (borders != null) {
                PdfContentWriter.writeEdgeWidths(line, borders, false, false, this);
                PdfContentWriter.writeTextObjectDefault(line, borders, this);
            }
            output.add(line);
        }
        // The consumer is drained whether or not a line was output.
        while (consumer.hasNext()) {
            consumer.next();
        }
    }

    protected ContentNode createLine() {
        return line;
    }

    protected void applyBoxStyle(ContentNode line, LayoutContext context) {
        line.setBoxStyle(this.context.getStyle());
    }

    protected BoxInfo createState(LayoutContext ctx) {
        return ctx.getBoxInfo();
    }

    /**
     * A negative indent scales the descent value and a positive one scales the ascent value. For
     * example, an indent of 0.5 with an ascent value of 20 gives 10, so the width becomes the
     * metrics value + 10 and the offset is 10. A zero indent leaves the width equal to the metrics
     * value.
     */
    protected void applyIndent(ContentNode line, LayoutContext context) {
        double indent = context.getIndent();
        int indentValue = 0;

        if (indent < 0.0) {
            indentValue += TypeHelper.round(indent * config.metrics.getDescentValue(), 14);
        } else if (indent > 0.0) {
            indentValue += TypeHelper.round(indent * config.metrics.getAscentValue(), 14);
        }

        line.setWidth(config.metrics.getValue() + indentValue);
        line.addOffset(indentValue);
    }

    /**
     * Prepares the first layout item list for the current line.
     *
     * @param context Calling layout context
     * @param depth   Not used
     * @return Layout item lists, or null if there is no line
     */
    @Override
    public GenericList<FlowItem> startLayout(LayoutContext context, int depth) {
        // When buildLine returns null, the layout is marked finished and no items are produced.
        line = buildLine(context);
        if (line == null) {
            setFinished(true);
            return null;
        }

        this.context = createState(context);

        LengthValue metrics =
                getMetrics(context.getLengthValueIndex());
        config = new LayoutConfig((short) 0, metrics, false, this.context);

        LineWriter list = new LineWriterImpl();

        // Items are always ordered as start border items, then the line item, then end spacing
        // items.
        addBorderItems(list);

        // The first fragment passes false to the item, while later fragments from layoutItems pass
        // true.
        list.addItem(new ChainedItem(config.metrics.getValue(), this.context,
                createChild(new ParentRef(this, 0)), false));

        addSpacingItems(list);

        // Marking the layout finished makes layoutItems return null until hasItems resets the
        // flag.
        setFinished(true);
        GenericList<FlowItem> list2 = new GenericList<FlowItem>();
        list2.addItem(list);
        return list2;
    }

    /**
     * Returns next layout item fragment to be processed.
     *
     * @param list Previous fragment
     * @return Next fragment
     */
    @Override
    public GenericList<FlowItem> processList(GenericList<FlowItem> list) {
        return list;
    }

    /**
     * Returns next layout item fragment to be processed.
     *
     * @param list Previous fragment
     * @param i    Not used
     * @return Next fragment
     */
    @Override
    public GenericList<FlowItem> processListAt(GenericList<FlowItem> list, int i) {
        return processList(list);
    }

    /**
     * Returns empty string.
     *
     * @param layoutElement Not used
     * @return empty string
     */
    @Override
    public String getKey(LayoutElement layoutElement) {
        return StringHelper.Empty;
    }

    /**
     * Does nothing in the base class.
     *
     * @param layoutElement Ignored.
     * @param baseItem      Ignored
     */
    @Override
    public void attach(LayoutElement layoutElement, LayoutEntry baseItem) {
    }

    /**
     * Determines whether collection contains any children element.
     *
     * @param list Collection
     * @return false in the base class
     */
    @Override
    public boolean hasItems(GenericList<FlowItem> list) {
        // Side effect: clearing finished lets the next layoutItems call produce another fragment.
        // containsItem has the same effect.
        setFinished(false);
        return false;
    }

    /**
     * Determines whether collection contains a children element at specific index.
     *
     * @param list  Collection
     * @param index Element index
     * @return false in the base class
     */
    @Override
    public boolean containsItem(GenericList<FlowItem> list, int index) {
        return hasItems(list);
    }

    /**
     * Returns the layout items starting at the given index.
     *
     * @param list   Items to translate
     * @param start  Start index
     * @param length Interval length
     * @return Translated list
     */
    @Override
    public GenericList<FlowItem> processRange(GenericList<FlowItem> list, int start, int length) {
        // length is ignored.
        return layoutItems(list, start);
    }

    /**
     * Returns next layout item fragment to be processed.
     *
     * @param list       Ignored
     * @param startIndex Ignored
     * @return Next fragment, or null when finished
     */
    @Override
    public GenericList<FlowItem> layoutItems(GenericList<FlowItem> list, int startIndex) {
        // Once finished, no further fragment is produced.
        if (isFinished()) {
            return null;
        }

        GenericList<FlowItem> list2 = new GenericList<FlowItem>();

        addBorderItems(list2);

        list2.addItem(new ChainedItem(config.metrics.getValue(), config.context, createChild(new ParentRef(this, 0)),
                true));

        addSpacingItems(list2);

        setFinished(true);
        return list2;
    }

    protected void addBorderItems(GenericList<FlowItem> list) {
        if (borders != null) {
            // The two start widths are summed, and a Token plus Spacing pair is added only when
            // the total is positive; a zero total adds nothing.
            int borderWidth = borders.getStartWidth(false) + borders.getStartWidth(false, this);
            if (borderWidth > 0) {
                list.addItem(new Token(0, Token.DEFAULT_KIND, false, new ParentRef(this, -1), true));
                list.addItem(new Spacing(borderWidth, 0, 0, new ParentRef(this, -1), true));
            }
        }
    }

    protected void addSpacingItems(GenericList<FlowItem> list) {
        if (borders != null) {
            // The same rule applies to the end widths.
            int spacingWidth = borders.getEndWidth(false) + borders.getEndWidth(false, this);
            if (spacingWidth > 0) {
                list.addItem(new Token(0, Token.DEFAULT_KIND, false, new ParentRef(this, -1), true));
                list.addItem(new Spacing(spacingWidth, 0, 0, new ParentRef(this, -1), true));
            }
        }
    }

}
