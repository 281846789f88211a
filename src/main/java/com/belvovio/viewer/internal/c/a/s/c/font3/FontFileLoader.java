/*
 * Builds font descriptors for the files that DirectoryUtils.getFiles lists for the path given at
 * construction, choosing a parser by case-insensitive file extension. OTF and TTF files go through
 * NameTableParser, and TTC collections go through TrueTypeFontParser, which can yield several
 * descriptors per file. PFA and PFB files go through FontNameParser; other extensions are ignored
 * and null descriptors are dropped. A runtime failure on one file is swallowed only when the
 * shared error mode is 1. Otherwise it ends the scan and, unless it is already a
 * FontParseException, is wrapped in one.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontFileLoader implements TableProvider
{
	private String fileName;

	public FontFileLoader(String value)
	{
		this.fileName = value;
	}

	@Override
	public final FontDescriptor2[] getEntries()
	{
		try
		{
			String[] files = DirectoryUtils.getFiles(this.fileName);
			// An empty listing returns an empty array rather than null.
			if (files.length < 1)
			{
				return new FontDescriptor2[0];
			}

			int i, dotPosition;
			String extension;
			ObjectArrayList fonts = new ObjectArrayList(files.length);
			for (i = 0; i < files.length; i++)
			{
				try
				{
					extension = StringUtil.DEFAULT_FONT;
					dotPosition = files[i].lastIndexOf('.');
					// The extension starts after the last dot: for "a.ttf" the dot is at 1, and
					// the substring from 2 of length 3 gives "ttf". A name ending in a dot keeps
					// the default extension.
					if (dotPosition < files[i].length() - 1)
					{
						// With no dot, lastIndexOf gives -1, the test above passes, and the
						// substring from 0 of the full length makes the whole name the extension,
						// so "README" stays "README".
						extension = StringUtil.substring(files[i], dotPosition + 1, (files[i].length() - dotPosition) - 1);
					}

					if ((StringUtil.compare(extension, FontExtensions.getOtfExtension(), true) == 0) || (StringUtil.compare(extension, FontExtensions.getTtfExtension(), true) == 0))
					{
						NameObject d = new NameObject(files[i]);
						NameTableParser parser = new NameTableParser();
						FontDescriptor2 descriptor = parser.parse(d);

						if (descriptor != null)
						{
							fonts.addItem(descriptor);
						}
					}
					else if (StringUtil.compare(extension, FontExtensions.getTtcExtension(), true) == 0)
					{
						TrueTypeFontParser parser = new TrueTypeFontParser(files[i]);
						FontDescriptor2[] fd = parser.getEntries();
						for (FontDescriptor2 font : fd)
						{
							fonts.addItem(font);
						}
					}
					else if ((StringUtil.compare(extension, Type1FileExtensions.getPfaExtension(), true) == 0) || (StringUtil.compare(extension, Type1FileExtensions.getPfbExtension(), true) == 0))
					{
						NameObject d = new NameObject(files[i]);
						FontNameParser parser = new FontNameParser();
						FontDescriptor2 descriptor = parser.parse(d);

						if (descriptor != null)
						{
							fonts.addItem(descriptor);
						}
					}
				}
				catch (RuntimeException exception)
				{
					// In mode 1 a font that fails to load is skipped
					if (ByteRecord.getInstance().getErrorMode() != 1)
					{
						throw exception;
					}
				}
			}

			// The collected descriptors, in the order the files were listed, are copied into a
			// typed FontDescriptor2 array.
			return TypeUtil.convert(fonts.toTypedArray(TypeUtil.typeOf(FontDescriptor2.class)), FontDescriptor2[].class);
		}
		catch (FontParseException exception)
		{
			throw exception;
		}
		catch (RuntimeException exception)
		{
			throw new FontParseException("Unexpected font parsing exception", exception);
		}
	}
}
