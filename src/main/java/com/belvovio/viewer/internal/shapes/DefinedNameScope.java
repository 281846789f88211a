/*
 * Keeps a lazily created table of named entries alongside the node's children. Lookups return null
 * when the table was never built, without building it. writeNode emits the start tag and then each
 * table entry as an attribute. It then either closes the element at once or writes the children
 * and a full end tag. setValue replaces the children with one node parsed from an XML string.
 */
package com.belvovio.viewer.internal.shapes;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            DocumentNode, EntryCollection, LabelRun, XmlReader, 
//            XmlWriter

class DefinedNameScope extends DocumentNode
{

    EntryCollection nameTable;

    public DefinedNameScope(DocumentNode parent)
    {
        super(parent, 1);
    }

    /**
     * First access creates the table, passing the constant 8; later calls return the same object.
     */
    @Override
    public EntryCollection getLayout()
    {
        if (nameTable == null)
            nameTable = new EntryCollection(this, 8);
        return nameTable;
    }

    public boolean isEmpty()
    {
        return lastChild == null;
    }

    public String getValue(String key)
    {
        // Checked before getLayout so that a read never creates the table as a side effect.
        if (nameTable == null)
            return null;
        LabelRun entry = getLayout().findByKey(key);
        if (entry != null)
            return entry.value;
        else
            return null;
    }

    public String getValueInScope(String scope, String key)
    {
        if (nameTable == null)
            return null;
        LabelRun entry = getLayout().findByName(scope, key);
        if (entry != null)
            return entry.value;
        else
            return null;
    }

    public boolean hasNames()
    {
        if (nameTable == null)
            return false;
        else
            return nameTable.getCount() != 0;
    }

    public LabelRun getNamedEntry(String key)
    {
        if (nameTable == null)
            return null;
        LabelRun entry = getLayout().findByKey(key);
        if (entry != null)
            return entry;
        else
            return null;
    }

    @Override
    public String serializeContent()
        throws Exception
    {
        return super.serializeContent();
    }

    @Override
    public void setValue(String value)
        throws Exception
    {
        super.clearContent();
        // Old content is cleared first. The parsed node becomes the only child, and its
        // next-sibling link points back to itself.
        DocumentNode n = (new XmlReader(value, false)).readNode(getDocument(), false);
        lastChild = n;
        n.nextSibling = n;
    }

    @Override
    public void writeContent(XmlWriter writer)
        throws Exception
    {
        for (DocumentNode n = getFirstChild(); n != null; n = n.getNextSibling())
            n.writeNode(writer);

    }

    @Override
    public void writeNode(XmlWriter writer)
        throws Exception
    {
        writer.writeStartElement(prefix, localName, null);
        // hasNames avoids building an empty table just to write no attributes.
        if (hasNames())
        {
            EntryCollection nameTable = getLayout();
            for (int i = 0; i < nameTable.getCount(); i++)
                nameTable.getAt(i).writeAttribute(writer);

        }
        // With no children the element ends through writeEndElement; otherwise the children are
        // written before writeFullEndElement.
        if (isEmpty())
        {
            writer.writeEndElement();
        } else
        {
            writeContent(writer);
            writer.writeFullEndElement();
        }
    }

    @Override
    public String toString()
    {
        return getQualifiedName();
    }
}
