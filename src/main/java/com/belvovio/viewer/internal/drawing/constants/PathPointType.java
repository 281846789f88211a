package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Point kinds from 0 to 3. MOVE_TO is 0, so a freshly allocated int array of point types reads as
 * all MOVE_TO.
 */
public final class PathPointType extends EnumBase {

    /**
     * The constant value of {@code MoveTo}.
     */
    public static final int MOVE_TO = 0;
    /**
     * The constant value of {@code LineTo}.
     */
    public static final int LINE_TO = 1;
    /**
     * The constant value of {@code BezierTo}.
     */
    public static final int BEZIER_TO = 2;
    /**
     * The constant value of {@code BezierSupport}.
     */
    public static final int BEZIER_SUPPORT = 3;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        register(new PathPointTypeInfo());
    }

    private PathPointType() {
    }

    private static final class PathPointTypeInfo extends PlainEnumInfo {

        PathPointTypeInfo() {

            // Integer.class matches the int constants.
            super(PathPointType.class, Integer.class);

            addConstant("MoveTo", MOVE_TO);
            addConstant("LineTo", LINE_TO);
            addConstant("BezierTo", BEZIER_TO);
            addConstant("BezierSupport", BEZIER_SUPPORT);
        }
    }
}
