/*
 * Holds a channel-based record for the RecordHeader and LayerSource2 contracts. It keeps a channel
 * count fixed at construction, a replaceable PsdLayer array and a raw image-data array. Both
 * arrays are stored and returned by reference, so callers share them with this object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.ReadOnly;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class ChannelImageResource extends RecordHeader implements LayerSource2 {
    public static final int TYPE_CODE = 1282552626;
    /**
     * Fixed when constructed and returned by getLength, so the reported length is this count, not
     * a byte size of the channels or image data.
     */
    private final int channelCount;
    /**
     * Null until setChannels is called; getChannels hands back the same array reference that was
     * set.
     */
    private PsdLayer[] channels;
    private byte[] imageData;

    public ChannelImageResource(int channelCount) {
        this.channelCount = channelCount;
    }

    @Override
    public int getId() {
        return TYPE_CODE;
    }

    @Override
    public PsdLayer[] getChannels() {
        return channels;
    }

    @Override
    public void setChannels(PsdLayer[] channels) {
        this.channels = channels;
    }

    @Override
    public int getLength() {
        return this.channelCount;
    }

    @Override
    public int getVersion3() {
        return 5;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    @ReadOnly
    public final byte[] getImageData() {
        // Returns the stored array itself; writes through the returned array change this object's
        // image data.
        return imageData;
    }

    @Override
    @ReadOnly
    public final void setImageData(byte[] value) {
        this.imageData = value;
    }

    @Override
    public void readPayload(OffsetStream stream, int position) {
        throw new NotImplementedException("Saving of 32 bit channels is not implemented");
    }
}
