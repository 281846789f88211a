package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcAssemblyEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.StyleSelect;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Edge;
import com.belvovio.viewer.internal.core.modules.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

import java.util.Iterator;

/**
 * Represents converter that adds the shapes of all children to the base shape
 */
public class CompositeWithBaseConverter extends SingleItemConverter {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public ShapeResult build(IfcItemEntity entity) {
        IfcAssemblyEntity styled = (IfcAssemblyEntity) entity;
        // Base edges come first in the list; child edges are appended to that same list after
        // them.
        ItemList<Edge> items = super.build(styled).getItems();
        Iterator<StyleSelect> iterator = styled.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                StyleSelect aStyled = iterator.next();
                ShapeResult model = ShapeDispatcher.getInstance().dispatchRepresentation(aStyled);
                // A child that dispatches to no result is skipped.
                if (model != null) {
                    items.addRange(model.getItems());
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The merged list holds the base edges followed by each child's edges in child order.
        return new ShapeResult(items);
    }
}
