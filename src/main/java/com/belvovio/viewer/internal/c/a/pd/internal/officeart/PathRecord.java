/*
 * Reads and writes one 16-bit path segment entry whose top 3 bits hold a command type. For the two
 * escape commands, the next 5 bits carry an escape code and the low 8 bits a segment count. For
 * every other command, the low 13 bits are the segment count. PathCommand and PathEscape name the
 * type and escape values, and each decoded entry is logged through TraceLog.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TraceLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a path segment of a shape.
 */
public class PathRecord extends AbstractMlWriter {
    /**
     * Command type from bits 13 to 15, so 0 to 7; PathCommand names 0 to 6.
     */
    private int type;
    /**
     * Escape code from bits 8 to 12, filled only for ESCAPE and CLIENT_ESCAPE; it keeps its
     * previous value when a non-escape entry is read.
     */
    private int escape;
    /**
     * Up to 255 for escape commands and up to 8191 otherwise.
     */
    private int segments;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEscape() {
        return escape;
    }

    public void setEscape(int escape) {
        this.escape = escape;
    }

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public PathRecord() {
    }

    /**
     * Leaves escape at 0, which does not matter for non-escape commands because writeBinary
     * ignores escape for them.
     */
    public PathRecord(int type, int segments) {
        this.type = type;
        this.segments = segments;
    }

    public PathRecord(int type, int escape, int segments) {
        this.type = type;
        this.escape = escape;
        this.segments = segments;
    }

    /**
     * Reads the value from a {@link BinaryReader}.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        int value = reader.readUInt16() & 0xFFFF;
        this.setType((value >> 13) & 0x07);
        // Example: 0xA105 has type 5 (ESCAPE), escape 0xA1 & 0x1F = 1 and segments 5; 0x2003 has
        // type 1 (CURVE_TO) and segments 3.
        if ((this.getType() == PathCommand.CLIENT_ESCAPE) || (this.getType() == PathCommand.ESCAPE)) {
            this.setEscape((value >> 8) & 0x1F);
            this.setSegments(value & 0xFF);
            // Logs the decoded fields of each entry read, including the escape only for escape
            // types.
            TraceLog.getInstance()
                    .log(StringHelper.format("type: {0}, escape: {1}, segments: {2}",
                            new Object[]{this.getType(), this.getEscape(), this.getSegments()}));
        } else {
            this.setSegments(value & 0x1FFF);
            TraceLog.getInstance()
                    .log(StringHelper.format("type: {0}, segments: {1}", new Object[]{this.getType(),
                            this.getSegments()}));
        }
    }

    /**
     * Writes the value into a {@link BinaryWriter}.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Fields are shifted into place without masking, so callers must keep type at most 7,
        // escape at most 31 and segments within 8 or 13 bits, or bits spill into the neighbouring
        // field. For example, type 5, escape 1 and segments 5 give 0xA000 | 0x100 | 5 = 0xA105,
        // the value read above.
        int value;
        if ((this.getType() == PathCommand.CLIENT_ESCAPE) || (this.getType() == PathCommand.ESCAPE)) {
            value = this.getType() << 13 | this.getEscape() << 8 | this.getSegments();
        } else {
            value = (this.getType() << 13) | this.getSegments();
        }

        writer.writeUInt16(value);
    }

    /**
     * Defines path command codes.
     */
    public static final class PathCommand extends EnumBase {
        /**
         * Values 0 to 6 fit the 3-bit type field; reading a type of 7 yields a value with no name
         * here.
         */
        public static final int LINE_TO = 0;
        public static final int CURVE_TO = 1;
        public static final int MOVE_TO = 2;
        public static final int CLOSE = 3;
        public static final int END = 4;
        public static final int ESCAPE = 5;
        public static final int CLIENT_ESCAPE = 6;

        static {
            // Each registered name must carry the same value as its int constant.
            register(new EnumBuilder(PathCommand.class, Integer.class) {{
                addConstant("msopathLineTo", 0);
                addConstant("msopathCurveTo", 1);
                addConstant("msopathMoveTo", 2);
                addConstant("msopathClose", 3);
                addConstant("msopathEnd", 4);
                addConstant("msopathEscape", 5);
                addConstant("msopathClientEscape", 6);
            }});
        }

        /**
         * Private so the class is used only for its constants.
         */
        private PathCommand() {
        }
    }

    /**
     * Defines escape codes.
     */
    public static final class PathEscape extends EnumBase {
        /**
         * Values 0 to 22 all fit the 5-bit escape field, whose maximum is 31.
         */
        public static final int EXTENSION = 0;
        public static final int ANGLE_ELLIPSE_TO = 1;
        public static final int ANGLE_ELLIPSE = 2;
        public static final int ARC_TO = 3;
        public static final int ARC = 4;
        public static final int CLOCKWISE_ARC_TO = 5;
        public static final int CLOCKWISE_ARC = 6;
        public static final int ELLIPTICAL_QUADRANT_X = 7;
        public static final int ELLIPTICAL_QUADRANT_Y = 8;
        public static final int QUADRATIC_BEZIER = 9;
        public static final int NO_FILL = 10;
        public static final int NO_LINE = 11;
        public static final int AUTO_LINE = 12;
        public static final int AUTO_CURVE = 13;
        public static final int CORNER_LINE = 14;
        public static final int CORNER_CURVE = 15;
        public static final int SMOOTH_LINE = 16;
        public static final int SMOOTH_CURVE = 17;
        public static final int SYMMETRIC_LINE = 18;
        public static final int SYMMETRIC_CURVE = 19;
        public static final int FREEFORM = 20;
        public static final int FILL_COLOR = 21;
        public static final int LINE_COLOR = 22;

        static {
            register(new EnumBuilder(PathEscape.class, Integer.class) {{
                addConstant("msopathEscapeExtension", 0);
                addConstant("msopathEscapeAngleEllipseTo", 1);
                addConstant("msopathEscapeAngleEllipse", 2);
                addConstant("msopathEscapeArcTo", 3);
                addConstant("msopathEscapeArc", 4);
                addConstant("msopathEscapeClockwiseArcTo", 5);
                addConstant("msopathEscapeClockwiseArc", 6);
                addConstant("msopathEscapeEllipticalQuadrantX", 7);
                addConstant("msopathEscapeEllipticalQuadrantY", 8);
                addConstant("msopathEscapeQuadraticBezier", 9);
                addConstant("msopathEscapeNoFill", 10);
                addConstant("msopathEscapeNoLine", 11);
                addConstant("msopathEscapeAutoLine", 12);
                addConstant("msopathEscapeAutoCurve", 13);
                addConstant("msopathEscapeCornerLine", 14);
                addConstant("msopathEscapeCornerCurve", 15);
                addConstant("msopathEscapeSmoothLine", 16);
                addConstant("msopathEscapeSmoothCurve", 17);
                addConstant("msopathEscapeSymmetricLine", 18);
                addConstant("msopathEscapeSymmetricCurve", 19);
                addConstant("msopathEscapeFreeform", 20);
                addConstant("msopathEscapeFillColor", 21);
                addConstant("msopathEscapeLineColor", 22);
            }});
        }

        private PathEscape() {
        }
    }
}
