/*
 * Holds one decoded image under a name and MIME type, together with its ImageInfo and a dictionary
 * of ImageReader2 objects keyed by arbitrary objects. ImageCache stores the decoded image under
 * IMAGE_KEY and sets the info. getImage reads that same entry back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class CachedImage
{
	private String name;
	private String mimeType;
	private ImageInfo info;
	private Dictionary3<Object, ImageReader2> images = new Dictionary3<Object, ImageReader2>();


	public CachedImage(String name, String mimeType)
	{
		this.name = name;
		this.mimeType = mimeType;
	}
	/**
	 * This key is static and shared by every instance, so getImage finds whatever reader was
	 * stored under it.
	 */
	public static Object IMAGE_KEY = TypeHelper.keyOf(ImageReader2.class);
	public static Object MORE_IMAGES_KEY = "HAS_MORE_IMAGES";
   
	public String getName() { return name; }
	public String getMimeType() { return mimeType; }
	public ImageInfo getInfo() { return info; }
	public void setInfo(ImageInfo value) { info = value;}
	public Dictionary3<Object, ImageReader2> getImages() { return images; }
	public ImageReader2 getImage() { return images.get_Item(IMAGE_KEY); }

	@Override
	public String toString()
	{
		// For name "logo" and MIME type "image/png" this gives "logo (image/png)".
		return StringHelper.concat(new String[]{getName(), " (", getMimeType(), ")"});
	}
}
