/*
 * Holds ten separate properties of one image, each in a private field reached only through its own
 * getter and setter. The class keeps no rule linking the fields. It does no checking or copying,
 * so callers share the stored references. Fields that are never set keep Java's defaults: zero for
 * the ints and null for the rest.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image4;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegPixelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JfifHeader;

public class ImageInfo {
    /**
     * Width and height are plain ints, and no setter rejects zero or negative values, so any range
     * check is left to the code that reads them.
     */
    private int width;
    private int height;
    /**
     * colorType is a raw int, and no set of allowed values is enforced here.
     */
    private int colorType;
    /**
     * The declared types stand as written: palette holds a JpegPixelWriter and chunks holds a
     * JfifHeader. Each setter stores the given reference as is, including null.
     */
    private JpegPixelWriter palette;
    private com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 background;
    private com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 transparency;
    private JfifHeader chunks;
    private com.belvovio.viewer.internal.exif2.TiffDirectory filterSettings;
    private String name;
    private FrameHeader compression;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int value) {
        colorType = value;
    }

    public JpegPixelWriter getPalette() {
        return palette;
    }

    public void setPalette(JpegPixelWriter value) {
        palette = value;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 getBackground() {
        return background;
    }

    public void setBackground(com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 value) {
        background = value;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 getTransparency() {
        return transparency;
    }

    public void setTransparency(com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 value) {
        transparency = value;
    }

    public JfifHeader getChunks() {
        return chunks;
    }

    public void setChunks(JfifHeader value) {
        chunks = value;
    }

    public com.belvovio.viewer.internal.exif2.TiffDirectory getFilterSettings() {
        return filterSettings;
    }

    public void setFilterSettings(com.belvovio.viewer.internal.exif2.TiffDirectory value) {
        filterSettings = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public FrameHeader getCompression() {
        return compression;
    }

    public void setCompression(FrameHeader value) {
        compression = value;
    }
}
