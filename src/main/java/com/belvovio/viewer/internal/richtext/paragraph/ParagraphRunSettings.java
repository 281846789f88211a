/*
 * Holds the default run data and the array of paragraph runs, together with a run-length list and
 * a joinable flag. The dictionary constructor wraps existing entries and builds typed children
 * from "DefaultRunData" and "RunArray". The no-argument constructor creates one default paragraph
 * with a run length of 5 and IsJoinable set to 1. Changes in the default run data or the run array
 * are forwarded through onChanged, and getDict assembles a new map from the children and the
 * stored scalar entries.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakOwnerHandler;
import com.belvovio.viewer.internal.pdf.objects.PdfArray;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;

/**
 Hold the paragraph run settings
 */
public class ParagraphRunSettings extends PdfDictionary {
    private final ParagraphSheetSettings defaultRunData;
    private PdfArray<ParagraphContainer> runArray;

    public ParagraphRunSettings(Dictionary2<String, Object> dict) {
        super(dict);

        this.defaultRunData = new ParagraphSheetSettings(getValue(Dictionary2.class, "DefaultRunData"));
        // The run array is built from the item list stored under "RunArray", with
        // ParagraphContainer as the element type.
        this.runArray = new PdfArray<>(ParagraphContainer.class, getValue(ItemList.class, "RunArray"));

        bindListeners();
    }

    public ParagraphRunSettings() {
        this.defaultRunData = new ParagraphSheetSettings();

        this.runArray = new PdfArray<>();
        ParagraphContainer paragraph = new ParagraphContainer();
        this.runArray.add(paragraph);

        // A single length entry, matching the single paragraph just added to runArray.
        ItemList<Integer> length = new ItemList<>();
        length.addItem(5);
        setRunLengthArray(length);
        setIsJoinable(1);

        setValue("DefaultRunData", this.defaultRunData.getDict());
        setValue("RunArray", this.runArray.getDictionaries());
        bindListeners();
    }

    public final PdfArray<ParagraphContainer> getRunArray() {
        return runArray;
    }

    public final void setRunArray(PdfArray<ParagraphContainer> value) {
        // Only the field changes. getDict reads runArray, so the new array's dictionaries appear
        // in the next getDict result.
        runArray = value;
    }

    public final ItemList<Integer> getRunLengthArray() {
        ItemList<Object> value = getValue(ItemList.class, "RunLengthArray");
        return PdfSerializer.toTypedList(value);
    }

    public final void setRunLengthArray(ItemList<Integer> value) {
        ItemList<Object> src = getValue(ItemList.class, "RunLengthArray");
        setValue("RunLengthArray", PdfSerializer.copyInto(src, value));
    }

    public final int getIsJoinable() {
        return getValue(Integer.class, "IsJoinable");
    }

    public final void setIsJoinable(int value) {
        setValue("IsJoinable", value);
    }

    @Override
    public Dictionary2<String, Object> getDict() {
        Dictionary2<String, Object> dict = new Dictionary2<>();
        dict.addItem("DefaultRunData", this.defaultRunData.getDict());
        dict.addItem("RunArray", this.runArray.getDictionaries());
        // Run lengths are read back from the stored entry and passed to PdfSerializer.copyInto
        // with a fresh empty list as the target.
        dict.addItem("RunLengthArray", PdfSerializer.copyInto(new ItemList<Object>(), getRunLengthArray()));
        dict.addItem("IsJoinable", getIsJoinable());
        return dict;
    }

    private void bindListeners() {
        WeakOwnerHandler<ParagraphRunSettings, Marker> eventHandler = new WeakOwnerHandler<ParagraphRunSettings, Marker>(this) {
            @Override
            protected void onEvent(ParagraphRunSettings owner, Object sender, Marker args) {
                onChanged();
            }
        };
        defaultRunData.changeEvent.add(eventHandler);
        runArray.changeEvent.add(eventHandler);
    }
}
