/*
 * Holds one rendered page: the main Image, optional frame images, format, size values, render
 * info, metadata and a per-instance property table. The getters return the stored references,
 * including the live property Hashtable. copy builds a new PageImage that either shares the image
 * and frames or, for a deep copy, gets BufferedImage copies with their own rasters; deepClone is
 * the deep form.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

public class PageImage implements DeepCloneable
{
	private Image image;
	private Image[] frames;

	private FrameDimension2 renderInfo;
	private IIOMetadata metadata;

	private ImageFormat2 pageType;
	private float width;
	private float height;

	/**
	 * Package-visible, and both constructors create it empty. copy never puts it into the new
	 * PageImage; a deep copy only passes clones of it to the BufferedImage objects it builds.
	 */
	Hashtable properties;

	public PageImage()
	{
		properties = new Hashtable();
	}

	public PageImage(Image image, Image[] frames, ImageFormat2 pageType, float width, float height, FrameDimension2 renderInfo)
	{
		properties = new Hashtable();

		this.image = image;
		this.frames = frames;
		this.pageType = pageType;
		this.width = width;
		this.height = height;
		this.renderInfo = renderInfo;
	}

	private Image getRawImage()
	{
		return image;
	}

	private void setRawImage(Image image)
	{
		this.image = image;
	}

	public Image getImage()
	{
		return this.getRawImage();
	}

	public void setImage(Image image)
	{
		this.setRawImage(image);
	}

	public IIOMetadata getMetadata()
	{
		return metadata;
	}

	public void setMetadata(IIOMetadata metadata)
	{
		this.metadata = metadata;
	}

	public ImageFormat2 getPageType()
	{
		return pageType;
	}

	public FrameDimension2 getRenderInfo()
	{
		return renderInfo;
	}

	public Image[] getFrames()
	{
		return frames;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public Object setProperty(String name, Object value)
	{
		return properties.put(name, value);
	}

	public Hashtable getProperties()
	{
		return properties;
	}

	@Override
	public Object deepClone()
	{
		return this.copy(true);
	}

	/**
	 * Metadata and properties are not carried over, and page type and render info are shared by
	 * reference. A deep copy requires the image and every frame to be non-null BufferedImage
	 * instances, because each one is cast; copyData(null) gives each copy its own raster.
	 */
	public PageImage copy(boolean deepCopy)
	{
		Image currentImage = this.getImage();
		Image[] currentFrames = this.frames;
		if (deepCopy)
		{
			currentImage = new BufferedImage(((BufferedImage) this.getRawImage()).getColorModel(), ((BufferedImage) this.getRawImage()).copyData(null), ((BufferedImage) this.getRawImage()).isAlphaPremultiplied(), (Hashtable) this.properties.clone());
			// A null frame array stays null in the copy.
			if (this.getFrames() != null)
			{
				currentFrames = new Image[this.getFrames().length];
				for (int index = 0; index < this.getFrames().length; index++)
				{
					currentFrames[index] = new BufferedImage(((BufferedImage)this.getFrames()[index]).getColorModel(), ((BufferedImage)this.getFrames()[index]).copyData(null), ((BufferedImage)this.getFrames()[index]).isAlphaPremultiplied(), (Hashtable) this.properties.clone());
				}
			}
		}

		return new PageImage(currentImage, currentFrames, this.getPageType(), this.getWidth(), this.getHeight(), this.getRenderInfo());
	}
}
