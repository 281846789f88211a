package com.belvovio.viewer.internal.c.a.s.c.css;

/**
 * Represents internally used DeclarationBlock implementation.
 */
public class SourceDeclarations
        extends DeclarationBlock {
    private com.belvovio.viewer.internal.lib.core.markup.dom.values.DeclarationBlock source;

    /**
     * Initializes this declaration with data from other single declaration.
     *
     * @param source  Source rule to copy data.
     * @param context Corespond style sheet context for the block.
     */
    public SourceDeclarations(com.belvovio.viewer.internal.lib.core.markup.dom.values.DeclarationBlock source,
                              StylesheetContext context) {
        super(context);
        // This must be assigned before the loop below, because the addEntry override uses source.
        this.source = source;
        int count = context.getRuleCount();
        // Ids are copied in ascending order, so entry positions follow id order. Ids with no value
        // in source are left out.
        for (int i = 0; i < count; i++) {
            com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 item = source.getValue(i);
            if (item != null) {
                addEntry(i, item, source.isImportant(i));
            }
        }
    }

    /**
     * Adds the entry and clears its mark in the source.
     *
     * @param name        The name of the property.
     * @param value       The value of the property.
     * @param isImportant True if the property is important.
     */
    @Override
    public void addEntry(int name, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 value, boolean isImportant) {
        super.addEntry(name, value, isImportant);
        // Every entry added, whether in the constructor or later, clears that id's mark in source.
        source.setMarked(name, false);
    }
}
