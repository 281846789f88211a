/*
 * Hands out one shared Pen per getter. Each pen is built on first request from a Color2 knownColor
 * value, converted with toColor, and kept in its own static field. A getter checks its field for
 * null and creates and flags the pen only then. It returns the stored instance on that call and
 * every later one, so all callers of one getter share a single object. The getters share no state
 * with each other and need no call order. Together they use each of knownColor17 through
 * knownColor157 exactly once, and getter N mostly draws on knownColor N+17.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

// Lazily created, read-only pens, one for each predefined color.
public final class ArcSegment2
{
    /**
     * Each cachedN field backs only getCachedN and stays null until that getter first runs;
     * nothing else in the class writes it. The 141 fields, cached1 through cached141, match the
     * 141 getters one to one, so adding a color means adding a field and a getter with the same
     * number.
     */
    private static Pen cached1;
    private static Pen cached2;
    private static Pen cached3;
    private static Pen cached4;
    private static Pen cached5;
    private static Pen cached6;
    private static Pen cached7;
    private static Pen cached8;
    private static Pen cached9;
    private static Pen cached10;
    private static Pen cached11;
    private static Pen cached12;
    private static Pen cached13;
    private static Pen cached14;
    private static Pen cached15;
    private static Pen cached16;
    private static Pen cached17;
    private static Pen cached18;
    private static Pen cached19;
    private static Pen cached20;
    private static Pen cached21;
    private static Pen cached22;
    private static Pen cached23;
    private static Pen cached24;
    private static Pen cached25;
    private static Pen cached26;
    private static Pen cached27;
    private static Pen cached28;
    private static Pen cached29;
    private static Pen cached30;
    private static Pen cached31;
    private static Pen cached32;
    private static Pen cached33;
    private static Pen cached34;
    private static Pen cached35;
    private static Pen cached36;
    private static Pen cached37;
    private static Pen cached38;
    private static Pen cached39;
    private static Pen cached40;
    private static Pen cached41;
    private static Pen cached42;
    private static Pen cached43;
    private static Pen cached44;
    private static Pen cached45;
    private static Pen cached46;
    private static Pen cached47;
    private static Pen cached48;
    private static Pen cached49;
    private static Pen cached50;
    private static Pen cached51;
    private static Pen cached52;
    private static Pen cached53;
    private static Pen cached54;
    private static Pen cached55;
    private static Pen cached56;
    private static Pen cached57;
    private static Pen cached58;
    private static Pen cached59;
    private static Pen cached60;
    private static Pen cached61;
    private static Pen cached62;
    private static Pen cached63;
    private static Pen cached64;
    private static Pen cached65;
    private static Pen cached66;
    private static Pen cached67;
    private static Pen cached68;
    private static Pen cached69;
    private static Pen cached70;
    private static Pen cached71;
    private static Pen cached72;
    private static Pen cached73;
    private static Pen cached74;
    private static Pen cached75;
    private static Pen cached76;
    private static Pen cached77;
    private static Pen cached78;
    private static Pen cached79;
    private static Pen cached80;
    private static Pen cached81;
    private static Pen cached82;
    private static Pen cached83;
    private static Pen cached84;
    private static Pen cached85;
    private static Pen cached86;
    private static Pen cached87;
    private static Pen cached88;
    private static Pen cached89;
    private static Pen cached90;
    private static Pen cached91;
    private static Pen cached92;
    private static Pen cached93;
    private static Pen cached94;
    private static Pen cached95;
    private static Pen cached96;
    private static Pen cached97;
    private static Pen cached98;
    private static Pen cached99;
    private static Pen cached100;
    private static Pen cached101;
    private static Pen cached102;
    private static Pen cached103;
    private static Pen cached104;
    private static Pen cached105;
    private static Pen cached106;
    private static Pen cached107;
    private static Pen cached108;
    private static Pen cached109;
    private static Pen cached110;
    private static Pen cached111;
    private static Pen cached112;
    private static Pen cached113;
    private static Pen cached114;
    private static Pen cached115;
    private static Pen cached116;
    private static Pen cached117;
    private static Pen cached118;
    private static Pen cached119;
    private static Pen cached120;
    private static Pen cached121;
    private static Pen cached122;
    private static Pen cached123;
    private static Pen cached124;
    private static Pen cached125;
    private static Pen cached126;
    private static Pen cached127;
    private static Pen cached128;
    private static Pen cached129;
    private static Pen cached130;
    private static Pen cached131;
    private static Pen cached132;
    private static Pen cached133;
    private static Pen cached134;
    private static Pen cached135;
    private static Pen cached136;
    private static Pen cached137;
    private static Pen cached138;
    private static Pen cached139;
    private static Pen cached140;
    private static Pen cached141;

    /**
     * Private and empty, so the class cannot be instantiated from outside; every member is static
     * and reached through the class name.
     */
    private ArcSegment2( )
    {
    }

    /**
     * Maps to knownColor18 and sets the base offset, under which getter N uses knownColor N+17, so
     * 1 + 17 = 18.
     */
    public static Pen getCached1( )
    {
        // A null field means no pen has been built yet. After the first successful call it is
        // never null again, so later calls skip straight to the return.
        if ( cached1 == null )
        {
            // The color is looked up and converted only here, on the first call. If the lookup,
            // the conversion or the Pen constructor throws, the field stays null and the next call
            // tries again.
            cached1 = new Pen( Color2.knownColor18( ).toColor( ) );
            // The flag is cleared after the pen is stored and before it is first returned, and
            // nothing in this class sets it back, so every caller receives the pen with modifiable
            // false.
            cached1.modifiable = false;
        }

        // Returns the same instance on every call, so any two callers of getCached1 hold one
        // shared object.
        return cached1;
    }

    /**
     * Wraps knownColor19, following the offset: 2 + 17 = 19.
     */
    public static Pen getCached2( )
    {
        if ( cached2 == null )
        {
            cached2 = new Pen( Color2.knownColor19( ).toColor( ) );
            cached2.modifiable = false;
        }

        return cached2;
    }

    /**
     * Wraps knownColor20: 3 + 17 = 20.
     */
    public static Pen getCached3( )
    {
        if ( cached3 == null )
        {
            cached3 = new Pen( Color2.knownColor20( ).toColor( ) );
            cached3.modifiable = false;
        }

        return cached3;
    }

    /**
     * Wraps knownColor21: 4 + 17 = 21.
     */
    public static Pen getCached4( )
    {
        if ( cached4 == null )
        {
            cached4 = new Pen( Color2.knownColor21( ).toColor( ) );
            cached4.modifiable = false;
        }

        return cached4;
    }

    /**
     * Draws on knownColor22: 5 + 17 = 22.
     */
    public static Pen getCached5( )
    {
        if ( cached5 == null )
        {
            cached5 = new Pen( Color2.knownColor22( ).toColor( ) );
            cached5.modifiable = false;
        }

        return cached5;
    }

    /**
     * Draws on knownColor23: 6 + 17 = 23.
     */
    public static Pen getCached6( )
    {
        if ( cached6 == null )
        {
            cached6 = new Pen( Color2.knownColor23( ).toColor( ) );
            cached6.modifiable = false;
        }

        return cached6;
    }

    /**
     * Draws on knownColor24: 7 + 17 = 24.
     */
    public static Pen getCached7( )
    {
        if ( cached7 == null )
        {
            cached7 = new Pen( Color2.knownColor24( ).toColor( ) );
            cached7.modifiable = false;
        }

        return cached7;
    }

    /**
     * Uses knownColor25: 8 + 17 = 25.
     */
    public static Pen getCached8( )
    {
        if ( cached8 == null )
        {
            cached8 = new Pen( Color2.knownColor25( ).toColor( ) );
            cached8.modifiable = false;
        }

        return cached8;
    }

    /**
     * Uses knownColor26: 9 + 17 = 26.
     */
    public static Pen getCached9( )
    {
        if ( cached9 == null )
        {
            cached9 = new Pen( Color2.knownColor26( ).toColor( ) );
            cached9.modifiable = false;
        }

        return cached9;
    }

    /**
     * Uses knownColor27: 10 + 17 = 27.
     */
    public static Pen getCached10( )
    {
        if ( cached10 == null )
        {
            cached10 = new Pen( Color2.knownColor27( ).toColor( ) );
            cached10.modifiable = false;
        }

        return cached10;
    }

    /**
     * Built from knownColor28: 11 + 17 = 28.
     */
    public static Pen getCached11( )
    {
        if ( cached11 == null )
        {
            cached11 = new Pen( Color2.knownColor28( ).toColor( ) );
            cached11.modifiable = false;
        }

        return cached11;
    }

    /**
     * Built from knownColor29: 12 + 17 = 29.
     */
    public static Pen getCached12( )
    {
        if ( cached12 == null )
        {
            cached12 = new Pen( Color2.knownColor29( ).toColor( ) );
            cached12.modifiable = false;
        }

        return cached12;
    }

    /**
     * Built from knownColor30: 13 + 17 = 30.
     */
    public static Pen getCached13( )
    {
        if ( cached13 == null )
        {
            cached13 = new Pen( Color2.knownColor30( ).toColor( ) );
            cached13.modifiable = false;
        }

        return cached13;
    }

    /**
     * Wraps knownColor31: 14 + 17 = 31.
     */
    public static Pen getCached14( )
    {
        if ( cached14 == null )
        {
            cached14 = new Pen( Color2.knownColor31( ).toColor( ) );
            cached14.modifiable = false;
        }

        return cached14;
    }

    /**
     * Wraps knownColor32: 15 + 17 = 32.
     */
    public static Pen getCached15( )
    {
        if ( cached15 == null )
        {
            cached15 = new Pen( Color2.knownColor32( ).toColor( ) );
            cached15.modifiable = false;
        }

        return cached15;
    }

    /**
     * Wraps knownColor33: 16 + 17 = 33.
     */
    public static Pen getCached16( )
    {
        if ( cached16 == null )
        {
            cached16 = new Pen( Color2.knownColor33( ).toColor( ) );
            cached16.modifiable = false;
        }

        return cached16;
    }

    /**
     * Draws on knownColor34: 17 + 17 = 34.
     */
    public static Pen getCached17( )
    {
        if ( cached17 == null )
        {
            cached17 = new Pen( Color2.knownColor34( ).toColor( ) );
            cached17.modifiable = false;
        }

        return cached17;
    }

    /**
     * Draws on knownColor35: 18 + 17 = 35.
     */
    public static Pen getCached18( )
    {
        if ( cached18 == null )
        {
            cached18 = new Pen( Color2.knownColor35( ).toColor( ) );
            cached18.modifiable = false;
        }

        return cached18;
    }

    /**
     * Draws on knownColor36: 19 + 17 = 36.
     */
    public static Pen getCached19( )
    {
        if ( cached19 == null )
        {
            cached19 = new Pen( Color2.knownColor36( ).toColor( ) );
            cached19.modifiable = false;
        }

        return cached19;
    }

    /**
     * Uses knownColor37: 20 + 17 = 37.
     */
    public static Pen getCached20( )
    {
        if ( cached20 == null )
        {
            cached20 = new Pen( Color2.knownColor37( ).toColor( ) );
            cached20.modifiable = false;
        }

        return cached20;
    }

    /**
     * Uses knownColor38: 21 + 17 = 38.
     */
    public static Pen getCached21( )
    {
        if ( cached21 == null )
        {
            cached21 = new Pen( Color2.knownColor38( ).toColor( ) );
            cached21.modifiable = false;
        }

        return cached21;
    }

    /**
     * Uses knownColor39: 22 + 17 = 39.
     */
    public static Pen getCached22( )
    {
        if ( cached22 == null )
        {
            cached22 = new Pen( Color2.knownColor39( ).toColor( ) );
            cached22.modifiable = false;
        }

        return cached22;
    }

    /**
     * Built from knownColor40: 23 + 17 = 40.
     */
    public static Pen getCached23( )
    {
        if ( cached23 == null )
        {
            cached23 = new Pen( Color2.knownColor40( ).toColor( ) );
            cached23.modifiable = false;
        }

        return cached23;
    }

    /**
     * Built from knownColor41: 24 + 17 = 41.
     */
    public static Pen getCached24( )
    {
        if ( cached24 == null )
        {
            cached24 = new Pen( Color2.knownColor41( ).toColor( ) );
            cached24.modifiable = false;
        }

        return cached24;
    }

    /**
     * Built from knownColor42: 25 + 17 = 42.
     */
    public static Pen getCached25( )
    {
        if ( cached25 == null )
        {
            cached25 = new Pen( Color2.knownColor42( ).toColor( ) );
            cached25.modifiable = false;
        }

        return cached25;
    }

    /**
     * Wraps knownColor43: 26 + 17 = 43.
     */
    public static Pen getCached26( )
    {
        if ( cached26 == null )
        {
            cached26 = new Pen( Color2.knownColor43( ).toColor( ) );
            cached26.modifiable = false;
        }

        return cached26;
    }

    /**
     * Wraps knownColor44: 27 + 17 = 44.
     */
    public static Pen getCached27( )
    {
        if ( cached27 == null )
        {
            cached27 = new Pen( Color2.knownColor44( ).toColor( ) );
            cached27.modifiable = false;
        }

        return cached27;
    }

    /**
     * Wraps knownColor45: 28 + 17 = 45.
     */
    public static Pen getCached28( )
    {
        if ( cached28 == null )
        {
            cached28 = new Pen( Color2.knownColor45( ).toColor( ) );
            cached28.modifiable = false;
        }

        return cached28;
    }

    /**
     * Draws on knownColor46: 29 + 17 = 46.
     */
    public static Pen getCached29( )
    {
        if ( cached29 == null )
        {
            cached29 = new Pen( Color2.knownColor46( ).toColor( ) );
            cached29.modifiable = false;
        }

        return cached29;
    }

    /**
     * Draws on knownColor47: 30 + 17 = 47.
     */
    public static Pen getCached30( )
    {
        if ( cached30 == null )
        {
            cached30 = new Pen( Color2.knownColor47( ).toColor( ) );
            cached30.modifiable = false;
        }

        return cached30;
    }

    /**
     * Draws on knownColor48: 31 + 17 = 48.
     */
    public static Pen getCached31( )
    {
        if ( cached31 == null )
        {
            cached31 = new Pen( Color2.knownColor48( ).toColor( ) );
            cached31.modifiable = false;
        }

        return cached31;
    }

    /**
     * Uses knownColor49: 32 + 17 = 49.
     */
    public static Pen getCached32( )
    {
        if ( cached32 == null )
        {
            cached32 = new Pen( Color2.knownColor49( ).toColor( ) );
            cached32.modifiable = false;
        }

        return cached32;
    }

    /**
     * Uses knownColor50: 33 + 17 = 50.
     */
    public static Pen getCached33( )
    {
        if ( cached33 == null )
        {
            cached33 = new Pen( Color2.knownColor50( ).toColor( ) );
            cached33.modifiable = false;
        }

        return cached33;
    }

    /**
     * Uses knownColor51: 34 + 17 = 51.
     */
    public static Pen getCached34( )
    {
        if ( cached34 == null )
        {
            cached34 = new Pen( Color2.knownColor51( ).toColor( ) );
            cached34.modifiable = false;
        }

        return cached34;
    }

    /**
     * Built from knownColor52: 35 + 17 = 52.
     */
    public static Pen getCached35( )
    {
        if ( cached35 == null )
        {
            cached35 = new Pen( Color2.knownColor52( ).toColor( ) );
            cached35.modifiable = false;
        }

        return cached35;
    }

    /**
     * Built from knownColor53: 36 + 17 = 53.
     */
    public static Pen getCached36( )
    {
        if ( cached36 == null )
        {
            cached36 = new Pen( Color2.knownColor53( ).toColor( ) );
            cached36.modifiable = false;
        }

        return cached36;
    }

    /**
     * Built from knownColor54: 37 + 17 = 54.
     */
    public static Pen getCached37( )
    {
        if ( cached37 == null )
        {
            cached37 = new Pen( Color2.knownColor54( ).toColor( ) );
            cached37.modifiable = false;
        }

        return cached37;
    }

    /**
     * Wraps knownColor55: 38 + 17 = 55.
     */
    public static Pen getCached38( )
    {
        if ( cached38 == null )
        {
            cached38 = new Pen( Color2.knownColor55( ).toColor( ) );
            cached38.modifiable = false;
        }

        return cached38;
    }

    /**
     * Wraps knownColor56: 39 + 17 = 56.
     */
    public static Pen getCached39( )
    {
        if ( cached39 == null )
        {
            cached39 = new Pen( Color2.knownColor56( ).toColor( ) );
            cached39.modifiable = false;
        }

        return cached39;
    }

    /**
     * Wraps knownColor57: 40 + 17 = 57.
     */
    public static Pen getCached40( )
    {
        if ( cached40 == null )
        {
            cached40 = new Pen( Color2.knownColor57( ).toColor( ) );
            cached40.modifiable = false;
        }

        return cached40;
    }

    /**
     * Draws on knownColor58: 41 + 17 = 58.
     */
    public static Pen getCached41( )
    {
        if ( cached41 == null )
        {
            cached41 = new Pen( Color2.knownColor58( ).toColor( ) );
            cached41.modifiable = false;
        }

        return cached41;
    }

    /**
     * Draws on knownColor59: 42 + 17 = 59.
     */
    public static Pen getCached42( )
    {
        if ( cached42 == null )
        {
            cached42 = new Pen( Color2.knownColor59( ).toColor( ) );
            cached42.modifiable = false;
        }

        return cached42;
    }

    /**
     * Draws on knownColor60: 43 + 17 = 60.
     */
    public static Pen getCached43( )
    {
        if ( cached43 == null )
        {
            cached43 = new Pen( Color2.knownColor60( ).toColor( ) );
            cached43.modifiable = false;
        }

        return cached43;
    }

    /**
     * Uses knownColor61: 44 + 17 = 61.
     */
    public static Pen getCached44( )
    {
        if ( cached44 == null )
        {
            cached44 = new Pen( Color2.knownColor61( ).toColor( ) );
            cached44.modifiable = false;
        }

        return cached44;
    }

    /**
     * Uses knownColor62: 45 + 17 = 62.
     */
    public static Pen getCached45( )
    {
        if ( cached45 == null )
        {
            cached45 = new Pen( Color2.knownColor62( ).toColor( ) );
            cached45.modifiable = false;
        }

        return cached45;
    }

    /**
     * Uses knownColor63: 46 + 17 = 63.
     */
    public static Pen getCached46( )
    {
        if ( cached46 == null )
        {
            cached46 = new Pen( Color2.knownColor63( ).toColor( ) );
            cached46.modifiable = false;
        }

        return cached46;
    }

    /**
     * Built from knownColor64: 47 + 17 = 64.
     */
    public static Pen getCached47( )
    {
        if ( cached47 == null )
        {
            cached47 = new Pen( Color2.knownColor64( ).toColor( ) );
            cached47.modifiable = false;
        }

        return cached47;
    }

    /**
     * Built from knownColor65: 48 + 17 = 65.
     */
    public static Pen getCached48( )
    {
        if ( cached48 == null )
        {
            cached48 = new Pen( Color2.knownColor65( ).toColor( ) );
            cached48.modifiable = false;
        }

        return cached48;
    }

    /**
     * Built from knownColor66: 49 + 17 = 66.
     */
    public static Pen getCached49( )
    {
        if ( cached49 == null )
        {
            cached49 = new Pen( Color2.knownColor66( ).toColor( ) );
            cached49.modifiable = false;
        }

        return cached49;
    }

    /**
     * Wraps knownColor67: 50 + 17 = 67.
     */
    public static Pen getCached50( )
    {
        if ( cached50 == null )
        {
            cached50 = new Pen( Color2.knownColor67( ).toColor( ) );
            cached50.modifiable = false;
        }

        return cached50;
    }

    /**
     * Wraps knownColor68: 51 + 17 = 68.
     */
    public static Pen getCached51( )
    {
        if ( cached51 == null )
        {
            cached51 = new Pen( Color2.knownColor68( ).toColor( ) );
            cached51.modifiable = false;
        }

        return cached51;
    }

    /**
     * Wraps knownColor69: 52 + 17 = 69.
     */
    public static Pen getCached52( )
    {
        if ( cached52 == null )
        {
            cached52 = new Pen( Color2.knownColor69( ).toColor( ) );
            cached52.modifiable = false;
        }

        return cached52;
    }

    /**
     * Draws on knownColor70: 53 + 17 = 70.
     */
    public static Pen getCached53( )
    {
        if ( cached53 == null )
        {
            cached53 = new Pen( Color2.knownColor70( ).toColor( ) );
            cached53.modifiable = false;
        }

        return cached53;
    }

    /**
     * Draws on knownColor71: 54 + 17 = 71.
     */
    public static Pen getCached54( )
    {
        if ( cached54 == null )
        {
            cached54 = new Pen( Color2.knownColor71( ).toColor( ) );
            cached54.modifiable = false;
        }

        return cached54;
    }

    /**
     * Draws on knownColor72: 55 + 17 = 72.
     */
    public static Pen getCached55( )
    {
        if ( cached55 == null )
        {
            cached55 = new Pen( Color2.knownColor72( ).toColor( ) );
            cached55.modifiable = false;
        }

        return cached55;
    }

    /**
     * Uses knownColor73: 56 + 17 = 73.
     */
    public static Pen getCached56( )
    {
        if ( cached56 == null )
        {
            cached56 = new Pen( Color2.knownColor73( ).toColor( ) );
            cached56.modifiable = false;
        }

        return cached56;
    }

    /**
     * Uses knownColor74: 57 + 17 = 74.
     */
    public static Pen getCached57( )
    {
        if ( cached57 == null )
        {
            cached57 = new Pen( Color2.knownColor74( ).toColor( ) );
            cached57.modifiable = false;
        }

        return cached57;
    }

    /**
     * Uses knownColor75: 58 + 17 = 75.
     */
    public static Pen getCached58( )
    {
        if ( cached58 == null )
        {
            cached58 = new Pen( Color2.knownColor75( ).toColor( ) );
            cached58.modifiable = false;
        }

        return cached58;
    }

    /**
     * Built from knownColor76: 59 + 17 = 76.
     */
    public static Pen getCached59( )
    {
        if ( cached59 == null )
        {
            cached59 = new Pen( Color2.knownColor76( ).toColor( ) );
            cached59.modifiable = false;
        }

        return cached59;
    }

    /**
     * Built from knownColor77: 60 + 17 = 77.
     */
    public static Pen getCached60( )
    {
        if ( cached60 == null )
        {
            cached60 = new Pen( Color2.knownColor77( ).toColor( ) );
            cached60.modifiable = false;
        }

        return cached60;
    }

    /**
     * Built from knownColor78: 61 + 17 = 78.
     */
    public static Pen getCached61( )
    {
        if ( cached61 == null )
        {
            cached61 = new Pen( Color2.knownColor78( ).toColor( ) );
            cached61.modifiable = false;
        }

        return cached61;
    }

    /**
     * Wraps knownColor79: 62 + 17 = 79.
     */
    public static Pen getCached62( )
    {
        if ( cached62 == null )
        {
            cached62 = new Pen( Color2.knownColor79( ).toColor( ) );
            cached62.modifiable = false;
        }

        return cached62;
    }

    /**
     * Wraps knownColor80: 63 + 17 = 80.
     */
    public static Pen getCached63( )
    {
        if ( cached63 == null )
        {
            cached63 = new Pen( Color2.knownColor80( ).toColor( ) );
            cached63.modifiable = false;
        }

        return cached63;
    }

    /**
     * Wraps knownColor81: 64 + 17 = 81.
     */
    public static Pen getCached64( )
    {
        if ( cached64 == null )
        {
            cached64 = new Pen( Color2.knownColor81( ).toColor( ) );
            cached64.modifiable = false;
        }

        return cached64;
    }

    /**
     * Draws on knownColor82: 65 + 17 = 82.
     */
    public static Pen getCached65( )
    {
        if ( cached65 == null )
        {
            cached65 = new Pen( Color2.knownColor82( ).toColor( ) );
            cached65.modifiable = false;
        }

        return cached65;
    }

    /**
     * Draws on knownColor83: 66 + 17 = 83.
     */
    public static Pen getCached66( )
    {
        if ( cached66 == null )
        {
            cached66 = new Pen( Color2.knownColor83( ).toColor( ) );
            cached66.modifiable = false;
        }

        return cached66;
    }

    /**
     * Draws on knownColor84: 67 + 17 = 84, the last getter before the offset changes for one pair.
     */
    public static Pen getCached67( )
    {
        if ( cached67 == null )
        {
            cached67 = new Pen( Color2.knownColor84( ).toColor( ) );
            cached67.modifiable = false;
        }

        return cached67;
    }

    /**
     * Uses knownColor86 rather than 85, so this getter and getCached69 step outside the N + 17
     * pattern. Here 68 + 18 = 86; keep this pairing if the getters are renumbered, since callers
     * get whatever color each getter builds.
     */
    public static Pen getCached68( )
    {
        if ( cached68 == null )
        {
            cached68 = new Pen( Color2.knownColor86( ).toColor( ) );
            cached68.modifiable = false;
        }

        return cached68;
    }

    /**
     * Uses knownColor85, one below the pattern (69 + 16 = 85). Together with getCached68, the pair
     * covers 85 and 86 in crossed order.
     */
    public static Pen getCached69( )
    {
        if ( cached69 == null )
        {
            cached69 = new Pen( Color2.knownColor85( ).toColor( ) );
            cached69.modifiable = false;
        }

        return cached69;
    }

    /**
     * Back on the base offset: 70 + 17 = 87, and it holds from here through getCached133.
     */
    public static Pen getCached70( )
    {
        if ( cached70 == null )
        {
            cached70 = new Pen( Color2.knownColor87( ).toColor( ) );
            cached70.modifiable = false;
        }

        return cached70;
    }

    /**
     * Wraps knownColor88: 71 + 17 = 88.
     */
    public static Pen getCached71( )
    {
        if ( cached71 == null )
        {
            cached71 = new Pen( Color2.knownColor88( ).toColor( ) );
            cached71.modifiable = false;
        }

        return cached71;
    }

    /**
     * Wraps knownColor89: 72 + 17 = 89.
     */
    public static Pen getCached72( )
    {
        if ( cached72 == null )
        {
            cached72 = new Pen( Color2.knownColor89( ).toColor( ) );
            cached72.modifiable = false;
        }

        return cached72;
    }

    /**
     * Draws on knownColor90: 73 + 17 = 90.
     */
    public static Pen getCached73( )
    {
        if ( cached73 == null )
        {
            cached73 = new Pen( Color2.knownColor90( ).toColor( ) );
            cached73.modifiable = false;
        }

        return cached73;
    }

    /**
     * Draws on knownColor91: 74 + 17 = 91.
     */
    public static Pen getCached74( )
    {
        if ( cached74 == null )
        {
            cached74 = new Pen( Color2.knownColor91( ).toColor( ) );
            cached74.modifiable = false;
        }

        return cached74;
    }

    /**
     * Draws on knownColor92: 75 + 17 = 92.
     */
    public static Pen getCached75( )
    {
        if ( cached75 == null )
        {
            cached75 = new Pen( Color2.knownColor92( ).toColor( ) );
            cached75.modifiable = false;
        }

        return cached75;
    }

    /**
     * Uses knownColor93: 76 + 17 = 93.
     */
    public static Pen getCached76( )
    {
        if ( cached76 == null )
        {
            cached76 = new Pen( Color2.knownColor93( ).toColor( ) );
            cached76.modifiable = false;
        }

        return cached76;
    }

    /**
     * Uses knownColor94: 77 + 17 = 94.
     */
    public static Pen getCached77( )
    {
        if ( cached77 == null )
        {
            cached77 = new Pen( Color2.knownColor94( ).toColor( ) );
            cached77.modifiable = false;
        }

        return cached77;
    }

    /**
     * Uses knownColor95: 78 + 17 = 95.
     */
    public static Pen getCached78( )
    {
        if ( cached78 == null )
        {
            cached78 = new Pen( Color2.knownColor95( ).toColor( ) );
            cached78.modifiable = false;
        }

        return cached78;
    }

    /**
     * Built from knownColor96: 79 + 17 = 96.
     */
    public static Pen getCached79( )
    {
        if ( cached79 == null )
        {
            cached79 = new Pen( Color2.knownColor96( ).toColor( ) );
            cached79.modifiable = false;
        }

        return cached79;
    }

    /**
     * Built from knownColor97: 80 + 17 = 97.
     */
    public static Pen getCached80( )
    {
        if ( cached80 == null )
        {
            cached80 = new Pen( Color2.knownColor97( ).toColor( ) );
            cached80.modifiable = false;
        }

        return cached80;
    }

    /**
     * Built from knownColor98: 81 + 17 = 98.
     */
    public static Pen getCached81( )
    {
        if ( cached81 == null )
        {
            cached81 = new Pen( Color2.knownColor98( ).toColor( ) );
            cached81.modifiable = false;
        }

        return cached81;
    }

    /**
     * Wraps knownColor99: 82 + 17 = 99.
     */
    public static Pen getCached82( )
    {
        if ( cached82 == null )
        {
            cached82 = new Pen( Color2.knownColor99( ).toColor( ) );
            cached82.modifiable = false;
        }

        return cached82;
    }

    /**
     * Wraps knownColor100: 83 + 17 = 100.
     */
    public static Pen getCached83( )
    {
        if ( cached83 == null )
        {
            cached83 = new Pen( Color2.knownColor100( ).toColor( ) );
            cached83.modifiable = false;
        }

        return cached83;
    }

    /**
     * Wraps knownColor101: 84 + 17 = 101.
     */
    public static Pen getCached84( )
    {
        if ( cached84 == null )
        {
            cached84 = new Pen( Color2.knownColor101( ).toColor( ) );
            cached84.modifiable = false;
        }

        return cached84;
    }

    /**
     * Draws on knownColor102: 85 + 17 = 102.
     */
    public static Pen getCached85( )
    {
        if ( cached85 == null )
        {
            cached85 = new Pen( Color2.knownColor102( ).toColor( ) );
            cached85.modifiable = false;
        }

        return cached85;
    }

    /**
     * Draws on knownColor103: 86 + 17 = 103.
     */
    public static Pen getCached86( )
    {
        if ( cached86 == null )
        {
            cached86 = new Pen( Color2.knownColor103( ).toColor( ) );
            cached86.modifiable = false;
        }

        return cached86;
    }

    /**
     * Draws on knownColor104: 87 + 17 = 104.
     */
    public static Pen getCached87( )
    {
        if ( cached87 == null )
        {
            cached87 = new Pen( Color2.knownColor104( ).toColor( ) );
            cached87.modifiable = false;
        }

        return cached87;
    }

    /**
     * Uses knownColor105: 88 + 17 = 105.
     */
    public static Pen getCached88( )
    {
        if ( cached88 == null )
        {
            cached88 = new Pen( Color2.knownColor105( ).toColor( ) );
            cached88.modifiable = false;
        }

        return cached88;
    }

    /**
     * Uses knownColor106: 89 + 17 = 106.
     */
    public static Pen getCached89( )
    {
        if ( cached89 == null )
        {
            cached89 = new Pen( Color2.knownColor106( ).toColor( ) );
            cached89.modifiable = false;
        }

        return cached89;
    }

    /**
     * Uses knownColor107: 90 + 17 = 107.
     */
    public static Pen getCached90( )
    {
        if ( cached90 == null )
        {
            cached90 = new Pen( Color2.knownColor107( ).toColor( ) );
            cached90.modifiable = false;
        }

        return cached90;
    }

    /**
     * Built from knownColor108: 91 + 17 = 108.
     */
    public static Pen getCached91( )
    {
        if ( cached91 == null )
        {
            cached91 = new Pen( Color2.knownColor108( ).toColor( ) );
            cached91.modifiable = false;
        }

        return cached91;
    }

    /**
     * Built from knownColor109: 92 + 17 = 109.
     */
    public static Pen getCached92( )
    {
        if ( cached92 == null )
        {
            cached92 = new Pen( Color2.knownColor109( ).toColor( ) );
            cached92.modifiable = false;
        }

        return cached92;
    }

    /**
     * Built from knownColor110: 93 + 17 = 110.
     */
    public static Pen getCached93( )
    {
        if ( cached93 == null )
        {
            cached93 = new Pen( Color2.knownColor110( ).toColor( ) );
            cached93.modifiable = false;
        }

        return cached93;
    }

    /**
     * Wraps knownColor111: 94 + 17 = 111.
     */
    public static Pen getCached94( )
    {
        if ( cached94 == null )
        {
            cached94 = new Pen( Color2.knownColor111( ).toColor( ) );
            cached94.modifiable = false;
        }

        return cached94;
    }

    /**
     * Wraps knownColor112: 95 + 17 = 112.
     */
    public static Pen getCached95( )
    {
        if ( cached95 == null )
        {
            cached95 = new Pen( Color2.knownColor112( ).toColor( ) );
            cached95.modifiable = false;
        }

        return cached95;
    }

    /**
     * Wraps knownColor113: 96 + 17 = 113.
     */
    public static Pen getCached96( )
    {
        if ( cached96 == null )
        {
            cached96 = new Pen( Color2.knownColor113( ).toColor( ) );
            cached96.modifiable = false;
        }

        return cached96;
    }

    /**
     * Draws on knownColor114: 97 + 17 = 114.
     */
    public static Pen getCached97( )
    {
        if ( cached97 == null )
        {
            cached97 = new Pen( Color2.knownColor114( ).toColor( ) );
            cached97.modifiable = false;
        }

        return cached97;
    }

    /**
     * Draws on knownColor115: 98 + 17 = 115.
     */
    public static Pen getCached98( )
    {
        if ( cached98 == null )
        {
            cached98 = new Pen( Color2.knownColor115( ).toColor( ) );
            cached98.modifiable = false;
        }

        return cached98;
    }

    /**
     * Draws on knownColor116: 99 + 17 = 116.
     */
    public static Pen getCached99( )
    {
        if ( cached99 == null )
        {
            cached99 = new Pen( Color2.knownColor116( ).toColor( ) );
            cached99.modifiable = false;
        }

        return cached99;
    }

    /**
     * Uses knownColor117: 100 + 17 = 117.
     */
    public static Pen getCached100( )
    {
        if ( cached100 == null )
        {
            cached100 = new Pen( Color2.knownColor117( ).toColor( ) );
            cached100.modifiable = false;
        }

        return cached100;
    }

    /**
     * Uses knownColor118: 101 + 17 = 118.
     */
    public static Pen getCached101( )
    {
        if ( cached101 == null )
        {
            cached101 = new Pen( Color2.knownColor118( ).toColor( ) );
            cached101.modifiable = false;
        }

        return cached101;
    }

    /**
     * Uses knownColor119: 102 + 17 = 119.
     */
    public static Pen getCached102( )
    {
        if ( cached102 == null )
        {
            cached102 = new Pen( Color2.knownColor119( ).toColor( ) );
            cached102.modifiable = false;
        }

        return cached102;
    }

    /**
     * Built from knownColor120: 103 + 17 = 120.
     */
    public static Pen getCached103( )
    {
        if ( cached103 == null )
        {
            cached103 = new Pen( Color2.knownColor120( ).toColor( ) );
            cached103.modifiable = false;
        }

        return cached103;
    }

    /**
     * Built from knownColor121: 104 + 17 = 121.
     */
    public static Pen getCached104( )
    {
        if ( cached104 == null )
        {
            cached104 = new Pen( Color2.knownColor121( ).toColor( ) );
            cached104.modifiable = false;
        }

        return cached104;
    }

    /**
     * Built from knownColor122: 105 + 17 = 122.
     */
    public static Pen getCached105( )
    {
        if ( cached105 == null )
        {
            cached105 = new Pen( Color2.knownColor122( ).toColor( ) );
            cached105.modifiable = false;
        }

        return cached105;
    }

    /**
     * Wraps knownColor123: 106 + 17 = 123.
     */
    public static Pen getCached106( )
    {
        if ( cached106 == null )
        {
            cached106 = new Pen( Color2.knownColor123( ).toColor( ) );
            cached106.modifiable = false;
        }

        return cached106;
    }

    /**
     * Wraps knownColor124: 107 + 17 = 124.
     */
    public static Pen getCached107( )
    {
        if ( cached107 == null )
        {
            cached107 = new Pen( Color2.knownColor124( ).toColor( ) );
            cached107.modifiable = false;
        }

        return cached107;
    }

    /**
     * Wraps knownColor125: 108 + 17 = 125.
     */
    public static Pen getCached108( )
    {
        if ( cached108 == null )
        {
            cached108 = new Pen( Color2.knownColor125( ).toColor( ) );
            cached108.modifiable = false;
        }

        return cached108;
    }

    /**
     * Draws on knownColor126: 109 + 17 = 126.
     */
    public static Pen getCached109( )
    {
        if ( cached109 == null )
        {
            cached109 = new Pen( Color2.knownColor126( ).toColor( ) );
            cached109.modifiable = false;
        }

        return cached109;
    }

    /**
     * Draws on knownColor127: 110 + 17 = 127.
     */
    public static Pen getCached110( )
    {
        if ( cached110 == null )
        {
            cached110 = new Pen( Color2.knownColor127( ).toColor( ) );
            cached110.modifiable = false;
        }

        return cached110;
    }

    /**
     * Draws on knownColor128: 111 + 17 = 128.
     */
    public static Pen getCached111( )
    {
        if ( cached111 == null )
        {
            cached111 = new Pen( Color2.knownColor128( ).toColor( ) );
            cached111.modifiable = false;
        }

        return cached111;
    }

    /**
     * Uses knownColor129: 112 + 17 = 129.
     */
    public static Pen getCached112( )
    {
        if ( cached112 == null )
        {
            cached112 = new Pen( Color2.knownColor129( ).toColor( ) );
            cached112.modifiable = false;
        }

        return cached112;
    }

    /**
     * Uses knownColor130: 113 + 17 = 130.
     */
    public static Pen getCached113( )
    {
        if ( cached113 == null )
        {
            cached113 = new Pen( Color2.knownColor130( ).toColor( ) );
            cached113.modifiable = false;
        }

        return cached113;
    }

    /**
     * Uses knownColor131: 114 + 17 = 131.
     */
    public static Pen getCached114( )
    {
        if ( cached114 == null )
        {
            cached114 = new Pen( Color2.knownColor131( ).toColor( ) );
            cached114.modifiable = false;
        }

        return cached114;
    }

    /**
     * Built from knownColor132: 115 + 17 = 132.
     */
    public static Pen getCached115( )
    {
        if ( cached115 == null )
        {
            cached115 = new Pen( Color2.knownColor132( ).toColor( ) );
            cached115.modifiable = false;
        }

        return cached115;
    }

    /**
     * Built from knownColor133: 116 + 17 = 133.
     */
    public static Pen getCached116( )
    {
        if ( cached116 == null )
        {
            cached116 = new Pen( Color2.knownColor133( ).toColor( ) );
            cached116.modifiable = false;
        }

        return cached116;
    }

    /**
     * Built from knownColor134: 117 + 17 = 134.
     */
    public static Pen getCached117( )
    {
        if ( cached117 == null )
        {
            cached117 = new Pen( Color2.knownColor134( ).toColor( ) );
            cached117.modifiable = false;
        }

        return cached117;
    }

    /**
     * Wraps knownColor135: 118 + 17 = 135.
     */
    public static Pen getCached118( )
    {
        if ( cached118 == null )
        {
            cached118 = new Pen( Color2.knownColor135( ).toColor( ) );
            cached118.modifiable = false;
        }

        return cached118;
    }

    /**
     * Wraps knownColor136: 119 + 17 = 136.
     */
    public static Pen getCached119( )
    {
        if ( cached119 == null )
        {
            cached119 = new Pen( Color2.knownColor136( ).toColor( ) );
            cached119.modifiable = false;
        }

        return cached119;
    }

    /**
     * Wraps knownColor137: 120 + 17 = 137.
     */
    public static Pen getCached120( )
    {
        if ( cached120 == null )
        {
            cached120 = new Pen( Color2.knownColor137( ).toColor( ) );
            cached120.modifiable = false;
        }

        return cached120;
    }

    /**
     * Draws on knownColor138: 121 + 17 = 138.
     */
    public static Pen getCached121( )
    {
        if ( cached121 == null )
        {
            cached121 = new Pen( Color2.knownColor138( ).toColor( ) );
            cached121.modifiable = false;
        }

        return cached121;
    }

    /**
     * Draws on knownColor139: 122 + 17 = 139.
     */
    public static Pen getCached122( )
    {
        if ( cached122 == null )
        {
            cached122 = new Pen( Color2.knownColor139( ).toColor( ) );
            cached122.modifiable = false;
        }

        return cached122;
    }

    /**
     * Draws on knownColor140: 123 + 17 = 140.
     */
    public static Pen getCached123( )
    {
        if ( cached123 == null )
        {
            cached123 = new Pen( Color2.knownColor140( ).toColor( ) );
            cached123.modifiable = false;
        }

        return cached123;
    }

    /**
     * Uses knownColor141: 124 + 17 = 141.
     */
    public static Pen getCached124( )
    {
        if ( cached124 == null )
        {
            cached124 = new Pen( Color2.knownColor141( ).toColor( ) );
            cached124.modifiable = false;
        }

        return cached124;
    }

    /**
     * Uses knownColor142: 125 + 17 = 142.
     */
    public static Pen getCached125( )
    {
        if ( cached125 == null )
        {
            cached125 = new Pen( Color2.knownColor142( ).toColor( ) );
            cached125.modifiable = false;
        }

        return cached125;
    }

    /**
     * Uses knownColor143: 126 + 17 = 143.
     */
    public static Pen getCached126( )
    {
        if ( cached126 == null )
        {
            cached126 = new Pen( Color2.knownColor143( ).toColor( ) );
            cached126.modifiable = false;
        }

        return cached126;
    }

    /**
     * Built from knownColor144: 127 + 17 = 144.
     */
    public static Pen getCached127( )
    {
        if ( cached127 == null )
        {
            cached127 = new Pen( Color2.knownColor144( ).toColor( ) );
            cached127.modifiable = false;
        }

        return cached127;
    }

    /**
     * Built from knownColor145: 128 + 17 = 145.
     */
    public static Pen getCached128( )
    {
        if ( cached128 == null )
        {
            cached128 = new Pen( Color2.knownColor145( ).toColor( ) );
            cached128.modifiable = false;
        }

        return cached128;
    }

    /**
     * Built from knownColor146: 129 + 17 = 146.
     */
    public static Pen getCached129( )
    {
        if ( cached129 == null )
        {
            cached129 = new Pen( Color2.knownColor146( ).toColor( ) );
            cached129.modifiable = false;
        }

        return cached129;
    }

    /**
     * Wraps knownColor147: 130 + 17 = 147.
     */
    public static Pen getCached130( )
    {
        if ( cached130 == null )
        {
            cached130 = new Pen( Color2.knownColor147( ).toColor( ) );
            cached130.modifiable = false;
        }

        return cached130;
    }

    /**
     * Wraps knownColor148: 131 + 17 = 148.
     */
    public static Pen getCached131( )
    {
        if ( cached131 == null )
        {
            cached131 = new Pen( Color2.knownColor148( ).toColor( ) );
            cached131.modifiable = false;
        }

        return cached131;
    }

    /**
     * Wraps knownColor149: 132 + 17 = 149.
     */
    public static Pen getCached132( )
    {
        if ( cached132 == null )
        {
            cached132 = new Pen( Color2.knownColor149( ).toColor( ) );
            cached132.modifiable = false;
        }

        return cached132;
    }

    /**
     * Draws on knownColor150: 133 + 17 = 150, the last getter on the base offset.
     */
    public static Pen getCached133( )
    {
        if ( cached133 == null )
        {
            cached133 = new Pen( Color2.knownColor150( ).toColor( ) );
            cached133.modifiable = false;
        }

        return cached133;
    }

    /**
     * Uses knownColor17, the lowest index in the class and one below the knownColor18 of
     * getCached1, so this getter leaves the offset entirely. The value 134 + 17 = 151 is taken by
     * getCached135 instead.
     */
    public static Pen getCached134( )
    {
        if ( cached134 == null )
        {
            // Like every other getter, the pen is built only when the field is null; later calls
            // return this same knownColor17 pen without touching Color2 again.
            cached134 = new Pen( Color2.knownColor17( ).toColor( ) );
            cached134.modifiable = false;
        }

        return cached134;
    }

    /**
     * From here to the end the offset is 16, so 135 + 16 = 151, which continues the sequence right
     * after knownColor150 from getCached133.
     */
    public static Pen getCached135( )
    {
        if ( cached135 == null )
        {
            cached135 = new Pen( Color2.knownColor151( ).toColor( ) );
            cached135.modifiable = false;
        }

        return cached135;
    }

    /**
     * Wraps knownColor152: 136 + 16 = 152.
     */
    public static Pen getCached136( )
    {
        if ( cached136 == null )
        {
            cached136 = new Pen( Color2.knownColor152( ).toColor( ) );
            cached136.modifiable = false;
        }

        return cached136;
    }

    /**
     * Wraps knownColor153: 137 + 16 = 153.
     */
    public static Pen getCached137( )
    {
        if ( cached137 == null )
        {
            cached137 = new Pen( Color2.knownColor153( ).toColor( ) );
            cached137.modifiable = false;
        }

        return cached137;
    }

    /**
     * Draws on knownColor154: 138 + 16 = 154.
     */
    public static Pen getCached138( )
    {
        if ( cached138 == null )
        {
            cached138 = new Pen( Color2.knownColor154( ).toColor( ) );
            cached138.modifiable = false;
        }

        return cached138;
    }

    /**
     * Draws on knownColor155: 139 + 16 = 155.
     */
    public static Pen getCached139( )
    {
        if ( cached139 == null )
        {
            cached139 = new Pen( Color2.knownColor155( ).toColor( ) );
            cached139.modifiable = false;
        }

        return cached139;
    }

    /**
     * Uses knownColor156: 140 + 16 = 156.
     */
    public static Pen getCached140( )
    {
        if ( cached140 == null )
        {
            cached140 = new Pen( Color2.knownColor156( ).toColor( ) );
            cached140.modifiable = false;
        }

        return cached140;
    }

    /**
     * Last getter: 141 + 16 = 157, the highest knownColor index used, so the class covers every
     * index from 17 through 157 once.
     */
    public static Pen getCached141( )
    {
        if ( cached141 == null )
        {
            // As in every getter, a throw from the lookup, conversion or constructor leaves
            // cached141 null, and the next call retries from scratch.
            cached141 = new Pen( Color2.knownColor157( ).toColor( ) );
            cached141.modifiable = false;
        }

        // Once built, this pen is returned unchanged to every caller, and its flag stays false for
        // as long as the class holds it.
        return cached141;
    }
}
