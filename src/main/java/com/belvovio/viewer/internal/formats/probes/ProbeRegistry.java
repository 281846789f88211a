/*
 * Holds an ordered list of Probe instances built once in the static initializer. detect runs them
 * in that order against one offset and returns the tags of the first probe that reports success,
 * or null when every probe fails. The tag collection is shared across probes through a one-element
 * array, and a probe may replace it.
 */
package com.belvovio.viewer.internal.formats.probes;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.core.drawing.ps.fileformats.tiff.sources.DataSource;
import com.belvovio.viewer.internal.core.drawing.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.runtime.TypeHelper;

import java.util.Iterator;

public final class ProbeRegistry
{
	private static final EntryIterable<Probe> probes;

	static
	{
		// Order matters because detect stops at the first match. DirectRangeProbe needs no marker
		// and is tried before any marker-based probe.
		EntryIterable<Probe> collection = new EntryIterable<Probe>();

		collection.addItem(new DirectRangeProbe());
		collection.addItem(new EmptyMarkerOffset12Probe());
		collection.addItem(new ExtendedHeaderProbe());
		collection.addItem(new SwitchedOffsetProbe());
		collection.addItem(new StringEqualsProbe());
		collection.addItem(new AltSwitchedOffsetProbe());
		collection.addItem(new PlainOffsetProbe());

		probes = collection;
	}

	/**
	 * Tries each probe in order and returns the tags of the first one that
	 * succeeds, or null if none does.
	 */
	public static TiffTag[] detect(DataSource stream, long offset)
	{
		EntryIterable<TiffTag> tags = new EntryIterable<TiffTag>();

		Iterator<Probe> iterator = probes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Probe probe = iterator.next();

				// A fresh holder is made for each probe so that a probe can swap in another
				// collection, which is read back right after the call.
				EntryIterable<TiffTag>[] tagsOut = new EntryIterable[]{tags};

				boolean matched = probe.probe(stream, offset, tagsOut);
				tags = tagsOut[0];
				if (matched)
				{
					return tags.toArray(new TiffTag[0]);
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable. This runs both on an
			// early return and after the loop ends.
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Null, not an empty array, signals that no probe matched.
		return null;
	}

	private ProbeRegistry()
	{
	}
}
