/*
 * Keeps the package's parts in a FontEntryCollection keyed by part name and exposes them by name,
 * by index and through iteration. Pieces read from a package are grouped here by base name, so
 * every piece of one part ends up on the same PackagePart whatever order they arrive in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.opc;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.IteratorMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.util.FontEntryCollection;

public class PackagePartCollection implements ElementIterable<PackagePart>, Disposable {
    private final FontEntryCollection<PackagePart> parts = new FontEntryCollection<PackagePart>(false);

    public int size() {
        return parts.size();
    }

    public void addPiecePart(PartPiece piece) {
        // The first piece with a given base name creates the part; later pieces are only added to
        // it.
        if (!parts.containsKey(piece.getPieceName().getBaseName()))
            parts.addItem(piece.getPieceName().getBaseName(), new PackagePart(piece));
        else {
            parts.get_Item(piece.getPieceName().getBaseName()).addPiece(piece);
        }
    }

    public void add(PackagePart part) {
        parts.addItem(part.getPartName(), part);
    }

    public boolean contains(String partName) {
        return parts.containsKey(partName);
    }

    public PackagePart getPart(String partName) {
        return parts.get_Item(partName);
    }

    public PackagePart getPartAt(int index) {
        return parts.getValues().get_Item(index);
    }

    @IteratorMethod
    public ElementIterator<PackagePart> iterator() {
        return parts.getValues().iterator();
    }

    @Override
    public void dispose() {
        // Each part is disposed before the map is cleared, so part streams and pending pieces are
        // released along with the collection.
        for (PackagePart part : parts.getValues()) {
            part.dispose();
        }
        parts.clear();
    }
}
