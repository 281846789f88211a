/*
 * An abstract cursor over XML nodes. Subclasses supply the node data, the read state and the moves
 * between an element and its attributes, and this class builds qualified names, indexed attribute
 * access and text gathering on top of those primitives. The static factories create default
 * settings when given none and hand construction to XmlReaderSettings, which may wrap the reader
 * for validation. close runs dispose(true), which calls onInit unless the read state is 4.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.common.embedded.compat.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.embedded.compat.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.Disposable;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.StringHelper;
import com.belvovio.viewer.internal.common.embedded.compat.system.interop.Operators;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.common.embedded.compat.system.io.TextReader;
import com.belvovio.viewer.internal.common.embedded.compat.system.schema.ValidatingReader;

public abstract class XmlReader implements Disposable {
    // bit set of node types whose values are collected by readInnerText
    private static long textContentMask = 24600;

    private static long secondaryNodeMask = 123324;

    private static long tertiaryNodeMask = 157084;

    public abstract int getNodeType();

    public abstract int getDepth();

    public abstract String getLocalName();

    public abstract String getNamespaceUri();

    public abstract String getPrefix();

    public abstract String getBaseUri();

    public abstract int getAttributeCount();

    public abstract String getValue();

    public abstract int getReadState();

    public abstract boolean isEof();

    public abstract boolean read();

    public abstract boolean moveToElement();

    public abstract boolean moveToFirstAttribute();

    public abstract boolean moveToNextAttribute();

    public abstract boolean isEmptyElement();

    public abstract NameTable getNameTable();

    public abstract void resolveEntity();

    public abstract boolean readAttributeValue();

    public abstract String getNamespaceOfPrefix(String prefix);

    public XmlReaderSettings getSchemaType() {
        return null;
    }

    public String getQualifiedName() {
        // With no prefix the local name is returned as is. Otherwise "prefix:local" is built and
        // passed through the name table's intern.
        return getPrefix().length() == 0 ? getLocalName() : getNameTable().intern(StringHelper.concatStrings(new String[]{getPrefix(), ":", getLocalName()}));
    }

    public boolean isDefaultAttribute() {
        return false;
    }

    public ValidatingReader asValidatingReader() {
        return Operators.as(this, ValidatingReader.class);
    }

    public void moveToAttribute(int i) {
        // Bounds come from getAttributeCount, so negative and too-large indexes throw before the
        // cursor moves.
        if (i < 0 || i >= getAttributeCount()) {
            throw new ArgumentOutOfRangeException2("i");
        }
        // The cursor goes to the element, then the first attribute, then i further steps. Index 2
        // means the first attribute plus two moveToNextAttribute calls.
        moveToElement();
        moveToFirstAttribute();
        for (int i2 = 0; i2 < i; i2++) {
            moveToNextAttribute();
        }
    }

    public void onInit() {
    }

    public boolean canResolveEntity() {
        return false;
    }

    /**
     * Returns empty unless the read state is 1. On a node of type 1 it returns empty for an empty
     * element or when the next node has type 15, and otherwise steps into the content. It then
     * appends the values of consecutive nodes whose types pass isNodeTypeMasked. It stops at the
     * first other node or when read returns false, and leaves the reader there.
     */
    public String readInnerText() {
        if (getReadState() != 1) {
            return StringHelper.EMPTY;
        }
        moveToElement();
        if (getNodeType() == 1) {
            if (isEmptyElement()) {
                return StringHelper.EMPTY;
            }
            // read returning false right after entering a non-empty node throws instead of
            // returning text.
            if (!read()) {
                throw new InvalidOperationException2(ExceptionMessages.get("Operation is not valid due to the current state of the object."));
            }
            if (getNodeType() == 15) {
                return StringHelper.EMPTY;
            }
        }
        String result = StringHelper.EMPTY;
        while (isNodeTypeMasked(getNodeType())) {
            result = StringHelper.concat2(result, getValue());
            if (!read()) {
                return result;
            }
        }
        return result;
    }

    @Override
    public final void close() {
        dispose(true);
    }

    protected void dispose(boolean disposing) {
        // Read state 4 skips onInit, which is empty unless a subclass overrides it.
        if (disposing && getReadState() != 4) {
            onInit();
        }
    }

    public XmlNamespaceManager getSchemaInfo() {
        return null;
    }

    public static boolean isNodeTypeMasked(int nodeType) {
        // Both operands are cut to 32 bits, and 1 << nodeType is an int shift, so only the low
        // five bits of the type count. For example, type 3 tests bit value 8, and so does type 35.
        return 0 != ((textContentMask & 4294967295L) & ((1 << nodeType) & 4294967295L));
    }

    public XmlDocumentContext getXmlTextReader() {
        return null;
    }

    public static XmlReader createFromStream(Stream2 stream, XmlReaderSettings settings, String baseUri) {
        if (settings == null) {
            settings = new XmlReaderSettings();
        }
        // The Uri argument is null, so the reader takes its base URI from the baseUri string; the
        // layout is null.
        return settings.createReader(stream, null, baseUri, null);
    }

    public static XmlReader createFromTextReader(TextReader textReader) {
        return createFromTextReaderWithSettings(textReader, (XmlReaderSettings) null, StringHelper.EMPTY);
    }

    public static XmlReader createFromTextReaderWithSettings(TextReader textReader, XmlReaderSettings settings, String baseUri) {
        if (settings == null) {
            settings = new XmlReaderSettings();
        }
        return settings.createTextReader(textReader, baseUri, null);
    }

    public static int getBufferSize(Stream2 stream) {
        // The size changes only for writable streams. A length below 4096 becomes the size (1000
        // gives 1000, 0 gives 0), a length above 65536 gives 8192, and anything in between keeps
        // 4096. Streams that cannot be written to always get 4096.
        int i = 4096;
        if (stream.canWrite()) {
            long length = stream.getLength();
            if (length < i) {
                i = (int) length;
            } else if (length > 65536) {
                i = 8192;
            }
        }
        return i;
    }
}
