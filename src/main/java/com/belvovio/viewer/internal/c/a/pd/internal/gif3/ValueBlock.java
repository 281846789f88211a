/*
 * Holds one flag byte and an optional payload and writes them as an extension block: the
 * introducer byte, the flag byte, then either the payload as sub-blocks or a single zero byte when
 * there is no payload. Setters raise the inherited dirty flag only on change, and the constructors
 * leave it untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif3;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ValueBlock extends GifBlock {

    private byte flag;
    private byte[] payload;

    public ValueBlock() {
    }

    public ValueBlock(byte flag, byte[] payload) {
        this.flag = flag;
        this.payload = payload;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte value) {
        if (TypeHelper.castToByte(this.flag, 6) != TypeHelper.castToByte(value, 6)) {
            this.flag = value;
            setDirty(true);
        }
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] value) {
        // Reference comparison: reassigning the same array does nothing, but an equal copy marks
        // the block dirty.
        if (this.payload != value) {
            this.payload = value;
            setDirty(true);
        }
    }

    /**
     * To write GIF
     * @param stream Stream to write.
     */
    @Override
    public void writeTo(Stream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        stream.writeByte((byte) 33); // extension introducer
        stream.writeByte(flag);
        // A null payload produces one zero byte, while an empty but non-null array still goes
        // through writeSubBlocks.
        if (payload != null)
            GifHelper2.writeSubBlocks(payload, stream);
        else
            stream.writeByte((byte) 0);
    }
}
