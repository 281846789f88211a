/*
 * Holds a flat set of text styling values and exposes each one through a uniform descriptor, so
 * that generic code can read and write them by key instead of through typed accessors. Every value
 * is a boxed field with a Lombok-generated getter and setter, so it starts as null and reads back
 * as null until something assigns it. The constructor builds one PropertyDescriptor per field and
 * adds it to the inherited items collection. Each descriptor's getter closure calls the field's
 * getter, and its setter closure casts an Object to the declared type before calling the field's
 * setter. Each descriptor pairs its cast with a type token naming the same class, and writing a
 * value of any other class through a descriptor throws ClassCastException at the cast.
 */
package com.belvovio.viewer.internal.common.formats.image.internal.serialization;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import lombok.Getter;
import lombok.Setter;

/**
 * Extends ItemBase and uses only its items field, which the constructor fills. Beyond the fields
 * and that registration, this class declares no methods of its own, because every accessor comes
 * from Lombok.
 */
public class TextProperties extends ItemBase {

    /**
     * Gets or sets font index
     *
     *
     * Gets or sets font index
     */
    @Getter
    @Setter
    private Integer font;
    /**
     * Returns font size
     *
     *
     * Returns font size
     */
    @Getter
    @Setter
    private Double fontSize;
    /**
     * A boxed Boolean, so Lombok generates getFauxBold and setFauxBold rather than an is-prefixed
     * getter, and the descriptor registered under key 2 calls exactly those two names.
     */
    @Getter
    @Setter
    private Boolean fauxBold;
    /**
     * Registered under key 3. While unset it reads as null rather than false, so unboxing
     * getFauxItalic into a primitive boolean before anything assigns it throws
     * NullPointerException.
     */
    @Getter
    @Setter
    private Boolean fauxItalic;
    /**
     * Gets or sets a flag indicating whether automatic leading is used.
     *
     *
     * Gets or sets a flag indicating whether automatic leading is used.
     */
    @Getter
    @Setter
    private Boolean autoLeading;
    /**
     * Gets or sets spacing between lines
     *
     *
     * Gets or sets spacing between lines
     */
    @Getter
    @Setter
    private Double leading;
    /**
     * Gets or sets horizontal scale.
     *
     *
     * Gets or sets horizontal scale.
     */
    @Getter
    @Setter
    private Double horizontalScale;
    /**
     * Gets or sets vertical scale.
     *
     *
     * Gets or sets vertical scale.
     */
    @Getter
    @Setter
    private Double verticalScale;
    /**
     * Gets or sets tracking.
     *
     *
     * Gets or sets tracking.
     */
    @Getter
    @Setter
    private Integer tracking;
    /**
     * Gets or sets amount to shift text vertically.
     *
     *
     * Gets or sets amount to shift text vertically.
     */
    @Getter
    @Setter
    private Double baselineShift;
    /**
     * Gets or sets rotation of glyphs.
     *
     *
     * Gets or sets rotation of glyphs.
     */
    @Getter
    @Setter
    private Double characterRotation;
    /**
     * Held as an Integer, not a Boolean. The descriptor under key 11 casts every write to Integer,
     * so passing Boolean.TRUE through it throws ClassCastException and leaves the field unchanged.
     */
    @Getter
    @Setter
    private Integer autoKern;
    /**
     * Gets or sets a special font case setting.
     *
     *
     * Gets or sets a special font case setting.
     */
    @Getter
    @Setter
    private Integer fontCaps;
    /**
     * Gets or sets a special font baseline setting.
     *
     *
     * Gets or sets a special font baseline setting.
     */
    @Getter
    @Setter
    private Integer fontBaseline;
    /**
     * Gets or sets a special OpenType position setting.
     *
     *
     * Gets or sets a special OpenType position setting.
     */
    @Getter
    @Setter
    private Integer fontOtPosition;
    /**
     * Integer under key 15. It and underlinePosition at 16 are Integers while underlineOffset at
     * 17 is a Double, so these three neighbouring settings need different casts in their
     * descriptors.
     */
    @Getter
    @Setter
    private Integer strikethroughPosition;
    /**
     * Gets or sets the underline position.
     *
     *
     * Gets or sets the underline position.
     */
    @Getter
    @Setter
    private Integer underlinePosition;
    /**
     * Gets or sets an underline offset.
     *
     *
     * Gets or sets an underline offset.
     */
    @Getter
    @Setter
    private Double underlineOffset;
    /**
     * Key 18 opens a run of Boolean fields registered at keys 18 through 29; figureStyle at 30 is
     * the first non-Boolean after that run.
     */
    @Getter
    @Setter
    private Boolean ligatures;
    /**
     * Key 19. It has its own field and descriptor, and nothing in this class reads or changes
     * ligatures at 18 when this one is set or read.
     */
    @Getter
    @Setter
    private Boolean discretionaryLigatures;
    /**
     * Specifies if any contextual
     * aware ligatures should be
     * used.
     *
     *
     * Specifies if any contextual aware ligatures should be used.
     */
    @Getter
    @Setter
    private Boolean contextualLigatures;
    /**
     * Key 21, the last of the four ligature flags registered at keys 18 to 21.
     */
    @Getter
    @Setter
    private Boolean alternateLigatures;
    /**
     * Key 22. With no initializer it stays null on a new instance until setOldStyle or the
     * descriptor's setter closure assigns it.
     */
    @Getter
    @Setter
    private Boolean oldStyle;
    /**
     * Key 23. The descriptor reaches this field only through getFractions and setFractions, so any
     * change to those generated accessors changes what the descriptor reads and writes.
     */
    @Getter
    @Setter
    private Boolean fractions;
    /**
     * Key 24. The setter closure lets null through its Boolean cast, so writing null via the
     * descriptor puts this field back in the same state as on a freshly constructed instance.
     */
    @Getter
    @Setter
    private Boolean ordinals;
    /**
     * Key 25. Like its neighbours, the setter closure performs no range or consistency check, so
     * any Boolean or null is stored exactly as given.
     */
    @Getter
    @Setter
    private Boolean swash;
    /**
     * Key 26, in the Boolean run that ends at ornaments, key 29.
     */
    @Getter
    @Setter
    private Boolean titling;
    /**
     * Key 27. Fields are declared in the same order as their keys, so this one sits between
     * titling at 26 and stylisticAlternates at 28 both here and in the constructor.
     */
    @Getter
    @Setter
    private Boolean connectionForms;
    /**
     * Key 28. Its descriptor's type token is TypeHelper.of(Boolean.class), the same class its
     * setter closure casts to.
     */
    @Getter
    @Setter
    private Boolean stylisticAlternates;
    /**
     * Key 29, the last Boolean in the run that begins at 18.
     */
    @Getter
    @Setter
    private Boolean ornaments;
    /**
     * Integer at key 30. A Boolean taken from the neighbouring flags cannot be written here
     * through the descriptor, because the setter closure's Integer cast rejects it.
     */
    @Getter
    @Setter
    private Integer figureStyle;
    /**
     * Key 31, a Boolean again, resuming after the single Integer at 30.
     */
    @Getter
    @Setter
    private Boolean proportionalMetrics;
    /**
     * Boolean at key 32, registered under the name string Kana.
     */
    @Getter
    @Setter
    private Boolean kana;
    /**
     * Key 33. It is a separate field from fauxItalic at key 3, and the two are stored and
     * registered independently of each other.
     */
    @Getter
    @Setter
    private Boolean italics;
    /**
     * Key 34, the last Boolean before the mixed Integer and Double fields at keys 35 to 39.
     */
    @Getter
    @Setter
    private Boolean ruby;
    /**
     * Integer at key 35. Its setter closure casts to Integer, so a Double such as 1.0 is rejected
     * even though its value is integral.
     */
    @Getter
    @Setter
    private Integer baselineDirection;
    /**
     * Double at key 36, the only Double among the fields registered between keys 35 and 48.
     */
    @Getter
    @Setter
    private Double tsume;
    /**
     * Integer at key 37.
     */
    @Getter
    @Setter
    private Integer styleRunAlignment;
    /**
     * Integer at key 38. It is held as a plain number, and this class converts it to no other form
     * such as a Locale or String.
     */
    @Getter
    @Setter
    private Integer language;
    /**
     * Integer at key 39, the last registered before the wariChu group starts at 40.
     */
    @Getter
    @Setter
    private Integer japaneseAlternateFeature;
    /**
     * Boolean at key 40. The wariChu Integers that follow are separate fields, and nothing in this
     * class consults this flag before storing or returning them.
     */
    @Getter
    @Setter
    private Boolean enableWariChu;
    /**
     * Integer at key 41.
     */
    @Getter
    @Setter
    private Integer wariChuLineCount;
    /**
     * Integer at key 42. The next registered key is 44, not 43.
     */
    @Getter
    @Setter
    private Integer wariChuLineGap;
    /**
     * Integer at key 44, registered directly after key 42. No field or descriptor in this class
     * uses key 43.
     */
    @Getter
    @Setter
    private Integer wariChuWidowAmount;
    /**
     * Integer at key 45.
     */
    @Getter
    @Setter
    private Integer wariChuOrphanAmount;
    /**
     * Warichu Justification
     */
    @Getter
    @Setter
    private Integer wariChuJustification;
    /**
     * TCY Up Down Adjustment
     */
    @Getter
    @Setter
    private Integer tcyUpDownAdjustment;
    /**
     * TCY Left Right Adjustment
     */
    @Getter
    @Setter
    private Integer tcyLeftRightAdjustment;
    /**
     * Left Aki Amount
     */
    @Getter
    @Setter
    private Double leftAki;
    /**
     * Right Aki Amount
     */
    @Getter
    @Setter
    private Double rightAki;
    /**
     * Integer at key 51.
     */
    @Getter
    @Setter
    private Integer jiDori;
    /**
     * Boolean at key 52. The next field, fillFlag, is registered at 56, so keys 53 to 55 have no
     * descriptor in this class.
     */
    @Getter
    @Setter
    private Boolean noBreak;
    /**
     * Boolean at key 56, first of the fill and stroke group that runs to lineDashOffset at 65.
     */
    @Getter
    @Setter
    private Boolean fillFlag;
    /**
     * Boolean at key 57. It is stored independently of fillFlag, with no check on whether either
     * one is set.
     */
    @Getter
    @Setter
    private Boolean strokeFlag;
    /**
     * Boolean at key 58.
     */
    @Getter
    @Setter
    private Boolean fillFirst;
    /**
     * Boolean at key 59.
     */
    @Getter
    @Setter
    private Boolean fillOverPrint;
    /**
     * Boolean at key 60, the last Boolean before the Integer and Double line settings at keys 61
     * to 65.
     */
    @Getter
    @Setter
    private Boolean strokeOverPrint;
    /**
     * Integer at key 61. It is a raw number with no enum or range check in this class, so any
     * Integer written is stored unchanged.
     */
    @Getter
    @Setter
    private Integer lineCap;
    /**
     * Integer at key 62, registered under the name string LineJoin.
     */
    @Getter
    @Setter
    private Integer lineJoin;
    /**
     * Double at key 63.
     */
    @Getter
    @Setter
    private Double lineWidth;
    /**
     * Double at key 64. Neither this value nor lineWidth is checked for sign or size before it is
     * stored.
     */
    @Getter
    @Setter
    private Double miterLimit;
    /**
     * Double at key 65, the last field registered with a word for its name. The numbered fields
     * follow from key 68, so keys 66 and 67 are not used here.
     */
    @Getter
    @Setter
    private Double lineDashOffset;
    // The properties below are registered without a name, only under their numeric key.
    @Getter
    @Setter
    private Integer prop68;
    /**
     * Integer under key 69. As with every numbered field, its name suffix equals its key string,
     * which is how the field and its descriptor line up.
     */
    @Getter
    @Setter
    private Integer prop69;
    /**
     * Integer under key 70.
     */
    @Getter
    @Setter
    private Integer prop70;
    /**
     * Integer under key 71, the last Integer before the two Doubles at 72 and 73.
     */
    @Getter
    @Setter
    private Integer prop71;
    /**
     * Double under key 72.
     */
    @Getter
    @Setter
    private Double prop72;
    /**
     * Double under key 73.
     */
    @Getter
    @Setter
    private Double prop73;
    /**
     * Boolean under key 74, opening a run of Booleans at keys 74 to 78.
     */
    @Getter
    @Setter
    private Boolean prop74;
    /**
     * Boolean under key 75.
     */
    @Getter
    @Setter
    private Boolean prop75;
    /**
     * Boolean under key 76.
     */
    @Getter
    @Setter
    private Boolean prop76;
    /**
     * Boolean under key 77.
     */
    @Getter
    @Setter
    private Boolean prop77;
    /**
     * Boolean under key 78. The next field is prop80, so key 79 has no field or descriptor in this
     * class.
     */
    @Getter
    @Setter
    private Boolean prop78;
    /**
     * Boolean under key 80.
     */
    @Getter
    @Setter
    private Boolean prop80;
    /**
     * Integer under key 81.
     */
    @Getter
    @Setter
    private Integer prop81;
    /**
     * Double under key 82.
     */
    @Getter
    @Setter
    private Double prop82;
    /**
     * Double under key 83.
     */
    @Getter
    @Setter
    private Double prop83;
    /**
     * Boolean under key 84.
     */
    @Getter
    @Setter
    private Boolean prop84;
    /**
     * Integer under key 85. It is followed by prop87, so key 86 is not used in this class.
     */
    @Getter
    @Setter
    private Integer prop85;
    /**
     * Double under key 87.
     */
    @Getter
    @Setter
    private Double prop87;
    /**
     * Boolean under key 88, the highest key the constructor registers.
     */
    @Getter
    @Setter
    private Boolean prop88;

    /**
     * Builds the property table for this instance: 81 descriptors, one per field, added to items
     * in ascending key order from 0 to 88. Every block has the same shape, so adding a property
     * means adding a field plus a block whose getter and setter closures, cast, type token and key
     * all refer to that field.
     */
    public TextProperties() {
        // Java finishes ItemBase's field initializers and constructor before this body continues,
        // so whatever value ItemBase gives items is in place before the first addItem call below.
        super();
        // The five arguments always come in this order: getter closure, setter closure, type
        // token, name string, key string. Here font is bound to key 0 as an Integer.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        // Calls getFont each time the closure runs rather than once now, so a
                        // later setFont is visible through this descriptor; the Integer is
                        // returned as an Object without conversion.
                        return getFont();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        // The cast accepts an Integer or null. A Long, Short or String throws
                        // ClassCastException before setFont runs, because a cast between boxed
                        // types never widens or parses, so the field keeps its old value on that
                        // failure.
                        setFont((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "Font",
                "0"));

        // FontSize at key 1 is a Double, so a whole number must arrive boxed as a Double: passing
        // Integer 12 to this setter closure fails the cast, while Double 12.0 is stored.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFontSize();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFontSize((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "FontSize",
                "1"));

        // From here each block repeats the shape of the font block; only the accessor pair, cast,
        // type token, name string and key differ.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFauxBold();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFauxBold((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "FauxBold",
                "2"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFauxItalic();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFauxItalic((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "FauxItalic",
                "3"));

        // AutoLeading at key 4 and Leading at key 5 are separate descriptors, and writing one
        // through its setter closure leaves the other field untouched.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getAutoLeading();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setAutoLeading((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "AutoLeading",
                "4"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getLeading();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setLeading((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "Leading",
                "5"));

        // Key 6 is a Double. This class stores whatever number is written, with no check that it
        // is non-zero or within any range.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getHorizontalScale();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setHorizontalScale((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "HorizontalScale",
                "6"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getVerticalScale();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setVerticalScale((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "VerticalScale",
                "7"));

        // Tracking is an Integer at key 8, while the neighbouring values at keys 6, 7 and 9 are
        // Doubles, so its cast and type token differ from theirs.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getTracking();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setTracking((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "Tracking",
                "8"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getBaselineShift();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setBaselineShift((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "BaselineShift",
                "9"));

        // CharacterRotation at key 10 is a Double, and the getter closure hands back null when the
        // field has never been set.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getCharacterRotation();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setCharacterRotation((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "CharacterRotation",
                "10"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getAutoKern();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setAutoKern((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "AutoKern",
                "11"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFontCaps();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFontCaps((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "FontCaps",
                "12"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFontBaseline();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFontBaseline((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "FontBaseline",
                "13"));

        // The name string spells FontOTPosition with a capital T, while the accessors are
        // getFontOtPosition and setFontOtPosition. The name is written by hand, not derived from
        // the field, so renaming one does not change the other.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFontOtPosition();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFontOtPosition((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "FontOTPosition",
                "14"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getStrikethroughPosition();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setStrikethroughPosition((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "StrikethroughPosition",
                "15"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getUnderlinePosition();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setUnderlinePosition((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "UnderlinePosition",
                "16"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getUnderlineOffset();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setUnderlineOffset((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "UnderlineOffset",
                "17"));

        // Ligatures at key 18 is the first of twelve consecutive Boolean blocks, keys 18 to 29,
        // whose casts and type tokens all name Boolean.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getLigatures();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setLigatures((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Ligatures",
                "18"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getDiscretionaryLigatures();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setDiscretionaryLigatures((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "DiscretionaryLigatures",
                "19"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getContextualLigatures();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setContextualLigatures((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "ContextualLigatures",
                "20"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getAlternateLigatures();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setAlternateLigatures((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "AlternateLigatures",
                "21"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getOldStyle();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setOldStyle((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "OldStyle",
                "22"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFractions();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFractions((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Fractions",
                "23"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getOrdinals();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setOrdinals((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Ordinals",
                "24"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getSwash();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setSwash((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Swash",
                "25"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getTitling();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setTitling((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Titling",
                "26"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getConnectionForms();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setConnectionForms((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "ConnectionForms",
                "27"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getStylisticAlternates();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setStylisticAlternates((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "StylisticAlternates",
                "28"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getOrnaments();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setOrnaments((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Ornaments",
                "29"));

        // An Integer block between Boolean blocks. A copy of the Ornaments or ProportionalMetrics
        // block used as a template here would need its cast and type token changed from Boolean to
        // Integer.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFigureStyle();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFigureStyle((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "FigureStyle",
                "30"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProportionalMetrics();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProportionalMetrics((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "ProportionalMetrics",
                "31"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getKana();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setKana((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Kana",
                "32"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getItalics();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setItalics((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Italics",
                "33"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getRuby();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setRuby((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "Ruby",
                "34"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getBaselineDirection();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setBaselineDirection((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "BaselineDirection",
                "35"));

        // Double at key 36; the cast here is to Double, while the blocks on either side cast to
        // Integer.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getTsume();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setTsume((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "Tsume",
                "36"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getStyleRunAlignment();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setStyleRunAlignment((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "StyleRunAlignment",
                "37"));

        // Language at key 38 passes the Integer through both closures with no mapping or
        // validation.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getLanguage();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setLanguage((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "Language",
                "38"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getJapaneseAlternateFeature();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setJapaneseAlternateFeature((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "JapaneseAlternateFeature",
                "39"));

        // EnableWariChu at key 40 is registered before the wariChu Integer blocks, but no block
        // reads another block's field.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getEnableWariChu();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setEnableWariChu((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "EnableWariChu",
                "40"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getWariChuLineCount();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setWariChuLineCount((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "WariChuLineCount",
                "41"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getWariChuLineGap();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setWariChuLineGap((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "WariChuLineGap",
                "42"));

        // The key jumps from 42 to 44 here. Key strings are written by hand, so a key for a new
        // block has to be chosen by reading the existing ones rather than by counting blocks.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getWariChuWidowAmount();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setWariChuWidowAmount((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "WariChuWidowAmount",
                "44"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getWariChuOrphanAmount();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setWariChuOrphanAmount((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "WariChuOrphanAmount",
                "45"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getWariChuJustification();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setWariChuJustification((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "WariChuJustification",
                "46"));

        // The name string TCYUpDownAdjustment capitalizes TCY, while the accessors use Tcy, so the
        // name and the Java identifier differ in case.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getTcyUpDownAdjustment();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setTcyUpDownAdjustment((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "TCYUpDownAdjustment",
                "47"));

        // The same spelling difference as the block above applies to key 48: the name string uses
        // TCY, the accessors use Tcy.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getTcyLeftRightAdjustment();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setTcyLeftRightAdjustment((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "TCYLeftRightAdjustment",
                "48"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getLeftAki();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setLeftAki((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "LeftAki",
                "49"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getRightAki();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setRightAki((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "RightAki",
                "50"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getJiDori();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setJiDori((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "JiDori",
                "51"));

        // NoBreak at key 52 is the last block before the key jumps to 56.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getNoBreak();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setNoBreak((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "NoBreak",
                "52"));

        // FillFlag opens the fill and stroke blocks at keys 56 to 65, five Boolean blocks followed
        // by two Integer and three Double blocks, matching their fields.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFillFlag();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFillFlag((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "FillFlag",
                "56"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getStrokeFlag();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setStrokeFlag((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "StrokeFlag",
                "57"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFillFirst();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFillFirst((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "FillFirst",
                "58"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getFillOverPrint();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setFillOverPrint((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "FillOverPrint",
                "59"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getStrokeOverPrint();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setStrokeOverPrint((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "StrokeOverPrint",
                "60"));

        // LineCap at key 61 is the first non-Boolean in the fill and stroke group; its setter
        // closure casts to Integer.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getLineCap();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setLineCap((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "LineCap",
                "61"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getLineJoin();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setLineJoin((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "LineJoin",
                "62"));

        // LineWidth at key 63 begins the three Double blocks that end at LineDashOffset, key 65.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getLineWidth();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setLineWidth((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "LineWidth",
                "63"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getMiterLimit();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setMiterLimit((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "MiterLimit",
                "64"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getLineDashOffset();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setLineDashOffset((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "LineDashOffset",
                "65"));

        // The key string 68 matches the suffix in getProp68 and setProp68. Keeping these numbers
        // equal is what lets a reader tell from the code which field a numbered key controls.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp68();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        // Same cast rule as the named Integer blocks: null or an Integer is
                        // stored, and any other class throws before setProp68 runs.
                        setProp68((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "",
                "68"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp69();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp69((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "",
                "69"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp70();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp70((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "",
                "70"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp71();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp71((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "",
                "71"));

        // First Double among the numbered blocks: keys 72 and 73 cast to Double, while keys 68 to
        // 71 cast to Integer.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp72();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp72((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "",
                "72"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp73();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp73((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "",
                "73"));

        // Key 74 starts five Boolean blocks that run to key 78.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp74();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp74((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "",
                "74"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp75();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp75((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "",
                "75"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp76();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp76((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "",
                "76"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp77();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp77((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "",
                "77"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp78();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp78((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "",
                "78"));

        // The key goes from 78 to 80 here, matching the absence of a prop79 field.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp80();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp80((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "",
                "80"));

        // Key 81 returns to Integer after the Boolean at 80, so its cast and type token name
        // Integer.class.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp81();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp81((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "",
                "81"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp82();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp82((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "",
                "82"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp83();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp83((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "",
                "83"));

        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp84();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp84((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "",
                "84"));

        // Key 85 is the last Integer block; the remaining two blocks hold a Double and a Boolean.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp85();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp85((Integer) obj);
                    }
                },
                TypeHelper.of(Integer.class),
                "",
                "85"));

        // Key 87 follows key 85 directly, since no prop86 field exists.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp87();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp87((Double) obj);
                    }
                },
                TypeHelper.of(Double.class),
                "",
                "87"));

        // The last block, under key 88. A field added to the class has no entry in items until a
        // block like this one is appended after it.
        items.addItem(new PropertyDescriptor(
                new Functions.Func0<Object>() {
                    @Override
                    public Object get() {
                        return getProp88();
                    }
                },
                new ForEachAction<Object>() {

                    @Override
                    public void accept(Object obj) {
                        setProp88((Boolean) obj);
                    }
                },
                TypeHelper.of(Boolean.class),
                "",
                "88"));
    }
}
