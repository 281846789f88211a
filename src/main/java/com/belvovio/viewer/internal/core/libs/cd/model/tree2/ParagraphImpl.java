/*
 * Holds one paragraph's kind, name, caption and fill sink, and exposes it to writers and readers
 * as a paragraph node plus role, MIME and bookmark property views. The kind sets the indent level.
 * The three strings decide emptiness, which ParagraphListImpl uses to skip a paragraph when
 * writing.
 */
package com.belvovio.viewer.internal.core.libs.cd.model.tree2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.libs.cd.model.runtime.Operators;
import com.belvovio.viewer.internal.core.libs.cd.model.runtime.StringSwitchMap;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.NodeReader;
import com.belvovio.viewer.internal.core.libs.cd.model.contracts.NodeWriter;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.MimeProperty;
import com.belvovio.viewer.internal.document.property.RoleProperty;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ParagraphImpl implements Paragraph
{
    /**
     * Output sink that SectionImpl.link overwrites with the fill of a style margin paragraph that
     * has the same name.
     */
    private OutputSink fill;
    private String kind;
    private String name;
    private String caption;
    // Kind names whose position selects the value returned by getIndent.
    private static final StringSwitchMap KINDS = new StringSwitchMap("descriptor", "object definition");

    @Override
    public boolean isEmpty()
    {
        // A null or empty value in any one of name, kind or caption makes the paragraph empty, so
        // all three must be set for ParagraphListImpl.accept to write it.
        return Strings.isNullOrEmpty(getName()) || Strings.isNullOrEmpty(getKind()) || Strings.isNullOrEmpty(getCaption());
    }

    @Override
    public final OutputSink getFill()
    {
        return this.fill;
    }

    @Override
    public final void setFill(OutputSink value)
    {
        this.fill = value;
    }

    @Override
    public final String getKind()
    {
        return this.kind;
    }

    @Override
    public final void setKind(String value)
    {
        this.kind = value;
    }

    @Override
    public final String getName()
    {
        return this.name;
    }

    @Override
    public final void setName(String value)
    {
        this.name = value;
    }

    @Override
    public final String getCaption()
    {
        return this.caption;
    }

    @Override
    public final void setCaption(String value)
    {
        this.caption = value;
    }

    @Override
    public final int getIndent()
    {
        // A kind at position 0 of KINDS gives indent 1 and position 1 gives indent 2; every other
        // indexOf result gives 0. SectionImpl.getText returns the name of the first margin
        // paragraph with indent 1.
        switch (ParagraphImpl.KINDS.indexOf(getKind()))
        {
            case 0:
                return 1;

            case 1:
                return 2;

            default:
                return 0;
        }
    }

    @Override
    public int getLevel()
    {
        return 0;
    }

    @Override
    public final void accept(NodeWriter visitor)
    {
        if (visitor == null)
        {
            return;
        }

        // The paragraph node is announced before its property views, and the beforeAccept hook
        // runs only after all three have been visited.
        visitor.visitParagraph(this);
        visitor.visit(Operators.cast(this, RoleProperty.class));
        visitor.visit(Operators.cast(this, MimeProperty.class));
        visitor.visit(Operators.cast(this, BookmarkResourceData.class));

        beforeAccept(visitor);
    }

    protected void beforeAccept(NodeWriter visitor)
    {
    }

    @Override
    public final void walk(NodeReader visitor)
    {
        if (visitor == null)
        {
            return;
        }
        // The && chain short-circuits: if the role visit returns false, the MIME and bookmark
        // visits and visitParagraph are all skipped. visitParagraph runs only when every property
        // visit returns true.
        if (visitor.visit(Operators.cast(this, RoleProperty.class)) && visitor.visit(Operators.cast(this, MimeProperty.class)) && visitor.visit(Operators.cast(this, BookmarkResourceData.class)))
        {
            canWalk(visitor);
            visitor.visitParagraph(this);
        }
    }

    protected boolean canWalk(NodeReader visitor)
    {
        return true;
    }
}
