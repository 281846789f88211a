/*
 * Wraps a ColorPalette2 so that repeated nearest-color queries are answered from a cache instead
 * of the wrapped palette's search, while every other call is forwarded unchanged. The constructor
 * picks one CacheBase subclass from the palette's entry count, and both getNearestColorIndex
 * overloads go through that cache's lookup. A miss asks the source palette once and stores the
 * answer, so later queries for the same color return the stored index.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.api.imaging.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.drawing6.Color2;
import java.util.HashMap;
import java.util.Map;

/**
 * Palette wrapper that caches nearest-color lookups; the cache storage depends on the palette size.
 */
public final class CachedPalette implements ColorPalette2 {

	private final ColorPalette2 source;
	private final CacheBase cache;

	/**
	 * Palettes of up to 256 entries use a HashMap that grows with the distinct colors seen. Larger
	 * palettes use flat arrays of 1 << 24 slots, allocated in full here, holding short values up
	 * to 65536 entries and int values beyond that.
	 */
	public CachedPalette(ColorPalette2 source) {
		if (source.getEntriesCount() <= 256) {
			cache = new MapCache(source);
		} else {
			if (source.getEntriesCount() <= 65536) {
				cache = new ShortCache(source);
			} else {
				cache = new IntCache(source);
			}
		}

		this.source = source;
	}

	@Override
	public int getEntriesCount() {
		return source.getEntriesCount();
	}

	@Override
	public int[] getArgb32Entries() {
		return source.getArgb32Entries();
	}

	@Override
	public Color2[] getEntries() {
		return source.getEntries();
	}

	@Override
	public boolean isCompactPalette() {
		return source.isCompactPalette();
	}

	@Override
	public int getNearestColorIndex(int color) {
		return cache.lookup(color);
	}

	@Override
	public int getNearestColorIndex(Color2 color) {
		return getNearestColorIndex(color.toArgb());
	}

	@Override
	public int getArgb32Color(int paletteIndex) {
		return source.getArgb32Color(paletteIndex);
	}

	@Override
	public Color2 getColor(int paletteIndex) {
		return source.getColor(paletteIndex);
	}

	private static abstract class CacheBase {
		protected final ColorPalette2 source;

		protected CacheBase(ColorPalette2 source) {
			this.source = source;
		}

		public abstract int lookup(int color);
	}

	private static class MapCache extends CacheBase {

		private final Map<Integer, Integer> map = new HashMap<>();

		public MapCache(ColorPalette2 source) {
			super(source);
		}

		@Override
		public int lookup(int color) {

			// Keys are the full 32-bit color including alpha, and a missing key, not a stored 0,
			// marks a miss.
			Integer index = map.get(color);
			if (index == null) { // absent
				index = source.getNearestColorIndex(color);
				map.put(color, index);
			}

			return index;
		}
	}

	private static class ByteCache extends CacheBase {

		private final byte[] values = new byte[1 << 24];
		private final byte[] filled = new byte[1 << 24];

		public ByteCache(ColorPalette2 source) {
			super(source);
		}

		@Override
		public int lookup(int color) {

			int index = color & 0xFFFFFF;

			byte value;
			if ((filled[index] & 0xFF) > 0) {
				value = values[index];
			} else {
				value = (byte) source.getNearestColorIndex(color);
				filled[index] = (byte) 1;
				values[index] = value;
			}

			return value & 0xFF;
		}
	}

	private static class ShortCache extends CacheBase {

		private final short[] values = new short[1 << 24];
		private final byte[] filled = new byte[1 << 24];

		public ShortCache(ColorPalette2 source) {
			super(source);
		}

		@Override
		public int lookup(int color) {

			// The slot comes from the low 24 bits, so the arrays need exactly one entry per RGB
			// value.
			int index = color & 0xFFFFFF;

			short value;
			// The separate flag array is needed because index 0 is a valid cached answer, so a
			// zero in values cannot mean an empty slot.
			if ((filled[index] & 0xFF) > 0) {
				value = values[index];
			} else {
				value = (short) source.getNearestColorIndex(color);
				filled[index] = (byte) 1;
				values[index] = value;
			}

			// The mask reads the short back as unsigned. For example, index 40000 is stored as
			// -25536 and returned as 40000, which covers palettes of up to 65536 entries.
			return value & 0xFFFF;
		}
	}

	private static class IntCache extends CacheBase {

		private final int[] values = new int[1 << 24];
		private final byte[] filled = new byte[1 << 24];

		public IntCache(ColorPalette2 source) {
			super(source);
		}

		@Override
		public int lookup(int color) {

			int index = color & 0xFFFFFF;

			int value;
			if ((filled[index] & 0xFF) > 0) {
				value = values[index];
			} else {
				value = source.getNearestColorIndex(color);
				filled[index] = (byte) 1;
				values[index] = value;
			}

			return value;
		}
	}
}
