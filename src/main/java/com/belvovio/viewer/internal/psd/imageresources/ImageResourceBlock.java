/*
 * Wraps a resource block held in a DrawingRecords header, exposing its records, count and three
 * flags, and writing it through save. originalData keeps the last snapshot or the supplied bytes,
 * and both save and isDataChanged compare the header's current bytes with it. The flag setters run
 * the changeGuard check before each change, while save runs it only when the bytes differ.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

public abstract class ImageResourceBlock extends ImageResource implements RecordContainer {
    /**
     * Owns the parsed records, count and flags; the record, count and flag accessors all delegate
     * to it.
     */
    private final DrawingRecords header;
    private byte[] originalData;

    /**
     * Keeps the supplied array itself as the baseline, so isDataChanged reports false only if the
     * header re-serializes to the same bytes.
     */
    protected ImageResourceBlock(byte[] imageResourceBlockData) {
        this.originalData = imageResourceBlockData;
        this.header = new DrawingRecords(originalData);
    }

    /**
     * Snapshots right after building an empty header, so a fresh block starts out unchanged.
     */
    protected ImageResourceBlock() {
        this.header = new DrawingRecords();
        this.takeSnapshot();
    }

    @Override
    public final ResourcePayload[] getRecords() {
        return this.header.getRecords();
    }

    public final void setResources(ResourcePayload[] value) {
        this.header.setRecords(value);
    }

    /**
     * Reports 3 instead of 0 when the header count is 0 and getPsdVersion is 6, which holds here
     * unless a subclass overrides it; e.g. count 0 gives 3, and count 5 gives 5.
     */
    public final int getResourceCount() {
        if (this.header.getCount() == 0 && this.getPsdVersion() == 6)
            return 3;
        return this.header.getCount();
    }

    public final void setResourceCount(int value) {
        this.header.setCount(value);
    }

    public final boolean isEnabled() {
        return this.header.isFlagTwo();
    }

    public final void setEnabled(boolean value) {
        PaddingUtils.checkResourceUpdateLicense(changeGuard, this);
        this.header.setFlagTwo(value);
    }

    public final boolean isVisible() {
        return this.header.isFlagOne();
    }

    public final void setVisible(boolean value) {
        PaddingUtils.checkResourceUpdateLicense(changeGuard, this);
        this.header.setFlagOne(value);
    }

    public final boolean isInverted() {
        return this.header.isFlagThree();
    }

    public final void setInverted(boolean value) {
        PaddingUtils.checkResourceUpdateLicense(changeGuard, this);
        this.header.setFlagThree(value);
    }

    // '8BIM'
    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getLength() {
        return this.header.getByteSize();
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    @Override
    public void save(StreamContainer2 streamSource, int psdVersion) {
        if (!PaddingUtils.bytesEqual(this.header.toByteArray(), this.originalData))
            PaddingUtils.checkResourceUpdateLicense(changeGuard, this);
        this.saveResourceHeader(streamSource);
        // The position taken before writing lets padStreamToFour pad relative to the start of the
        // header bytes, not the resource header.
        long pos = streamSource.getPosition();
        streamSource.write(this.header.toByteArray());
        PaddingUtils.padStreamToFour(streamSource, pos);
    }

    public final boolean isDataChanged() {
        byte[] newData = this.header.toByteArray();
        if (this.originalData.length == newData.length) {
            for (int i = 0; i < newData.length; ++i) {
                if ((newData[i] & (int)255) == (this.originalData[i] & (int)255))
                    continue;
                return true;
            }
            return false;
        }
        return true;
    }

    public final void takeSnapshot() {
        this.originalData = this.header.toByteArray();
    }
}
