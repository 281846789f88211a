/*
 * Maps DXF entity names to their AcDb subclass names, builds a few entity objects from numeric
 * type codes, and turns a dimension wrapper into a concrete dimension. The three static helpers do
 * not call each other and share only the constant name table, so they can be called in any order.
 */
package com.belvovio.viewer.internal.dwg.blocks;

import com.belvovio.viewer.internal.cad.dxf.entities.CadDimension;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.cad.core.model.internal.polylines.Polyline2d;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.vertices.PolylineVertex3d;

public final class DxfEntityUtils {
    /**
     * The position of each name in this table is the case label used in getEntityTypeName, so
     * inserting or reordering names shifts every mapping after that point.
     */
    public static final StringIndex ENTITY_NAMES = new StringIndex("LINE", "POINT", "CIRCLE", "ARC", "TEXT", "POLYLINE", "LWPOLYLINE", "VERTEX", "DIMENSION", "INSERT", "BLOCK", "ATTDEF", "ATTRIB", "VIEWPORT");

    public static String getEntityTypeName(CadObject child) {
        // The lookup uses the object's origin name. Any result outside 0 to 13, such as for a name
        // missing from the table, falls to the default branch and yields the empty-string
        // constant.
        switch (ENTITY_NAMES.indexOf(child.origin.getName())) {
            case 0:
                return "AcDbLine";
            case 1:
                return "AcDbPoint";
            case 2:
                return "AcDbCircle";
            case 3:
                return "AcDbCircle";
            case 4:
                return "AcDbText";
            case 5:
                return "AcDb2dPolyline";
            case 6:
                return "AcDbPolyline";
            case 7:
                return "AcDbVertex";
            case 8:
                return "AcDbDimension";
            case 9:
                return "AcDbBlockReference";
            case 10:
                return "AcDbBlockBegin";
            case 11:
                return "AcDbAttributeDefinition";
            case 12:
                return "AcDbText";
            case 13:
                return "AcDbViewport";
            default:
                return StringHelper.EMPTY;
        }
    }

    /**
     * Only codes 9, 30 and 46 produce an entity, and every other code returns null, so callers
     * must check the result before using it.
     */
    public static DwgEntity createEntity(int code) {
        switch (code) {
            case 9:
                return new CadDimension();
            case 30:
                return new Polyline2d();
            case 46:
                return new PolylineVertex3d();
            default:
                return null;
        }
    }

    public static DwgEntity unwrapEntity(DwgEntity entity) {
        // Code 9 is the same code createEntity maps to CadDimension. The cast assumes any entity
        // reporting 9 is a CadDimension and fails otherwise.
        if (entity.getTypeCode() == 9) {
            return ((CadDimension) entity).createDimension();
        }
        return entity;
    }

    private DxfEntityUtils() {
    }
}
