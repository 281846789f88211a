/*
 * Wraps an archive opened from an ImageSource and answers questions about its entries: exact-name
 * lookup, listing the direct children of a path prefix, and extracting one entry into memory. The
 * archive is opened only when CompositeMode.isArchive accepts the stream, and getLoaded reports
 * whether that happened. The query methods walk the archive entries and dispose the iterator when
 * it is Disposable. releaseManagedResources disposes the archive.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.packaging;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.compression.CompositeMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.compression.EvaluationException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.imaging.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.core.imaging.ps.platform.io.ImageSource;

import java.util.Iterator;

public class XmpPackage extends DisposableResource
{
	private final CompositeMode archive;
	private boolean loaded;

	public XmpPackage(final ImageSource stream)
	{
		CompositeMode archive = null;
		if (CompositeMode.isArchive(stream, false))
		{
			// Rewinds so that open reads from the start, whatever position the isArchive check
			// left.
			stream.setPosition(0);
			archive = CompositeMode.open(stream);
			this.loaded = true;
		}

		this.archive = archive;
	}

	public final boolean getLoaded()
	{
		return loaded;
	}

	public final boolean hasEntry(String fileName)
	{
		// Only the argument has backslashes turned into slashes; entry names are just trimmed and
		// lowercased, so " Docs\Meta.XML " matches an entry named "docs/meta.xml".
		fileName = StringFormatter.toLower(StringFormatter.trim(fileName));
		fileName = StringFormatter.replace(fileName, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		final Iterator iterator = archive.getEntries().iterator();
		try
		{
			while (iterator.hasNext())
			{
				final EvaluationException entry = (EvaluationException) iterator.next();
				final String entryName = StringFormatter.toLower(StringFormatter.trim(entry.getName()));
				if (StringFormatter.equals(fileName, entryName))
					return true;
			}
			return false;
		}
		finally
		{
			// The entry iterator may hold resources of its own.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
	}

	public final EntryIterable<String> listChildren(final String fileName, final boolean directories)
	{
		final EntryIterable<String> result = new EntryIterable<String>();

		final int prefixLength = fileName.length();
		final Iterator iterator = archive.getEntries().iterator();
		try
		{
			while (iterator.hasNext())
			{
				final EvaluationException entry = (EvaluationException) iterator.next();
				if (entry == null || entry.getName() == null)
					continue;

				final String entryName = entry.getName();
				if (StringFormatter.indexOf(entryName, fileName, (short) 4) == 0)
				{
					final int nameIndex = StringFormatter.indexOfFrom(entryName, "/", prefixLength, (short) 4); //$NON-NLS-1$
					// A nameIndex above zero means a slash follows the prefix, so the entry lies
					// deeper. The files mode skips those entries, and the directories mode skips
					// entries with no further slash.
					if ((nameIndex > 0 && !directories) || (nameIndex < 0 && directories))
						continue;

					// Keeps the segment after the prefix, up to the next slash: for fileName
					// "word/" and entry "word/media/a.png", prefixLength 5 and nameIndex 10 give
					// "media".
					final String name = StringFormatter.substring(entryName, prefixLength, (nameIndex < 0 ? entryName.length() : nameIndex) - prefixLength);
					// Many entries share one folder segment, so duplicates are dropped here.
					if (result.indexOf(name) < 0)
					{
						result.addItem(name);
					}
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		return result;
	}

	public final ByteArrayStream openEntry(final String fileName)
	{
		final EvaluationException entry = archive.getEntry(fileName);
		final ByteArrayStream memoryStream = new ByteArrayStream((int) entry.getSize());
		entry.extract(memoryStream);
		// Rewound so the caller reads the extracted bytes from the start.
		memoryStream.setPosition(0);
		return memoryStream;
	}

	@Override
	protected void releaseManagedResources()
	{
		if (archive != null)
			archive.dispose();
	}
}
