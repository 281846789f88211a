/*
 * Describes a font scheme that has a name, an index and major and minor font elements, all hung
 * under a named node. The node reports itself default through its owner, and its display name has
 * the owner's index appended in brackets.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.support.lang.EncodedStringSource;
import com.belvovio.viewer.internal.visio.support.lang.StringFormatter;

class FontScheme
{
    private NamedNode node;
    private String name;
    private int index;
    private EncodedStringSource source;
    private MajorFontElement major;
    private MinorFontElement minor;

    FontScheme(NamedNode parent)
    {
        // The node has to exist first, because both font elements are attached through getNode;
        // built in any other order, they would be given null.
        this.node = new FontSchemeNode(this, parent);
        this.major = new MajorFontElement(this.getNode());
        this.minor = new MinorFontElement(this.getNode());
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setIndex(int value)
    {
        this.index = value;
    }

    public FontElementBase getMajor()
    {
        return this.major;
    }

    public FontElementBase getMinor()
    {
        return this.minor;
    }

    boolean isDefault()
    {
        // The scheme is default only when no name is set, the index is 0, the source matches EMPTY
        // and both font elements are empty.
        return this.name == null && this.index == 0 && EncodedStringSource.areEqual(this.source, EncodedStringSource.EMPTY) && this.major.getCount() == 0 && this.minor.getCount() == 0;
    }

    NamedNode getNode()
    {
        return this.node;
    }

    String getTypeName()
    {
        return "fontScheme";
    }

    class FontSchemeNode extends NamedNode
    {
        private FontScheme owner;

        FontSchemeNode(FontScheme owner, NamedNode parent)
        {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault()
        {
            return this.owner.isDefault();
        }

        @Override
        protected String getDisplayName()
        {
            // For index 3, this appends "[3]" to the base display name.
            return super.getDisplayName() + StringFormatter.format("[{0}]", new Object[]{this.owner.getIndex()});
        }
    }
}
