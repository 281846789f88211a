/*
 * Merges the shapes of a list's selected members. Each member's wrapped value is cast to
 * IfcRootEntity, and those that are root entities are dispatched through the ShapeDispatcher
 * singleton, with their items appended in member order. The combined edge list is returned in a
 * new ShapeResult, and the member iterator is disposed in a finally block when it implements
 * Disposable.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcObjectListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRootEntity;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Edge;
import com.belvovio.viewer.internal.core.modules.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.core.modules.cad.fileformats.ifc.IIfcSelect;

import java.util.Iterator;

/**
 * Represents converter that merges the shapes of all selected members
 */
public class SelectConverter2 implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        IfcObjectListEntity temp = (IfcObjectListEntity) entity;
        ItemList<Edge> models = new ItemList<Edge>();
        Iterator<IIfcSelect> iterator = temp.getMembers().iterator();
        try {
            while (iterator.hasNext()) {
                IIfcSelect element = iterator.next();
                // castOrNull yields null for values of any other type, so such members are skipped
                // and contribute no edges; a list with no root-entity members returns an empty
                // ShapeResult.
                IfcRootEntity root = TypeHelper.castOrNull(element.getValue(), IfcRootEntity.class);
                if (root != null) {
                    ShapeResult model = ShapeDispatcher.getInstance().dispatchRepresentation(root);
                    models.addRange(model.getItems());
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new ShapeResult(models);
    }
}
