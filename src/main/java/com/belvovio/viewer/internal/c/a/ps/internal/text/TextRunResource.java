/*
 * Describes a text run with four parts stored in an attribute map: default run data, a list of
 * StyleSheetContainer runs, a list of run lengths, and a joinable flag. The parsing constructor
 * wraps the existing entries. The default constructor builds one run with length 5 and joinable
 * flag 1, then writes every part into the map. getAttributes rebuilds a four-key map from the
 * current state. Change events from the default run data and from the run list are forwarded to
 * this object's onChanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.imaging.lib.ps.internal.array.Binding;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.ObservableCollection;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.EntryIterable;

public class TextRunResource extends AttributedObject {

    private ObservableCollection<StyleSheetContainer> runArray;

    private DefaultRunDataResource defaultRunData;

    public TextRunResource(Dictionary2<String, Object> attributes) {
        super(attributes);

        // The run list is assigned directly because setRunArray works by replacing the contents of
        // an existing collection, and no collection exists yet at this point.
        runArray = new ObservableCollection<StyleSheetContainer>(StyleSheetContainer.class, this.<EntryIterable<Dictionary2<String, Object>>>getValue(EntryIterable.class, "RunArray"));
        setDefaultRunData(new DefaultRunDataResource(this.<Dictionary2<String, Object>>getValue(Dictionary2.class, "DefaultRunData")));

        attachUpdateHandlers();
    }

    public TextRunResource() {
        // The default run data is built with defaults skipped, following DefaultRunDataResource's
        // own no-argument constructor.
        setDefaultRunData(new DefaultRunDataResource());

        // One style sheet container is added as the only run, to pair with the single run-length
        // entry below.
        runArray = new ObservableCollection<StyleSheetContainer>();
        StyleSheetContainer container = new StyleSheetContainer();
        runArray.add(container);

        EntryIterable<Integer> entries = new EntryIterable<Integer>();
        // The run-length list gets a single entry of 5, so it has one entry, matching the one
        // container in runArray.
        entries.addItem(5);
        setRunLengthArray(entries);
        // RunLengthArray and IsJoinable are stored by their setters, and the two setValue calls
        // below add the remaining keys.
        setIsJoinable(1);

        setValue("DefaultRunData", getDefaultRunData().getAttributes());
        setValue("RunArray", runArray.snapshot());

        attachUpdateHandlers();
    }

    public final DefaultRunDataResource getDefaultRunData() {
        return defaultRunData;
    }

    private void setDefaultRunData(DefaultRunDataResource value) {
        defaultRunData = value;
    }

    public final ObservableCollection<StyleSheetContainer> getRunArray() {
        return runArray;
    }

    public final void setRunArray(ObservableCollection<StyleSheetContainer> value) {
        // The existing collection's contents are replaced rather than the field being swapped, so
        // the changed handler attached to runArray stays attached. The new value's snapshot is
        // then stored under "RunArray".
        runArray.replaceAll(value);
        setValue("RunArray", value.snapshot());
    }

    public final EntryIterable<Integer> getRunLengthArray() {
        EntryIterable<Object> array = this.<EntryIterable<Object>>getValue(EntryIterable.class, "RunLengthArray");
        // The stored list holds plain objects, and convertItems returns them as Integer values;
        // the default run therefore reads back as [5].
        return PdfObjectSerializer.<Integer>convertItems(Integer.class, array);
    }

    public final void setRunLengthArray(EntryIterable<Integer> value) {
        // The list now stored under "RunLengthArray" and the new values go to replaceAll, and its
        // result is stored.
        setValue("RunLengthArray", PdfObjectSerializer.replaceAll(this.<EntryIterable<Object>>getValue(EntryIterable.class, "RunLengthArray"), value));
    }

    public final int getIsJoinable() {
        return getValue(Integer.class, "IsJoinable");
    }

    public final void setIsJoinable(int value) {
        setValue("IsJoinable", value);
    }

    @Override
    public Dictionary2<String, Object> getAttributes() {
        // The map is rebuilt on each call with exactly four keys. Run lengths are copied into a
        // new object list, so the default run gives "RunLengthArray" = [5] alongside "IsJoinable"
        // = 1.
        Dictionary2<String, Object> result = new Dictionary2<String, Object>();
        result.addItem("DefaultRunData", getDefaultRunData().getAttributes());
        result.addItem("RunArray", runArray.snapshot());
        result.addItem("RunLengthArray", PdfObjectSerializer.replaceAll(new EntryIterable<Object>(), getRunLengthArray()));
        result.addItem("IsJoinable", getIsJoinable());

        return result;
    }

    private void attachUpdateHandlers() {
        // Both bindings send changes to the same onChanged, so a change in the default style sheet
        // or in the run list is reported to this run's listeners.
        getDefaultRunData().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextRunResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, BaseValue value) {
                TextRunResource.this.onChanged(sender, value);
            }
        });

        getRunArray().changed.add(new Binding() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextRunResource.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, BaseValue value) {
                TextRunResource.this.onChanged(sender, value);
            }
        });
    }
}
