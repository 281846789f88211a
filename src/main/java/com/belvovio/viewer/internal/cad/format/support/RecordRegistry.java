/*
 * Keeps a static table of records keyed by an integer step, each holding a start, count and
 * checksum, plus one pluggable filter and one pluggable stream action. writeIfAllowed asks the
 * filter whether a step and type pass and, if they do, runs the action on the stream. The class
 * initializer installs ExclusionFilter and PaddingWriter, the register methods replace them, and
 * addEntry fills the table.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.core.imaging.cad.SeekableStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class RecordRegistry {
	private static IDictionary<Integer, Entry> entries
			= new Dictionary2<Integer, Entry>();

	private static ReadFilter readFilter;
	private static StreamAction writer;

	static {
		registerDefaults();
	}

	private static char[] prefixChars() {
		return new char[]{};
	}

	private static char[] fallbackChars() {
		return new char[]{};
	}

	private static char[] suffixChars() {
		return new char[]{};
	}

	/**
	 * Writes the prefix, a dot, the given suffix, a dot, then one of two trailing parts chosen by
	 * the hashed flag.
	 */
	private static void appendSegment(StringBuilder sb, boolean hashed, char[] suffix) {
		sb.append(prefixChars());
		sb.append('.');
		sb.append(suffix);
		sb.append('.');
		sb.append(hashed ? suffixChars() : fallbackChars());
	}

	/**
	 * Parts 1 to 5 are built, part 1 with the hashed ending and the others without; any other part
	 * yields an empty string because nothing is appended.
	 */
	private static String buildSegment(int part) {
		StringBuilder sb = new StringBuilder();
		switch (part) {
			case 1:
				appendSegment(sb, true, new char[]{});
				break;
			case 2:
				appendSegment(sb, false, new char[]{});
				break;
			case 3:
				appendSegment(sb, false, new char[]{});
				break;
			case 4:
				appendSegment(sb, false, new char[]{});
				break;
			case 5:
				appendSegment(sb, false, new char[]{});
				break;
		}
		return sb.toString();
	}

	static ReadFilter getReadFilter() {
		return readFilter;
	}

	static void setReadFilter(ReadFilter b1) {
		readFilter = b1;
	}

	private static StreamAction getWriter() {
		return writer;
	}

	private static void setWriter(StreamAction b1) {
		writer = b1;
	}

	public static void registerDefaults() {
		registerReadFilter(new ExclusionFilter());
		registerWriter(new PaddingWriter());
	}

	public static void registerReadFilter(ReadFilter d1) {
		setReadFilter(d1);
	}

	public static void registerWriter(StreamAction c1) {
		setWriter(c1);
	}

	/**
	 * The stored checksum is what ExclusionFilter compares against the hash it computes for the
	 * step's type.
	 */
	public static void addEntry(int type, int start, int count, int checksum) {
		Entry value = new Entry();
		value.setStart(start);
		value.setCount(count);
		value.setChecksum(checksum);
		entries.addItem(Integer.valueOf(type), value);
	}

	public static <TImage extends Image2> void writeIfAllowed(Class<?> type, SeekableStream stream, int step) {
		// The filter and the action are read at call time, so whichever was registered last is
		// used.
		if (getReadFilter().isAllowed(step, TypeHelper.typeOf(type))) {
			getWriter().execute(stream);
		}
	}

	public static interface ReadFilter {
		boolean isAllowed(int step, TypeDescriptor type);
	}

	public static interface StreamAction {
		void execute(SeekableStream stream);
	}

	private static class ExclusionFilter implements ReadFilter {
		// Unknown steps pass; known ones pass only on a checksum mismatch for a type outside the reserved name prefixes.
		@Override
		public final boolean isAllowed(int step, TypeDescriptor type) {
			RecordRegistry.Entry value = (RecordRegistry.Entry) TypeHelper.defaultValueOf(Entry.class);
			RecordRegistry.Entry[] value_tempOut = new RecordRegistry.Entry[]{value};
			boolean result = entries.tryGetValue(step, value_tempOut);
			value = value_tempOut[0];
			if (result) {
				int tempDestination = computeHash(value.getStart(), value.getCount(), type);

				boolean tempSource = value.getChecksum() != tempDestination;
				// The type's full name is tested against the five segments from buildSegment; a
				// match on any of them blocks the action even when the checksum differs.
				boolean tempSource2 = type.getFullName().startsWith(RecordRegistry.buildSegment(1)) || type.getFullName().startsWith(RecordRegistry.buildSegment(2)) || type.getFullName().startsWith(RecordRegistry.buildSegment(3)) || type.getFullName().startsWith(RecordRegistry.buildSegment(4)) || type.getFullName().startsWith(RecordRegistry.buildSegment(5));

				return tempSource && !tempSource2;
			}
			return true;
		}

		private int computeHash(int start, int count, TypeDescriptor type) {
			// Subtraction binds tighter than the shift, so with start 8 and count 3 the string
			// hash is ORed with 12 and with 20, that is with 28.
			return StringHashes.hashString(type.getFullName()) | (count << 2) | (start - count << 2);
		}
	}

	private static class PaddingWriter implements StreamAction {
		// Overwrites up to 20 bytes from the middle of the stream with 0xFF, then rewinds.
		@Override
		public final void execute(SeekableStream stream) {
			// A 100-byte stream is positioned at 50 and bytes 50 to 69 are overwritten; a 10-byte
			// stream gets 10 bytes written from offset 5.
			stream.seek(stream.getLength() / 2L, 0);

			long count = MathOps.min(stream.getLength(), 20L);
			for (int i = 0; i < count; i++) {
				stream.writeByte((byte) 0xFF);
			}

			// Rewinds so later reads start at the beginning.
			stream.seekBegin();
		}
	}

	private static class Entry {
		private int start;
		private int count;
		private int checksum;

		public final int getStart() {
			return start;
		}

		public final void setStart(int value) {
			start = value;
		}

		public final int getCount() {
			return count;
		}

		public final void setCount(int value) {
			count = value;
		}

		public final int getChecksum() {
			return checksum;
		}

		public final void setChecksum(int value) {
			checksum = value;
		}
	}
}
