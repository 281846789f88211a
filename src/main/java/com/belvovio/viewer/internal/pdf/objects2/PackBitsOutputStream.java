/*
 * Run-length encodes each buffer passed to write into the target, using the PDF RunLengthDecode
 * layout: a header byte, then either literal bytes or one repeated byte. A small state machine
 * compares each input byte with the one before it and grows a literal run or a repeat run,
 * flushing a run whenever it ends or reaches 128 bytes. All run state is local, so every call
 * produces a complete encoding that ends with its own end marker.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.io.file.OutputSink;

class PackBitsOutputStream extends FilterStream {
    PackBitsOutputStream(OutputSink target) {
        super(target);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Pending literal bytes; 128 is the most that one literal header can describe.
        byte[] literalRun = new byte[128];
        int literalRunLength = 0;
        int nextByte = 0;
        int thisByte = 0;
        // 0 means no byte is pending, 1 means one byte is pending, 2 means a literal run is being
        // built, and 3 means a repeat run is being built, with literalRunLength counting its
        // copies.
        int state = 0;

        for (int i = 0; i < count; i++) {
            if (getFilterParams() != null) {
                getFilterParams().checkCancellation();
            }

            // From the second byte on, each step compares the current input byte with the byte
            // before it.
            if (state != 0) {
                nextByte = buffer[offset + i] & 255;
                thisByte = buffer[offset + i - 1] & 255;
            }

            switch (state) {
                case 0: {
                    // Starting.
                    nextByte = buffer[offset + i] & 255;
                    state = 1;
                    literalRunLength = 0;
                    break;
                }
                case 1: {
                    // Run of one or more bytes
                    if (nextByte == thisByte) {
                        // Found run of 2.
                        literalRunLength = 2;
                        state = 3;
                    } else {
                        literalRun[0] = (byte) thisByte;
                        literalRunLength = 1;
                        state = 2;
                    }
                    break;
                }
                case 2: {
                    if (nextByte == thisByte) {
                        // The pending previous byte is not copied into literalRun; it becomes the
                        // first copy of the new repeat run.
                        writeLiteralRun(literalRun, literalRunLength);
                        //Found run of 2.
                        literalRunLength = 2;
                        state = 3;
                    } else {
                        // Add to the literal run.
                        literalRun[literalRunLength++] = (byte) thisByte;
                        if (literalRunLength == 128) {
                            writeLiteralRun(literalRun, literalRunLength);
                            state = 1;
                            literalRunLength = 0;
                        }
                    }
                    break;
                }
                case 3: {
                    // Run of 2 or more bytes.
                    if (nextByte != thisByte) {
                        // No longer matching. Write out run.
                        writeRepeatRun(thisByte, literalRunLength);
                        state = 1;
                        literalRunLength = 0;
                    } else {
                        // For 130 equal bytes, one header covers 128 copies and the remaining two
                        // start a new repeat run.
                        if (++literalRunLength == 128) {
                            // Max run.
                            writeRepeatRun(nextByte, literalRunLength);
                            // Going to state 0 makes the next byte start fresh, without comparing
                            // it with the last byte of the run just written.
                            state = 0;
                        }
                    }
                    break;
                }
                default:
                    throw new com.belvovio.viewer.internal.exceptions2.InvalidOperationException2("Unknown RLE state.");
            }
        }

        // The last input byte is only ever held in nextByte, so it is added to whatever run is
        // still open. An empty buffer leaves state 0 and writes only the end marker.
        switch (state) {
            case 0: {
                break;
            }
            case 1:
            case 2: {
                // Write last bytes out.
                literalRun[literalRunLength++] = (byte) nextByte;
                writeLiteralRun(literalRun, literalRunLength);
                break;
            }
            case 3: {
                // For input "AAA" the count is 3, which gives header 254 followed by A.
                writeRepeatRun(nextByte, literalRunLength);
                break;
            }
            default:
                throw new com.belvovio.viewer.internal.exceptions2.InvalidOperationException2("Unknown RLE state.");
        }

        // Header 128 marks end of data for a RunLengthDecode reader.
        target.writeByte((byte) -128);
    }

    private void writeLiteralRun(byte[] run, int length) {
        // Headers 0 to 127 mean that 1 to 128 literal bytes follow.
        target.writeByte((byte) (length - 1));
        target.write(run, 0, length);
    }

    private void writeRepeatRun(int byteValue, int repeatCount) {
        // A count of 2 gives 255 and a count of 128 gives 129, so repeat headers never collide
        // with literal headers or the end marker.
        target.writeByte((byte) (257 - repeatCount));
        target.writeByte((byte) byteValue);
    }
}
