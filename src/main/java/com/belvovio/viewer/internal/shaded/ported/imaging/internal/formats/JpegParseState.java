/*
 * Mutable holder that readState fills while it scans JPEG header segments and that readImage reads
 * back to build the image. It holds no logic, and its defaults are Java's: until a frame header is
 * seen, width, height and colour code are 0 and the object fields are null.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats;

import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffWriter;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegTileRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.source.SourceHolder;

public class JpegParseState {

    /**
     * Width and height come from the frame header's ParamB and ParamC, masked to unsigned 16 bits.
     */
    private int width;
    private int height;
    /**
     * Colour code chosen at the frame header: 0, 1, 3, 4 or 5, because code 2 is stored as 1.
     */
    private int colorSpace;
    /**
     * Renderer that wraps the shared JpegDecoder; readImage hands the built image back to it
     * through setBitmap.
     */
    private JpegTileRenderer frame;
    /**
     * Set only when ICC bytes were collected before the frame header, and in that case the
     * secondary field holds an sRGB colour space. Otherwise both stay null.
     */
    private SourceHolder iccProfile;
    private SourceHolder secondaryProfile;
    private JfifHeader jfifHeader;
    private TiffWriter exifData;
    private String comment;
    private FrameHeader frameInfo;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
    }

    public JpegTileRenderer getFrame() {
        return frame;
    }

    public void setFrame(JpegTileRenderer frame) {
        this.frame = frame;
    }

    public SourceHolder getIccProfile() {
        return iccProfile;
    }

    public void setIccProfile(SourceHolder iccProfile) {
        this.iccProfile = iccProfile;
    }

    public SourceHolder getSecondaryProfile() {
        return secondaryProfile;
    }

    public void setSecondaryProfile(SourceHolder secondaryProfile) {
        this.secondaryProfile = secondaryProfile;
    }

    public JfifHeader getJfifHeader() {
        return jfifHeader;
    }

    public void setJfifHeader(JfifHeader jfifHeader) {
        this.jfifHeader = jfifHeader;
    }

    public TiffWriter getExifData() {
        return exifData;
    }

    public void setExifData(TiffWriter exifData) {
        this.exifData = exifData;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFrameInfo(FrameHeader frameInfo) {
        this.frameInfo = frameInfo;
    }
}
