package com.belvovio.viewer.internal.core.libs.cd.model.tree2;

import com.belvovio.viewer.internal.core.libs.cd.model.runtime.Operators;
import com.belvovio.viewer.internal.document.layout.Border;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.FontConfigurator;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.SectionReader;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.SectionWriter;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.Style;
import com.belvovio.viewer.internal.document.layout.ViewWriter;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.document.property.Tagged;
import com.belvovio.viewer.internal.document.property.TitleProperty;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.libs.cd.model.util.Disposable;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Section with a border and a style container. Reading, writing and font linking all go through
 * these two children.
 */
public class SectionImpl implements Section
{
    private FontConfigurator fontStyle;
    private ViewWriter viewWriter;
    private String title;
    private String alias;
    private String description;
    private Border border;
    private Style style;

    public SectionImpl()
    {
        // Non-null defaults let isEmpty, getText and acceptWriter dereference the border and style
        // without checks. Both setters are private and are only given new instances.
        this.setBorder(new LabelNode());
        this.setStyle(new NodeContainer());
    }

    /**
     * Gets a value indicating whether the section is empty or incomplete.
     *
     * @return True if the alias is empty or the border or style is empty; otherwise, false.
     */
    @Override
    public final boolean isEmpty()
    {
        return Strings.isNullOrEmpty(getAlias()) || getBorder().isEmpty() || getStyle().isEmpty();
    }

    /**
     * Gets a font configurator.
     *
     * @return A font configurator.
     */
    @Override
    public final FontConfigurator getFontStyle()
    {
        return this.fontStyle;
    }

    private void setFontStyle(FontConfigurator value)
    {
        this.fontStyle = value;
    }

    private void setViewWriter(ViewWriter value)
    {
        this.viewWriter = value;
    }

    /**
     * Gets a section title.
     *
     * @return A section title.
     */
    @Override
    public final String getTitle()
    {
        return this.title;
    }

    /**
     * Sets a section title.
     *
     * @param value A section title.
     */
    @Override
    public final void setTitle(String value)
    {
        this.title = value;
    }

    /**
     * Gets a name.
     *
     * @return A name.
     */
    @Override
    public final String getAlias()
    {
        return this.alias;
    }

    /**
     * Sets a name.
     *
     * @param value A name.
     */
    @Override
    public final void setAlias(String value)
    {
        this.alias = value;
    }

    /**
     * Gets a description.
     *
     * @return A description.
     */
    @Override
    public final String getDescription()
    {
        return this.description;
    }

    /**
     * Sets a description.
     *
     * @param value A description.
     */
    @Override
    public final void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Gets a border.
     *
     * @return A border.
     */
    @Override
    public final Border getBorder()
    {
        return this.border;
    }

    private void setBorder(Border value)
    {
        this.border = value;
    }

    /**
     * Gets a style container.
     *
     * @return A style container.
     */
    @Override
    public final Style getStyle()
    {
        return this.style;
    }

    private void setStyle(Style value)
    {
        this.style = value;
    }

    /**
     * Gets the name of the first style paragraph whose indent is 1.
     *
     * @return The paragraph name, or an empty string if there is none.
     */
    @Override
    public final String getText()
    {
        // The scan stops at the first match. If no margin paragraph has indent 1, the empty string
        // is returned. A matching paragraph with a null name returns null.
        final java.util.Iterator<Paragraph> iterator = getStyle().getMargin().iterator();
        try
        {
            while (iterator.hasNext())
            {
                final Paragraph _item = (Paragraph) iterator.next();

                if (_item.getIndent() == 1)
                {
                    return _item.getName();
                }
            }
        }
        finally
        {
            if (Operators.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return Strings.EMPTY;
    }

    /**
     * Accepts a section writer.
     *
     * @param visitor A section writer.
     */
    @Override
    public final void acceptWriter(SectionWriter visitor)
    {
        if (visitor == null)
        {
            return;
        }

        // Write order is the section, its three property views, then the border, then the style.
        visitor.visitSection(this);
        visitor.visit(Operators.cast(this, Labelled.class));
        visitor.visit(Operators.cast(this, Tagged.class));
        visitor.visit(Operators.cast(this, TitleProperty.class));
        getBorder().acceptWriter(visitor);
        getStyle().acceptWriter(visitor);
    }

    /**
     * Accepts a section reader.
     *
     * @param visitor A section reader.
     */
    @Override
    public final void acceptReader(SectionReader visitor)
    {
        if (visitor == null)
        {
            return;
        }

        // A false result from the Labelled view ends the read before any child is touched.
        if (!visitor.visit(Operators.cast(this, Labelled.class)))
        {
            return;
        }

        // The Title and Tagged results are ignored. They are read in the opposite order to
        // acceptWriter.
        visitor.visit(Operators.cast(this, TitleProperty.class));
        visitor.visit(Operators.cast(this, Tagged.class));

        if (getBorder() == null)
        {
            this.setBorder(new LabelNode());
        }
        // The border is read before the style.
        getBorder().acceptReader(visitor);

        // If the border is still empty after reading, the style is not read at all.
        if (getBorder().isEmpty())
        {
            return;
        }

        if (getStyle() == null)
        {
            this.setStyle(new NodeContainer());
        }

        getStyle().acceptReader(visitor);
    }

    /**
     * Injects a font configurator and copies the fills of matching style paragraphs into its paragraphs.
     *
     * @param config A font configurator.
     */
    @Override
    public final void link(FontConfigurator config)
    {
        // The configurator is stored before any check. Passing null replaces the one held before,
        // and a configurator is kept even when the method later returns early.
        this.setFontStyle(config);

        if (config == null)
        {
            return;
        }

        if (getStyle() == null)
        {
            return;
        }

        // Without a primary sink, nothing is attached and no fills are copied.
        final OutputSink primary = getStyle().findPrimary();

        if (primary == null)
        {
            return;
        }

        getFontStyle().attach(primary);

        // For every paragraph in every list of the configurator, each margin paragraph is scanned.
        // The cost is lists × paragraphs × margin entries.
        final java.util.Iterator iterator = getFontStyle().getLists().iterator();
        try
        {
            while (iterator.hasNext())
            {
                final java.util.Iterator<Paragraph> iterator1 = ((ParagraphList) iterator.next()).iterator();
                try
                {
                    while (iterator1.hasNext())
                    {
                        final Paragraph _p = (Paragraph) iterator1.next();

                        final java.util.Iterator<Paragraph> iterator2 = getStyle().getMargin().iterator();
                        try
                        {
                            while (iterator2.hasNext())
                            {
                                final Paragraph _item = (Paragraph) iterator2.next();

                                // Names are matched with Strings.areEqual. When several margin
                                // paragraphs share a name, the last one in the margin wins,
                                // because the copy runs for every match.
                                if (!Strings.areEqual(_p.getName(), _item.getName()))
                                {
                                    continue;
                                }

                                _p.setFill(_item.getFill());
                            }
                        }
                        finally
                        {
                            if (Operators.isInstance(iterator2, Disposable.class))
                            {
                                ((Disposable) iterator2).dispose();
                            }
                        }
                    }
                }
                finally
                {
                    if (Operators.isInstance(iterator1, Disposable.class))
                    {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }
        }
        finally
        {
            if (Operators.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes the secondary sink of the style container with the given writer and keeps the writer.
     *
     * @param writer A view writer.
     */
    @Override
    public final void write(ViewWriter writer)
    {
        // A null writer, a missing style or a missing secondary sink leaves the stored writer
        // unchanged.
        if (writer == null)
        {
            return;
        }

        if (getStyle() == null)
        {
            return;
        }

        final OutputSink secondary = getStyle().findSecondary();

        if (secondary == null)
        {
            return;
        }

        writer.write(secondary);
        // The writer is stored only after write returns. If writer.write throws, the previous
        // writer is kept.
        setViewWriter(writer);
    }
}
