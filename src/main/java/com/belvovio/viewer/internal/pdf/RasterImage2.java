/*
 * Represents a raster image to be placed on a page, built from a stream, an InputStream or a path;
 * its pixel size is read up front with ImageReader2 and kept as width and height. draw adds the
 * image to the page's image XObjects once, keeps the returned reference in imageData, and on later
 * draws looks its name up instead of adding it again. clearGraphicsState forgets that reference,
 * so the next draw adds the image afresh. The stored size feeds getBounds and identityMatrix.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.io.InputStream;

public final class RasterImage2 extends Annotation3   {
    private Stream stream;

    private String path;

    private PdfReference imageData = null;

    @Override
    public void setWidth( double value) {
        this.width = value;
    }

    private double width;

    @Override
    public void setHeight( double value) {
        this.height = value;
    }

    private double height;

    /**
     * Applies only to images loaded from a path; a stream-built image is added without it.
     */
    private int quality = 100;

    public void setQuality(int value) {
        // Inclusive range: 0 and 100 are accepted, while -1 or 101 throws ArgumentException3.
        if (value >= 0 && value <= 100) {
            this.quality = value;
        } else {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3(
                    "Quality of image must be in range [0..100]");
        }
    }

    @Override
    void clearGraphicsState() {
        super.clearGraphicsState();
        imageData = null;
    }

    /**
     * The stream is kept for draw; the reader is used only to read the dimensions and is disposed
     * before returning.
     */
    RasterImage2(Stream streamFrom) {
        this.stream = streamFrom;
        final ImageReader2 reader = ImageReader2
                .open(streamFrom);
        this.setWidth(reader.getWidth());
        this.setHeight(reader.getHeight());
        reader.dispose();
    }

    public RasterImage2(InputStream streamFrom) {
        this(Stream.fromJava(streamFrom));
    }   

    @Override
    public void draw(Page2 page) {
        // beginRender and endRender bracket the whole draw through the finally, including when
        // adding the image throws.
        PdfDocument.beginRender();
        String imageName = null;
        try {

            if (this.imageData == null) {

                if (this.stream != null) {
                    imageData = page.getResources().getImageXObject()
                            .addImage(this.stream, false);
                } else if (this.path != null) {
                    final Stream stream = new FileStream2(
                            this.path, 3, 1);
                    try {
                        long format = ImageStream.getFileFormat(
                                stream.toInputStream());
                        // Format detection reads from the stream, so its position is rewound to 0
                        // before the bytes go to addJpeg or addImage.
                        stream.setPosition(0L);
                        // Format code 4 takes the addJpeg path; every other format goes through
                        // addImage, both using the quality setting.
                        if (format == 4L) {
                            imageData = page.getResources()
                                    .getImageXObject().addJpeg(stream, quality);
                        } else {
                            imageData = page.getResources()
                                    .getImageXObject()
                                    .addImage(stream, quality, false);
                        }
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
            } else {
                // Already added on an earlier draw, so the existing XObject name is reused rather
                // than adding the image again.
                imageName = page.getResources().getImageXObject()
                        .getName(imageData);
            }

            // Fetches the XImage at the index equal to the current XObject count, then writes its
            // stamp id and appearance, named by imageName when the image was reused.
            final XImage image = page.getResources().getImageXObject()
                    .getImageAt(page.getResources().getImageXObject().size());

            this.writeStampId(image.imageObject);
            this.writeAppearance(page, imageName == null ? image.getName()
                    : imageName);
        } finally {
            PdfDocument.endRender();
        }
    }

    @Override
    Rectangle3 getBounds() {
        return new Rectangle3(0, 0, this.width, this.height);
    }

    @Override
    TransformMatrix identityMatrix() {
        // Scales by width and height, mapping the unit square onto the image's size.
        return new TransformMatrix(this.width, 0, 0, this.height, 0, 0);
    }   

    public RasterImage2(String path) {
        this.path = path;

        final ImageReader2 reader = ImageReader2.open(path);
        this.setWidth(reader.getWidth());
        this.setHeight(reader.getHeight());
        reader.dispose();
    }
}
