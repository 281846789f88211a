/*
 * Holds a paragraph's layout settings as a typed record with kind code 3: line spacing, alignment,
 * two indents, padding, a transform, and several boolean flags. It also owns three collections:
 * bullets, tab stops, and an ordered list of TextStyle2 runs. The DateTime fields are copied on
 * every get and set. The collections are created once per instance and handed out directly.
 * Equality requires the exact same runtime type and compares most fields, including the text
 * styles in order and the tab stops. The hash covers the same fields except the tab stops, and the
 * bullets take part in neither.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.api.notes.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.core.api.notes.internal.arrays.ByteUtils;
import com.belvovio.viewer.internal.core.api.notes.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;

public class ParagraphStyle extends TypedRecord<ObjectId> {
    /**
     * Starts as a new DateTime. The setter copies its argument, so passing null throws
     * NullPointerException.
     */
    private DateTime transform = new DateTime();
    public DateTime getTransform() { return this.transform.copy(); }
    public ParagraphStyle setTransform(DateTime transform) {
        this.transform = transform.copy();
        return this; 
    }

    /**
     * These three collections are final, have no setters, and are returned without copying.
     * Callers add to or change them in place, and those changes show up in equals and hashCode.
     */
    private final BorderCollection bullets = new BorderCollection();
    public BorderCollection getBullets() { return this.bullets; }

    private final Step tabStops = new Step();
    public Step getTabStops() { return this.tabStops; }

    /**
     * Its order matters, because isSameAs compares it element by element with
     * ProjectionHelper.sequenceEquals.
     */
    private final List<TextStyle2> textStyles = new List<>();
    public List<TextStyle2> getTextStyles() { return this.textStyles; }
    
    private float lineSpacing;
    public float getLineSpacing() { return this.lineSpacing; }
    public ParagraphStyle setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        return this; 
    }

    private byte alignment;
    public byte getAlignment() { return this.alignment; }
    public ParagraphStyle setAlignment(byte alignment) {
        this.alignment = alignment;
        return this; 
    }

    /**
     * May be null. isSameAs and hashCode both handle null here, through ObjectUtils.equals and a 0
     * hash.
     */
    private StringPropertyValue leftIndent;
    public StringPropertyValue getLeftIndent() { return this.leftIndent; }
    public ParagraphStyle setLeftIndent(StringPropertyValue leftIndent) {
        this.leftIndent = leftIndent;
        return this; 
    }

    private StringPropertyValue rightIndent;
    public StringPropertyValue getRightIndent() { return this.rightIndent; }
    public ParagraphStyle setRightIndent(StringPropertyValue rightIndent) {
        this.rightIndent = rightIndent;
        return this; 
    }

    private DateTime padding = new DateTime();
    public DateTime getPadding() { return this.padding.copy(); }
    public ParagraphStyle setPadding(DateTime padding) {
        this.padding = padding.copy();
        return this; 
    }

    private boolean wordWrap;
    public boolean isWordWrap() { return this.wordWrap; }
    public ParagraphStyle setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
        return this; 
    }

    private boolean autoSize;
    public boolean isAutoSize() { return this.autoSize; }
    public ParagraphStyle setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
        return this; 
    }

    private boolean clipped;
    public boolean isClipped() { return this.clipped; }
    public ParagraphStyle setClipped(boolean clipped) {
        this.clipped = clipped;
        return this; 
    }

    private boolean rightToLeft;
    public boolean isRightToLeft() { return this.rightToLeft; }
    public ParagraphStyle setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
        return this; 
    }

    private boolean bidi;
    public boolean isBidi() { return this.bidi; }
    public ParagraphStyle setBidi(boolean bidi) {
        this.bidi = bidi;
        return this; 
    }

    private boolean enabled;
    public boolean isEnabled() { return this.enabled; }
    public ParagraphStyle setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this; 
    }

    public ParagraphStyle(ObjectId id) {
        super(3, id);
    }

    /**
     * Has no reference or null check of its own: a null argument throws at other.getRightIndent().
     * equals only calls it after ruling out null and any other runtime type. The fields are
     * compared in a fixed order that stops at the first mismatch. Booleans go through
     * Boolean.areEqual, line spacing through SingleUtils.equals, and alignment through
     * TypeCast.convert on both bytes.
     */
    protected boolean isSameAs(ParagraphStyle other) {
        return ObjectUtils.equals(getRightIndent(), other.getRightIndent()) &&
            ObjectUtils.equals(getLeftIndent(), other.getLeftIndent()) &&
            Boolean.areEqual(isBidi(), other.isBidi()) &&
            getPadding().equals(other.getPadding().copy()) &&
            Boolean.areEqual(isRightToLeft(), other.isRightToLeft()) &&
            Boolean.areEqual(isAutoSize(), other.isAutoSize()) &&
            Boolean.areEqual(isClipped(), other.isClipped()) &&
            Boolean.areEqual(isEnabled(), other.isEnabled()) &&
            getTransform().equals(other.getTransform()) &&
            SingleUtils.equals(getLineSpacing(), other.getLineSpacing()) &&
            (TypeCast.convert(Byte.valueOf(getAlignment()), 6) == TypeCast.convert(Byte.valueOf(other.getAlignment()), 6)) &&
            Boolean.areEqual(isWordWrap(), other.isWordWrap()) &&
            ProjectionHelper.sequenceEquals(this.textStyles, other.textStyles) &&
            tabStops.isSameAs(other.getTabStops());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        // Rejects obj unless its runtime type is exactly this object's type.
        if (!ObjectUtils.getType(obj).equals(ObjectUtils.getType(this))) return false;

        return this.isSameAs((ParagraphStyle)obj);
    }

    @Override 
    public int hashCode() {
        // Uses the same multiply-by-397 then XOR chain as the other styles, with each boolean
        // turned into an int by Boolean.toInt32 and null indents counting as 0. Tab stops are
        // compared in isSameAs but not hashed here. Objects that are equal still hash alike, while
        // some unequal ones collide more often.
        final int prime = 397;
        int result = (getRightIndent() != null ? getRightIndent().hashCode() : 0);
        result = (result * prime) ^ (getLeftIndent() != null ? getLeftIndent().hashCode() : 0);
        result = (result * prime) ^ (Boolean.toInt32(isBidi()));
        result = (result * prime) ^ ( getPadding().hashCode());
        result = (result * prime) ^ (Boolean.toInt32(isRightToLeft()));
        result = (result * prime) ^ (Boolean.toInt32(isAutoSize()));
        result = (result * prime) ^ (Boolean.toInt32(isClipped()));
        result = (result * prime) ^ (Boolean.toInt32(isEnabled()));
        result = (result * prime) ^ (getTransform().hashCode());
        result = (result * prime) ^ (SingleUtils.hashCodeOf(getLineSpacing()));
        result = (result * prime) ^ (ByteUtils.hashCodeOf(getAlignment()));
        result = (result * prime) ^ (Boolean.toInt32(isWordWrap()));
        // Uses the List's own hashCode, so the hash changes whenever text styles are added or
        // changed in place.
        result = (result * prime) ^ (this.textStyles != null ? this.textStyles.hashCode() : 0);
        return result;
    }
}
