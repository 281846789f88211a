/*
 * Holds one image frame: the image, optional thumbnails, format, horizontal and vertical
 * resolution, rendering options, metadata and a table of string-keyed properties. The six-argument
 * constructor sets most fields, and getters read them back; the image, metadata and both
 * resolutions also have setters. cloneFrame builds a new frame from the constructor fields and
 * either shares the image and thumbnail array or copies their pixel rasters, and deepClone always
 * asks for the copy. Metadata and properties are not carried into the clone, which starts with an
 * empty property table.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

/**
 * Represents a single image frame. Provides access to image
 * data, including the bitmap itself, thumbnails, format and metadata's.
 */
public class ImageFrame implements IDeepCloneable {
    private Image image;
    private Image[] thumbnails;
    private FrameDimension2 renderingOptions;
    private IIOMetadata metadata;
    private ImageFormat2 format;
    private float horizontalResolution;
    private float verticalResolution;
    private int frameIndex = 0;
    /**
     * getProperties returns this live table, so callers can change it directly; cloneFrame passes
     * shallow copies of it to the copied images as their property tables.
     */
    Hashtable properties = new Hashtable();


    /**
     * Leaves every reference field null and both resolutions at zero until setters are called.
     */
    public ImageFrame() {

    }

    public ImageFrame(Image image, Image[] thumbnails, ImageFormat2 format,
                      float horizontalResolution, float verticalResolution, FrameDimension2 renderingOptions) {
        this.image = image;
        this.thumbnails = thumbnails;
        this.format = format;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        this.renderingOptions = renderingOptions;
    }

    private Image currentImage() {
        return image;
    }

    private void setStoredImage(Image image) {
        this.image = image;
    }

    /**
     * Gets the image of this frame.
     */
    public Image getImage() {
        return currentImage();
    }

    public void setImage(Image image) {
        setStoredImage(image);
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


    public FrameDimension2 getRenderingOptions() {
        return renderingOptions;
    }

    public Image[] getThumbnails() {
        return thumbnails;
    }

    /**
     * Gets the horizontal resolution of the image.
     */
    public float getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(float horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }


    /**
     * Gets the vertical resolution of the image.
     */
    public float getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(float verticalResolution) {
        this.verticalResolution = verticalResolution;
    }


    /**
     * Gets a property value for this frame.
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Sets a property value for this frame.
     */
    public Object setProperty(String key, Object value) {
        // Returns the value previously stored under the key, or null if there was none; a
        // Hashtable throws NullPointerException for a null key or value.
        return properties.put(key, value);
    }

    public Hashtable getProperties() {
        return properties;
    }

    @Override
    public Object deepClone() {
        return cloneFrame(true);
    }


    /**
     * With clonePixels false, the new frame refers to the same image and thumbnail array objects
     * as this one. With true, the image and every thumbnail must be BufferedImage instances, or
     * the cast throws ClassCastException. Each copy gets a fresh raster from copyData(null) but
     * reuses the original color model and premultiplied flag. A null image with true throws
     * NullPointerException.
     */
    public ImageFrame cloneFrame(boolean clonePixels) {
        Image image = getImage();
        Image[] thumbnails = this.thumbnails;
        if (clonePixels) {
            image = new BufferedImage(((BufferedImage) currentImage()).getColorModel(),
                    ((BufferedImage) currentImage()).copyData(null),
                    ((BufferedImage) currentImage()).isAlphaPremultiplied(), (Hashtable) properties.clone()
            );

            // A null thumbnail array is passed to the clone unchanged, as null.
            if (getThumbnails() != null) {
                thumbnails = new Image[getThumbnails().length];
                for (int i = 0; i < getThumbnails().length; i++) {
                    thumbnails[i] =
                            new BufferedImage(((BufferedImage) getThumbnails()[i]).getColorModel(),
                                    ((BufferedImage) getThumbnails()[i]).copyData(null),
                                    ((BufferedImage) getThumbnails()[i]).isAlphaPremultiplied(), (Hashtable) properties.clone()
                            );
                }

            }
        }

        return new ImageFrame(image, thumbnails, getFormat(), getHorizontalResolution(), getVerticalResolution(), getRenderingOptions());
    }
}
