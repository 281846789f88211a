/*
 * Holds a part's key and path with optional formatting objects, a label, embedded content, a mode
 * and a dirty flag. getOrCreate looks nodes up in a keyed cache or adds them, and fromBytes builds
 * a node around raw bytes. copy yields a node whose nested formatting objects and content are
 * duplicated. resolvePath gives the stored path in the namespace form the caller prefers.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ByteArrayCache;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

/// <summary>
/// Represents document element that is stored in a separate part of the Office Open XML package.
/// </summary>
final class ContentNode implements Cloneable {

    private String key;
    private String path;
    private Tab lineFormat;
    private ShapeAttributes shading;
    private boolean hidden;
    private ContentFactory border;
    private FillInfo fill;
    private ShadowInfo shadow;
    private GlowInfo glow;
    private ValueHolder textFormat;
    private String label;
    private EmbeddedResource content;
    /**
     * Starts at ArchiveOptions2.DEFAULT, so getMode returns a value before any setMode call.
     */
    private ArchiveOptions2 mode = ArchiveOptions2.DEFAULT;
    private boolean dirty;
    /**
     * Created per instance; a node made by copy keeps a reference to this same cache, because the
     * shallow clone does not replace it.
     */
    private ByteArrayCache<byte[]> bytesCache = new ByteArrayCache<byte[]>();

    ContentNode(String key, String path) {
        this.key = key;
        this.path = path;
    }

    final ContentNode copy() {
        // The shallow clone shares every reference with this node. The steps below swap the nested
        // formatting objects and content for copies, so edits to the result leave this node
        // unchanged; shading and the bytes cache stay shared.
        ContentNode result = (ContentNode) this.memberwiseClone();
        if (this.fill != null)
            result.fill = this.fill.copy();
        if (this.lineFormat != null)
            result.lineFormat = this.lineFormat.copyFill();
        if (this.border != null)
            result.border = this.border.copy();
        if (this.shadow != null)
            result.shadow = this.shadow.copy();
        if (this.glow != null)
            result.glow = this.glow.copy();
        if (this.textFormat != null)
            result.textFormat = this.textFormat.deepCopy();
        if (this.content != null)
            result.content = this.content.copy();
        return result;
    }

    static ContentNode getOrCreate(Shading3<ContentNode> cache, String key) {
        ContentNode node;
        // A miss creates a node with this key and no path and stores it, so later calls with the
        // same key return the same instance.
        if ((node = cache.get(key)) == null) {
            node = new ContentNode(key, null);
            cache.set(key, node);
        }
        return node;
    }

    static ContentNode fromBytes(byte[] data, DocumentModel document) {
        EmbeddedResource content = new EmbeddedResource();
        content.setDocument(document);
        content.setData(data);
        // Every node built here gets this same fixed key and no path; the bytes live in the
        // attached EmbeddedResource.
        ContentNode node = new ContentNode("{96DAC541-7B7A-43D3-8B79-37D633B846F1}", null);
        node.content = content;
        return node;
    }

    final String resolvePath(int preferredFormat) {
        XmlNodeReader reader = new XmlNodeReader(this.path, null);
        // Only a preferredFormat of 2 asks for the transitional form.
        boolean isPreferredTransitionalFormat = preferredFormat == 2;
        boolean isTransitionalFormat = !StringUtil.areEqual(reader.getNamespaceURI(), OoxmlNamespaces2.toStrictUri(reader.getNamespaceURI()));
        // The path is returned unchanged only when exactly one conversion changes the namespace
        // and the detected format matches the preferred one. Example: if toStrictUri changes it
        // and toTransitionalUri does not, the format is transitional, and with preferredFormat 2
        // the path comes back as is. If neither changes it, both tests are false and the text is
        // rewritten below.
        if (isTransitionalFormat != !StringUtil.areEqual(reader.getNamespaceURI(), OoxmlNamespaces2.toTransitionalUri(reader.getNamespaceURI()))
                && isTransitionalFormat == isPreferredTransitionalFormat)
            return this.path;
        // Reads the path's text through a filter set for the preferred form and returns the
        // converted string; the stored path is not changed.
        return reader.readTextContent(new NodeTextFilter(isPreferredTransitionalFormat), null);
    }

    final String getPath() {
        return this.path;
    }

    final void setPath(String path) {
        this.path = path;
    }

    final String getKey() {
        return this.key;
    }

    final Tab getLineFormat() {
        return this.lineFormat;
    }

    final void setLineFormat(Tab lineFormat) {
        this.lineFormat = lineFormat;
    }

    final ShapeAttributes getShading() {
        return this.shading;
    }

    final void setShading(ShapeAttributes shading) {
        this.shading = shading;
    }

    final ContentFactory getBorder() {
        return this.border;
    }

    final void setBorder(ContentFactory border) {
        this.border = border;
    }

    final FillInfo getFill() {
        return this.fill;
    }

    final void setFill(FillInfo fill) {
        this.fill = fill;
    }

    final boolean isHidden() {
        return this.hidden;
    }

    final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    final ShadowInfo getShadow() {
        return this.shadow;
    }

    final void setShadow(ShadowInfo shadow) {
        this.shadow = shadow;
    }

    final GlowInfo getGlow() {
        return this.glow;
    }

    final void setGlow(GlowInfo glow) {
        this.glow = glow;
    }

    final ValueHolder getTextFormat()  {
        // Created on first access, so this getter never returns null; copy still checks the field
        // because it may not exist yet.
        if (this.textFormat == null)
            this.textFormat = new ValueHolder();
        return this.textFormat;
    }

    final ArchiveOptions2 getMode() {
        return this.mode;
    }

    final void setMode(ArchiveOptions2 mode) {
        this.mode = mode;
    }

    final String getLabel() {
        return this.label;
    }

    final void setLabel(String label) {
        this.label = label;
    }

    final EmbeddedResource getContent() {
        return this.content;
    }

    final void setContent(EmbeddedResource content) {
        this.content = content;
    }

    final ByteArrayCache<byte[]> getBytesCache() {
        return this.bytesCache;
    }

    final boolean isDirty() {
        return this.dirty;
    }

    final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    private Object memberwiseClone() {
        try {
            // The class implements Cloneable, so this exception is not expected; if it happens it
            // is rethrown unchecked.
            return this.clone();
        } catch(CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
