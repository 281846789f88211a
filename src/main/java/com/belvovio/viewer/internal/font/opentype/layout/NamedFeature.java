/*
 * Base for OpenType tables that carry an int index alongside their offset and report a tag.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

public abstract class NamedFeature extends OpenTypeTable
{
    protected int index;

    NamedFeature(long offset, int index)
    {
	super(offset);
	this.index = index;
    }

    abstract String getTag();
}
