/*
 * A value type whose identity is a byte-sequence key: equality and hashing both come only from
 * those key bytes. A fixed set of shared static instances is built once and handed out by static
 * getters. toString first checks by reference for some of those instances, then falls back to a
 * per-instance name table, and finally to a generic bracketed description of the key.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;

public final class DocumentInfo {

    /**
     * Name table filled by the constructor with two entries that both map to
     * HandlerFactory2.MIME_KEY; toString consults it.
     */
    private final BoundedMap<ByteSequence, String> names;
    private final ByteSequence key = new ByteSequence();
    /**
     * Unlike its siblings this field is not final and has no getter here.
     */
    static DocumentInfo initial = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo mime = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo mimeAlt = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo mimeType = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo product = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo title = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo alternate = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo extended = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo custom = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));
    static final DocumentInfo empty = new DocumentInfo(new ByteSequence(XorStrings.decode(new byte[0])));

    DocumentInfo(ByteSequence byteSequence) {
        // Copies the argument's bytes into this instance's own key rather than keeping a reference
        // to the argument.
        byteSequence.copyTo(this.key);
        this.names = new BoundedMap<>();
        this.names.addItem(new ByteSequence(XorStrings.decode(new byte[0])), HandlerFactory2.MIME_KEY);
        this.names.addItem(new ByteSequence(XorStrings.decode(new byte[0])), HandlerFactory2.MIME_KEY);
    }

    @Override
    public boolean equals(Object obj) {
        // When asType yields null the objects are unequal; otherwise only the key bytes decide, so
        // two separate instances with equal bytes are equal.
        DocumentInfo documentInfo = TypeHelper.asType(obj, DocumentInfo.class);
        if (documentInfo == null) {
            return false;
        }
        return ByteSequence.areEqual(this.key, documentInfo.key);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both read only the key, so instances can serve as
        // hash-map keys.
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        // These checks use reference identity, so an instance equal to mime by key bytes but not
        // the same object skips this branch and falls through to the name table.
        if (this == mime) {
            return HandlerFactory2.MIME_KEY;
        }
        if (this == mimeAlt) {
            return HandlerFactory2.MIME_ALT_KEY;
        }
        if (this == mimeType) {
            return HandlerFactory2.MIME_TYPE_KEY;
        }
        if (this == product) {
            return HandlerFactory2.PRODUCT_KEY;
        }
        if (this == title) {
            return HandlerFactory2.TITLE_KEY;
        }
        if (this == empty) {
            return XorStrings.decode(new byte[0]);
        }
        // Reached by the other shared instances and by any instance built elsewhere; when the
        // key's text is not in the table, the result is the concatenation of a prefix, a
        // description of the key and "]".
        if (this.names.containsKey(this.key.getText())) {
            return this.names.get_Item(this.key.getText());
        }
        return StringHelper.concatObjects(new Object[]{XorStrings.decode(new byte[0]), TypeHelper.describe(this.key), "]"});
    }

    /**
     * Returns the internal key object itself, so callers must not change it, because equals and
     * hashCode read it.
     */
    final ByteSequence getKey() {
        return this.key;
    }

    public static DocumentInfo getProductKey() {
        return product;
    }

    public static DocumentInfo getTitleKey() {
        return title;
    }

    public static DocumentInfo getMimeKey() {
        return mime;
    }

    public static DocumentInfo getMimeTypeKey() {
        return mimeType;
    }

    public static DocumentInfo getMimeAltKey() {
        return mimeAlt;
    }

    public static DocumentInfo getAlternateKey() {
        return alternate;
    }

    public static DocumentInfo getExtendedKey() {
        return extended;
    }

    public static DocumentInfo getCustomKey() {
        return custom;
    }

    public static DocumentInfo getEmptyKey() {
        return empty;
    }
}
