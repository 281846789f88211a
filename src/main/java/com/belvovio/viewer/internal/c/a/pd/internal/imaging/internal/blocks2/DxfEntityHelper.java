/*
 * Maps DXF entity keywords to subclass marker names, and builds or unwraps entities keyed by an
 * integer type code. getEntityClassName looks up the object's type name in ENTITY_NAMES and
 * switches on the returned position, so the table order and the case numbers must stay in step.
 * createEntityByCode and unwrapEntity agree on code 9: the first builds an EntityWrapper for it,
 * and the second casts back to EntityWrapper to return the entity inside.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lighting.LightEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.points.PointEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class DxfEntityHelper {
    /**
     * Position matters here: LINE is 0 and VIEWPORT is 13, matching the cases in
     * getEntityClassName. Inserting or reordering a keyword silently shifts every later mapping.
     */
    public static final KeywordTable ENTITY_NAMES = new KeywordTable("LINE", "POINT", "CIRCLE", "ARC", "TEXT",
            "POLYLINE", "LWPOLYLINE", "VERTEX", "DIMENSION", "INSERT", "BLOCK", "ATTDEF", "ATTRIB", "VIEWPORT");

    /**
     * Several keywords share a marker: CIRCLE and ARC both give AcDbCircle, and TEXT and ATTRIB
     * both give AcDbText. Any position outside 0 to 13 falls to the default and yields
     * StringUtils.EMPTY.
     */
    public static String getEntityClassName(DwgObject object) {
        switch (ENTITY_NAMES.indexOf(object.objectType.getName())) {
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
                return StringUtils.EMPTY;
        }
    }

    /**
     * Returns null for any code other than 9, 30 or 46, so callers must check the result before
     * using it.
     */
    public static CadEntity createEntityByCode(int code11) {
        switch (code11) {
            case 9:
                return new EntityWrapper();
            case 30:
                return new LightEntity();
            case 46:
                return new PointEntry();
            default:
                return null;
        }
    }

    /**
     * Relies on any entity reporting code 9 being an EntityWrapper; otherwise the cast throws
     * ClassCastException. Every other code returns the argument unchanged.
     */
    public static CadEntity unwrapEntity(CadEntity entity) {
        switch (entity.getTypeCode11()) {
            case 9:
                return ((EntityWrapper) entity).getWrappedEntity();
            default:
                return entity;
        }
    }

    /**
     * Private, so the class holds only static members and is never instantiated.
     */
    private DxfEntityHelper() {
    }

}
