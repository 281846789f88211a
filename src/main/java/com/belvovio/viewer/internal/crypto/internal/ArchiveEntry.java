package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

/** 
 Archive entry.
*/
public final class ArchiveEntry extends NamedItem
{
    private int count;
    /** 
     Entry descriptor. 
    */
    private ClipPath descriptor;

    /**
     Entry size.
    */
    private long size = 0;

    /**
     Enabled flag.
    */    
    private boolean enabled;
    
    /** 
     Archive entries.
    */
    private ArrayList<String> entries;
    /**
     Initializes a new instance of the ArchiveEntry class.

     @param rect Bounds rectangle.
     @param name Base name.
     @param entries Archive entries.
     @param count Entry count.
     @param outline Outline color.
     @param fill Fill color.
     @param descriptor Entry descriptor.
     @param size Entry size.
     @param enabled Enabled flag.
    */
    public ArchiveEntry(BoundsRect rect, String name, ArrayList<String> entries, int count, DrColor2 outline,
                        DrColor2 fill, ClipPath descriptor, long size, boolean enabled)
    {
        super(rect, name, outline, fill);
        // The list is stored by reference, not copied. getEntries() returns the same list, so
        // changes made through either side are visible to both.
        this.entries = entries;
        // The count is stored as given and is not checked against entries.size().
        this.count = count;
        this.descriptor = descriptor;
        this.size = size;
        this.enabled = enabled;
    }

    public final int getCount()
    {
        return this.count;
    }

    public final long getSize()
    {
        return this.size;
    }

    /**
     Processes current object by {@link ItemVisitor}.

     @param visitor Visitor object.
    */
    @Override
    public final void accept(ItemVisitor visitor) throws Exception
    {
        // Exceptions thrown by the visitor propagate to the caller unchanged.
        visitor.visit(this);
    }

    public final ClipPath getDescriptor()
    {
        return this.descriptor;
    }

    public final ArrayList<String> getEntries()
    {
        return this.entries;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }
}
