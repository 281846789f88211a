/*
 * Collects text runs and owns the paragraph format and style properties they share, creating each
 * one on first access. setLayout ties both of them to the layout's list style.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TextRenderContext
{
    private GenericList<TextRun> items = new GenericList<TextRun>();
    private StyleProperties properties;
    private ParagraphFormat styles;
    private TextContainer layout;

    public void add(TextRun textRun)
    {
        // The back reference is set before the run is added, so each run in items points at this
        // context.
        textRun.setContext(this);
        this.items.addItem(textRun);
    }

    /**
     * layout must not be null, because its list style is read at once. The properties' parent is
     * replaced, so any parent set earlier by setDefaultValues or copyFrom is dropped.
     */
    public void setLayout(TextContainer layout)
    {
        this.layout = layout;

        getStyles().bindListStyle(layout.getListStyle());
        getStyles().getSpacing().attach(this, layout.getListStyle());

        getProperties().setColorSource(this, layout.getListStyle());
    }

    public GenericList<TextRun> getItems()
    {
        return items;
    }

    public ParagraphFormat getStyles()
    {
        if (this.styles == null)
        {
            this.styles = new ParagraphFormat();
        }

        return this.styles;
    }

    public StyleProperties getProperties()
    {
        if (this.properties == null)
        {
            this.properties = new StyleProperties();
        }

        return this.properties;
    }

    /**
     * Null until setLayout is called.
     */
    public TextContainer getLayout()
    {
        return this.layout;
    }
}
