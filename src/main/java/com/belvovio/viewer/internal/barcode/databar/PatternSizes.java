package com.belvovio.viewer.internal.barcode.databar;

import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;

/**
 * Class, representing a pattern, as a series of sizes.
 */
public class PatternSizes {
    /**
     * Kept as passed, not copied; toList builds a new list on each call, so changing that list
     * leaves this array alone.
     */
    public int[] sizes;

    /**
     * Creates new PatternSizes with the value passed as parameter.
     */
    public PatternSizes(int[] sizes) {
        this.sizes = sizes;
    }

    /**
     * Converts the sizes array to a IntegerList and returns it.
     */
    public IntegerList toList() {
        IntegerList sizesList = new IntegerList();

        for (int size : this.sizes)
            sizesList.add(size);

        return sizesList;
    }
}
