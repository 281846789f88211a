/*
 * Walks the children of a DataRecordSets root node. For each DataRecordSets child, it hands the
 * current element attributes to a DataRecordSetsContentReader, which fills the parent collection.
 * beforeParse is empty, so nothing is read from the root element itself.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Reads data record sets.
 */
class DataRecordSetsReader extends ElementLoader {
    private VisioDocument document;
    private DataRecordSets parent;

    /**
     * Initializes a new instance of the DataRecordSetsReader class.
     *
     * @param document The document.
     * @param parent   The parent.
     * @param context  The context.
     */
    public DataRecordSetsReader(VisioDocument document, DataRecordSets parent, ReadContext context) {
        // The base loader works on the parent's root set node, whose children parseContent later
        // walks by name.
        super(parent.getRootSet(), context);
        this.document = document;
        this.parent = parent;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder name = new ValueHolder();
        // Starts empty; each moveToNextChild call stores the next child's name here, and children
        // with any other name are skipped.
        name.setValue("");
        while (reader.moveToNextChild(name, getSource().getName())) {
            if ("DataRecordSets".equals(name.getValue()))
                loadDataRecordSets();
        }
    }

    @Override
    protected void beforeParse() {
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("DataRecordSets",
                new ElementHandler[]{new ElementHandler(this, "LoadDataRecordSets")});
    }

    public void loadDataRecordSets() throws Exception {
        DataRecordSetsContentReader dataReader = new DataRecordSetsContentReader(document, parent, getAttributes());
        dataReader.load();
    }
}
