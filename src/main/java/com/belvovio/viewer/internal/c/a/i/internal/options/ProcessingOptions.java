/*
 * Carries JPEG-related settings on a Binding subclass: arrays of Huffman and quantization tables,
 * an integer count and an enabled switch, each exposed through a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.options;

import com.belvovio.viewer.internal.drawing3.Binding;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTable;

public class ProcessingOptions extends Binding {

    /**
     * Both arrays start null, and the getters hand back the stored reference itself, so writes
     * into a returned array are seen by this instance.
     */
    private HuffmanTable[] buffers;
    private QuantizationTable[] items;
    private int count;
    private boolean enabled;

    public HuffmanTable[] getBuffers() {
        return buffers;
    }

    public void setBuffers(HuffmanTable[] buffers) {
        this.buffers = buffers;
    }

    public QuantizationTable[] getItems() {
        return items;
    }

    public void setItems(QuantizationTable[] items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Unlike the other accessors, this getter is final and cannot be overridden; enabled starts
     * false and count starts at 0.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
