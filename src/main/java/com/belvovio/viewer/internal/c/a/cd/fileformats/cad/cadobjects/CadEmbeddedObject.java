package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Holds the raw code/value pairs of one embedded object, in the order they were read.
 */
public class CadEmbeddedObject {
    private ItemList<CadCodeValue> values;

    /**
     * Initializes a new instance of the {@link CadEmbeddedObject} class.
     */
    public CadEmbeddedObject() {
        // Starts with an empty list so getFirstValue works on a new instance.
        this.setValues(new ItemList<CadCodeValue>());
    }

    /**
     * List of data corresponding to a particular EmbeddedObject
     */
    public final List<CadCodeValue> getDataList() {
        return ItemList.toJava(getValues());
    }

    /**
     * List of data corresponding to a particular EmbeddedObject
     */
    public final ItemList<CadCodeValue> getValues() {
        return this.values;
    }

    /**
     * List of data corresponding to a particular EmbeddedObject
     */
    public final void setDataList(List<CadCodeValue> value) {
        this.setValues(ItemList.fromJava(value));
    }

    /**
     * List of data corresponding to a particular EmbeddedObject
     */
    public final void setValues(ItemList<CadCodeValue> generic_collectionCadCodeValue) {
        this.values = generic_collectionCadCodeValue;
    }

    /**
     * Gets the first value, associated to treated code.
     *
     * @param code The code to check
     * @return The first value, found for specified code. If no values found, null is returned.
     */
    public final CadCodeValue getFirstValue(int code) {
        // Linear scan in list order: with duplicate codes only the earliest is returned, and an
        // empty list or no match gives null.
        if (getValues().size() > 0) {
            for (int i = 0; i < getValues().size(); i++) {
                if (getValues().get_Item(i).getCode() == code) {
                    return getValues().get_Item(i);
                }
            }
        }

        return null;
    }
}
