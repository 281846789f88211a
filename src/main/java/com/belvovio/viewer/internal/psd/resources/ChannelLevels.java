/*
 * Wraps one 10-byte record of big-endian shorts: input floor and ceiling at offsets 0 and 2,
 * output floor and ceiling at 4 and 6, and gamma percent at 8. Getters read straight from the held
 * array, and getData hands that same array back so a caller can copy it elsewhere.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.formats.ps.system.ChangedEvent;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.array.ChangeHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

/**
 * Levels for channel.
 */
public class ChannelLevels {
    // fields
    private byte[] data;
    /**
     * Building this event also assigns changeHandler; that field has no initializer of its own, so
     * the value set here stays.
     */
    final ChangedEvent<ChangeHandler> changed = new ChangedEvent<ChangeHandler>() {
        { ChannelLevels.this.changeHandler = new NodeWriter(this); }
    };
    ChangeHandler changeHandler;

    // constructor
    ChannelLevels(byte[] Data) {
        data = Data;
    }

    public final short getInputFloor(){
        return BigEndianBytes.readShort(data, 0);
    }

    public final short getInputCeiling(){
        return BigEndianBytes.readShort(data, 2);
    }

    // Gamma is stored as a percentage.
    public final float getGamma(){
        // For example, a stored 100 gives 1.0f and 150 gives 1.5f.
        return getGammaPercent() / 100f;
    }

    public final short getOutputFloor(){
        return BigEndianBytes.readShort(data, 4);
    }

    public final short getOutputCeiling(){
        return BigEndianBytes.readShort(data, 6);
    }

    public final short  getGammaPercent(){
        return BigEndianBytes.readShort(data, 8);
    }

    public final byte[] getData(){
        return data;
    }
}
