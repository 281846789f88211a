/*
 * Caches TiffDataType2 frames in a map keyed by each frame's tag. Each entry also carries a group
 * index, and getFrames filters on that index. All writes go through Entry.store, which replaces
 * any entry with the same tag. The single-value getters look up by tag and unwrap the first value
 * of an IntSegment or RatioSegment. They fall back to null or a caller default when the tag is
 * missing, holds another type or has no values.
 */
package com.belvovio.viewer.internal.c.a.e.a.frames;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.shaded.graphics.engine.core.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.IntSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.RatioSegment;
import com.belvovio.viewer.internal.shaded.graphics.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.tiff.convert.LongRational;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;

import java.util.Iterator;

public class FrameCache {
	/**
	 * Because the map is keyed by tag, at most one frame per tag is kept; the group index lives in
	 * the Entry value.
	 */
	private final BoundedMap<Integer, Entry> entries = new BoundedMap<Integer, Entry>();

	protected boolean containsFrame(int index) {
		return entries.containsKey(index);
	}

	/**
	 * Index -1 returns every cached frame; any other index returns only entries whose group index
	 * matches, and an empty array when none do.
	 */
	protected TiffDataType2[] getFrames(int index) {
		ItemList<TiffDataType2> frames = new ItemList<TiffDataType2>();
		Iterator<Entry> iterator = entries.getValues().iterator();
		try {
			while (iterator.hasNext()) {
				Entry entry = iterator.next();
				if (index == -1 || entry.getIndex() == index) {
					frames.addItem(entry.getFrame());
				}
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return frames.toArray(new TiffDataType2[0]);
	}

	/**
	 * Index -1 empties the cache and then stores each frame with index -1, so each group comes
	 * from defaultIndices or 0; a null element makes Entry.store throw partway, leaving earlier
	 * frames stored.
	 */
	protected void putFrames(int index, final TiffDataType2[] frames) {
		if (index == -1) {
			entries.clear();
		}
		if (frames != null) {
			for (TiffDataType2 frame : frames) {
				Entry.store(entries, frame, index);
			}
		}
	}

	/**
	 * Here index is the tag key, not the group index; null unless the tag holds a RatioSegment
	 * with at least one value.
	 */
	protected LongRational getFrameImage(int index) {
		LongRational image = null;
		TiffDataType2 frame = getFrame(index);
		if (TypeHelper.isType(frame, RatioSegment.class)) {
			RatioSegment ratio = (RatioSegment) frame;
			if (ratio.getValues().length > 0) {
				image = ratio.getValues()[0];
			}
		}
		return image;
	}

	/**
	 * The first argument becomes the segment's tag and frameIndex its group, so -1 reuses the
	 * group of an earlier entry with the same tag.
	 */
	protected void putFrameImage(int index, LongRational image, int frameIndex) {
		RatioSegment ratio = new RatioSegment(index);
		ratio.setValues(new LongRational[] { image });
		Entry.store(entries, ratio, frameIndex);
	}

	protected int getFrameValue(int index, int defaultValue) {
		int value = defaultValue;
		TiffDataType2 frame = getFrame(index);
		if (TypeHelper.isType(frame, IntSegment.class)) {
			IntSegment segment = (IntSegment) frame;
			if (segment.getValues().length > 0) {
				value = segment.getValues()[0];
			}
		}
		return value;
	}

	protected void putFrameValue(int index, int value, int frameIndex) {
		IntSegment segment = new IntSegment(index);
		segment.setValues(new int[] { value });
		Entry.store(entries, segment, frameIndex);
	}

	protected TiffDataType2 getFrame(int index) {
		TiffDataType2 frame = null;
		if (entries.containsKey(index)) {
			frame = entries.get_Item(index).getFrame();
		}
		return frame;
	}

	private static class Entry {
		private int index;
		private TiffDataType2 frame;

		public int getIndex() {
			return index;
		}

		private void setIndex(int index) {
			this.index = index;
		}

		public TiffDataType2 getFrame() {
			return frame;
		}

		private void setFrame(TiffDataType2 frame) {
			this.frame = frame;
		}

		public Object getValue() {
			Object value = null;
			if (getFrame() != null) {
				value = getFrame().getValue();
			}
			return value;
		}

		/**
		 * Example: storing tag 256 with index -1 while 256 is cached in group 2 keeps group 2;
		 * with no cached entry and no default for the tag, the group is 0.
		 */
		public static void store(BoundedMap<Integer, Entry> entries, TiffDataType2 frame, int index) {
			if (frame == null) {
				throw new ArgumentNullException2("value");
			}
			int tag = frame.getTag();
			if (index == -1) {
				if (entries.containsKey(tag)) {
					index = entries.get_Item(tag).getIndex();
				} else if (AntiDiagonalPaintContext.defaultIndices.containsKey(tag)) {
					index = AntiDiagonalPaintContext.defaultIndices.get_Item(tag);
				} else {
					index = 0;
				}
			}
			Entry entry = new Entry();
			entry.setFrame(frame);
			entry.setIndex(index);
			entries.set_Item(frame.getTag(), entry);
		}

		@Override
		public String toString() {
			return TypeHelper.cast(getValue(), String.class);
		}
	}
}
