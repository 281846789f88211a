package com.belvovio.viewer.internal.c.a.i.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.text.Encodings;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.BoolResource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.EmptyItemResource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.FlagResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerFlags;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerTypeResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LyidResource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.PointResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceCollection;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.ShortResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextResource;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Item factory class.
 */
public final class ItemFactory {

    /**
     * The "8BIM" signature as an int.
     */
    static final int hashSeed = 943868237;

    /**
     * Prevents a default instance of the ItemFactory class from being created.
     */
    private ItemFactory() {
        // Private constructor
    }

    /**
     * Reads an int from the Latin1 bytes of the input.
     *
     * @param input The input.
     * @return Return: int
     */
    public static int computeHash(String input) {
        // Latin1 gives one byte per character, so only the first four characters of input feed the
        // int. The byte order is whatever ByteConverter2.readInt uses.
        return ByteConverter2.readInt(Encodings.getEncoding("Latin1").getBytes(input), 0);
    }

    /**
     * Creates the name item.
     *
     * @param name The name.
     * @return The item.
     */
    public static TextResource createNameItem(String name) {
        TextResource item = new TextResource();
        item.setText(name);
        return item;
    }

    /**
     * Creates an int item.
     *
     * @param value The value.
     * @return The item.
     */
    public static LayerTypeResource createIntItem(int value) {
        return new LayerTypeResource(value);
    }

    /**
     * Creates a count item.
     *
     * @param count The count.
     * @return The item.
     */
    public static LyidResource createCountItem(int count) {
        return new LyidResource(count);
    }

    /**
     * Creates a default bool item.
     *
     * @return The item.
     */
    public static BoolResource createDefaultBoolItem() {
        // The default bool is true, unlike the default flag, empty and triple flag items, which
        // are all false.
        return createBoolItem(true);
    }

    /**
     * Creates a bool item.
     *
     * @param value The value.
     * @return The item.
     */
    public static BoolResource createBoolItem(boolean value) {
        return new BoolResource(value);
    }

    /**
     * Creates a default flag item.
     *
     * @return The item.
     */
    public static FlagResource createDefaultFlagItem() {
        return createFlagItem(false);
    }

    /**
     * Creates a flag item.
     *
     * @param value The value.
     * @return The item.
     */
    public static FlagResource createFlagItem(boolean value) {
        return new FlagResource(value);
    }

    /**
     * Creates a default empty item.
     *
     * @return The item.
     */
    public static EmptyItemResource createDefaultEmptyItem() {
        return createEmptyItem(false);
    }

    /**
     * Creates a default triple flag item.
     *
     * @return The item.
     */
    public static LayerFlags createDefaultTripleFlagItem() {
        return createTripleFlagItem(false, false, false);
    }

    /**
     * Creates a triple flag item.
     *
     * @param firstValue  The first value.
     * @param secondValue The second value.
     * @param thirdValue  The third value.
     * @return The item.
     */
    public static LayerFlags createTripleFlagItem(boolean firstValue, boolean secondValue, boolean thirdValue) {
        return new LayerFlags(firstValue, secondValue, thirdValue);
    }

    /**
     * Creates an empty item.
     *
     * @param value The value.
     * @return The item.
     */
    public static EmptyItemResource createEmptyItem(boolean value) {
        return new EmptyItemResource(value);
    }

    /**
     * Creates a default short item.
     *
     * @return The item.
     */
    public static ShortResource createDefaultShortItem() {
        return createShortItem((short) 0);
    }

    /**
     * Creates a short item.
     *
     * @param value The value.
     * @return The item.
     */
    public static ShortResource createShortItem(short value) {
        return new ShortResource(value);
    }

    /**
     * Creates a plain item.
     *
     * @return The item.
     */
    public static ResourceCollection createPlainItem() {
        // A new ResourceCollection is created on every call, so item lists never share one.
        return new ResourceCollection();
    }

    /**
     * Builds the common items.
     *
     * @param count The count.
     * @return The items.
     */
    public static ObjectList<PsdBlock> buildCommonItems(int count) {
        // Fixed order of eight items, with count always first. LayerFactory, FillFactory and
        // RectLayerFactory all embed this sequence, and FillFactory always passes a count of 0.
        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addItem(createCountItem(count));
        // Defaults used from here on: bool true, flag false, empty false, all three layer flags
        // false, short 0, a fresh ResourceCollection and the point (0, 0).
        items.addItem(createDefaultBoolItem());
        items.addItem(createDefaultFlagItem());
        items.addItem(createDefaultEmptyItem());
        items.addItem(createDefaultTripleFlagItem());
        items.addItem(createDefaultShortItem());
        items.addItem(createPlainItem());
        items.addItem(createZeroPointItem());
        return items;
    }

    /**
     * Creates a zero point item.
     *
     * @return The item.
     */
    public static PointResource createZeroPointItem() {
        return createPointItem(0.0, 0.0);
    }

    /**
     * Creates a point item.
     *
     * @param x The x.
     * @param y The y.
     * @return The item.
     */
    public static PointResource createPointItem(double x, double y) {
        return new PointResource(x, y);
    }
}
