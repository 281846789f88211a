package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.AbstractFoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.PropertySet;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;

/**
 * Helper base class for layout objects built from a source block.
 */
public abstract class ElementLayoutBase extends AbstractLayout
{
    /**
     * The source box.
     */
    protected AbstractFoBlock source;

    /**
     * The metrics that are used to measure textual size of a layout.
     */
    protected CharMetrics metrics;

    /**
     * The indicator whether or not to suppress the update of the cache.
     */
    protected boolean suppressUpdate = false;

    /**
     * Constructs a new instance of layout object with the
     * given source.
     *
     * @param source the layout source.
     */
    public ElementLayoutBase(AbstractFoBlock source)
    {
        super(source);
        this.source = source;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void initialize()
    {
        // Metrics must be set before applyProperties, which reads ascent and x-height from them.
        metrics = source.getDocument().getFontSource().getFontFactory().getCharMetrics(source.getTextState());
        applyProperties(source.getProperties());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected BoxInfo createState(LayoutContext context)
    {
        // Needs initialize to have run first, since metrics is set only there.
        return new BoxInfo(metrics, source.getPadding().resolve(this), source.getWidth(), source.getSpaceBefore(), source.getMargin(), source.getOrder(), context.getPosition());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public <T> void layoutTo(ElementIterator<T> list, LayoutContext context)
    {
        super.layoutTo(list, context);
        // Subclasses can set suppressUpdate to keep this layout out of the cache. Otherwise the
        // entry under the reference id is replaced after every layout.
        if (!suppressUpdate)
        {
            getCache().put(source.getReferenceId(), (TextStyle) this.line);
        }
    }

    /**
     * Applies the properties of the given set to the layout.
     *
     * @param properties the set of properties to apply.
     */
    protected void applyProperties(PropertySet properties)
    {
        PdfContentWriter.writeName(properties, source.getName());
        PdfContentWriter.writeName(properties, source.getStyle());
        PdfContentWriter.writeText(properties, source.getText());
        // The height is the part of the ascent above the x-height. Example: ascent 800 and
        // x-height 500 give 300.
        properties.setHeight(metrics.getAscent() - metrics.getXHeight());
        properties.setBaseline(metrics.getAscent());
        PdfContentWriter.writeFontReference(properties, metrics);
        properties.setProperty(PropertyKeys.DATA, source.getComboData().getBytes());
        PdfContentWriter.writeName(properties, source.getBackground());
        PdfContentWriter.writeBorders(properties, source.getBorders());
    }

    /**
     * Measures the width of the given text with respect to the
     * internal metrics.
     *
     * @param text the textual data being measured.
     * @return the width of the given text.
     */
    protected int measureText(String text)
    {
        // This is a plain sum of per-char widths with no kerning. An empty string gives 0, and a
        // surrogate pair is measured as two chars.
        int result = 0;
        for (int i = 0; i < text.length(); i++)
        {
            result += metrics.getCharWidth(text.charAt(i));
        }
        return result;
    }

    /**
     * Returns the width of the content area.
     *
     * @return the width of the content area.
     */
    protected int getBodyWidth()
    {
        return source.getSpan();
    }
}
