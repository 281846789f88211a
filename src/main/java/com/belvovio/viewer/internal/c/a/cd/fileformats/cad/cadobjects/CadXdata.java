/*
 * Holds a named group of code/value pairs in an ItemList, plus a public index entry. The pairs can
 * be read or replaced either as the ItemList or as a java.util.List converted with ItemList's
 * helpers. getFirstValue finds the first pair carrying a given code.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadXdata {
    private ItemList<CadCodeValue> dataItems;
    private String name;
    public IndexEntry entry;

    void setDataList_internalized(ItemList<CadCodeValue> value) {
        this.dataItems = value;
    }

    public CadXdata() {
        // Starts with an empty list, so a new instance gives getFirstValue a list of size zero to
        // check.
        setDataList_internalized(new ItemList<>());
    }

    public List<CadCodeValue> getDataList() {
        return ItemList.toJava(getDataItems());
    }

    public ItemList<CadCodeValue> getDataItems() {
        return this.dataItems;
    }

    public void setDataList(List<CadCodeValue> value) {
        setDataList_internalized(ItemList.fromJava(value));
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Scans from index 0 and returns the first pair whose code equals the one asked for. For codes
     * 1000, 1040, 1000 and code 1000, it returns the pair at index 0. The result is null for a
     * null xdata, an empty list or no match.
     */
    public static CadCodeValue getFirstValue(CadXdata xdata, int code) {
        if (xdata != null && xdata.getDataItems().size() > 0) {
            for (int i = 0; i < xdata.getDataItems().size(); i++) {
                if (xdata.getDataItems().get_Item(i).getCode() == code) {
                    return xdata.getDataItems().get_Item(i);
                }
            }
            return null;
        }
        return null;
    }
}
