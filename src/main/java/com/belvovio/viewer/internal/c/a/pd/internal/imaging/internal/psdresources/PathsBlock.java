package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathdata.PathsContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathsHolder;

/**
 * The abstract class for the paths block.
 */
public abstract class PathsBlock extends RecordHeader implements PathsHolder {

    /**
     * The container holds the parsed paths. originalBytes is the baseline that isModified compares
     * against.
     */
    private final PathsContainer pathsData;
    private byte[] originalBytes;

    /**
     * Initializes a new instance of the <see cref="PathsBlock" /> class.
     * @param rawData The raw paths data.
     */
    protected PathsBlock(byte[] rawData) {
        // The given array itself becomes the baseline, so isModified compares against the bytes
        // this block was parsed from.
        this.originalBytes = rawData;
        this.pathsData = new PathsContainer(rawData);
    }

    /**
     * Initializes a new instance of the <see cref="PathsBlock" /> class.
     */
    protected PathsBlock() {
        this.pathsData = new PathsContainer();
        // An empty block takes its own serialization as the baseline, so isModified starts out
        // false.
        this.saveOriginal();
    }

    /**
     * Gets the path records.
     * @return The path records.
     */
    @Override
    public final PathRecord[] getPaths() {
        return this.pathsData.getPaths();
    }

    /**
     * Sets the path records.
     * @param value The value.
     */
    @Override
    public final void setPaths(PathRecord[] value) {
        this.pathsData.setPaths(value);
    }

    /**
     * Gets the path source version
     * @return The version.
     */
    @Override
    public final int getVersion() {
        // A container version of 0 is reported as 3 only when getVersion3 returns 6, which this
        // class does unless a subclass overrides it. Otherwise the container's version is passed
        // through.
        if (this.pathsData.getVersion() == 0 && this.getVersion3() == 6) {
            return 3;
        }

        return this.pathsData.getVersion();
    }

    /**
     * Sets the path source version
     * @param value The value.
     */
    @Override
    public final void setVersion(int value) {
        this.pathsData.setVersion(value);
    }

    /**
     * Gets a value indicating whether paths are disabled.
     * @return <c>true</c> if disabled; otherwise, <c>false</c>.
     */
    @Override
    public final boolean isDisabled() {
        return this.pathsData.isDisabled();
    }

    /**
     * Sets a value indicating whether paths are disabled.
     * @param value The value.
     */
    @Override
    public final void setDisabled(boolean value) {
        this.pathsData.setDisabled(value);
    }

    /**
     * Gets a value indicating whether path is not linked.
     * @return <c>true</c> if not linked; otherwise, <c>false</c>.
     */
    @Override
    public final boolean isNotLinked() {
        return this.pathsData.isNotLinked();
    }

    /**
     * Sets a value indicating whether path is not linked.
     * @param value The value.
     */
    @Override
    public final void setNotLinked(boolean value) {
        this.pathsData.setNotLinked(value);
    }

    /**
     * Gets a value indicating whether paths is inverted.
     * @return <c>true</c> if inverted; otherwise, <c>false</c>.
     */
    @Override
    public final boolean isInverted() {
        return this.pathsData.isInverted();
    }

    /**
     * Sets a value indicating whether paths is inverted.
     * @param value The value.
     */
    @Override
    public final void setInverted(boolean value) {
        this.pathsData.setInverted(value);
    }

    /**
     * Gets the signature.
     * @return The signature.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the length of the data
     * @return The length.
     */
    @Override
    public int getLength() {
        return this.pathsData.getLength();
    }

    @Override
    public int getVersion3() {
        return 6;
    }

    /**
     * Writes the block to the stream.
     * @param stream  The stream container.
     * @param version The version.
     */
    @Override
    public void writeTo(OffsetStream stream, int version) {
        this.writeDefaultHeader(stream);

        // Position just after the header, where the path data starts. Alignment is measured from
        // here, not from the start of the stream.
        long dataSize = stream.getPosition();

        byte[] newData = this.pathsData.getBytes();

        stream.write(newData);

        AlignmentHelper.align(stream, dataSize);
    }

    /**
     * Serializes the paths again on every call. Returns true when the length or any single byte
     * differs from the baseline.
     */
    public final boolean isModified() {
        byte[] newData = this.pathsData.getBytes();

        if (this.originalBytes.length != newData.length) {
            return true;
        }

        for (int i = 0; i < newData.length; i++) {
            if (newData[i] != this.originalBytes[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Makes the current serialization the new baseline, so isModified returns false until the
     * paths change again.
     */
    public final void saveOriginal() {
        this.originalBytes = this.pathsData.getBytes();
    }
}
