package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.DeepCopy;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.common.vendor.imaging.exceptions.ImagingException;

/**
 * Stores color component values of pixels under current scan
 */
@MarkerAttribute
public class ComponentData {
    /**
     * Pixel values and their color component values
     */
    private final IntKeyedMap<int[]> intValues;

    /**
     * Source color component index
     */
    private final IntKeyedMap<int[]> intIndices;

    /**
     * Returns component pixels count in current scan
     */
    public int getCount() {
        // Counts the components stored, not pixels.
        return this.intValues.size();
    }

    /**
     * Pixel values and their double color component values
     */
    private final IntKeyedMap<double[]> doubleValues;

    public ComponentData() {
        this(0);
    }

    public ComponentData(int capacity) {
        this.intValues = new IntKeyedMap<int[]>();
        this.intIndices = new IntKeyedMap<int[]>();
        this.doubleValues = new IntKeyedMap<double[]>();
    }

    public ComponentData deepCopy() {
        return (ComponentData) DeepCopy.deepCopy(this);
    }

    /**
     * Returns image component values
     *
     * @param component Component index to return
     * @return Returns section component values
     */
    public byte[] getComponentValues(byte component) {
        // The index is read as unsigned (0–255) and accepted only below the number of stored
        // components. This assumes keys run from 0 without gaps.
        if ((component & 0xFF) >= 0 && (component & 0xFF) < this.intValues.size()) {
            byte[] values = new byte[this.intValues.get(component & 0xFF).length];
            for (int i = 0; i < values.length; i++) {
                // Each value keeps its low 8 bits. For example, 300 becomes 44.
                values[i] = (byte) this.intValues.get(component & 0xFF)[i];
            }
            return values;
        }

        throw new ImagingException("Color component number is out of range");
    }

    /**
     * Sets plane data
     *
     * @param component Plane index
     * @param data      Component data
     * @param index     Component indices
     * @param dct       Double values
     */
    public void setComponent(int component, int[] data, int[] index, double[] dct) {
        // All three maps are written together so they stay keyed in step. An existing index is
        // replaced in all three.
        this.intValues.put(component, data);
        this.intIndices.put(component, index);
        this.doubleValues.put(component, dct);
    }
}
