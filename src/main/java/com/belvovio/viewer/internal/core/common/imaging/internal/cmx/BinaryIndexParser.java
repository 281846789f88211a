/*
 * Parses a binary index table from a StreamContext's stream into the context's shared render-state
 * cache. parse checks a leading tag and reads a list of (16-bit id, 32-bit offset) entries. For
 * each of twelve known ids present in that list, it seeks to the entry's offset and runs the
 * matching table reader. It then returns the stream to the position just after the list. Each
 * table reader checks its own tag and reads a 16-bit count that a base-class helper may adjust;
 * most readers then allocate a TypedArray in the cache and fill it at 1-based slots, either
 * reading records in sequence or following 32-bit offsets and restoring the position afterwards.
 * Nested records reached from the bitmap and page indexes go to the constructor's action, and
 * brush and page-offset entries go to a ChunkParser.
 */
package com.belvovio.viewer.internal.core.common.imaging.internal.cmx;

import com.belvovio.viewer.internal.external.drawing.imaging.formats.vector.objects.Brush;
import com.belvovio.viewer.internal.external.drawing.imaging.formats.vector.objects.colors.ColorRecord;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.drawing.model.ScalarValue;
import com.belvovio.viewer.internal.external.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.api.imaging.internal.parsing.ChunkParser;
import com.belvovio.viewer.internal.collections.hashing.IntLongDictionary;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.external.drawing.imaging.internal.model.IndexPair;
import com.belvovio.viewer.internal.drawing.model2.LineStyleRecord;
import com.belvovio.viewer.internal.drawing.model2.RenderState;
import com.belvovio.viewer.internal.drawing.model2.ShapeTransform;
import com.belvovio.viewer.internal.drawing.model2.StrokeCapJoin;
import com.belvovio.viewer.internal.drawing.model2.TextStyle;
import com.belvovio.viewer.internal.drawing.model2.TypedArray;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.readers.ColorRecordReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.readers.DeviceRecordReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.readers.ImageRecordReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.readers.PairRecordReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.readers.ShortArrayRecordReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.readers.SixValueRecordReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.readers.SizedRecordReader;
import com.belvovio.viewer.internal.external.drawing.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class BinaryIndexParser extends RecordReaderBase {
	/**
	 * One record reader per table type, passed to createAndRead by the reader for that table;
	 * codec parses the chunks referenced from the image and page-offset tables.
	 */
	private final DeviceRecordReader classRecords = new DeviceRecordReader();
	private final ColorRecordReader typeRecords = new ColorRecordReader();
	private final ShortArrayRecordReader itemRecords = new ShortArrayRecordReader();
	private final SizedRecordReader entryRecords = new SizedRecordReader();
	private final PairRecordReader indexRecords = new PairRecordReader();
	private final SixValueRecordReader shapeRecords = new SixValueRecordReader();
	private final ChunkParser codec = new ChunkParser();
	private final ImageRecordReader imageRecords = new ImageRecordReader();
	// Reads the nested records referenced from the bitmap and page indexes.
	private final ForEachAction<StreamContext> source;

	public BinaryIndexParser(ForEachAction<StreamContext> action) {
		source = action;
	}

	public final void parse(final StreamContext context) {
		// When the leading value does not match, parse returns without visiting any table.
		if (!matchesValue(context, 1919776873L))
			return;
		Stream2 stream = context.getStream();
		// Origin 1 skips relative to the current position, here 8 bytes to the entry count; origin
		// 0 elsewhere seeks to an absolute offset.
		stream.seek(8L, 1);
		// The count is wrapped in a one-element array so clampCount can replace it; the loop then
		// uses num[0].
		int[] num = new int[]{context.getReader().readUInt16()};
		clampCount(context, num, 6);
		int count = num[0];
		IntLongDictionary intLongDictionary = new IntLongDictionary();
		// Each entry is a 16-bit id followed by a 32-bit offset, 6 bytes in all, so a count of 3
		// reads 18 bytes. A count of 0 leaves the dictionary empty, and no table is visited.
		for (int index = 1; (index & 65535) <= (count & 65535); ++index)
			intLongDictionary.add(context.getReader().readUInt16(), context.getReader().readUInt32());
		// Marks the end of the entry list; it is restored last, so the caller continues from here
		// wherever the table readers left the stream.
		long position = stream.getPosition();
		// Tables are visited in this fixed order. Each visit starts with an absolute seek, so one
		// reader's final position never affects the next, but all readers write into the same
		// context cache.
		visitChunk(context, 17, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readIndexTable(context);
			}
		});
		visitChunk(context, 21, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readTypeList(context);
			}
		});
		visitChunk(context, 7, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readClassList(context);
			}
		});
		visitChunk(context, 20, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readItemList(context);
			}
		});
		visitChunk(context, 19, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readEntries(context);
			}
		});
		visitChunk(context, 16, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readShapes(context);
			}
		});
		visitChunk(context, 15, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readLabels(context);
			}
		});
		visitChunk(context, 5, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readBitmapIndex(context);
			}
		});
		visitChunk(context, 6, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readOffsetIndex(context);
			}
		});
		visitChunk(context, 8, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readPageIndex(context);
			}
		});
		visitChunk(context, 4, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readImageTable(context);
			}
		});
		visitChunk(context, 2, intLongDictionary, new ForEachAction<StreamContext>() {
			@Override
			public void invoke(StreamContext context) {
				readPageOffsets(context);
			}
		});
		stream.seek(position, 0);
	}

	/**
	 * Ids absent from the dictionary are skipped silently. The stored offset is masked to its
	 * unsigned 32-bit value before the absolute seek.
	 */
	private static void visitChunk(StreamContext context, int id, IntLongDictionary dict, ForEachAction<StreamContext> action) {
		if (dict.containsKey(id)) {
			context.getStream().seek(dict.getValue(id) & 4294967295L, 0);
			action.invoke(context);
		}
	}

	/**
	 * Reads a list of 32-bit offsets, each pointing at a TextStyle record. After each record the
	 * stream returns to the list, so the records can sit anywhere in the stream.
	 */
	private void readClassList(final StreamContext context) {
		if (!matchesValue(context, 1819572329L))
			return;
		final Stream2 stream = context.getStream();
		stream.seek(4L, 1);
		final PrecisionReader reader = context.getReader();
		int[] num = new int[]{reader.readUInt16()};
		stream.seek(4L, 1);
		clampCount(context, num, 4);
		int count = num[0];
		context.getCache().setTextStyles(new TypedArray<TextStyle>(TextStyle.class, count & 65535));
		// Slots are 1-based and run up to the count inclusive; a count of 0 runs no iteration.
		for (int index = 1; (index & 65535) <= (count & 65535); ++index) {
			long offset = reader.readUInt32();
			long position = stream.getPosition();
			stream.seek(offset & 4294967295L, 0);
			createAndRead(TextStyle.class, context, classRecords, index);
			stream.seek(position, 0);
		}
	}

	/**
	 * Pairs of 16-bit values are stored inline, 4 bytes per entry, and placed into the pen array
	 * at 1-based slots.
	 */
	private void readIndexTable(final StreamContext context) {
		if (!matchesValue(context, 1635020658L))
			return;
		context.getStream().seek(4L, 1);
		final PrecisionReader reader = context.getReader();
		int[] num = new int[]{reader.readUInt16()};
		clampCount(context, num, 4);
		int count = num[0];
		final TypedArray<IndexPair> typedArray = new TypedArray<IndexPair>(IndexPair.class, count & 65535);
		context.getCache().setPens(typedArray);
		for (int index = 1; (index & 65535) <= (count & 65535); ++index) {
			IndexPair indexPair = new IndexPair();
			indexPair.setFirst(reader.readUInt16());
			indexPair.setSecond(reader.readUInt16());
			typedArray.setItem(index & 65535, indexPair);
		}
	}

	/**
	 * Color records are read back to back with no seek between them, so each starts where the
	 * previous one ended. The next four readers follow the same pattern and differ only in tag,
	 * cache slot, record reader and the sizes passed to clampCountWithStride.
	 */
	private void readTypeList(final StreamContext context) {
		if (!matchesValue(context, 1919705970L))
			return;
		context.getStream().seek(4L, 1);
		int[] num = new int[]{context.getReader().readUInt16()};
		clampCountWithStride(context, num, 2, 2, 2);
		int recordCount = num[0];
		context.getCache().setColors(new TypedArray<ColorRecord>(ColorRecord.class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum)
			createAndRead(ColorRecord.class, context, typeRecords, recNum);
	}

	private void readItemList(final StreamContext context) {
		if (!matchesValue(context, 1953457266L))
			return;
		context.getStream().seek(4L, 1);
		int[] num = new int[]{context.getReader().readUInt16()};
		clampCountWithStride(context, num, 2, 2, 1);
		int recordCount = num[0];
		context.getCache().setDashPatterns(new TypedArray<int[]>(int[].class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum)
			createAndRead(ArrayRecord.class, context, itemRecords, recNum);
	}

	private void readEntries(final StreamContext context) {
		if (!matchesValue(context, 1852141682L))
			return;
		context.getStream().seek(4L, 1);
		int[] num = new int[]{context.getReader().readUInt16()};
		clampCountWithStride(context, num, 10, 12, 1);
		int recordCount = num[0];
		context.getCache().setTransforms(new TypedArray<ShapeTransform>(ShapeTransform.class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum)
			createAndRead(ShapeTransform.class, context, entryRecords, recNum);
	}

	private void readShapes(final StreamContext context) {
		if (!matchesValue(context, 1953787762L))
			return;
		context.getStream().seek(4L, 1);
		int[] num = new int[]{context.getReader().readUInt16()};
		clampCountWithStride(context, num, 2, 2, 1);
		int recordCount = num[0];
		context.getCache().setCapJoins(new TypedArray<StrokeCapJoin>(StrokeCapJoin.class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum)
			createAndRead(StrokeCapJoin.class, context, indexRecords, recNum);
	}

	private void readLabels(final StreamContext context) {
		if (!matchesValue(context, 1819570034L))
			return;
		context.getStream().seek(4L, 1);
		int[] num = new int[]{context.getReader().readUInt16()};
		clampCountWithStride(context, num, 12, 12, 1);
		int recordCount = num[0];
		context.getCache().setLineStyles(new TypedArray<LineStyleRecord>(LineStyleRecord.class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum)
			createAndRead(LineStyleRecord.class, context, shapeRecords, recNum);
	}

	private void readBitmapIndex(final StreamContext context) {
		if (!matchesValue(context, 1819572329L))
			return;
		context.getStream().seek(4L, 1);
		final PrecisionReader reader = context.getReader();
		int[] num = new int[]{reader.readUInt16()};
		long recSize = 0L;
		// With precision type 2, each record carries its own 16-bit size. A size under 4 abandons
		// the table and leaves the clip-path array allocated but unfilled.
		if (reader.getPrecisionType() == 2) {
			recSize = reader.readUInt16() & 65535L;
			if (recSize < 4L)
				return;
		}
		// A single record type is read once and applies to every record in the table.
		final int recType = reader.readUInt16();
		clampCountByMode(context, num, 4, 4);
		int recordCount = num[0];
		context.getCache().setClipPaths(new TypedArray<ObjectList<ImageData>>(ObjectList.class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum) {
			switch (recType) {
				case 5:
					// A fresh list is stored in the clip-path slot and also made the cache's
					// current path data before source runs on the record at the offset. The
					// position just after the offset is restored afterwards.
					context.getCache().setPathData(new ObjectList<ImageData>());
					context.getCache().getClipPaths().setItem(recNum & 65535, context.getCache().getPathData());
					final long offset = reader.readUInt32() & 4294967295L;
					final long position = context.getStream().getPosition();
					context.getStream().seek(offset, 0);
					source.invoke(context);
					context.getStream().seek(position, 0);
					break;
				case 6:
					throw new NotSupportedException("Bitmap index type = 6");
			}
			// Skips the rest of a sized record past its 4-byte offset; for example, a size of 10
			// skips 6 more bytes.
			if (recSize > 0L)
				context.getStream().seek(recSize - 4L, 1);
		}
	}

	private void readOffsetIndex(final StreamContext context) {
		if (!matchesValue(context, 1819572329L))
			return;
		context.getStream().seek(4L, 1);
		final PrecisionReader reader = context.getReader();
		int[] num = new int[]{reader.readUInt16()};
		context.getStream().seek(4L, 1);
		clampCountByMode(context, num, 4, 4);
		int recordCount = num[0];
		// All offsets are read first, because the record reads below move the stream away from the
		// offset list. The array is 0-based, so slot recNum reads numArray[recNum - 1].
		long[] numArray = new long[recordCount & 65535];
		for (int index = 0; (index & 65535) < (recordCount & 65535); ++index)
			numArray[index & 65535] = reader.readUInt32();
		context.getCache().setPalette(new TypedArray<ScalarValue>(ScalarValue.class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum) {
			context.getStream().seek(numArray[(recNum & 65535) - 1] & 4294967295L, 0);
			createAndRead(ScalarValue.class, context, imageRecords, recNum);
		}
	}

	private void readPageIndex(final StreamContext context) {
		if (!matchesValue(context, 1717925993L))
			return;
		final Stream2 stream = context.getStream();
		stream.seek(4L, 1);
		final PrecisionReader reader = context.getReader();
		final int[] num = new int[]{reader.readUInt16()};
		clampCountByMode(context, num, 6, 8);
		final int recordCount = num[0];
		context.getCache().setPathSets(new TypedArray<ObjectList<ImageData>>(ObjectList.class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum) {
			// Each slot gets its own list, which also becomes the current path data while that
			// record's nested data is read.
			context.getCache().setPathData(new ObjectList<ImageData>());
			context.getCache().getPathSets().setItem(recNum & 65535, context.getCache().getPathData());
			int num2 = 0;
			// In a sized record, 6 bytes hold the 32-bit offset and the 16-bit access value, so a
			// size of 10 leaves 4 bytes to skip at the end. A size under 6 ends the table, and
			// later slots are left unset.
			if (reader.getPrecisionType() == 2) {
				num2 = reader.readUInt16() & 65535;
				if (num2 < 6)
					return;
			}
			final long offset = reader.readUInt32();
			final long access = reader.readUInt16() & 65535L;
			final long position = stream.getPosition();
			// Only records whose access value is 17 are followed; any other record keeps an empty
			// list in its slot.
			if ((access & 4294967295L) == 17L) {
				stream.seek(offset & 4294967295L, 0);
				source.invoke(context);
				stream.seek(position, 0);
			}
			if (num2 != 0)
				stream.seek(num2 - 6, 1);
		}
	}

	private void readImageTable(final StreamContext context) {
		if (!matchesValue(context, 1668315241L))
			return;
		final PrecisionReader reader = context.getReader();
		final Stream2 stream = context.getStream();
		// Precision type 1 entries have 4 bytes before the offset, and other entries have 6.
		final boolean flag = reader.getPrecisionType() == 1;
		stream.seek(4L, 1);
		final int[] num = new int[]{reader.readUInt16()};
		clampCount(context, num, 8);
		final int recordCount = num[0];
		final RenderState cache = context.getCache();
		cache.setBrushes(new TypedArray<Brush>(Brush.class, recordCount & 65535));
		for (int recNum = 1; (recNum & 65535) <= (recordCount & 65535); ++recNum) {
			stream.seek(flag ? 4L : 6L, 1);
			final long offset = reader.readUInt32();
			final long position = stream.getPosition();
			// An offset past the end of the stream ends the table, and the brushes stored so far
			// remain in the array.
			if ((offset & 4294967295L) > stream.getLength()) {
				stream.seek(position, 0);
				return;
			}
			stream.seek(offset & 4294967295L, 0);
			codec.parseSecondChunk(context);
			// The slot receives whatever brush the context header holds once parseSecondChunk
			// returns; the position after the offset is then restored for the next entry.
			cache.getBrushes().setItem(recNum & 65535, context.getHeader().getBrush());
			stream.seek(position, 0);
		}
	}

	private void readPageOffsets(final StreamContext context) {
		if (!matchesValue(context, 1735424105L))
			return;
		final Stream2 stream = context.getStream();
		stream.seek(4L, 1);
		final PrecisionReader reader = context.getReader();
		final int[] num = new int[]{reader.readUInt16()};
		clampCountByMode(context, num, 16, 18);
		final int recordCount = num[0];
		int index = 1;
		while ((index & 65535) <= (recordCount & 65535)) {
			int num2 = 0;
			// Sized entries must be at least 16 bytes; a smaller size stops the loop.
			if (reader.getPrecisionType() == 2) {
				num2 = reader.readUInt16() & 65535;
				if (num2 < 16) {
					break;
				}
			}
			final long num3 = reader.readUInt32();
			// Skips the 12 bytes after the offset, so a fixed entry is 16 bytes; a size of 18
			// skips 2 more bytes at the end.
			stream.seek(12L, 1);
			// An offset of 4294967295, with all 32 bits set, is not followed. Any other offset is
			// handed to parseFirstChunk, and this reader stores nothing in the cache itself.
			if ((num3 & 4294967295L) != 4294967295L) {
				final long position = stream.getPosition();
				stream.seek(num3 & 4294967295L, 0);
				codec.parseFirstChunk(context);
				stream.seek(position, 0);
			}
			if (num2 != 0)
				stream.seek(num2 - 16, 1);
			++index;
		}
	}
}
