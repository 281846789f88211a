/*
 * Keeps per-document resource caches so that repeated images, fonts and bookmarks each map to one
 * object or name. Images pass through getDecodedBytes and are then keyed by content hash and crop.
 * Fonts get a file name keyed by their glyph source and a ContentWriter keyed by that name, which
 * sanitizeName uses to drop unmappable characters. Every generated file name is joined onto
 * baseUri by resolvePath.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.formats.visio.pdf.support.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.ArgumentFormatter;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.CloneUtil;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.EncodedStringSource;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.StringHelper;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.collections.IndexFinder;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PdfResourceRegistry
{
	private HashMap imageCache = new HashMap();
	private HashMap decodedCache = new HashMap();
	private DeviceColorSpace objectCache = new DeviceColorSpace();
	private HashMap fontNames = new HashMap();
	private String baseUri;
	private final HashMap bookmarkNames = new HashMap();
	private int imageCount;
	private int bookmarkCount;

	// Reused by sanitizeName
	private final StringBuilder buffer = new StringBuilder();
	private DocumentProperties documentInfo = new DocumentProperties();

	private ArrayList outlineEntries = new ArrayList();

	protected PdfResourceRegistry(String baseUri)
	{
		this.baseUri = baseUri;
	}

	public String getResourceName(FontInfo font)
	{
		return getFontFileName(font, false);
	}

	public CacheAwareAllocator registerImage(byte[] buffer, RelativeCrop crop) throws Exception
	{
		buffer = getDecodedBytes(buffer);

		// The key comes from the decoded, not yet cropped bytes plus the crop, so the same picture
		// with a different crop gets its own entry.
		int key = RelativeCrop.computeHash(buffer, crop);

		CacheAwareAllocator pdfImage = (CacheAwareAllocator)imageCache.get(key);

		if( pdfImage == null )
		{
			// Crop the image
			if( crop == null || !crop.isCropped() )
			{
				// No cropping needed
			}
			else
			{
				AntiDiagonalPaintContext bitmap = crop.renderCropped(buffer);
				try
				{
					buffer = ImageDataHelper.readImageBytes(bitmap);
				}
				finally
				{
					if( bitmap != null )
						bitmap.dispose();
				}
			}

			// Name and image info are taken from the final, possibly cropped and re-encoded bytes;
			// the image counter advances only on a cache miss, so the first name is image1.
			pdfImage = new CacheAwareAllocator(createImageName(buffer), Defaults.getImageInfo(buffer), buffer);
			imageCache.put(key, pdfImage);
		}

		return pdfImage;
	}

	public void flush() throws Exception
	{
	}

	public String getBookmarkName(String key)
	{
		String bookmark = (String)bookmarkNames.get(key);
		if( bookmark != null )
		{
			return bookmark;
		}

		// The first unseen key gets bookmark_0 and the next bookmark_1, while a repeated key
		// returns its stored name.
		bookmark = StringHelper.formatInvariant("bookmark_{0}", new Object[]{Integer.valueOf(this.bookmarkCount++)});
		bookmarkNames.put(key, bookmark);
		return bookmark;
	}

	public String sanitizeName(FontInfo font, String str, boolean autoSubstitute)
	{
		// Keeps only the characters the font can map

		ContentWriter fontObject = getFontObject(font, autoSubstitute);

		// A character stays only when the font gives it a glyph index of 0 or more, so an unmapped
		// middle letter turns "abc" into "ac".
		buffer.setLength(0);

		for( int i = 0; i < str.length(); i++ )
		{
			if( fontObject.getGlyphIndex(str.charAt(i)) >= 0 )
			{
				buffer.append(str.charAt(i));
			}
		}

		return ArgumentFormatter.toText(buffer);
	}

	public void addBookmark(int pageNumber, String title)
	{
		IndexFinder.add(outlineEntries, new IndexedName(pageNumber, title));
	}

	private byte[] getDecodedBytes(byte[] buffer) throws Exception
	{
		// A Java array's hashCode follows the object, not its contents, so only passing the same
		// array again reuses the stored result.
		int hashcode = buffer.hashCode();

		byte[] decoded = (byte[])decodedCache.get(hashcode);

		if( decoded == null )
		{
			decoded = ImageDataHelper.processImage(buffer);
			decodedCache.put(hashcode, decoded);
		}

		return decoded;
	}

	private ContentWriter getFontObject(FontInfo font, boolean autoSubstitute)
	{
		String resourceName = getFontFileName(font, autoSubstitute);

		ContentWriter fontObject = ((ContentWriter)objectCache.getValue(resourceName));
		if( fontObject == null )
		{
			fontObject = new ContentWriter(font, false);
			objectCache.add(resourceName, fontObject);
		}

		return fontObject;
	}

	private String createImageName(byte[] buffer) throws Exception
	{
		int imageFormat = Defaults.getImageFormat(buffer);
		return this.resolvePath(StringHelper.formatInvariant("image{0}.{1}", new Object[]{Integer.valueOf(nextImageIndex()), Defaults.getExtension(imageFormat)}));
	}

	private String getFontFileName(FontInfo font, boolean autoSubstitute)
	{
		// The cache key is the glyph source alone, so the first call fixes the extension even if
		// later calls pass a different autoSubstitute.
		String fontFile = CloneUtil.tryCast(fontNames.get(font.getGlyphSource()), String.class);

		if( fontFile == null )
		{
			// The first four bytes take the font name hash and the next four its ascender value.
			byte[] killGuid = new byte[16];
			PdfHelper.writeIntLE(computeHash(font.getFontName()), killGuid, 0);
			PdfHelper.writeIntLE(font.getAscender(), killGuid, 4);

			EncodedStringSource guid = new EncodedStringSource(killGuid);

			String extension = "odttf";
			if( autoSubstitute )
			{
				// With autoSubstitute the extension is everything after the first dot of the
				// display name, so "Sample.ttf" gives "ttf"; without a dot it stays odttf.
				int lastDot = font.getDisplayName().indexOf('.');
				if( lastDot != -1 )
				{
					extension = font.getDisplayName().substring(lastDot + 1);
				}
			}

			String fileName = guid.format("D");
			fontFile = this.resolvePath(StringHelper.formatInvariant("{0}.{1}", new Object[]{fileName, extension}));
			fontNames.put(font.getGlyphSource(), fontFile);
		}

		return fontFile;
	}

	private String resolvePath(String obfuscatedName)
	{
		return UriHelper.combinePath(baseUri, obfuscatedName);
	}

	private static int computeHash(String str)
	{
		int x1 = 0x15051505;
		int x2 = x1;

		int i = 0;
		int chars = str.length();
		// Takes four chars per pass: the first two feed x1 and the next two feed x2, each packed
		// as the low char plus the high char shifted 16, and the shift-and-add binds before the
		// XOR. For "Ab" the loop runs once, mixes only x1 and breaks, leaving x2 at its seed; an
		// empty string skips the loop.
		for( i = 0; chars > 0; chars -= 4 )
		{
			char char1 = str.charAt(i);
			char char2 = (chars > 1) ? str.charAt(i + 1) : 0;
			char char3 = (chars > 2) ? str.charAt(i + 2) : 0;
			char char4 = (chars > 3) ? str.charAt(i + 3) : 0;
			int v1 = char1 + (char2 << 16);
			int v2 = char3 + (char4 << 16);

			x1 = (x1 << 5) + x1 + (x1 >> 27) ^ v1;

			if( chars <= 2 )
			{
				break;
			}

			x2 = (x2 << 5) + x2 + (x2 >> 27) ^ v2;

			i += 4;
		}

		return x1 + (x2 * 0x5D588B65);
	}

	// Increments the image counter and returns the new value
	private int nextImageIndex()
	{
		return ++this.imageCount;
	}

	public DocumentProperties getDocumentInfo()
	{
		return this.documentInfo;
	}

	public void setDocumentInfo(DocumentProperties value)
	{
		this.documentInfo = value;
	}

	public DeviceColorSpace getObjectCache()
	{
		return this.objectCache;
	}

	protected HashMap getImageCache()
	{
		return this.imageCache;
	}
}
