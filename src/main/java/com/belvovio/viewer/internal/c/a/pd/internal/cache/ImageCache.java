/*
 * Loads images through a ResourceProvider and memoizes them by a normalized form of the requested
 * name, so repeat requests return the same CachedImage. On a miss the stream is decoded into a
 * BitmapImage2 and wrapped with its size, resolution and provider name. It is stored under
 * CachedImage.IMAGE_KEY and then cached. loadImage must not run after dispose, because pages is
 * null then.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.render.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class ImageCache implements Disposable
{
	private Dictionary3<String, CachedImage> pages = new Dictionary3<String, CachedImage>();


	public ImageCache(SubjectBlock obj)
	{
	}

	public CachedImage loadImage(String name, ResourceProvider provider)
	{
		// The lookup uses the normalized key, while the provider below still receives the raw
		// name.
		String key = StringHelper.normalizeKey(name);
		if (pages.containsKey(key))
		{
			return TypeHelper.cast(pages.get_Item(key), CachedImage.class);
		}

		Stream stream = provider.openStream(name);
		BitmapImage2 image;
		CachedImage cachedImage;
		try
		{
			// When this branch runs, the stored name becomes a data URI of the embedded PNG. The
			// entry is still cached under the key of the requested name, so later requests for
			// that name get this substitute.
			if (stream == null)
			{
				// No stream available: fall back to the embedded PNG
				String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNgYAAAAAMAASsJTYQAAAAASUVORK5CYII=";
				name = StringHelper.concat(new String[]{"data:image/png;base64,", png});
				MemoryStream2 ms = new MemoryStream2(ValueConverter.fromBase64(png));
				try
				{
					image = new BitmapImage2(ms);
				}
				finally
				{
					if (ms != null) ms.dispose();
				}
				cachedImage = new CachedImage(name, "image/png");
			}
			else
			{
				image = new BitmapImage2(stream);
				cachedImage = new CachedImage(name, "image/png");
			}
			cachedImage.setInfo(new ImageInfo(image.getWidth(), image.getHeight(),
					image.getDpiX(), image.getDpiY(), provider.getName()));
			cachedImage.getImages().set_Item(CachedImage.IMAGE_KEY, image);
			pages.addItem(key, cachedImage);
			return cachedImage;
		}
		catch (RuntimeException ex)
		{
			// Any RuntimeException while decoding yields null. addItem is the last step before the
			// return, so an earlier failure adds no entry, and a later call with the same name
			// tries again.
			return null;
		}
	}

	public ImageReader2 getImage(CachedImage cachedImage, ResourceProvider provider)
	{
		return cachedImage.getImage();
	}

	public void dispose()
	{
		if (pages != null)
		{
			pages.clear();
			pages = null;
		}
	}
}
