/*
 * Holds one image with optional extra frames, its format, its horizontal and vertical resolution,
 * a FrameDimension2 context, ImageIO metadata and a table of properties. The getters return the
 * held objects themselves, so callers share them. copy builds a new instance that either shares
 * the image and the frame array or, when copyData is true, rebuilds each image as a BufferedImage
 * with its own pixel raster.
 */
package com.belvovio.viewer.internal.imaging3;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

public class RasterImage2 implements com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable {

    private Image image;
    private Image[] frames;
    private FrameDimension2 renderContext;

    private IIOMetadata metadata;
    private ImageFormat2 format;
    private float horizontalResolution;
    private float verticalResolution;
    /**
     * Package-visible and returned live by getProperties, so changes made through either path
     * reach this instance; copies start with a new empty table.
     */
    Hashtable properties = new Hashtable();

    public RasterImage2() {
    }

    public RasterImage2(Image image, Image[] frames, ImageFormat2 format, float hres, float vres, FrameDimension2 context) {
        this.image = image;
        this.frames = frames;
        this.format = format;
        this.horizontalResolution = hres;
        this.verticalResolution = vres;
        this.renderContext = context;
    }

    private Image currentImage() {
        return image;
    }

    private void storeImage(Image value) {
        image = value;
    }

    public Image getImage() {
        return currentImage();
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

    public FrameDimension2 getRenderContext() {
        return renderContext;
    }

    public Image[] getFrames() {
        return frames;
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

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public Object setProperty(String key, Object value) {
        // Returns the value the key held before, or null if it had none.
        return properties.put(key, value);
    }

    public Hashtable getProperties() {
        return properties;
    }

    @Override
    public Object duplicate() {
        return copy(true);
    }

    /**
     * Metadata isn't carried into the result, and the format, resolutions and render context are
     * passed by reference.
     */
    public RasterImage2 copy(boolean copyData) {

        Image newImage = getImage();
        // Without copyData, the copy shares the same Image and the same frames array.
        Image[] newFrames = frames;

        // Deep copying needs the image and every frame to be BufferedImage instances, otherwise
        // the casts throw ClassCastException. Each rebuilt image gets its own clone of this
        // object's property table.
        if (copyData) {
            newImage = new BufferedImage(((BufferedImage) currentImage()).getColorModel(),
                    ((BufferedImage) currentImage()).copyData(null),
                    ((BufferedImage) currentImage()).isAlphaPremultiplied(),
                    (Hashtable) properties.clone());

            // A null frames array stays null in the copy.
            if (getFrames() != null) {
                newFrames = new Image[getFrames().length];
                for (int i = 0; i < getFrames().length; i++) {
                    newFrames[i] = new BufferedImage(((BufferedImage) getFrames()[i]).getColorModel(),
                            ((BufferedImage) getFrames()[i]).copyData(null),
                            ((BufferedImage) getFrames()[i]).isAlphaPremultiplied(),
                            (Hashtable) properties.clone());
                }
            }
        }
        return new RasterImage2(newImage, newFrames, getFormat(), getHorizontalResolution(), getVerticalResolution(), getRenderContext());
    }
}
