/*
 * Holds static name tables for drawing-object ids and PDF operator ids, plus small PdfOperators
 * records of a name, a code and an argument count. The static block fills both tables once through
 * initNames. tryGetObjectName and tryGetOperatorName then resolve an id to its name through a
 * one-element out array and report whether a name was found. The ids come from the nested
 * ObjectIds constants, which are also registered with EnumBase under string names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

import java.util.HashMap;
import java.util.Map;

class PdfOperators {

    private String name;
    private int code;
    private int argumentCount;
    /**
     * Guards the table fill in initNames, together with the size checks made before and inside the
     * lock.
     */
    private static Object lock = new Object();
    private static Map<Integer, String> objectNames = new HashMap<Integer, String>();
    /**
     * Keyed by ObjectIds values; the stroking color variants use the id with bit 256 set.
     */
    private static Map<Integer, String> operatorNames = new HashMap<Integer, String>();

    static {
        // Runs after the three static fields above are set, which initNames needs; moving this
        // block above them would leave the maps null.
        PdfOperators.initNames();
    }

    /**
     * Returns at once when operatorNames already has entries, then checks again under the lock, so
     * the tables are filled only once even if several threads call it. Only the size of
     * operatorNames decides; objectNames is never checked.
     */
    private static void initNames() {
        if (PdfOperators.operatorNames.size() > 0) {
            return;
        }
        synchronized ( PdfOperators.lock ) {
            if (PdfOperators.operatorNames.size() > 0) {
                return;
            }
            // Ids that are in neither table, such as OBJECT_OUTLINE, GRAPHIC_PATH and
            // IMG_CROP_BOX, make both tryGet methods return false.
            PdfOperators.objectNames.put(ObjectIds.OBJECT_LITERAL, "objLiteral");
            PdfOperators.objectNames.put(ObjectIds.OBJECT_RESET_TIMER, "objResetTimer");
            PdfOperators.objectNames.put(ObjectIds.COLOR_STACK, "objColorStack");
            PdfOperators.objectNames.put(ObjectIds.OBJECT_IMAGE, "objImage");
            PdfOperators.objectNames.put(ObjectIds.OBJECT_REF_IMAGE, "objRefImage");
            PdfOperators.objectNames.put(ObjectIds.STROKE_OPACITY, "objStrokeOpacity");
            PdfOperators.objectNames.put(ObjectIds.FILL_OPACITY, "objFillOpacity");
            PdfOperators.objectNames.put(ObjectIds.OBJECT_START_LINK, "objStartLink");
            PdfOperators.objectNames.put(ObjectIds.OBJECT_END_LINK, "objEndLink");
            PdfOperators.objectNames.put(ObjectIds.OBJECT_BOOKMARK, "objBookmark");

            // The values here are PDF content-stream operator strings: q and Q save and restore
            // the graphics state, and cm sets the transformation matrix.
            PdfOperators.operatorNames.put(ObjectIds.GS_SAVE, "q");
            PdfOperators.operatorNames.put(ObjectIds.GS_RESTORE, "Q");
            PdfOperators.operatorNames.put(ObjectIds.TR_MATRIX, "cm");
            PdfOperators.operatorNames.put(ObjectIds.CLR_RGB, "rg");
            // The lowercase operator is stored under the plain id and the uppercase stroking form
            // under id | 256; for CLR_RGB that is 51 for "rg" and 307 for "RG".
            PdfOperators.operatorNames.put(ObjectIds.CLR_RGB | 256, "RG");
            PdfOperators.operatorNames.put(ObjectIds.CLR_GREY_SCALE, "g");
            PdfOperators.operatorNames.put(ObjectIds.CLR_GREY_SCALE | 256, "G");
            PdfOperators.operatorNames.put(ObjectIds.CLR_CMYK, "k");
            PdfOperators.operatorNames.put(ObjectIds.CLR_CMYK | 256, "K");
            PdfOperators.operatorNames.put(ObjectIds.LINE_WIDTH, "w");
            PdfOperators.operatorNames.put(ObjectIds.LINE_JOIN, "j");
            PdfOperators.operatorNames.put(ObjectIds.MITER_LIMIT, "M");
            PdfOperators.operatorNames.put(ObjectIds.LINE_START_CAP, "JS");
            PdfOperators.operatorNames.put(ObjectIds.LINE_END_CAP, "JE");
            PdfOperators.operatorNames.put(ObjectIds.LINE_DASH_CAP, "JD");
            PdfOperators.operatorNames.put(ObjectIds.LINE_DASH, "d");
        }
    }

    PdfOperators(String name, int code, int argumentCount) {
        this.name = name;
        this.code = code;
        this.argumentCount = argumentCount;
    }

    PdfOperators(String name, int argumentCount) {
        // Defaults the code to ObjectIds.MITER_LIMIT, which is 59.
        this(name, ObjectIds.MITER_LIMIT, argumentCount);
    }

    String getName() {
        return this.name;
    }

    int getCode() {
        return this.code;
    }

    int getArgumentCount() {
        return this.argumentCount;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller affect every later
     * tryGetObjectName lookup.
     */
    static Map<Integer, String> getObjectNames() {
        return PdfOperators.objectNames;
    }

    /**
     * The caller passes an array of at least one element. Slot 0 is overwritten with the found
     * name or null, and the method returns true only when a name was found.
     */
    static boolean tryGetObjectName(int objectId, String[] name) {
        name[0] = PdfOperators.objectNames.get(objectId);

        if (name[0] != null) {
            return true;
        }
        return false;
    }

    /**
     * Works like tryGetObjectName against the operator table; for example, id 52 | 256 = 308
     * yields "G", while 54 yields false and null.
     */
    static boolean tryGetOperatorName(int operatorId, String[] name) {
        name[0] = PdfOperators.operatorNames.get(operatorId);

        if (name[0] != null) {
            return true;
        }
        return false;
    }

    /**
     * Integer constants naming object and operator kinds, registered with EnumBase so that each
     * value also has a string name. The names in the static block must stay paired with the
     * constants above.
     */
    final static class ObjectIds extends EnumBase {

        /**
         First id of the TeX extension range
         */
        public static final int OBJECT_TEX_FIRST_EXTENSION = 6;

        /**
         Literal object
         */
        public static final int OBJECT_LITERAL = 6;

        /**
         Image object
         */
        public static final int OBJECT_IMAGE = 11;

        /**
         Reference image object
         */
        public static final int OBJECT_REF_IMAGE = 12;

        /**
         Starts a link
         */
        public static final int OBJECT_START_LINK = 14;

        /**
         Ends a link
         */
        public static final int OBJECT_END_LINK = 15;

        /**
         Outline entry
         */
        public static final int OBJECT_OUTLINE = 16;

        /**
         Creates a bookmark
         */
        public static final int OBJECT_BOOKMARK = 17;

        /**
         Resets the timer
         */
        public static final int OBJECT_RESET_TIMER = 31;

        /**
         Save Graphics State
         */
        public static final int GS_SAVE = 48;

        /**
         Restores Graphics State
         */
        public static final int GS_RESTORE = 49;

        /**
         Creates the transformation matrix
         */
        public static final int TR_MATRIX = 50;

        /**
         Applies colors to non-stroking items in RGB color space
         */
        public static final int CLR_RGB = 51;

        /**
         Applies colors to non-stroking items in greyscale color space
         */
        public static final int CLR_GREY_SCALE = 52;

        /**
         Applies colors to non-stroking items in CMYK colors
         */
        public static final int CLR_CMYK = 53;

        /**
         Graphic path
         */
        public static final int GRAPHIC_PATH = 54;

        /**
         Color stack
         */
        public static final int COLOR_STACK = 55;

        /**
         Image crop box
         */
        public static final int IMG_CROP_BOX = 56;

        /**
         Sets width of a line type
         */
        public static final int LINE_WIDTH = 57;

        /**
         Sets line joint style
         */
        public static final int LINE_JOIN = 58;

        /**
         Sets miter limit
         */
        public static final int MITER_LIMIT = 59;

        /**
         Sets line start cap style
         */
        public static final int LINE_START_CAP = 60;

        /**
         Sets line end cap style
         */
        public static final int LINE_END_CAP = 61;

        /**
         Sets line dash cap style
         */
        public static final int LINE_DASH_CAP = 62;

        /**
         Sets line dash
         */
        public static final int LINE_DASH = 63;

        /**
         Sets stroke opacity data
         */
        public static final int STROKE_OPACITY = 64;

        /**
         Sets fill opacity data
         */
        public static final int FILL_OPACITY = 65;

        static {
            // The anonymous EnumBuilder subclass adds its constants in an instance initializer, so
            // registration happens when ObjectIds itself is initialized.
            EnumBase.register(new EnumBase.EnumBuilder(ObjectIds.class, Integer.class) {
                {
                    // ObjectTeXFirstExtension and ObjectLiteral share the value 6, so two names
                    // map to one number.
                    addConstant("ObjectTeXFirstExtension", 6L);
                    addConstant("ObjectLiteral", 6L);
                    addConstant("ObjectImage", 11L);
                    addConstant("ObjectRefImage", 12L);
                    addConstant("ObjectStartLink", 14L);
                    addConstant("ObjectEndLink", 15L);
                    addConstant("ObjectOutline", 16L);
                    addConstant("ObjectBookmark", 17L);
                    addConstant("ObjectResetTimer", 31L);

                    addConstant("GsSave", 48L);
                    addConstant("GsRestore", 49L);
                    addConstant("TrMatrix", 50L);
                    addConstant("ClrRgb", 51L);
                    addConstant("ClrGreyScale", 52L);
                    addConstant("ClrCmyk", 53L);
                    addConstant("GraphicPath", 54L);
                    addConstant("ColorStack", 55L);
                    addConstant("ImgCropBox", 56L);
                    addConstant("LineWidth", 57L);
                    addConstant("LineJoin", 58L);
                    addConstant("MiterLimit", 59L);
                    addConstant("LineStartCap", 60L);
                    addConstant("LineEndCap", 61L);
                    addConstant("LineDashCap", 62L);
                    addConstant("LineDash", 63L);
                    addConstant("StrokeOpacity", 64L);
                    addConstant("FillOpacity", 65L);
                }
            });
        }

        /**
         * Private, so no instances are created outside this class.
         */
        private ObjectIds() {
        }
    }
}
