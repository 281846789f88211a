/*
 * Mutable holder for the results of one JPEG marker scan: readJpegData fills it segment by segment
 * and readImage copies its values into a JpegImage2. It has no logic of its own. Each field keeps
 * its Java default (0 or null) until a setter runs; the size, colour space and decoder are set
 * only when a frame header is read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codec2;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImageData;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ImageHeader;
import com.belvovio.viewer.internal.imaging.engine.image.internal.streams.ImageStream;
import com.belvovio.viewer.internal.imaging.exif.TiffDirectory;

public class JpegData {
    private int width;
    private int height;
    /**
     * Code as stored by readJpegData: 0 grayscale, 1 RGB (2 is folded into 1 before storing), 3
     * YCbCr, 4 CMYK, 5 YCCK, matching the pixel format chosen there.
     */
    private int colorSpace;
    private JpegImageData decoder;
    private ImageStream imageStream;
    /**
     * Set together with imageStream, and only when the decoder state's transform stream is
     * non-empty; otherwise null.
     */
    private ImageStream thumbnailStream;
    private JfifHeader jfif;
    private TiffDirectory exif;
    /**
     * UTF-8 text of the last comment segment seen; null when the stream had none.
     */
    private String comment;
    private ImageHeader frame;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(int value) {
        this.colorSpace = value;
    }

    public JpegImageData getDecoder() {
        return decoder;
    }

    public void setDecoder(JpegImageData value) {
        this.decoder = value;
    }

    public ImageStream getImageStream() {
        return imageStream;
    }

    public void setImageStream(ImageStream value) {
        this.imageStream = value;
    }

    public ImageStream getThumbnailStream() {
        return thumbnailStream;
    }

    public void setThumbnailStream(ImageStream value) {
        this.thumbnailStream = value;
    }

    public JfifHeader getJfif() {
        return jfif;
    }

    public void setJfif(JfifHeader value) {
        this.jfif = value;
    }

    public TiffDirectory getExif() {
        return exif;
    }

    public void setExif(TiffDirectory value) {
        this.exif = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

    public ImageHeader getFrame() {
        return frame;
    }

    public void setFrame(ImageHeader value) {
        this.frame = value;
    }
}
