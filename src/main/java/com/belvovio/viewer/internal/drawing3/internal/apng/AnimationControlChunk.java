/*
 * Holds the frame count and play count of an animation-control chunk. encode writes the chunk type
 * and then both counts as three consecutive 4-byte unsigned fields in a 12-byte buffer.
 */
package com.belvovio.viewer.internal.drawing3.internal.apng;

import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class AnimationControlChunk extends Chunk {

    private int frameCount;
    private int playCount;

    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }

    public final int getPlayCount() {
        return playCount;
    }

    public final void setPlayCount(int value) {
        playCount = value;
    }

    @Override
    protected byte[] encode() {
        byte[] buffer = new byte[12];
        ByteConverter2.writeUnsignedInt(ApngChunkType.ACTL_TYPE, buffer, 0);
        // Masking with 0xFFFFFFFFL widens the int to long without sign extension, so a negative
        // count such as -1 is written as 4294967295.
        ByteConverter2.writeUnsignedInt(frameCount & 0xFFFFFFFFL, buffer, 4);
        ByteConverter2.writeUnsignedInt(playCount & 0xFFFFFFFFL, buffer, 8);
        return buffer;
    }
}
