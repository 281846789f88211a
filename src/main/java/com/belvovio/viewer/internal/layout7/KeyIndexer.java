package com.belvovio.viewer.internal.layout7;

import java.util.HashMap;
import java.util.Map;

/**
 * Indexes the visited results by a key that depends on the mode.
 */
final class KeyIndexer extends TextSegment {
    private int mode;
    /**
     * Holds one entry per key, so a later result with an equal key replaces the earlier one.
     */
    private HashMap<Element4, Field2> index = new HashMap<Element4, Field2>();

    /**
     * Creates a new indexer with mode 22.
     */
    KeyIndexer() {
        this(22);
    }

    /**
     * Creates a new indexer with the specified mode.
     */
    KeyIndexer(int dataFormat) {
        mode = dataFormat;
    }

    /**
     * Returns the index.
     */
    final Map<Element4, Field2> getIndex() {
        return index;
    }

    /**
     * Adds the current result to the index under the key selected by the mode.
     */
    @Override
    protected final void process() {
        // Modes 22 and 24 store the key as is, even null. Mode 23 skips results without a
        // separator.
        switch (mode) {
            case 22:
                index.put(getResult().getTableFormat(), getResult());
                break;
            case 23:
                if (getResult().getSeparator() != null) {
                    index.put(getResult().getSeparator(), getResult());
                }
                break;
            case 24:
                index.put(getResult().getParagraphFormat(), getResult());
                break;
            default:
                // An unknown mode is accepted by the constructor and fails only when process runs.
                throw new IllegalArgumentException();
        }
    }
}
