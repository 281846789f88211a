/*
 * Lazily creates shared, unmodifiable SolidBrush2 instances from SwatchPalette colors: each getter
 * builds its brush on the first call, stores it in a static field, clears modifiable so setColor
 * on it throws, and returns the same instance afterwards. Getter, field and swatch numbers do not
 * always match, but each field and each swatch backs exactly one getter, so no two getters return
 * the same brush. getBrushForSystemColor differs: it builds a new brush on every call and caches
 * nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class SystemBrushes
{
    /**
     * Package-visible and null until the matching getter first runs; the getters whose numbers
     * differ from their field note which field they fill.
     */
    static SolidBrush2 systemBrush1;
    static SolidBrush2 systemBrush2;
    static SolidBrush2 systemBrush3;
    static SolidBrush2 systemBrush4;
    static SolidBrush2 systemBrush5;
    static SolidBrush2 systemBrush6;
    static SolidBrush2 systemBrush7;
    static SolidBrush2 systemBrush8;
    static SolidBrush2 systemBrush9;
    static SolidBrush2 systemBrush10;
    static SolidBrush2 systemBrush11;
    static SolidBrush2 systemBrush12;
    static SolidBrush2 systemBrush13;
    static SolidBrush2 systemBrush14;
    static SolidBrush2 systemBrush15;
    static SolidBrush2 systemBrush16;
    static SolidBrush2 systemBrush17;
    static SolidBrush2 systemBrush18;
    static SolidBrush2 systemBrush19;
    static SolidBrush2 systemBrush20;
    static SolidBrush2 systemBrush21;
    static SolidBrush2 systemBrush22;
    static SolidBrush2 systemBrush23;
    static SolidBrush2 systemBrush24;
    static SolidBrush2 systemBrush25;
    static SolidBrush2 systemBrush26;
    static SolidBrush2 systemBrush27;
    static SolidBrush2 systemBrush28;
    static SolidBrush2 systemBrush29;
    static SolidBrush2 systemBrush30;
    static SolidBrush2 systemBrush31;
    static SolidBrush2 systemBrush32;
    static SolidBrush2 systemBrush33;

    private SystemBrushes()
    {
    }

    public static Brush2 getSystemBrush1()
    {
        // A null field means the brush is not built yet; after the first call the cached brush is
        // returned every time.
        if ( systemBrush1 == null )
        {
            systemBrush1 = new SolidBrush2( SwatchPalette.getSwatch1() );
            // Cleared right after construction so the cached brush can't be changed through
            // setColor or setModified(true); the constructor itself needs no check because it
            // copies the color directly and the flag starts true.
            systemBrush1.modifiable = false;
        }
        // Callers see the type Brush2, while the field keeps SolidBrush2 so the flag above can be
        // set.
        return systemBrush1;
    }

    public static Brush2 getSystemBrush2()
    {
        if ( systemBrush2 == null )
        {
            systemBrush2 = new SolidBrush2( SwatchPalette.getSwatch2() );
            systemBrush2.modifiable = false;
        }
        return systemBrush2;
    }

    public static Brush2 getSystemBrush3()
    {
        if ( systemBrush3 == null )
        {
            systemBrush3 = new SolidBrush2( SwatchPalette.getSwatch3() );
            systemBrush3.modifiable = false;
        }
        return systemBrush3;
    }

    public static Brush2 getSystemBrush4()
    {
        if ( systemBrush4 == null )
        {
            systemBrush4 = new SolidBrush2( SwatchPalette.getSwatch4() );
            systemBrush4.modifiable = false;
        }
        return systemBrush4;
    }

    public static Brush2 getSystemBrush5()
    {
        if ( systemBrush5 == null )
        {
            systemBrush5 = new SolidBrush2( SwatchPalette.getSwatch5() );
            systemBrush5.modifiable = false;
        }
        return systemBrush5;
    }

    /**
     * Backed by systemBrush8 and swatch 8; systemBrush6 belongs to getSystemBrush8.
     */
    public static Brush2 getSystemBrush6()
    {
        if ( systemBrush8 == null )
        {
            systemBrush8 = new SolidBrush2( SwatchPalette.getSwatch8() );
            systemBrush8.modifiable = false;
        }
        return systemBrush8;
    }

    /**
     * Backed by systemBrush9 and swatch 9; systemBrush7 belongs to getSystemBrush9.
     */
    public static Brush2 getSystemBrush7()
    {
        if ( systemBrush9 == null )
        {
            systemBrush9 = new SolidBrush2( SwatchPalette.getSwatch9() );
            systemBrush9.modifiable = false;
        }
        return systemBrush9;
    }

    /**
     * Backed by systemBrush6 and swatch 6, trading places with getSystemBrush6.
     */
    public static Brush2 getSystemBrush8()
    {
        if ( systemBrush6 == null )
        {
            systemBrush6 = new SolidBrush2( SwatchPalette.getSwatch6() );
            systemBrush6.modifiable = false;
        }
        return systemBrush6;
    }

    /**
     * Backed by systemBrush7 and swatch 7, trading places with getSystemBrush7.
     */
    public static Brush2 getSystemBrush9()
    {
        if ( systemBrush7 == null )
        {
            systemBrush7 = new SolidBrush2( SwatchPalette.getSwatch7() );
            systemBrush7.modifiable = false;
        }
        return systemBrush7;
    }

    public static Brush2 getSystemBrush10()
    {
        if ( systemBrush10 == null )
        {
            systemBrush10 = new SolidBrush2( SwatchPalette.getSwatch10() );
            systemBrush10.modifiable = false;
        }
        return systemBrush10;
    }

    /**
     * Backed by systemBrush12 and swatch 13; systemBrush11 belongs to getSystemBrush16 and swatch
     * 12 to getSystemBrush27.
     */
    public static Brush2 getSystemBrush11()
    {
        if ( systemBrush12 == null )
        {
            systemBrush12 = new SolidBrush2( SwatchPalette.getSwatch13() );
            systemBrush12.modifiable = false;
        }
        return systemBrush12;
    }

    /**
     * Backed by systemBrush13 and swatch 14.
     */
    public static Brush2 getSystemBrush12()
    {
        if ( systemBrush13 == null )
        {
            systemBrush13 = new SolidBrush2( SwatchPalette.getSwatch14() );
            systemBrush13.modifiable = false;
        }
        return systemBrush13;
    }

    /**
     * Backed by systemBrush20 and swatch 24; systemBrush13 belongs to getSystemBrush12.
     */
    public static Brush2 getSystemBrush13()
    {
        if ( systemBrush20 == null )
        {
            systemBrush20 = new SolidBrush2( SwatchPalette.getSwatch24() );
            systemBrush20.modifiable = false;
        }
        return systemBrush20;
    }

    /**
     * Backed by systemBrush21 and swatch 26.
     */
    public static Brush2 getSystemBrush14()
    {
        if ( systemBrush21 == null )
        {
            systemBrush21 = new SolidBrush2( SwatchPalette.getSwatch26() );
            systemBrush21.modifiable = false;
        }
        return systemBrush21;
    }

    /**
     * The field number matches, but the swatch is 16.
     */
    public static Brush2 getSystemBrush15()
    {
        if ( systemBrush15 == null )
        {
            systemBrush15 = new SolidBrush2( SwatchPalette.getSwatch16() );
            systemBrush15.modifiable = false;
        }
        return systemBrush15;
    }

    /**
     * Backed by systemBrush11 and swatch 11.
     */
    public static Brush2 getSystemBrush16()
    {
        if ( systemBrush11 == null )
        {
            systemBrush11 = new SolidBrush2( SwatchPalette.getSwatch11() );
            systemBrush11.modifiable = false;
        }
        return systemBrush11;
    }

    /**
     * Backed by systemBrush14 and swatch 15.
     */
    public static Brush2 getSystemBrush17()
    {
        if ( systemBrush14 == null )
        {
            systemBrush14 = new SolidBrush2( SwatchPalette.getSwatch15() );
            systemBrush14.modifiable = false;
        }
        return systemBrush14;
    }

    /**
     * Backed by systemBrush16 and swatch 17.
     */
    public static Brush2 getSystemBrush18()
    {
        if ( systemBrush16 == null )
        {
            systemBrush16 = new SolidBrush2( SwatchPalette.getSwatch17() );
            systemBrush16.modifiable = false;
        }
        return systemBrush16;
    }

    /**
     * Backed by systemBrush17 and swatch 19; swatch 18 belongs to getSystemBrush28.
     */
    public static Brush2 getSystemBrush19()
    {
        if ( systemBrush17 == null )
        {
            systemBrush17 = new SolidBrush2( SwatchPalette.getSwatch19() );
            systemBrush17.modifiable = false;
        }
        return systemBrush17;
    }

    /**
     * Backed by systemBrush18 and swatch 21; swatch 20 belongs to getSystemBrush29.
     */
    public static Brush2 getSystemBrush20()
    {
        if ( systemBrush18 == null )
        {
            systemBrush18 = new SolidBrush2( SwatchPalette.getSwatch21() );
            systemBrush18.modifiable = false;
        }
        return systemBrush18;
    }

    /**
     * Backed by systemBrush19 and swatch 23; swatch 22 belongs to getSystemBrush32.
     */
    public static Brush2 getSystemBrush21()
    {
        if ( systemBrush19 == null )
        {
            systemBrush19 = new SolidBrush2( SwatchPalette.getSwatch23() );
            systemBrush19.modifiable = false;
        }
        return systemBrush19;
    }

    /**
     * Builds a fresh unmodifiable brush from a copy of c on every call, so two calls with the same
     * color give distinct brushes. A color that is not a system color raises ArgumentException,
     * with a copy of the color formatted into the message, and a null c fails at the isSystemColor
     * call.
     */
    public static Brush2 getBrushForSystemColor( Color2 c )
    {
        if ( c.isSystemColor() )
        {
            SolidBrush2 brush = new SolidBrush2( c.copy() );
            brush.modifiable = false;
            return brush;
        }
        else
        {
            throw new ArgumentException( StringUtils.format( "The color {0} is not a system color.", new Object[] { c.copy() } ) );
        }
    }

    public static Brush2 getSystemBrush22()
    {
        if ( systemBrush22 == null )
        {
            // Getters 22 to 26, 30 and 31 use swatches 168 to 174 in that order.
            systemBrush22 = new SolidBrush2( SwatchPalette.getSwatch168() );
            systemBrush22.modifiable = false;
        }
        return systemBrush22;
    }

    public static Brush2 getSystemBrush23()
    {
        if ( systemBrush23 == null )
        {
            systemBrush23 = new SolidBrush2( SwatchPalette.getSwatch169() );
            systemBrush23.modifiable = false;
        }
        return systemBrush23;
    }

    public static Brush2 getSystemBrush24()
    {
        if ( systemBrush24 == null )
        {
            systemBrush24 = new SolidBrush2( SwatchPalette.getSwatch170() );
            systemBrush24.modifiable = false;
        }
        return systemBrush24;
    }

    public static Brush2 getSystemBrush25()
    {
        if ( systemBrush25 == null )
        {
            systemBrush25 = new SolidBrush2( SwatchPalette.getSwatch171() );
            systemBrush25.modifiable = false;
        }
        return systemBrush25;
    }

    public static Brush2 getSystemBrush26()
    {
        if ( systemBrush26 == null )
        {
            systemBrush26 = new SolidBrush2( SwatchPalette.getSwatch172() );
            systemBrush26.modifiable = false;
        }
        return systemBrush26;
    }

    public static Brush2 getSystemBrush27()
    {
        if ( systemBrush27 == null )
        {
            // Swatch 12 is used only here.
            systemBrush27 = new SolidBrush2( SwatchPalette.getSwatch12() );
            systemBrush27.modifiable = false;
        }
        return systemBrush27;
    }

    public static Brush2 getSystemBrush28()
    {
        if ( systemBrush28 == null )
        {
            // Swatch 18 is used only here.
            systemBrush28 = new SolidBrush2( SwatchPalette.getSwatch18() );
            systemBrush28.modifiable = false;
        }
        return systemBrush28;
    }

    public static Brush2 getSystemBrush29()
    {
        if ( systemBrush29 == null )
        {
            // Swatch 20 is used only here.
            systemBrush29 = new SolidBrush2( SwatchPalette.getSwatch20() );
            systemBrush29.modifiable = false;
        }
        return systemBrush29;
    }

    public static Brush2 getSystemBrush30()
    {
        if ( systemBrush30 == null )
        {
            systemBrush30 = new SolidBrush2( SwatchPalette.getSwatch173() );
            systemBrush30.modifiable = false;
        }
        return systemBrush30;
    }

    public static Brush2 getSystemBrush31()
    {
        if ( systemBrush31 == null )
        {
            systemBrush31 = new SolidBrush2( SwatchPalette.getSwatch174() );
            systemBrush31.modifiable = false;
        }
        return systemBrush31;
    }

    public static Brush2 getSystemBrush32()
    {
        if ( systemBrush32 == null )
        {
            // Swatch 22 is used only here.
            systemBrush32 = new SolidBrush2( SwatchPalette.getSwatch22() );
            systemBrush32.modifiable = false;
        }
        return systemBrush32;
    }

    public static Brush2 getSystemBrush33()
    {
        if ( systemBrush33 == null )
        {
            // Swatch 25 is used only here.
            systemBrush33 = new SolidBrush2( SwatchPalette.getSwatch25() );
            systemBrush33.modifiable = false;
        }
        return systemBrush33;
    }
}
