/*
 * Holds what JpegParser.parseInfo gathers while walking a JPEG's markers, so that readJpeg can
 * copy it into a TiffCompressor. The setters store values as given, with no checks. A field that
 * parseInfo never reaches keeps its default: zero or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5;

import com.belvovio.viewer.internal.imaging.internal.exif.ExifProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.PredictorNone;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.thumbnails.ThumbnailData;

public class JpegInfo {
    private int width;
    private int height;
    /**
     * After parseInfo this is 0, 1, 3, 4 or 5, matching the grayscale, RGB24, YCbCr, CMYK and YCCK
     * pixel formats; a detected 2 is folded into 1.
     */
    private int colorSpace;
    /**
     * Wraps the ProgressiveJpegDecoder set up by the frame-header case. readJpeg dereferences it,
     * so it must be set before readJpeg uses this info.
     */
    private ImageDecoder scan;
    /**
     * Built from the buffer that marker -30 segments fill, and set only when that buffer is not
     * empty.
     */
    private ThumbnailData thumbnail;
    /**
     * Set to IccProfiles.getDefault() only together with the thumbnail.
     */
    private ThumbnailData iccProfile;
    /**
     * Comes from the first marker -32 segment; any later ones are skipped.
     */
    private PredictorNone jfif;
    /**
     * Comes from the first marker -31 segment that yields non-null ExifProperties.
     */
    private ExifProperties exifInfo;
    /**
     * The UTF-8 text of the last marker -2 segment, or null when there is none.
     */
    private String appData;
    private FrameHeader frame;

    public int getWidth() {
        return this.width;
    }

    public void setWidth(final int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(final int value) {
        this.height = value;
    }

    public int getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(final int value) {
        this.colorSpace = value;
    }

    public ImageDecoder getScan() {
        return this.scan;
    }

    public void setScan(final ImageDecoder value) {
        this.scan = value;
    }

    public ThumbnailData getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(final ThumbnailData value) {
        this.thumbnail = value;
    }

    public ThumbnailData getIccProfile() {
        return this.iccProfile;
    }

    public void setIccProfile(final ThumbnailData value) {
        this.iccProfile = value;
    }

    public PredictorNone getJfif() {
        return this.jfif;
    }

    public void setJfif(final PredictorNone value) {
        this.jfif = value;
    }

    public ExifProperties getExifInfo() {
        return this.exifInfo;
    }

    public void setExifInfo(final ExifProperties value) {
        this.exifInfo = value;
    }

    public String getAppData() {
        return this.appData;
    }

    public void setAppData(final String value) {
        this.appData = value;
    }

    public FrameHeader getFrame() {
        return this.frame;
    }

    public void setFrame(final FrameHeader value) {
        this.frame = value;
    }
}
