/*
 * Holds VBA references in insertion order; copy copies each reference shallowly into a new
 * collection.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class VbaReferenceCollection implements Iterable<VbaReference>
{
    VbaReferenceCollection(VbaProject project)
    {
        this.references = new ArrayList<VbaReference>();
        this.project = project;
    }

    /**
     * Unlike the module collection, this applies no name or duplicate checks and does not mark the
     * project dirty.
     */
    final void add(VbaReference reference)
    {
        ListUtil.add(this.references, reference);
    }

    /**
     * The copy stays bound to this collection's project.
     */
    final VbaReferenceCollection copy()
    {
        final VbaReferenceCollection collection = new VbaReferenceCollection(this.project);
        for (final VbaReference reference : this.references)
        {
            collection.add(reference.copy());
        }
        return collection;
    }

    @Deprecated
    @Override
    public final Iterator<VbaReference> iterator()
    {
        return this.references.iterator();
    }

    private ArrayList<VbaReference> references;
    private VbaProject project;
}
