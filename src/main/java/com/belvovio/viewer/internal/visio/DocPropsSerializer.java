/*
 * Moves seven document properties of a VisioSettings, plus its Del attribute, between the settings
 * object and the DocProps element. initialize registers a load and a save handler for each
 * property by name. afterRead walks the child elements and dispatches by each element's position
 * in propertyNames. afterWrite emits all seven properties in that same order. OutputFormat and
 * PreviewScope are handled as a formula plus a string value; the other five go through readCell
 * and writeCell.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.components.office.visio.runtime.util.lookup.NameIndex;

class DocPropsSerializer extends StyleValueSerializer {
    private VisioSettings settings;

    /**
     * A name's position in this list is its case number in afterRead, so reordering or inserting
     * names means renumbering the switch. For example, "PreviewQuality" is index 4 and maps to
     * loadPreviewQuality.
     */
    private static final NameIndex propertyNames = new NameIndex("OutputFormat",
            "LockPreview", "AddMarkup", "ViewMarkup", "PreviewQuality",
            "PreviewScope", "DocLangID");

    public DocPropsSerializer(VisioSettings settings,
                              WriteContext context) throws Exception {
        super(settings.getOwner(), context);

        this.settings = settings;
    }

    @Override
    protected void initialize() throws Exception {
        // Each property name gets a two-element array of handlers named as strings: the loader
        // first, then the saver.
        getAttributes().register("OutputFormat", new ElementHandler[]{
                new ElementHandler(this, "LoadOutputFormat"),
                new ElementHandler(this, "SaveOutputFormat")});
        getAttributes().register("LockPreview", new ElementHandler[]{
                new ElementHandler(this, "LoadLockPreview"),
                new ElementHandler(this, "SaveLockPreview")});
        getAttributes().register("AddMarkup", new ElementHandler[]{
                new ElementHandler(this, "LoadAddMarkup"),
                new ElementHandler(this, "SaveAddMarkup")});
        getAttributes().register("ViewMarkup", new ElementHandler[]{
                new ElementHandler(this, "LoadViewMarkup"),
                new ElementHandler(this, "SaveViewMarkup")});
        getAttributes().register("PreviewQuality", new ElementHandler[]{
                new ElementHandler(this, "LoadPreviewQuality"),
                new ElementHandler(this, "SavePreviewQuality")});
        getAttributes().register("PreviewScope", new ElementHandler[]{
                new ElementHandler(this, "LoadPreviewScope"),
                new ElementHandler(this, "SavePreviewScope")});
        getAttributes().register("DocLangID", new ElementHandler[]{
                new ElementHandler(this, "LoadDocLangID"),
                new ElementHandler(this, "SaveDocLangID")});
    }

    @Override
    protected void afterRead() throws Exception {
        NameHolder holder = new NameHolder();

        // Reads the children of DocProps one at a time, with each child's name placed in holder,
        // until readNextChild returns false.
        while (getElement().readNextChild(holder, "DocProps")) {
            switch (propertyNames.indexOf(holder.getValue())) {
                case 0:
                    loadOutputFormat();
                    break;

                case 1:
                    loadLockPreview();
                    break;

                case 2:
                    loadAddMarkup();
                    break;

                case 3:
                    loadViewMarkup();
                    break;

                case 4:
                    loadPreviewQuality();
                    break;

                case 5:
                    loadPreviewScope();
                    break;

                case 6:
                    loadDocLangID();
                    break;

                // Any index outside 0 to 6 means a name not in propertyNames. Such a child gets no
                // load call, and the loop moves on.
                default:
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        // The seven properties are written in propertyNames order, and each writer is given its
        // own element name.
        writeOutputFormat("OutputFormat");
        writeLockPreview("LockPreview");
        writeAddMarkup("AddMarkup");
        writeViewMarkup("ViewMarkup");
        writePreviewQuality("PreviewQuality");
        writePreviewScope("PreviewScope");
        writeDocLangID("DocLangID");
    }

    @Override
    protected void readAttributes() {
        // The current Del value is passed as the second argument, so a read that falls back to it
        // leaves Del unchanged.
        settings.setDel(getElement().readAttribute("Del", settings.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeAttribute("Del", settings.getDel());
    }

    public void loadOutputFormat() throws Exception {
        // Reading happens in two steps: first the formula, then the element text, which is stored
        // as a plain string value instead of going through readCell.
        readFormula(settings.getOutputFormat().getUfe());
        settings.getOutputFormat().setValue(getElement().readString());
    }

    public void loadLockPreview() throws Exception {
        readCell(settings.getLockPreview());
    }

    public void loadAddMarkup() throws Exception {
        readCell(settings.getAddMarkup());
    }

    public void loadViewMarkup() throws Exception {
        readCell(settings.getViewMarkup());
    }

    public void loadPreviewQuality() throws Exception {
        readCell(settings.getPreviewQuality());
    }

    public void loadPreviewScope() throws Exception {
        // Reads PreviewScope in the same two steps as OutputFormat: formula first, then the
        // element text as a string.
        readFormula(settings.getPreviewScope().getUfe());
        settings.getPreviewScope().setValue(getElement().readString());
    }

    public void loadDocLangID() throws Exception {
        readCell(settings.getDocLangID());
    }

    public void writeOutputFormat(String s) throws Exception {
        // Writes the formula together with the stored string, so the output mirrors the two-step
        // read in loadOutputFormat.
        writeValue(s, settings.getOutputFormat().getUfe(),
                settings.getOutputFormat().getValue());
    }

    public void writeLockPreview(String s) throws Exception {
        writeCell(s, settings.getLockPreview());
    }

    public void writeAddMarkup(String s) throws Exception {
        writeCell(s, settings.getAddMarkup());
    }

    public void writeViewMarkup(String s) throws Exception {
        writeCell(s, settings.getViewMarkup());
    }

    public void writePreviewQuality(String s) throws Exception {
        writeCell(s, settings.getPreviewQuality());
    }

    public void writePreviewScope(String s) throws Exception {
        writeValue(s, settings.getPreviewScope().getUfe(),
                settings.getPreviewScope().getValue());
    }

    public void writeDocLangID(String s) throws Exception {
        writeCell(s, settings.getDocLangID());
    }
}
