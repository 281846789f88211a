/*
 * Makes a document node whose text forms all return the raw value unchanged, with no child
 * content, and which writes itself as one element.
 */
package com.belvovio.viewer.internal.shapes;

class LabelRun extends DocumentNode
{
    public LabelRun(DocumentNode context)
    {
        super(context, 2);
    }

    @Override
    public String buildText()
    {
        return value;
    }

    @Override
    public String serializeContent()
    {
        return value;
    }

    @Override
    public String serialize()
    {
        return value;
    }

    @Override
    public String getText()
    {
        return value;
    }

    /**
     * A null value is written as an empty string, so the element still appears in the output.
     */
    @Override
    public void writeNode(XmlWriter writer) throws Exception
    {
        writer.writeElement(this.prefix, this.localName, null, this.value == null ? "" : this.value);
    }
}
