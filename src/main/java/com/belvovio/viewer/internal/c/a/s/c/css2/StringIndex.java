/*
 * Gives a fixed list of names consecutive integer codes starting at startIndex and maps both ways:
 * indexOf and contains go through a dictionary built once in init, while nameAt indexes straight
 * into the original array.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// Case sensitivity is controlled by ignoreCase parameter.
public class StringIndex {
    private Dictionary2<String, Integer> indexMap;
    String[] names;
    /**
     * Offset added to each array position; for new StringIndex(5, "a", "b"), indexOf("b") is 6 and
     * nameAt(6) is "b".
     */
    private int startIndex = 0;
    private boolean ignoreCase = false;

    public StringIndex(String... names) {
        // Default values: zero start index, case sensitive
        init(0, false, names);
    }

    public StringIndex(int startIndex, String... names) {
        // Case sensitive
        init(startIndex, false, names);
    }

    public StringIndex(int startIndex, boolean ignoreCase, String... names) {
        init(startIndex, ignoreCase, names);
    }

    private void init(int startIndex, boolean ignoreCase, String[] names) {
        this.startIndex = startIndex;
        this.names = names;
        this.ignoreCase = ignoreCase;

        // Populate index dictionary
        indexMap = new Dictionary2<String, Integer>();
        // When ignoring case, keys are case-converted with the invariant culture here and again on
        // every lookup, so indexOf and contains accept any casing while nameAt still returns the
        // spelling passed in.
        if (this.ignoreCase) {
            for (int i = 0; i < names.length; i++) {
                indexMap.addItem(StringUtil.convertCase(names[i], CultureInfo2.invariantCulture()), i + startIndex);
            }
        } else {
            for (int i = 0; i < names.length; i++) {
                indexMap.addItem(names[i], i + startIndex);
            }
        }
    }


    public int indexOf(String name) {
        return ignoreCase
                ? indexMap.get_Item(StringUtil.convertCase(name, CultureInfo2.invariantCulture())).intValue()
                : indexMap.get_Item(name).intValue();
    }

    /**
     * i must lie from startIndex to startIndex plus names.length minus one, or the array access
     * throws.
     */
    public String nameAt(int i) {
        return names[i - startIndex];
    }

    public boolean contains(String name) {
        return ignoreCase
                ? indexMap.containsKey(StringUtil.convertCase(name, CultureInfo2.invariantCulture()))
                : indexMap.containsKey(name);
    }

}
