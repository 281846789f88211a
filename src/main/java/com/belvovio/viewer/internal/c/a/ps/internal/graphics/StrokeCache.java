/*
 * Keeps one lazily built paint object for each of 141 numbered color sources from ArgbColor. Each
 * getSlotN owns exactly one static field, slotN. On its first call it builds a ChildAnchorRecord
 * from ArgbColor.sourceN().create(), stores it in that field and returns it as a
 * TransformablePaint. Later calls return the stored object without touching ArgbColor again. The
 * slots share no state with each other, and the getters can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

/**
 * Lazily creates and caches one shared instance per predefined color source.
 */
public final class StrokeCache {
    // cached entries
    static ChildAnchorRecord slot1;
    /**
     * Together with slot1 above, these fields stay null until the matching getter first runs. They
     * are package-private and not final, so other code in this package can read one directly and
     * see null before its getter has been called. Such code can also overwrite a field. Setting
     * one back to null makes the next getter call build a new instance.
     */
    static ChildAnchorRecord slot2;
    static ChildAnchorRecord slot3;
    static ChildAnchorRecord slot4;
    static ChildAnchorRecord slot5;
    static ChildAnchorRecord slot6;
    static ChildAnchorRecord slot7;
    static ChildAnchorRecord slot8;
    static ChildAnchorRecord slot9;
    static ChildAnchorRecord slot10;
    static ChildAnchorRecord slot11;
    static ChildAnchorRecord slot12;
    static ChildAnchorRecord slot13;
    static ChildAnchorRecord slot14;
    static ChildAnchorRecord slot15;
    static ChildAnchorRecord slot16;
    static ChildAnchorRecord slot17;
    static ChildAnchorRecord slot18;
    static ChildAnchorRecord slot19;
    static ChildAnchorRecord slot20;
    static ChildAnchorRecord slot21;
    static ChildAnchorRecord slot22;
    static ChildAnchorRecord slot23;
    static ChildAnchorRecord slot24;
    static ChildAnchorRecord slot25;
    static ChildAnchorRecord slot26;
    static ChildAnchorRecord slot27;
    static ChildAnchorRecord slot28;
    static ChildAnchorRecord slot29;
    static ChildAnchorRecord slot30;
    static ChildAnchorRecord slot31;
    static ChildAnchorRecord slot32;
    static ChildAnchorRecord slot33;
    static ChildAnchorRecord slot34;
    static ChildAnchorRecord slot35;
    static ChildAnchorRecord slot36;
    static ChildAnchorRecord slot37;
    static ChildAnchorRecord slot38;
    static ChildAnchorRecord slot39;
    static ChildAnchorRecord slot40;
    static ChildAnchorRecord slot41;
    static ChildAnchorRecord slot42;
    static ChildAnchorRecord slot43;
    static ChildAnchorRecord slot44;
    static ChildAnchorRecord slot45;
    static ChildAnchorRecord slot46;
    static ChildAnchorRecord slot47;
    static ChildAnchorRecord slot48;
    static ChildAnchorRecord slot49;
    static ChildAnchorRecord slot50;
    static ChildAnchorRecord slot51;
    static ChildAnchorRecord slot52;
    static ChildAnchorRecord slot53;
    static ChildAnchorRecord slot54;
    static ChildAnchorRecord slot55;
    static ChildAnchorRecord slot56;
    static ChildAnchorRecord slot57;
    static ChildAnchorRecord slot58;
    static ChildAnchorRecord slot59;
    static ChildAnchorRecord slot60;
    static ChildAnchorRecord slot61;
    static ChildAnchorRecord slot62;
    static ChildAnchorRecord slot63;
    static ChildAnchorRecord slot64;
    static ChildAnchorRecord slot65;
    static ChildAnchorRecord slot66;
    static ChildAnchorRecord slot67;
    static ChildAnchorRecord slot68;
    static ChildAnchorRecord slot69;
    static ChildAnchorRecord slot70;
    static ChildAnchorRecord slot71;
    static ChildAnchorRecord slot72;
    static ChildAnchorRecord slot73;
    static ChildAnchorRecord slot74;
    static ChildAnchorRecord slot75;
    static ChildAnchorRecord slot76;
    static ChildAnchorRecord slot77;
    static ChildAnchorRecord slot78;
    static ChildAnchorRecord slot79;
    static ChildAnchorRecord slot80;
    static ChildAnchorRecord slot81;
    static ChildAnchorRecord slot82;
    static ChildAnchorRecord slot83;
    static ChildAnchorRecord slot84;
    static ChildAnchorRecord slot85;
    static ChildAnchorRecord slot86;
    static ChildAnchorRecord slot87;
    static ChildAnchorRecord slot88;
    static ChildAnchorRecord slot89;
    static ChildAnchorRecord slot90;
    static ChildAnchorRecord slot91;
    static ChildAnchorRecord slot92;
    static ChildAnchorRecord slot93;
    static ChildAnchorRecord slot94;
    static ChildAnchorRecord slot95;
    static ChildAnchorRecord slot96;
    static ChildAnchorRecord slot97;
    static ChildAnchorRecord slot98;
    static ChildAnchorRecord slot99;
    static ChildAnchorRecord slot100;
    static ChildAnchorRecord slot101;
    static ChildAnchorRecord slot102;
    static ChildAnchorRecord slot103;
    static ChildAnchorRecord slot104;
    static ChildAnchorRecord slot105;
    static ChildAnchorRecord slot106;
    static ChildAnchorRecord slot107;
    static ChildAnchorRecord slot108;
    static ChildAnchorRecord slot109;
    static ChildAnchorRecord slot110;
    static ChildAnchorRecord slot111;
    static ChildAnchorRecord slot112;
    static ChildAnchorRecord slot113;
    static ChildAnchorRecord slot114;
    static ChildAnchorRecord slot115;
    static ChildAnchorRecord slot116;
    static ChildAnchorRecord slot117;
    static ChildAnchorRecord slot118;
    static ChildAnchorRecord slot119;
    static ChildAnchorRecord slot120;
    static ChildAnchorRecord slot121;
    static ChildAnchorRecord slot122;
    static ChildAnchorRecord slot123;
    static ChildAnchorRecord slot124;
    static ChildAnchorRecord slot125;
    static ChildAnchorRecord slot126;
    static ChildAnchorRecord slot127;
    static ChildAnchorRecord slot128;
    static ChildAnchorRecord slot129;
    static ChildAnchorRecord slot130;
    static ChildAnchorRecord slot131;
    static ChildAnchorRecord slot132;
    static ChildAnchorRecord slot133;
    static ChildAnchorRecord slot134;
    static ChildAnchorRecord slot135;
    static ChildAnchorRecord slot136;
    static ChildAnchorRecord slot137;
    static ChildAnchorRecord slot138;
    static ChildAnchorRecord slot139;
    static ChildAnchorRecord slot140;
    static ChildAnchorRecord slot141;

    /**
     * Being private, and with no call to it in this class, this constructor means no instance can
     * be made. All use goes through the static getters and fields.
     */
    private StrokeCache() {
        // no one to construct me anyway..
    }

    /**
     * Returns the object held in slot1 and builds it on the first call. The field is typed
     * ChildAnchorRecord, but callers receive it through the wider TransformablePaint return type.
     */
    public static TransformablePaint getSlot1() {
        // This null check is the only guard on creation. While slot1 is non-null, ArgbColor is
        // skipped entirely, so two calls in a row return references that are equal under ==.
        if (slot1 == null)
            slot1 = new ChildAnchorRecord(ArgbColor.source1().create());
        // Suppose ArgbColor.source1(), create() or the ChildAnchorRecord constructor throws. Then
        // the assignment above never happens, slot1 stays null and the exception reaches the
        // caller. The next call simply tries again.
        return slot1;
    }

    /**
     * Follows the same pattern as getSlot1, but uses slot2 and ArgbColor.source2(). Filling one
     * slot never touches another, so calling getSlot2 first still leaves slot1 null.
     */
    public static TransformablePaint getSlot2() {
        if (slot2 == null)
            slot2 = new ChildAnchorRecord(ArgbColor.source2().create());
        return slot2;
    }

    public static TransformablePaint getSlot3() {
        if (slot3 == null)
            slot3 = new ChildAnchorRecord(ArgbColor.source3().create());
        return slot3;
    }

    public static TransformablePaint getSlot4() {
        if (slot4 == null)
            slot4 = new ChildAnchorRecord(ArgbColor.source4().create());
        return slot4;
    }

    public static TransformablePaint getSlot5() {
        if (slot5 == null)
            slot5 = new ChildAnchorRecord(ArgbColor.source5().create());
        return slot5;
    }

    public static TransformablePaint getSlot6() {
        if (slot6 == null)
            slot6 = new ChildAnchorRecord(ArgbColor.source6().create());
        return slot6;
    }

    public static TransformablePaint getSlot7() {
        if (slot7 == null)
            slot7 = new ChildAnchorRecord(ArgbColor.source7().create());
        return slot7;
    }

    public static TransformablePaint getSlot8() {
        if (slot8 == null)
            slot8 = new ChildAnchorRecord(ArgbColor.source8().create());
        return slot8;
    }

    public static TransformablePaint getSlot9() {
        if (slot9 == null)
            slot9 = new ChildAnchorRecord(ArgbColor.source9().create());
        return slot9;
    }

    public static TransformablePaint getSlot10() {
        if (slot10 == null)
            slot10 = new ChildAnchorRecord(ArgbColor.source10().create());
        return slot10;
    }

    public static TransformablePaint getSlot11() {
        if (slot11 == null)
            slot11 = new ChildAnchorRecord(ArgbColor.source11().create());
        return slot11;
    }

    public static TransformablePaint getSlot12() {
        if (slot12 == null)
            slot12 = new ChildAnchorRecord(ArgbColor.source12().create());
        return slot12;
    }

    public static TransformablePaint getSlot13() {
        if (slot13 == null)
            slot13 = new ChildAnchorRecord(ArgbColor.source13().create());
        return slot13;
    }

    public static TransformablePaint getSlot14() {
        if (slot14 == null)
            slot14 = new ChildAnchorRecord(ArgbColor.source14().create());
        return slot14;
    }

    public static TransformablePaint getSlot15() {
        if (slot15 == null)
            slot15 = new ChildAnchorRecord(ArgbColor.source15().create());
        return slot15;
    }

    public static TransformablePaint getSlot16() {
        if (slot16 == null)
            slot16 = new ChildAnchorRecord(ArgbColor.source16().create());
        return slot16;
    }

    public static TransformablePaint getSlot17() {
        if (slot17 == null)
            slot17 = new ChildAnchorRecord(ArgbColor.source17().create());
        return slot17;
    }

    public static TransformablePaint getSlot18() {
        if (slot18 == null)
            slot18 = new ChildAnchorRecord(ArgbColor.source18().create());
        return slot18;
    }

    public static TransformablePaint getSlot19() {
        if (slot19 == null)
            slot19 = new ChildAnchorRecord(ArgbColor.source19().create());
        return slot19;
    }

    public static TransformablePaint getSlot20() {
        if (slot20 == null)
            slot20 = new ChildAnchorRecord(ArgbColor.source20().create());
        return slot20;
    }

    public static TransformablePaint getSlot21() {
        if (slot21 == null)
            slot21 = new ChildAnchorRecord(ArgbColor.source21().create());
        return slot21;
    }

    public static TransformablePaint getSlot22() {
        if (slot22 == null)
            slot22 = new ChildAnchorRecord(ArgbColor.source22().create());
        return slot22;
    }

    public static TransformablePaint getSlot23() {
        if (slot23 == null)
            slot23 = new ChildAnchorRecord(ArgbColor.source23().create());
        return slot23;
    }

    public static TransformablePaint getSlot24() {
        if (slot24 == null)
            slot24 = new ChildAnchorRecord(ArgbColor.source24().create());
        return slot24;
    }

    public static TransformablePaint getSlot25() {
        if (slot25 == null)
            slot25 = new ChildAnchorRecord(ArgbColor.source25().create());
        return slot25;
    }

    public static TransformablePaint getSlot26() {
        if (slot26 == null)
            slot26 = new ChildAnchorRecord(ArgbColor.source26().create());
        return slot26;
    }

    public static TransformablePaint getSlot27() {
        if (slot27 == null)
            slot27 = new ChildAnchorRecord(ArgbColor.source27().create());
        return slot27;
    }

    public static TransformablePaint getSlot28() {
        if (slot28 == null)
            slot28 = new ChildAnchorRecord(ArgbColor.source28().create());
        return slot28;
    }

    public static TransformablePaint getSlot29() {
        if (slot29 == null)
            slot29 = new ChildAnchorRecord(ArgbColor.source29().create());
        return slot29;
    }

    public static TransformablePaint getSlot30() {
        if (slot30 == null)
            slot30 = new ChildAnchorRecord(ArgbColor.source30().create());
        return slot30;
    }

    public static TransformablePaint getSlot31() {
        if (slot31 == null)
            slot31 = new ChildAnchorRecord(ArgbColor.source31().create());
        return slot31;
    }

    public static TransformablePaint getSlot32() {
        if (slot32 == null)
            slot32 = new ChildAnchorRecord(ArgbColor.source32().create());
        return slot32;
    }

    public static TransformablePaint getSlot33() {
        if (slot33 == null)
            slot33 = new ChildAnchorRecord(ArgbColor.source33().create());
        return slot33;
    }

    public static TransformablePaint getSlot34() {
        if (slot34 == null)
            slot34 = new ChildAnchorRecord(ArgbColor.source34().create());
        return slot34;
    }

    public static TransformablePaint getSlot35() {
        if (slot35 == null)
            slot35 = new ChildAnchorRecord(ArgbColor.source35().create());
        return slot35;
    }

    public static TransformablePaint getSlot36() {
        if (slot36 == null)
            slot36 = new ChildAnchorRecord(ArgbColor.source36().create());
        return slot36;
    }

    public static TransformablePaint getSlot37() {
        if (slot37 == null)
            slot37 = new ChildAnchorRecord(ArgbColor.source37().create());
        return slot37;
    }

    public static TransformablePaint getSlot38() {
        if (slot38 == null)
            slot38 = new ChildAnchorRecord(ArgbColor.source38().create());
        return slot38;
    }

    public static TransformablePaint getSlot39() {
        if (slot39 == null)
            slot39 = new ChildAnchorRecord(ArgbColor.source39().create());
        return slot39;
    }

    public static TransformablePaint getSlot40() {
        if (slot40 == null)
            slot40 = new ChildAnchorRecord(ArgbColor.source40().create());
        return slot40;
    }

    public static TransformablePaint getSlot41() {
        if (slot41 == null)
            slot41 = new ChildAnchorRecord(ArgbColor.source41().create());
        return slot41;
    }

    public static TransformablePaint getSlot42() {
        if (slot42 == null)
            slot42 = new ChildAnchorRecord(ArgbColor.source42().create());
        return slot42;
    }

    public static TransformablePaint getSlot43() {
        if (slot43 == null)
            slot43 = new ChildAnchorRecord(ArgbColor.source43().create());
        return slot43;
    }

    public static TransformablePaint getSlot44() {
        if (slot44 == null)
            slot44 = new ChildAnchorRecord(ArgbColor.source44().create());
        return slot44;
    }

    public static TransformablePaint getSlot45() {
        if (slot45 == null)
            slot45 = new ChildAnchorRecord(ArgbColor.source45().create());
        return slot45;
    }

    public static TransformablePaint getSlot46() {
        if (slot46 == null)
            slot46 = new ChildAnchorRecord(ArgbColor.source46().create());
        return slot46;
    }

    public static TransformablePaint getSlot47() {
        if (slot47 == null)
            slot47 = new ChildAnchorRecord(ArgbColor.source47().create());
        return slot47;
    }

    public static TransformablePaint getSlot48() {
        if (slot48 == null)
            slot48 = new ChildAnchorRecord(ArgbColor.source48().create());
        return slot48;
    }

    public static TransformablePaint getSlot49() {
        if (slot49 == null)
            slot49 = new ChildAnchorRecord(ArgbColor.source49().create());
        return slot49;
    }

    public static TransformablePaint getSlot50() {
        if (slot50 == null)
            slot50 = new ChildAnchorRecord(ArgbColor.source50().create());
        return slot50;
    }

    public static TransformablePaint getSlot51() {
        if (slot51 == null)
            slot51 = new ChildAnchorRecord(ArgbColor.source51().create());
        return slot51;
    }

    public static TransformablePaint getSlot52() {
        if (slot52 == null)
            slot52 = new ChildAnchorRecord(ArgbColor.source52().create());
        return slot52;
    }

    public static TransformablePaint getSlot53() {
        if (slot53 == null)
            slot53 = new ChildAnchorRecord(ArgbColor.source53().create());
        return slot53;
    }

    public static TransformablePaint getSlot54() {
        if (slot54 == null)
            slot54 = new ChildAnchorRecord(ArgbColor.source54().create());
        return slot54;
    }

    public static TransformablePaint getSlot55() {
        if (slot55 == null)
            slot55 = new ChildAnchorRecord(ArgbColor.source55().create());
        return slot55;
    }

    public static TransformablePaint getSlot56() {
        if (slot56 == null)
            slot56 = new ChildAnchorRecord(ArgbColor.source56().create());
        return slot56;
    }

    public static TransformablePaint getSlot57() {
        if (slot57 == null)
            slot57 = new ChildAnchorRecord(ArgbColor.source57().create());
        return slot57;
    }

    public static TransformablePaint getSlot58() {
        if (slot58 == null)
            slot58 = new ChildAnchorRecord(ArgbColor.source58().create());
        return slot58;
    }

    public static TransformablePaint getSlot59() {
        if (slot59 == null)
            slot59 = new ChildAnchorRecord(ArgbColor.source59().create());
        return slot59;
    }

    public static TransformablePaint getSlot60() {
        if (slot60 == null)
            slot60 = new ChildAnchorRecord(ArgbColor.source60().create());
        return slot60;
    }

    public static TransformablePaint getSlot61() {
        if (slot61 == null)
            slot61 = new ChildAnchorRecord(ArgbColor.source61().create());
        return slot61;
    }

    public static TransformablePaint getSlot62() {
        if (slot62 == null)
            slot62 = new ChildAnchorRecord(ArgbColor.source62().create());
        return slot62;
    }

    public static TransformablePaint getSlot63() {
        if (slot63 == null)
            slot63 = new ChildAnchorRecord(ArgbColor.source63().create());
        return slot63;
    }

    public static TransformablePaint getSlot64() {
        if (slot64 == null)
            slot64 = new ChildAnchorRecord(ArgbColor.source64().create());
        return slot64;
    }

    public static TransformablePaint getSlot65() {
        if (slot65 == null)
            slot65 = new ChildAnchorRecord(ArgbColor.source65().create());
        return slot65;
    }

    public static TransformablePaint getSlot66() {
        if (slot66 == null)
            slot66 = new ChildAnchorRecord(ArgbColor.source66().create());
        return slot66;
    }

    public static TransformablePaint getSlot67() {
        if (slot67 == null)
            slot67 = new ChildAnchorRecord(ArgbColor.source67().create());
        return slot67;
    }

    public static TransformablePaint getSlot68() {
        if (slot68 == null)
            slot68 = new ChildAnchorRecord(ArgbColor.source68().create());
        return slot68;
    }

    public static TransformablePaint getSlot69() {
        if (slot69 == null)
            slot69 = new ChildAnchorRecord(ArgbColor.source69().create());
        return slot69;
    }

    public static TransformablePaint getSlot70() {
        if (slot70 == null)
            slot70 = new ChildAnchorRecord(ArgbColor.source70().create());
        return slot70;
    }

    public static TransformablePaint getSlot71() {
        if (slot71 == null)
            slot71 = new ChildAnchorRecord(ArgbColor.source71().create());
        return slot71;
    }

    public static TransformablePaint getSlot72() {
        if (slot72 == null)
            slot72 = new ChildAnchorRecord(ArgbColor.source72().create());
        return slot72;
    }

    public static TransformablePaint getSlot73() {
        if (slot73 == null)
            slot73 = new ChildAnchorRecord(ArgbColor.source73().create());
        return slot73;
    }

    public static TransformablePaint getSlot74() {
        if (slot74 == null)
            slot74 = new ChildAnchorRecord(ArgbColor.source74().create());
        return slot74;
    }

    public static TransformablePaint getSlot75() {
        if (slot75 == null)
            slot75 = new ChildAnchorRecord(ArgbColor.source75().create());
        return slot75;
    }

    public static TransformablePaint getSlot76() {
        if (slot76 == null)
            slot76 = new ChildAnchorRecord(ArgbColor.source76().create());
        return slot76;
    }

    public static TransformablePaint getSlot77() {
        if (slot77 == null)
            slot77 = new ChildAnchorRecord(ArgbColor.source77().create());
        return slot77;
    }

    public static TransformablePaint getSlot78() {
        if (slot78 == null)
            slot78 = new ChildAnchorRecord(ArgbColor.source78().create());
        return slot78;
    }

    public static TransformablePaint getSlot79() {
        if (slot79 == null)
            slot79 = new ChildAnchorRecord(ArgbColor.source79().create());
        return slot79;
    }

    public static TransformablePaint getSlot80() {
        if (slot80 == null)
            slot80 = new ChildAnchorRecord(ArgbColor.source80().create());
        return slot80;
    }

    public static TransformablePaint getSlot81() {
        if (slot81 == null)
            slot81 = new ChildAnchorRecord(ArgbColor.source81().create());
        return slot81;
    }

    public static TransformablePaint getSlot82() {
        if (slot82 == null)
            slot82 = new ChildAnchorRecord(ArgbColor.source82().create());
        return slot82;
    }

    public static TransformablePaint getSlot83() {
        if (slot83 == null)
            slot83 = new ChildAnchorRecord(ArgbColor.source83().create());
        return slot83;
    }

    public static TransformablePaint getSlot84() {
        if (slot84 == null)
            slot84 = new ChildAnchorRecord(ArgbColor.source84().create());
        return slot84;
    }

    public static TransformablePaint getSlot85() {
        if (slot85 == null)
            slot85 = new ChildAnchorRecord(ArgbColor.source85().create());
        return slot85;
    }

    public static TransformablePaint getSlot86() {
        if (slot86 == null)
            slot86 = new ChildAnchorRecord(ArgbColor.source86().create());
        return slot86;
    }

    public static TransformablePaint getSlot87() {
        if (slot87 == null)
            slot87 = new ChildAnchorRecord(ArgbColor.source87().create());
        return slot87;
    }

    public static TransformablePaint getSlot88() {
        if (slot88 == null)
            slot88 = new ChildAnchorRecord(ArgbColor.source88().create());
        return slot88;
    }

    public static TransformablePaint getSlot89() {
        if (slot89 == null)
            slot89 = new ChildAnchorRecord(ArgbColor.source89().create());
        return slot89;
    }

    public static TransformablePaint getSlot90() {
        if (slot90 == null)
            slot90 = new ChildAnchorRecord(ArgbColor.source90().create());
        return slot90;
    }

    public static TransformablePaint getSlot91() {
        if (slot91 == null)
            slot91 = new ChildAnchorRecord(ArgbColor.source91().create());
        return slot91;
    }

    public static TransformablePaint getSlot92() {
        if (slot92 == null)
            slot92 = new ChildAnchorRecord(ArgbColor.source92().create());
        return slot92;
    }

    public static TransformablePaint getSlot93() {
        if (slot93 == null)
            slot93 = new ChildAnchorRecord(ArgbColor.source93().create());
        return slot93;
    }

    public static TransformablePaint getSlot94() {
        if (slot94 == null)
            slot94 = new ChildAnchorRecord(ArgbColor.source94().create());
        return slot94;
    }

    public static TransformablePaint getSlot95() {
        if (slot95 == null)
            slot95 = new ChildAnchorRecord(ArgbColor.source95().create());
        return slot95;
    }

    public static TransformablePaint getSlot96() {
        if (slot96 == null)
            slot96 = new ChildAnchorRecord(ArgbColor.source96().create());
        return slot96;
    }

    public static TransformablePaint getSlot97() {
        if (slot97 == null)
            slot97 = new ChildAnchorRecord(ArgbColor.source97().create());
        return slot97;
    }

    public static TransformablePaint getSlot98() {
        if (slot98 == null)
            slot98 = new ChildAnchorRecord(ArgbColor.source98().create());
        return slot98;
    }

    public static TransformablePaint getSlot99() {
        if (slot99 == null)
            slot99 = new ChildAnchorRecord(ArgbColor.source99().create());
        return slot99;
    }

    /**
     * The number in the method name ties together the field and the source. getSlot100 reads and
     * writes slot100 and asks ArgbColor.source100() for the color. Renumbering only one of those
     * three would pair this getter with another slot's paint.
     */
    public static TransformablePaint getSlot100() {
        if (slot100 == null)
            slot100 = new ChildAnchorRecord(ArgbColor.source100().create());
        return slot100;
    }

    public static TransformablePaint getSlot101() {
        if (slot101 == null)
            slot101 = new ChildAnchorRecord(ArgbColor.source101().create());
        return slot101;
    }

    public static TransformablePaint getSlot102() {
        if (slot102 == null)
            slot102 = new ChildAnchorRecord(ArgbColor.source102().create());
        return slot102;
    }

    public static TransformablePaint getSlot103() {
        if (slot103 == null)
            slot103 = new ChildAnchorRecord(ArgbColor.source103().create());
        return slot103;
    }

    public static TransformablePaint getSlot104() {
        if (slot104 == null)
            slot104 = new ChildAnchorRecord(ArgbColor.source104().create());
        return slot104;
    }

    public static TransformablePaint getSlot105() {
        if (slot105 == null)
            slot105 = new ChildAnchorRecord(ArgbColor.source105().create());
        return slot105;
    }

    public static TransformablePaint getSlot106() {
        if (slot106 == null)
            slot106 = new ChildAnchorRecord(ArgbColor.source106().create());
        return slot106;
    }

    public static TransformablePaint getSlot107() {
        if (slot107 == null)
            slot107 = new ChildAnchorRecord(ArgbColor.source107().create());
        return slot107;
    }

    public static TransformablePaint getSlot108() {
        if (slot108 == null)
            slot108 = new ChildAnchorRecord(ArgbColor.source108().create());
        return slot108;
    }

    public static TransformablePaint getSlot109() {
        if (slot109 == null)
            slot109 = new ChildAnchorRecord(ArgbColor.source109().create());
        return slot109;
    }

    public static TransformablePaint getSlot110() {
        if (slot110 == null)
            slot110 = new ChildAnchorRecord(ArgbColor.source110().create());
        return slot110;
    }

    public static TransformablePaint getSlot111() {
        if (slot111 == null)
            slot111 = new ChildAnchorRecord(ArgbColor.source111().create());
        return slot111;
    }

    public static TransformablePaint getSlot112() {
        if (slot112 == null)
            slot112 = new ChildAnchorRecord(ArgbColor.source112().create());
        return slot112;
    }

    public static TransformablePaint getSlot113() {
        if (slot113 == null)
            slot113 = new ChildAnchorRecord(ArgbColor.source113().create());
        return slot113;
    }

    public static TransformablePaint getSlot114() {
        if (slot114 == null)
            slot114 = new ChildAnchorRecord(ArgbColor.source114().create());
        return slot114;
    }

    public static TransformablePaint getSlot115() {
        if (slot115 == null)
            slot115 = new ChildAnchorRecord(ArgbColor.source115().create());
        return slot115;
    }

    public static TransformablePaint getSlot116() {
        if (slot116 == null)
            slot116 = new ChildAnchorRecord(ArgbColor.source116().create());
        return slot116;
    }

    public static TransformablePaint getSlot117() {
        if (slot117 == null)
            slot117 = new ChildAnchorRecord(ArgbColor.source117().create());
        return slot117;
    }

    public static TransformablePaint getSlot118() {
        if (slot118 == null)
            slot118 = new ChildAnchorRecord(ArgbColor.source118().create());
        return slot118;
    }

    public static TransformablePaint getSlot119() {
        if (slot119 == null)
            slot119 = new ChildAnchorRecord(ArgbColor.source119().create());
        return slot119;
    }

    public static TransformablePaint getSlot120() {
        if (slot120 == null)
            slot120 = new ChildAnchorRecord(ArgbColor.source120().create());
        return slot120;
    }

    public static TransformablePaint getSlot121() {
        if (slot121 == null)
            slot121 = new ChildAnchorRecord(ArgbColor.source121().create());
        return slot121;
    }

    public static TransformablePaint getSlot122() {
        if (slot122 == null)
            slot122 = new ChildAnchorRecord(ArgbColor.source122().create());
        return slot122;
    }

    public static TransformablePaint getSlot123() {
        if (slot123 == null)
            slot123 = new ChildAnchorRecord(ArgbColor.source123().create());
        return slot123;
    }

    public static TransformablePaint getSlot124() {
        if (slot124 == null)
            slot124 = new ChildAnchorRecord(ArgbColor.source124().create());
        return slot124;
    }

    public static TransformablePaint getSlot125() {
        if (slot125 == null)
            slot125 = new ChildAnchorRecord(ArgbColor.source125().create());
        return slot125;
    }

    public static TransformablePaint getSlot126() {
        if (slot126 == null)
            slot126 = new ChildAnchorRecord(ArgbColor.source126().create());
        return slot126;
    }

    public static TransformablePaint getSlot127() {
        if (slot127 == null)
            slot127 = new ChildAnchorRecord(ArgbColor.source127().create());
        return slot127;
    }

    public static TransformablePaint getSlot128() {
        if (slot128 == null)
            slot128 = new ChildAnchorRecord(ArgbColor.source128().create());
        return slot128;
    }

    public static TransformablePaint getSlot129() {
        if (slot129 == null)
            slot129 = new ChildAnchorRecord(ArgbColor.source129().create());
        return slot129;
    }

    public static TransformablePaint getSlot130() {
        if (slot130 == null)
            slot130 = new ChildAnchorRecord(ArgbColor.source130().create());
        return slot130;
    }

    public static TransformablePaint getSlot131() {
        if (slot131 == null)
            slot131 = new ChildAnchorRecord(ArgbColor.source131().create());
        return slot131;
    }

    public static TransformablePaint getSlot132() {
        if (slot132 == null)
            slot132 = new ChildAnchorRecord(ArgbColor.source132().create());
        return slot132;
    }

    public static TransformablePaint getSlot133() {
        if (slot133 == null)
            slot133 = new ChildAnchorRecord(ArgbColor.source133().create());
        return slot133;
    }

    public static TransformablePaint getSlot134() {
        if (slot134 == null)
            slot134 = new ChildAnchorRecord(ArgbColor.source134().create());
        return slot134;
    }

    public static TransformablePaint getSlot135() {
        if (slot135 == null)
            slot135 = new ChildAnchorRecord(ArgbColor.source135().create());
        return slot135;
    }

    public static TransformablePaint getSlot136() {
        if (slot136 == null)
            slot136 = new ChildAnchorRecord(ArgbColor.source136().create());
        return slot136;
    }

    public static TransformablePaint getSlot137() {
        if (slot137 == null)
            slot137 = new ChildAnchorRecord(ArgbColor.source137().create());
        return slot137;
    }

    public static TransformablePaint getSlot138() {
        if (slot138 == null)
            slot138 = new ChildAnchorRecord(ArgbColor.source138().create());
        return slot138;
    }

    public static TransformablePaint getSlot139() {
        if (slot139 == null)
            slot139 = new ChildAnchorRecord(ArgbColor.source139().create());
        return slot139;
    }

    public static TransformablePaint getSlot140() {
        if (slot140 == null)
            slot140 = new ChildAnchorRecord(ArgbColor.source140().create());
        return slot140;
    }

    /**
     * This is the last getter in the series; slot141 and source141 end it. Nothing here looks
     * slots up by an index at runtime. Adding an entry therefore needs a new field, a new getter
     * and a matching ArgbColor source method.
     */
    public static TransformablePaint getSlot141() {
        if (slot141 == null)
            slot141 = new ChildAnchorRecord(ArgbColor.source141().create());
        return slot141;
    }
}
