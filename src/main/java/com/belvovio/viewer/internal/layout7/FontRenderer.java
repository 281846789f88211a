package com.belvovio.viewer.internal.layout7;

/**
 * Produces results for fields of type 12 through a
 * {@link ReferenceResolver} that is created on first use.
 */
class FontRenderer implements FieldHandler {

    private FieldMapBuilder layoutCache;
    private Document2 source;
    private ReferenceResolver renderer;

    FontRenderer(DocumentBuilder2 builder) {
        this.layoutCache = builder.getFieldMapBuilder();
        this.source = builder.getDocument();
    }

    FontRenderer(Document2 document) {
        layoutCache = new FieldMapBuilder(document);
        source = document;
    }

    @Override
    public final Object getStyle(Field2 field) {
        // Always null; this handler supplies no style.
        return null;
    }

    @Override
    public final LayoutResult render(Field2 field) throws Exception {
        // Only type 12 is handled, and such a field must be a SequenceField2; every other type
        // gives null.
        switch (field.getType()) {
            case 12:
                ensureRenderer();
                return renderer.resolve((SequenceField2) field);

            default:
                return null;
        }
    }

    /**
     * Passes text to the resolver, if one has been created.
     */
    final void appendText(String text) throws Exception {
        // Text passed before the first type-12 render, or after a reset, is dropped.
        if (renderer == null) return;
        renderer.updateIndex(text);
    }

    /**
     * Drop the cached renderer. Next caller forces fresh instance.
     */
    final void resetRenderer() {
        // The next type-12 render builds a new resolver from the same source and field map
        // builder.
        renderer = null;
    }

    private void ensureRenderer() {
        if (renderer != null) return;
        renderer = new ReferenceResolver(source, layoutCache);
    }

}
