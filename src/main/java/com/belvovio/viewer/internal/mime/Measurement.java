/*
 * Holds one typed value in a single long: a 5-bit type tag in bits 27–31 and a 27-bit payload
 * below it. The constructors and setScaled pick the tag and payload from a boolean, a raw tag, a
 * Token or a kind code. Most kind codes multiply the input by a fixed factor and store the result
 * as an integer. Readers get the tag with getType or getTypeBits and the payload with getIntValue
 * (sign-extended) or getRawBits (unsigned), and several of them divide by the same factors to give
 * a float back. toString formats by tag, while equality, hashing and copying all work on the
 * packed bits alone.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.core.lib.mime.runtime.factory.Creator;
import com.belvovio.viewer.internal.core.lib.mime.runtime.factory.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.BooleanUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class Measurement extends CloneableBase {

    /**
     * All bits are zero, so the tag and the payload are both 0, and isKind0 is true for this
     * value.
     */
    static final Measurement EMPTY = new Measurement();
    /**
     * Tag 2 with payload 1; FALSE_VALUE has payload 0, and hasRawBits tells the two apart.
     */
    static final Measurement TRUE_VALUE = new Measurement(true);
    static final Measurement FALSE_VALUE = new Measurement(false);

    /**
     * Ascending table that levelOf indexes with a value clamped to 1..7.
     */
    static final int[] LIMITS_A = {151, 200, 240, 271, 360, 480, 720};
    /**
     * Ascending bounds that bucketOf searches in order; inserting or reordering entries shifts the
     * bucket numbers that follow.
     */
    static final int[] LIMITS_B = {160, 220, 260, 320, 420, 620};

    // upper 5 bits hold the type, lower 27 bits the data
    private long packed;

    public Measurement() {
    }

    Measurement(boolean value) {
        packed = flagBits(value);
    }

    /**
     * Stores type and data as given, with data cut to 27 bits; for example 0x8000001 keeps only 1.
     */
    Measurement(byte type, int data) {
        packed = pack(type, data);
    }

    /**
     * intBits chooses the tag and the scaling from kind; an unknown kind leaves the value all
     * zero, the same as EMPTY.
     */
    Measurement(short kind, int data) {
        packed = intBits(kind, data);
    }

    /**
     * Tag 6 with the low 27 bits of the value taken from the token's copyValue.
     */
    Measurement(Token stream) {
        packed = bitsOf(stream.copyValue());
    }

    /**
     * Tag 5 with data masked to 27 bits; getRawInt reads it back unsigned, so -1 comes back as
     * 134217727.
     */
    static Measurement fromRaw(int data) {
        Measurement value = new Measurement();
        value.packed = (long) typeBits((byte) 0x05) | (long) (data & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
        return value;
    }

    /**
     * Replaces the whole value, tag included, with the bits scaledBits derives from scale.
     */
    final void setScaled(short scale, float value) {
        packed = scaledBits(scale, value);
    }

    /**
     * Tag 2 with payload 1 for true and 0 for false; the final mask keeps the result within the
     * low 32 bits.
     */
    private static long flagBits(boolean value) {
        return ((long) typeBits((byte) 0x02) | (value ? 1 : 0)) & 0xFFFFFFFFL;
    }

    /**
     * Computed in int arithmetic before widening to long; every getter reads only the low 32 bits.
     */
    private static long pack(byte type, int data) {
        return type << 27 | data & (((1 << (27)) - 1));
    }

    /**
     * Multiplies value by the factor for the scale, truncates toward zero and keeps 27 bits under
     * the scale's tag. Example: scale 1 with 2.5f stores 20 under tag 0x0A, and scale 2 with 1.5f
     * stores 240 under the same tag. Scales 0 to 6 all share tag 0x0A, and any scale outside 0 to
     * 12 gives 0.
     */
    private static long scaledBits(short scale, float value) {
        long bits;
        switch (scale) {
            case 0:
                // Because & binds tighter than |, the payload is masked to 27 bits before it is
                // OR'd beside the tag, so it cannot change the tag. A negative payload keeps its
                // two's-complement low bits: -1f becomes 0x7FFFFFF, which getIntValue reads as -1.
                bits = (long) typeBits((byte) 0x0A) | (long) value & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 1:
                bits = (long) typeBits((byte) 0x0A) | (long) (value * 8) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 2:
                bits = ((long) typeBits((byte) 0x0A)) | (long) (value * 160) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 3:
                bits = ((long) typeBits((byte) 0x0A)) | (long) (value * 1920) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 4:
                bits = ((long) typeBits((byte) 0x0A)) | (long) (value * 11520) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 5:
                bits = ((long) typeBits((byte) 0x0A)) | (long) (value * 4535.433f) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 6:
                bits = ((long) typeBits((byte) 0x0A)) | (long) (value * 453.5433f) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 7:
                bits = ((long) typeBits((byte) 0x0F)) | (long) value & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 8:
                bits = ((long) typeBits((byte) 0x0C)) | (long) (value * 96) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 9:
                bits = ((long) typeBits((byte) 0x0D)) | (long) (value * 160) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 10:
                bits = ((long) typeBits((byte) 0x0E)) | (long) (value * 160) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 11:
                // Truncates to int before widening; for values in int range this matches the long
                // cast used by the other cases.
                bits = (long) typeBits((byte) 0x10) | (long) ((int) value) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            case 12:
                bits = (long) typeBits((byte) 0x09) | (long) value & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
                break;
            default:
                bits = 0;
                break;
        }
        return bits;
    }

    /**
     * Integer counterpart of scaledBits with the same tags and factors, except that kinds 5 and 6
     * use the whole factors 4535 and 453. Example: kind 1 with 3 stores 24 under tag 0x0A. Kind 5
     * with 10 stores 45350, while setScaled(5, 10f) stores 45354. The multiplication is done in
     * int and can wrap before the mask.
     */
    private static long intBits(short kind, int data) {
        long bits;
        switch (kind) {
            case 0:
                bits = (long) typeBits((byte) 0x0A) | (long) (data & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 1:
                bits = (long) typeBits((byte) 0x0A) | (long) ((data * 8) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 2:
                bits = (long) typeBits((byte) 0x0A) | (long) ((data * 160) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 3:
                bits = (long) typeBits((byte) 0x0A) | (long) ((data * 1920) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 4:
                bits = (long) typeBits((byte) 0x0A) | (long) ((data * 11520) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 5:
                bits = (long) typeBits((byte) 0x0A) | (long) ((data * 4535) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 6:
                bits = (long) typeBits((byte) 0x0A) | (long) ((data * 453) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 7:
                bits = (long) typeBits((byte) 0x0F) | (long) (data & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 8:
                bits = (long) typeBits((byte) 0x0C) | (long) ((data * 96) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 9:
                bits = (long) typeBits((byte) 0x0D) | (long) ((data * 160) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 10:
                bits = (long) typeBits((byte) 0x0E) | (long) ((data * 160) & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 11:
                bits = (long) typeBits((byte) 0x10) | (long) (data & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            case 12:
                bits = (long) typeBits((byte) 0x09) | (long) (data & (((1 << (27)) - 1))) & 0xFFFFFFFFL;
                break;
            default:
                bits = 0;
                break;
        }
        return bits;
    }

    /**
     * Keeps the low 27 bits of the token's value under tag 6; toQuantity later builds a Token from
     * those bits.
     */
    private static long bitsOf(Token value) {
        return (long) typeBits((byte) 0x06) | (long) ((long) value.getValue() & 0xFFFFFFFFL) & (((1 << (27)) - 1)) & 0xFFFFFFFFL;
    }

    /**
     * Shifting the 27-bit mask left by 27 in int arithmetic keeps only its lowest five ones, now
     * at bits 27–31. The result is the tag still in place, ready to compare with typeBits.
     */
    final long getTypeBits() {
        return (long) (this.packed & 0xffffffffL) & (((1 << (27)) - 1) << (32 - 5)) & 0xffffffffL;
    }

    /**
     * Moves a tag into bits 27–31; the shift is done in long so that tags 16 and above stay
     * positive.
     */
    static long typeBits(byte type) {
        return (long) type << 27;
    }

    /**
     * Clears the payload bits and shifts the tag down, giving a number from 0 to 31.
     */
    final byte getType() {
        return (byte) ((this.packed & 0xffffffffL & ~(((1 << (27)) - 1))) >> 27);
    }

    /**
     * Example: payload 0x7FFFFFE reads as -2, while payload 5 reads as 5.
     */
    final int getIntValue() {
        // sign-extends the 27-bit data
        return ((int) ((this.packed & 0xffffffffL & (((1 << (27)) - 1))) << 5)) >> 5;
    }

    /**
     * Unsigned view of the payload, from 0 to 134217727, for places where the sign must not be
     * extended.
     */
    final long getRawBits() {
        return this.packed & 0xffffffffL & (((1 << (27)) - 1));
    }

    /**
     * Each isKind check compares the whole tag field with one tag and ignores the payload.
     */
    final boolean isKind0() {
        return getTypeBits() == typeBits((byte) 0x00);
    }

    final boolean isKind2() {
        return getTypeBits() == typeBits((byte) 0x02);
    }

    final boolean isKind3() {
        return getTypeBits() == typeBits((byte) 0x03);
    }

    final boolean isKind3Or4() {
        return isKind3() || isKind4();
    }

    final boolean isKind4() {
        return getTypeBits() == typeBits((byte) 0x04);
    }

    final boolean isKind6() {
        return getTypeBits() == typeBits((byte) 0x06);
    }

    final boolean isKind9() {
        return getTypeBits() == typeBits((byte) 0x09);
    }

    final boolean isKind10() {
        return getTypeBits() == typeBits((byte) 0x0A);
    }

    final boolean isKind12() {
        return getTypeBits() == typeBits((byte) 0x0C);
    }

    final boolean isKind15() {
        return getTypeBits() == typeBits((byte) 0x0F);
    }

    final boolean isKind16() {
        return getTypeBits() == typeBits((byte) 0x10);
    }


    final boolean isKind10Or11Or12() {
        return getTypeBits() == typeBits((byte) 0x0A) ||
                getTypeBits() == typeBits((byte) 0x0B) ||
                getTypeBits() == typeBits((byte) 0x0C);
    }

    final int getIntValueA() {
        return this.getIntValue();
    }

    final int getIntValueB() {
        return this.getIntValue();
    }

    /**
     * For a tag 2 value this is the stored boolean, and toString uses it that way.
     */
    final boolean hasRawBits() {
        return (this.getRawBits() & 0xffffffffL) != 0;
    }

    final int getRawInt() {
        return (int) (this.getRawBits() & 0xffffffffL);
    }

    /**
     * Passes the unsigned payload to Token, not the sign-extended one.
     */
    final Token toQuantity() {
        return new Token(this.getRawBits());
    }

    /**
     * Reads the payload as ten-thousandths, so 5000 becomes 0.5f; tag 0x09 prints this followed by
     * a percent sign.
     */
    final float getFraction() {
        return this.getIntValue() / 10000f;
    }

    final int getIntValueC() {
        return this.getIntValue();
    }

    final float getFractionB() {
        return this.getIntValue() / 10000f;
    }

    final int getIntValueD() {
        return this.getIntValue();
    }

    final int getIntValueE() {
        return this.getIntValue();
    }

    final int getIntValueF() {
        return this.getIntValue();
    }

    final int getIntValueG() {
        return this.getIntValue();
    }

    final int getIntValueH() {
        return this.getIntValue();
    }

    /**
     * Integer division truncating toward zero: 20 gives 2 and -9 gives -1.
     */
    final int getEighths() {
        return this.getIntValue() / 8;
    }

    /**
     * Divides by 160, the factor kinds 2, 9 and 10 store with; 480 reads as 3.0f.
     */
    final float getTwentieths() {
        return this.getIntValue() / 160f;
    }

    final int getTwentiethsInt() {
        return this.getIntValue() / 160;
    }

    /**
     * Divides by 11520, kind 4's factor, so 5760 reads as 0.5f.
     */
    final float getCompact() {
        return this.getIntValue() / 11520f;
    }

    /**
     * Divides by 453.5433f, the float factor setScaled uses for scale 6.
     */
    final float getCompactB() {
        return this.getIntValue() / 453.5433f;
    }

    final int getIntValueI() {
        return this.getIntValue();
    }

    /**
     * Divides by 8, then multiplies by 0.0006944444444444445 (1/1440) and by 96, which comes to
     * payload × 96 / 11520; a payload of 120 reads as 1.0f.
     */
    final float getPoints() {
        return (float) ((this.getIntValue() / 8f * 0.0006944444444444445) * 96.0);
    }

    /**
     * Same computation truncated toward zero to int, so 119 gives 0.
     */
    final int getPointsInt() {
        return (int) ((this.getIntValue() / 8f * 0.0006944444444444445) * 96.0);
    }

    final float getSixteenths() {
        return this.getIntValue() / 160f;
    }

    final float getSixteenthsB() {
        return this.getIntValue() / 160f;
    }

    final int getIntValueJ() {
        return this.getIntValue();
    }

    /**
     * Clamps raw to 1..7 before indexing, so out-of-range input gets an end entry instead of
     * failing: 0 gives 151, 3 gives 240 and 9 gives 720.
     */
    static int levelOf(int raw) {
        raw = MathUtils.max(1, MathUtils.min(7, raw));
        return LIMITS_A[raw - 1];
    }

    /**
     * Returns the 1-based index of the first bound greater than val, or 7 when there is none, and
     * a value equal to a bound falls in the next bucket. Examples: 100 gives 1, 160 gives 2, 300
     * gives 4 and 700 gives 7.
     */
    static int bucketOf(int val) {
        for (int i = 0; i < LIMITS_B.length; ++i) {
            if (val < LIMITS_B[i]) {
                return i + 1;
            }
        }
        return LIMITS_B.length + 1;
    }

    @Override
    public String toString() {
        String result;
        // Builds the text from the tag; tags 0x15 to 0x1F reach the default case.
        switch (this.getType()) {
            case 0x00:
                result = XorStrings.decode(new byte[]{});
                break;
            case 0x01:
                result = XorStrings.decode(new byte[]{});
                break;
            case 0x02:
                result = BooleanUtils.format(hasRawBits());
                break;
            case 0x03:
                result = StringHelper.concatStrings(new String[]{
                        XorStrings.decode(new byte[]{}),
                        Int32.toStringDefault(this.getIntValueA())});
                break;
            case 0x04:
                result = StringHelper.concatStrings(new String[]{
                        XorStrings.decode(new byte[]{}),
                        Int32.toStringDefault(getIntValueB())});
                break;
            case 0x05:
                result = StringHelper.concatStrings(new String[]{
                        XorStrings.decode(new byte[]{}),
                        Int32.toStringDefault(getRawInt())});
                break;
            case 0x06:
                result = StringHelper.concatStrings(new String[]{
                        XorStrings.decode(new byte[]{}),
                        toQuantity().toString()});
                break;
            case 0x07:
                result = StringHelper.concatStrings(new String[]{
                        Int32.toStringDefault(this.getIntValueD()),
                        XorStrings.decode(new byte[]{})});
                break;
            case 0x08:
                result = StringHelper.concatStrings(new String[]{
                        SingleHelper.toGeneralString(this.getFractionB()),
                        XorStrings.decode(new byte[]{})});
                break;
            case 0x09:
                result = StringHelper.concatStrings(new String[]{
                        SingleHelper.toGeneralString(this.getFraction()),
                        "%"});
                break;
            // Prints the one payload three ways, divided by 160, by 11520 and by 453.5433f.
            case 0x0A:
                result = StringHelper.concatStrings(new String[]{
                        SingleHelper.toGeneralString(this.getTwentieths()),
                        XorStrings.decode(new byte[]{}),
                        SingleHelper.toGeneralString(this.getCompact()),
                        XorStrings.decode(new byte[]{}),
                        SingleHelper.toGeneralString(this.getCompactB()),
                        XorStrings.decode(new byte[]{})});
                break;
            case 0x0B:
                result = StringHelper.concatStrings(new String[]{
                        SingleHelper.toGeneralString(this.getTwentieths()),
                        XorStrings.decode(new byte[]{}),
                        SingleHelper.toGeneralString(this.getCompact()),
                        XorStrings.decode(new byte[]{}),
                        SingleHelper.toGeneralString(this.getCompactB()),
                        XorStrings.decode(new byte[]{})});
                break;
            // Tag 0x0C is formatted with getPoints.
            case 0x0C:
                result = StringHelper.concatStrings(new String[]{
                        SingleHelper.toGeneralString(this.getPoints()),
                        ""});
                break;
            case 0x0D:
                result = StringHelper.concatStrings(new String[]{
                        SingleHelper.toGeneralString(this.getSixteenths()),
                        ""});
                break;
            case 0x0E:
                result = StringHelper.concatStrings(new String[]{
                        SingleHelper.toGeneralString(this.getSixteenthsB()),
                        ""});
                break;
            case 0x0F:
                result = StringHelper.concatStrings(new String[]{});
                break;
            case 0x10:
                result = StringHelper.concatStrings(new String[]{});
                break;
            case 0x11:
                result = StringHelper.concatStrings(new String[]{
                        Int32.toStringDefault(this.getIntValueD()),
                        "*"});
                break;
            case 0x12:
                result = StringHelper.concatStrings(new String[]{
                        Int32.toStringDefault(this.getIntValueE()),
                        ""});
                break;
            case 0x13:
                result = StringHelper.concatStrings(new String[]{
                        Int32.toStringDefault(this.getIntValueF()),
                        XorStrings.decode(new byte[]{})});
                break;
            case 0x14:
                result = StringHelper.concatStrings(new String[]{
                        Int32.toStringDefault(this.getIntValueG()),
                        XorStrings.decode(new byte[]{})});
                break;
            default:
                result = XorStrings.decode(new byte[]{});
                break;
        }
        return result;
    }

    /**
     * Copies only the packed bits, which gives dst an equal value that does not share state with
     * this one.
     */
    public void copyTo(Measurement dst) {
        dst.packed = this.packed;
    }

    public Measurement copy() {
        Measurement dst = new Measurement();
        this.copyTo(dst);
        return dst;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean contentEquals(Measurement other) {
        return other.packed == this.packed;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the upper 32 bits into the lower so the whole long affects the hash, in line with
        // equals comparing the whole long.
        result = prime * result + (int) (this.packed ^ (this.packed >>> 32));
        return result;
    }

    /**
     * Two values are equal when their packed longs match.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Measurement)) {
            return false;
        }
        return contentEquals((Measurement) obj);
    }

    static {
        // Registers a TypeHelper creator that makes blank values of this class, once, when the
        // class is initialised.
        TypeHelper.register(Measurement.class, new Creator() {
            public Measurement instantiate() {
                return new Measurement();
            }

            @Override
            public Object create() {
                return instantiate();
            }
        });
    }


    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * dst must be a Measurement; otherwise the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object dst) {
        this.copyTo((Measurement) dst);
    }


}
