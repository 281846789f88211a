/*
 * Models a sequence of text runs: a RunArray list of RunData, a DefaultRunData style reference, a
 * RunLengthArray of integers and an IsJoinable flag. Loading wraps the stored RunArray and
 * DefaultRunData entries as live objects. The no-argument form seeds one RunData, a run-length
 * list of [5] and IsJoinable set to 1. A shared handler raises changes from the default style or
 * the run list again as changes of this object.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.OwnedEventHandler;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resources2.EventArgs;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class RunProperties extends PdfDictionaryObject {
    public final static String RUN_ARRAY = "RunArray";
    public final static String DEFAULT_RUN_DATA = "DefaultRunData";
    public final static String RUN_LENGTH_ARRAY = "RunLengthArray";
    public final static String IS_JOINABLE = "IsJoinable";

    private final PdfObjectList<RunData> runs;
    private final StyleSheetRef defaultRunData;

    public RunProperties(Dictionary2<String, Object> data) {
        super(data);
        runs = new PdfObjectList<RunData>(RunData.class, getValue(ObjectList.class, RUN_ARRAY));
        defaultRunData = new StyleSheetRef(getValue(Dictionary2.class, DEFAULT_RUN_DATA));
        subscribeToChanges();
    }

    public RunProperties() {
        defaultRunData = new StyleSheetRef();
        runs = new PdfObjectList<RunData>();
        RunData runData = new RunData();
        runs.add(runData);
        // One run is paired with one length of 5, so both arrays start with a count of one.
        ObjectList<Integer> runLengthArray = new ObjectList<Integer>();
        runLengthArray.addItem(5);
        setRunLengthArray(runLengthArray);
        setIsJoinable(1);

        setValue(DEFAULT_RUN_DATA, defaultRunData.getDictionary());
        setValue(RUN_ARRAY, runs.getDictionaries());
        subscribeToChanges();
    }

    public final StyleSheetRef getDefaultRunData() {
        return defaultRunData;
    }

    public final PdfObjectList<RunData> getRuns() {
        return runs;
    }

    /**
     * Replaces the live run list's contents through assign, then stores the dictionaries of the
     * passed list, not those of runs, under RunArray.
     */
    public final void setDefaults(PdfObjectList<RunData> value) {
        runs.assign(value);
        setValue(RUN_ARRAY, value.getDictionaries());
    }

    public final ObjectList<Integer> getRunLengthArray() {
        return PdfSerializer.toList(getValue(ObjectList.class, RUN_LENGTH_ARRAY));
    }

    /**
     * Merges the values into the stored list through PdfSerializer.copyInto and stores the
     * returned list.
     */
    public final void setRunLengthArray(ObjectList<Integer> value) {
        setValue(RUN_LENGTH_ARRAY, PdfSerializer.copyInto(getValue(ObjectList.class, RUN_LENGTH_ARRAY), value));
    }

    public final int getIsJoinable() {
        return getValue(Integer.class, IS_JOINABLE).intValue();
    }

    public final void setIsJoinable(int value) {
        setValue(IS_JOINABLE, value);
    }

    /**
     * Builds a new dictionary from the current state instead of returning the stored one, so edits
     * made on the live RunArray and DefaultRunData objects are reflected. Run lengths are copied
     * into a fresh ObjectList, and keys are added in the order DefaultRunData, RunArray,
     * RunLengthArray, IsJoinable.
     */
    @Override
    public Dictionary2<String, Object> getDictionary() {
        Dictionary2<String, Object> data = new Dictionary2<String, Object>();
        data.addItem(DEFAULT_RUN_DATA, defaultRunData.getDictionary());
        data.addItem(RUN_ARRAY, runs.getDictionaries());
        data.addItem(RUN_LENGTH_ARRAY,
                PdfSerializer.copyInto(new ObjectList<Object>(), getRunLengthArray()));
        data.addItem(IS_JOINABLE, getIsJoinable());
        return data;
    }

    private void subscribeToChanges() {
        // One handler serves both sources and calls onChanged on this object whichever of them
        // fires.
        OwnedEventHandler listener = new OwnedEventHandler<RunProperties, EventArgs>(this) {
            @Override
            protected void handle(RunProperties owner, Object sender, EventArgs e) {
                RunProperties.this.onChanged();
            }
        };
        defaultRunData.changeEvent.add(listener);
        runs.changeEvent.add(listener);
    }

}
