/*
 * Reads one named attribute from a stream of code/value pairs. When started on a code 2 pair,
 * readValues takes that pair's value as the name and then pulls pairs from the reader until it
 * meets code 0 or code 2. Pairs with code 0x66 are handed to the application codes container, and
 * every other pair is appended to attributeValues. The pair that ended the loop is returned, so
 * the caller continues from it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadObjectAttribute extends CadObjectBase {
    private String name;
    /**
     * Initialized at declaration, so attributeValueItems is non-null even before any value is
     * read.
     */
    private ItemList<CadCodeValue> attributeValues = new ItemList<CadCodeValue>();

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public List<CadCodeValue> getAttributeValues() {
        return ItemList.toJava(this.attributeValueItems());
    }

    public ItemList<CadCodeValue> attributeValueItems() {
        return attributeValues;
    }

    public void setAttributeValues(List<CadCodeValue> value) {
        this.setAttributeValueItems(ItemList.fromJava(value));
    }

    public void setAttributeValueItems(ItemList<CadCodeValue> value) {
        attributeValues = value;
    }

    /**
     * startValue must be non-null because its code is read at once. If its code is not 2, nothing
     * is read and startValue itself is returned.
     */
    public CadCodeValue readValues(CadValueHolder reader, CadCodeValue startValue, String entityName) {
        CadCodeValue codeValue = startValue;
        if (codeValue.getCode() == 2) {
            this.setName(codeValue.getValue());
            codeValue = reader.getValue();
            // Collect values until the next entity (0) or the next attribute name (2)
            while ((codeValue.getCode() != 0) && (codeValue.getCode() != 2)) {
                // Code 0x66 (102) pairs are not stored. readApplicationCodes returns the next pair
                // to test, and continue skips the reader.getValue call so that pair is not lost.
                if (codeValue.getCode() == 0x66) {
                    codeValue = this.getApplicationCodesContainer().readApplicationCodes(reader, codeValue, entityName);
                    continue;
                }

                // Pairs are kept in stream order, and repeated codes are all kept.
                this.attributeValueItems().addItem(codeValue);
                codeValue = reader.getValue();
            }
        }
        // The returned pair has been taken from the reader but not handled here, so the caller
        // must process it, whether it starts the next entity (0) or the next attribute (2).
        return codeValue;
    }
}
