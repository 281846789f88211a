/*
 * Represents the 26-byte TGA footer: two offsets read with readUInt32, a 16-byte signature, a dot
 * byte and a terminator byte. A footer is built from raw bytes, from explicit values, or left at
 * its defaults, and toBytes writes the fields back in the same order. The three text fields are
 * FixedString values, each guarded by its own lock and exposed as strings, while the two offsets
 * are plain longs. Equality compares the offsets and the string forms, and copy rebuilds a footer
 * from those strings instead of from bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tgafooter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fixedstrings.FixedString;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class TgaFooter implements DeepCloneable2 {
    /**
     * 4 + 4 + 16 + 1 + 1 = 26, matching the positions below: extension at 0, developer at 4,
     * signature at 8-23, dot at 24 and terminator at 25.
     */
    public static final int footerLength = 26;
    private static final int extensionOffsetStart = 0;
    private static final int developerOffsetStart = 4;
    private static final int signatureStart = 8;
    private static final int dotIndex = 24;
    private static final int terminatorIndex = 25;
    private static final int signatureLength = 16;

    /**
     * One monitor per text field, so updating the dot never waits on signature or terminator
     * access.
     */
    private final Object terminatorLock = new Object();
    private final Object dotLock = new Object();
    private final Object signatureLock = new Object();
    /**
     * Held in a long, which is wide enough for any unsigned 32-bit value.
     */
    private long developerOffset = 0;
    private long extensionOffset = 0;
    /**
     * Text fields start from FixedString's shared default constants rather than from null.
     */
    private FixedString dot = FixedString.DEFAULT_DOT;
    private FixedString signature = FixedString.DEFAULT_SIGNATURE;
    private FixedString terminator = FixedString.DEFAULT_TERMINATOR;

    public TgaFooter() {
    }

    public TgaFooter(long extensionOffset,
                     long developerOffset,
                     String signature,
                     String dot,
                     String terminator) {
        // Offsets are stored unchecked, but the strings go through the setters, so a null argument
        // becomes an empty FixedString rather than a null field.
        this.extensionOffset = extensionOffset;
        this.developerOffset = developerOffset;
        setSignature(signature);
        setDot(dot);
        setTerminator(terminator);
    }

    public TgaFooter(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("footerBytes");
        if (bytes.length != footerLength)
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"footerBytes Length must be equal ", Int32Helper.toString(footerLength), "."}));

        this.extensionOffset = ByteConverter2.readUInt32(bytes, extensionOffsetStart);
        this.developerOffset = ByteConverter2.readUInt32(bytes, developerOffsetStart);
        // The signature span is the length of "TRUEVISION-XFILE", which is 16 characters, so it
        // covers bytes 8 through 23.
        this.signature = new FixedString(ArgumentChecks.subArray(bytes, signatureStart, "TRUEVISION-XFILE".length()));
        this.dot = new FixedString(new byte[]{bytes[dotIndex]});
        // Dot and terminator are each wrapped from a single byte, and only the terminator passes
        // the extra true flag to FixedString.
        this.terminator = new FixedString(new byte[]{bytes[terminatorIndex]}, true);
    }

    public final String getTerminator() {
        synchronized (terminatorLock) {
            // Returns null only when the stored FixedString is null; the setters always store an
            // instance.
            if (terminator == null) return null;
            return terminator.toString();
        }
    }

    public final void setTerminator(String value) {
        synchronized (terminatorLock) {
            if (value == null) {
                // A null string resets the field to an empty FixedString instead of storing null.
                terminator = new FixedString();
            } else {
                // Sized to 1, the single byte this field occupies at index 25.
                terminator = new FixedString(value, 1);
            }
        }
    }

    public final long getDeveloperOffset() {
        return developerOffset;
    }

    public final void setDeveloperOffset(long value) {
        developerOffset = value;
    }

    public final long getExtensionOffset() {
        return extensionOffset;
    }

    public final void setExtensionOffset(long value) {
        extensionOffset = value;
    }

    /**
     * True whenever the stored signature equals the default, so a footer from the
     * no-argument constructor reports true.
     */
    public final boolean hasSignature() {
        return FixedString.areEqual(this.signature, FixedString.DEFAULT_SIGNATURE);
    }

    public final String getDot() {
        synchronized (dotLock) {
            if (dot == null) return null;
            return dot.toString();
        }
    }

    public final void setDot(String value) {
        synchronized (dotLock) {
            if (value == null) {
                dot = new FixedString();
            } else {
                dot = new FixedString(value, 1);
            }
        }
    }

    public final String getSignature() {
        synchronized (signatureLock) {
            if (signature == null) return null;
            return signature.toString();
        }
    }

    public final void setSignature(String value) {
        synchronized (signatureLock) {
            if (value == null) {
                signature = new FixedString();
            } else {
                // Sized to 16, matching the signature span read by the byte constructor.
                signature = new FixedString(value, 16);
            }
        }
    }

    public static boolean areEqual(TgaFooter objA, TgaFooter objB) {
        if (ObjectUtils.referenceEquals(objA, null))
            return ObjectUtils.referenceEquals(objB, null);

        if (ObjectUtils.referenceEquals(objB, null))
            return ObjectUtils.referenceEquals(objA, null);

        return objA.isEqualTo(objB);
    }

    public static boolean areNotEqual(TgaFooter objA, TgaFooter objB) {
        return !areEqual(objA, objB);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof TgaFooter && isEqualTo((TgaFooter) obj);
    }

    /**
     * Compares the text fields through their string getters, each of which takes its own lock, so
     * two footers whose FixedStrings render the same strings are equal.
     */
    public final boolean isEqualTo(TgaFooter other) {
        return this.extensionOffset == other.extensionOffset && this.developerOffset == other.developerOffset
                && StringUtils.areEqual(getSignature(), other.getSignature())
                && StringUtils.areEqual(getDot(), other.getDot())
                && StringUtils.areEqual(getTerminator(), other.getTerminator());
    }

    @Override
    public int hashCode() {
        int hash = 17;

        // Offsets are folded in first, then each non-null text field, using the same 17/23 pattern
        // as the other TGA types.
        hash = hash * 23 + LongFormatter.hash(this.extensionOffset);
        hash = hash * 23 + LongFormatter.hash(this.developerOffset);

        synchronized (signatureLock) {
            if (this.signature != null) {
                hash = hash * 23 + this.signature.hashCode();
            }
        }
        synchronized (dotLock) {
            if (this.dot != null) {
                hash = hash * 23 + this.dot.hashCode();
            }
        }
        synchronized (terminatorLock) {
            if (this.terminator != null) {
                hash = hash * 23 + this.terminator.hashCode();
            }
        }

        return hash;
    }

    public final TgaFooter copy() {
        char[] signatureChars = null;
        // getSignature takes signatureLock again while it is already held, which Java allows
        // because monitors are reentrant.
        synchronized (signatureLock) {
            if (getSignature() != null)
                signatureChars = StringUtils.toCharArray(getSignature());
        }
        char[] dotChars = null;
        synchronized (dotLock) {
            if (getDot() != null)
                dotChars = StringUtils.toCharArray(getDot());
        }
        char[] terminatorChars = null;
        synchronized (terminatorLock) {
            if (getTerminator() != null)
                terminatorChars = StringUtils.toCharArray(getTerminator());
        }

        // Goes through the string-taking constructor, so each text value is re-sized by its setter
        // to 16, 1 and 1.
        return new TgaFooter(
                this.extensionOffset,
                this.developerOffset,
                StringUtils.fromChars(signatureChars),
                StringUtils.fromChars(dotChars),
                StringUtils.fromChars(terminatorChars));
    }

    public final byte[] toBytes() {
        byte[] signatureBytes = null;
        synchronized (signatureLock) {
            if (this.signature != null)
                signatureBytes = signature.toBytes();
        }
        byte[] dotBytes = null;
        synchronized (dotLock) {
            if (this.dot != null)
                dotBytes = dot.toBytes();
        }
        byte[] terminatorBytes = null;
        synchronized (terminatorLock) {
            if (this.terminator != null)
                terminatorBytes = terminator.toBytes();
        }

        // The two offsets go first, then the signature, dot and terminator bytes, the order in
        // which the byte constructor reads them.
        return new DataWriter()
                .writeTypedArray(10, new Object[]{this.extensionOffset, this.developerOffset})
                .writeAll(new Object[]{signatureBytes, dotBytes, terminatorBytes})
                .toBytes();
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
