/*
 * Memoizes the lookup results of a wrapped QuantTable, while getSize, getValues, isValid and
 * lookupInverse go straight to it. The constructor picks one of three caches from the table's
 * size. Each later lookup asks the wrapped table only the first time a slot is requested, then
 * stores the answer. Nothing is ever evicted.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.thirdparty.imagelib.engine.graphics.types.TypeHelper;
import java.util.HashMap;
import java.util.Map;

public final class ColorIndexCache implements QuantTable {
  private final QuantTable inner;
  private final ColorIndexCache.ColorCache cache;

  public ColorIndexCache(QuantTable table) {
    // Up to 256 entries use a hash map, up to 65536 a 16-bit array cache, and anything larger a
    // 32-bit array cache; a size of 300, for example, selects ShortColorCache.
    if (table.getSize() <= 256) {
      this.cache = new ColorIndexCache.MapColorCache(table);
    } else if (table.getSize() <= 65536) {
      this.cache = new ColorIndexCache.ShortColorCache(table);
    } else {
      this.cache = new ColorIndexCache.IntColorCache(table);
    }

    this.inner = table;
  }

  @Override
  public int getSize() {
    return this.inner.getSize();
  }

  @Override
  public int[] getValues() {
    return this.inner.getValues();
  }

  @Override
  public boolean isValid() {
    return this.inner.isValid();
  }

  @Override
  public int lookup(int index) {
    // Only lookup goes through the cache; lookupInverse is answered by the wrapped table every
    // time.
    return this.cache.lookup(index);
  }

  @Override
  public int lookupInverse(int index) {
    return this.inner.lookupInverse(index);
  }

  // ── Innere Ableitungen ─────────────────────────────────────────────────────

  private abstract static class ColorCache {
    protected final QuantTable inner;

    protected ColorCache(QuantTable inner) {
      this.inner = inner;
    }

    public abstract int lookup(int index);
  }

  private static class MapColorCache extends ColorIndexCache.ColorCache {
    private final Map<Integer, Integer> map = new HashMap<Integer, Integer>();

    public MapColorCache(QuantTable table) {
      super(table);
    }

    @Override
    public int lookup(int index) {
      // A null here means the index has not been looked up yet; from then on the boxed value is
      // served from the map.
      Integer value = this.map.get(index);
      if (value == null) {
        value = this.inner.lookup(index);
        this.map.put(index, value);
      }
      return value;
    }
  }

  private static class ShortColorCache extends ColorIndexCache.ColorCache {
    /**
     * Both arrays have 1 << 24 = 16,777,216 entries, about 48 MB together, allocated whatever the
     * table size; the slot is the index's low 24 bits.
     */
    private final short[] shortValues = new short[1 << 24];
    private final byte[] shortFlags = new byte[1 << 24];

    public ShortColorCache(QuantTable table) {
      super(table);
    }

    @Override
    public int lookup(int index) {
      int offset = index & 0xFFFFFF;
      short value;
      // Flags start at zero, so the first lookup of each slot reaches the wrapped table; a nonzero
      // flag marks a filled slot.
      if (TypeHelper.castToInt(this.shortFlags[offset], 6) > 0) {
        value = this.shortValues[offset];
      } else {
        value = TypeHelper.castToShort(this.inner.lookup(index), 9);
        this.shortFlags[offset] = 1;
        this.shortValues[offset] = value;
      }
      // The stored short is sign-extended when widened, so masking restores the unsigned value,
      // e.g. a stored -1 is returned as 65535.
      return value & 0xffff;
    }
  }

  private static class IntColorCache extends ColorIndexCache.ColorCache {
    private final int[] intValues = new int[1 << 24];
    private final byte[] intFlags = new byte[1 << 24];

    public IntColorCache(QuantTable table) {
      super(table);
    }

    @Override
    public int lookup(int index) {
      int offset = index & 0xFFFFFF;
      int value;
      if (TypeHelper.castToInt(this.intFlags[offset], 6) > 0) {
        value = this.intValues[offset];
      } else {
        value = this.inner.lookup(index);
        this.intFlags[offset] = 1;
        this.intValues[offset] = value;
      }
      return value;
    }
  }
}
