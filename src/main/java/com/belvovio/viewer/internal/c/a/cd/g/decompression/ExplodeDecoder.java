package com.belvovio.viewer.internal.c.a.cd.g.decompression;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.common.runtime.system.zlib.LabelSize;

/**
 * Decodes token-based LZ77 data against a preset sliding dictionary.
 */
public class ExplodeDecoder extends Decompressor {
    /**
     * The state persists across decode calls, so a token cut short by a full buffer resumes on the
     * next call; 1 expects a new token.
     */
    private int state = 1;
    private int copyLength;
    private int distance;
    private int literalCount;

    private SlidingWindow window;

    private final ZlibCallback host;

    public ExplodeDecoder(OutputSink input, ZlibCallback host) {
        super(input);
        this.host = host;
    }

    /**
     * Must be called before decode, because it builds the window that states 0, 6 and 7 use.
     */
    @Override
    public int available() {
        return createWindow();
    }

    @Override
    public int decode(int count, int[] bytesRead, byte[] buffer) {
        int bytesWritten = 0;
        bytesRead[0] = 0;
        byte b;

        while (true) {
            switch (state) {
                case 1:
                    // start state
                    b = (byte) this.input.readByte();
                    bytesWritten++;
                    if ((b & 0xFF) == 0) {
                        // END signaled
                        this.host.onEndOfData();
                        this.input.readByte();
                        // End marker: one more byte is consumed after the zero token, and 19 is
                        // returned instead of 0.
                        return 19;
                    }

                    // low nibble: literal count, high nibble: copy length
                    literalCount = (b & 0xFF) & 0x0F;
                    // Example: token 0x52 gives 2 literals, then a copy of 5 + 3 = 8 bytes; a
                    // nibble of 0x0F takes an extension byte.
                    copyLength = ((b & 0xFF) >> 4);

                    if (literalCount == 0) {
                        state = 2;
                        break;
                    }

                    if (literalCount == 0x0F) {
                        state = 3;
                        break;
                    }
                    state = 0;
                    break;

                case 3:
                    // literal count extension
                    b = (byte) this.input.readByte();
                    literalCount += (b & 0xFF);
                    state = 0;
                    break;

                // Copy lengths are stored minus 3; a zero nibble means no copy follows, so
                // decoding returns to the next token.
                case 2:
                    // literals done; decode the copy length
                    if (copyLength == 0) {
                        state = 1;
                        copyLength += 3;
                        break;
                    }
                    if (copyLength == 0x0F) {
                        state = 4;
                        copyLength += 3;
                        break;
                    }
                    state = 5;
                    copyLength += 3;
                    break;

                case 4:
                    // copy-length extension
                    b = (byte) this.input.readByte();
                    copyLength += (b & 0xFF);
                    state = 5;
                    break;

                case 5:
                    // low byte of the copy distance
                    distance = (byte) this.input.readByte() & 0xFF;
                    state = 6;
                    break;

                case 6:
                    // high byte of the copy distance
                    b = (byte) this.input.readByte();
                    // The distance is little-endian: low byte 0x10 and high byte 0x01 give 272.
                    distance |= (b & 0xFF) << 8;
                    // convert LZ77 offset to the format of the window
                    distance = window.getCount() - 1 - distance;
                    state = 7;
                    break;

                case 7:
                    // memcopy state
                    // do a copy of a given length, from the window to the buffer.
                    // What is the max number that may need to be copied?
                    int maxbytes = (copyLength < count) ? copyLength : count;
                    if (distance < 0 || distance >= window.getCount()) {
                        throw new LabelSize("Invalid copy distance in compressed data.");
                    }
                    window.copyOut(maxbytes, distance, buffer, bytesRead[0]);
                    // The window is kept to at most 65536 bytes after the append. Discarding
                    // shifts every index, so distance moves down by the same amount.
                    if (window.getCount() + maxbytes > 65536) {
                        // trim the dictionary
                        int needed = window.getCount() + maxbytes - 65536;
                        distance -= needed;
                        // throw away the first needed bytes
                        window.discard(needed);
                    }

                    window.append(maxbytes, buffer, bytesRead[0]);

                    // increment pointers, counters
                    copyLength -= maxbytes;
                    count -= maxbytes;
                    bytesRead[0] += maxbytes;
                    // Advancing distance lets a copy that spans several calls continue where it
                    // stopped.
                    distance += maxbytes;

                    if (copyLength == 0) {
                        state = 1;
                    }

                    // The caller's buffer is full; the state and remaining lengths carry over into
                    // the next call.
                    if (count == 0) {
                        return 0;
                    }
                    break;

                case 0:
                    // literal load state
                    // still need to load literal bytes...
                    maxbytes = (this.literalCount < count) ? this.literalCount : count;
                    // ok now copy those bytes
                    bytesWritten = Math.max(0, this.input.read(buffer, bytesRead[0], maxbytes));
                    if (window.getCount() + bytesWritten > 65536) {
                        // trim the dictionary
                        // throw away the first needed bytes
                        int needed = (bytesWritten + window.getCount()) - 65536;
                        window.discard(needed);
                    }

                    // update dictionary
                    window.append(bytesWritten, buffer, bytesRead[0]);

                    literalCount = this.literalCount - bytesWritten;

                    // now, update some counters
                    count -= bytesWritten;
                    bytesRead[0] += bytesWritten;

                    if (literalCount == 0) {
                        state = 2;
                    }

                    if (count == 0) {
                        return 0;
                    }

                    if (bytesWritten < maxbytes) {
                        return 0;
                    }

                    break;
            }
        }
    }

    private int createWindow() {
        this.window = new SlidingWindow();
        return 0;
    }
}
