/*
 * Builds a settings object whose state is ninety-one typed value fields, slot3 through slot93,
 * each given a fresh instance by the no-argument constructor and then reached through a plain
 * getter and setter pair. The constructor first sets an inherited type code to 58. It then creates
 * every scalar value with an integer argument and each of the six ItemList fields empty. Nothing
 * in the class reads or combines the fields: callers fetch a value through its getter and work on
 * it in place, or swap it out with the setter. The only other behaviour is accept, which hands
 * this object to a DxfEntityVisitor so that the visitor's code decides what to do with it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Holds a fixed set of typed values, each created in the constructor with its own code,
 * and passes itself to a visitor.
 */
public class DocumentSettings extends DwgObject2 {

    /**
     * slot3 is the first of the fields, and every field below has the same shape: a private field
     * with a final getter and a final setter, so subclasses cannot override the accessors. Its
     * starting value comes only from the constructor.
     */
    private StringValue slot3;
    /**
     * Returns the stored reference itself rather than a copy, so changes made through the returned
     * object show up in this instance without any call to the setter.
     */
    public final StringValue getSlot3() {
        return slot3;
    }
    /**
     * Stores the argument as it is, with no null check. Passing null replaces the constructor's
     * instance, and every later getter call then returns null until another value is set.
     */
    public final void setSlot3(StringValue value) {
        this.slot3 = value;
    }

    private StringValue slot4;
    public final StringValue getSlot4() {
        return slot4;
    }
    public final void setSlot4(StringValue value) {
        this.slot4 = value;
    }

    /**
     * This is the first ShortValue field. ShortValue, DoubleValue, IntegerValue, StringValue and
     * BooleanValue fields are all built with one int argument, while ItemList fields are built
     * with none.
     */
    private ShortValue slot5;
    public final ShortValue getSlot5() {
        return slot5;
    }
    public final void setSlot5(ShortValue value) {
        this.slot5 = value;
    }

    private DoubleValue slot6;
    public final DoubleValue getSlot6() {
        return slot6;
    }
    public final void setSlot6(DoubleValue value) {
        this.slot6 = value;
    }

    private IntegerValue slot7;
    public final IntegerValue getSlot7() {
        return slot7;
    }
    public final void setSlot7(IntegerValue value) {
        this.slot7 = value;
    }

    private ShortValue slot8;
    public final ShortValue getSlot8() {
        return slot8;
    }
    public final void setSlot8(ShortValue value) {
        this.slot8 = value;
    }

    /**
     * Like every scalar field, slot9 starts as its own instance, so two fields never share an
     * object unless a caller sets the same reference into both.
     */
    private DoubleValue slot9;
    public final DoubleValue getSlot9() {
        return slot9;
    }
    public final void setSlot9(DoubleValue value) {
        this.slot9 = value;
    }

    private IntegerValue slot10;
    public final IntegerValue getSlot10() {
        return slot10;
    }
    public final void setSlot10(IntegerValue value) {
        this.slot10 = value;
    }

    private DoubleValue slot11;
    public final DoubleValue getSlot11() {
        return slot11;
    }
    public final void setSlot11(DoubleValue value) {
        this.slot11 = value;
    }

    private ShortValue slot12;
    public final ShortValue getSlot12() {
        return slot12;
    }
    public final void setSlot12(ShortValue value) {
        this.slot12 = value;
    }

    private StringValue slot13;
    public final StringValue getSlot13() {
        return slot13;
    }
    public final void setSlot13(StringValue value) {
        this.slot13 = value;
    }

    private ShortValue slot14;
    public final ShortValue getSlot14() {
        return slot14;
    }
    public final void setSlot14(ShortValue value) {
        this.slot14 = value;
    }

    private ShortValue slot15;
    public final ShortValue getSlot15() {
        return slot15;
    }
    public final void setSlot15(ShortValue value) {
        this.slot15 = value;
    }

    private ShortValue slot16;
    public final ShortValue getSlot16() {
        return slot16;
    }
    public final void setSlot16(ShortValue value) {
        this.slot16 = value;
    }

    /**
     * slot17 is the first of six list fields: slot17, slot28, slot35, slot43, slot50 and slot58.
     * Each starts empty and holds DoubleValue items, so, unlike the scalar slots, its size is not
     * fixed by the constructor.
     */
    private ItemList<DoubleValue> slot17;
    public final ItemList<DoubleValue> getSlot17() {
        return slot17;
    }
    /**
     * Replacing the list drops this object's reference to the old one. Code that kept the list
     * from an earlier getSlot17 call keeps editing the old list, which this object no longer
     * holds.
     */
    public final void setSlot17(ItemList<DoubleValue> value) {
        this.slot17 = value;
    }

    private DoubleValue slot18;
    public final DoubleValue getSlot18() {
        return slot18;
    }
    public final void setSlot18(DoubleValue value) {
        this.slot18 = value;
    }

    private ShortValue slot19;
    public final ShortValue getSlot19() {
        return slot19;
    }
    public final void setSlot19(ShortValue value) {
        this.slot19 = value;
    }

    private DoubleValue slot20;
    public final DoubleValue getSlot20() {
        return slot20;
    }
    public final void setSlot20(DoubleValue value) {
        this.slot20 = value;
    }

    /**
     * slot21 is one of the IntegerValue fields. Its constructor argument of 92 continues the
     * IntegerValue run 90, 91 begun at slot7 and slot10.
     */
    private IntegerValue slot21;
    public final IntegerValue getSlot21() {
        return slot21;
    }
    public final void setSlot21(IntegerValue value) {
        this.slot21 = value;
    }

    private DoubleValue slot22;
    public final DoubleValue getSlot22() {
        return slot22;
    }
    public final void setSlot22(DoubleValue value) {
        this.slot22 = value;
    }

    private ShortValue slot23;
    public final ShortValue getSlot23() {
        return slot23;
    }
    public final void setSlot23(ShortValue value) {
        this.slot23 = value;
    }

    private StringValue slot24;
    public final StringValue getSlot24() {
        return slot24;
    }
    public final void setSlot24(StringValue value) {
        this.slot24 = value;
    }

    private ShortValue slot25;
    public final ShortValue getSlot25() {
        return slot25;
    }
    public final void setSlot25(ShortValue value) {
        this.slot25 = value;
    }

    private ShortValue slot26;
    public final ShortValue getSlot26() {
        return slot26;
    }
    public final void setSlot26(ShortValue value) {
        this.slot26 = value;
    }

    private ShortValue slot27;
    public final ShortValue getSlot27() {
        return slot27;
    }
    public final void setSlot27(ShortValue value) {
        this.slot27 = value;
    }

    private ItemList<DoubleValue> slot28;
    public final ItemList<DoubleValue> getSlot28() {
        return slot28;
    }
    public final void setSlot28(ItemList<DoubleValue> value) {
        this.slot28 = value;
    }

    private DoubleValue slot29;
    public final DoubleValue getSlot29() {
        return slot29;
    }
    public final void setSlot29(DoubleValue value) {
        this.slot29 = value;
    }

    private ShortValue slot30;
    public final ShortValue getSlot30() {
        return slot30;
    }
    public final void setSlot30(ShortValue value) {
        this.slot30 = value;
    }

    private StringValue slot31;
    public final StringValue getSlot31() {
        return slot31;
    }
    public final void setSlot31(StringValue value) {
        this.slot31 = value;
    }

    private ShortValue slot32;
    public final ShortValue getSlot32() {
        return slot32;
    }
    public final void setSlot32(ShortValue value) {
        this.slot32 = value;
    }

    private ShortValue slot33;
    public final ShortValue getSlot33() {
        return slot33;
    }
    public final void setSlot33(ShortValue value) {
        this.slot33 = value;
    }

    private ShortValue slot34;
    public final ShortValue getSlot34() {
        return slot34;
    }
    public final void setSlot34(ShortValue value) {
        this.slot34 = value;
    }

    private ItemList<DoubleValue> slot35;
    public final ItemList<DoubleValue> getSlot35() {
        return slot35;
    }
    public final void setSlot35(ItemList<DoubleValue> value) {
        this.slot35 = value;
    }

    private DoubleValue slot36;
    public final DoubleValue getSlot36() {
        return slot36;
    }
    public final void setSlot36(DoubleValue value) {
        this.slot36 = value;
    }

    private DoubleValue slot37;
    public final DoubleValue getSlot37() {
        return slot37;
    }
    public final void setSlot37(DoubleValue value) {
        this.slot37 = value;
    }

    private ShortValue slot38;
    public final ShortValue getSlot38() {
        return slot38;
    }
    public final void setSlot38(ShortValue value) {
        this.slot38 = value;
    }

    private StringValue slot39;
    public final StringValue getSlot39() {
        return slot39;
    }
    public final void setSlot39(StringValue value) {
        this.slot39 = value;
    }

    private ShortValue slot40;
    public final ShortValue getSlot40() {
        return slot40;
    }
    public final void setSlot40(ShortValue value) {
        this.slot40 = value;
    }

    private ShortValue slot41;
    public final ShortValue getSlot41() {
        return slot41;
    }
    public final void setSlot41(ShortValue value) {
        this.slot41 = value;
    }

    private ShortValue slot42;
    public final ShortValue getSlot42() {
        return slot42;
    }
    public final void setSlot42(ShortValue value) {
        this.slot42 = value;
    }

    private ItemList<DoubleValue> slot43;
    public final ItemList<DoubleValue> getSlot43() {
        return slot43;
    }
    public final void setSlot43(ItemList<DoubleValue> value) {
        this.slot43 = value;
    }

    private DoubleValue slot44;
    public final DoubleValue getSlot44() {
        return slot44;
    }
    public final void setSlot44(DoubleValue value) {
        this.slot44 = value;
    }

    private ShortValue slot45;
    public final ShortValue getSlot45() {
        return slot45;
    }
    public final void setSlot45(ShortValue value) {
        this.slot45 = value;
    }

    private StringValue slot46;
    public final StringValue getSlot46() {
        return slot46;
    }
    public final void setSlot46(StringValue value) {
        this.slot46 = value;
    }

    private ShortValue slot47;
    public final ShortValue getSlot47() {
        return slot47;
    }
    public final void setSlot47(ShortValue value) {
        this.slot47 = value;
    }

    private ShortValue slot48;
    public final ShortValue getSlot48() {
        return slot48;
    }
    public final void setSlot48(ShortValue value) {
        this.slot48 = value;
    }

    private ShortValue slot49;
    public final ShortValue getSlot49() {
        return slot49;
    }
    public final void setSlot49(ShortValue value) {
        this.slot49 = value;
    }

    private ItemList<DoubleValue> slot50;
    public final ItemList<DoubleValue> getSlot50() {
        return slot50;
    }
    public final void setSlot50(ItemList<DoubleValue> value) {
        this.slot50 = value;
    }

    private DoubleValue slot51;
    public final DoubleValue getSlot51() {
        return slot51;
    }
    public final void setSlot51(DoubleValue value) {
        this.slot51 = value;
    }

    private DoubleValue slot52;
    public final DoubleValue getSlot52() {
        return slot52;
    }
    public final void setSlot52(DoubleValue value) {
        this.slot52 = value;
    }

    private ShortValue slot53;
    public final ShortValue getSlot53() {
        return slot53;
    }
    public final void setSlot53(ShortValue value) {
        this.slot53 = value;
    }

    private StringValue slot54;
    public final StringValue getSlot54() {
        return slot54;
    }
    public final void setSlot54(StringValue value) {
        this.slot54 = value;
    }

    private ShortValue slot55;
    public final ShortValue getSlot55() {
        return slot55;
    }
    public final void setSlot55(ShortValue value) {
        this.slot55 = value;
    }

    private ShortValue slot56;
    public final ShortValue getSlot56() {
        return slot56;
    }
    public final void setSlot56(ShortValue value) {
        this.slot56 = value;
    }

    private ShortValue slot57;
    public final ShortValue getSlot57() {
        return slot57;
    }
    public final void setSlot57(ShortValue value) {
        this.slot57 = value;
    }

    private ItemList<DoubleValue> slot58;
    public final ItemList<DoubleValue> getSlot58() {
        return slot58;
    }
    public final void setSlot58(ItemList<DoubleValue> value) {
        this.slot58 = value;
    }

    private DoubleValue slot59;
    public final DoubleValue getSlot59() {
        return slot59;
    }
    public final void setSlot59(DoubleValue value) {
        this.slot59 = value;
    }

    private DoubleValue slot60;
    public final DoubleValue getSlot60() {
        return slot60;
    }
    public final void setSlot60(DoubleValue value) {
        this.slot60 = value;
    }

    private DoubleValue slot61;
    public final DoubleValue getSlot61() {
        return slot61;
    }
    public final void setSlot61(DoubleValue value) {
        this.slot61 = value;
    }

    private DoubleValue slot62;
    public final DoubleValue getSlot62() {
        return slot62;
    }
    public final void setSlot62(DoubleValue value) {
        this.slot62 = value;
    }

    /**
     * slot63 is the first of four BooleanValue fields: slot63, slot75, slot79 and slot83. They are
     * built with 290, 293, 291 and 292, in that order of slots.
     */
    private BooleanValue slot63;
    public final BooleanValue getSlot63() {
        return slot63;
    }
    public final void setSlot63(BooleanValue value) {
        this.slot63 = value;
    }

    private DoubleValue slot64;
    public final DoubleValue getSlot64() {
        return slot64;
    }
    public final void setSlot64(DoubleValue value) {
        this.slot64 = value;
    }

    private ShortValue slot65;
    public final ShortValue getSlot65() {
        return slot65;
    }
    public final void setSlot65(ShortValue value) {
        this.slot65 = value;
    }

    private ShortValue slot66;
    public final ShortValue getSlot66() {
        return slot66;
    }
    public final void setSlot66(ShortValue value) {
        this.slot66 = value;
    }

    private DoubleValue slot67;
    public final DoubleValue getSlot67() {
        return slot67;
    }
    public final void setSlot67(DoubleValue value) {
        this.slot67 = value;
    }

    private DoubleValue slot68;
    public final DoubleValue getSlot68() {
        return slot68;
    }
    public final void setSlot68(DoubleValue value) {
        this.slot68 = value;
    }

    private ShortValue slot69;
    public final ShortValue getSlot69() {
        return slot69;
    }
    public final void setSlot69(ShortValue value) {
        this.slot69 = value;
    }

    private StringValue slot70;
    public final StringValue getSlot70() {
        return slot70;
    }
    public final void setSlot70(StringValue value) {
        this.slot70 = value;
    }

    private ShortValue slot71;
    public final ShortValue getSlot71() {
        return slot71;
    }
    public final void setSlot71(ShortValue value) {
        this.slot71 = value;
    }

    private ShortValue slot72;
    public final ShortValue getSlot72() {
        return slot72;
    }
    public final void setSlot72(ShortValue value) {
        this.slot72 = value;
    }

    private ShortValue slot73;
    public final ShortValue getSlot73() {
        return slot73;
    }
    public final void setSlot73(ShortValue value) {
        this.slot73 = value;
    }

    private DoubleValue slot74;
    public final DoubleValue getSlot74() {
        return slot74;
    }
    public final void setSlot74(DoubleValue value) {
        this.slot74 = value;
    }

    private BooleanValue slot75;
    public final BooleanValue getSlot75() {
        return slot75;
    }
    public final void setSlot75(BooleanValue value) {
        this.slot75 = value;
    }

    private ShortValue slot76;
    public final ShortValue getSlot76() {
        return slot76;
    }
    public final void setSlot76(ShortValue value) {
        this.slot76 = value;
    }

    private ShortValue slot77;
    public final ShortValue getSlot77() {
        return slot77;
    }
    public final void setSlot77(ShortValue value) {
        this.slot77 = value;
    }

    /**
     * slot78 gets StringValue 300, the first StringValue argument above 9; slot82 and slot86
     * follow with 301 and 430.
     */
    private StringValue slot78;
    public final StringValue getSlot78() {
        return slot78;
    }
    public final void setSlot78(StringValue value) {
        this.slot78 = value;
    }

    private BooleanValue slot79;
    public final BooleanValue getSlot79() {
        return slot79;
    }
    public final void setSlot79(BooleanValue value) {
        this.slot79 = value;
    }

    private IntegerValue slot80;
    public final IntegerValue getSlot80() {
        return slot80;
    }
    public final void setSlot80(IntegerValue value) {
        this.slot80 = value;
    }

    private DoubleValue slot81;
    public final DoubleValue getSlot81() {
        return slot81;
    }
    public final void setSlot81(DoubleValue value) {
        this.slot81 = value;
    }

    private StringValue slot82;
    public final StringValue getSlot82() {
        return slot82;
    }
    public final void setSlot82(StringValue value) {
        this.slot82 = value;
    }

    private BooleanValue slot83;
    public final BooleanValue getSlot83() {
        return slot83;
    }
    public final void setSlot83(BooleanValue value) {
        this.slot83 = value;
    }

    private IntegerValue slot84;
    public final IntegerValue getSlot84() {
        return slot84;
    }
    public final void setSlot84(IntegerValue value) {
        this.slot84 = value;
    }

    private IntegerValue slot85;
    public final IntegerValue getSlot85() {
        return slot85;
    }
    public final void setSlot85(IntegerValue value) {
        this.slot85 = value;
    }

    private StringValue slot86;
    public final StringValue getSlot86() {
        return slot86;
    }
    public final void setSlot86(StringValue value) {
        this.slot86 = value;
    }

    private ShortValue slot87;
    public final ShortValue getSlot87() {
        return slot87;
    }
    public final void setSlot87(ShortValue value) {
        this.slot87 = value;
    }

    private DoubleValue slot88;
    public final DoubleValue getSlot88() {
        return slot88;
    }
    public final void setSlot88(DoubleValue value) {
        this.slot88 = value;
    }

    private IntegerValue slot89;
    public final IntegerValue getSlot89() {
        return slot89;
    }
    public final void setSlot89(IntegerValue value) {
        this.slot89 = value;
    }

    private DoubleValue slot90;
    public final DoubleValue getSlot90() {
        return slot90;
    }
    public final void setSlot90(DoubleValue value) {
        this.slot90 = value;
    }

    private IntegerValue slot91;
    public final IntegerValue getSlot91() {
        return slot91;
    }
    public final void setSlot91(IntegerValue value) {
        this.slot91 = value;
    }

    private IntegerValue slot92;
    public final IntegerValue getSlot92() {
        return slot92;
    }
    public final void setSlot92(IntegerValue value) {
        this.slot92 = value;
    }

    private ShortValue slot93;
    public final ShortValue getSlot93() {
        return slot93;
    }
    public final void setSlot93(ShortValue value) {
        this.slot93 = value;
    }

    /**
     * Fills every field in slot order, so no getter returns null right after construction. Each
     * assignment goes through the final setter instead of writing the field directly; since the
     * setters only assign, the result is the same.
     */
    public DocumentSettings() {
        super();
        // Sets the inherited type code to 58 for every instance. This is the only state the
        // constructor writes outside this class's own fields.
        setTypeCode(58);
        // StringValue arguments 1 and 2 go to slot3 and slot4. The later StringValue arguments are
        // 3, 4, 6, 7, 8, 9, 3, 300, 301 and 430, so the argument does not follow the slot number.
        setSlot3(new StringValue(1));
        setSlot4(new StringValue(2));
        // From slot5 to slot11 the types run Short, Double, Integer, Short, Double, Integer,
        // Double, with arguments 70, 40, 90, 71, 41, 91 and 42.
        setSlot5(new ShortValue(70));
        setSlot6(new DoubleValue(40));
        setSlot7(new IntegerValue(90));
        setSlot8(new ShortValue(71));
        setSlot9(new DoubleValue(41));
        setSlot10(new IntegerValue(91));
        setSlot11(new DoubleValue(42));
        setSlot12(new ShortValue(72));
        // Starts a block that repeats six times: a StringValue, three ShortValues, then an empty
        // list. Here it covers slot13 to slot17 with 3, 73, 74 and 75. The same shape recurs at
        // slot24 to slot28, slot31 to slot35, slot39 to slot43, slot46 to slot50 and slot54 to
        // slot58.
        setSlot13(new StringValue(3));
        setSlot14(new ShortValue(73));
        setSlot15(new ShortValue(74));
        setSlot16(new ShortValue(75));
        setSlot17(new ItemList<DoubleValue>());
        // Each type's run of arguments continues here. DoubleValue goes 40, 41, 42 and then 44 at
        // slot18; ShortValue goes 70 to 75 and then 76 at slot19; IntegerValue goes 90, 91 and
        // then 92 at slot21.
        setSlot18(new DoubleValue(44));
        setSlot19(new ShortValue(76));
        setSlot20(new DoubleValue(45));
        setSlot21(new IntegerValue(92));
        setSlot22(new DoubleValue(46));
        setSlot23(new ShortValue(77));
        setSlot24(new StringValue(4));
        setSlot25(new ShortValue(78));
        setSlot26(new ShortValue(79));
        // ShortValue arguments jump from 79 in slot26 to 170 here, and later from 179 in slot45 to
        // 270 in slot47.
        setSlot27(new ShortValue(170));
        setSlot28(new ItemList<DoubleValue>());
        setSlot29(new DoubleValue(48));
        setSlot30(new ShortValue(171));
        setSlot31(new StringValue(6));
        setSlot32(new ShortValue(172));
        setSlot33(new ShortValue(173));
        setSlot34(new ShortValue(174));
        setSlot35(new ItemList<DoubleValue>());
        // slot36 and slot37 are the only pair of adjacent DoubleValue fields before slot51 and
        // slot52, taking 140 and 141.
        setSlot36(new DoubleValue(140));
        setSlot37(new DoubleValue(141));
        setSlot38(new ShortValue(175));
        setSlot39(new StringValue(7));
        setSlot40(new ShortValue(176));
        setSlot41(new ShortValue(177));
        setSlot42(new ShortValue(178));
        setSlot43(new ItemList<DoubleValue>());
        setSlot44(new DoubleValue(143));
        setSlot45(new ShortValue(179));
        setSlot46(new StringValue(8));
        setSlot47(new ShortValue(270));
        setSlot48(new ShortValue(271));
        setSlot49(new ShortValue(272));
        setSlot50(new ItemList<DoubleValue>());
        setSlot51(new DoubleValue(145));
        setSlot52(new DoubleValue(146));
        setSlot53(new ShortValue(273));
        setSlot54(new StringValue(9));
        setSlot55(new ShortValue(274));
        setSlot56(new ShortValue(275));
        setSlot57(new ShortValue(276));
        setSlot58(new ItemList<DoubleValue>());
        // slot59 to slot62 take DoubleValue arguments 460 to 463. They are followed by
        // BooleanValue 290 in slot63 and DoubleValue 464 in slot64.
        setSlot59(new DoubleValue(460));
        setSlot60(new DoubleValue(461));
        setSlot61(new DoubleValue(462));
        setSlot62(new DoubleValue(463));
        setSlot63(new BooleanValue(290));
        setSlot64(new DoubleValue(464));
        // 270 and 271 repeat here after slot47 and slot48 already used them, and 270 comes back
        // again in slot87. An argument therefore does not single out one field, so code that needs
        // a particular value has to go through that field's getter.
        setSlot65(new ShortValue(270));
        setSlot66(new ShortValue(271));
        setSlot67(new DoubleValue(465));
        // slot68 to slot73 reuse the arguments of slot11 to slot16 in the same type order: Double
        // 42, Short 72, String 3, then Shorts 73, 74 and 75. They are new, separate instances, so
        // changing one does not touch its twin.
        setSlot68(new DoubleValue(42));
        setSlot69(new ShortValue(72));
        setSlot70(new StringValue(3));
        setSlot71(new ShortValue(73));
        setSlot72(new ShortValue(74));
        setSlot73(new ShortValue(75));
        // slot74 takes Double 43, the one value between slot11's 42 and slot18's 44 that the
        // earlier run skipped.
        setSlot74(new DoubleValue(43));
        setSlot75(new BooleanValue(293));
        setSlot76(new ShortValue(272));
        setSlot77(new ShortValue(273));
        setSlot78(new StringValue(300));
        setSlot79(new BooleanValue(291));
        // IntegerValue 271 has the same argument as ShortValue 271 in slot48 and slot66, but the
        // classes differ, so a reader of slot80 gets an IntegerValue.
        setSlot80(new IntegerValue(271));
        setSlot81(new DoubleValue(469));
        setSlot82(new StringValue(301));
        setSlot83(new BooleanValue(292));
        // slot84 to slot86 take Integer 62, Integer 420 and String 430. The string sits between
        // two groups of integer fields.
        setSlot84(new IntegerValue(62));
        setSlot85(new IntegerValue(420));
        setSlot86(new StringValue(430));
        setSlot87(new ShortValue(270));
        setSlot88(new DoubleValue(148));
        // IntegerValue 90 also went to slot7, so slot7 and slot89 share both type and argument
        // while remaining distinct objects.
        setSlot89(new IntegerValue(90));
        setSlot90(new DoubleValue(468));
        setSlot91(new IntegerValue(93));
        setSlot92(new IntegerValue(94));
        // slot93 is the last field set. A new field needs a declaration, accessors and a line
        // here; without the line, its getter returns null after construction.
        setSlot93(new ShortValue(282));
    }

    /**
     * Overrides a supertype's accept, so a visitor reached through a DwgObject2 reference still
     * ends up in this method for a DocumentSettings instance.
     */
    @Override
    public void accept(DxfEntityVisitor entityVisitor) {
        // Passes this with the static type DocumentSettings, so Java picks the visitor's visit
        // overload for that type. The method changes no state itself, and a null visitor throws
        // NullPointerException here.
        entityVisitor.visit(this);
    }
}
