/*
 * Hands out one shared Pen per numbered slot, 141 in all, each built on first request from the
 * matching Color.defaultSlotN() value and then kept in a static field for reuse. Every getter
 * follows the same steps: it tests its own field for null and, if empty, builds the pen, stores it
 * and clears its mutable flag before returning it. The fields are the only state, and each is
 * touched by exactly one getter, so slots are filled independently and in whatever order callers
 * ask for them. No slot is ever emptied again by this class, so a pen once built is returned for
 * the rest of the class's life.
 */
package com.belvovio.viewer.internal.drawing6;

// Lazily created shared pens; each one is marked read-only once built.
public final class DefaultSettings
{
    /**
     * Private and empty so the class cannot be instantiated from outside. With the class final and
     * every member static, callers reach the pens only through the static getters.
     */
    private DefaultSettings()
    {
    }

    /**
     * These fields start as null, the Java default for reference fields, and null is the only
     * signal a getter uses to mean "not yet built". Field settingSlotN is assigned only inside
     * getSettingSlotN, and only when that getter finds it null.
     */
    private static Pen settingSlot1;
    private static Pen settingSlot2;
    private static Pen settingSlot3;
    private static Pen settingSlot4;
    private static Pen settingSlot5;
    private static Pen settingSlot6;
    private static Pen settingSlot7;
    private static Pen settingSlot8;
    private static Pen settingSlot9;
    private static Pen settingSlot10;
    private static Pen settingSlot11;
    private static Pen settingSlot12;
    private static Pen settingSlot13;
    private static Pen settingSlot14;
    private static Pen settingSlot15;
    private static Pen settingSlot16;
    private static Pen settingSlot17;
    private static Pen settingSlot18;
    private static Pen settingSlot19;
    private static Pen settingSlot20;
    private static Pen settingSlot21;
    private static Pen settingSlot22;
    private static Pen settingSlot23;
    private static Pen settingSlot24;
    private static Pen settingSlot25;
    private static Pen settingSlot26;
    private static Pen settingSlot27;
    private static Pen settingSlot28;
    private static Pen settingSlot29;
    private static Pen settingSlot30;
    private static Pen settingSlot31;
    private static Pen settingSlot32;
    private static Pen settingSlot33;
    private static Pen settingSlot34;
    private static Pen settingSlot35;
    private static Pen settingSlot36;
    private static Pen settingSlot37;
    private static Pen settingSlot38;
    private static Pen settingSlot39;
    private static Pen settingSlot40;
    private static Pen settingSlot41;
    private static Pen settingSlot42;
    private static Pen settingSlot43;
    private static Pen settingSlot44;
    private static Pen settingSlot45;
    private static Pen settingSlot46;
    private static Pen settingSlot47;
    private static Pen settingSlot48;
    private static Pen settingSlot49;
    private static Pen settingSlot50;
    private static Pen settingSlot51;
    private static Pen settingSlot52;
    private static Pen settingSlot53;
    private static Pen settingSlot54;
    private static Pen settingSlot55;
    private static Pen settingSlot56;
    private static Pen settingSlot57;
    private static Pen settingSlot58;
    private static Pen settingSlot59;
    private static Pen settingSlot60;
    private static Pen settingSlot61;
    private static Pen settingSlot62;
    private static Pen settingSlot63;
    private static Pen settingSlot64;
    private static Pen settingSlot65;
    private static Pen settingSlot66;
    private static Pen settingSlot67;
    private static Pen settingSlot68;
    private static Pen settingSlot69;
    private static Pen settingSlot70;
    private static Pen settingSlot71;
    private static Pen settingSlot72;
    private static Pen settingSlot73;
    private static Pen settingSlot74;
    private static Pen settingSlot75;
    private static Pen settingSlot76;
    private static Pen settingSlot77;
    private static Pen settingSlot78;
    private static Pen settingSlot79;
    private static Pen settingSlot80;
    private static Pen settingSlot81;
    private static Pen settingSlot82;
    private static Pen settingSlot83;
    private static Pen settingSlot84;
    private static Pen settingSlot85;
    private static Pen settingSlot86;
    private static Pen settingSlot87;
    private static Pen settingSlot88;
    private static Pen settingSlot89;
    private static Pen settingSlot90;
    private static Pen settingSlot91;
    private static Pen settingSlot92;
    private static Pen settingSlot93;
    private static Pen settingSlot94;
    private static Pen settingSlot95;
    private static Pen settingSlot96;
    private static Pen settingSlot97;
    private static Pen settingSlot98;
    private static Pen settingSlot99;
    private static Pen settingSlot100;
    private static Pen settingSlot101;
    private static Pen settingSlot102;
    private static Pen settingSlot103;
    private static Pen settingSlot104;
    private static Pen settingSlot105;
    private static Pen settingSlot106;
    private static Pen settingSlot107;
    private static Pen settingSlot108;
    private static Pen settingSlot109;
    private static Pen settingSlot110;
    private static Pen settingSlot111;
    private static Pen settingSlot112;
    private static Pen settingSlot113;
    private static Pen settingSlot114;
    private static Pen settingSlot115;
    private static Pen settingSlot116;
    private static Pen settingSlot117;
    private static Pen settingSlot118;
    private static Pen settingSlot119;
    private static Pen settingSlot120;
    private static Pen settingSlot121;
    private static Pen settingSlot122;
    private static Pen settingSlot123;
    private static Pen settingSlot124;
    private static Pen settingSlot125;
    private static Pen settingSlot126;
    private static Pen settingSlot127;
    private static Pen settingSlot128;
    private static Pen settingSlot129;
    private static Pen settingSlot130;
    private static Pen settingSlot131;
    private static Pen settingSlot132;
    private static Pen settingSlot133;
    private static Pen settingSlot134;
    private static Pen settingSlot135;
    private static Pen settingSlot136;
    private static Pen settingSlot137;
    private static Pen settingSlot138;
    private static Pen settingSlot139;
    private static Pen settingSlot140;
    /**
     * The numbering runs without gaps from 1 to 141. Each number must line up with a getter of the
     * same number and a Color.defaultSlotN() source, so adding a slot means adding all three
     * pieces.
     */
    private static Pen settingSlot141;

    /**
     * Trace from one thread: on the first call the field is null, so a Pen is made from
     * Color.defaultSlot1(), stored and flagged not mutable. On a second call the test fails and
     * the stored object is returned untouched, so both callers hold the same reference.
     */
    public static Pen getSettingSlot1()
    {
        // A null field is the only trigger for building. Once the field is assigned, this test is
        // false on every later call, so from one thread Color.defaultSlot1() is consulted only
        // until a build succeeds.
        if (settingSlot1 == null)
        {
            // The field is assigned only after both Color.defaultSlot1() and the Pen constructor
            // finish. If either throws, the field stays null and the next call retries the whole
            // build.
            settingSlot1 = new Pen(Color.defaultSlot1()); 
            // This write goes to the stored object right after the assignment and before the
            // method returns, so the building call never hands back the flag as the constructor
            // left it. The flag is set only here, never on later calls.
            settingSlot1.mutable = false;
        }
        // Never null here: either the test found a stored pen or the block just assigned a new
        // one, and a Java constructor cannot yield null.
        return settingSlot1;
    }
    /**
     * Slot 2 is filled independently of slot 1. Calling this getter first leaves settingSlot1 null
     * until getSettingSlot1 runs, and no getter builds any pen but its own.
     */
    public static Pen getSettingSlot2()
    {
        if (settingSlot2 == null)
        {
            // Each getter's source number matches its field number. A mismatch here would give two
            // slots pens from the same color source while leaving one source unused.
            settingSlot2 = new Pen(Color.defaultSlot2()); 
            settingSlot2.mutable = false;
        }
        return settingSlot2;
    }
    /**
     * From one thread, three calls in a row build exactly one pen. The first finds settingSlot3
     * null and fills it, while the second and third skip the block and return that same object.
     */
    public static Pen getSettingSlot3()
    {
        if (settingSlot3 == null)
        {
            settingSlot3 = new Pen(Color.defaultSlot3()); 
            settingSlot3.mutable = false;
        }
        return settingSlot3;
    }
    public static Pen getSettingSlot4()
    {
        if (settingSlot4 == null)
        {
            settingSlot4 = new Pen(Color.defaultSlot4()); 
            settingSlot4.mutable = false;
        }
        return settingSlot4;
    }
    /**
     * Nothing in the class builds this pen at load time, because the fields have no initializers
     * and there is no static block. Color.defaultSlot5() therefore runs only when this getter is
     * first called.
     */
    public static Pen getSettingSlot5()
    {
        if (settingSlot5 == null)
        {
            settingSlot5 = new Pen(Color.defaultSlot5()); 
            settingSlot5.mutable = false;
        }
        return settingSlot5;
    }
    public static Pen getSettingSlot6()
    {
        if (settingSlot6 == null)
        {
            settingSlot6 = new Pen(Color.defaultSlot6()); 
            settingSlot6.mutable = false;
        }
        return settingSlot6;
    }
    /**
     * Every caller of getSettingSlot7 receives the one object held in settingSlot7, so any change
     * made to this pen's state through one reference is visible to all of them.
     */
    public static Pen getSettingSlot7()
    {
        if (settingSlot7 == null)
        {
            settingSlot7 = new Pen(Color.defaultSlot7()); 
            // Only the building call sets the flag. A later call that finds the field filled
            // returns the pen as it stands, without checking or restoring mutable.
            settingSlot7.mutable = false;
        }
        return settingSlot7;
    }
    public static Pen getSettingSlot8()
    {
        if (settingSlot8 == null)
        {
            settingSlot8 = new Pen(Color.defaultSlot8()); 
            settingSlot8.mutable = false;
        }
        return settingSlot8;
    }
    public static Pen getSettingSlot9()
    {
        if (settingSlot9 == null)
        {
            settingSlot9 = new Pen(Color.defaultSlot9()); 
            settingSlot9.mutable = false;
        }
        return settingSlot9;
    }
    /**
     * Example from one thread: getSettingSlot10, getSettingSlot10, then getSettingSlot11 builds
     * two pens in all, calling Color.defaultSlot10() once and Color.defaultSlot11() once. The
     * repeated call for slot 10 only reads the field.
     */
    public static Pen getSettingSlot10()
    {
        if (settingSlot10 == null)
        {
            settingSlot10 = new Pen(Color.defaultSlot10()); 
            settingSlot10.mutable = false;
        }
        return settingSlot10;
    }
    public static Pen getSettingSlot11()
    {
        if (settingSlot11 == null)
        {
            settingSlot11 = new Pen(Color.defaultSlot11()); 
            settingSlot11.mutable = false;
        }
        // Callers always get the stored field, never a fresh pen. Keeping the result and reusing
        // it later gives the same object as calling the getter again.
        return settingSlot11;
    }
    public static Pen getSettingSlot12()
    {
        if (settingSlot12 == null)
        {
            settingSlot12 = new Pen(Color.defaultSlot12()); 
            settingSlot12.mutable = false;
        }
        return settingSlot12;
    }
    public static Pen getSettingSlot13()
    {
        if (settingSlot13 == null)
        {
            settingSlot13 = new Pen(Color.defaultSlot13()); 
            settingSlot13.mutable = false;
        }
        return settingSlot13;
    }
    public static Pen getSettingSlot14()
    {
        if (settingSlot14 == null)
        {
            settingSlot14 = new Pen(Color.defaultSlot14()); 
            settingSlot14.mutable = false;
        }
        return settingSlot14;
    }
    /**
     * Public and static, so any code can fetch this pen without an instance. After the first
     * build, every caller gets the same reference, and comparing two results with == gives true.
     */
    public static Pen getSettingSlot15()
    {
        if (settingSlot15 == null)
        {
            settingSlot15 = new Pen(Color.defaultSlot15()); 
            settingSlot15.mutable = false;
        }
        return settingSlot15;
    }
    public static Pen getSettingSlot16()
    {
        if (settingSlot16 == null)
        {
            settingSlot16 = new Pen(Color.defaultSlot16()); 
            settingSlot16.mutable = false;
        }
        return settingSlot16;
    }
    public static Pen getSettingSlot17()
    {
        if (settingSlot17 == null)
        {
            // The value from Color.defaultSlot17() is the sole input passed to the Pen constructor
            // here. This class adds nothing else to the pen except the flag set on the next line.
            settingSlot17 = new Pen(Color.defaultSlot17()); 
            settingSlot17.mutable = false;
        }
        return settingSlot17;
    }
    public static Pen getSettingSlot18()
    {
        if (settingSlot18 == null)
        {
            settingSlot18 = new Pen(Color.defaultSlot18()); 
            settingSlot18.mutable = false;
        }
        return settingSlot18;
    }
    public static Pen getSettingSlot19()
    {
        if (settingSlot19 == null)
        {
            settingSlot19 = new Pen(Color.defaultSlot19()); 
            settingSlot19.mutable = false;
        }
        return settingSlot19;
    }
    /**
     * Slots never depend on one another, so they may be built in any order. Asking for slot 20
     * before slots 1 to 19 leaves those nineteen fields null.
     */
    public static Pen getSettingSlot20()
    {
        if (settingSlot20 == null)
        {
            settingSlot20 = new Pen(Color.defaultSlot20()); 
            // The flag is set by writing Pen's mutable field directly. That compiles only while
            // the field stays visible to this package, so making it private in Pen would break
            // every getter here.
            settingSlot20.mutable = false;
        }
        return settingSlot20;
    }
    public static Pen getSettingSlot21()
    {
        if (settingSlot21 == null)
        {
            settingSlot21 = new Pen(Color.defaultSlot21()); 
            settingSlot21.mutable = false;
        }
        return settingSlot21;
    }
    public static Pen getSettingSlot22()
    {
        if (settingSlot22 == null)
        {
            settingSlot22 = new Pen(Color.defaultSlot22()); 
            settingSlot22.mutable = false;
        }
        return settingSlot22;
    }
    public static Pen getSettingSlot23()
    {
        if (settingSlot23 == null)
        {
            settingSlot23 = new Pen(Color.defaultSlot23()); 
            settingSlot23.mutable = false;
        }
        return settingSlot23;
    }
    public static Pen getSettingSlot24()
    {
        if (settingSlot24 == null)
        {
            settingSlot24 = new Pen(Color.defaultSlot24()); 
            settingSlot24.mutable = false;
        }
        return settingSlot24;
    }
    /**
     * If Color.defaultSlot25() throws, settingSlot25 is left null and the exception reaches the
     * caller. A later call repeats the null test and tries the build again from the start.
     */
    public static Pen getSettingSlot25()
    {
        if (settingSlot25 == null)
        {
            settingSlot25 = new Pen(Color.defaultSlot25()); 
            settingSlot25.mutable = false;
        }
        return settingSlot25;
    }
    public static Pen getSettingSlot26()
    {
        if (settingSlot26 == null)
        {
            settingSlot26 = new Pen(Color.defaultSlot26()); 
            settingSlot26.mutable = false;
        }
        return settingSlot26;
    }
    public static Pen getSettingSlot27()
    {
        if (settingSlot27 == null)
        {
            settingSlot27 = new Pen(Color.defaultSlot27()); 
            settingSlot27.mutable = false;
        }
        return settingSlot27;
    }
    public static Pen getSettingSlot28()
    {
        if (settingSlot28 == null)
        {
            settingSlot28 = new Pen(Color.defaultSlot28()); 
            settingSlot28.mutable = false;
        }
        return settingSlot28;
    }
    public static Pen getSettingSlot29()
    {
        if (settingSlot29 == null)
        {
            settingSlot29 = new Pen(Color.defaultSlot29()); 
            settingSlot29.mutable = false;
        }
        return settingSlot29;
    }
    /**
     * Once settingSlot30 is filled it is never cleared, since no code in the class writes null to
     * any field. The pen stays reachable through this static field as long as the class is loaded.
     */
    public static Pen getSettingSlot30()
    {
        if (settingSlot30 == null)
        {
            settingSlot30 = new Pen(Color.defaultSlot30()); 
            settingSlot30.mutable = false;
        }
        return settingSlot30;
    }
    public static Pen getSettingSlot31()
    {
        if (settingSlot31 == null)
        {
            settingSlot31 = new Pen(Color.defaultSlot31()); 
            settingSlot31.mutable = false;
        }
        return settingSlot31;
    }
    public static Pen getSettingSlot32()
    {
        if (settingSlot32 == null)
        {
            settingSlot32 = new Pen(Color.defaultSlot32()); 
            settingSlot32.mutable = false;
        }
        return settingSlot32;
    }
    public static Pen getSettingSlot33()
    {
        if (settingSlot33 == null)
        {
            settingSlot33 = new Pen(Color.defaultSlot33()); 
            settingSlot33.mutable = false;
        }
        return settingSlot33;
    }
    public static Pen getSettingSlot34()
    {
        if (settingSlot34 == null)
        {
            settingSlot34 = new Pen(Color.defaultSlot34()); 
            settingSlot34.mutable = false;
        }
        return settingSlot34;
    }
    /**
     * Slots that are never requested never allocate a Pen. A run that asks only for slot 35
     * creates one pen and leaves the other 140 fields null.
     */
    public static Pen getSettingSlot35()
    {
        if (settingSlot35 == null)
        {
            settingSlot35 = new Pen(Color.defaultSlot35()); 
            settingSlot35.mutable = false;
        }
        return settingSlot35;
    }
    public static Pen getSettingSlot36()
    {
        if (settingSlot36 == null)
        {
            settingSlot36 = new Pen(Color.defaultSlot36()); 
            settingSlot36.mutable = false;
        }
        return settingSlot36;
    }
    public static Pen getSettingSlot37()
    {
        if (settingSlot37 == null)
        {
            settingSlot37 = new Pen(Color.defaultSlot37()); 
            settingSlot37.mutable = false;
        }
        return settingSlot37;
    }
    public static Pen getSettingSlot38()
    {
        if (settingSlot38 == null)
        {
            settingSlot38 = new Pen(Color.defaultSlot38()); 
            settingSlot38.mutable = false;
        }
        return settingSlot38;
    }
    public static Pen getSettingSlot39()
    {
        if (settingSlot39 == null)
        {
            settingSlot39 = new Pen(Color.defaultSlot39()); 
            // Set right after the assignment, so the flag change applies to the stored object
            // itself, the one every later caller of getSettingSlot39 will receive.
            settingSlot39.mutable = false;
        }
        return settingSlot39;
    }
    /**
     * The state of settingSlot40 moves one way only: null before the first successful call, then a
     * fixed pen for good. This class has no path back to null and no second assignment once the
     * field is filled.
     */
    public static Pen getSettingSlot40()
    {
        if (settingSlot40 == null)
        {
            // The assignment happens before the flag write, so for a moment the field holds a pen
            // whose mutable value is whatever the constructor set. Nothing else runs in this
            // method between the two steps.
            settingSlot40 = new Pen(Color.defaultSlot40()); 
            settingSlot40.mutable = false;
        }
        return settingSlot40;
    }
    public static Pen getSettingSlot41()
    {
        if (settingSlot41 == null)
        {
            settingSlot41 = new Pen(Color.defaultSlot41()); 
            settingSlot41.mutable = false;
        }
        return settingSlot41;
    }
    public static Pen getSettingSlot42()
    {
        if (settingSlot42 == null)
        {
            settingSlot42 = new Pen(Color.defaultSlot42()); 
            settingSlot42.mutable = false;
        }
        return settingSlot42;
    }
    public static Pen getSettingSlot43()
    {
        if (settingSlot43 == null)
        {
            settingSlot43 = new Pen(Color.defaultSlot43()); 
            settingSlot43.mutable = false;
        }
        return settingSlot43;
    }
    public static Pen getSettingSlot44()
    {
        if (settingSlot44 == null)
        {
            settingSlot44 = new Pen(Color.defaultSlot44()); 
            settingSlot44.mutable = false;
        }
        return settingSlot44;
    }
    /**
     * The method body reads and writes only settingSlot45 and shares no state with the other
     * getters. Changing its source or its flag handling affects slot 45 alone.
     */
    public static Pen getSettingSlot45()
    {
        if (settingSlot45 == null)
        {
            settingSlot45 = new Pen(Color.defaultSlot45()); 
            settingSlot45.mutable = false;
        }
        return settingSlot45;
    }
    public static Pen getSettingSlot46()
    {
        if (settingSlot46 == null)
        {
            settingSlot46 = new Pen(Color.defaultSlot46()); 
            settingSlot46.mutable = false;
        }
        return settingSlot46;
    }
    public static Pen getSettingSlot47()
    {
        if (settingSlot47 == null)
        {
            settingSlot47 = new Pen(Color.defaultSlot47()); 
            settingSlot47.mutable = false;
        }
        return settingSlot47;
    }
    public static Pen getSettingSlot48()
    {
        if (settingSlot48 == null)
        {
            settingSlot48 = new Pen(Color.defaultSlot48()); 
            settingSlot48.mutable = false;
        }
        return settingSlot48;
    }
    public static Pen getSettingSlot49()
    {
        if (settingSlot49 == null)
        {
            settingSlot49 = new Pen(Color.defaultSlot49()); 
            settingSlot49.mutable = false;
        }
        return settingSlot49;
    }
    /**
     * The class has no table or array linking fields, getters and sources, only the matching names
     * inside each method. When slots are renumbered, settingSlot50, this getter and
     * Color.defaultSlot50() must be changed together.
     */
    public static Pen getSettingSlot50()
    {
        if (settingSlot50 == null)
        {
            settingSlot50 = new Pen(Color.defaultSlot50()); 
            settingSlot50.mutable = false;
        }
        return settingSlot50;
    }
    public static Pen getSettingSlot51()
    {
        if (settingSlot51 == null)
        {
            settingSlot51 = new Pen(Color.defaultSlot51()); 
            settingSlot51.mutable = false;
        }
        return settingSlot51;
    }
    public static Pen getSettingSlot52()
    {
        if (settingSlot52 == null)
        {
            settingSlot52 = new Pen(Color.defaultSlot52()); 
            settingSlot52.mutable = false;
        }
        return settingSlot52;
    }
    public static Pen getSettingSlot53()
    {
        if (settingSlot53 == null)
        {
            settingSlot53 = new Pen(Color.defaultSlot53()); 
            settingSlot53.mutable = false;
        }
        return settingSlot53;
    }
    public static Pen getSettingSlot54()
    {
        if (settingSlot54 == null)
        {
            settingSlot54 = new Pen(Color.defaultSlot54()); 
            settingSlot54.mutable = false;
        }
        return settingSlot54;
    }
    /**
     * Calling this getter twice from one thread and comparing the results with == gives true. The
     * second call skips the build and hands back the reference stored by the first.
     */
    public static Pen getSettingSlot55()
    {
        if (settingSlot55 == null)
        {
            settingSlot55 = new Pen(Color.defaultSlot55()); 
            settingSlot55.mutable = false;
        }
        return settingSlot55;
    }
    public static Pen getSettingSlot56()
    {
        if (settingSlot56 == null)
        {
            settingSlot56 = new Pen(Color.defaultSlot56()); 
            settingSlot56.mutable = false;
        }
        return settingSlot56;
    }
    public static Pen getSettingSlot57()
    {
        if (settingSlot57 == null)
        {
            settingSlot57 = new Pen(Color.defaultSlot57()); 
            settingSlot57.mutable = false;
        }
        return settingSlot57;
    }
    public static Pen getSettingSlot58()
    {
        if (settingSlot58 == null)
        {
            settingSlot58 = new Pen(Color.defaultSlot58()); 
            settingSlot58.mutable = false;
        }
        return settingSlot58;
    }
    public static Pen getSettingSlot59()
    {
        if (settingSlot59 == null)
        {
            settingSlot59 = new Pen(Color.defaultSlot59()); 
            settingSlot59.mutable = false;
        }
        return settingSlot59;
    }
    /**
     * Every call to getSettingSlot60 shares the one stored instance, so this class cannot supply a
     * pen that a caller alters on its own. Any private copy has to be made outside this class.
     */
    public static Pen getSettingSlot60()
    {
        if (settingSlot60 == null)
        {
            settingSlot60 = new Pen(Color.defaultSlot60()); 
            settingSlot60.mutable = false;
        }
        return settingSlot60;
    }
    public static Pen getSettingSlot61()
    {
        if (settingSlot61 == null)
        {
            settingSlot61 = new Pen(Color.defaultSlot61()); 
            settingSlot61.mutable = false;
        }
        return settingSlot61;
    }
    public static Pen getSettingSlot62()
    {
        if (settingSlot62 == null)
        {
            settingSlot62 = new Pen(Color.defaultSlot62()); 
            settingSlot62.mutable = false;
        }
        return settingSlot62;
    }
    public static Pen getSettingSlot63()
    {
        if (settingSlot63 == null)
        {
            settingSlot63 = new Pen(Color.defaultSlot63()); 
            settingSlot63.mutable = false;
        }
        return settingSlot63;
    }
    public static Pen getSettingSlot64()
    {
        if (settingSlot64 == null)
        {
            settingSlot64 = new Pen(Color.defaultSlot64()); 
            settingSlot64.mutable = false;
        }
        return settingSlot64;
    }
    /**
     * Example from one thread: ten successful calls produce one Color.defaultSlot65() call, one
     * Pen construction and nine plain reads of settingSlot65.
     */
    public static Pen getSettingSlot65()
    {
        if (settingSlot65 == null)
        {
            settingSlot65 = new Pen(Color.defaultSlot65()); 
            settingSlot65.mutable = false;
        }
        return settingSlot65;
    }
    public static Pen getSettingSlot66()
    {
        if (settingSlot66 == null)
        {
            settingSlot66 = new Pen(Color.defaultSlot66()); 
            settingSlot66.mutable = false;
        }
        return settingSlot66;
    }
    public static Pen getSettingSlot67()
    {
        if (settingSlot67 == null)
        {
            settingSlot67 = new Pen(Color.defaultSlot67()); 
            settingSlot67.mutable = false;
        }
        return settingSlot67;
    }
    public static Pen getSettingSlot68()
    {
        if (settingSlot68 == null)
        {
            settingSlot68 = new Pen(Color.defaultSlot68()); 
            settingSlot68.mutable = false;
        }
        return settingSlot68;
    }
    public static Pen getSettingSlot69()
    {
        if (settingSlot69 == null)
        {
            settingSlot69 = new Pen(Color.defaultSlot69()); 
            settingSlot69.mutable = false;
        }
        return settingSlot69;
    }
    /**
     * The null test and the build use only the field itself as state, with no separate initialized
     * flag. The field value alone records whether slot 70 has been built.
     */
    public static Pen getSettingSlot70()
    {
        if (settingSlot70 == null)
        {
            settingSlot70 = new Pen(Color.defaultSlot70()); 
            settingSlot70.mutable = false;
        }
        return settingSlot70;
    }
    public static Pen getSettingSlot71()
    {
        if (settingSlot71 == null)
        {
            settingSlot71 = new Pen(Color.defaultSlot71()); 
            settingSlot71.mutable = false;
        }
        return settingSlot71;
    }
    public static Pen getSettingSlot72()
    {
        if (settingSlot72 == null)
        {
            settingSlot72 = new Pen(Color.defaultSlot72()); 
            settingSlot72.mutable = false;
        }
        return settingSlot72;
    }
    public static Pen getSettingSlot73()
    {
        if (settingSlot73 == null)
        {
            settingSlot73 = new Pen(Color.defaultSlot73()); 
            settingSlot73.mutable = false;
        }
        return settingSlot73;
    }
    public static Pen getSettingSlot74()
    {
        if (settingSlot74 == null)
        {
            settingSlot74 = new Pen(Color.defaultSlot74()); 
            settingSlot74.mutable = false;
        }
        return settingSlot74;
    }
    /**
     * A failure in the Pen constructor behaves like a failure in Color.defaultSlot75(): the
     * assignment never happens, settingSlot75 stays null and the next call starts over.
     */
    public static Pen getSettingSlot75()
    {
        if (settingSlot75 == null)
        {
            settingSlot75 = new Pen(Color.defaultSlot75()); 
            settingSlot75.mutable = false;
        }
        return settingSlot75;
    }
    public static Pen getSettingSlot76()
    {
        if (settingSlot76 == null)
        {
            settingSlot76 = new Pen(Color.defaultSlot76()); 
            settingSlot76.mutable = false;
        }
        return settingSlot76;
    }
    public static Pen getSettingSlot77()
    {
        if (settingSlot77 == null)
        {
            settingSlot77 = new Pen(Color.defaultSlot77()); 
            settingSlot77.mutable = false;
        }
        return settingSlot77;
    }
    public static Pen getSettingSlot78()
    {
        if (settingSlot78 == null)
        {
            settingSlot78 = new Pen(Color.defaultSlot78()); 
            settingSlot78.mutable = false;
        }
        return settingSlot78;
    }
    public static Pen getSettingSlot79()
    {
        if (settingSlot79 == null)
        {
            settingSlot79 = new Pen(Color.defaultSlot79()); 
            settingSlot79.mutable = false;
        }
        return settingSlot79;
    }
    /**
     * False is written unconditionally after construction, so whatever value the constructor gave
     * mutable, the stored pen leaves the build with mutable false.
     */
    public static Pen getSettingSlot80()
    {
        if (settingSlot80 == null)
        {
            settingSlot80 = new Pen(Color.defaultSlot80()); 
            settingSlot80.mutable = false;
        }
        return settingSlot80;
    }
    public static Pen getSettingSlot81()
    {
        if (settingSlot81 == null)
        {
            settingSlot81 = new Pen(Color.defaultSlot81()); 
            settingSlot81.mutable = false;
        }
        return settingSlot81;
    }
    public static Pen getSettingSlot82()
    {
        if (settingSlot82 == null)
        {
            settingSlot82 = new Pen(Color.defaultSlot82()); 
            settingSlot82.mutable = false;
        }
        return settingSlot82;
    }
    public static Pen getSettingSlot83()
    {
        if (settingSlot83 == null)
        {
            settingSlot83 = new Pen(Color.defaultSlot83()); 
            settingSlot83.mutable = false;
        }
        return settingSlot83;
    }
    public static Pen getSettingSlot84()
    {
        if (settingSlot84 == null)
        {
            settingSlot84 = new Pen(Color.defaultSlot84()); 
            settingSlot84.mutable = false;
        }
        return settingSlot84;
    }
    public static Pen getSettingSlot85()
    {
        if (settingSlot85 == null)
        {
            // Color.defaultSlot85() is called directly with no argument, so the source for slot 85
            // is fixed by this method name rather than by any runtime lookup.
            settingSlot85 = new Pen(Color.defaultSlot85()); 
            settingSlot85.mutable = false;
        }
        return settingSlot85;
    }
    public static Pen getSettingSlot86()
    {
        if (settingSlot86 == null)
        {
            settingSlot86 = new Pen(Color.defaultSlot86()); 
            settingSlot86.mutable = false;
        }
        return settingSlot86;
    }
    public static Pen getSettingSlot87()
    {
        if (settingSlot87 == null)
        {
            settingSlot87 = new Pen(Color.defaultSlot87()); 
            settingSlot87.mutable = false;
        }
        return settingSlot87;
    }
    public static Pen getSettingSlot88()
    {
        if (settingSlot88 == null)
        {
            settingSlot88 = new Pen(Color.defaultSlot88()); 
            settingSlot88.mutable = false;
        }
        return settingSlot88;
    }
    public static Pen getSettingSlot89()
    {
        if (settingSlot89 == null)
        {
            settingSlot89 = new Pen(Color.defaultSlot89()); 
            settingSlot89.mutable = false;
        }
        return settingSlot89;
    }
    /**
     * Pens are built only when requested, so the time spent in Color.defaultSlot90() and the Pen
     * constructor falls on whichever call reaches this getter first, not on class loading.
     */
    public static Pen getSettingSlot90()
    {
        if (settingSlot90 == null)
        {
            settingSlot90 = new Pen(Color.defaultSlot90()); 
            settingSlot90.mutable = false;
        }
        return settingSlot90;
    }
    public static Pen getSettingSlot91()
    {
        if (settingSlot91 == null)
        {
            settingSlot91 = new Pen(Color.defaultSlot91()); 
            settingSlot91.mutable = false;
        }
        return settingSlot91;
    }
    public static Pen getSettingSlot92()
    {
        if (settingSlot92 == null)
        {
            settingSlot92 = new Pen(Color.defaultSlot92()); 
            settingSlot92.mutable = false;
        }
        return settingSlot92;
    }
    public static Pen getSettingSlot93()
    {
        if (settingSlot93 == null)
        {
            settingSlot93 = new Pen(Color.defaultSlot93()); 
            settingSlot93.mutable = false;
        }
        return settingSlot93;
    }
    public static Pen getSettingSlot94()
    {
        if (settingSlot94 == null)
        {
            settingSlot94 = new Pen(Color.defaultSlot94()); 
            settingSlot94.mutable = false;
        }
        return settingSlot94;
    }
    /**
     * Example: after getSettingSlot95 and getSettingSlot96 have each run once, settingSlot95 and
     * settingSlot96 hold two separate pens, each built from its own source.
     */
    public static Pen getSettingSlot95()
    {
        if (settingSlot95 == null)
        {
            settingSlot95 = new Pen(Color.defaultSlot95()); 
            settingSlot95.mutable = false;
        }
        return settingSlot95;
    }
    public static Pen getSettingSlot96()
    {
        if (settingSlot96 == null)
        {
            settingSlot96 = new Pen(Color.defaultSlot96()); 
            settingSlot96.mutable = false;
        }
        return settingSlot96;
    }
    public static Pen getSettingSlot97()
    {
        if (settingSlot97 == null)
        {
            settingSlot97 = new Pen(Color.defaultSlot97()); 
            settingSlot97.mutable = false;
        }
        return settingSlot97;
    }
    public static Pen getSettingSlot98()
    {
        if (settingSlot98 == null)
        {
            settingSlot98 = new Pen(Color.defaultSlot98()); 
            settingSlot98.mutable = false;
        }
        return settingSlot98;
    }
    public static Pen getSettingSlot99()
    {
        if (settingSlot99 == null)
        {
            settingSlot99 = new Pen(Color.defaultSlot99()); 
            settingSlot99.mutable = false;
        }
        return settingSlot99;
    }
    /**
     * Slot 100's pen lives only in settingSlot100, and no other field or getter refers to it, so
     * this method is its only way in and out of the class.
     */
    public static Pen getSettingSlot100()
    {
        if (settingSlot100 == null)
        {
            settingSlot100 = new Pen(Color.defaultSlot100()); 
            settingSlot100.mutable = false;
        }
        return settingSlot100;
    }
    public static Pen getSettingSlot101()
    {
        if (settingSlot101 == null)
        {
            settingSlot101 = new Pen(Color.defaultSlot101()); 
            settingSlot101.mutable = false;
        }
        return settingSlot101;
    }
    public static Pen getSettingSlot102()
    {
        if (settingSlot102 == null)
        {
            settingSlot102 = new Pen(Color.defaultSlot102()); 
            settingSlot102.mutable = false;
        }
        return settingSlot102;
    }
    public static Pen getSettingSlot103()
    {
        if (settingSlot103 == null)
        {
            settingSlot103 = new Pen(Color.defaultSlot103()); 
            settingSlot103.mutable = false;
        }
        return settingSlot103;
    }
    public static Pen getSettingSlot104()
    {
        if (settingSlot104 == null)
        {
            settingSlot104 = new Pen(Color.defaultSlot104()); 
            settingSlot104.mutable = false;
        }
        return settingSlot104;
    }
    /**
     * Calls to other getters in any order do not affect this slot. getSettingSlot105 returns the
     * pen stored in settingSlot105, building it first if the field is still null.
     */
    public static Pen getSettingSlot105()
    {
        if (settingSlot105 == null)
        {
            settingSlot105 = new Pen(Color.defaultSlot105()); 
            settingSlot105.mutable = false;
        }
        return settingSlot105;
    }
    public static Pen getSettingSlot106()
    {
        if (settingSlot106 == null)
        {
            settingSlot106 = new Pen(Color.defaultSlot106()); 
            settingSlot106.mutable = false;
        }
        return settingSlot106;
    }
    public static Pen getSettingSlot107()
    {
        if (settingSlot107 == null)
        {
            settingSlot107 = new Pen(Color.defaultSlot107()); 
            settingSlot107.mutable = false;
        }
        return settingSlot107;
    }
    public static Pen getSettingSlot108()
    {
        if (settingSlot108 == null)
        {
            settingSlot108 = new Pen(Color.defaultSlot108()); 
            settingSlot108.mutable = false;
        }
        return settingSlot108;
    }
    public static Pen getSettingSlot109()
    {
        if (settingSlot109 == null)
        {
            settingSlot109 = new Pen(Color.defaultSlot109()); 
            settingSlot109.mutable = false;
        }
        return settingSlot109;
    }
    /**
     * The returned pen's mutable flag is false when the building call returns. Later calls read
     * nothing from the pen, so they hand it back with whatever the flag holds then.
     */
    public static Pen getSettingSlot110()
    {
        if (settingSlot110 == null)
        {
            settingSlot110 = new Pen(Color.defaultSlot110()); 
            settingSlot110.mutable = false;
        }
        return settingSlot110;
    }
    public static Pen getSettingSlot111()
    {
        if (settingSlot111 == null)
        {
            settingSlot111 = new Pen(Color.defaultSlot111()); 
            settingSlot111.mutable = false;
        }
        return settingSlot111;
    }
    public static Pen getSettingSlot112()
    {
        if (settingSlot112 == null)
        {
            settingSlot112 = new Pen(Color.defaultSlot112()); 
            settingSlot112.mutable = false;
        }
        return settingSlot112;
    }
    public static Pen getSettingSlot113()
    {
        if (settingSlot113 == null)
        {
            settingSlot113 = new Pen(Color.defaultSlot113()); 
            settingSlot113.mutable = false;
        }
        return settingSlot113;
    }
    public static Pen getSettingSlot114()
    {
        if (settingSlot114 == null)
        {
            settingSlot114 = new Pen(Color.defaultSlot114()); 
            settingSlot114.mutable = false;
        }
        return settingSlot114;
    }
    /**
     * The shared pattern is written out in each getter rather than placed in a helper. Editing
     * this method changes only slot 115, and changing the behavior for all slots means editing
     * every copy.
     */
    public static Pen getSettingSlot115()
    {
        if (settingSlot115 == null)
        {
            settingSlot115 = new Pen(Color.defaultSlot115()); 
            settingSlot115.mutable = false;
        }
        return settingSlot115;
    }
    public static Pen getSettingSlot116()
    {
        if (settingSlot116 == null)
        {
            settingSlot116 = new Pen(Color.defaultSlot116()); 
            settingSlot116.mutable = false;
        }
        return settingSlot116;
    }
    public static Pen getSettingSlot117()
    {
        if (settingSlot117 == null)
        {
            settingSlot117 = new Pen(Color.defaultSlot117()); 
            settingSlot117.mutable = false;
        }
        return settingSlot117;
    }
    public static Pen getSettingSlot118()
    {
        if (settingSlot118 == null)
        {
            settingSlot118 = new Pen(Color.defaultSlot118()); 
            settingSlot118.mutable = false;
        }
        return settingSlot118;
    }
    public static Pen getSettingSlot119()
    {
        if (settingSlot119 == null)
        {
            settingSlot119 = new Pen(Color.defaultSlot119()); 
            settingSlot119.mutable = false;
        }
        return settingSlot119;
    }
    /**
     * Before the first call, settingSlot120 is null and this class has not invoked
     * Color.defaultSlot120(). After a successful first call, later calls do no construction.
     */
    public static Pen getSettingSlot120()
    {
        if (settingSlot120 == null)
        {
            settingSlot120 = new Pen(Color.defaultSlot120()); 
            settingSlot120.mutable = false;
        }
        return settingSlot120;
    }
    public static Pen getSettingSlot121()
    {
        if (settingSlot121 == null)
        {
            settingSlot121 = new Pen(Color.defaultSlot121()); 
            settingSlot121.mutable = false;
        }
        return settingSlot121;
    }
    public static Pen getSettingSlot122()
    {
        if (settingSlot122 == null)
        {
            settingSlot122 = new Pen(Color.defaultSlot122()); 
            settingSlot122.mutable = false;
        }
        return settingSlot122;
    }
    public static Pen getSettingSlot123()
    {
        if (settingSlot123 == null)
        {
            settingSlot123 = new Pen(Color.defaultSlot123()); 
            settingSlot123.mutable = false;
        }
        return settingSlot123;
    }
    public static Pen getSettingSlot124()
    {
        if (settingSlot124 == null)
        {
            settingSlot124 = new Pen(Color.defaultSlot124()); 
            settingSlot124.mutable = false;
        }
        return settingSlot124;
    }
    /**
     * Returning the field after the block, rather than a local, gives the caller the object held
     * in settingSlot125 at that moment, whether it was just built or built earlier.
     */
    public static Pen getSettingSlot125()
    {
        if (settingSlot125 == null)
        {
            settingSlot125 = new Pen(Color.defaultSlot125()); 
            settingSlot125.mutable = false;
        }
        return settingSlot125;
    }
    public static Pen getSettingSlot126()
    {
        if (settingSlot126 == null)
        {
            settingSlot126 = new Pen(Color.defaultSlot126()); 
            settingSlot126.mutable = false;
        }
        return settingSlot126;
    }
    public static Pen getSettingSlot127()
    {
        if (settingSlot127 == null)
        {
            settingSlot127 = new Pen(Color.defaultSlot127()); 
            settingSlot127.mutable = false;
        }
        return settingSlot127;
    }
    public static Pen getSettingSlot128()
    {
        if (settingSlot128 == null)
        {
            // A new Pen is created only on this path, so every other path through
            // getSettingSlot128 allocates nothing.
            settingSlot128 = new Pen(Color.defaultSlot128()); 
            settingSlot128.mutable = false;
        }
        return settingSlot128;
    }
    public static Pen getSettingSlot129()
    {
        if (settingSlot129 == null)
        {
            settingSlot129 = new Pen(Color.defaultSlot129()); 
            settingSlot129.mutable = false;
        }
        return settingSlot129;
    }
    /**
     * Nothing in this getter checks or alters other pens, so calling it cannot change what
     * getSettingSlot129 or getSettingSlot131 return.
     */
    public static Pen getSettingSlot130()
    {
        if (settingSlot130 == null)
        {
            settingSlot130 = new Pen(Color.defaultSlot130()); 
            settingSlot130.mutable = false;
        }
        return settingSlot130;
    }
    public static Pen getSettingSlot131()
    {
        if (settingSlot131 == null)
        {
            settingSlot131 = new Pen(Color.defaultSlot131()); 
            settingSlot131.mutable = false;
        }
        return settingSlot131;
    }
    public static Pen getSettingSlot132()
    {
        if (settingSlot132 == null)
        {
            settingSlot132 = new Pen(Color.defaultSlot132()); 
            settingSlot132.mutable = false;
        }
        return settingSlot132;
    }
    public static Pen getSettingSlot133()
    {
        if (settingSlot133 == null)
        {
            settingSlot133 = new Pen(Color.defaultSlot133()); 
            settingSlot133.mutable = false;
        }
        return settingSlot133;
    }
    public static Pen getSettingSlot134()
    {
        if (settingSlot134 == null)
        {
            settingSlot134 = new Pen(Color.defaultSlot134()); 
            settingSlot134.mutable = false;
        }
        return settingSlot134;
    }
    /**
     * Example from one thread: if the first call fails inside Color.defaultSlot135() and the
     * second succeeds, one pen is stored, the one from the second call.
     */
    public static Pen getSettingSlot135()
    {
        if (settingSlot135 == null)
        {
            settingSlot135 = new Pen(Color.defaultSlot135()); 
            settingSlot135.mutable = false;
        }
        return settingSlot135;
    }
    public static Pen getSettingSlot136()
    {
        if (settingSlot136 == null)
        {
            settingSlot136 = new Pen(Color.defaultSlot136()); 
            settingSlot136.mutable = false;
        }
        return settingSlot136;
    }
    public static Pen getSettingSlot137()
    {
        if (settingSlot137 == null)
        {
            settingSlot137 = new Pen(Color.defaultSlot137()); 
            settingSlot137.mutable = false;
        }
        return settingSlot137;
    }
    public static Pen getSettingSlot138()
    {
        if (settingSlot138 == null)
        {
            settingSlot138 = new Pen(Color.defaultSlot138()); 
            settingSlot138.mutable = false;
        }
        return settingSlot138;
    }
    public static Pen getSettingSlot139()
    {
        if (settingSlot139 == null)
        {
            settingSlot139 = new Pen(Color.defaultSlot139()); 
            settingSlot139.mutable = false;
        }
        return settingSlot139;
    }
    /**
     * This getter runs Color.defaultSlot140() lazily and keeps the resulting pen for good. The
     * number 140 ties it to settingSlot140 and to nothing else.
     */
    public static Pen getSettingSlot140()
    {
        if (settingSlot140 == null)
        {
            settingSlot140 = new Pen(Color.defaultSlot140()); 
            settingSlot140.mutable = false;
        }
        return settingSlot140;
    }
    /**
     * Highest slot. A slot beyond 141 needs a new field, a new getter like this one and a matching
     * Color source, since the class holds no array that could grow.
     */
    public static Pen getSettingSlot141()
    {
        if (settingSlot141 == null)
        {
            // As with every lower slot, this runs only on a call that finds settingSlot141 still
            // null.
            settingSlot141 = new Pen(Color.defaultSlot141()); 
            settingSlot141.mutable = false;
        }
        // Hands back the stored reference, so all callers of getSettingSlot141 share this one
        // object after the first build.
        return settingSlot141;
    }
}
