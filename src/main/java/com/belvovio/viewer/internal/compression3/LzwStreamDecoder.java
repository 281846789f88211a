/*
 * Reads LZW codes most-significant-bit first from byte buffers pulled on demand from a stream
 * provider, for the decoding loop of the base class. Each call to nextBits widens the pending bit
 * count by the current code width, shifts in whole bytes until fewer than eight read bits are left
 * unused, and masks out the code.
 */
package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.common.lib.net.internal.core.BufferData;
import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.StreamProvider;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class LzwStreamDecoder extends LzwDecoder2 {

    /**
     * The data buffer
     */
    private byte[] inputBuffer;
    /**
     * The data buffer length
     */
    private int inputLength;
    /**
     * Current bytes to use to read codes
     */
    private int bitBuffer;
    /**
     * The number of bits available
     */
    private int bitsAvailable = 8;
    /**
     * The current index in data buffer
     */
    private int inputPos;
    /**
     * Code mask
     */
    private int codeMask;
    private final StreamProvider bufferReader;

    public LzwStreamDecoder(StreamProvider bufferReader, int minimumBits) {
        super(minimumBits, 2);
        if (bufferReader == null) {
            throw new ArgumentNullException("bufferReader");
        }
        this.bufferReader = bufferReader;
        // The mask must match the width set by the base constructor, or codes come out truncated
        // or with extra high bits.
        codeMask = (1 << getCurrentBits()) - 1;
    }

    @Override
    protected int limitCodes(int maxCode) {
        return maxCode - 1;
    }

    @Override
    protected Settings nextBits() {
        // bitsAvailable is eight minus the unused bits left in bitBuffer. For example, at width 9
        // from 8 it becomes 17, two bytes are loaded leaving 1, and the code is bitBuffer shifted
        // right by 7.
        bitsAvailable += getCurrentBits();
        Settings success = new Settings();
        success.enabled = true;
        while (bitsAvailable > 8) {
            if (inputPos < inputLength) {
                bitBuffer = (bitBuffer << 8) | (TypeCast.toInt(inputBuffer[inputPos++], 6));
                bitsAvailable -= 8;
            } else {
                BufferData buffer = bufferReader.getStream().copy();
                // A non-zero length marks a failed read; its name becomes the failure message.
                if (buffer.length != 0) {
                    success.enabled = false;
                    success.label = buffer.name;
                    break;
                }
                inputBuffer = buffer.data;
                // The offset field holds the number of valid bytes.
                inputLength = buffer.offset;
                inputPos = 0;
            }
        }
        success.count = (bitBuffer >> (8 - bitsAvailable)) & codeMask;
        return success;
    }

    @Override
    protected void updateMask() {
        codeMask = (1 << getCurrentBits()) - 1;
    }
}
