package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ResourceContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;

import java.util.logging.Logger;

/**
 * Represents an XObject.
 */
public final class AppearanceStream implements ResourceContainer, Disposable {
    /**
     * The logger is a static field, so all instances share one per class.
     */
    private static final Logger LOGGER = Diagnostics.createLogger(AppearanceStream.class.getName());
    PageResources resources;
    private OperatorCollection contents = null;
    Document2 document = null;
    private Rectangle3 boundingBox = null;

    public PdfReference getXObject() {
        return xObject;
    }

    PdfReference xObject;

    /**
     * Gets the bounding box into which this XObject is to be clipped.
     *
     * @return Bounding box of the XObject
     */
    public Rectangle3 getBBox() {
        // BBox must hold exactly four PdfReal entries, read as lower-left x, lower-left y,
        // upper-right x, upper-right y. Any other count or element type throws rather than
        // returning a partial rectangle.
        GenericList<PdfObject> bbox = ByteStreamHelper.getArrayEntry(xObject.asLazyStream(), "BBox");
        if (bbox != null && bbox.size() == 4 && bbox.get_Item(0) instanceof PdfReal
                && bbox.get_Item(1) instanceof PdfReal
                && bbox.get_Item(2) instanceof PdfReal
                && bbox.get_Item(3) instanceof PdfReal) {
            return new Rectangle3(PdfReal.getValue(TypeHelper.tryCast(bbox.get_Item(0), PdfReal.class)),
                    PdfReal.getValue(TypeHelper.tryCast(bbox.get_Item(1), PdfReal.class)),
                    PdfReal.getValue(TypeHelper.tryCast(bbox.get_Item(2), PdfReal.class)),
                    PdfReal.getValue(TypeHelper.tryCast(bbox.get_Item(3), PdfReal.class)));
        } else {
            throw new ArgumentException3(
                    "Invalid XForm object");
        }
    }

    /**
     * Sets the bounding box into which this XObject is to be clipped.
     *
     * @param rect the bounding box into which this XObject is to be clipped
     */
    public void setBBox(Rectangle3 rect) {
        // Values are added in the same order getBBox reads them back, so a set followed by a get
        // round-trips the rectangle.
        PdfArray array = new PdfArrayWrapper(xObject);
        array.add(new PdfReal(rect.getLowerLeftX()));
        array.add(new PdfReal(rect.getLowerLeftY()));
        array.add(new PdfReal(rect.getUpperRightX()));
        array.add(new PdfReal(rect.getUpperRightY()));
        // This replaces any existing BBox entry outright.
        xObject.asLazyStream().set("BBox", array);
    }


    /**
     * Gets the name of this XObject in the Resources entry of the parent page's dictionary.
     *
     * @return the name of this XObject in the Resources entry of the parent page's dictionary
     */
    public String getName() {
        return ByteStreamHelper.getStringEntry(xObject.asDictionary(), "Name");
    }

    /**
     * Sets the name of this XObject in the Resources entry of the parent page's dictionary.
     *
     * @param value the name of this XObject in the Resources entry of the parent page's dictionary
     */
    public void setName(String value) {
        // A null name deletes the Name entry rather than storing an empty name.
        if (value == null) {
            xObject.asLazyStream().remove("Name");
        } else {
            xObject.asLazyStream().set("Name", new PdfName(value));
        }
    }


    /**
     * Gets content of the XObject.
     *
     * @return content of the XObject
     */
    @Override
    public OperatorCollection getContents() {
        // Built once and cached. disposeContents clears the cache, so the next call builds a fresh
        // collection.
        if (contents == null) {
            contents = new OperatorCollection(xObject, this);
        }

        return contents;
    }


    /**
     * Gets the matrix for XObject.
     *
     * @return the matrix for XObject
     */
    public Matrix2 getMatrix() {
        GenericList<PdfObject> matrix = ByteStreamHelper.getArrayEntry(xObject.asLazyStream(), "Matrix");
        if (matrix != null) {
            // A present Matrix must have exactly six entries. Any other count throws instead of
            // falling back to identity.
            if (matrix.size() != 6) {
                throw new ArgumentException3("Invalid Matrix entry");
            }

            // Every element is checked before any is read, so a bad array throws without building
            // a partial matrix.
            for (int i = 0; i < 6; i++) {
                if (TypeHelper.tryCast(matrix.get_Item(i), PdfNumber.class) == null) {
                    throw new ArgumentException3("Matrix array has incorrect elements");
                }
            }

            return new Matrix2(new double[]{
                    PdfReal.getValue(TypeHelper.tryCast(matrix.get_Item(0), PdfReal.class)),
                    PdfReal.getValue(TypeHelper.tryCast(matrix.get_Item(1), PdfReal.class)),
                    PdfReal.getValue(TypeHelper.tryCast(matrix.get_Item(2), PdfReal.class)),
                    PdfReal.getValue(TypeHelper.tryCast(matrix.get_Item(3), PdfReal.class)),
                    PdfReal.getValue(TypeHelper.tryCast(matrix.get_Item(4), PdfReal.class)),
                    PdfReal.getValue(TypeHelper.tryCast(matrix.get_Item(5), PdfReal.class))});
        } else {
            // If this value's presence is optional and it is not present,
            // the identity matrix should be used in place of it.
            return null;
        }
    }

    /**
     * Sets the matrix for XObject.
     *
     * @param value the matrix for XObject
     */
    public void setMatrix(Matrix2 value) {
        // value must not be null, because its method is called unconditionally.
        xObject.asLazyStream().set("Matrix", value.toDrawingMatrix(xObject));
    }


    /**
     * Gets the resources of this object.
     *
     * @param create create flag
     * @return the resources of this object
     */
    public final PageResources getResources(boolean create) {
        // Resources are built only when the entry exists or create is true. With create false and
        // no entry, this returns null and caches nothing.
        if (resources == null && (xObject.asDictionary().containsKey("Resources") || create)) {
            resources = PageResources.fromForm(this);
        }

        return resources;
    }

    /**
     * Gets the resources for XObject.
     */
    @Override
    public PageResources getResources() {
        // This always passes create = true, so calling it may build a resources wrapper on a form
        // that had none.
        return getResources(true);
    }

    /**
     * This property used for internal workflow only. Do not use otherwise. Return null if resources are not defined.
     *
     * @return the PageResources object or null.
     */
    public final PageResources getExistingResources() {
        // Same as getResources(false): this never creates a Resources entry that is not already
        // there.
        if (resources == null && xObject.asDictionary().containsKey("Resources")) {
            resources = PageResources.fromForm(this);
        }

        return resources;
    }

    /**
     * Initializes a new instance of the class.
     */
    AppearanceStream(PdfReference xObject) {
        this(xObject, false);
    }

    AppearanceStream(PdfReference xObject, boolean skipDefaults) {
        // Checked first because the next lines dereference xObject.
        if (xObject == null) {
            throw new ArgumentException3("XForm object cant be null.");
        }

        this.xObject = xObject;
        this.document = xObject.getContext().getDocument();

        Array2 stream = xObject.asLazyStream();
        // Only a stream-backed reference is accepted; a plain dictionary is rejected here.
        if (stream == null) {
            throw new ArgumentException3("XForm object must represent pdf stream.");
        }

        // Defaults are filled only when a key is absent, so existing Type, Subtype or FormType
        // values are never overwritten.
        if (!skipDefaults) {
            if (!stream.containsKey("Type")) {
                stream.put("Type", new PdfName("XObject"));
            }

            if (!stream.containsKey("Subtype")) {
                stream.put("Subtype", new PdfName("Form"));
            }

            if (!stream.containsKey("FormType")) {
                stream.put("FormType", new PdfReal(1.0));
            }
        }
        this.document = xObject.getContext().getDocument();
    }

    /**
     * Creates a new form.
     *
     * @param store store
     * @return the new form.
     */
    public static AppearanceStream create(EngineObjectStore store) {
        // Only Subtype is set here. The constructor, called without skipDefaults, adds Type and
        // FormType.
        Array2 stream = new LazyStream(store);
        stream.put("Subtype", new PdfName("Form"));

        PdfReference reference = PdfObjectFactory.createObject(store, store.getContext().getDocumentRef(), 0, stream);
        return new AppearanceStream(reference);
    }

    /**
     * Checks if resource dictionary exists for the appearance stream, without creating one.
     */
    public boolean hasResources() {
        return xObject.asLazyStream().containsKey("Resources");
    }

    void setResources(PdfObject resources) {
        // A reference is resolved to its target. A target that is not a dictionary becomes null
        // and falls through to the replacement below.
        if (resources instanceof PdfReference) {
            resources = TypeHelper.tryCast(resources.asReference().getObject(), PdfDictionary2.class);
        }
        // Anything that is not a dictionary, including null, is replaced by a new empty
        // dictionary.
        if (TypeHelper.tryCast(resources, PdfDictionary2.class) == null) {
            resources = new PdfDictionary((EngineObjectStore) TypeHelper.tryCast(xObject, EngineObjectStore.class));
        }

        xObject.asLazyStream().set("Resources", resources);
        // Rebuilt so that later getResources calls reflect the new entry rather than a wrapper
        // cached from the old one.
        this.resources = PageResources.fromForm(this);
    }

    /**
     * Encodes the whole input stream with the given codec.
     */
    private static Stream applyCodec(Stream stream, Codec codec) {
        MemoryStream2 ms = new MemoryStream2();
        // Rewinds because the caller has just written into the stream, which leaves the position
        // at its end.
        stream.seek(0, 0);
        byte[] buff = new byte[1024];
        int r;
        // The whole input is buffered in memory before encoding. The loop ends when read returns
        // zero or less.
        while ((r = stream.read(buff, 0, buff.length)) > 0) {
            ms.write(buff, 0, r);
        }

        return new MemoryStream2(codec.encode(ms.toArray()));
    }

    /**
     * Creates a new form.
     */
    public static AppearanceStream create(Page2 page, EngineObjectStore store, ObjectCopier copier) {
        Array2 formStream = new LazyStream(store);
        // The filter and codec are created with the same id and passed together to setData below.
        StreamFilter streamFilter = FilterFactory.createFilter(2);
        Codec codec = CodecFactory.createFilter(2);
        PdfDictionary formResources = new PdfDictionary(store);

        PdfObject pageObject = TypeHelper.tryCast(page.getPageObject(), PdfObject.class);
        PdfDictionary2 pageDict = pageObject != null ? pageObject.asDictionary() : null;
        if (pageDict != null && pageDict.get("Contents") != null) {
            PdfObject contents = pageDict.get("Contents");
            // A single content stream is copied as is. An array of streams is concatenated and
            // re-encoded instead.
            if (contents.asLazyStream() != null) {
                copier.copyStream(contents.asLazyStream(), formStream);
            } else if (contents.getArrayElements() != null) {
                byte[] buff = new byte[1024];
                MemoryStream2 ms = new MemoryStream2();
                // Despite its name, this flag becomes true once a stream has been written, so the
                // separator goes only between streams.
                boolean first = false;
                for (PdfObject page_content : contents.getArrayElements()) {
                    // Non-stream array elements are skipped and add no separator.
                    if (page_content.asLazyStream() == null) {
                        continue;
                    }

                    // separate the concatenated content streams with a space
                    if (first) {
                        ms.writeByte((byte) ' ');
                    } else {
                        first = true;
                    }

                    StreamHandle handle = page_content.asLazyStream().getActiveAccessor();
                    try {
                        Stream st = handle.openStream();
                        int rr;
                        // This loop stops only when read returns 0.
                        do {
                            rr = st.read(buff, 0, buff.length);
                            if (rr == 0) {
                                break;
                            }

                            ms.write(buff, 0, rr);
                        } while (true);

                    } finally {
                        // The handle is disposed even if reading throws.
                        handle.dispose();
                    }
                }

                // If the array held no streams, this stores the encoding of zero bytes.
                formStream.getActiveAccessor().setData(streamFilter, formResources, applyCodec(ms, codec));
            }
        }

        // The form is registered in the store before wrapping. The constructor then adds the Type
        // and FormType defaults.
        PdfReference formRef = PdfObjectFactory.createObject(store, store.getContext().getDocumentRef(), 0, formStream);
        AppearanceStream form = new AppearanceStream(formRef);
        if (pageDict != null && pageDict.containsKey("Resources")) {
            PdfDictionary2 resourcesDict = pageDict.get("Resources").asDictionary();
            form.getResources(true); // ensure resources created.
            // Each page resource entry is resolved and copied, so the form holds its own values
            // rather than references shared with the page.
            for (String key : resourcesDict.getEntries()) {
                PdfObject obj = resourcesDict.get(key);
                PdfReference r = obj.asReference();
                if (r != null) {
                    obj = r.getObject();
                }

                obj = copier.copyValue(obj, true);
                // getResources() returns the instance cached by the getResources(true) call above.
                form.getResources().resourceDict.set(key, obj);
            }
        } else {
            // in this case page should inherit resources from parent node.
            PdfDictionary2 pages = page.document.getTrailer().getRoot().asDictionary().get("Pages").asDictionary();
            if (pages.containsKey("Resources")) {
                // in this case page also should inherit resources from parent node.
                PdfObject resources = copier.copyValue(pages.get("Resources"), true);
                // A direct copy is first wrapped in a new indirect object. setResources resolves a
                // reference back to its dictionary.
                if (resources.asReference() == null) {
                    resources = PdfObjectFactory.createObject(store, store.getContext().getDocumentRef(), 0, resources);
                }
                form.setResources(resources);
            }
        }

        // The BBox is the page MediaBox, so the form clips to the whole page area.
        form.setBBox(page.getMediaBox());
        form.document = page.document;
        return form;
    }

    static AppearanceStream create(Page2 page, EngineObjectStore store) {
        AppearanceStream result = create(page, store, new ObjectCopier(store));
        result.document = page.document;
        return result;
    }

    @Override
    public final void dispose() {
        releaseResources(true);
    }

    private void releaseResources(boolean disposing) {
        if (disposing) {
            // Teardown order: contents first, then the resources link, then the stream accessor.
            disposeContents();

            if (resources != null) {
                // The instance is held locally and released after PageResources.disposeForm has
                // run for this form.
                PageResources res = resources;
                PageResources.disposeForm(this);

                if (res != null) {
                    res.releaseForm();
                }
            }

            resources = null;
            // The stream accessor is disposed on every call, even when no resources were loaded.
            xObject.asLazyStream().getActiveAccessor().dispose();
        }
    }

    public void disposeContents() {
        // Nulling the field makes a repeated call do nothing.
        if (contents != null) {
            contents.dispose();
            contents = null;
        }
    }

    void flushResources() {
        // resources must be non-null here. Afterwards the next getResources call builds a new
        // wrapper.
        resources.flushForm();
        resources = null;
    }
}
