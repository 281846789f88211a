/*
 * Base for PDF object model nodes: it keeps an owning indirect reference and a parent store, and
 * forwards document lookups such as name, security handler, dictionary, font context and context
 * to that parent. Type checks default to false and conversions to null, so each subclass overrides
 * only its own pair, and toString walks those checks to pick a text form. toStream serializes the
 * object into a rewound memory stream, and deepCopy reads that stream back into a blank instance
 * from createCopy. Edits call notifyChanged, which reaches the owner only while the serializing
 * flag is off.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;

/**
 * Represents abstract PDF object
 */
public abstract class AbstractPdfObject implements EngineObjectStore, PdfObject {
    // region Fields
    private com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference owner;
    /**
     * Parent store used for all delegated lookups; stays null with the no-argument constructor.
     */
    private EngineObjectStore parent;
    // endregion

    // region Constructors
    /**
     * Initializes a new instance without an owning document object.
     */
    protected AbstractPdfObject() {
    }

    /**
     * Initializes a new instance owned by the document object of the given store.
     *
     * @param trailerable Instance of {@link EngineObjectStore} object
     */
    protected AbstractPdfObject(EngineObjectStore trailerable) {
        if (trailerable == null)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("trailerable");

        // Takes the given store's own parent rather than the store itself, so the new object joins
        // the document of an existing one; e.g. passing a dictionary whose parent is D sets parent
        // to D.
        this.parent = trailerable.getParent();
    }
    // endregion

    // region Properties
    /**
     * Gets document object that own current object
     */
    @Override
    public EngineObjectStore getParent() {
        return parent;
    }

    /**
     * Sets document object that own current object
     */
    public void setParent(EngineObjectStore value) {
        parent = value;
    }

    /**
     * Get font context. Returns font context from document.
     */
    @Override
    public FontContext getFontContext() {
        if (parent == null)
            return null;

        return parent.getFontContext();
    }

    /**
     * Gets name of object.
     */
    @Override
    public String getName() {
        // Delegates with no null fallback, unlike getFontContext and getContext, so a parent must
        // be set before this, getSecurityHandler or getDictionary is called.
        return parent.getName();
    }

    /**
     * Gets document SecurityHandler.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.security2.SecurityHandler getSecurityHandler() {
        return parent.getSecurityHandler();
    }

    /**
     * Gets object dictionary.
     */
    @Override
    public PdfDictionary2 getDictionary() {
        return parent.getDictionary();
    }

    /**
     * Gets object context.
     */
    @Override
    public PdfObjectContext getContext() {
        // A parentless object still gets a context, but a new PdfContext2 is built on each call,
        // so nothing set on it is kept between calls.
        if (parent != null)
            return parent.getContext();
        else
            return new PdfContext2();
    }

    /**
     * True while an object is being filled from a stream; notifyChanged checks it so loading does
     * not report edits to the owner.
     */
    private boolean serializing = false;

    boolean getSerializing() {
        return serializing;
    }

    void setSerializing(boolean value) {
        serializing = value;
    }

    // endregion

    // region Methods

    /**
     * Parse PdfObject.
     *
     * @param data     Input data.
     * @return true if parsing was successful.
     */
    public boolean parse(byte[] data, TokenReader reader, PdfObject[] children) {
        // Slot 0 is the out value; clearing it first means a false result always leaves it null.
        children[0] = null;
        // The subclass must also implement PdfDocumentContext; its matchesHeader decides from the
        // raw bytes whether this kind of object starts there.
        if (((PdfDocumentContext) this).matchesHeader(data)) {
            // A blank object with the same type code and parent is created, and the indirect flag
            // is copied to it before reading.
            children[0] = this.createContainer();

            ((PdfDocumentContext) children[0]).
                    setIndirect(getIndirect());

            // The flag is raised on the new object, not on this one, so its setters do not notify
            // an owner while fields are assigned.
            AbstractPdfObject ol = TypeHelper.cast(children[0], AbstractPdfObject.class);

            // Suppress change notifications while the new object is being filled.
            ol.setSerializing(true);

            CachingSerializer rr = new CachingSerializer();

            rr.setSuppressSpace(getIndirect());

            // The deserializer fills, and may replace, children[0] from the reader.
            rr.deserialize(reader, children);

            ol.setSerializing(false);

            return true;
        }

        return false;
    }

    /**
     * Container. By default, it returns a value by the serializibleTypeCode
     */
    protected PdfObject createContainer() {
        return PdfObjectFactory.createObject(getTypeCode(), parent);
    }

    @Override
    public PdfReference getOwner() {
        return owner;
    }

    @Override
    public void setOwner(PdfReference owner) {
        this.owner = owner;
    }

    @Override
    public Stream toStream() {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2 ms = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2();
        Serializer ser = PdfObjectFactory.createSerializer();
        PdfStreamWriter sw = PdfObjectFactory.createStreamWriter(ms);
        try {
            ser.serialize(sw, this);
        } finally {
            // The writer is disposed even when serialization throws; the memory stream is kept
            // open because it is returned.
            if (sw != null)
                sw.dispose();
        }

        // Rewinds so the caller reads from the first written byte; deepCopy depends on this.
        ms.seek(0, 0);
        return ms;
    }

    @Override
    public String getPdfVersion() {
        return com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter.getInstance().getVersion();
    }
    // endregion

    // region PdfObjectTypeCheckers
    @Override
    public boolean isArray2() {
        return false;
    }

    @Override
    public boolean isName() {
        return false;
    }

    /**
     * Header and dictionary tests check the runtime class instead of using overridable flags, so
     * subclasses need not override them.
     */
    public boolean isHeader() {
        return TypeHelper.isInstance(this, Header.class);
    }

    @Override
    public boolean isDictionary2() {
        return false;
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isReference() {
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isIndirect() {
        return false;
    }

    @Override
    public boolean isStream() {
        return false;
    }

    @Override
    public boolean isString() {
        return false;
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    public boolean isDictionary() {
        return TypeHelper.isInstance(this, Dictionary2.class);
    }
    // endregion

    // region PdfObjectConverters
    @Override
    public EngineReference asReference() {
        return null;
    }

    @Override
    public PdfName2 asName() {
        return null;
    }

    @Override
    public Array2 asArray2() {
        return null;
    }

    @Override
    public PdfDictionary2 asDictionary2() {
        return null;
    }

    public Header asHeader() {
        return TypeHelper.cast(this, Header.class);
    }

    @Override
    public PdfArray asArray() {
        return null;
    }

    public Dictionary2 asDictionary() {
        return TypeHelper.cast(this, Dictionary2.class);
    }

    @Override
    public PdfString asString() {
        return null;
    }

    @Override
    public NullMarker asNull() {
        return null;
    }

    @Override
    public PdfReference asIndirect() {
        return null;
    }

    @Override
    public Stream2 asStream() {
        return TypeHelper.cast(this, Stream2.class);
    }

    @Override
    public PdfNumber asNumber() {
        return null;
    }

    // endregion

    // region copy
    @Override
    public PdfObject deepCopy() {
        // Blank instance of the same kind supplied by the subclass; for NullObject, a new null
        // from the factory.
        PdfObject pi = this.createCopy();
        Stream s = toStream();

        TokenReader sr = PdfObjectFactory.createReader(s);
        try {
            PdfObject[] p2 = new PdfObject[]{pi};
            // The array wraps the copy so deserialize can fill it in place or put another object
            // in its slot; whatever ends in slot 0 is returned.
            CachingSerializer.getInstance().deserialize(sr, p2);
            return p2[0];
        } finally {
            if (sr != null)
                sr.dispose();
        }
    }

    @Override
    public abstract int getTypeCode();

    /**
     * Get object serializer
     *
     * @return Serializer
     */
    @Override
    public abstract Serializer getSerializer();

    protected abstract PdfObject createCopy();

    private boolean indirect = false;

    public boolean getIndirect() {
        return indirect;
    }

    public void setIndirect(boolean value) {
        indirect = value;
    }
    // endregion

    // region Object

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The first matching check wins, e.g. a NullObject reaches the isNull branch and gets the
        // default Object text; a type that answers false to every check throws
        // NotSupportedException4.
        if (this.isReference())
            return this.asReference().getText();
        else if (this.isName())
            return this.asName().getValue();
        else if (this.isStream())
            return this.asStream().getValue();
        else if (this.isHeader())
            return this.asHeader().getVersion();
        else if (this.isNumber())
            return DoubleHelper.formatNumber(this.asNumber().getValue());
        else if (this.isString())
            return BooleanUtil.toText(this.asString().getValue());
        else if (this.isIndirect())
            return this.asIndirect().getPrimitive().toString();
        else if (this.isArray2())
            return this.asArray2().getItems().toString();
        else if (this.isDictionary2())
            return this.asDictionary2().toString();
        else if (this.isArray())
            return this.asArray().getItemsSnapshot().toString();
        else if (this.isNull())
            return super.toString();
        else if (this.isDictionary()) {
            // A dictionary wrapper may hold no dictionary, in which case the default Object text
            // is used.
            PdfDictionary2 pd = this.asDictionary().getDictionary();
            return pd != null ? pd.toString() : super.toString();
        } else
            throw new NotSupportedException4("ToString is not implemeted for : " + ObjectHelper.getType(this).toString());
    }

    protected void notifyChanged(boolean reset) {
        // Both steps need an owner and are skipped while serializing; the owner, cast to
        // IndirectObject, gets unloadIfNotLoading before the reset flag is passed on, e.g. true
        // from PdfHeader.setVersion.
        if (getOwner() != null && !getSerializing())
            TypeHelper.cast(getOwner(), IndirectObject.class).unloadIfNotLoading();

        if (getOwner() != null && !getSerializing())
            getOwner().notifyChanged(reset);
    }
    // endregion
}
