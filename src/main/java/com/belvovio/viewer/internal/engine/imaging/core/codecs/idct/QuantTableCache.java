/*
 * Holds a 64-entry copy of a quantization table for each component of the scan's frame, keyed by
 * the low 8 bits of the component id, for subclasses that dequantize blocks. The tables are filled
 * once in the constructor and read through the protected map.
 */
package com.belvovio.viewer.internal.engine.imaging.core.codecs.idct;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.engine.imaging.core.codecs.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.engine.imaging.core.codecs.jpeg.ScanComponent;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.engine.imaging.core.runtime.collections.generic.ItemDictionary;

public abstract class QuantTableCache implements BlockTransform {
    protected final ScanComponent component;
    protected final ItemDictionary<Integer, QuantTable> tables;

    public QuantTableCache(ScanComponent component) {
        this.component = component;
        this.tables = new ItemDictionary<Integer, QuantTable>();
        for (FrameComponent frameComponent : this.component.getFrame().getComponents()) {
            // The entry is created even when no table matches; its coefficients then stay zero, so
            // every dequantized value for that component is zero.
            this.tables.set_Item(frameComponent.getId() & 255, new QuantTable());
            // copy the quantization table referenced by this component
            ItemDictionary.ValueCollection.Enumerator iterator = this.component.getQuantTables().getTables().iterator();
            while (iterator.hasNext()) {
                QuantizationTable quantTable = (QuantizationTable) iterator.next();
                // Indices are compared as unsigned bytes, and only the first match in iteration
                // order is copied; values must hold at least blockSize entries or arraycopy
                // throws.
                if (quantTable != null && (quantTable.getTableIndex() & 255) == (frameComponent.getQuantTableIndex() & 255)) {
                    System.arraycopy(quantTable.values, 0, this.tables.get_Item(frameComponent.getId() & 255).coefficients, 0, JpegConstants2.blockSize);
                    break;
                }
            }
        }
    }

    protected int multiply(int v, int s) {
        return v * s;
    }

    protected static class QuantTable {
        public final int[] coefficients = new int[JpegConstants2.blockSize];
    }
}
