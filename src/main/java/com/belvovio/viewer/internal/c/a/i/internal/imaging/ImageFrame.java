/*
 * Holds one frame of an image: the main image, optional thumbnails, pixel format, horizontal and
 * vertical resolution, frame dimension, image metadata and a free-form property table. Values
 * arrive through the full constructor or the setters. copy builds a new frame either sharing the
 * images or duplicating their pixel data, and deepClone uses the duplicating form.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

public class ImageFrame implements DeepCloneable {

    private Image image;
    /**
     * May be null; copy then leaves the copy's thumbnails null as well.
     */
    private Image[] thumbnails;
    private FrameDimension2 settings;
    private IIOMetadata metadata;
    private ImageFormat2 pixelFormat;
    private float horizontalResolution;
    private float verticalResolution;
    private final int offset = 0;

    public ImageFrame() {
    }

    /**
     * @param image                the frame image
     * @param thumbnails           the thumbnail images, may be null
     * @param pixelFormat          the image format
     * @param horizontalResolution the horizontal resolution
     * @param verticalResolution   the vertical resolution
     * @param settings             the frame dimension
     */
    public ImageFrame(Image image, Image[] thumbnails, ImageFormat2 pixelFormat, float horizontalResolution,
                      float verticalResolution, FrameDimension2 settings) {
        this.image = image;
        this.thumbnails = thumbnails;
        this.pixelFormat = pixelFormat;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        this.settings = settings;
    }

    private Image peekImage() {
        return this.image;
    }

    private void storeImage(Image value) {
        this.image = value;
    }

    public Image getImage() {
        return peekImage();
    }

    public void setImage(Image value) {
        storeImage(value);
    }

    public IIOMetadata getMetadata() {
        return this.metadata;
    }

    public void setMetadata(IIOMetadata value) {
        this.metadata = value;
    }

    public ImageFormat2 getPixelFormat() {
        return this.pixelFormat;
    }

    public FrameDimension2 getSettings() {
        return this.settings;
    }

    public void setSettings(FrameDimension2 value) {
        this.settings = value;
    }

    public Image[] getThumbnails() {
        return this.thumbnails;
    }

    public float getHorizontalResolution() {
        return this.horizontalResolution;
    }

    public void setHorizontalResolution(float value) {
        this.horizontalResolution = value;
    }

    public float getVerticalResolution() {
        return this.verticalResolution;
    }

    public void setVerticalResolution(float value) {
        this.verticalResolution = value;
    }

    /**
     * @param key the property key
     * @return the property value, or null if absent
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Returns the previous value for the key, or null; Hashtable throws NullPointerException for a
     * null key or value.
     */
    public Object setProperty(String key, Object value) {
        return this.properties.put(key, value);
    }

    public Hashtable getProperties() {
        return this.properties;
    }

    @Override
    public Object deepClone() {
        // Because of copy(true), the image and any thumbnails must be BufferedImage instances
        // here.
        return copy(true);
    }

    /**
     * @param cloneProperties whether the images are copied, each with a copy of the properties
     * @return the new frame
     */
    public ImageFrame copy(boolean cloneProperties) {
        // With cloneProperties false these references pass straight to the new frame, so both
        // frames share the same image objects and thumbnail array.
        Image src = this.getImage();
        Image[] thumbs = this.thumbnails;
        if (cloneProperties) {
            // copyData(null) allocates a new raster holding the pixels, so drawing on the copy
            // leaves the source untouched; the casts throw ClassCastException when the image is
            // not a BufferedImage.
            src = new BufferedImage(((BufferedImage) peekImage()).getColorModel(),
                    ((BufferedImage) peekImage()).copyData(null), ((BufferedImage) peekImage()).isAlphaPremultiplied(),
                    (Hashtable) properties.clone());
            if (this.getThumbnails() != null) {
                thumbs = new Image[this.getThumbnails().length];
                for (int i = 0; i < this.getThumbnails().length; i++) {
                    // Each thumbnail gets its own clone of the properties table; Hashtable.clone
                    // is shallow, so the property values themselves stay shared.
                    thumbs[i] = new BufferedImage(((BufferedImage) this.getThumbnails()[i]).getColorModel(),
                            ((BufferedImage) this.getThumbnails()[i]).copyData(null),
                            ((BufferedImage) this.getThumbnails()[i]).isAlphaPremultiplied(),
                            (Hashtable) this.properties.clone());
                }
            }
        }
        // The new frame starts with an empty properties table and no metadata, and it shares the
        // pixel format and settings objects with this frame.
        return new ImageFrame(src, thumbs, this.getPixelFormat(), this.getHorizontalResolution(),
                this.getVerticalResolution(), this.getSettings());
    }

    /**
     * getProperties hands out this same table, so changes made through it show up in getProperty.
     */
    Hashtable properties = new Hashtable();

}
