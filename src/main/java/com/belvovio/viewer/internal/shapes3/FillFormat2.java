/*
 * Holds one fill definition. It has a type code, a subtype, and three part objects for the solid
 * color, gradient and pattern. The parts are supplied once and kept for the object's life. The
 * type codes are -1 not defined, 0 none, 1 solid, 2 gradient, 3 pattern, 4 picture and 5 group, as
 * toString names them. The setters, reset, assign and setFromOther bump a private version counter.
 * getShapeId adds that counter to the parts' own counters, so a change inside any part also
 * changes the returned id. The color scheme reached through the owner is looked up lazily and
 * cached.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;

class FillFormat2 implements ShapeInfo, LineFillFormatOwner {
    private final ColorFormat solidFill;
    private final FillContext gradientFill;
    private final PatternFormat patternFill;
    private byte fillType;
    private byte subType;
    /**
     * Lazily computed result of needsTransparency; an empty value means it must be recomputed, and
     * setFillType empties it.
     */
    private Nullable<Boolean> cachedFlag = new Nullable<>();
    private Copyable owner;
    private ColorSchemeInfo ownerCache;
    private long version;

    FillFormat2(Copyable container, ColorFormat color, FillContext fillContext, PatternFormat patternFormat) {
        owner = container;
        // -1 marks both codes as not defined until a setter, assign or setFromOther gives them a
        // value.
        fillType = -1;
        subType = -1;
        solidFill = color;
        gradientFill = fillContext;
        patternFill = patternFormat;
    }

    @Override
    public final byte getFillType() {
        return fillType;
    }

    @Override
    public final void setFillType(byte value) {
        fillType = value;
        incrementVersion();
        // The cached transparency answer depends on the fill type, so it is dropped here.
        cachedFlag = new Nullable<>();
    }

    @Override
    public final Color4 getSolidFill() {
        return solidFill;
    }

    @Override
    public final Reflection getGradientFill() {
        return gradientFill;
    }

    @Override
    public final ShapeTyped getPatternFill() {
        return patternFill;
    }

    @Override
    public final byte getSubType() {
        return subType;
    }

    @Override
    public final void setSubType(byte value) {
        subType = value;
        incrementVersion();
    }

    /**
     * Computes on the first call after the cache is empty. It returns true for type codes above 1,
     * or for a solid fill whose color alpha byte is not 255; types -1 and 0 give false. For
     * example, a solid fill with alpha 128 yields true and one with alpha 255 yields false. The
     * answer stays cached until setFillType runs.
     */
    boolean needsTransparency() {
        if (!cachedFlag.hasValue()) {
            cachedFlag = new Nullable<>(false);
            (cachedFlag.hasValue() ? new Nullable<>(cachedFlag.getValueOrDefaultOfType(boolean.class)
                    || getFillType() > 1
                    || (getFillType() == 1 && (((ColorFormat) getSolidFill()).getColorValue().getAlpha() & 0xff) != 255))
                    : new Nullable<Boolean>()).copyTo(cachedFlag);
        }

        return cachedFlag.getValue();
    }

    /**
     * Returns both type codes to -1 and clears all three parts before a single version bump.
     */
    final void reset() {
        fillType = -1;
        solidFill.unsubscribeChanges();
        gradientFill.setEnabled(false);
        patternFill.clearPatternNotify(false);
        subType = -1;
        incrementVersion();
    }

    /**
     * Copies every field from b and then bumps this object's own version; copyFormat alone leaves
     * the counter unchanged.
     */
    final void assign(LineFillFormatOwner b) {
        copyFormat(b);
        incrementVersion();
    }

    /**
     * Takes type, subtype and all three parts from b without touching this object's version
     * counter.
     */
    final void copyFormat(LineFillFormatOwner b) {
        fillType = b.getFillType();
        solidFill.mergeFormat(b.getSolidFill());
        gradientFill.copyFrom(b.getGradientFill());
        patternFill.mergeFrom(b.getPatternFill());
        subType = b.getSubType();
    }

    /**
     * Accepts only source types 0 to 3; -1, 4, 5 and any other code throw ArgumentException2 after
     * fillType has already been overwritten. Only the part matching the type is updated, and the
     * subtype becomes 1 when b is flagged, else 0.
     */
    final void setFromOther(FillFormatSource b) {
        fillType = b.getFillType();
        switch (b.getFillType()) {
            case -1:
            case 4:
            case 5:
                throw new ArgumentException2();
            case 0:
                break;
            case 1:
                // The solid case requires b to be a FillFormat; any other FillFormatSource fails
                // this cast.
                solidFill.setColorValueInternal(((FillFormat) b).getSolidFillColor().getValue());
                break;
            case 2:
                gradientFill.setFromSource(b.getGradientSource());
                break;
            case 3:
                patternFill.copyFrom(b.getPatternSource());
                break;
            default:
                throw new ArgumentException2();
        }

        subType = b.isFlagged() ? (byte) 1 : (byte) 0;
        incrementVersion();
    }

    // Sums the change counters of this format and its parts, wrapping at 32 bits.
    @Override
    public final long getShapeId() {
        // Example: version 2 with part counters 10, 0 and 5 gives 17; each partial sum is masked,
        // so the total stays below 2^32.
        return (((version & 4294967295L) + (solidFill.getShapeId() & 4294967295L) & 4294967295L)
                + (gradientFill.getShapeId() & 4294967295L) & 4294967295L)
                + (patternFill.getShapeId() & 4294967295L) & 4294967295L;
    }

    private void incrementVersion() {
        version += 1L;
    }

    final boolean isNotDefined() {
        return fillType == -1;
    }

    @Override
    public boolean equals(Object obj) {
        // When the cast yields null the objects compare unequal.
        LineFillFormatOwner target = TypeUtil.cast(obj, LineFillFormatOwner.class);
        if (target == null) {
            return false;
        } else if (fillType != target.getFillType()) {
            return false;
        } else {
            // Once the type codes match, solid fills compare only the color, and gradient and
            // pattern fills also compare the subtype. All other codes count as equal on the type
            // alone.
            switch (fillType) {
                case 1:
                    return solidFill.equals(target.getSolidFill());
                case 2:
                    return gradientFill.equals(target.getGradientFill()) && subType == target.getSubType();
                case 3:
                    return patternFill.equals(target.getPatternFill()) && subType == target.getSubType();
                default:
                    return true;
            }
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Codes outside -1 to 5 throw ArgumentOutOfRangeException2.
        switch (fillType) {
            case -1:
                return "FillFormat: NotDefined";
            case 0:
                return "FillFormat: NoFill";
            case 1:
                return StringUtil.concat("FillFormat: ", solidFill.toString());
            case 2:
                return "FillFormat: Gradient";
            case 3:
                return "FillFormat: Pattern";
            case 4:
                return "FillFormat: Picture";
            case 5:
                return "FillFormat: Group";
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Returns the container given to the constructor; nothing is copied.
     */
    @Override
    public final Copyable copy() {
        return owner;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        // Resolves the color scheme through the owner on first use; if the resolver leaves the
        // slot null, the lookup runs again on the next call.
        if (ownerCache == null) {
            ColorSchemeInfo[] tempArray = {ownerCache};
            ParentResolver.resolve(ColorSchemeInfo.class, owner, tempArray);
            ownerCache = tempArray[0];
        }

        return ownerCache;
    }
}
