/*
 * Wraps a LayoutNode as a path-data element whose byte level and index are read and written
 * through an inner DocumentElementState value, with -1 and 0 reported when hasValue is false. The
 * line, shadow and effect format objects are built in onInitialize, and their getters, like the
 * style and fill store getters, call ensureInitialized before returning them. createValue bundles
 * those formats, both stores and the source document into the inner state that getInner casts
 * back. Parent document, slide and presentation lookups all resolve through the same stored
 * document.
 */
package com.belvovio.viewer.internal.shapes3;

public final class DocumentElement extends FormatNode implements PathData {
    private LayoutNode document;
    private FillFormat3 lineFormat;
    private EffectFormatImpl shadowFormat;
    private ColorFormat effectFormat;
    private PenState styles = new PenState();
    private ProfileHolder paragraphs = new ProfileHolder();
    private BackgroundFill textFrame;

    DocumentElement(Copyable document) {
        super(document);
        // The argument must be a LayoutNode or this cast throws; this same reference is what copy,
        // getSource and getParentDocument return.
        this.document = (LayoutNode) document;
        // getFillStore calls ensureInitialized, so initialization already runs inside the
        // constructor, after the document field has been set.
        getFillStore().add(new GroupShape(this));
    }

    @Override
    public final byte getLevelByte() {
        if (hasValue()) {
            return getInner().getLevelByte();
        }
        return -1;
    }

    @Override
    public final void setLevelByte(byte value) {
        // The default -1 that getLevelByte reports without an inner state is passed along with the
        // new value, and the change is recorded even when hasValue is false, in which case nothing
        // else is stored.
        recordByteChange((byte) -1, value);
        if (hasValue()) {
            getInner().setLevelByte(value);
        }
    }

    @Override
    public final ChartAxis getLineFormat() {
        ensureInitialized();
        return lineFormat;
    }

    @Override
    public final Effects getShadowFormat() {
        ensureInitialized();
        return shadowFormat;
    }

    @Override
    public final Color4 getEffectFormat() {
        ensureInitialized();
        return effectFormat;
    }

    @Override
    public final int getIndex() {
        if (hasValue()) {
            return getInner().getIndex();
        }
        return 0;
    }

    @Override
    public final void setIndex(int value) {
        // Records the change against the default 0 before forwarding, so a write with no inner
        // state is recorded but otherwise dropped.
        recordIntChange(0, value);
        if (hasValue()) {
            getInner().setIndex(value);
        }
    }

    @Override
    public final FillOwner getTextFrame() {
        return getSubDelegate();
    }

    final DocumentElementState getInner() {
        return (DocumentElementState) getValue();
    }

    @Override
    void onInitialize() {
        lineFormat = new FillFormat3(this);
        shadowFormat = new EffectFormatImpl(this);
        effectFormat = new ColorFormat(this);
    }

    @Override
    Object createValue() {
        // Bundles the document returned by copy() with the three format objects and both stores;
        // getInner later casts the stored value back to this type.
        return new DocumentElementState(copy(), lineFormat, shadowFormat, effectFormat, paragraphs, styles);
    }

    final PenState getStyleStore() {
        ensureInitialized();
        return styles;
    }

    final ProfileHolder getFillStore() {
        ensureInitialized();
        return paragraphs;
    }

    final LayoutNode getSource() {
        return document;
    }

    final BackgroundFill getSubDelegate() {
        // The delegate is built once on first call, but bindType runs on every call, including
        // repeated ones.
        if (textFrame == null) {
            textFrame = new BackgroundFill(this);
        }

        textFrame.bindType(BackgroundFill.class);
        return textFrame;
    }

    @Override
    public final Copyable copy() {
        return document;
    }

    @Override
    public final LayoutNode getParentDocument() {
        return getSource();
    }

    @Override
    public final Presentation2 getParentPresentation() {
        // Returns null when no document is held; otherwise the document's settings must be a
        // Presentation2 or the cast throws.
        return document != null ? (Presentation2) document.getSettings() : null;
    }

    @Override
    public Presentation getPresentation() {
        return getParentPresentation();
    }

    @Override
    public SlideNode getParentSlide() {
        return getParentDocument();
    }
}
