/*
 * Holds frame layout settings on top of everything ParagraphFormat stores: a vertical alignment
 * byte, a height and five flags. Each setter returns the same instance so calls can be chained,
 * and none checks its value. equalsFrame compares the inherited fields through equalsFormat and
 * then the frame fields, and hashCode folds those same fields into the base hash, so frames that
 * compare equal also hash equal.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public final class FrameFormat extends ParagraphFormat {

    private byte verticalAlignment;
    private int height;
    private boolean lockAnchor;
    private boolean wrapText;
    private boolean allowOverlap;
    private boolean suppressed;
    private boolean pinned;

    public FrameFormat(ObjectId id) {
        // Passes type code 18 to the base record together with the id; ParagraphStyle2 passes 17
        // to the same base.
        super(18, id);
    }

    public byte getVerticalAlignment() {
        return verticalAlignment;
    }

    public FrameFormat setVerticalAlignment(byte value) {
        verticalAlignment = value;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public FrameFormat setHeight(int value) {
        height = value;
        return this;
    }

    public boolean isLockAnchor() {
        return lockAnchor;
    }

    public FrameFormat setLockAnchor(boolean value) {
        lockAnchor = value;
        return this;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public FrameFormat setWrapText(boolean value) {
        wrapText = value;
        return this;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    public FrameFormat setAllowOverlap(boolean value) {
        allowOverlap = value;
        return this;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public FrameFormat setSuppressed(boolean value) {
        suppressed = value;
        return this;
    }

    public boolean isPinned() {
        return pinned;
    }

    public FrameFormat setPinned(boolean value) {
        pinned = value;
        return this;
    }

    /**
     * Equality here is the base comparison plus vertical alignment, height and the five frame
     * flags. Passing this same instance short-circuits to true.
     */
    public final boolean equalsFrame(FrameFormat other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        // Evaluation stops at the first mismatch, and the inherited comparison runs first, so a
        // difference in any paragraph field ends the check before any frame field is read. Record
        // ids are not compared anywhere in this chain.
        return super.equalsFormat(other)
                && getVerticalAlignment() == other.getVerticalAlignment()
                && getHeight() == other.getHeight()
                && Boolean.areEqual(isLockAnchor(), other.isLockAnchor())
                && Boolean.areEqual(isWrapText(), other.isWrapText())
                && Boolean.areEqual(isAllowOverlap(), other.isAllowOverlap())
                && Boolean.areEqual(isSuppressed(), other.isSuppressed())
                && Boolean.areEqual(isPinned(), other.isPinned());
    }

    /**
     * A null argument returns false before any type lookup. Otherwise FrameFormat must be
     * assignable from obj's class.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        // FrameFormat is final, so this test only passes when obj is exactly a FrameFormat; a
        // ParagraphStyle2 with identical base fields is rejected.
        if (ObjectUtils.getType(this).isAssignableFrom(ObjectUtils.getType(obj))) {
            return equalsFrame((FrameFormat) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies by 397 and XORs in the next field, wrapping on int overflow.
        // Example: with a base hash of 0, alignment 2 gives 2, then height 10 gives (2*397)^10 =
        // 794^10 = 784. The byte is widened as unsigned, so it adds 0..255 rather than a
        // sign-extended int.
        result = (result * 397) ^ Byte.toUnsignedInt(getVerticalAlignment());
        result = (result * 397) ^ getHeight();
        result = (result * 397) ^ Boolean.toInt32(isLockAnchor());
        result = (result * 397) ^ Boolean.toInt32(isWrapText());
        result = (result * 397) ^ Boolean.toInt32(isAllowOverlap());
        result = (result * 397) ^ Boolean.toInt32(isSuppressed());
        result = (result * 397) ^ Boolean.toInt32(isPinned());
        return result;
    }
}
