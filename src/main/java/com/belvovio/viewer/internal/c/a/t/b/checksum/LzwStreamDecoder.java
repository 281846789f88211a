/*
 * Supplies LzwDecoderBase with codes read most significant bit first from byte blocks fetched on
 * demand from a SurfaceProvider.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SurfaceProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteSettings;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Settings;

public class LzwStreamDecoder extends LzwDecoderBase {
    private final SurfaceProvider bitSource;
    private byte[] buffer;
    private int bufferLength;
    private int bitBuffer;
    private int bitCount;
    private int bufferPos;

    public LzwStreamDecoder(SurfaceProvider source, int tableBitsSize) {
        super(tableBitsSize, 2);
        // bitCount is how many bits of the last loaded byte are already used; 8 means no bits are
        // left to read.
        this.bitCount = 8;
        if (source == null) {
            throw new ArgumentNullException3("bufferReader");
        } else {
            this.bitSource = source;
        }
    }

    @Override
    protected int adjustCodeLimit(int incomingCodeLimit) {
        return incomingCodeLimit - 1;
    }

    @Override
    protected Settings readCode() {
        this.bitCount += this.getCodeBits();
        Settings r = new Settings();

        r.enabled = true;
        while (this.bitCount > 8) {
            if (this.bufferPos < this.bufferLength) {
                this.bitBuffer = this.bitBuffer << 8 | this.buffer[this.bufferPos++] & 255;
                this.bitCount -= 8;
            } else {
                ByteSettings u = this.bitSource.getSurface().deepCopy();
                if (u.length != 0) {
                    r.enabled = false;
                    r.name = u.label;
                    break;
                }

                this.buffer = u.data;
                this.bufferLength = u.offset;
                this.bufferPos = 0;
            }
        }

        r.size = this.bitBuffer >> 8 - this.bitCount & this.getCodeMask();
        return r;
    }
}
