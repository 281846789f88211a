/*
 * Chooses a parser for a descriptor item by probing the input against a fixed list of readers,
 * then parses the item with the first reader that claims it. detectReader tries each reader from
 * the input's start and rewinds after every test. read then opens the source again and hands it to
 * the chosen reader. If no reader matches, read returns null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.ArrayAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.AsciiAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.BooleanAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.ChildListAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.IntAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.IntDoubleAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.KeyedListAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.ListAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.NumberAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.NumericArrayAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.RawAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.StringAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.StringBlockAtomReader;
import com.belvovio.viewer.internal.thirdparty.library.core.impl.readers.TripleBlockAtomReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.imaging.formats.psd.system.io.Stream;

import java.io.InputStream;

public final class ResourceReader
{
	/**
	 * The registration order below sets the probe order, which runs in reverse.
	 */
	private static final ItemList<RecordParser> readers = new ItemList<RecordParser>();

	static
	{
		// Because detectReader scans from the end, AsciiAtomReader is tried first and
		// StringAtomReader last. A new reader placed later in this list takes precedence over
		// those placed before it.
		readers.addItem(new StringAtomReader());
		readers.addItem(new TripleBlockAtomReader());
		readers.addItem(new StringBlockAtomReader());
		readers.addItem(new IntAtomReader());
		readers.addItem(new BooleanAtomReader());
		readers.addItem(new NumberAtomReader());
		readers.addItem(new IntDoubleAtomReader());
		readers.addItem(new ArrayAtomReader());
		readers.addItem(new RawAtomReader());
		readers.addItem(new ChildListAtomReader());
		readers.addItem(new KeyedListAtomReader());
		readers.addItem(new NumericArrayAtomReader());
		readers.addItem(new ListAtomReader());
		readers.addItem(new AsciiAtomReader());
	}

	public static RecordParser detectReader(Stream source) {

		RecordParser atomReader = null;

		// Probing uses its own wrapper over the source, which the finally block closes.
		StreamContainer reader = new StreamContainer(source.toInputStream());
		try {
			// readers added later take precedence
			for (int i = readers.size() - 1; i >= 0; i--) {
				RecordParser descAtom = readers.get_Item(i);
				// Rewinds before each test, so every reader sees the input from its first byte,
				// whatever the previous matches call consumed.
				reader.seekBegin();

				if (descAtom.matches(reader)) {
					atomReader = descAtom;
					break;
				}
			}
			// Rewinds again before returning, whether or not a reader matched.
			reader.seekBegin();
			return atomReader;
		} finally {
			reader.close();
		}
	}

	public static KeyedResource read(InputStream sourceStream) {
		// Adapts a plain InputStream to Stream and delegates to the overload below.
		return read(Stream.fromInputStream(sourceStream));
	}

	public static KeyedResource read(Stream source) {
		RecordParser atomReader = detectReader(source);
		if (atomReader != null) {

			// Parsing uses a second wrapper over the source, separate from the one used for
			// detection.
			StreamContainer reader = new StreamContainer(source.toInputStream());
			try {
				return atomReader.parse(reader);
			} finally {
				reader.close();
			}
		}

		return null;
	}

}
