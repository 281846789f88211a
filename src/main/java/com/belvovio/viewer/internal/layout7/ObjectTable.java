package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StyleValue;

import java.util.ArrayList;

/**
 * Symbols & index table.
 */
final class ObjectTable {
    private ArrayList<StyleValue> symbols;
    private ArrayList<IntTriple2> extras;
    private IndexMap<StyleValue> symbolIndex;

    /**
     * Constructs the symbols & index table.
     *
     * @param addEmptySymbol If true, adds the initial empty symbol.
     */
    ObjectTable(boolean addEmptySymbol) {
        symbols = new ArrayList<>();
        extras = new ArrayList<>();
        symbolIndex = new IndexMap<>();

        if (addEmptySymbol) {
            StyleValue str = StyleValue.EMPTY;
            // When requested, the empty symbol always takes index 0.
            this.add(str, null);
        }
    }

    /**
     * Maps a symbol to its index, adding it if it is not yet present.
     *
     * @param str The symbol to map.
     * @return The corresponding index.
     */
    final int indexOf(StyleValue str) {
        // Lookup before adding, so a known symbol keeps a single index.
        int index = symbolIndex.get(str);
        boolean valueNotFound = IndexMap.isMissing(index);
        if (!valueNotFound) {
            return index;
        } else {
            return this.add(str, null);
        }
    }

    /**
     * Adds a symbol. Returns the index of the symbol.
     *
     * @param str The symbol.
     * @return The index.
     */
    final int addSymbol(StyleValue str) {
        return this.add(str, null);
    }

    /**
     * Adds a symbol with other data. Returns the index.
     *
     * @param str   The symbol.
     * @param other The extra tuple.
     * @return The index.
     */
    final int add(StyleValue str, IntTriple2 other) {
        // Appends even when the symbol is already present, so duplicates get separate indices; use
        // indexOf to avoid this.
        ListUtil.add(symbols, str);
        int currentIndex = symbols.size() - 1;
        symbolIndex.put(str, currentIndex);
        // Extras stay parallel to symbols, so one index addresses both; the entry is null when no
        // tuple was given.
        ListUtil.add(extras, other);
        return currentIndex;
    }

    /**
     * Gets the count of symbols.
     *
     * @return The symbol count.
     */
    final int size() {
        return symbols.size();
    }

    /**
     * Gets the symbol at the index.
     *
     * @param index The index of the symbol.
     * @return The symbol.
     */
    final StyleValue getSymbol(int index) {
        // An index outside the table gives EMPTY instead of throwing.
        if (index >= 0 && index < symbols.size()) {
            return symbols.get(index);
        } else {
            return StyleValue.EMPTY;
        }
    }

    /**
     * Gets the extra tuple at the index.
     *
     * @param index The index of the tuple.
     * @return The tuple.
     */
    final IntTriple2 getExtra(int index) {
        // The bounds check uses symbols, which works only because extras always has the same
        // length.
        if (index >= 0 && index < symbols.size()) {
            return extras.get(index);
        } else {
            return null;
        }
    }
}
