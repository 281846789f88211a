/*
 * Holds what one getJpegInfo header pass found for readJpegHead to copy into a JpegImage: frame
 * size, color format code, frame, data reader, color profiles, JFIF, Exif and comment. It is a
 * plain mutable holder with no checks. getJpegInfo fills it as segments arrive and sets JFIF, Exif
 * and comment only once start of scan is reached.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exif.JpegExifData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JFIFData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegFrame;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.sources.StreamSource;

public class JpegLoaderInfo {
    /**
     * Frame width from the last frame segment, masked to 0..65535; it stays 0 if no frame segment
     * came before start of scan.
     */
    private int internalVarwidth;

    public int getWidth() {
        return internalVarwidth;
    }

    public void setWidth(int value) {
        internalVarwidth = value;
    }

    private int internalVarheight;

    public int getHeight() {
        return internalVarheight;
    }

    public void setHeight(int value) {
        internalVarheight = value;
    }

    /**
     * Color format code after getJpegInfo's normalisation, so one of 0, 1, 3, 4 or 5; code 2 never
     * reaches here.
     */
    private int internalVarpixelFormat;

    public int getPixelFormat() {
        return internalVarpixelFormat;
    }

    public void setPixelFormat(int value) {
        internalVarpixelFormat = value;
    }

    private JpegDataReader internalVarjpegDataReader;

    public JpegDataReader getJpegDataReader() {
        return internalVarjpegDataReader;
    }

    public void setJpegDataReader(JpegDataReader value) {
        internalVarjpegDataReader = value;
    }

    /**
     * Both profiles are set together, and only when the ICC data read before the frame segment is
     * non-empty; otherwise both are null.
     */
    private StreamSource internalVarcmykColorProfile;

    public StreamSource getCmykColorProfile() {
        return internalVarcmykColorProfile;
    }

    public void setCmykColorProfile(StreamSource value) {
        internalVarcmykColorProfile = value;
    }

    private StreamSource internalVarrgbColorProfile;

    public StreamSource getRgbColorProfile() {
        return internalVarrgbColorProfile;
    }

    public void setRgbColorProfile(StreamSource value) {
        internalVarrgbColorProfile = value;
    }

    private JFIFData internalVarjfifData;

    public JFIFData getJfifData() {
        return internalVarjfifData;
    }

    public void setJfifData(JFIFData value) {
        internalVarjfifData = value;
    }

    private JpegExifData internalVarexifData;

    public JpegExifData getExifData() {
        return internalVarexifData;
    }

    public void setExifData(JpegExifData value) {
        internalVarexifData = value;
    }

    /**
     * Text of the last comment segment, one char per byte.
     */
    private String internalVarcomment;

    public String getComment() {
        return internalVarcomment;
    }

    public void setComment(String value) {
        internalVarcomment = value;
    }

    /**
     * Width and height hold copies of this frame's dimensions, masked to unsigned.
     */
    private JpegFrame internalVarframe;

    public JpegFrame getFrame() {
        return internalVarframe;
    }

    public void setFrame(JpegFrame value) {
        internalVarframe = value;
    }
}
