/*
 * Builds one shell model from a named representation by sending each of its items to the shared
 * ShapeDispatcher when the representation's label selects a geometric kind. The faces and children
 * of each non-null result are appended to a single BasicShellModel. The item iterator is disposed
 * in a finally block, and a shell whose item list is still null is reported as null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes5;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcNamedListEntity;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.core.engine.cad.ifc.reflection2.Disposable;
import com.belvovio.viewer.internal.core.engine.cad.ifc.shells.BasicShellModel;
import com.belvovio.viewer.internal.core.engine.cad.ifc.shells.ShellModel;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public final class ProductShapeReader {

    /**
     * Order matters: the switch below uses positions in this list, so indices 0 to 11 produce
     * geometry, and inserting a label earlier would shift that range.
     */
    private static final StringIndexMap REPRESENTATION_TYPES = new StringIndexMap(
            "SweptSolid", "AdvancedSweptSolid", "Brep", "AdvancedBrep",
            "MappedRepresentation", "SolidModel", "SurfaceModel", "GeometricSet", "CSG",
            "Annotation2D", "Tessellation", "Clipping",
            "Curve2D", "Curve3D", "Surface2D", "Surface3D", "AdvancedSurface", "GeometricCurveSet", "BoundingBox", "SectionedSpine", "LightSource");

    public static ShellModel readShape(IfcNamedListEntity entity) {
        ShellModel shell = new BasicShellModel();
        Iterator iterator = entity.getItems().iterator();

        try {
            while (iterator.hasNext()) {
                IfcItemEntity item = (IfcItemEntity) iterator.next();
                // only the representation types from "SweptSolid" to "Clipping" produce geometry
                switch (REPRESENTATION_TYPES.indexOf(entity.getLabel())) {
                    // The label belongs to the whole representation, so every item gets the same
                    // decision; any index outside 0 to 11 falls out of the switch and the item is
                    // ignored.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        ShapeResult result = ShapeDispatcher.getInstance().dispatchRepresentation(item);
                        if (result != null) {
                            shell.addItems(result.getItems());
                            shell.addChildren(result.getChildren());
                        }
                        break;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // A shell that no dispatched item filled is reported as null, which lets ShapeItemFactory
        // skip the representation.
        return shell.getItems() != null ? shell : null;
    }
}
