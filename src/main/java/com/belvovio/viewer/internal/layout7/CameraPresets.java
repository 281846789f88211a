/*
 * Maps integer preset types 0 to 61 to a category, a rotation angle, a basic flag and a transform.
 * Category, rotation and the basic flag come from fixed switch tables. Transforms come from a
 * table that presetTransform builds once, on its first call, using double-checked locking on the
 * volatile cache field. initPresets fills a local table completely and only then publishes it, so
 * the unlocked null check never sees a half-filled table. createTransform turns four doubles into
 * Angle values: three go on a CellBorders effect and the fourth is the transform's rotation.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.PrCache;

/**
 * Contains presets camera
 */
final class CameraPresets
{
    /**
     * Null until the first presetTransform call; volatile so that a table published by one thread
     * is seen fully built by threads that skip the lock.
     */
    private static volatile PrCache<TransformState> cache;
    /**
     * Monitor held while the table is being built, so only one thread runs initPresets.
     */
    private static Object lock = new Object();

    /**
     * Types 0–8 and 39–46 give 2, types 9–17 and 47–61 give 1, and types 18–38 give 0; for example
     * 45 gives 2 and 50 gives 1. Any other value, such as -1 or 62, throws IllegalStateException.
     */
    static int presetCategory(int presetType)
    {
        switch (presetType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return 2;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return 1;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                return 0;
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return 2;
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
                return 1;
            default:
                throw new IllegalStateException("Unknown preset camera type.");
        }
    }

    /**
     * Unlike presetCategory, an unknown type does not throw: for keys outside the table, such as
     * 62, a new all-zero transform is built and returned.
     */
    static TransformState presetTransform(int presetType)
    {
        TransformState transform;

        // Unlocked fast path; once the table is published, no later call takes the lock.
        if (cache == null)
        {
            synchronized (lock)
            {
                // Checked again under the lock, because another thread may have built and
                // published the table while this one waited; without this check the table would be
                // rebuilt.
                if (cache == null)
                    initPresets();
            }
        }

        int key;

        key = presetType;
        // After initialization every key from 0 to 61 is present, so the fallback below is reached
        // only for out-of-range types.
        if (cache.containsKey(key))
            return cache.get(key);

        transform = createTransform(0.0, 0.0, 0.0, 0.0);
        return transform;
    }

    /**
     * True exactly for 0–17, which are the first category-2 block (0–8) and the first category-1
     * block (9–17); types 39–61 return false even though they share those categories.
     */
    public static boolean isBasicPreset(int presetType)
    {
        switch (presetType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each type in 0–8 is paired with a type in 39–46 that has the same angle; for example 2 and
     * 41 both give 225. Types 3 and 42 give 360, not 0. Every unlisted type, including 4, returns
     * 0.
     */
    public static float presetRotation(int presetType)
    {
        switch (presetType)
        {
            case 0:
            case 39:
                return 315.0f;
            case 1:
            case 40:
                return 270.0f;
            case 2:
            case 41:
                return 225.0f;
            case 3:
            case 42:
                return 360.0f;
            case 5:
            case 43:
                return 180.0f;
            case 6:
            case 44:
                return 45.0f;
            case 7:
            case 45:
                return 90.0f;
            case 8:
            case 46:
                return 135.0f;
            default:
                return 0.0f;
        }
    }

    /**
     * Capacity 62 matches keys 0–61. The whole table is filled in a local variable and the static
     * field is assigned only at the end, which is the publication step the unlocked check in
     * presetTransform relies on.
     */
    private static void initPresets()
    {
        PrCache<TransformState> cache = new PrCache<>(62);

        // Types 0–8 all get the all-zero transform, so among them only presetRotation gives
        // different values.
        cache.put(0, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(1, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(2, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(3, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(4, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(5, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(6, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(7, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(8, createTransform(0.0, 0.0, 0.0, 0.0));
        // Types 9–17 form a 3×3 grid of first and second values drawn from 600000, 0 and -600000,
        // all with the fourth value 3900000.
        cache.put(9, createTransform(600000.0, -600000.0, 0.0, 3900000.0));
        cache.put(10, createTransform(600000.0, 0.0, 0.0, 3900000.0));
        cache.put(11, createTransform(600000.0, 600000.0, 0.0, 3900000.0));
        cache.put(12, createTransform(0.0, -600000.0, 0.0, 3900000.0));
        cache.put(13, createTransform(0.0, 0.0, 0.0, 3900000.0));
        cache.put(14, createTransform(0.0, 600000.0, 0.0, 3900000.0));
        cache.put(15, createTransform(-600000.0, -600000.0, 0.0, 3900000.0));
        cache.put(16, createTransform(-600000.0, 0.0, 0.0, 3900000.0));
        cache.put(17, createTransform(-600000.0, 600000.0, 0.0, 3900000.0));
        cache.put(18, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(19, createTransform(19476000.0, 18882000.0, 3612000.0, 0.0));
        cache.put(20, createTransform(19476000.0, 2718000.0, 17988000.0, 0.0));
        cache.put(21, createTransform(2124000.0, 2718000.0, 3612000.0, 0.0));
        cache.put(22, createTransform(2124000.0, 18882000.0, 17988000.0, 0.0));
        cache.put(23, createTransform(19500000.0, 2700000.0, 0.0, 0.0));
        cache.put(24, createTransform(2100000.0, 2700000.0, 0.0, 0.0));
        cache.put(25, createTransform(2100000.0, 18900000.0, 0.0, 0.0));
        cache.put(26, createTransform(19500000.0, 18900000.0, 0.0, 0.0));
        cache.put(27, createTransform(1080000.0, 3840000.0, 0.0, 0.0));
        cache.put(28, createTransform(1080000.0, 20040000.0, 0.0, 0.0));
        cache.put(29, createTransform(18078000.0, 18390000.0, 3456000.0, 0.0));
        cache.put(30, createTransform(1080000.0, 1560000.0, 0.0, 0.0));
        cache.put(31, createTransform(1080000.0, 17760000.0, 0.0, 0.0));
        cache.put(32, createTransform(18078000.0, 3210000.0, 18144000.0, 0.0));
        cache.put(33, createTransform(20520000.0, 3840000.0, 0.0, 0.0));
        cache.put(34, createTransform(20520000.0, 20040000.0, 0.0, 0.0));
        cache.put(35, createTransform(3522000.0, 18390000.0, 18144000.0, 0.0));
        cache.put(36, createTransform(20520000.0, 1560000.0, 0.0, 0.0));
        cache.put(37, createTransform(20520000.0, 17760000.0, 0.0, 0.0));
        cache.put(38, createTransform(3522000.0, 3210000.0, 3456000.0, 0.0));
        cache.put(39, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(40, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(41, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(42, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(43, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(44, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(45, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(46, createTransform(0.0, 0.0, 0.0, 0.0));
        cache.put(47, createTransform(0.0, 0.0, 0.0, 2700000.0));
        cache.put(48, createTransform(0.0, 1200000.0, 0.0, 2700000.0));
        cache.put(49, createTransform(0.0, 20400000.0, 0.0, 2700000.0));
        cache.put(50, createTransform(20400000.0, 0.0, 0.0, 2700000.0));
        cache.put(51, createTransform(1200000.0, 0.0, 0.0, 2700000.0));
        cache.put(52, createTransform(2358000.0, 858000.0, 20466000.0, 2700000.0));
        cache.put(53, createTransform(2358000.0, 20742000.0, 1134000.0, 2700000.0));
        cache.put(54, createTransform(624000.0, 2634000.0, 21384000.0, 2700000.0));
        cache.put(55, createTransform(624000.0, 18966000.0, 216000.0, 2700000.0));
        cache.put(56, createTransform(20940000.0, 858000.0, 156000.0, 2700000.0));
        cache.put(57, createTransform(20940000.0, 20742000.0, 21444000.0, 2700000.0));
        cache.put(58, createTransform(486000.0, 2124000.0, 21426000.0, 4800000.0));
        cache.put(59, createTransform(486000.0, 19530000.0, 174000.0, 4800000.0));
        cache.put(60, createTransform(18576000.0, 0.0, 0.0, 2700000.0));
        cache.put(61, createTransform(19488000.0, 0.0, 0.0, 2700000.0));
        CameraPresets.cache = cache;
    }

    /**
     * Arguments map in order to effect X, effect Y, effect Z and the rotation. For example, preset
     * 19 gives X 19476000, Y 18882000, Z 3612000 and rotation 0. Every call builds new objects.
     */
    private static TransformState createTransform(double perspective, double zNear, double screenSize,
                                                  double rotationY)
    {
        TransformState transform;

        transform = new TransformState();

        // The effect is attached first because the next three lines reach it through getEffect().
        transform.setEffect(new CellBorders());
        transform.getEffect().setX(new Angle(perspective));
        transform.getEffect().setY(new Angle(zNear));
        transform.getEffect().setZ(new Angle(screenSize));
        transform.setRotation(new Angle(rotationY));

        return transform;
    }
}
