/*
 * Fills a Connection from a chunk row and matches it to the page sheet. applyBase copies the row
 * header's ID into the connection. When the font name table has an entry for that ID, it also
 * copies the entry's Name and NameU. findSheetConnection looks up the connection with the same ID
 * in the page sheet.
 */
package com.belvovio.viewer.internal.visio;

class ConnectionShapeSerializer extends ConnectionFormulaMapper {

    private FontNameTable fontNames;

    public ConnectionShapeSerializer(VisioDocumentLoader stencilSerializer, Connection transitionShape, ChunkReader chunk, FontNameTable fontNames, PropertyNameTable propNames) {
        super(stencilSerializer, transitionShape, chunk, propNames);

        this.fontNames = fontNames;
    }

    @Override
    protected void applyBase() {
        // findSheetConnection looks up by this ID, so it has to be set here.
        getConnection().setID(getRow().getHeader().getId());

        // Apply names from the name table
        FontNameEntry fontName = fontNames.find(getRow().getHeader().getId());
        // When there is no entry, the connection keeps whatever names it already had.
        if (fontName != null) {
            getConnection().setName(fontName.getName());
            getConnection().setNameU(fontName.getNameU());
        }
    }

    // Finds the matching connection in the page sheet
    @Override
    protected Connection findSheetConnection() {
        // Without a page sheet there is nothing to match, so null is returned.
        return (getPageSheet() == null) ? null : getPageSheet().getConnections().getById(getConnection().getID());
    }
}
