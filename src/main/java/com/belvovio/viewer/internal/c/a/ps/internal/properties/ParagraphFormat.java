/*
 * Holds one paragraph's formatting settings as nullable fields and exposes each one in two ways:
 * typed public getters and setters, and a list of PropertyEntry records that the constructor adds
 * to the inherited items collection. Each entry pairs a getter closure and a setter closure over
 * the same field with a type descriptor, a display name and a numeric string key. Code that walks
 * the entries by key or name therefore reads and writes the same fields the typed accessors use.
 * No field has an initializer, so every property reads null until one of the two paths sets it.
 * The entries are built in the constructor because each closure binds to this particular instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.core.imaging.ps.internal.delegates.Functions;
import com.belvovio.viewer.internal.core.imaging.ps.internal.reflection.Types;
import com.belvovio.viewer.internal.core.imaging.ps.internal.values.PropertyValue;
import com.belvovio.viewer.internal.core.imaging.ps.platform.collections.generic.ValueList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * Takes the items collection from PropertyContainer. The constructor below is the only code in
 * this class that adds to it, appending one entry per field.
 */
public class ParagraphFormat extends PropertyContainer
{
    /**
     * Every field is a wrapper or reference type with no initializer, so each starts as null and
     * stays null until a typed setter or a registered entry's action writes it. A caller that
     * unboxes a getter result into a primitive gets a NullPointerException while the field is
     * unset.
     */
    private Integer justification;
    private Double firstLineIndent;
    private Double startIndent;
    private Double endIndent;
    private Double spaceBefore;
    private Double spaceAfter;
    private Integer dropCaps;
    private Double autoLeading;
    private Integer leadingType;
    private Boolean autoHyphenate;
    private Integer hyphenatedWordSize;
    private Integer preHyphen;
    private Integer postHyphen;
    private Integer consecutiveHyphens;
    private Double zone;
    private Boolean hyphenateCapitalized;
    private Double hyphenationPreference;
    /**
     * The three spacing fields hold ValueList<Double>. Their registered actions assign through a
     * raw ValueList cast, so storing a value checks only the list class, not the element type.
     */
    private ValueList<Double> wordSpacing;
    private ValueList<Double> letterSpacing;
    private ValueList<Double> glyphSpacing;
    private Integer singleWordJustification;
    private Boolean hanging;
    private Integer autoTCY;
    private Boolean keepTogether;
    private Integer burasagariType;
    private Integer kinsokuOrder;
    private Boolean kurikaeshiMojiShori;
    private Boolean everyLineComposer;
    private Double defaultTabWidth;
    /**
     * Holds a FontMetricsBase by reference. Both the typed setter and the entry keyed "32" store
     * the caller's object as given.
     */
    private FontMetricsBase defaultStyle;
    /**
     * The fields property33 through property40 are each registered with an empty display name and
     * a key equal to the number in the field name: 33, 34, then 36 through 40. The key is the only
     * label that tells those entries apart.
     */
    private Integer property33;
    private Integer property34;
    /**
     * Unlike its neighbors, property36 holds a PropertyValue rather than a boxed number or flag,
     * and its entry is typed with Types.of(PropertyValue.class).
     */
    private PropertyValue property36;
    private Integer property37;
    private Boolean property38;
    private Integer property39;
    private Integer property40;

    /**
     * Returns the stored reference with no default substituted, so null means unset. The entry
     * keyed "0" reads this same field, so both paths always see one value.
     */
    public final Integer getJustification()
    {
        return justification;
    }

    /**
     * Accepts any Integer, including null, without a range check. The value becomes visible at
     * once through the "0" entry's getter, because that closure reads the field on every call.
     */
    public final void setJustification(Integer justification)
    {
        this.justification = justification;
    }

    public final Double getFirstLineIndent()
    {
        return firstLineIndent;
    }

    public final void setFirstLineIndent(Double firstLineIndent)
    {
        this.firstLineIndent = firstLineIndent;
    }

    public final Double getStartIndent()
    {
        return startIndent;
    }

    public final void setStartIndent(Double startIndent)
    {
        this.startIndent = startIndent;
    }

    public final Double getEndIndent()
    {
        return endIndent;
    }

    public final void setEndIndent(Double endIndent)
    {
        this.endIndent = endIndent;
    }

    public final Double getSpaceBefore()
    {
        return spaceBefore;
    }

    public final void setSpaceBefore(Double spaceBefore)
    {
        this.spaceBefore = spaceBefore;
    }

    public final Double getSpaceAfter()
    {
        return spaceAfter;
    }

    public final void setSpaceAfter(Double spaceAfter)
    {
        this.spaceAfter = spaceAfter;
    }

    public final Integer getDropCaps()
    {
        return dropCaps;
    }

    public final void setDropCaps(Integer dropCaps)
    {
        this.dropCaps = dropCaps;
    }

    public final Double getAutoLeading()
    {
        return autoLeading;
    }

    public final void setAutoLeading(Double autoLeading)
    {
        this.autoLeading = autoLeading;
    }

    public final Integer getLeadingType()
    {
        return leadingType;
    }

    public final void setLeadingType(Integer leadingType)
    {
        this.leadingType = leadingType;
    }

    /**
     * Returns a Boolean rather than a boolean, so an unset value comes back as null. A caller that
     * tests it directly in an if condition unboxes it and throws while it is null.
     */
    public final Boolean getAutoHyphenate()
    {
        return autoHyphenate;
    }

    /**
     * Null is accepted and returns the property to its unset state; true and false are both
     * explicit settings.
     */
    public final void setAutoHyphenate(Boolean autoHyphenate)
    {
        this.autoHyphenate = autoHyphenate;
    }

    public final Integer getHyphenatedWordSize()
    {
        return hyphenatedWordSize;
    }

    public final void setHyphenatedWordSize(Integer hyphenatedWordSize)
    {
        this.hyphenatedWordSize = hyphenatedWordSize;
    }

    public final Integer getPreHyphen()
    {
        return preHyphen;
    }

    public final void setPreHyphen(Integer preHyphen)
    {
        this.preHyphen = preHyphen;
    }

    public final Integer getPostHyphen()
    {
        return postHyphen;
    }

    public final void setPostHyphen(Integer postHyphen)
    {
        this.postHyphen = postHyphen;
    }

    public final Integer getConsecutiveHyphens()
    {
        return consecutiveHyphens;
    }

    public final void setConsecutiveHyphens(Integer consecutiveHyphens)
    {
        this.consecutiveHyphens = consecutiveHyphens;
    }

    public final Double getZone()
    {
        return zone;
    }

    public final void setZone(Double zone)
    {
        this.zone = zone;
    }

    public final Boolean getHyphenateCapitalized()
    {
        return hyphenateCapitalized;
    }

    public final void setHyphenateCapitalized(Boolean hyphenateCapitalized)
    {
        this.hyphenateCapitalized = hyphenateCapitalized;
    }

    public final Double getHyphenationPreference()
    {
        return hyphenationPreference;
    }

    public final void setHyphenationPreference(Double hyphenationPreference)
    {
        this.hyphenationPreference = hyphenationPreference;
    }

    /**
     * Returns the stored list reference directly; no copy is made here. The entry keyed "17"
     * returns the same reference.
     */
    public final ValueList<Double> getWordSpacing()
    {
        return wordSpacing;
    }

    /**
     * The typed parameter enforces Double elements at compile time. The entry action for key "17"
     * does not, because it casts to a raw ValueList.
     */
    public final void setWordSpacing(ValueList<Double> wordSpacing)
    {
        this.wordSpacing = wordSpacing;
    }

    public final ValueList<Double> getLetterSpacing()
    {
        return letterSpacing;
    }

    public final void setLetterSpacing(ValueList<Double> letterSpacing)
    {
        this.letterSpacing = letterSpacing;
    }

    public final ValueList<Double> getGlyphSpacing()
    {
        return glyphSpacing;
    }

    public final void setGlyphSpacing(ValueList<Double> glyphSpacing)
    {
        this.glyphSpacing = glyphSpacing;
    }

    public final Integer getSingleWordJustification()
    {
        return singleWordJustification;
    }

    public final void setSingleWordJustification(Integer singleWordJustification)
    {
        this.singleWordJustification = singleWordJustification;
    }

    public final Boolean getHanging()
    {
        return hanging;
    }

    public final void setHanging(Boolean hanging)
    {
        this.hanging = hanging;
    }

    public final Integer getAutoTCY()
    {
        return autoTCY;
    }

    public final void setAutoTCY(Integer autoTCY)
    {
        this.autoTCY = autoTCY;
    }

    public final Boolean getKeepTogether()
    {
        return keepTogether;
    }

    public final void setKeepTogether(Boolean keepTogether)
    {
        this.keepTogether = keepTogether;
    }

    public final Integer getBurasagariType()
    {
        return burasagariType;
    }

    public final void setBurasagariType(Integer burasagariType)
    {
        this.burasagariType = burasagariType;
    }

    public final Integer getKinsokuOrder()
    {
        return kinsokuOrder;
    }

    public final void setKinsokuOrder(Integer kinsokuOrder)
    {
        this.kinsokuOrder = kinsokuOrder;
    }

    public final Boolean getKurikaeshiMojiShori()
    {
        return kurikaeshiMojiShori;
    }

    public final void setKurikaeshiMojiShori(Boolean kurikaeshiMojiShori)
    {
        this.kurikaeshiMojiShori = kurikaeshiMojiShori;
    }

    public final Boolean getEveryLineComposer()
    {
        return everyLineComposer;
    }

    public final void setEveryLineComposer(Boolean everyLineComposer)
    {
        this.everyLineComposer = everyLineComposer;
    }

    /**
     * Returns a Double, so an unset width reads as null rather than 0.0. A caller that needs a
     * number must supply its own fallback.
     */
    public final Double getDefaultTabWidth()
    {
        return defaultTabWidth;
    }

    public final void setDefaultTabWidth(Double defaultTabWidth)
    {
        this.defaultTabWidth = defaultTabWidth;
    }

    /**
     * Returns the same object that was stored, through this method or through the entry keyed
     * "32".
     */
    public final FontMetricsBase getDefaultStyle()
    {
        return defaultStyle;
    }

    /**
     * Stores the reference given with no copy taken here, so formats that are handed one
     * FontMetricsBase instance share it.
     */
    public final void setDefaultStyle(FontMetricsBase defaultStyle)
    {
        this.defaultStyle = defaultStyle;
    }

    /**
     * Reads the field whose entry has key "33" and an empty name. It is null until set.
     */
    public final Integer getProperty33()
    {
        return property33;
    }

    public final void setProperty33(Integer property33)
    {
        this.property33 = property33;
    }

    public final Integer getProperty34()
    {
        return property34;
    }

    public final void setProperty34(Integer property34)
    {
        this.property34 = property34;
    }

    /**
     * Returns the PropertyValue stored under key "36", or null when nothing has been set.
     */
    public final PropertyValue getProperty36()
    {
        return property36;
    }

    /**
     * Any PropertyValue instance or null is accepted. The entry keyed "36" accepts the same values
     * through its cast.
     */
    public final void setProperty36(PropertyValue property36)
    {
        this.property36 = property36;
    }

    public final Integer getProperty37()
    {
        return property37;
    }

    public final void setProperty37(Integer property37)
    {
        this.property37 = property37;
    }

    public final Boolean getProperty38()
    {
        return property38;
    }

    public final void setProperty38(Boolean property38)
    {
        this.property38 = property38;
    }

    public final Integer getProperty39()
    {
        return property39;
    }

    public final void setProperty39(Integer property39)
    {
        this.property39 = property39;
    }

    public final Integer getProperty40()
    {
        return property40;
    }

    /**
     * Last typed setter. Its field pairs with the final entry the constructor registers, key "40".
     */
    public final void setProperty40(Integer property40)
    {
        this.property40 = property40;
    }

    /**
     * Appends one PropertyEntry per field to items, in ascending order of key. Each entry gets an
     * anonymous getter that returns the field boxed as Object, an anonymous action that casts its
     * Object argument to the field's type and assigns it, a type descriptor, a display name, and
     * the key as decimal text. Both closures reach the field through ParagraphFormat.this at call
     * time rather than capturing its value here, so the entries stay in step with the typed
     * accessors.
     */
    public ParagraphFormat()
    {
        // Key "0" maps to justification. The same block repeats for every entry below, so a new
        // field needs its own block with a matching getter, cast and type, or it cannot be reached
        // through items.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                // Evaluated each time execute runs, so it returns whatever the typed setter or
                // this entry's action last stored.
                return ParagraphFormat.this.justification;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                // The cast throws ClassCastException if value is not an Integer, for example a
                // Long. Null passes the cast and clears the field.
                ParagraphFormat.this.justification = (Integer) value;
            }
        }, Types.of(Integer.class), "Justification", "0"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.firstLineIndent;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                // Values for this Double field must arrive as Double. An Integer such as 5 is not
                // widened by the cast and throws ClassCastException, while 5.0 is stored.
                ParagraphFormat.this.firstLineIndent = (Double) value;
            }
        }, Types.of(Double.class), "FirstLineIndent", "1"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.startIndent;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.startIndent = (Double) value;
            }
        }, Types.of(Double.class), "StartIndent", "2"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.endIndent;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.endIndent = (Double) value;
            }
        }, Types.of(Double.class), "EndIndent", "3"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.spaceBefore;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.spaceBefore = (Double) value;
            }
        }, Types.of(Double.class), "SpaceBefore", "4"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.spaceAfter;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.spaceAfter = (Double) value;
            }
        }, Types.of(Double.class), "SpaceAfter", "5"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.dropCaps;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.dropCaps = (Integer) value;
            }
        }, Types.of(Integer.class), "DropCaps", "6"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.autoLeading;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.autoLeading = (Double) value;
            }
        }, Types.of(Double.class), "AutoLeading", "7"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.leadingType;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.leadingType = (Integer) value;
            }
        }, Types.of(Integer.class), "LeadingType", "8"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.autoHyphenate;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                // Only a Boolean passes this cast. The string "true" or the Integer 1 throws
                // ClassCastException, so any conversion has to happen before invoke is called.
                ParagraphFormat.this.autoHyphenate = (Boolean) value;
            }
        }, Types.of(Boolean.class), "AutoHyphenate", "9"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.hyphenatedWordSize;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.hyphenatedWordSize = (Integer) value;
            }
        }, Types.of(Integer.class), "HyphenatedWordSize", "10"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.preHyphen;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.preHyphen = (Integer) value;
            }
        }, Types.of(Integer.class), "PreHyphen", "11"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.postHyphen;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.postHyphen = (Integer) value;
            }
        }, Types.of(Integer.class), "PostHyphen", "12"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.consecutiveHyphens;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.consecutiveHyphens = (Integer) value;
            }
        }, Types.of(Integer.class), "ConsecutiveHyphens", "13"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.zone;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.zone = (Double) value;
            }
        }, Types.of(Double.class), "Zone", "14"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.hyphenateCapitalized;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.hyphenateCapitalized = (Boolean) value;
            }
        }, Types.of(Boolean.class), "HyphenateCapitalized", "15"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.hyphenationPreference;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.hyphenationPreference = (Double) value;
            }
        }, Types.of(Double.class), "HyphenationPreference", "16"));
        // Key "17". The type descriptor here is built with ParameterizedTypeImpl.make instead of
        // Types.of, giving the full type ValueList<Double> with a null owner type. Code that reads
        // the entry can therefore see the element type as well as the list class.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.wordSpacing;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                // Raw cast: the check confirms only that value is a ValueList, and the elements
                // are not inspected. A list holding other element types would be stored here and
                // would fail only when an element is read as Double.
                ParagraphFormat.this.wordSpacing = (ValueList) value;
            }
        }, ParameterizedTypeImpl.make(ValueList.class, new Class[]{Double.class}, null), "WordSpacing", "17"));
        // Same construction as key "17", now key "18" for letterSpacing, with its own freshly
        // built ValueList<Double> descriptor.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.letterSpacing;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.letterSpacing = (ValueList) value;
            }
        }, ParameterizedTypeImpl.make(ValueList.class, new Class[]{Double.class}, null), "LetterSpacing", "18"));
        // Key "19" for glyphSpacing. It is the third and last entry that uses a parameterized
        // descriptor.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.glyphSpacing;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.glyphSpacing = (ValueList) value;
            }
        }, ParameterizedTypeImpl.make(ValueList.class, new Class[]{Double.class}, null), "GlyphSpacing", "19"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.singleWordJustification;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.singleWordJustification = (Integer) value;
            }
        }, Types.of(Integer.class), "SingleWordJustification", "20"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.hanging;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.hanging = (Boolean) value;
            }
        }, Types.of(Boolean.class), "Hanging", "21"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.autoTCY;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.autoTCY = (Integer) value;
            }
        }, Types.of(Integer.class), "AutoTCY", "22"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.keepTogether;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.keepTogether = (Boolean) value;
            }
        }, Types.of(Boolean.class), "KeepTogether", "23"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.burasagariType;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.burasagariType = (Integer) value;
            }
        }, Types.of(Integer.class), "BurasagariType", "24"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.kinsokuOrder;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.kinsokuOrder = (Integer) value;
            }
        }, Types.of(Integer.class), "KinsokuOrder", "25"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.kurikaeshiMojiShori;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.kurikaeshiMojiShori = (Boolean) value;
            }
        }, Types.of(Boolean.class), "KurikaeshiMojiShori", "26"));
        // The keys jump here from "26" to "29", and next to "31", so an entry's key is not its
        // index in items. This is the 28th entry (index 27) but it carries key "29".
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.everyLineComposer;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.everyLineComposer = (Boolean) value;
            }
        }, Types.of(Boolean.class), "EveryLineComposer", "29"));
        // Key "31" at index 28. The field is a Double, so the action needs a Double value or null.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.defaultTabWidth;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.defaultTabWidth = (Double) value;
            }
        }, Types.of(Double.class), "DefaultTabWidth", "31"));
        // Key "32" at index 29. The type is FontMetricsBase, so an instance of any subclass also
        // passes the action's cast.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.defaultStyle;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.defaultStyle = (FontMetricsBase) value;
            }
        }, Types.of(FontMetricsBase.class), "DefaultStyle", "32"));
        // From here on every entry passes an empty string as its name. A lookup by name cannot
        // tell these entries apart; the key, "33" here, is what distinguishes them.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.property33;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.property33 = (Integer) value;
            }
        }, Types.of(Integer.class), "", "33"));
        // Key "34", an Integer field with the same empty name as its neighbors.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.property34;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.property34 = (Integer) value;
            }
        }, Types.of(Integer.class), "", "34"));
        // The key jumps from "34" to "36". This entry is typed PropertyValue, and its action
        // accepts any PropertyValue instance or null.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.property36;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.property36 = (PropertyValue) value;
            }
        }, Types.of(PropertyValue.class), "", "36"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.property37;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.property37 = (Integer) value;
            }
        }, Types.of(Integer.class), "", "37"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.property38;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                // A Boolean is required here as well; an Integer 0 or 1 throws ClassCastException
                // rather than being read as a flag.
                ParagraphFormat.this.property38 = (Boolean) value;
            }
        }, Types.of(Boolean.class), "", "38"));
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.property39;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                ParagraphFormat.this.property39 = (Integer) value;
            }
        }, Types.of(Integer.class), "", "39"));
        // Final entry, key "40" at index 36. The constructor adds 37 entries in all, one for each
        // field declared above.
        items.add(new PropertyEntry(new Functions.Getter<Object>()
        {
            @Override
            public Object execute()
            {
                return ParagraphFormat.this.property40;
            }
        }, new com.belvovio.viewer.internal.core.imaging.ps.internal.actions.Action<Object>()
        {
            @Override
            public void invoke(Object value)
            {
                // Like every action in this constructor, this assignment replaces the field
                // outright, and passing null returns property40 to its unset state.
                ParagraphFormat.this.property40 = (Integer) value;
            }
        }, Types.of(Integer.class), "", "40"));
    }
}
