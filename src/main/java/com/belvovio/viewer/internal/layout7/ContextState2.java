/*
 * ParagraphFormat subclass that also holds an owning Paragraph, a boolean flag and a list of nine
 * string slots; getItems returns the list itself, so callers change it in place.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

class ContextState2 extends ParagraphFormat {
    private Paragraph owner;
    private boolean flag;
    private ArrayList<String> items;

    ContextState2() {
        boolean initial = false;
        this.flag = initial;
        this.items = new ArrayList<String>();
        // Nine null entries are added up front so that indexes 0–8 can be set without growing the
        // list.
        for (int i = 0; i < 9; ++i) {
            ListUtil.add(this.items, (Object) null);
        }
    }

    final Paragraph getOwner() {
        return this.owner;
    }

    final void setOwner(Paragraph paragraph) {
        this.owner = paragraph;
    }

    final ArrayList<String> getItems() {
        return this.items;
    }

    final boolean isFlag() {
        return this.flag;
    }

    final void setFlag(boolean value) {
        this.flag = value;
    }
}
