/*
 * Holds WMF records together with their WMF header and placeable header. loadFirstItem scans the
 * records for embedded EMF metafiles and keeps the first one. When no placeable header is set,
 * ContainerIterator plays that metafile instead of the WMF records.
 */
package com.belvovio.viewer.internal.model.tree;

import com.belvovio.viewer.internal.emf.escape.EnhancedMetafileEscapes;
import com.belvovio.viewer.internal.wmf.view.EmfMetafile;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header.MetaHeader;
import com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header.PlaceableHeader;
import com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header.WmfHeader;

import java.util.List;

public class ResourceContainer extends ElementContainer {
    private WmfHeader source = null;
    private PlaceableHeader reference = null;
    private MetaHeader cursor = null;
    private EmfMetafile firstItem;

    public ResourceContainer(WmfHeader source, PlaceableHeader reference) {
        this.source = source;
        this.reference = reference;
    }

    /**
     * If nothing is found, firstItem keeps its previous value, which is null unless an earlier
     * call set it.
     */
    public void loadFirstItem() {
        List metafiles = EnhancedMetafileEscapes.extractMetafiles(getNodes());
        if (!metafiles.isEmpty()) {
            firstItem = (EmfMetafile) metafiles.get(0);
        }
    }

    public PlaceableHeader getReference() {
        return reference;
    }

    public MetaHeader getCursor() {
        return cursor;
    }

    public EmfMetafile getFirstItem() {
        return firstItem;
    }

    /**
     * Keeps the final record last: [a, b, EOF] plus x gives [a, b, x, EOF]. On an empty list the
     * index is -1 and add throws IndexOutOfBoundsException.
     */
    public void insertBeforeLast(MetafileRecord node) {
        nodes.add(nodes.size() - 1, node);
    }

    public ErrorHandlingIterator createIterator() {
        return new ContainerIterator(this);
    }
}
