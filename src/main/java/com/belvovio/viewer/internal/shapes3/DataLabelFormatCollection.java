package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/// <summary>
/// Represents a collection of the signature options.
/// </summary>
public class DataLabelFormatCollection extends ChildObject<Presentation2>
        implements LabelCollection
{
    /**
     * Holds SignatureOptions entries in an ItemList; all operations below delegate to it.
     */
    private final ItemList<SignatureOptions> items = new ItemList<SignatureOptions>();

    DataLabelFormatCollection(Presentation2 parent)
    {
        super(parent);
    }

    /// <summary>
    /// Adds the specified signature options.
    /// </summary>
    @Override
    public final void add(SignatureOptions signatureOptions)
    {
        // No null or duplicate check is done here.
        items.addItem(signatureOptions);
    }

    /// <summary>
    /// Removes all signature options from the collection.
    /// </summary>
    public final void clear()
    {
        items.clear();
    }

    @Override
    public final EntryCollection<SignatureOptions> getEntries()
    {
        return items.getEntries();
    }

    /// <summary>
    /// Gets the number of signature options in the collection.
    /// </summary>
    @Override
    public final int size()
    {
        return items.size();
    }

    @Override
    public final Object getSyncRoot()
    {
        // The collection itself is the sync root, so callers that synchronize lock on this
        // instance.
        return this;
    }

    @Override
    public final void copyTo(SystemArray array, int index)
    {
        items.copyTo(array, index);
    }

    @Override
    public ItemCollection getEnumerator() {
        // Both enumeration entry points return getEntries(), so they see the same items.
        return getEntries();
    }

    @Override
    public Iterator iterator() {
        return getEntries();
    }
}
