package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.formats.core.impl.exceptions2.InvalidOperation2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pdf.tokens.NamedNode;
import com.belvovio.viewer.internal.pdf.tokens.ParamSet;
import com.belvovio.viewer.internal.imaging.formats.core.impl.tokens.ParamSetImpl;
import com.belvovio.viewer.internal.pdf.tokens.StyleSpec;

/**
 * Represents text run within paragraph. It contains string of text and
 * formatting attributes.
 */
public class TextRun implements NamedNode
{
    /**
     * Instantiates a new empty text run.
     */
    public TextRun()
    {
    }

    /**
     * Constructs run from a prototype.
     */
    public TextRun(NamedNode prototype, String title)
    {
        // Copies both formats from the prototype into this run's own format objects, then sets and
        // validates the text.
        if (prototype == null)
        {
            throw new ArgumentNullException2("prototype");
        }
        this.fontFormat.copyFrom(prototype.getState());
        this.paragraphFormat.copyFrom(prototype.getStyle());
        setTitle(title);
    }


    /**
     * Gets text of the run.
     */
    @Override
    public final String getTitle()
    {
        return this.text;
    }

    /**
     * Sets text of the run. A line break '\r' may appear only once and only at
     * the end of the text.
     */
    @Override
    public final void setTitle(String value)
    {
        // "ab\r" passes, while "a\rb" fails here because the break is not at the end. The next
        // check rejects text that splits into more than two pieces.
        if (Strings.contains(value, "\r") && !Strings.endsWith(value, "\r"))
        {
            throw new InvalidOperation2("Line break '\\r' character can be only in the end of text");
        }
        if (Strings.split(value, '\r').length > 2)
        {
            throw new InvalidOperation2("Line break '\\r' character can be only once.");
        }
        this.text = value;
    }

    /**
     * Gets formatting of text.
     */
    @Override
    public final StyleSpec getStyle()
    {
        return this.paragraphFormat;
    }

    /**
     * Gets formatting of paragraph part associated with the run.
     */
    @Override
    public final ParamSet getState()
    {
        return this.fontFormat;
    }

    /**
     * A new run starts with empty text and its own format objects, so copyFrom never writes into
     * another run's formats.
     */
    private String text = Strings.EMPTY;
    private ParamSetImpl fontFormat = new ParamSetImpl();
    private TextFormat paragraphFormat = new TextFormat();
}
