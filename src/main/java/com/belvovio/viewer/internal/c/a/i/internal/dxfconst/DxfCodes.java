/*
 * Gathers string literals as constants (group codes written as text, section, table and end
 * markers, and entity names) plus two helpers: one returns a fixed layer keyword, the other builds
 * a label from an identifier and the name EnumBase has registered for a value. The class holds no
 * state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class DxfCodes {

    /**
     * Group codes are held as strings ("0", "2", "3", "9", "100"), not as numbers.
     */
    public static final String GROUP_TYPE = "0";
    public static final String END_SECTION = "ENDSEC";
    public static final String END_TABLE = "ENDTAB";
    public static final String END_BLOCK = "ENDBLK";
    public static final String CODE_3 = "3";
    public static final String EOF = "EOF";
    public static final String CODE_2 = "2";
    public static final String SECTION = "SECTION";
    public static final String THUMBNAIL_IMAGE = "THUMBNAILIMAGE";
    public static final String HEADER = "HEADER";
    public static final String TABLES = "TABLES";
    public static final String TABLE = "TABLE";
    public static final String CODE_100 = "100";
    public static final String CODE_9 = "9";
    public static final String DOLLAR = "$";
    public static final String DICTIONARY = "DICTIONARY";
    public static final String STANDARD = "STANDARD";
    public static final String FACE_3D = "3DFACE";
    public static final String COORDINATION_MODEL = "Coordination Model";
    public static final String SOLID_3D = "3DSOLID";
    /**
     * PREC_3DDWF and WFPREC_3DD are two different literals whose letters overlap; neither is an
     * alias of the other.
     */
    public static final String PREC_3DDWF = "3DDWFPREC";
    public static final String WFPREC_3DD = "WFPREC3DD";
    public static final String DWG_CODE_PAGE = "DWGCODEPAGE";
    public static final String ACAD_VERSION = "ACADVER";
    public static final String STANDARD_NAME = "Standard";
    public static final String CUSTOM_PROPERTY_TAG = "CUSTOMPROPERTYTAG";
    public static final String CUSTOM_PROPERTY = "CUSTOMPROPERTY";

    private DxfCodes() {
    }

    /**
     * Always yields the same literal; because this is a method and not a static final field,
     * callers do not get it inlined as a compile-time constant.
     */
    public static String byLayer() {
        return "BYLAYER";
    }

    /**
     * Gets obj's type from TypeNames.getType, asks EnumBase for obj's registered name within that
     * type, normalizes it and places it after id with no separator: id "Curve:" with name "Line"
     * gives "Curve:" followed by the normalized "Line".
     */
    public static String describeObject(Object obj, String id) {
        return StringHelper.concat(new String[]{id, StringHelper.normalize(EnumBase.getName(TypeNames.getType(obj), obj))});
    }
}
