/*
 * Models runs of text styling with four entries: a list of StyleSheetAttributes under "RunArray",
 * a StyleSheetSettings under "DefaultRunData", a "RunLengthArray" of integers and an "IsJoinable"
 * flag. Loading wraps the stored list and dictionary. The no-argument constructor builds a single
 * run with a run length of 5 and IsJoinable 1, then writes all four entries. toDictionary rebuilds
 * a new dictionary with those four keys from current state. One shared handler forwards change
 * events from both the default run data and the run list to this object's onChange.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.events.ChangeHandler;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.ObjectType;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.ItemList;

public class TextRuns extends PaintFactory {
    private final ObjectType<StyleSheetAttributes> runs;
    private final StyleSheetSettings defaultRunData;

    public final StyleSheetSettings getDefaultRunData() {
        return defaultRunData;
    }

    public final ObjectType<StyleSheetAttributes> getRuns() {
        return runs;
    }

    public final void setRuns(ObjectType<StyleSheetAttributes> value) {
        runs.add(value);
        setItem("RunArray", value.getItems());
    }

    public final ItemList<Integer> getRunLengthArray() {
        // The stored item list is converted through PdfSerializer.convertItems on each read.
        // setRunLengthArray passes the existing list and the new values to copyItems and stores
        // the result back under the same key.
        return PdfSerializer.convertItems(getItem(ItemList.class, "RunLengthArray"));
    }

    public final void setRunLengthArray(ItemList<Integer> value) {
        setItem("RunLengthArray", PdfSerializer.copyItems(getItem(ItemList.class, "RunLengthArray"), value));
    }

    public final int getIsJoinable() {
        return getItem(Integer.class, "IsJoinable");
    }

    public final void setIsJoinable(int value) {
        setItem("IsJoinable", value);
    }

    public TextRuns(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        runs = new ObjectType<StyleSheetAttributes>(StyleSheetAttributes.class, getItem(ItemList.class, "RunArray"));
        defaultRunData = new StyleSheetSettings(getItem(Dictionary2.class, "DefaultRunData"));
        attachListener();
    }

    public TextRuns() {
        // defaultRunData and runs are final, so each constructor must assign both before
        // attachListener reads them.
        defaultRunData = new StyleSheetSettings();
        runs = new ObjectType<StyleSheetAttributes>();
        StyleSheetAttributes attributes = new StyleSheetAttributes();
        runs.add(attributes);
        ItemList<Integer> itemList = new ItemList<Integer>();
        // The one default run gets a length of 5, giving one length entry for the single
        // StyleSheetAttributes added above.
        itemList.addItem(5);
        // setRunLengthArray reads the current "RunLengthArray" entry before this constructor has
        // written one, and hands it to copyItems together with the new list.
        setRunLengthArray(itemList);
        setIsJoinable(1);
        setItem("DefaultRunData", defaultRunData.toDictionary());
        setItem("RunArray", runs.getItems());
        attachListener();
    }

    @Override
    public Dictionary2<String, Object> toDictionary() {
        Dictionary2<String, Object> dic = new Dictionary2<String, Object>();
        dic.addItem("DefaultRunData", defaultRunData.toDictionary());
        dic.addItem("RunArray", runs.getItems());
        // The run lengths are read through getRunLengthArray and passed to copyItems with a new
        // empty ItemList<Object>, and copyItems' result becomes the entry.
        dic.addItem("RunLengthArray", PdfSerializer.copyItems(new ItemList<Object>(), getRunLengthArray()));
        dic.addItem("IsJoinable", getIsJoinable());
        return dic;
    }

    private void attachListener() {
        // One handler instance is registered on both children, so events from either one arrive at
        // the same onChange with their own sender.
        ChangeHandler<TextRuns, ChangeEvent> onChange = new ChangeHandler<TextRuns, ChangeEvent>(this) {
            @Override
            protected void onChange(TextRuns owner, Object sender, ChangeEvent e) {
                TextRuns.this.onChange(sender, e);
            }
        };
        defaultRunData.listeners.add(onChange);
        runs.listeners.add(onChange);
    }
}
