/*
 * Stores EmbeddedResource objects in a SortedDictionary2 keyed by their URI string and exposes
 * them through the Collection3 contract. addEntry is the only method that adds entries, and it is
 * the only way a resource is created. Every enumerator, whether generic, non-generic or an
 * Iterator, comes from the dictionary's value collection, so iteration follows that collection's
 * order rather than insertion order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.shapes3.collections.NonGenericCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import java.util.Iterator;

/// A collection of embedded resources keyed by their URI.
final class ResourceCache
        implements com.belvovio.viewer.internal.shapes3.Collection3<EmbeddedResource>
{
    /**
     * The single store behind every member; it is created once here and never replaced.
     */
    private SortedDictionary2<String, EmbeddedResource> entries =
            new SortedDictionary2<String, EmbeddedResource>();

    /// Returns a value indicating the number of items in this collection.
    @Override
    public final int size()
    {
        // Counts distinct URIs, since addEntry never stores a second entry under an existing key.
        return entries.size();
    }

    public final EmbeddedResource getEntry(String name)
    {
        // Checks the key before reading so that an absent URI returns null instead of relying on
        // get_Item's behaviour for a missing key.
        if (entries.containsKey(name))
            return entries.get_Item(name);

        return null;
    }

    public final void addEntry(String uri, byte[] bytes, String name, String parentUri,
                               RelationshipCollection relationships)
    {
        // The first resource added under a URI wins. A later call with the same URI is silently
        // ignored, even if its bytes, name, parent or relationships differ.
        if (entries.containsKey(uri))
            return;

        // The URI serves both as the dictionary key and as the resource's own uri field, so the
        // two always agree.
        entries.addItem(uri, new EmbeddedResource(uri, bytes, name, parentUri, relationships));
    }

    /**
     * Copies values only, not keys, by delegating to the value collection. The cast assumes
     * valueCollection() returns a NonGenericCollection; otherwise a ClassCastException follows.
     */
    @Override
    public final void updateItem(SystemArray array, int arrayIndex)
    {
        ((NonGenericCollection)entries.valueCollection()).updateItem(array, arrayIndex);
    }

    @Override
    public final Object getSyncRoot()
    {
        // Returns this cache, so callers that lock on the sync root and callers that lock on the
        // cache itself contend for the same monitor.
        return this;
    }

    @Override
    public final EntryCollection<EmbeddedResource> getItemEnumerator()
    {
        return entries.valueCollection().getItemEnumerator();
    }

    @Override
    public ItemCollection getNonGenericEnumerator()
    {
        // Returns the same enumerator as getItemEnumerator, so generic and non-generic iteration
        // see identical values.
        return getItemEnumerator();
    }

    @Override
    public Iterator iterator()
    {
        return getItemEnumerator();
    }
}
