/*
 * Models a run list made of a default run data object, an observable array of ParagraphResource
 * runs, an integer RunLengthArray and an IsJoinable flag. The parsing constructor wraps the
 * DefaultRunData and RunArray entries and leaves RunLengthArray and IsJoinable as stored values
 * that are read on demand. getAttributes rebuilds the output from the live nested objects, so
 * edits made through them are what gets written. Change events from the default run data and from
 * the run array are relayed to this object.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.c.a.ps.internal.array.AlphaSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.ObservableCollection;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public class RunData extends AttributedObject {
    private ParagraphData defaultRunData;

    public final ParagraphData getDefaultRunData() {
        return defaultRunData;
    }

    private void setDefaultRunData(ParagraphData value) {
        defaultRunData = value;
    }


    private ObservableCollection<ParagraphResource> runArray;

    public final ObservableCollection<ParagraphResource> getRunArray() {
        return runArray;
    }

    /**
     * Replaces only the field; getAttributes reads the field, so the collection set here is what
     * gets serialised.
     */
    public void setDefaults(ObservableCollection<ParagraphResource> value) {
        runArray = value;
    }


    public final EntryIterable<Integer> getRunLengthArray() {
        EntryIterable result = getValue(EntryIterable.class, "RunLengthArray");
        // Returns the stored list passed through convertItems with Integer as the target type.
        return (EntryIterable<Integer>) PdfObjectSerializer.convertItems(Integer.class, result);
    }

    public final void setRunLengthArray(EntryIterable<Integer> value) {
        // Hands both the currently stored list and the new values to replaceAll, and stores
        // whatever it returns under RunLengthArray.
        setValue("RunLengthArray", PdfObjectSerializer
                .replaceAll((EntryIterable<Object>) getValue(EntryIterable.class, "RunLengthArray"), value));
    }


    public final int getJoinable() {
        return (int) getValue(Integer.class, "IsJoinable");
    }

    public final void setJoinable(int value) {
        setValue("IsJoinable", value);
    }


    public RunData(Dictionary2<String, Object> attributes) {
        super(attributes);

        // DefaultRunData and RunArray are read through getValue from the attributes given to
        // super, so both must be present as a dictionary and a list.
        setDefaultRunData(new ParagraphData((Dictionary2<String, Object>) getValue(Dictionary2.class, "DefaultRunData")));

        // The run array is built from the stored item list, with ParagraphResource as its element
        // type.
        setDefaults(new ObservableCollection<ParagraphResource>(
                ParagraphResource.class, (EntryIterable<Object>) getValue(EntryIterable.class, "RunArray")));

        attachListeners();
    }

    public RunData() {
        setDefaultRunData(new ParagraphData());
        setDefaults(new ObservableCollection<ParagraphResource>());

        // The default holds one run of length 5, which equals the character count of EditorText's
        // default "Text\r"; TextLayerData's bounds constructor creates both defaults together.
        ParagraphResource defaultRun = new ParagraphResource();
        getRunArray().add(defaultRun);

        EntryIterable<Integer> runLengthArray = new EntryIterable<Integer>();
        runLengthArray.addItem(5);
        setRunLengthArray(runLengthArray);
        setJoinable(1);

        setValue("DefaultRunData", getDefaultRunData().getAttributes());
        // RunArray is stored as a snapshot of the collection, and getAttributes takes a new
        // snapshot on each call.
        setValue("RunArray", getRunArray().snapshot());

        attachListeners();
    }


    @Override
    public Dictionary2<String, Object> getAttributes() {
        // Builds a new dictionary holding exactly four keys, so any other entries in the parsed
        // input are not part of the output.
        Dictionary2<String, Object> result = new Dictionary2<String, Object>();

        result.addItem("DefaultRunData", getDefaultRunData().getAttributes());

        result.addItem("RunArray", getRunArray().snapshot());

        // The run lengths are passed through replaceAll into a new empty list.
        result.addItem("RunLengthArray",
                PdfObjectSerializer.replaceAll(new EntryIterable<Object>(), getRunLengthArray()));

        result.addItem("IsJoinable", getJoinable());

        return result;
    }


    // Forwards change notifications of the nested objects to this object.
    private void attachListeners() {
        getDefaultRunData().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                // The id is the owner's identity hash code followed by a fixed signature string,
                // and it is the same for both bindings here.
                return System.identityHashCode(RunData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                RunData.this.onChanged(sender, e);
            }
        });

        getRunArray().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(RunData.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, AlphaSpec e) {
                RunData.this.onChanged(sender, e);
            }
        });
    }
}
