/*
 * Collects the fonts used by an HTML-based export and writes each one out as a file, package part
 * or data URI, returning @font-face rules that point at them. registerFontSource must run first,
 * since addFontEntry and buildFontFaces both use the collector it creates. For each collected
 * font, buildFontFaces decides whether to unpack collection data, lets an optional handler rename,
 * reroute or drop it, picks a URL, writes the bytes to exactly one destination and adds one rule
 * per mapped family alias. A font file that has already been exported without unpacking is not
 * written again.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.core.api.words.internal.ByteSink;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.core.api.words.internal.FileNameUtil;
import com.belvovio.viewer.internal.core.api.words.internal.FontDataSource;
import com.belvovio.viewer.internal.core.api.words.internal.FontEntry;
import com.belvovio.viewer.internal.core.api.words.internal.FontFaceList;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class WebFontExporter extends ResourceLocation
{
	private KindleResourceNamer nameResolver;
	private Document2 packageWriter;
	private HtmlOptions options;
	private FontCollector fontRegistry;
	
	WebFontExporter(String relativeParent, ItemList2 resourcePaths, String baseLocation, String cachedBaseName, String base, boolean enforceBaseLocation, boolean createDirectory, KindleResourceNamer nameResolver, Document2 packageWriter, HtmlOptions options) throws Exception
	{
		super(relativeParent, resourcePaths, baseLocation, cachedBaseName, base, enforceBaseLocation, createDirectory);

		this.nameResolver = nameResolver;
		this.packageWriter = packageWriter;
		this.options = options;
	}

	final void registerFontSource() throws Exception
	{
		this.fontRegistry = new FontCollector(new FontNameSource(packageWriter, options));
		packageWriter.addFontCollector(fontRegistry);
	}

	final FontFaceRule[] buildFontFaces() throws Exception
	{
		FontFaceList fontFaces = new FontFaceList<>();
		HashMap exportedKeys = new HashMap<>();

		FontSavingHandler savingHandler = options.getResourceHandler();
		int dpiScale = options.getDpiScale();

		// Data size is only measured when a handler exists or the scale lies strictly between 0
		// and Integer.MAX_VALUE; otherwise the size is taken as 1.
		boolean subsettingAllowed = savingHandler != null || (dpiScale > 0 && dpiScale < Integer.MAX_VALUE);

		Iterator iterator = fontRegistry.getEntries().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry;
			String originalName = (String)((Map.Entry)(entry = (Map.Entry)iterator.next())).getKey();

			FontEntry entry2;
			Font4 font = (entry2 = (FontEntry)entry.getValue()).getSource().getFont();

			int flags = font.getFlags();
			boolean isBold = (flags & 0x1) != 0;
			boolean isItalic = (flags & 0x2) != 0;

			String url;
			if ((url = (String)ArchiveUtil.lookup(exportedKeys, font.getFileName())) == null)
			{
				int fontStreamSize;
				if (subsettingAllowed && StringUtils.isCollection(font.getFileName()))
				{
					fontStreamSize = font.getData().getSize();
				}
				else
				{
					fontStreamSize = 1;
				}

				boolean unpack;
				// Unpacking is chosen when the size exceeds the scale, e.g. a 5000-byte collection
				// with a scale of 1000; the .ttc name then becomes .ttf because a single face is
				// written.
				if (unpack = fontStreamSize > dpiScale)
				{
					if (StringUtils.equalsIgnoreCase(FileNameUtil.getExtension(originalName), ".ttc"))
					{
						originalName = FileNameUtil.replaceExtension(originalName, ".ttf");
					}
				}

				String outputName;
				if (getDisplayName().length() > 0)
				{
					// With display name "doc" and font "Arial.ttf" the file is named
					// "doc.Arial.ttf".
					outputName = StringUtil.format("{0}.{1}", getDisplayName(), originalName);
				}
				else
				{
					outputName = originalName;
				}

				FontOutputOptions savingArgs = null;
				if (savingHandler != null)
				{
					savingArgs = new FontOutputOptions(packageWriter, font.getFamilyName(), isBold, isItalic, font.getFileName(), fontStreamSize, unpack, outputName);

					savingHandler.fontSaving(savingArgs);
					// A disabled font gets no file and no @font-face rule.
					if (!savingArgs.isEnabled())
					{
						continue;
					}

					unpack = savingArgs.isCompressed();
					outputName = savingArgs.getFontFileName();
					// A handler-supplied output is refused when a package parent exists, because
					// in that case every part must go into the package.
					if (resolveRelativeParent() != null && savingArgs.hasOutput())
					{
						throw new IllegalStateException("FontStream cannot be specified. When saving to one of the container formats based on HTML (e.g. EPUB or MHTML), all subsidiary parts must be encapsulated into the output package.");
					}
				}

				url = (nameResolver != null ? nameResolver.nextBlankEmbedName() : resolveRelative(outputName));
				if (options.getSaveFormat() == 51 && options.isFontsInline() && !HyperlinkUtil.hasScheme(url))
				{
					url = new StringBuilder("cid:").append(url).toString();
				}

				// Only fonts copied whole are remembered by file name, so an unpacked font is
				// written again for each entry that uses it.
				if (!unpack)
				{
					ArchiveUtil.put(exportedKeys, font.getFileName(), url);
				}

				OutputSink customWriter = null;
				if (savingArgs != null && savingArgs.hasOutput())
				{
					customWriter = savingArgs.createWriter();
				}

				// Exactly one destination is used, in this priority: package parent, inline base64
				// data URI, handler-supplied writer, then a file resolved against the base
				// location.
				if (resolveRelativeParent() != null)
				{
					ByteBuffer2 temp = new ByteBuffer2();
					copyFontData(entry2.getSource(), unpack, temp);
					resolveRelativeParent().addEmbedded(new EmbeddedByteSource("application/octet-stream", outputName, temp));
				}
				else if (options.isAutoSize())
				{
					ByteBuffer2 temp = new ByteBuffer2();
					copyFontData(entry2.getSource(), unpack, temp);
					url = new StringBuilder("data:application/x-font-ttf;base64,").append(ArchiveUtil.encodeBase64(temp.getBytes(), 0, (int)temp.getLength())).toString();
				}
				else if (customWriter != null)
				{
					resolveRelativeParent();
					copyFontData(entry2.getSource(), unpack, customWriter.getSink());
				}
				else
				{
					validateBase();

					ByteSink sink = ArchiveUtil.openWriter(resolveAgainstBase(outputName));
					try
					{
						copyFontData(entry2.getSource(), unpack, sink);
					}
					finally
					{
						sink.close();
					}
				}

				// The handler's writer is finished once the bytes have been written.
				if (customWriter != null)
				{
					customWriter.finish();
				}

				addFontFaceRules(fontFaces, fontRegistry.getFileNames(), font.getFamilyName(), isBold, isItalic, url);
			}
		}

		FontFaceRule[] result = new FontFaceRule[fontFaces.getCount()];
		for (int i = 0; i < fontFaces.getCount(); i++)
		{
			CssStyle2 style = (CssStyle2)fontFaces.get(i);

			result[i] = new FontFaceRule(style.toText());
		}

		return result;
	}
	
	final void addFontEntry(String fontface, Font4 font, boolean unpackCollections)
	{
		fontRegistry.markFont(font, fontface, unpackCollections);
	}

	/**
	 * Adds a rule for every alias whose mapped family matches familyName ignoring case; the dedupe
	 * key adds 1 for bold and 2 for italic, so bold italic "Foo" becomes "Foo++3", and the first
	 * rule stored for a key wins.
	 */
	private static void addFontFaceRules(FontFaceList<CssStyle2> fontFaceList, Map<String, String> dict, String familyName, boolean isBold, boolean isItalic, String fontFile)
	{
		Iterator iterator = dict.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry item = (Map.Entry)iterator.next();
			if (StringUtils.equalsIgnoreCase(familyName, (String)item.getValue()))
			{
				String fontFamily = (String)item.getKey();

				CssStyle2 f;
				(f = new CssStyle2()).setName(fontFamily);
				if (isBold)
				{
					f.setProperty("font-weight", "bold");
				}
				if (isItalic)
				{
					f.setProperty("font-style", "italic");
				}

				f.setRawProperty("src", fontFile);

				String key = StringUtil.format("{0}++{1}", fontFamily, Integer.valueOf((isBold ? 1 : 0) + (isItalic ? 2 : 0)));
				if (!fontFaceList.containsKey(key))
				{
					fontFaceList.put(key, f);
				}
			}
		}
	}

	/**
	 * With unpack set the source writes its own data; otherwise the font's stored bytes are copied
	 * unchanged and the input stream is closed even when the copy fails.
	 */
	private static void copyFontData(FontDataSource source, boolean unpack, Document3 dest) throws Exception
	{
		if (unpack)
		{
			source.writeTo(dest);
			return;
		}

		Document3 sourceStream = source.getFont().getData().openStream();
		try
		{
			ArchiveUtil.copy(sourceStream, dest);
		}
		finally
		{
			if (sourceStream != null)
			{
				sourceStream.close();
			}
		}
	}
}
