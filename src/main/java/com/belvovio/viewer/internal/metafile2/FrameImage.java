/*
 * Carries one frame of an image: the main Image, optional page images, format, horizontal and
 * vertical resolution, frame dimension, image I/O metadata and a table of named properties. copy
 * builds a new FrameImage from these values, either sharing the image and the page array or, when
 * deep, rebuilding each BufferedImage with its own raster.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.core.platform.dotnet.system.drawing.ImageFormat;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

public class FrameImage implements DeepCloneable {
    private Image image;
    private Image[] pages;
    private FrameDimension2 dimension;
    private IIOMetadata metadata;
    private ImageFormat format;
    private float horizontalResolution;
    private float verticalResolution;
    private int position = 0;
    /**
     * Table behind getProperty, setProperty and getProperties; getProperties returns the live
     * table, so changes made through it show up in getProperty. A deep copy also clones it into
     * each BufferedImage it builds.
     */
    Hashtable properties = new Hashtable();

    public FrameImage() {
    }

    public FrameImage(Image image, Image[] pages, ImageFormat imageFormat, float horizontalResolution, float verticalResolution, FrameDimension2 dimension) {
        this.image = image;
        this.pages = pages;
        this.format = imageFormat;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        this.dimension = dimension;
    }

    private Image getImageInternal() {
        return this.image;
    }

    private void setImageInternal(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return getImageInternal();
    }

    public void setImage(Image value) {
        setImageInternal(value);
    }

    public IIOMetadata getMetadata() {
        return this.metadata;
    }

    public void setMetadata(IIOMetadata value) {
        this.metadata = value;
    }

    public ImageFormat getFormat() {
        return this.format;
    }

    public FrameDimension2 getDimension() {
        return this.dimension;
    }

    public Image[] getPages() {
        return this.pages;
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

    public Object getProperty(String key) {
        return this.properties.get(key);
    }

    /**
     * Returns the value the key held before, or null if it had none; as a Hashtable, a null key or
     * value throws NullPointerException.
     */
    public Object setProperty(String key, Object value) {
        return this.properties.put(key, value);
    }

    public Hashtable getProperties() {
        return this.properties;
    }

    @Override
    public Object deepClone() {
        return copy(true);
    }

    /**
     * The new frame starts with an empty property table and no metadata, because only image,
     * pages, format, resolutions and dimension go to the constructor. With deep false the image
     * and the pages array are the same objects as in this frame.
     */
    public FrameImage copy(boolean deep) {
        Image image = getImage();
        Image[] pages = this.pages;
        if (deep) {
            // A deep copy needs the image and every page to be BufferedImages, or the cast throws
            // ClassCastException; copyData(null) allocates a fresh raster, and the color model and
            // premultiplied flag are reused so the pixels read the same.
            image = new BufferedImage(((BufferedImage) getImageInternal()).getColorModel(), ((BufferedImage) getImageInternal()).copyData(null), ((BufferedImage) getImageInternal()).isAlphaPremultiplied(), (Hashtable) this.properties.clone());
            if (getPages() != null) {
                pages = new Image[getPages().length];
                for (int i = 0; i < getPages().length; i++) {
                    pages[i] = new BufferedImage(((BufferedImage) getPages()[i]).getColorModel(), ((BufferedImage) getPages()[i]).copyData(null), ((BufferedImage) getPages()[i]).isAlphaPremultiplied(), (Hashtable) this.properties.clone());
                }
            }
        }
        return new FrameImage(image, pages, getFormat(), getHorizontalResolution(), getVerticalResolution(), getDimension());
    }
}
