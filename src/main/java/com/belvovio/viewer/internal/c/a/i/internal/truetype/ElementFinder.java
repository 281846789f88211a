/*
 * Picks one FontProgram from an ItemList by family name, by position, or by either. Each setter
 * also records that its criterion was given, and find consults only the recorded criteria. find
 * returns null when nothing matches or when no criterion was set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class ElementFinder implements ItemFinder {
    private String name;
    private boolean nameSet = false;
    private int index;
    private boolean indexSet = false;

    public ElementFinder() {
    }

    /**
     * @param name fontName
     */
    public ElementFinder(String name) {
        setName(name);
    }

    /**
     * @param index index
     */
    public ElementFinder(int index) {
        setIndex(index);
    }

    public String getName() {
        return name;
    }

    /**
     * @param value fontName
     */
    public void setName(String value) {
        name = value;
        nameSet = true;
    }

    public int getIndex() {
        return index;
    }

    /**
     * @param value index
     */
    public void setIndex(int value) {
        index = value;
        indexSet = true;
    }

    @Override
    public FontProgram find(ItemList fontsList) {
        int count = 0;

        // For each item the name test runs before the index test, so with both set the first item
        // matching either one wins. For example, with index 2 and no name match, the third item is
        // returned.
        for (FontProgram fontProgram : fontsList.getItems()) {
            //checking for font by name
            if (nameSet && StringHelper.areEqual(fontProgram.getFamily(), name))
                return fontProgram;

            //checking for font by index
            if (indexSet) {
                if (count == index)
                    return fontProgram;

                // count advances only for items not already returned, so it always equals the
                // position of the current item.
                count++;
            }
        }

        return null;
    }
}
