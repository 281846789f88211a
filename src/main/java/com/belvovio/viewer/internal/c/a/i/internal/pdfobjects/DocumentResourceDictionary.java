/*
 * Wraps a dictionary with three entries: EngineDict as a TextRenderOptions, and ResourceDict and
 * DocumentResources as PdfStringValue objects. The entries are either read from existing data or
 * built from bounds and bundled default text. The members are created first, and then their change
 * events are wired to one listener that calls onChanged, so an edit inside any member is reported
 * as a change of this object. serialize writes just these three entries in a fixed order, and
 * serializeDocument frames that output with line breaks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfobjects;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.libs.vendor.psd.internal.events.OwnedEventHandler;
import com.belvovio.viewer.internal.libs.vendor.psd.internal.io.ByteWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources.ResourceLoader;
import com.belvovio.viewer.internal.libs.vendor.psd.internal.resources2.EventArgs;
import com.belvovio.viewer.internal.model.internal.text.TextRenderOptions;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * Holds the EngineDict, ResourceDict and DocumentResources entries
 */
public class DocumentResourceDictionary extends PdfDictionaryObject {
    private static final String RESOURCE_DICT_KEY = "ResourceDict";
    private static final String DOCUMENT_RESOURCES_KEY = "DocumentResources";
    private static final String ENGINE_DICT_KEY = "EngineDict";
    private final TextRenderOptions engineDict;
    private PdfStringValue resourceDict;
    private final PdfStringValue documentResources;

    /**
     * Creates a Document Resource Dictionary from the specified data
     *
     * @param dictionary source data
     */
    public DocumentResourceDictionary(Dictionary2<String, Object> dictionary) {
        super(dictionary);

        // EngineDict and ResourceDict are read without a containsKey check and cast to
        // dictionaries; only DocumentResources has a fallback below.
        this.engineDict = new TextRenderOptions((Dictionary2<String, Object>) dictionary.get_Item(ENGINE_DICT_KEY));
        this.resourceDict = new PdfStringValue((Dictionary2<String, Object>) dictionary.get_Item(RESOURCE_DICT_KEY));

        if (dictionary.containsKey(DOCUMENT_RESOURCES_KEY) == true) {
            this.documentResources = new PdfStringValue((Dictionary2<String, Object>) dictionary.get_Item(DOCUMENT_RESOURCES_KEY));
        } else {
            // When the source has no DocumentResources entry, the member is built from the bundled
            // DefaultDocumentResources text.
            this.documentResources = new PdfStringValue(ResourceLoader.readResourceText("DefaultDocumentResources"));
        }

        this.addChangeListeners();
    }

    /**
     * Creates a Document Resource Dictionary object with default values
     */
    public DocumentResourceDictionary() {
        // Delegates with a new Rectangle2, so the engine data comes from a default rectangle and
        // the other two entries come from the bundled texts.
        this(new Rectangle2());
    }

    /**
     * Creates a Document Resource Dictionary object with default resources
     *
     * @param bounds source of the engine data
     */
    public DocumentResourceDictionary(Rectangle2 bounds) {
        // No dictionary is passed up, so the implicit super() call gives this object a new empty
        // dictionary, which the setValue calls below fill.
        this.engineDict = new TextRenderOptions(bounds.copy());
        this.resourceDict = new PdfStringValue(ResourceLoader.readResourceText("DefaultResourceDict"));
        this.documentResources = new PdfStringValue(ResourceLoader.readResourceText("DefaultDocumentResources"));

        // Each setValue inserts a member's dictionary under its key and raises this object's
        // change event. This happens before addChangeListeners, so the member listeners are not
        // yet attached.
        this.setValue(ENGINE_DICT_KEY, this.engineDict.getDictionary());
        this.setValue(RESOURCE_DICT_KEY, this.resourceDict.getDictionary());
        this.setValue(DOCUMENT_RESOURCES_KEY, this.documentResources.getDictionary());

        // Called last in both constructors, after every member exists, because the listener is
        // added to each member's change event.
        this.addChangeListeners();
    }

    /**
     * The EngineDict entry
     */
    public final TextRenderOptions getEngineDict() {
        return this.engineDict;
    }

    /**
     * The ResourceDict entry
     */
    public final PdfStringValue getResourceDict() {
        return this.resourceDict;
    }

    /**
     * serialize reads this field, so the value set here is the one that gets written.
     */
    public final void setResourceDict(PdfStringValue value) {
        this.resourceDict = value;
    }

    /**
     * The DocumentResources entry
     */
    public final PdfStringValue getDocumentResources() {
        return this.documentResources;
    }

    /**
     * Encode the three entries as one dictionary
     *
     * @param tabDepth indentation depth
     */
    @Override
    public byte[] serialize(int tabDepth) {
        // The tabDepth argument reaches only the nested values, which are passed tabDepth + 1; the
        // opening and closing markers are fixed text.
        byte[] dictStart = PdfSerializer.encodeWithBom("<<\n");
        byte[] dictEnd = PdfSerializer.encodeWithBom(">>");
        // Unlike the base serialize, which writes the whole dictionary, this writes only these
        // three entries, always in the order EngineDict, ResourceDict, DocumentResources.
        // EngineDict goes through writeValue on its dictionary, while the other two use their own
        // serialize.
        byte[] engineDict = PdfSerializer.writeEntry("EngineDict", PdfSerializer.writeValue(this.engineDict.getDictionary(), tabDepth + 1), 0);
        byte[] resourceDict = PdfSerializer.writeEntry("ResourceDict", this.resourceDict.serialize(tabDepth + 1), 0);
        byte[] documentRes = PdfSerializer.writeEntry("DocumentResources", this.documentResources.serialize(tabDepth + 1), 0);

        // The result is sized to the sum of the five parts and filled by copying each part at a
        // running offset. For example, parts of 3, 10, 20, 30 and 2 bytes give 65 bytes, with
        // copies starting at 0, 3, 13, 33 and 63.
        byte[] result = new byte[dictStart.length + engineDict.length + resourceDict.length + documentRes.length + dictEnd.length];
        int offset = 0;
        System.arraycopy(dictStart, 0, result, offset, dictStart.length);
        offset += dictStart.length;
        System.arraycopy(engineDict, 0, result, offset, engineDict.length);
        offset += engineDict.length;
        System.arraycopy(resourceDict, 0, result, offset, resourceDict.length);
        offset += resourceDict.length;
        System.arraycopy(documentRes, 0, result, offset, documentRes.length);
        offset += documentRes.length;
        System.arraycopy(dictEnd, 0, result, offset, dictEnd.length);
        return result;
    }

    /**
     * Serialize this dictionary framed by line breaks
     */
    public final byte[] serializeDocument() {
        final ByteWriter writer = new ByteWriter();
        // The output is two line breaks, then the dictionary at depth 0, then one line break; each
        // part is encoded separately with encodeWithBom and appended in that order.
        byte[] nl = PdfSerializer.encodeWithBom("\n\n");

        writer.write(nl);
        writer.write(serialize(0));
        writer.write(PdfSerializer.encodeWithBom("\n"));

        return writer.toByteArray();
    }

    /**
     * Attach the members of this object to its change listener
     */
    private void addChangeListeners() {
        // One handler instance is shared by all three members. It ignores its owner and sender
        // arguments and calls onChanged on this object, which by default raises this object's
        // change event.
        OwnedEventHandler<DocumentResourceDictionary, EventArgs> listener = new OwnedEventHandler<DocumentResourceDictionary, EventArgs>(this) {

            @Override
            protected void handle(DocumentResourceDictionary owner, Object sender, EventArgs e) {
                DocumentResourceDictionary.this.onChanged();
            }
        };
        this.engineDict.changeEvent.add(listener);
        this.resourceDict.changeEvent.add(listener);
        this.documentResources.changeEvent.add(listener);
    }
}
