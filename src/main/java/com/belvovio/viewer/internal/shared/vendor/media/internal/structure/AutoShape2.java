/*
 * Holds a flat set of nullable paragraph and composition settings for one text item, each in its
 * own field with a plain getter and setter, and also exposes them generically. The constructor
 * passes one PropertyDescriptor2 per field to Items.addItem, pairing a getter callback, a casting
 * setter callback, a type token, a name and a string key. Code that knows only a key or name can
 * read or write a field through its descriptor, while typed callers use the accessors directly,
 * and both routes touch the same field. No field starts with any value but null, so every reader
 * must handle null.
 */
package com.belvovio.viewer.internal.shared.vendor.media.internal.structure;

import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.Node2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.shared.vendor.media.internal.collections.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Every field is a boxed or object type, so null stays distinct from zero or false; unboxing a
 * getter's result into int, double or boolean while it is null throws NullPointerException. To add
 * a property, declare the field and its accessors, then register a descriptor in the constructor
 * whose setter cast and TypeHelper type both name the field's class, and whose key no other
 * descriptor here uses.
 */
public class AutoShape2 extends ItemBase
{
    // The auto shape's justification.
    private Integer justification = null;
    /**
     * Returns the field as stored, null until something sets it; the descriptor keyed "0" calls
     * this same getter, so a write through either path is seen by both.
     */
    public final Integer getJustification()
    {
        return this.justification;
    }
    /**
     * Accepts null, which puts the field back to its unset state; no range check is made, so any
     * Integer is stored as given.
     */
    public final void setJustification(Integer value)
    {
        this.justification = value;
    }
    // The auto shape's first line indent.
    private Double firstLineIndent = null;
    /**
     * No check is made on Double values here or in the other Double setters, so NaN, infinities
     * and negative numbers are all stored unchanged.
     */
    public final Double getFirstLineIndent()
    {
        return this.firstLineIndent;
    }
    public final void setFirstLineIndent(Double value)
    {
        this.firstLineIndent = value;
    }

    // The auto shape's start indent.
    private Double startIndent = null;
    public final Double getStartIndent()
    {
        return this.startIndent;
    }
    public final void setStartIndent(Double value)
    {
        this.startIndent = value;
    }

    // The auto shape's end indent.
    private Double endIndent = null;
    public final Double getEndIndent()
    {
        return this.endIndent;
    }
    public final void setEndIndent(Double value)
    {
        this.endIndent = value;
    }

    // The auto shape's space before.
    private Double spaceBefore = null;
    public final Double getSpaceBefore()
    {
        return this.spaceBefore;
    }
    public final void setSpaceBefore(Double value)
    {
        this.spaceBefore = value;
    }

    // The auto shape's space after.
    private Double spaceAfter = null;
    public final Double getSpaceAfter()
    {
        return this.spaceAfter;
    }
    public final void setSpaceAfter(Double value)
    {
        this.spaceAfter = value;
    }

    /**
     * Registered under key "6"; like the fields above it starts null and changes only through its
     * setter or its descriptor.
     */
    private Integer dropCaps = null;
    public final Integer getDropCaps()
    {
        return this.dropCaps;
    }
    public final void setDropCaps(Integer value)
    {
        this.dropCaps = value;
    }
    /**
     * Registered under key "7"; no bounds are enforced, so any Double, including NaN, is kept.
     */
    private Double autoLeading = null;
    public final Double getAutoLeading()
    {
        return this.autoLeading;
    }
    public final void setAutoLeading(Double value)
    {
        this.autoLeading = value;
    }
    /**
     * Registered under key "8"; stays null until set.
     */
    private Integer leadingType = null;
    public final Integer getLeadingType()
    {
        return this.leadingType;
    }
    public final void setLeadingType(Integer value)
    {
        this.leadingType = value;
    }
    /**
     * Registered under key "9"; because null is a possible value, test it with
     * Boolean.TRUE.equals(getAutoHyphenate()) rather than unboxing, which would throw when it is
     * unset.
     */
    private Boolean autoHyphenate = null;
    public final Boolean getAutoHyphenate()
    {
        return this.autoHyphenate;
    }
    public final void setAutoHyphenate(Boolean value)
    {
        this.autoHyphenate = value;
    }
    /**
     * Registered under key "10"; no minimum or maximum is enforced.
     */
    private Integer hyphenatedWordSize = null;
    public final Integer getHyphenatedWordSize()
    {
        return this.hyphenatedWordSize;
    }
    public final void setHyphenatedWordSize(Integer value)
    {
        this.hyphenatedWordSize = value;
    }

    /**
     * Registered under key "11".
     */
    private Integer preHyphen = null;
    public final Integer getPreHyphen()
    {
        return this.preHyphen;
    }
    public final void setPreHyphen(Integer value)
    {
        this.preHyphen = value;
    }
    /**
     * Registered under key "12".
     */
    private Integer postHyphen = null;
    public final Integer getPostHyphen()
    {
        return this.postHyphen;
    }
    public final void setPostHyphen(Integer value)
    {
        this.postHyphen = value;
    }
    /**
     * Registered under key "13"; zero and negative values are stored as given.
     */
    private Integer consecutiveHyphens = null;
    public final Integer getConsecutiveHyphens()
    {
        return this.consecutiveHyphens;
    }
    public final void setConsecutiveHyphens(Integer value)
    {
        this.consecutiveHyphens = value;
    }
    /**
     * Registered under key "14"; a plain Double with no unit conversion applied here.
     */
    private Double zone = null;
    public final Double getZone()
    {
        return this.zone;
    }
    public final void setZone(Double value)
    {
        this.zone = value;
    }

    /**
     * Registered under key "15"; null, true and false are three distinct states.
     */
    private Boolean hyphenateCapitalized = null;
    public final Boolean getHyphenateCapitalized()
    {
        return this.hyphenateCapitalized;
    }
    public final void setHyphenateCapitalized(Boolean value)
    {
        this.hyphenateCapitalized = value;
    }

    /**
     * Registered under key "16".
     */
    private Double hyphenationPreference = null;
    public final Double getHyphenationPreference()
    {
        return this.hyphenationPreference;
    }
    public final void setHyphenationPreference(Double value)
    {
        this.hyphenationPreference = value;
    }

    /**
     * Registered under key "17"; the getter returns the stored reference without copying, so any
     * change a caller makes to that DoubleList object is seen by this item too, and one list set
     * on two items is shared by both.
     */
    private DoubleList wordSpacing;
    public final DoubleList getWordSpacing()
    {
        return this.wordSpacing;
    }
    /**
     * Stores the reference passed in rather than a copy; passing null clears it.
     */
    public final void setWordSpacing(DoubleList value)
    {
        this.wordSpacing = value;
    }
    /**
     * Registered under key "18"; like wordSpacing, the reference is shared with whoever set or
     * read it.
     */
    private DoubleList letterSpacing;
    public final DoubleList getLetterSpacing()
    {
        return this.letterSpacing;
    }
    public final void setLetterSpacing(DoubleList value)
    {
        this.letterSpacing = value;
    }
    /**
     * Registered under key "19"; same sharing of the reference as the two spacing fields above.
     */
    private DoubleList glyphSpacing;
    public final DoubleList getGlyphSpacing()
    {
        return this.glyphSpacing;
    }
    public final void setGlyphSpacing(DoubleList value)
    {
        this.glyphSpacing = value;
    }

    /**
     * Registered under key "20".
     */
    private Integer singleWordJustification = null;
    public final Integer getSingleWordJustification()
    {
        return this.singleWordJustification;
    }
    public final void setSingleWordJustification(Integer value)
    {
        this.singleWordJustification = value;
    }
    /**
     * Registered under key "21".
     */
    private Boolean hanging = null;

    public final Boolean getHanging()
    {
        return this.hanging;
    }
    public final void setHanging(Boolean value)
    {
        this.hanging = value;
    }
    /**
     * Registered under key "22".
     */
    private Integer autoTCY = null;
    public final Integer getAutoTCY()
    {
        return this.autoTCY;
    }
    public final void setAutoTCY(Integer value)
    {
        this.autoTCY = value;
    }

    /**
     * Registered under key "23".
     */
    private Boolean keepTogether = null;
    public final Boolean getKeepTogether()
    {
        return this.keepTogether;
    }
    public final void setKeepTogether(Boolean value)
    {
        this.keepTogether = value;
    }

    /**
     * Registered under key "24".
     */
    private Integer burasagariType = null;
    public final Integer getBurasagariType()
    {
        return this.burasagariType;
    }
    public final void setBurasagariType(Integer value)
    {
        this.burasagariType = value;
    }

    /**
     * Registered under key "25".
     */
    private Integer kinsokuOrder = null;
    public final Integer getKinsokuOrder()
    {
        return this.kinsokuOrder;
    }
    public final void setKinsokuOrder(Integer value)
    {
        this.kinsokuOrder = value;
    }

    /**
     * Registered under key "26", the last of the unbroken run of keys that starts at "0".
     */
    private Boolean kurikaeshiMojiShori = null;
    public final Boolean getKurikaeshiMojiShori()
    {
        return this.kurikaeshiMojiShori;
    }
    public final void setKurikaeshiMojiShori(Boolean value)
    {
        this.kurikaeshiMojiShori = value;
    }

    /**
     * Registered under key "29"; no descriptor in this class uses keys "27" or "28".
     */
    private Boolean everyLineComposer = null;
    public final Boolean getEveryLineComposer()
    {
        return this.everyLineComposer;
    }
    public final void setEveryLineComposer(Boolean value)
    {
        this.everyLineComposer = value;
    }

    /**
     * Registered under key "31"; no descriptor uses key "30".
     */
    private Double defaultTabWidth = null;
    public final Double getDefaultTabWidth()
    {
        return this.defaultTabWidth;
    }
    public final void setDefaultTabWidth(Double value)
    {
        this.defaultTabWidth = value;
    }

    /**
     * Registered under key "32" as one value; the getter and setter pass the object reference
     * through unchanged, so the stored style is shared with the caller that set it.
     */
    private ControlProperties defaultStyle;

    public final ControlProperties getDefaultStyle()
    {
        return this.defaultStyle;
    }
    public final void setDefaultStyle(ControlProperties value)
    {
        this.defaultStyle = value;
    }
    // Unnamed property stored under key "33".
    private Integer integerProperty33 = null;
    public final Integer getIntegerProperty33()
    {
        return this.integerProperty33;
    }
    public final void setIntegerProperty33(Integer value)
    {
        this.integerProperty33 = value;
    }

    // Unnamed property stored under key "34".
    private Integer integerProperty34 = null;
    public final Integer getIntegerProperty34()
    {
        return this.integerProperty34;
    }
    public final void setIntegerProperty34(Integer value)
    {
        this.integerProperty34 = value;
    }

    // Unnamed property stored under key "36".
    private Node2 nodeProperty36;

    /**
     * Returns the stored Node2 reference without copying; as with the DoubleList fields, changes
     * made through it affect this item. No descriptor here uses key "35".
     */
    public final Node2 getNodeProperty36()
    {
        return this.nodeProperty36;
    }
    public final void setNodeProperty36(Node2 value)
    {
        this.nodeProperty36 = value;
    }

    // Unnamed property stored under key "37".
    private Integer integerProperty37 = null;
    public final Integer getIntegerProperty37()
    {
        return this.integerProperty37;
    }
    public final void setIntegerProperty37(Integer value)
    {
        this.integerProperty37 = value;
    }
    // Unnamed property stored under key "38".
    private Boolean booleanProperty38 = null;
    public final Boolean getBooleanProperty38()
    {
        return this.booleanProperty38;
    }
    public final void setBooleanProperty38(Boolean value)
    {
        this.booleanProperty38 = value;
    }

    // Unnamed property stored under key "39".
    private Integer integerProperty39 = null;
    public final Integer getIntegerProperty39()
    {
        return this.integerProperty39;
    }
    public final void setIntegerProperty39(Integer value)
    {
        this.integerProperty39 = value;
    }
    // Unnamed property stored under key "40".
    private Integer integerProperty40 = null;

    public final Integer getIntegerProperty40()
    {
        return this.integerProperty40;
    }
    public final void setIntegerProperty40(Integer value)
    {
        this.integerProperty40 = value;
    }

    /**
     * Runs after the field initializers, so every field is already null when the descriptors are
     * built; the callbacks read fields only when invoked later. Each anonymous class holds a
     * reference to this instance, so a descriptor reads and writes the current field values rather
     * than a snapshot taken here, and keeps the instance reachable as long as the descriptor is.
     */
    public AutoShape2()
    {
        // Register a getter/setter descriptor for each property with its name and key.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getJustification();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setJustification((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "Justification", "0"));
        // Each descriptor follows the same pattern: the getter callback returns the field boxed as
        // Object, and the setter callback casts its argument to the field's class before calling
        // the typed setter. For example, invoking this setter callback with Double.valueOf(12.5)
        // stores 12.5 in firstLineIndent, while Integer.valueOf(12) throws ClassCastException and
        // leaves the field as it was; null passes the cast and clears the field.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getFirstLineIndent();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setFirstLineIndent((Double) x);}},
                        TypeHelper.typeOf(Double.class), "FirstLineIndent", "1"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getStartIndent();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setStartIndent((Double) x);}},
                        TypeHelper.typeOf(Double.class), "StartIndent", "2"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getEndIndent();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setEndIndent((Double) x);}},
                        TypeHelper.typeOf(Double.class), "EndIndent", "3"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getSpaceBefore();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setSpaceBefore((Double) x);}},
                        TypeHelper.typeOf(Double.class), "SpaceBefore", "4"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getSpaceAfter();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setSpaceAfter((Double) x);}},
                        TypeHelper.typeOf(Double.class), "SpaceAfter", "5"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getDropCaps();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setDropCaps((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "DropCaps", "6"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getAutoLeading();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setAutoLeading((Double) x);}},
                        TypeHelper.typeOf(Double.class), "AutoLeading", "7"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getLeadingType();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setLeadingType((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "LeadingType", "8"));
        // Boolean descriptors accept only Boolean objects; an Integer 1 fails the cast and is not
        // read as true.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getAutoHyphenate();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setAutoHyphenate((Boolean) x);}},
                        TypeHelper.typeOf(Boolean.class), "AutoHyphenate", "9"));
        // The setter cast and the type passed to TypeHelper.typeOf must name the same class; if
        // they differ, the type the descriptor reports would not match what its setter accepts.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getHyphenatedWordSize();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setHyphenatedWordSize((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "HyphenatedWordSize", "10"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getPreHyphen();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setPreHyphen((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "PreHyphen", "11"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getPostHyphen();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setPostHyphen((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "PostHyphen", "12"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getConsecutiveHyphens();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setConsecutiveHyphens((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "ConsecutiveHyphens", "13"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getZone();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setZone((Double) x);}},
                        TypeHelper.typeOf(Double.class), "Zone", "14"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getHyphenateCapitalized();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setHyphenateCapitalized((Boolean) x);}},
                        TypeHelper.typeOf(Boolean.class), "HyphenateCapitalized", "15"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getHyphenationPreference();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setHyphenationPreference((Double) x);}},
                        TypeHelper.typeOf(Double.class), "HyphenationPreference", "16"));
        // For list-valued descriptors the setter callback stores the very object passed in, so a
        // later change to that object alters this item's spacing with no further call.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getWordSpacing();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setWordSpacing((DoubleList) x);}},
                        TypeHelper.typeOf(DoubleList.class), "WordSpacing", "17"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getLetterSpacing();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setLetterSpacing((DoubleList) x);}},
                        TypeHelper.typeOf(DoubleList.class), "LetterSpacing", "18"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getGlyphSpacing();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setGlyphSpacing((DoubleList) x);}},
                        TypeHelper.typeOf(DoubleList.class), "GlyphSpacing", "19"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getSingleWordJustification();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setSingleWordJustification((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "SingleWordJustification", "20"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getHanging();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setHanging((Boolean) x);}},
                        TypeHelper.typeOf(Boolean.class), "Hanging", "21"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getAutoTCY();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setAutoTCY((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "AutoTCY", "22"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getKeepTogether();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setKeepTogether((Boolean) x);}},
                        TypeHelper.typeOf(Boolean.class), "KeepTogether", "23"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getBurasagariType();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setBurasagariType((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "BurasagariType", "24"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getKinsokuOrder();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setKinsokuOrder((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "KinsokuOrder", "25"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getKurikaeshiMojiShori();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setKurikaeshiMojiShori((Boolean) x);}},
                        TypeHelper.typeOf(Boolean.class), "KurikaeshiMojiShori", "26"));
        // Keys jump here from "26" to "29" and next to "31", so code that walks these descriptors
        // by numeric key must not assume every integer in the range is present.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getEveryLineComposer();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setEveryLineComposer((Boolean) x);}},
                        TypeHelper.typeOf(Boolean.class), "EveryLineComposer", "29"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getDefaultTabWidth();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setDefaultTabWidth((Double) x);}},
                        TypeHelper.typeOf(Double.class), "DefaultTabWidth", "31"));
        // The style object is registered as a single value of type ControlProperties; its own
        // contents get no separate descriptors in this class.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getDefaultStyle();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setDefaultStyle((ControlProperties) x);}},
                        TypeHelper.typeOf(ControlProperties.class), "DefaultStyle", "32"));
        // The descriptors from key "33" onward pass an empty name, so among them only the key and
        // the type set them apart.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getIntegerProperty33();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setIntegerProperty33((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "", "33"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getIntegerProperty34();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setIntegerProperty34((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "", "34"));
        // Key "35" is skipped; this is the only descriptor here typed Node2, and a value of any
        // other class fails its setter cast.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getNodeProperty36();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setNodeProperty36((Node2) x);}},
                        TypeHelper.typeOf(Node2.class), "", "36"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getIntegerProperty37();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setIntegerProperty37((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "", "37"));
        // The only Boolean among the descriptors with an empty name; the same null-versus-false
        // care applies as for the named Boolean fields.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getBooleanProperty38();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setBooleanProperty38((Boolean) x);}},
                        TypeHelper.typeOf(Boolean.class), "", "38"));
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getIntegerProperty39();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setIntegerProperty39((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "", "39"));
        // Registered last; a new property gets its own descriptor call like these, with a key that
        // none of the keys above already uses.
        Items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {@Override public Object invoke() {return getIntegerProperty40();}}, new ForEachAction<Object>() {@Override public void invoke(Object x) {setIntegerProperty40((Integer) x);}},
                        TypeHelper.typeOf(Integer.class), "", "40"));
    }
}
