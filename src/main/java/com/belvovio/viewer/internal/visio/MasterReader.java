/*
 * Reads the masters section by walking each child of the document's masters node. For each Master
 * child, it builds a Master, loads it with ShapeSheetReader2 using the current element attributes,
 * and then adds it to the document's masters.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Represents master collection reader.
 */
class MasterReader extends ElementLoader {
    private VisioDocument document;

    /**
     * Initializes a new instance of the MasterReader class.
     *
     * @param document The document.
     * @param context  The context.
     */
    public MasterReader(VisioDocument document, ReadContext context) {
        // The base loader is positioned on the masters node that parseContent walks.
        super(document.getMasters().getNode(), context);
        this.document = document;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder nodeName = new ValueHolder();
        // Starts empty so that the first moveToNextChild call fills it; non-Master children are
        // skipped.
        nodeName.setValue("");
        while (reader.moveToNextChild(nodeName, getSource().getName()))
            if ("Master".equals(nodeName.getValue()))
                readMaster();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("Master", new ElementHandler[]{new ElementHandler(this, "NewMaster")});
    }

    public void readMaster() throws Exception {
        // The master is added only after load returns, so an exception during loading propagates
        // before the collection changes.
        Master master = new Master(getSource());
        ShapeSheetReader2 masterReader = new ShapeSheetReader2(document, master, getAttributes());
        masterReader.load();
        document.getMasters().add(master);
    }
}
