package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageInfo;

/**
 * Mutable holder of image layout values. Setters store their arguments unchanged, and none of the
 * counts or sizes is computed from the others. Keeping rowBytes, planarSize and paddedSize
 * consistent with the row, column, plane and sample counts is up to the caller.
 */
public class TiffImageData extends ImageOptionsBase {

    /**
     * Crop borders are stored as given. No ordering between left and right or top and bottom is
     * checked, nor any bound against the column or row counts.
     */
    private long cropLeft;
    private long cropTop;
    private long cropRight;
    private long cropBottom;
    /**
     * null until setOffsets is called. The getter hands back this same array, so changes through
     * it are visible here.
     */
    private long[] offsets;
    /**
     * Starts non-null, so getParameters works without a prior setter call. setParameters accepts
     * null, after which the getter returns null.
     */
    private ImageParameters parameters = new ImageParameters();
    /**
     * null until setEntries is called. The getter and setter share the array reference.
     */
    private TiffEntry[] entries;
    private long sampleCount;
    private long byteCount;
    private boolean signed;

    private long rowCount;
    private long columnCount;
    private long planeCount;
    private boolean interlaced;
    private long tileCount;
    private long samplesPerPixel;
    private long bitsPerPixel;
    private long stripCount;
    private long rowBytes;
    private long planarSize;
    private long paddedSize;

    private boolean resolutionSet;
    /**
     * Both resolutions start null and only reach getImageInfo when resolutionSet is true.
     */
    private ResolutionInfo primaryResolution = null;
    private ResolutionInfo fallbackResolution = null;

    public TiffImageData() {
        // The explicit false keeps getImageInfo returning null until setResolutionSet(true) is
        // called.
        this.resolutionSet = false;
    }

    /**
     * Gets the crop left.
     *
     * @return The crop left border.
     */
    public long getCropLeft() {
        return cropLeft;
    }

    /**
     * Sets the crop left border.
     *
     * @param value Crop left border.
     */
    public void setCropLeft(long value) {
        cropLeft = value;
    }

    /**
     * Gets the crop top border.
     *
     * @return The crop top border.
     */
    public long getCropTop() {
        return cropTop;
    }

    /**
     * Sets the crop top border.
     *
     * @param value crop top border.
     */
    public void setCropTop(long value) {
        cropTop = value;
    }

    /**
     * Gets the crop right border.
     *
     * @return The crop right border.
     */
    public long getCropRight() {
        return cropRight;
    }

    /**
     * Sets the crop right border.
     *
     * @param value crop right border.
     */
    public void setCropRight(long value) {
        cropRight = value;
    }

    /**
     * Gets the crop bottom border.
     *
     * @return The crop bottom border.
     */
    public long getCropBottom() {
        return cropBottom;
    }

    /**
     * Sets the crop bottom border.
     *
     * @param value crop bottom border.
     */
    public void setCropBottom(long value) {
        cropBottom = value;
    }

    /**
     * Gets the offsets.
     *
     * @return The offsets.
     */
    public long[] getOffsets() {
        return offsets;
    }

    /**
     * Sets the offsets.
     *
     * @param value The offsets value.
     */
    public void setOffsets(long[] value) {
        offsets = value;
    }

    /**
     * Gets the image parameters
     *
     * @return The image parameters
     */
    public ImageParameters getParameters() {
        return this.parameters;
    }

    /**
     * Sets the image parameters
     *
     * @param value The image parameters
     */
    public void setParameters(ImageParameters value) {
        this.parameters = value;
    }

    /**
     * Gets the entries.
     *
     * @return The entries.
     */
	public TiffEntry[] getEntries() {
        return entries;
    }

    /**
     * Sets the entries.
     *
     * @param value The entries value.
     */
	public void setEntries(TiffEntry[] value) {
        entries = value;
    }

    /**
     * Gets the sample count.
     *
     * @return The sample count.
     */
    public long getSampleCount() {
        return sampleCount;
    }

    /**
     * Sets the sample count.
     *
     * @param value The sample count.
     */
    public void setSampleCount(long value) {
        sampleCount = value;
    }

    /**
     * Gets the byte count.
     *
     * @return The byte count.
     */
    public long getByteCount() {
        return byteCount;
    }

    /**
     * Sets the byte count.
     *
     * @param value The byte count.
     */
    public void setByteCount(long value) {
        byteCount = value;
    }

    /**
     * Gets a value indicating whether the value is signed.
     *
     * @return A value indicating whether the value is signed.
     */
    public boolean isSigned() {
        return signed;
    }

    /**
     * Sets a value indicating whether the value is signed.
     *
     * @param value A value indicating whether the value is signed.
     */
    public void setSigned(boolean value) {
        signed = value;
    }

    /**
     * Gets the row count
     *
     * @return The row count
     */
    public long getRowCount() {
        return rowCount;
    }

    /**
     * Sets the row count
     *
     * @param value The row count
     */
    public void setRowCount(long value) {
        this.rowCount = value;
    }

    /**
     * Gets the column count
     *
     * @return The column count
     */
    public long getColumnCount() {
        return columnCount;
    }

    /**
     * Sets the column count
     *
     * @param value The column count
     */
    public void setColumnCount(long value) {
        this.columnCount = value;
    }

    /**
     * Gets the plane count
     *
     * @return The plane count
     */
    public long getPlaneCount() {
        return planeCount;
    }

    /**
     * Sets the plane count
     *
     * @param value The plane count
     */
    public void setPlaneCount(long value) {
        this.planeCount = value;
    }

    /**
     * Gets the value indicating whether image is interlaced
     *
     * @return The value indicating whether image is interlaced
     */
    public boolean isInterlaced() {
        return interlaced;
    }

    /**
     * Sets the value indicating whether image is interlaced
     *
     * @param value The value indicating whether image is interlaced
     */
    public void setInterlaced(boolean value) {
        this.interlaced = value;
    }

    /**
     * Gets the tile count
     *
     * @return The tile count
     */
    public long getTileCount() {
        return tileCount;
    }

    /**
     * Sets the tile count
     *
     * @param value The tile count
     */
    public void setTileCount(long value) {
        this.tileCount = value;
    }

    /**
     * Gets the sample per pixel count
     *
     * @return The sample per pixel count
     */
    public long getSamplesPerPixel() {
        return samplesPerPixel;
    }

    /**
     * Sets the sample per pixel count
     *
     * @param value The sample per pixel count
     */
    public void setSamplesPerPixel(long value) {
        this.samplesPerPixel = value;
    }

    /**
     * Gets the bits per pixel count
     *
     * @return The bits per pixel count
     */
    public long getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Sets the bits per pixel count
     *
     * @param value The bits per pixel count
     */
    public void setBitsPerPixel(long value) {
        this.bitsPerPixel = value;
    }

    /**
     * Gets the strip count
     *
     * @return The strip count
     */
    public long getStripCount() {
        return stripCount;
    }

    /**
     * Sets the strip count
     *
     * @param value The strip count
     */
    public void setStripCount(long value) {
        this.stripCount = value;
    }

    /**
     * Gets the row length
     *
     * @return The row length
     */
    public long getRowBytes() {
        return rowBytes;
    }

    /**
     * Sets the row length
     *
     * @param value The row length
     */
    public void setRowBytes(long value) {
        this.rowBytes = value;
    }

    /**
     * Gets the planar size
     *
     * @return The planar size
     */
    public long getPlanarSize() {
        return planarSize;
    }

    /**
     * Sets the planar size
     *
     * @param value The planar size
     */
    public void setPlanarSize(long value) {
        this.planarSize = value;
    }

    /**
     * Gets the padded size
     *
     * @return The padded size
     */
    public long getPaddedSize() {
        return paddedSize;
    }

    /**
     * Sets the padded size
     *
     * @param value The padded size
     */
    public void setPaddedSize(long value) {
        this.paddedSize = value;
    }

	/**
	 * Builds the image info with the primary resolution, or the fallback one when
	 * no primary is present; returns null when the resolution flag is not set.
	 */
	@Override
	public ImageInfo getImageInfo() {
		// Stays null unless resolutionSet is true.
		ImageInfo imageInfo = null;
		// Without the flag the result is null, even when a primary or fallback resolution is
		// stored.
		if (this.resolutionSet) {
			// With the flag set but both resolutions null, a new ImageInfo is still returned. Its
			// resolutions keep whatever ImageInfo holds by default.
			imageInfo = new ImageInfo();
			// The primary resolution wins whenever it is non-null. The fallback is read only when
			// the primary is null.
			if (this.primaryResolution != null) {
				imageInfo.setHorizontalResolution(this.primaryResolution.getHorizontalResolution());
				imageInfo.setVerticalResolution(this.primaryResolution.getVerticalResolution());
			} else if (this.fallbackResolution != null) {
				imageInfo.setHorizontalResolution(this.fallbackResolution.getHorizontalResolution());
				imageInfo.setVerticalResolution(this.fallbackResolution.getVerticalResolution());
			}
		}
		return imageInfo;
	}

	/** Gets the resolution set flag
	 * @return the resolution set flag 
	 */
	public boolean isResolutionSet()
	{
		return this.resolutionSet;
	}
	/** Sets the resolution set flag
	 * @param value the value to set
	 */
	public void setResolutionSet (boolean value)
	{
		// The flag does not require a resolution to be present; getImageInfo handles that empty
		// case.
		this.resolutionSet = value;
	}
	/** Gets the primary resolution value
	 * @return the primary resolution value
	 */
	public ResolutionInfo getPrimaryResolution()
	{
		return this.primaryResolution;
	}
	/** Sets the primary resolution value 
	 * @param value the value to set
	 */
	public void setPrimaryResolution(final ResolutionInfo value)
	{
		// Does not set resolutionSet. Call setResolutionSet(true) as well, or getImageInfo ignores
		// this value.
		this.primaryResolution = value;
	}
	/** Gets the fallback resolution value
	 * @return the fallback resolution value
	 */
	public ResolutionInfo getFallbackResolution()
	{
		return this.fallbackResolution;
	}
	/** Sets the fallback resolution value 
	 * @param value the value to set
	 */
	public void setFallbackResolution(final ResolutionInfo value)
	{
		// Used only when resolutionSet is true and no primary resolution is stored.
		this.fallbackResolution = value;
	}
}
