/*
 * Holds one image frame: the image, optional thumbnails, format, dimension, resolutions, metadata
 * and a key-value attribute table. Accessors read and write the fields directly, with the image
 * going through the private fetchImage and storeImage helpers. cloneWithData builds a new frame
 * from the constructor values. It either shares the image and thumbnail array, or, as deepClone
 * does, copies their pixel rasters.
 */
package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

public class ImageFrame implements IDeepCloneable {
    private Image image;
    private Image[] thumbnails;
    private FrameDimension2 dimension;
    private IIOMetadata metadata;
    private ImageFormat2 format;
    private float horizontalResolution;
    private float verticalResolution;
    /**
     * Package-visible table; besides the attribute accessors, cloneWithData passes shallow clones
     * of it as the properties of copied images.
     */
    Hashtable attributes = new Hashtable();

    public ImageFrame() {
    }

    public ImageFrame(Image image, Image[] thumbnails, ImageFormat2 format, float horizontalResolution, float verticalResolution, FrameDimension2 dimension) {
        this.image = image;
        this.thumbnails = thumbnails;
        this.format = format;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        this.dimension = dimension;
    }

    private Image fetchImage() {
        return image;
    }

    private void storeImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return fetchImage();
    }

    public void setImage(Image image) {
        storeImage(image);
    }

    public IIOMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(IIOMetadata metadata) {
        this.metadata = metadata;
    }

    public ImageFormat2 getFormat() {
        return format;
    }

    public FrameDimension2 getDimension() {
        return dimension;
    }

    public Image[] getThumbnails() {
        return thumbnails;
    }

    public float getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(float horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public float getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(float verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Returns the value previously stored under key, or null if there was none; Hashtable throws
     * NullPointerException for a null key or value.
     */
    public Object setAttribute(String key, Object value) {
        return attributes.put(key, value);
    }

    /**
     * Always copies pixel data, so the image and any thumbnails must be BufferedImage instances.
     */
    public Object deepClone() {
        return cloneWithData(true);
    }

    // When copyData is set, the pixel data of the image and its thumbnails is duplicated.
    public ImageFrame cloneWithData(boolean copyData) {
        Image imageCopy = getImage();
        Image[] thumbnailCopies = thumbnails;
        if (copyData) {
            // Requires a non-null BufferedImage, because the cast fails otherwise. copyData(null)
            // allocates a new raster holding the pixels, while the color model and premultiplied
            // flag are reused, so the copy shares no pixel storage with the source.
            imageCopy = new BufferedImage(((BufferedImage) fetchImage()).getColorModel(),
                    ((BufferedImage) fetchImage()).copyData(null),
                    ((BufferedImage) fetchImage()).isAlphaPremultiplied(),
                    (Hashtable) attributes.clone());
            // A null thumbnail array stays null; otherwise each entry gets its own raster copy in
            // a new array of the same length.
            if (getThumbnails() != null) {
                thumbnailCopies = new Image[getThumbnails().length];

                for (int index = 0; index < getThumbnails().length; ++index) {
                    thumbnailCopies[index] = new BufferedImage(((BufferedImage) getThumbnails()[index]).getColorModel(),
                            ((BufferedImage) getThumbnails()[index]).copyData(null),
                            ((BufferedImage) getThumbnails()[index]).isAlphaPremultiplied(),
                            (Hashtable) attributes.clone());
                }
            }
        }

        // Format and dimension are shared by reference; metadata and attributes are not passed, so
        // the new frame starts with null metadata and an empty attribute table.
        return new ImageFrame(imageCopy, thumbnailCopies, getFormat(), getHorizontalResolution(), getVerticalResolution(), getDimension());
    }
}
