/*
 * Keeps a text run set made of a default StyleSheet under "DefaultRunData", a "RunArray" of
 * StyleSheetHolder runs, a "RunLengthArray" of integers and an "IsJoinable" integer. It is either
 * rebuilt from a stored dictionary or created with one default run. One handler, shared by the
 * default style and the runs array, calls onChanged when either of them changes. getDict assembles
 * the four entries afresh from the current objects.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.pdf.objects.PdfArray;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakOwnerHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TextRunSet extends PdfDictionary {
    private final PdfArray<StyleSheetHolder> runs;
    private final StyleSheet defaultRunData;

    public TextRunSet(Dictionary2<String, Object> dict) {
        super(dict);
        runs = new PdfArray<StyleSheetHolder>(StyleSheetHolder.class, this.getValue(ItemList.class, "RunArray"));
        defaultRunData = new StyleSheet(this.getValue(Dictionary2.class, "DefaultRunData"));
        subscribeChanges();
    }

    public TextRunSet() {
        defaultRunData = new StyleSheet();
        runs = new PdfArray<StyleSheetHolder>();

        // The default set pairs one run with one run length of 5 and sets IsJoinable to 1.
        StyleSheetHolder holder = new StyleSheetHolder();
        runs.add(holder);

        ItemList<Integer> runLengthArray = new ItemList<Integer>();
        runLengthArray.addItem(5);
        setRunLengthArray(runLengthArray);
        setIsJoinable(1);

        // DefaultRunData and RunArray are written after the holder is added, so the stored run
        // list is taken from the array that already holds it.
        setValue("DefaultRunData", defaultRunData.getDict());
        setValue("RunArray", runs.getDictionaries());
        subscribeChanges();
    }

    public final StyleSheet getDefaultRunData() {
        return defaultRunData;
    }

    public final PdfArray<StyleSheetHolder> getRuns() {
        return runs;
    }

    public final void setRuns(PdfArray<StyleSheetHolder> value) {
        // The elements of value are appended to the existing runs array, keeping the instance the
        // handler listens to, and RunArray is then set from the dictionaries of value.
        this.runs.addAll(value);
        setValue("RunArray", value.getDictionaries());
    }

    public final ItemList<Integer> getRunLengthArray() {
        // The stored list is converted with PdfSerializer.toTypedList; for the default set it
        // holds the single length 5.
        return PdfSerializer.toTypedList(this.getValue(ItemList.class, "RunLengthArray"));
    }

    public final void setRunLengthArray(ItemList<Integer> value) {
        // The current list is read and given with the new values to PdfSerializer.copyInto, whose
        // result replaces the entry.
        ItemList<Object> intList = this.getValue(ItemList.class, "RunLengthArray");
        setValue("RunLengthArray", PdfSerializer.copyInto(intList, value));
    }

    public final int getIsJoinable() {
        // Unboxing throws NullPointerException if the entry reads back as null.
        return this.<Integer>getValue(Integer.class, "IsJoinable");
    }

    public final void setIsJoinable(int value) {
        setValue("IsJoinable", value);
    }

    @Override
    public Dictionary2<String, Object> getDict() {
        Dictionary2<String, Object> dict0 = new Dictionary2<String, Object>();
        dict0.addItem("DefaultRunData", this.defaultRunData.getDict());
        dict0.addItem("RunArray", this.runs.getDictionaries());
        ItemList<Object> intList = new ItemList<Object>();
        // RunLengthArray passes through copyInto with a new empty list, and IsJoinable is read
        // through its getter, so both unboxing and conversion rules apply here too.
        dict0.addItem("RunLengthArray", PdfSerializer.copyInto(intList, this.getRunLengthArray()));
        dict0.addItem("IsJoinable", this.getIsJoinable());
        return dict0;
    }

    private void subscribeChanges() {
        // onEvent ignores its owner, sender and args and calls onChanged on the enclosing
        // TextRunSet.
        WeakOwnerHandler<TextRunSet, Marker> changeHandler = new WeakOwnerHandler<TextRunSet, Marker>(this) {
            @Override
            protected void onEvent(TextRunSet owner, Object sender, Marker args) {
                TextRunSet.this.onChanged();
            }
        };
        this.defaultRunData.changeEvent.addHandler(changeHandler);
        this.runs.changeEvent.addHandler(changeHandler);
    }
}
