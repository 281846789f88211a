/*
 * Merges the geometry of every selected representation into one result. Each selection's value is
 * sent to the ShapeDispatcher overload that matches its type. The items of each non-null shape are
 * appended in selection order. Values of any other type are ignored and contribute nothing.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.ElementListExtended;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.SelectListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.StyleSelect;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Face;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.system.DisposableIterator;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class SelectCollectionConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        SelectListEntity selectListEntity = (SelectListEntity) holder;
        ItemList<Face> items = new ItemList<Face>();
        Iterator it = selectListEntity.getSelections().iterator();
        try {
            while (it.hasNext()) {
                IIfcSelect representation = (IIfcSelect) it.next();
                ShapeResult shape = null;
                // StyleSelect is tested first, so a value that matches both types is dispatched
                // only through the StyleSelect overload.
                if (TypeHelper.hasType(representation.getValue(), StyleSelect.class)) {
                    shape = ShapeDispatcher.getInstance().dispatchRepresentation((StyleSelect) representation.getValue());
                } else if (TypeHelper.hasType(representation.getValue(), ElementListExtended.class)) {
                    shape = ShapeDispatcher.getInstance().dispatchRepresentation((ElementListExtended) representation.getValue());
                }
                // A null shape is skipped, so a value with no geometry leaves the other selections
                // unaffected.
                if (shape != null) {
                    items.addRange(shape.getItems());
                }
            }
        } finally {
            // This is in finally, so the selection iterator is disposed even if dispatch throws.
            if (TypeHelper.isInstance(it, DisposableIterator.class)) {
                ((DisposableIterator) it).dispose();
            }
        }
        return new ShapeResult(items);
    }
}
