/*
 * Loads the cells of a DocumentSheet element into the sheet data of the given document sheet.
 * parseContent reads child elements one after another and dispatches each by name: the simple
 * cells are read into their formula and value, User and Property hand the same read context to a
 * section loader that fills the sheet's users or properties, and DocLangID can also set the
 * language of the owning document. registerHandlers maps the cell names to handler names for the
 * base class.
 */
package com.belvovio.viewer.internal.visio;

class DocumentSheetLoader extends SourceRange {
    private DocumentSheet document;
    private CellRange sheetData;

    public DocumentSheetLoader(DocumentSheet document, ReadContext context) {
        super(document.getSheetData().getNode(), context);
        this.document = document;
        this.sheetData = document.getSheetData();
    }

    @Override
    protected void parseContent() throws Exception {
        // The holder is refilled by each readNextInSheet call with the name of the element just
        // reached, and the loop ends when that call returns false.
        ValueHolder4 elementName = new ValueHolder4();
        elementName.setValue("");

        while (this.attributes.readNextInSheet(elementName, "DocumentSheet")) {
            if ("OutputFormat".equals(elementName.getValue())) {
                this.applyOutputFormat();
            } else if ("LockPreview".equals(elementName.getValue())) {
                this.applyLockPreview();
            } else if ("AddMarkup".equals(elementName.getValue())) {
                this.applyAddMarkup();
            } else if ("ViewMarkup".equals(elementName.getValue())) {
                this.applyViewMarkup();
            } else if ("PreviewQuality".equals(elementName.getValue())) {
                this.applyPreviewQuality();
            } else if ("PreviewScope".equals(elementName.getValue())) {
                this.applyPreviewScope();
            } else if ("DocLangID".equals(elementName.getValue())) {
                this.applyDocLangId();
            } else if ("User".equals(elementName.getValue())) {
                // User and Property are dispatched only here and have no entry in
                // registerHandlers; the section loaders get this loader's attributes as their read
                // context, so they read from the same input.
                UserSectionLoader userLoader = new UserSectionLoader(this.document.getNode(), this.document.getUsers(), this.attributes);
                userLoader.load();
            } else if ("Property".equals(elementName.getValue())) {
                PropertyRowLoader propertyLoader = new PropertyRowLoader(this.document.getNode(), this.document.getProps(), this.attributes);
                propertyLoader.load();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("OutputFormat", new ElementHandler[]{new ElementHandler(this, "LoadOutputFormat")});
        this.getHandlers().register("LockPreview", new ElementHandler[]{new ElementHandler(this, "LoadLockPreview")});
        this.getHandlers().register("AddMarkup", new ElementHandler[]{new ElementHandler(this, "LoadAddMarkup")});
        this.getHandlers().register("ViewMarkup", new ElementHandler[]{new ElementHandler(this, "LoadViewMarkup")});
        this.getHandlers().register("PreviewQuality", new ElementHandler[]{new ElementHandler(this, "LoadPreviewQuality")});
        this.getHandlers().register("PreviewScope", new ElementHandler[]{new ElementHandler(this, "LoadPreviewScope")});
        this.getHandlers().register("DocLangID", new ElementHandler[]{new ElementHandler(this, "LoadDocLangID")});
    }

    public void applyOutputFormat() {
        this.readCell(this.sheetData.getOutputFormat().getFormula());
        // When V is absent the value becomes Integer.MIN_VALUE rather than keeping an earlier
        // value.
        this.sheetData.getOutputFormat().setValue(this.getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * The lock, markup and preview-quality flags are plain boolean cells read by readBoolCell.
     */
    public void applyLockPreview() {
        this.readBoolCell(this.sheetData.getLockPreview());
    }

    public void applyAddMarkup() {
        this.readBoolCell(this.sheetData.getAddMarkup());
    }

    public void applyViewMarkup() {
        this.readBoolCell(this.sheetData.getViewMarkup());
    }

    public void applyPreviewQuality() {
        this.readBoolCell(this.sheetData.getPreviewQuality());
    }

    public void applyPreviewScope() {
        this.readCell(this.sheetData.getPreviewScope().getFormula());
        this.sheetData.getPreviewScope().setValue(this.getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void applyDocLangId() {
        this.readCell(this.sheetData.getDocLangId().getFormula());
        String value = this.getAttributes().getString("V", "");
        this.sheetData.getDocLangId().setValue(StringUtils.parseCode(value));
        // The owner is two parents above the source node; the cast fails if that node is not a
        // VisioDocument.RootNode, and a null document skips the language update.
        VisioDocument owner = ((VisioDocument.RootNode) this.getSource().getParent().getParent()).getDocument();
        // the document takes the sheet's language only when it has none yet
        if (owner != null && owner.getLangId() < 0) {
            owner.setLangId(this.sheetData.getDocLangId().getValue());
        }

    }
}
