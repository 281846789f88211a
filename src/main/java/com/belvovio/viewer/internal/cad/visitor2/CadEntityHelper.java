/*
 * Static helpers that link entity type names to DXF objects. getDxfTypeName gives the subclass
 * marker text for an entity, createEntity builds empty instances for the few types handled here,
 * and adoptDimension turns a generic R12 dimension into its specific form. createEntity and
 * adoptDimension fit together: a DIMENSION made by createEntity is a CadDimensionBaseR12, which is
 * the type adoptDimension's cast needs.
 */
package com.belvovio.viewer.internal.cad.visitor2;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBaseR12;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class CadEntityHelper {
    /**
     * Several types share a marker: ARC maps to AcDbCircle like CIRCLE, and ATTRIB to AcDbText
     * like TEXT. Objects that are not entities, and entity types not listed, return Strings.EMPTY.
     */
    public static String getDxfTypeName(CadObjectBase cadObject) {
        CadEntityBase cadEntity = TypeHelper.tryCast(cadObject, CadEntityBase.class);
        if (cadEntity != null) {
            switch (cadEntity.getTypeName()) {
                case LINE:
                    return "AcDbLine";
                case POINT:
                    return "AcDbPoint";
                case CIRCLE:
                    return "AcDbCircle";
                case ARC:
                    return "AcDbCircle";
                case TEXT:
                    return "AcDbText";
                case POLYLINE:
                    return "AcDb2dPolyline";
                case LWPOLYLINE:
                    return "AcDbPolyline";
                case VERTEX:
                    return "AcDbVertex";
                case DIMENSION:
                    return "AcDbDimension";
                case INSERT:
                    return "AcDbBlockReference";
                case ATTDEF:
                    return "AcDbAttributeDefinition";
                case ATTRIB:
                    return "AcDbText";
                case VIEWPORT:
                    return "AcDbViewport";
                default:
                    break;
            }
        }

        return Strings.EMPTY;
    }

    /**
     * Returns null for every type other than POLYLINE, VERTEX and DIMENSION, so callers must check
     * for null.
     */
    public static CadEntityBase createEntity(CadEntityTypeName entityType) {
        switch (entityType) {
            case POLYLINE:
                return new CadPolyline();
            case VERTEX:
                return new Cad3DVertex();
            case DIMENSION:
                return new CadDimensionBaseR12();
            default:
                return null;
        }
    }

    /**
     * Only DIMENSION is replaced, by the result of adoptToDimension; any other entity is returned
     * unchanged. A DIMENSION entity that is not a CadDimensionBaseR12 makes the cast throw
     * ClassCastException.
     */
    public static CadEntityBase adoptDimension(CadEntityBase obj) {
        CadEntityBase cadEntity = obj;
        switch (obj.getTypeName()) {
            case DIMENSION:
                return ((CadDimensionBaseR12) cadEntity).adoptToDimension();
            default:
                break;
        }

        return obj;
    }
}
