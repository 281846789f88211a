/*
 * Wraps one decoded image with its extra frames, image metadata, a dimensions object, colour
 * space, horizontal and vertical DPI, a string-keyed property table and a list of PolygonRecord
 * annotations. Most members are plain accessors. copy builds a new frame that either shares the
 * images or duplicates their pixel data, and deepClone is copy(true).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.metadata.IIOMetadata;

public class ImageFrame implements DeepCloneable {
    /**
     * A Hashtable, so setProperty with a null name or value throws NullPointerException;
     * setProperty returns the previous value for that name, or null.
     */
    Hashtable properties = new Hashtable();
    private List<PolygonRecord> annotations;

    private Image image;
    private int flags = 0;
    private Image[] frames;
    private IIOMetadata metadata;
    private ImageFormat2 dimensions;
    private FrameDimension2 colorSpace;
    private float horizontalDpi;
    private float verticalDpi;

    public ImageFrame() {
    }

    /**
     * Stores every argument by reference; metadata and annotations start null and the property
     * table empty.
     */
    public ImageFrame(Image image, Image[] frames, ImageFormat2 dimensions, float dpiX, float dpiY,
            FrameDimension2 colorSpace

    ) {
        this.image = image;
        this.frames = frames;
        this.dimensions = dimensions;
        this.horizontalDpi = dpiX;
        this.verticalDpi = dpiY;
        this.colorSpace = colorSpace;
    }

    private Image getImageInternal() {
        return image;
    }

    private void setImageInternal(Image value) {
        image = value;
    }

    public Image getImage() {
        return getImageInternal();
    }

    public void setImage(Image value) {
        setImageInternal(value);
    }

    public IIOMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(IIOMetadata value) {
        metadata = value;
    }

    public ImageFormat2 getDimensions() {
        return dimensions;
    }

    public FrameDimension2 getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(FrameDimension2 value) {
        colorSpace = value;
    }

    /**
     * Returns the held array itself, so element changes show in this frame.
     */
    public Image[] getFrames() {
        return frames;
    }

    public float getHorizontalDpi() {
        return horizontalDpi;
    }

    public void setHorizontalDpi(float value) {
        horizontalDpi = value;
    }

    public float getVerticalDpi() {
        return verticalDpi;
    }

    public void setVerticalDpi(float value) {
        verticalDpi = value;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public Object setProperty(String name, Object value) {
        return properties.put(name, value);
    }

    public Hashtable getProperties() {
        return properties;
    }

    @Override
    public Object deepClone() {
        return copy(true);
    }

    /**
     * With value true the main image and each extra frame are rebuilt with the same colour model
     * and alpha premultiplication over a copied raster, so pixel edits on the copy leave this
     * frame alone. Both must be BufferedImage: other Image types throw ClassCastException and a
     * null main image throws NullPointerException. With false, image and frames array are shared.
     */
    public ImageFrame copy(boolean value) {
        Image imageClone;
        Image framesClone[] = frames;
        if (value) {
            // Each rebuilt image gets its own shallow clone of this frame's property table as its
            // image properties.
            imageClone = new BufferedImage(((BufferedImage) getImageInternal()).getColorModel(),
                    ((BufferedImage) getImageInternal()).copyData(null),
                    ((BufferedImage) getImageInternal()).isAlphaPremultiplied(), (Hashtable) properties.clone());

            if (getFrames() != null) {
                framesClone = new Image[getFrames().length];
                for (int i = 0; i < getFrames().length; i++) {
                    framesClone[i] = new BufferedImage((((BufferedImage) getFrames()[i]).getColorModel()),
                            ((BufferedImage) getFrames()[i]).copyData(null),
                            ((BufferedImage) getFrames()[i]).isAlphaPremultiplied(), (Hashtable) properties.clone());
                }
            }
        } else {
            imageClone = getImage();
        }

        // Dimensions and colour space are shared by reference; metadata, annotations and the
        // frame's property table are not carried over.
        return new ImageFrame(imageClone, framesClone, getDimensions(), getHorizontalDpi(), getVerticalDpi(),
                getColorSpace());
    }

    public List<PolygonRecord> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<PolygonRecord> annotations) {
        this.annotations = annotations;
    }
}
