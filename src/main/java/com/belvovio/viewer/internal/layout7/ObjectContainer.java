/*
 * A base record that owns an ordered ElementCollection2 of RecordBase children. Reading and
 * dispatching pass straight to that collection, and helpers give indexed or exact-class access to
 * the children. The int constructor also marks the settings flag and stores the kind.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

class ObjectContainer extends RecordBase
{
    /**
     * This field is created in both constructors, so it is never null for callers of getChildren.
     */
    private ElementCollection2 children;

    // Constructors
    ObjectContainer()
    {
        this.children = new ElementCollection2();
    }

    ObjectContainer(int type)
    {
        this.children = new ElementCollection2();
        super.getSettings().setFlag(true);
        super.getSettings().setKind(type);
    }

    // toString()
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        ArchiveUtil.format(result, "{0} Start\n", new Object[] {this.getClass().getName()});
        ArchiveUtil.format(result, "Self: {0}\n", new Object[] {super.toString()});

        for (int i = 0; i < this.children.size(); i++)
            ArchiveUtil.format(result, "{0}\n", new Object[] {this.children.getElement(i).toString()});

        ArchiveUtil.format(result, "{0} End\n", new Object[] {this.getClass().getName()});
        return result.toString();
    }

    // Methods
    final RecordBase findByClass(Class cls)
    {
        for (int i = 0; i < this.children.size(); i++)
        {
            RecordBase child = this.children.getElement(i);
            // The comparison uses exact class identity, so subclasses don't match. The first match
            // is returned, or null if none matches.
            if (child.getClass() == cls)
                return child;
        }
        return null;
    }

    // Override: RecordBase
    @Override
    protected final void readContent(BinaryReader w) throws Exception
    {
        // Child parsing receives the maximum depth from the settings and this record's flags.
        this.children.readItems(w, this.getSettings().getMaxDepth(), this.getFlags());
    }

    @Override
    protected void dispatchRecord(ByteWriterWrapper b) throws Exception
    {
        this.children.writeItems(b);
    }

    final ElementCollection2 getChildren()
    {
        return children;
    }

    final int getChildCount()
    {
        return children.size();
    }

    final RecordBase getChild(int index)
    {
        return children.getElement(index);
    }
}
