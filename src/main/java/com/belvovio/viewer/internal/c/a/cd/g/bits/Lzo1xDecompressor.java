/*
 * Decodes the stream that Lzo1xCompressor writes into a caller-supplied output array of fixed
 * size. The constructor picks BaseDecoder, or LargeWindowDecoder when the output is over 32768
 * bytes. decode reads an opening literal run and then loops over opcodes until it reads 17. For
 * each opcode, decodeOpcode works out the match length, the back distance and the count of
 * literals that follow, and passes them out through one-element arrays. copyMatch and copyLiterals
 * then write at the shared outputPos while reads advance inputPos, and their bounds checks throw
 * BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class Lzo1xDecompressor {
    static class BaseDecoder {

        private byte[] input;
        /**
         * Read cursor, advanced by readByte, copyLiterals and readVariableLength.
         */
        private int inputPos = 0;
        private byte[] output;
        /**
         * Bytes written so far; matches copy from behind this point.
         */
        private int outputPos = 0;

        public BaseDecoder(byte[] input, byte[] output) {
            this.input = input;
            this.output = output;
        }

        public final int getOutputPosition() {
            return outputPos;
        }

        public final void decode() {
            // The stream opens with an optional literal count; a first byte above 15 is an opcode,
            // and the count is then 0.
            int trailingData = readVariableLength();
            copyLiterals(trailingData);

            while (true) {
                byte opcode = readByte();
                if ((opcode & 255) == 17) {
                    return;
                }
                int matchLength = 0;
                int distance = 0;
                // One-element arrays carry decodeOpcode's three results back; trailingData goes in
                // too so that readDistance can overwrite it.
                int[] outMatchLength = {matchLength};
                int[] outDistance = {distance};
                int[] outTrailing = {trailingData};
                this.decodeOpcode(opcode, outMatchLength, outDistance, outTrailing);
                matchLength = outMatchLength[0];
                distance = outDistance[0];
                trailingData = outTrailing[0];
                // The match comes first and its literals after it, in the order the encoder writes
                // them.
                copyMatch(matchLength, distance);
                if (trailingData > 0) copyLiterals(trailingData);
            }
        }

        /**
         * Opcodes 0..15 throw. 16 and 32 take a zero-run length, 18..31 and 33..63 carry the
         * length in the opcode, and 64 and up pack length, distance and literal count into the
         * opcode and one more byte. Each branch reads a longer literal count only when the two-bit
         * count is 0.
         */
        protected void decodeOpcode(byte opcode, int[] matchLength, int[] distance, int[] trailingData) {
            if ((opcode & 255) <= 15) {
                throw new BaseException(Strings.format("Invalid optcode '{0}' value.", new Object[]{opcode}));
            }

            if ((opcode & 255) == 16) {
                matchLength[0] = readExtendedLength() + 9;
                distance[0] = readDistance(trailingData) + 16383;
                if (trailingData[0] == 0) {
                    trailingData[0] = readVariableLength();
                }
            } else if ((opcode & 255) == 17) {
                matchLength[0] = 0;
                distance[0] = 0;
                trailingData[0] = 0;
            } else if ((opcode & 255) >= 18 && (opcode & 255) <= 31) {
                matchLength[0] = (opcode & 255 & 15) + 2;
                distance[0] = readDistance(trailingData) + 16383;
                if (trailingData[0] == 0) {
                    trailingData[0] = readVariableLength();
                }
            } else if ((opcode & 255) == 32) {
                matchLength[0] = readExtendedLength() + 33;
                distance[0] = readDistance(trailingData);
                if (trailingData[0] == 0) {
                    trailingData[0] = readVariableLength();
                }
            } else if ((opcode & 255) >= 33 && (opcode & 255) <= 63) {
                matchLength[0] = (opcode & 255) - 30;
                distance[0] = readDistance(trailingData);
                if (trailingData[0] == 0) {
                    trailingData[0] = readVariableLength();
                }
            } else {
                // Opcode 100 with next byte 1 gives length 6 - 1 = 5, distance (1 << 2) | 1 = 5
                // and literal count 100 & 3 = 0.
                matchLength[0] = ((opcode & 255 & 240) >> 4) - 1;
                distance[0] = ((readByte() & 255) << 2) | ((opcode & 255 & 12) >> 2);
                trailingData[0] = opcode & 255 & 3;
                if (trailingData[0] == 0) {
                    trailingData[0] = readVariableLength();
                }
            }

        }

        /**
         * Each 0 byte adds 255 and the first nonzero byte ends the value; bytes 0 and 45 give 300.
         */
        protected final int readExtendedLength() {
            int value = 0;
            int num = readByte() & 255;

            while (num == 0) {
                value += 255;
                num = readByte() & 255;
            }
            return value + num;
        }

        protected final int readVariableLength() {
            int trailingData = 0;
            // Peeks without advancing, so that a byte above 15 stays unread for the opcode loop.
            int b = this.input[inputPos] & 255;
            if (b <= 15) {
                ++this.inputPos;
                // A 0 starts the long form worth 15, each further 0 adds 255, and the closing byte
                // plus 3 is added; byte 1 gives 4, and bytes 0 and 22 give 40.
                if (b == 0) {
                    trailingData += 15;
                    b = readByte() & 255;
                }

                while (b == 0) {
                    trailingData += 255;
                    b = readByte() & 255;
                }

                trailingData += b + 3;
            }

            return trailingData;
        }

        protected final int readDistance(int[] trailing) {
            int b1 = readByte() & 255;
            // The first byte shifted right by 2 joins the second byte placed from bit 6 up; bytes
            // 0x8C and 0x01 give 99 with literal count 0.
            int distance = b1 >> 2 | (readByte() & 255) << 6;
            trailing[0] = b1 & 3;
            return distance;
        }

        protected final void copyLiterals(int length) {
            if (length > 0) {
                // Sums are widened to long so that a huge length cannot wrap past the check.
                if ((long) this.inputPos + length > this.input.length || (long) this.outputPos + length > this.output.length) {
                    throw new BaseException("Invalid literal length.");
                }
                ArrayCopier.copy(ArrayUtils2.wrap(this.input), this.inputPos, ArrayUtils2.wrap(this.output), this.outputPos, length);
                this.inputPos += length;
                this.outputPos += length;
            }
        }

        protected final void copyMatch(int length, int distance) {
            // A distance d copies from d + 1 bytes back, so it must be below outputPos.
            if (distance < 0 || (long) distance + 1 > outputPos) {
                throw new BaseException("Invalid match distance.");
            }
            if (length < 0 || (long) outputPos + length > output.length) {
                throw new BaseException("Invalid match length.");
            }
            int source = outputPos - (distance + 1);
            int target = outputPos;

            // The byte-by-byte copy lets a match overlap what it produces: distance 0 with length
            // 4 repeats the last byte four times.
            for (int i = 0; i < length; ++i) {
                byte value;
                if (source < target) {
                    value = output[source++];
                } else {
                    source = target - (distance + 1);
                    value = output[source++];
                }
                output[target++] = value;
            }

            this.outputPos = target;
        }

        protected final byte readByte() {
            // No bounds check of its own; reading past input throws
            // ArrayIndexOutOfBoundsException.
            return input[this.inputPos++];
        }

    }

    // used for outputs larger than 32 KB
    static class LargeWindowDecoder extends BaseDecoder {

        public LargeWindowDecoder(byte[] input, byte[] output) {
            super(input, output);
        }

        /**
         * Differs from the base rules only for 24..31, which add 32767 to the distance instead of
         * 16383; 24 reads a zero-run length plus 9, and 25..31 carry lengths 3..9.
         */
        @Override
        protected void decodeOpcode(byte opcode, int[] matchLength, int[] distance, int[] trailingData) {
            if ((opcode & 255) <= 15) {
                throw new BaseException(Strings.format("Invalid optcode '{0}' value.", new Object[]{opcode}));
            }

            if ((opcode & 255) == 16) {
                matchLength[0] = this.readExtendedLength() + 9;
                distance[0] = this.readDistance(trailingData) + 16383;
                if (trailingData[0] == 0) {
                    trailingData[0] = this.readVariableLength();
                }
            } else if ((opcode & 255) == 24) {
                matchLength[0] = this.readExtendedLength() + 9;
                distance[0] = this.readDistance(trailingData) + 32767;
                if (trailingData[0] == 0) {
                    trailingData[0] = this.readVariableLength();
                }
            } else if ((opcode & 255) == 17) {
                matchLength[0] = 0;
                distance[0] = 0;
                trailingData[0] = 0;
            } else if ((opcode & 255) >= 25 && (opcode & 255) <= 31) {
                matchLength[0] = (opcode & 255) - 25 + 3;
                distance[0] = this.readDistance(trailingData) + 32767;
                if (trailingData[0] == 0) {
                    trailingData[0] = this.readVariableLength();
                }
            } else if ((opcode & 255) >= 18 && (opcode & 255) <= 23) {
                matchLength[0] = (opcode & 255 & 15) + 2;
                distance[0] = this.readDistance(trailingData) + 16383;
                if (trailingData[0] == 0) {
                    trailingData[0] = this.readVariableLength();
                }
            } else if ((opcode & 255) == 32) {
                matchLength[0] = this.readExtendedLength() + 33;
                distance[0] = this.readDistance(trailingData);
                if (trailingData[0] == 0) {
                    trailingData[0] = this.readVariableLength();
                }
            } else if ((opcode & 255) >= 33 && (opcode & 255) <= 63) {
                matchLength[0] = (opcode & 255) - 30;
                distance[0] = this.readDistance(trailingData);
                if (trailingData[0] == 0) {
                    trailingData[0] = this.readVariableLength();
                }
            } else {
                matchLength[0] = ((opcode & 255 & 240) >> 4) - 1;
                distance[0] = ((this.readByte() & 255) << 2) | ((opcode & 255 & 12) >> 2);
                trailingData[0] = opcode & 255 & 3;
                if (trailingData[0] == 0) {
                    trailingData[0] = this.readVariableLength();
                }
            }

        }
    }


    private BaseDecoder decoder;

    /**
     * output must be sized for the decoded data beforehand; its length also picks the decoder.
     */
    public Lzo1xDecompressor(byte[] input, byte[] output) {
        if (output.length > (1 << 15)) {
            decoder = new LargeWindowDecoder(input, output);
        } else {
            decoder = new BaseDecoder(input, output);
        }
    }

    /**
     * Bytes actually written, which can be fewer than output.length.
     */
    public final int getOutputLength() {
        return decoder.getOutputPosition();
    }

    public final void decode() {
        decoder.decode();
    }

}
