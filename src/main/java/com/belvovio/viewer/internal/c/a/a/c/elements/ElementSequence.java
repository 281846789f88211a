/*
 * Wraps a record list and decides what the simple iterator walks: the raw elements when a
 * placeable context is set, otherwise the first grouped sequence that resolveCurrent found. When
 * no context is set, resolveCurrent must run before iterator for that sequence to be used.
 */
package com.belvovio.viewer.internal.c.a.a.c.elements;

import com.belvovio.viewer.internal.c.a.a.c.emfplus.escape.EnhancedMetafileSequences;
import com.belvovio.viewer.internal.metafile.EmfMetafile;
import com.belvovio.viewer.internal.metafile.MetafileRecord;
import com.belvovio.viewer.internal.graphics.wmf.MetafileHeader;
import com.belvovio.viewer.internal.graphics.wmf.PlaceableHeader;
import com.belvovio.viewer.internal.graphics.wmf.WmfHeader;

import java.util.List;

public class ElementSequence extends ElementCollection {
    private WmfHeader parent = null;
    private PlaceableHeader context = null;
    private MetafileHeader cache = null;
    private EmfMetafile current;

    public ElementSequence(WmfHeader parent, PlaceableHeader context) {
        this.parent = parent;
        this.context = context;
    }

    /**
     * When grouping finds no sequences, current is left unchanged; otherwise the first group is
     * cast to EmfMetafile.
     */
    public void resolveCurrent() {
        List sequences = EnhancedMetafileSequences.groupSequences(getElements());
        if (!sequences.isEmpty())
            this.current = (EmfMetafile) sequences.get(0);
    }

    public PlaceableHeader getContext() {
        return this.context;
    }

    public MetafileHeader getCache() {
        return this.cache;
    }

    public EmfMetafile getCurrent() {
        return this.current;
    }

    /**
     * Requires at least one element, because on an empty list the index is -1 and add throws.
     */
    public void insertBeforeLast(MetafileRecord element) {
        elements.add(elements.size() - 1, element);
    }

    public ElementIterator iterator() {
        return new SimpleElementIterator(this);
    }
}
