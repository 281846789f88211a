/*
 * Stores a symbol array, an offset array and a cost array for each color component index, all
 * added together by addComponent, and hands out the symbols narrowed to bytes. copy returns a deep
 * copy made by ObjectCloner.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStreamException;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ObjectCloner;
import com.belvovio.viewer.internal.collections7.Dictionary2;

@CalendarMarker
public class ComponentTables {
    private final Dictionary2<Integer, int[]> componentSymbols;
    private final Dictionary2<Integer, int[]> componentOffsets;
    private final Dictionary2<Integer, double[]> componentCosts;

    public ComponentTables(int spaceDimension) {
        this.componentSymbols = new Dictionary2();
        this.componentOffsets = new Dictionary2();
        this.componentCosts = new Dictionary2();
    }

    public final int getComponentCount() {
        return this.componentSymbols.size();
    }

    public final ComponentTables copy() {
        return (ComponentTables) ObjectCloner.deepCopy(this);
    }

    public final byte[] getComponentBytes(byte componentNumber) {
        // The range check compares against the entry count, so it relies on components having been
        // added under keys 0 to count - 1.
        if ((componentNumber & 255) >= 0 && (componentNumber & 255) < this.componentSymbols.size()) {
            byte[] componentBytes = new byte[this.componentSymbols.get_Item(componentNumber & 255).length];

            for (int i = 0; i < componentBytes.length; ++i) {
                // The int to byte cast keeps only the low 8 bits of each symbol.
                componentBytes[i] = (byte) this.componentSymbols.get_Item(componentNumber & 255)[i];
            }

            return componentBytes;
        } else {
            throw new XmpStreamException("Color component number is out of range");
        }
    }

    /**
     * Writes all three maps under the same key, keeping their sizes equal so getComponentCount can
     * read just one of them.
     */
    final void addComponent(int componentIndex, int[] symbols, int[] symbolsOffsets, double[] innerCosts) {
        this.componentSymbols.addItem(componentIndex, symbols);
        this.componentOffsets.addItem(componentIndex, symbolsOffsets);
        this.componentCosts.addItem(componentIndex, innerCosts);
    }
}
