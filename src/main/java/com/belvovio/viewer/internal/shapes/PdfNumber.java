/*
 * Numeric token with an integer variant and a real variant that first measure and then emit their
 * encoded bytes. parseWith adds the encoded size to buffer.headerSize, and parseWithOptions writes
 * the bytes at headerSize and advances it. For each value, the size reserved by the first call
 * must therefore equal the bytes written by the second. Text output goes through toString as a hex
 * string, and resolve turns the token into a NumberValue.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.util.HexUtils;

abstract class PdfNumber implements RangeCursor {
    public static PdfNumber ofInt(int value) {
        return new PdfNumber.IntNumber(value);
    }

    public static PdfNumber ofDouble(double value) {
        // Integral doubles become IntNumber: 3.0 gives IntNumber(3) and 3.5 gives a RealNumber.
        // NaN and values beyond int range fail the round-trip check and stay RealNumber.
        return (int)value == value ? new PdfNumber.IntNumber((int)value) : new PdfNumber.RealNumber(value);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getSize() {
        return 64;
    }

    @Override
    public boolean isCompatibleWith(RangeCursor child, ParseContext2 context) {
        // Numbers are leaf tokens, so any child is reported as an error and refused.
        context.reportError("Simple double should not have child.");
        return false;
    }

    @Override
    public RangeCursor parseAt(char[] text, ParseContext2 context) {
        return this;
    }

    public abstract double doubleValue();

    public abstract int intValue();

    public abstract PdfNumber negated();

    @Override
    public void bind(FeTransform transform) {
    }

    @Override
    public void appendFormatted(char[] text, ParseContext2 context, StringBuilder builder) {
        builder.append(this);
    }

    @Override
    public void appendTo(StringBuilder builder) {
        builder.append(this);
    }

    private static class IntNumber extends PdfNumber {
        private final int value;

        IntNumber(int value) {
            this.value = value;
        }

        @Override
        public double doubleValue() {
            return (double)this.value;
        }

        @Override
        public int intValue() {
            return this.value;
        }

        @Override
        public PdfNumber negated() {
            // Only positive values are negated; zero and negative values return null.
            return this.value > 0.0D ? new PdfNumber.IntNumber(-this.value) : null;
        }

        @Override
        public byte getRecordType() {
            return 30;
        }

        @Override
        public RangeCursor parseWith(char[] text, ParseContext2 context, RecordBuffer buffer) {
            // Sizes by range: -65535 to -1 take 4 bytes, 0 to 65535 take 3, and anything else
            // takes 9.
            if (this.value < 0) {
                if (this.value > -65536) {
                    buffer.headerSize += 4;
                    return this;
                }
            } else if (this.value < 65536) {
                buffer.headerSize += 3;
                return this;
            }

            buffer.headerSize += 9;
            return this;
        }

        @Override
        public RangeCursor parseWithOptions(char[] text, ParseContext2 context, RecordBuffer buffer) {
            if (this.value < 0) {
                if (this.value > -65536) {
                    // short form of the magnitude followed by a trailing marker byte
                    buffer.buffer[buffer.headerSize++] = 30;
                    buffer.buffer[buffer.headerSize++] = (byte)((-this.value & 255));
                    buffer.buffer[buffer.headerSize++] = (byte)(-this.value >> 8);
                    buffer.buffer[buffer.headerSize++] = 19;
                    return this;
                }
            } else if (this.value < 65536) {
                buffer.buffer[buffer.headerSize++] = 30;
                buffer.buffer[buffer.headerSize++] = (byte)((this.value & 255));
                buffer.buffer[buffer.headerSize++] = (byte)(this.value >> 8);
                return this;
            }

            // parseWith reserved 9 bytes for this case, so writeNumber must write 8 bytes after
            // the 31 marker for the two passes to agree.
            buffer.buffer[buffer.headerSize++] = 31;
            buffer.headerSize += ByteWriter.writeNumber(buffer.buffer, buffer.headerSize, this.value);
            return this;
        }

        @Override
        public Expression resolve(char[] text, ParseContext2 context) {
            return new NumberValue(this.value);
        }

        @Override
        public String toString() {
            return HexUtils.toHexString(this.value);
        }
    }

    private static class RealNumber extends PdfNumber {
        private final double value;

        RealNumber(double value) {
            this.value = value;
        }

        @Override
        public double doubleValue() {
            return this.value;
        }

        @Override
        public int intValue() {
            // A real value has no integer form here, so callers must use doubleValue or know the
            // variant.
            throw new FormatException2(5, "Should not use double as int directly");
        }

        @Override
        public PdfNumber negated() {
            return this.value > 0.0D ? new PdfNumber.RealNumber(-this.value) : null;
        }

        @Override
        public byte getRecordType() {
            return 31;
        }

        @Override
        public RangeCursor parseWith(char[] text, ParseContext2 context, RecordBuffer buffer) {
            // Reals always take the 9-byte form, matching the 31 marker plus writeNumber in
            // parseWithOptions.
            buffer.headerSize += 9;
            return this;
        }

        @Override
        public RangeCursor parseWithOptions(char[] text, ParseContext2 context, RecordBuffer buffer) {
            buffer.buffer[buffer.headerSize++] = 31;
            buffer.headerSize += ByteWriter.writeNumber(buffer.buffer, buffer.headerSize, this.value);
            return this;
        }

        @Override
        public Expression resolve(char[] text, ParseContext2 context) {
            return new NumberValue(this.value);
        }

        @Override
        public String toString() {
            return HexUtils.toHexString(this.value);
        }
    }
}
