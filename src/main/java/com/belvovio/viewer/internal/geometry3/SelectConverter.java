/*
 * Flattens a nested chain of select pairs into a single shell. It walks down the first operands
 * until it reaches a sized entity. Along the way it dispatches each second operand and collects
 * the non-empty results. The base entity's shell is then merged with everything collected, and the
 * merged faces and edges are returned.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcSizedEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.SelectPair;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.ifc.shells.ShellModel;
import com.belvovio.viewer.internal.c.a.cd.ifc.shells.ShellModelFromItems;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class SelectConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        SelectPair root = (SelectPair) entity;
        // This list is shared by every recursion level and fills up as the chain is unwound.
        ItemList<ShellModel> models = new ItemList<>();
        ShellModel result = resolveCurve(root, models);
        return new ShapeResult(result.getFaces(), result.getEdges());
    }

    /**
     * Worked case: for pair(pair(A, B), C), shape C is collected first, then recursion reaches
     * pair(A, B) and collects B. A is sized, so A's shell merges [C, B].
     */
    private static ShellModel resolveCurve(SelectPair curve, ItemList<ShellModel> models) {
        IIfcSelect placement = (curve.getFirst());
        IIfcSelect curve2 = (curve.getSecond());

        if (curve2 != null) {
            ShapeResult item = ShapeDispatcher.getInstance().dispatchRepresentation((IfcItemEntity) curve2.getValue());
            // Operands with a null, missing or empty item list are dropped and never reach the
            // merge.
            if (item != null && item.getItems() != null && item.getItems().size() > 0) {
                models.addItem(new ShellModelFromItems(item.getItems()));
            }
        }
        // Only a sized entity ends the recursion. Any other first operand is cast to a select pair
        // for the next level.
        if (TypeHelper.isInstance(placement.getValue(), IfcSizedEntity.class)) {
            ShapeResult res = ShapeDispatcher.getInstance().dispatchRepresentation((IfcSizedEntity) placement.getValue());
            ItemList<Face> faces = new ItemList<>();
            // If the base entity cannot be converted, an empty face list still gives a shell that
            // the collected models can merge into.
            if (res != null) {
                faces = res.getItems();
            }
            ShellModel item_curve = new ShellModelFromItems(faces);
            item_curve.merge(models);
            return item_curve;
        } else {
            return resolveCurve((SelectPair) placement.getValue(), models);
        }
    }
}
