/*
 * Holds the character-level formatting of a text portion: latin font name, underline, fill and
 * line formats, an override flag and effects, backed by a StyledShape value that createValue
 * builds. Simple properties go through getOrDefault and setWithDefault with key bindings. The fill
 * and line setters record an override and then store the value in the StyledShape, attaching this
 * format to it. Getters either check hasValue and report null or false when there is no value, or
 * call resolve first. The effective style is computed through TextStyle3.getOrCreate and cached
 * until clearEffective runs, which attachTo does whenever the owner changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class PortionFormat extends ElementBaseType implements ShapeTextOwner {

    /**
     * Returns the base value as a StyledShape, the type createValue builds for this class.
     */
    final StyledShape getFormatData() {
        return (StyledShape) getValue();
    }

    @Override
    Object createValue() {
        return new StyledShape(this);
    }

    @Override
    public final String getLatinFontName() {
        return getOrDefault(PortionFormatKeys.stringValueBinding);
    }

    @Override
    public final void setLatinFontName(String value) {
        setWithDefault(PortionFormatKeys.stringValueBinding, value);
    }

    @Override
    public final boolean isUnderlined() {
        return getOrDefault(PortionFormatKeys.boolValueBinding).booleanValue();
    }

    @Override
    public final void setUnderlined(boolean value) {
        setWithDefault(PortionFormatKeys.boolValueBinding, Boolean.valueOf(value));
    }

    private final FontHolder advancedFormat;

    @Override
    public final Visitor getFillFormat() {
        // Without a backing value there is no fill to report, so null is returned and no value is
        // created.
        if (hasValue()) {
            return getFormatData().getFillStyle();
        } else {
            return null;
        }
    }

    @Override
    public final void setFillFormat(Visitor value) {
        // setOverride is called with null as its first argument before hasValue is checked; the
        // fill is written only if a backing value exists at that point.
        setOverride((Visitor) null, value);
        if (hasValue()) {
            getFormatData().setFillStyle(value);

            // The stored fill is read back and must be a SlideHyperlink for the cast to succeed;
            // attaching links it back to this format. A null fill is stored without attaching.
            if (value != null) {
                ((SlideHyperlink) getFormatData().getFillStyle()).attachFormat(this);
            }
        }
    }

    @Override
    public final Visitor getLineFormat() {
        if (hasValue()) {
            return getFormatData().getLineStyle();
        } else {
            return null;
        }
    }

    @Override
    public final void setLineFormat(Visitor value) {
        // Same sequence as setFillFormat, applied to the line style.
        setOverride((Visitor) null, value);
        if (hasValue()) {
            getFormatData().setLineStyle(value);

            if (value != null) {
                ((SlideHyperlink) getFormatData().getLineStyle()).attachFormat(this);
            }
        }
    }

    @Override
    public final WriteRequest getBulletFormat() {
        // resolve runs first so the StyledShape exists before its effects are read; unlike
        // getFillFormat there is no hasValue check.
        resolve();
        return getFormatData().getEffects();
    }

    @Override
    public final ShapeTextStyle getEffectiveData() {
        return getEffectiveDataInternal();
    }

    final boolean hasOverrideFlag() {
        // Reports false when there is no backing value, without creating one.
        if (hasValue()) {
            return getFormatData().isLocked();
        } else {
            return false;
        }
    }

    final void setOverrideFlag(boolean value) {
        // Unlike the fill and line setters, getFormatData is called here without a hasValue check,
        // right after setOverride with false as the prior value.
        setOverride(false, value);
        getFormatData().setLocked(value);
    }

    final ParagraphFormat3 getParentParagraph() {
        return (ParagraphFormat3) TypeUtil.cast(copy(), ParagraphFormat3.class);
    }

    /**
     * advancedFormat is final and assigned only here, so each PortionFormat has exactly one
     * FontHolder bound to it, built after ensureInitialized.
     */
    PortionFormat(Copyable copyOwner) {
        super(copyOwner);
        ensureInitialized();
        advancedFormat = new FontHolder(this);
    }

    public PortionFormat() {
        // A standalone format with no owner.
        this((Copyable) null);
    }

    final FontHolder getAdvancedFormat() {
        // ensureInitialized runs on every read, in the same order as in the constructor.
        ensureInitialized();
        return advancedFormat;
    }

    final void setEffectiveData(TextStyle3 data) {
        // resolve runs first so the StyledShape exists, then the given TextStyle3 is applied as
        // effective data.
        resolve();
        getFormatData().applyEffective(data);
    }

    final void setFallbackData(TextStyle3 data) {
        // Same as setEffectiveData, but applies the data as fallback.
        resolve();
        getFormatData().applyFallback(data);
    }

    final void scaleSizes(float scale) {
        // Multiplies the effective font size and the scaling by the same factor, e.g. size 18 and
        // scaling 1 with scale 0.5 become 9 and 0.5.
        setEffectiveFontSize(getEffectiveFontSize() * scale);
        setScaling(getScaling() * scale);
    }

    final PortionFormat clonePortionFormat() {
        // The clone uses the public constructor, so it has no owner; copyFrom supplies its state.
        PortionFormat cloned = new PortionFormat();
        cloned.copyFrom((ElementBaseType) this);
        return cloned;
    }

    final void resetPortionFormat() {
        // Dropping the value makes later getters fall back to their no-value results; nothing
        // happens when there is no value.
        if (!hasValue()) return;
        setValue(null);
    }

    private TextStyle3 effectiveCache;

    final TextStyle3 getEffectiveDataInternal() {
        // getOrCreate receives the cache in a one-element array so it can swap in a new instance;
        // the slot is then copied back to effectiveCache, and emptyFactory is passed for building
        // a fresh style.
        TextStyle3[] cacheHolder = {effectiveCache};
        TextStyle3 resolved = TextStyle3.getOrCreate(TextStyle3.class, cacheHolder, this, emptyFactory);
        effectiveCache = cacheHolder[0];
        if (effectiveCache != null) effectiveCache.bindType(TextStyle3.class);
        return resolved;
    }

    /**
     * Adapter through which getOrCreate builds an empty effective style; apply casts its untyped
     * arguments and forwards them to TextStyle3.create.
     */
    static final BinaryFunction<PortionFormat, TextStyle3, TextStyle3> emptyFactory =
            new BinaryFunction() {
                public TextStyle3 createEmptyEffective(PortionFormat owner, TextStyle3 parentData) {
                    return TextStyle3.create(owner, parentData);
                }

                @Override
                public Object apply(Object p1, Object p2) {
                    return createEmptyEffective((PortionFormat) p1, (TextStyle3) p2);
                }

                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.PortionFormatEffectiveData.CreateEmpty(Aspose.Slides.PortionFormat,Aspose.Slides.PortionFormatEffectiveData)";
                }
            };

    final void clearEffective() {
        // Forces getEffectiveDataInternal to rebuild the effective style on its next call.
        effectiveCache = null;
    }

    final void attachTo(TextPortion portion) {
        // Parent links and the cached effective style are cleared after the owner is set, so
        // nothing computed for the previous owner survives.
        setOwner(portion);
        clearParents();
        clearEffective();
    }

    static boolean isEmptyFormat(PortionFormat format) {
        // Null counts as empty, an unattached format counts as not empty, and an attached one is
        // empty only when it has no font name, fill or line format.
        if (format == null) {
            return true;
        }

        if (!ElementBaseType.isAttached(format)) {
            return false;
        }

        return format.getLatinFontName() == null && format.getFillFormat() == null
                        && format.getLineFormat() == null;
    }

    final boolean isDefaultFormat() {
        // A format without a backing value counts as default; otherwise the StyledShape decides.
        if (hasValue()) {
            return ((StyledShape) getValue()).isDefaultShape();
        } else {
            return true;
        }
    }

    @Override
    PenBase getInternalData() {
        // Exposes the StyledShape as the PenBase data the base class works with.
        return getFormatData();
    }
}
