/*
 * Hands out read-only SolidBrush2 instances for predefined colors. Each numbered getter builds its
 * brush on its first call by wrapping the matching PredefinedBrushes brush. It then clears the
 * modifiable flag, stores the brush in the static field of the same number and returns that same
 * instance on every later call. getBrush(Color2) instead builds a new read-only brush on every
 * call from any color whose isKnownColor() is true, and throws for any other color. No getter ever
 * resets its field, and nothing here depends on call order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Encapsulates predefined brushes for the system-defined colors. This class cannot be inherited.
 * 
 */
public final class SystemBrushes {
    /**
     * Each field caches the brush of the getter with the same number and stays null until that
     * getter first runs; the fields are package-private, so other code in the package can also
     * read or replace them.
     */
    static SolidBrush2 brush1;
    static SolidBrush2 brush2;
    static SolidBrush2 brush3;
    static SolidBrush2 brush4;
    static SolidBrush2 brush5;
    static SolidBrush2 brush6;
    static SolidBrush2 brush7;
    static SolidBrush2 brush8;
    static SolidBrush2 brush9;
    static SolidBrush2 brush10;
    static SolidBrush2 brush11;

    static SolidBrush2 brush13;
    static SolidBrush2 brush14;
    static SolidBrush2 brush15;
    static SolidBrush2 brush16;
    static SolidBrush2 brush17;
    static SolidBrush2 brush19;
    static SolidBrush2 brush21;
    static SolidBrush2 brush23;
    static SolidBrush2 brush24;
    static SolidBrush2 brush26;

    /**
     * The numbers are not contiguous: after 26 they jump to 169 through 175, and brush12, 18, 20,
     * 22 and 25 are declared in this later group; each field still pairs with exactly one getter.
     */
    static SolidBrush2 brush169;
    static SolidBrush2 brush170;
    static SolidBrush2 brush171;
    static SolidBrush2 brush172;
    static SolidBrush2 brush173;
    static SolidBrush2 brush12;
    static SolidBrush2 brush18;
    static SolidBrush2 brush20;
    static SolidBrush2 brush174;
    static SolidBrush2 brush175;
    static SolidBrush2 brush22;
    static SolidBrush2 brush25;

    /**
     * Private and empty, so the class is only used through its static getters.
     */
    private SystemBrushes() {
    }

    /**
     * The null check builds the brush once, so all callers share the identical object; the return
     * type is Brush2 although the stored object is a SolidBrush2.
     */
    public static Brush2 getBrush1() {
        if (brush1 == null) {
            brush1 = new SolidBrush2(PredefinedBrushes.getBrush1());
            // The flag is cleared right after construction, before the first return, because this
            // one instance is then handed to every later caller.
            brush1.modifiable = false;
        }
        // Returns the cached field rather than a new wrapper, so results of the same getter
        // compare identical.
        return brush1;
    }

    public static Brush2 getBrush2() {
        if (brush2 == null) {
            brush2 = new SolidBrush2(PredefinedBrushes.getBrush2());
            brush2.modifiable = false;
        }
        return brush2;
    }

    public static Brush2 getBrush3() {
        if (brush3 == null) {
            brush3 = new SolidBrush2(PredefinedBrushes.getBrush3());
            brush3.modifiable = false;
        }
        return brush3;
    }

    public static Brush2 getBrush4() {
        if (brush4 == null) {
            brush4 = new SolidBrush2(PredefinedBrushes.getBrush4());
            brush4.modifiable = false;
        }
        return brush4;
    }

    public static Brush2 getBrush5() {
        if (brush5 == null) {
            brush5 = new SolidBrush2(PredefinedBrushes.getBrush5());
            brush5.modifiable = false;
        }
        return brush5;
    }

    /**
     * The getters appear out of numeric order (8 and 9 before 6 and 7, for example); the order has
     * no effect, since each getter reads and writes only its own field.
     */
    public static Brush2 getBrush8() {
        if (brush8 == null) {
            brush8 = new SolidBrush2(PredefinedBrushes.getBrush8());
            brush8.modifiable = false;
        }
        return brush8;
    }

    public static Brush2 getBrush9() {
        if (brush9 == null) {
            brush9 = new SolidBrush2(PredefinedBrushes.getBrush9());
            brush9.modifiable = false;
        }
        return brush9;
    }

    public static Brush2 getBrush6() {
        if (brush6 == null) {
            brush6 = new SolidBrush2(PredefinedBrushes.getBrush6());
            brush6.modifiable = false;
        }
        return brush6;
    }

    public static Brush2 getBrush7() {
        if (brush7 == null) {
            brush7 = new SolidBrush2(PredefinedBrushes.getBrush7());
            brush7.modifiable = false;
        }
        return brush7;
    }

    public static Brush2 getBrush10() {
        if (brush10 == null) {
            brush10 = new SolidBrush2(PredefinedBrushes.getBrush10());
            brush10.modifiable = false;
        }
        return brush10;
    }

    public static Brush2 getBrush13() {
        if (brush13 == null) {
            brush13 = new SolidBrush2(PredefinedBrushes.getBrush13());
            brush13.modifiable = false;
        }
        return brush13;
    }

    public static Brush2 getBrush14() {
        if (brush14 == null) {
            brush14 = new SolidBrush2(PredefinedBrushes.getBrush14());
            brush14.modifiable = false;
        }
        return brush14;
    }

    public static Brush2 getBrush24() {
        if (brush24 == null) {
            brush24 = new SolidBrush2(PredefinedBrushes.getBrush24());
            brush24.modifiable = false;
        }
        return brush24;
    }

    public static Brush2 getBrush26() {
        if (brush26 == null) {
            brush26 = new SolidBrush2(PredefinedBrushes.getBrush26());
            brush26.modifiable = false;
        }
        return brush26;
    }

    public static Brush2 getBrush16() {
        if (brush16 == null) {
            brush16 = new SolidBrush2(PredefinedBrushes.getBrush16());
            brush16.modifiable = false;
        }
        return brush16;
    }

    public static Brush2 getBrush11() {
        if (brush11 == null) {
            brush11 = new SolidBrush2(PredefinedBrushes.getBrush11());
            brush11.modifiable = false;
        }
        return brush11;
    }

    public static Brush2 getBrush15() {
        if (brush15 == null) {
            brush15 = new SolidBrush2(PredefinedBrushes.getBrush15());
            brush15.modifiable = false;
        }
        return brush15;
    }

    public static Brush2 getBrush17() {
        if (brush17 == null) {
            brush17 = new SolidBrush2(PredefinedBrushes.getBrush17());
            brush17.modifiable = false;
        }
        return brush17;
    }

    public static Brush2 getBrush19() {
        if (brush19 == null) {
            brush19 = new SolidBrush2(PredefinedBrushes.getBrush19());
            brush19.modifiable = false;
        }
        return brush19;
    }

    public static Brush2 getBrush21() {
        if (brush21 == null) {
            brush21 = new SolidBrush2(PredefinedBrushes.getBrush21());
            brush21.modifiable = false;
        }
        return brush21;
    }

    public static Brush2 getBrush23() {
        if (brush23 == null) {
            brush23 = new SolidBrush2(PredefinedBrushes.getBrush23());
            brush23.modifiable = false;
        }
        return brush23;
    }

    /**
     * Gets a SolidBrush for the specified system color.
     * 
     * @return
     */

    public static Brush2 getBrush(Color2 color) {
        // Accepts any color whose isKnownColor() is true; a null color fails here with a
        // NullPointerException before either branch runs.
        if (color.isKnownColor()) {
            // Unlike the numbered getters, nothing is cached: each call returns a new SolidBrush2
            // built from color.getKnownColor() and marked read-only like the cached ones, so two
            // calls with the same color give two distinct objects.
            SolidBrush2 brush = new SolidBrush2(color.getKnownColor());
            brush.modifiable = false;
            return brush;
        } else {
            // Fills the {0} placeholder with the color's getKnownColor() result, so the message
            // shows that value rather than the Color2 itself.
            String s = StringHelper.format("The color {0} is not a system color.", new Object[]
                { color.getKnownColor() });
            throw new ArgumentException3(s);
        }
    }

    /**
     * Uses the same lazy pattern as getBrush1, backed by PredefinedBrushes.getBrush169; the
     * getters for 169 through 175 and the later 12 to 25 ones differ only in their source brush
     * and cache field.
     */
    public static Brush2 getBrush169() {
        if (brush169 == null) {
            brush169 = new SolidBrush2(PredefinedBrushes.getBrush169());
            brush169.modifiable = false;
        }
        return brush169;
    }

    public static Brush2 getBrush170() {
        if (brush170 == null) {
            brush170 = new SolidBrush2(PredefinedBrushes.getBrush170());
            brush170.modifiable = false;
        }
        return brush170;
    }

    public static Brush2 getBrush171() {
        if (brush171 == null) {
            brush171 = new SolidBrush2(PredefinedBrushes.getBrush171());
            brush171.modifiable = false;
        }
        return brush171;
    }

    public static Brush2 getBrush172() {
        if (brush172 == null) {
            brush172 = new SolidBrush2(PredefinedBrushes.getBrush172());
            brush172.modifiable = false;
        }
        return brush172;
    }

    public static Brush2 getBrush173() {
        if (brush173 == null) {
            brush173 = new SolidBrush2(PredefinedBrushes.getBrush173());
            brush173.modifiable = false;
        }
        return brush173;
    }

    public static Brush2 getBrush12() {
        if (brush12 == null) {
            brush12 = new SolidBrush2(PredefinedBrushes.getBrush12());
            brush12.modifiable = false;
        }
        return brush12;
    }

    public static Brush2 getBrush18() {
        if (brush18 == null) {
            brush18 = new SolidBrush2(PredefinedBrushes.getBrush18());
            brush18.modifiable = false;
        }
        return brush18;
    }

    public static Brush2 getBrush174() {
        if (brush174 == null) {
            brush174 = new SolidBrush2(PredefinedBrushes.getBrush174());
            brush174.modifiable = false;
        }
        return brush174;
    }

    public static Brush2 getBrush175() {
        if (brush175 == null) {
            brush175 = new SolidBrush2(PredefinedBrushes.getBrush175());
            brush175.modifiable = false;
        }
        return brush175;
    }

    public static Brush2 getBrush20() {
        if (brush20 == null) {
            brush20 = new SolidBrush2(PredefinedBrushes.getBrush20());
            brush20.modifiable = false;
        }
        return brush20;
    }

    public static Brush2 getBrush22() {
        if (brush22 == null) {
            brush22 = new SolidBrush2(PredefinedBrushes.getBrush22());
            brush22.modifiable = false;
        }
        return brush22;
    }

    /**
     * Last of the cached getters; like the rest, it calls PredefinedBrushes.getBrush25 on the
     * first call only and afterwards ignores whatever that method would return.
     */
    public static Brush2 getBrush25() {
        if (brush25 == null) {
            brush25 = new SolidBrush2(PredefinedBrushes.getBrush25());
            brush25.modifiable = false;
        }
        return brush25;
    }
}
