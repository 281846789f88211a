/*
 * Turns each section of an entity store into a shell model through ShapeItemFactory and keeps only
 * non-null shells in an ItemList returned as a ChunkIterable; the section iterator is disposed
 * even when a conversion throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes5;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcEntityStore;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRelatingEntity;
import com.belvovio.viewer.internal.core.engine.cad.ifc.reflection2.Disposable;
import com.belvovio.viewer.internal.core.engine.cad.ifc.shells.ShellModel;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.core.engine.cad.util.collections.sorted.ItemList;

import java.util.Iterator;

public class ShapeCollector {

    public final ChunkIterable<ShellModel> collectGeometries(IfcEntityStore store) {
        IndexedTermList<ShellModel> shells = new ItemList<ShellModel>();

        Iterator iterator = store.getSections().iterator();
        try {
            while (iterator.hasNext()) {
                ShellModel shell = ShapeItemFactory.createItem(store, (IfcRelatingEntity) iterator.next());
                // Sections without a placement or without readable representations yield null and
                // are dropped, so the result can be shorter than the section list.
                if (shell != null) {
                    shells.addItem(shell);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return shells;
    }
}
