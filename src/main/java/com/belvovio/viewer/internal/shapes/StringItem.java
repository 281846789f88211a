/*
 * An ItemSource holding one string. copy returns a new StringItem with the same text, and getItems
 * returns a fresh one-element list that wraps the text in a FileFont.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.pdf.content.FileFont;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class StringItem extends ItemSource {
    private String text;

    public StringItem(String text) {
        this.text = text;
    }

    @Override
    ItemSource copy() {
        return new StringItem(this.text);
    }

    @Override
    ArrayList getItems() {
        ArrayList list = new ArrayList();
        ListUtils.add(list, new FileFont(this.text));
        return list;
    }
}
