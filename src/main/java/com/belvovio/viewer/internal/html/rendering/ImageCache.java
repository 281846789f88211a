/*
 * Caches decoded images under a normalized URL key, so each source is decoded once and the same
 * ImageEntry is returned afterwards. Images come either from an image element's already-fetched
 * request content or from a stream opened through a ResourceProvider. When neither yields a usable
 * image, a placeholder decoded from embedded base64 text is cached under that key instead.
 * decodeImage fills each entry's size and bitmap using the provider's resolution, and dispose
 * releases every cached bitmap and drops the map.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.h.bind.DatatypeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

import java.util.Iterator;

public class ImageCache implements Disposable
{
	private static final String DEFAULT_IMAGE_DATA = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNgYAAAAAMAASsJTYQAAAAASUVORK5CYII=";

	/**
	 * A full data: URI built from the same base64 text as the placeholder bytes; it becomes the
	 * placeholder entry's source.
	 */
	private static final String DATA_URI_PREFIX = StringHelper.concat(new String[] { "data:image/png;base64,", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNgYAAAAAMAASsJTYQAAAAASUVORK5CYII=" });

	private Dictionary3<String, ImageEntry> imageMap = new Dictionary3();
	
	public ImageEntry getImage(HTMLImageElement image, String url, ResourceProvider resources)
	{
		if (image == null) {
			return loadImage(url, resources);
		}
		HTMLImageElement.ImageRequest request = image.getPresentation();

		// The key comes from the request's URL, while the entry records the url argument, so the
		// two can differ.
		String key = StringHelper.normalizeKey(request.getUrl());

		// A placeholder stored earlier is returned here as well, so a failed image is not tried
		// again.
		if (imageMap.containsKey(key)) {
			return imageMap.get_Item(key);
		}
		
		ImageEntry entry;
		// Only a request whose state has 2 in its low byte has its content decoded; any other
		// state yields the placeholder.
		if ((request.getState() & 0xFF) != 2) {
			entry = createPlaceholderImage(resources);
		} else {
			entry = new ImageEntry(url, MimeType.to_String(request.getMimeType()));

			MemoryStream2 stream = new MemoryStream2(request.getContent());

			decodeImage(new BitmapImage2(stream), entry, resources);
		}
		
		imageMap.addItem(key, entry);
		return entry;
	}
	
	public ImageEntry loadImage(String url, ResourceProvider resources)
	{
		String key = StringHelper.normalizeKey(url);

		if (imageMap.containsKey(key)) {
			return imageMap.get_Item(key);
		}
		
		ImageEntry entry;
		Stream stream = resources.openStream(url);

		// A null stream and an ArgumentException3 while decoding both fall back to the
		// placeholder; a decoded entry is labelled image/png whatever its data.
		if (stream == null) {
			entry = createPlaceholderImage(resources);
		} else {
			try {
				entry = new ImageEntry(url, "image/png");
				decodeImage(new BitmapImage2(stream), entry, resources);
			} catch (ArgumentException3 exception) {
				entry = createPlaceholderImage(resources);
			}
		}
		imageMap.addItem(key, entry);
		return entry;
	}
	
	private ImageEntry createPlaceholderImage(ResourceProvider resources)
	{
		// Each call decodes a fresh placeholder, so placeholders are not shared between keys.
		byte[] content = DatatypeConverter.parseBase64Binary("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNgYAAAAAMAASsJTYQAAAAASUVORK5CYII=");

		MemoryStream2 stream = new MemoryStream2(content);
		try
		{
			return decodeImage(new BitmapImage2(stream), new ImageEntry(DATA_URI_PREFIX, "image/png"), resources);
			
		}
		finally
		{
			if (stream != null) {
				stream.dispose();
			}
		}
	}
	private ImageEntry decodeImage(BitmapImage2 image, ImageEntry entry, ResourceProvider resources)
	{
		// Records the pixel size and the image's own resolution, plus the provider's resolution,
		// which ImageDimensions turns into its per-pixel scale.
		ImageDimensions size = new ImageDimensions(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution(), resources.getResolution());
		
		entry.setSize(size);
		entry.setStream(image);
		
		return entry;
	}
	
	public ImageReader2 getStream(ImageEntry image, ResourceProvider resources)
	{
		ImageReader2 imageStream = image.getStream();

		return imageStream;
	}
	
	@Override
	public void dispose()
	{
		// The null check makes a second call do nothing; once the map is null, getImage and
		// loadImage can no longer be used.
		if (imageMap != null)
		{
			Iterator iterator = imageMap.iterator();
			try
			{
				while (iterator.hasNext())
				{
					DictionaryEntry2<String, ImageEntry> item = (DictionaryEntry2)iterator.next();
					ImageEntry entry = (ImageEntry)item.getValue();
					if (entry != null)
					{
						entry.getStream().dispose();
					}
				}
			}
			finally {
				// Runs even when disposing an entry throws.
				if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
					((Disposable)iterator).dispose();
				}
			}
			
			imageMap.clear();
			imageMap = null;
		}
	}

}
