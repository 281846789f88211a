/*
 * Pairs a point with an int visibility code. The nested Visibility class names the four codes and
 * registers them with EnumBase. The constructor stores whatever int it is given and doesn't check
 * it against those codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * 
 * @description Represents point-visibility pair
 */
public class PointVisibility {

    /**
     * The constructor copies coordinates into this separate instance and never assigns the
     * caller's object to the field, and getPoint returns this same instance.
     */
    private PointF2 point = new PointF2();
    private int visibility;

    /**
     * 
     * @description Ctor
     * @param point
     * @param visibility
     */
    public PointVisibility(PointF2 point, int visibility) {
        point.copyTo(this.point);
        this.visibility = visibility;
    }

    /**
     * 
     * @description Point
     */
    public PointF2 getPoint() {
        return this.point;
    }

    /**
     * 
     * @description Visibility
     */
    public int getVisibility() {
        return this.visibility;
    }

    public static final class Visibility extends EnumBase {
        public final static int INVISIBLE = 0;
        public final static int VISIBLE = 1;
        public final static int CLOSE_INVISIBLE = 2;
        public final static int CLOSE_VISIBLE = 3;

        private Visibility() {}

        static {
            // The anonymous builder adds the constants in its instance initializer; running it in
            // the static block registers them when Visibility is first initialized.
            register(new EnumBuilder(Visibility.class, Integer.class) {
                {
                    addConstant("INVISIBLE", INVISIBLE);
                    addConstant("VISIBLE", VISIBLE);
                    addConstant("CLOSE_INVISIBLE", CLOSE_INVISIBLE);
                    addConstant("CLOSE_VISIBLE", CLOSE_VISIBLE);
                }
            });
        }
    }
}
