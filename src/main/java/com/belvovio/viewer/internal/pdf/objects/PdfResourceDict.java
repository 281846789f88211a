/*
 * Combines three nested dictionaries, engine settings, resources and document resources, into one
 * container and serializes them in a fixed order. They are either read from an existing dictionary
 * or built from bundled default texts and then stored in the container's own dictionary. One
 * shared subscriber forwards change events from all three to this container's onChanged, so an
 * edit inside any of them raises the container's own change event.
 */
package com.belvovio.viewer.internal.pdf.objects;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.core.engine.document.model.buffers.ByteCollector;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakOwnerHandler;
import com.belvovio.viewer.internal.richtext.paragraph.EditorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.core.imaging.engine.impl.resources.ResourceLoader;

/**
 * Container for document engine properties and resources
 */
public class PdfResourceDict extends PdfDictionary {

    private final EditorSettings engine;

    private TextPropertyList resources;

    private final TextPropertyList documentResources;

    public PdfResourceDict(Dictionary2<String, Object> dict) {
        // EngineDict and ResourceDict are read and cast without a presence check; only
        // DocumentResources falls back to the default text when its key is absent.
        super(dict);

        // EngineDict
        engine = new EditorSettings(
                (Dictionary2<String, Object>) dict.get_Item("EngineDict"));

        // ResourceDict
        resources = new TextPropertyList(
                (Dictionary2<String, Object>) dict.get_Item("ResourceDict"));

        // Document resources
        if (dict.containsKey("DocumentResources")) {
            documentResources = new TextPropertyList((Dictionary2<String, Object>)
                    dict.get_Item("DocumentResources"));
        } else {
            documentResources = new TextPropertyList(ResourceLoader.readText("DefaultDocumentResources"));
        }

        // Must run after all three fields are assigned, since it subscribes to the change event of
        // each.
        attachListeners();
    }

    public PdfResourceDict() {
        this(new Rectangle2());
    }

    public PdfResourceDict(Rectangle2 displayBounds) {
        engine = new EditorSettings(displayBounds.copy());
        resources = new TextPropertyList(ResourceLoader.readText("DefaultResourceDict"));
        documentResources = new TextPropertyList(ResourceLoader.readText("DefaultDocumentResources"));

        // Storing the three nested dictionaries in this container's dictionary keeps getDict in
        // step with the fields; each setValue raises the change event before the listeners are
        // attached.
        setValue("EngineDict", engine.getDict());
        setValue("ResourceDict", resources.getDict());
        setValue("DocumentResources", documentResources.getDict());

        attachListeners();
    }

    public final EditorSettings getEngine() {
        return engine;
    }

    public final TextPropertyList getResources() {
        return resources;
    }

    public final void setResources(TextPropertyList value) {
        resources = value;
    }

    // PdfDictionary //////////////////////////////////////////////////////////////////////////////

    @Override
    public byte[] serialize(int __) {
        // Only the three nested dictionaries are written, in this order, whatever else the
        // underlying dictionary holds. Nested values are encoded one level deeper than __, while
        // entry names always get one tab from encodeEntry with indent 0.
        final byte[] begin = PdfSerializer.encodeUtf16("<<\n");
        final byte[] end = PdfSerializer.encodeUtf16(">>");

        byte[] engineBytes = PdfSerializer.encodeEntry("EngineDict", PdfSerializer.encodeValue(engine.getDict(), __ + 1), 0);
        byte[] resourcesBytes =  PdfSerializer.encodeEntry("ResourceDict", resources.serialize(__ + 1), 0);
        byte[] docResBytes = PdfSerializer.encodeEntry("DocumentResources", documentResources.serialize(__ + 1), 0);
        // The parts are copied back to back, each offset being the sum of the lengths before it;
        // e.g. if begin is 3 bytes and engineBytes is 40, the resources start at offset 43.
        byte[] result = new byte[begin.length + engineBytes.length + resourcesBytes.length + docResBytes.length + end.length];
        System.arraycopy(begin, 0, result, 0, begin.length);
        System.arraycopy(engineBytes, 0, result, begin.length, engineBytes.length);
        System.arraycopy(resourcesBytes, 0, result, begin.length + engineBytes.length, resourcesBytes.length);
        System.arraycopy(docResBytes, 0, result, begin.length + engineBytes.length + resourcesBytes.length,
                docResBytes.length);
        System.arraycopy(end, 0, result, begin.length + engineBytes.length + resourcesBytes.length + docResBytes.length,
                end.length);

        return result;
    }

    /**
     * Serializes the whole container, surrounded by line breaks.
     */
    public final byte[] toByteArray() {
        ByteCollector buffer = new ByteCollector();
        // The output is two line breaks, the serialized container, then one line break.
        byte[] newLine = PdfSerializer.encodeUtf16("\n\n");
        byte[] content = serialize(0);
        byte[] newLine2 = PdfSerializer.encodeUtf16("\n");

        buffer.append(newLine);
        buffer.append(content);
        buffer.append(newLine2);

        return buffer.toArray();
    }

    /**
     * Forwards changes of the nested dictionaries to this container.
     */
    private void attachListeners() {
        // One handler is shared by all three subscriptions; it calls this container's onChanged,
        // which by default raises changeEvent.
        WeakOwnerHandler<PdfResourceDict, Marker> resourcessubscriber = new WeakOwnerHandler<PdfResourceDict, Marker>(this) {
            @Override
            protected void onEvent(PdfResourceDict owner, Object sender, Marker eventArgs) {
                PdfResourceDict.this.onChanged();
            }
        };
        engine.changeEvent.subscribe(resourcessubscriber);
        resources.changeEvent.subscribe(resourcessubscriber);
        documentResources.changeEvent.subscribe(resourcessubscriber);
    }
}
