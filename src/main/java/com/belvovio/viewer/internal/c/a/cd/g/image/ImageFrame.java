/*
 * Bundles one image with optional sub images, its format, pixel settings, resolutions, image I/O
 * metadata and a table of named properties. Lombok generates the public getters and setters of the
 * annotated fields. copy builds a new frame that either shares the images or holds fresh
 * BufferedImage copies of their pixel data, and deepClone is the pixel-copying case.
 */
package com.belvovio.viewer.internal.c.a.cd.g.image;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * A frame holding an image, its sub images, format, resolution, metadata and properties.
 */
public class ImageFrame implements DeepCloneable { 
    public ImageFrame() {}
    
    public ImageFrame(Image image, Image [] subImages, ImageFormat2 format,
        float horizontalRes, float verticalRes, PixelFormat3 settings) {
        this.image = image;
        this.subImages = subImages;
        this.format = format;
        this.horizontalResolution = horizontalRes;
        this.verticalResolution = verticalRes;
        this.settings = settings;
    }
	
	private Image image;
	private Image [] subImages;
	@Getter(value = AccessLevel.PUBLIC)
	private PixelFormat3 settings;
	@Getter(value=AccessLevel.PUBLIC)
	@Setter(value=AccessLevel.PUBLIC)
	private IIOMetadata metadata;
	private ImageFormat2 format;
	@Getter(value = AccessLevel.PUBLIC)
	@Setter(value = AccessLevel.PUBLIC)
	private float horizontalResolution;
	@Getter(value=AccessLevel.PUBLIC)
	@Setter(value=AccessLevel.PUBLIC)
	private float verticalResolution;
	private final int reserved = 0;
		
	private Image fetchImage() {
		return this.image;
	}

	private void assignImage(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return fetchImage();
	}
    
    public void setImage(Image image) {
        assignImage(image);
    }

	public ImageFormat2 getFormat() { return format; }
	
	public Image [] getSubImages() { return subImages;}
	
	/**
	 * This raw Hashtable is handed to callers directly by getProperties. Being a Hashtable, it
	 * throws NullPointerException for a null key or value, and setProperty returns the value it
	 * replaced.
	 */
	Hashtable properties = new Hashtable();
	public Object getProperty(String property) { return properties.get(property); }	
	public Object setProperty(String property, Object value) { return properties.put(property, value); }
	public Hashtable getProperties() {
		return properties;
	}
	
	/**
	 * Used for creating a deep copy of the current instance
	 */
	@Override
	public Object deepClone() {
		return copy(true);
	}
	
    /**
     * With copyPixels false, the new frame shares this frame's image and the same subImages array.
     * In either case, metadata and the property table are not carried over, because the
     * constructor used below sets neither.
     */
    public ImageFrame copy(boolean copyPixels) {
        Image image = getImage();
        Image [] subImages = this.subImages;
        
        if(copyPixels){
        	// The image must be a BufferedImage, or the cast throws ClassCastException.
        	// copyData(null) allocates a new raster holding the pixels, and a shallow clone of the
        	// frame's properties becomes the new image's property table.
        	image = new BufferedImage(((BufferedImage) fetchImage()).getColorModel(), 
        			((BufferedImage) fetchImage()).copyData(null), 
        			((BufferedImage) fetchImage()).isAlphaPremultiplied(), 
        			(Hashtable)properties.clone());
            // A null sub-image array stays null in the copy; otherwise every sub image must also
            // be a BufferedImage.
            if(getSubImages() != null) {
            	subImages = new Image[getSubImages().length];
            	for (int i = 0; i < getSubImages().length; i++) {
					subImages[i] = new BufferedImage(((BufferedImage)getSubImages()[i]).getColorModel(), 
							((BufferedImage)getSubImages()[i]).copyData(null), 
							((BufferedImage)getSubImages()[i]).isAlphaPremultiplied(),
							(Hashtable)properties.clone());
				}
            }
        }
        
        // The format and settings objects are passed by reference, not copied.
        return new ImageFrame(image, subImages, getFormat(), getHorizontalResolution(), 
        		getVerticalResolution(), getSettings());
    }
}
