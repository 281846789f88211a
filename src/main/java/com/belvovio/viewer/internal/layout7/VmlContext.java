/*
 * DrawingContext2 that holds only an OoxmlAttributeReader over the XML string given to the
 * constructor, with the v and o prefixes bound to their VML and Office namespaces. getStyles
 * returns that reader, while every part, stream and property lookup returns null or false and
 * every store method does nothing. The ready flag is the one piece of mutable state, set and read
 * through setReady and isReady.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;

final class VmlContext implements DrawingContext2 {
    private OoxmlAttributeReader reader;
    private boolean dirty;
    /**
     * Shared by every instance and filled once in the static block.
     */
    private static HashMap<String, String> namespaces;

    static {
        ArchiveUtil.put(namespaces = new HashMap(), "v", "urn:schemas-microsoft-com:vml");
        ArchiveUtil.put(namespaces, "o", "urn:schemas-microsoft-com:office:office");
    }

    @Override
    public final boolean isReady() {
        return this.dirty;
    }

    @Override
    public final void setReady(boolean dirty) {
        this.dirty = dirty;
    }

    VmlContext(String xml) {
        this.reader = new OoxmlAttributeReader(xml, namespaces);
    }

    /**
     * The resource, part and property queries below have no backing store, so callers must handle
     * null and false results.
     */
    @Override
    public final DocumentModel getResources() {
        return null;
    }

    @Override
    public final OoxmlAttributeReader getStyles() {
        return this.reader;
    }

    @Override
    public final IFontDescriptor getContentPart(String name) {
        return null;
    }

    @Override
    public final byte[] getPartBytes(String contentPart) {
        return null;
    }

    @Override
    public final void attach(Graphic stream) {
    }

    @Override
    public final void putPart(String contentType, Graphic attributeSink) {
    }

    @Override
    public final Graphic findStream(String uri) {
        return null;
    }

    @Override
    public final void clear() {
    }

    @Override
    public final boolean contains(Graphic stream) {
        return false;
    }

    @Override
    public final String getAttributeValue(String key) {
        return null;
    }

    @Override
    public final boolean hasPart(String pptxPath) {
        return false;
    }

    @Override
    public final void putProperty(String property, AttributeSink value) {
    }

    @Override
    public final AttributeSink getProperty(String uri) {
        return null;
    }
}
