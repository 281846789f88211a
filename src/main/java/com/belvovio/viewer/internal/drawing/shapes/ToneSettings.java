/*
 * Picks a base curve by level from a shared static table and lazily turns it into a scaled curve.
 * Presets are fixed at class load and copied into a static cache; putPreset overrides cache
 * entries, and refreshPreset or rebuildCache restore them from the presets. Each instance keeps
 * its computed curve until a setter changes level, strength or smooth, and computeCurve then
 * rebuilds it on next use from the cache entry for the current level.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class ToneSettings {
    /**
     * Filled once in the static block; putPreset never writes here, which lets refreshPreset and
     * rebuildCache undo overrides.
     */
    private static final Dictionary2<Integer, Float[]> presets = new Dictionary2<Integer, Float[]>();
    /**
     * Static, so an override through putPreset reaches every instance whose curve is computed
     * afterwards.
     */
    private static Dictionary2<Integer, Float[]> cache = new Dictionary2<Integer, Float[]>();
    /**
     * -10 lies outside the levels that setLevel and the constructors accept and is not a preset
     * key.
     */
    int level = -10;
    float strength = 4.0f;
    boolean smooth = true;
    float[] curve;
    int revision;

    public void setStrength(float value) {
        if (this.strength != value) {
            this.curve = null;
        }
        this.strength = value;
    }

    public void setSmooth(boolean value) {
        if (this.smooth != value) {
            this.curve = null;
        }
        this.smooth = value;
    }

    public void setCurve(float[] value) {
        this.curve = value;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * The curve is dropped whenever the value differs, even if the value is then rejected; only -8
     * to 8 and 99 are stored, so setLevel(12) on level 3 keeps 3 and only forces a rebuild.
     */
    public void setLevel(int value) {
        if (this.level != value) {
            this.curve = null;
        }
        if (value > -9 && value < 9 || value == 99) {
            this.level = value;
        }
    }

    public static void rebuildCache() {
        Dictionary2.Enumerator entries = presets.iterator().toEnumerator();
        cache.clear();
        while (entries.hasNext()) {
            cache.addItem((Integer)entries.getCurrent().getKey(), (Float[])entries.getCurrent().getValue());
        }
    }

    /**
     * The override is written under both signs of the key, so putPreset(-3, a) sets cache entries
     * 3 and -3 to a; key 99 is ignored, and curves already computed keep their old values.
     */
    public static void putPreset(Integer key, Float[] value) {
        if (key != 99) {
            Integer absKey = MathOps.abs(key.intValue());
            cache.set_Item(absKey, value);
            cache.set_Item(-absKey.intValue(), value);
        }
    }

    /**
     * Restores both signs of the key from presets, undoing putPreset for that pair.
     */
    public static void refreshPreset(int key) {
        if (key != 99) {
            int absKey = MathOps.abs(key);
            cache.set_Item(absKey, presets.get_Item(absKey));
            cache.set_Item(-absKey, presets.get_Item(-absKey));
        }
    }

    public ToneSettings() {
    }

    public ToneSettings(int level) {
        if (level > -9 && level < 9 || level == 99) {
            this.level = level;
        }
    }

    /**
     * If the level is rejected, strength and smooth also keep their defaults.
     */
    public ToneSettings(int level, float strength, boolean smooth) {
        if (level > -9 && level < 9 || level == 99) {
            this.level = level;
            this.strength = strength;
            this.smooth = smooth;
        }
    }

    /**
     * minX and maxX only matter when the curve is rebuilt; later calls return the cached array,
     * even with other bounds, until a setter clears it.
     */
    public float[] computeCurve(float minX, float maxX) {
        if (this.curve == null) {
            float[] baseCurve = TypeHelper.convert(cache.get_Item(this.level), float[].class);
            // A null cache entry falls back to a single zero point.
            if (baseCurve == null) {
                baseCurve = new float[]{0.0f};
            }
            this.curve = PageLayoutUtils.scaleArray(baseCurve, this.strength, this.smooth, minX, maxX);
        }
        return this.curve;
    }

    public final int getRevision() {
        return this.revision;
    }

    /**
     * The copy gets the same curve array as this instance instead of recomputing it.
     */
    public final Object copy() {
        ToneSettings newLut = new ToneSettings(this.level, this.strength, this.smooth);
        newLut.setCurve(this.curve);
        return newLut;
    }

    static {
        // Presets must be filled before rebuildCache runs, since the cache is only populated from
        // them; the static field initializers above have already created both dictionaries.
        presets.addItem(-8, new Float[]{Float.valueOf(25.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f), Float.valueOf(25.0f)});
        presets.addItem(-7, new Float[]{Float.valueOf(35.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f), Float.valueOf(35.0f)});
        presets.addItem(-6, new Float[]{Float.valueOf(25.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(25.0f)});
        presets.addItem(-5, new Float[]{Float.valueOf(35.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(35.0f)});
        presets.addItem(-4, new Float[]{Float.valueOf(40.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f), Float.valueOf(40.0f)});
        presets.addItem(-3, new Float[]{Float.valueOf(35.0f), Float.valueOf(30.0f), Float.valueOf(35.0f)});
        presets.addItem(-2, new Float[]{Float.valueOf(25.0f), Float.valueOf(50.0f), Float.valueOf(25.0f)});
        presets.addItem(-1, new Float[]{Float.valueOf(0.0f), Float.valueOf(100.0f), Float.valueOf(0.0f)});
        presets.addItem(0, new Float[]{Float.valueOf(0.0f)});
        presets.addItem(1, new Float[]{Float.valueOf(0.0f), Float.valueOf(100.0f)});
        presets.addItem(2, new Float[]{Float.valueOf(50.0f), Float.valueOf(50.0f)});
        presets.addItem(3, new Float[]{Float.valueOf(70.0f), Float.valueOf(30.0f)});
        presets.addItem(4, new Float[]{Float.valueOf(80.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f)});
        presets.addItem(5, new Float[]{Float.valueOf(70.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f)});
        presets.addItem(6, new Float[]{Float.valueOf(50.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f)});
        presets.addItem(7, new Float[]{Float.valueOf(70.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f)});
        presets.addItem(8, new Float[]{Float.valueOf(50.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(10.0f), Float.valueOf(0.0f), Float.valueOf(10.0f)});
        presets.addItem(99, new Float[]{Float.valueOf(0.0f)});
        ToneSettings.rebuildCache();
    }
}
