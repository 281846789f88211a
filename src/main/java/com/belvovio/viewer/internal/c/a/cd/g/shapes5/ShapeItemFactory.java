/*
 * Builds the shell for one placed product. The owner chain is walked from the outermost owner
 * inwards to sum an offset and track axes, then each representation of the placement is read by
 * ProductShapeReader and tagged with a name, the axes, the offset and a type property. All
 * readable representations end up in one shell.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes5;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcEntityStore;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcNamedListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcOwnerEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRelatingEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LineSegment;
import com.belvovio.viewer.internal.core.engine.cad.ifc.faces.FaceMath;
import com.belvovio.viewer.internal.core.engine.cad.ifc.placement.PlacementMath;
import com.belvovio.viewer.internal.core.engine.cad.ifc.primitives.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.engine.cad.ifc.reflection2.Disposable;
import com.belvovio.viewer.internal.core.engine.cad.ifc.shells.ShellModel;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

final class ShapeItemFactory {

    public static ShellModel createItem(IfcEntityStore store, IfcRelatingEntity relating) {
        // A product without a placement has no representations to read, so it is skipped with
        // null.
        if (relating.getPlacement() == null) {
            return null;
        }

        Vector3 origin = null;
        Vector3 refDir = null;
        // single-element arrays act as out parameters filled while walking up the owner chain
        Vector3[] origins = {origin};
        Vector3[] refs = {refDir};
        // The offset starts from a new Vector3 and is accumulated by applyPlacement, which also
        // leaves the final axes in origins[0] and refs[0].
        Vector3 placement = applyPlacement(TypeHelper.asType(relating.getOwner(), IfcOwnerEntity.class), new Vector3(), origins, refs);
        Vector3 origin0 = origins[0];
        Vector3 refDir0 = refs[0];
        ShellModel shell = null;

        Iterator enumerator = relating.getPlacement().getRepresentation().iterator();
        try {
            while (enumerator.hasNext()) {
                IfcNamedListEntity item = (IfcNamedListEntity) enumerator.next();
                ShellModel shellItem = ProductShapeReader.readShape(item);
                if (shellItem == null) {
                    continue;
                }
                String[] ss = {null};
                // The name is only set when the store's identifier table has an entry for this
                // representation's label.
                boolean tryGetValue = (store.getIdentifiers().tryGetValue(item.getEntityLabel(), ss));
                String name = ss[0];
                if (tryGetValue) {
                    shellItem.setName(name);
                }
                shellItem.setBounds(origin0, refDir0);
                shellItem.setPlacement(placement);
                shellItem.setProperty(relating.getName(), DelegateUtils.getTypeInfo(relating).getTypeName());

                // The first readable representation's shell becomes the result; later shells only
                // pass on their items and children, so their name, bounds and property settings
                // are dropped.
                if (shell == null) {
                    shell = shellItem;
                } else {
                    shell.addItems(shellItem.getItems());
                    shell.addChildren(shellItem.getChildren());
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        return shell;
    }

    private static Vector3 applyPlacement(IfcOwnerEntity owner, Vector3 target, Vector3[] origins, Vector3[] refs) {
        IfcOwnerEntity parent = owner == null ? null : TypeHelper.asType(owner.getParent(), IfcOwnerEntity.class);

        // parents are applied first so the offsets accumulate from the outermost owner inwards
        if (parent != null && parent != owner) {
            // Recursing before this owner's own offset makes outer owners contribute first; the
            // parent != owner check keeps an owner that lists itself as parent from recursing on
            // itself.
            target = applyPlacement(parent, target, origins, refs);
        }

        LineSegment line = owner == null ? null : TypeHelper.asType(owner.getTag().getValue(), LineSegment.class);
        if (line != null) {
            // The segment's vector is read as three Double values at indices 0, 1 and 2; a value
            // of another type fails the cast.
            double doubleValue = ((Double) line.getVector().getValues().get_Item(0)).doubleValue();
            double doubleValue1 = ((Double) line.getVector().getValues().get_Item(1)).doubleValue();
            double doubleValue2 = ((Double) line.getVector().getValues().get_Item(2)).doubleValue();
            Vector3 vector = new Vector3(doubleValue, doubleValue1, doubleValue2);

            // The vector is aligned with the axes left by the enclosing owners before it is added,
            // then updateAxes changes origins and refs from this segment's axis and reference
            // direction, so owners further in see the updated axes.
            PlacementMath.alignTo(vector, origins[0], null, refs[0]);
            target.add(vector);
            PlacementMath.updateAxes(origins, refs, FaceMath.getAxis(line), FaceMath.getRefDirection(line));
        }

        return target;
    }

}
