/*
 * Maps six behavior child elements of a group shape to fields of a GroupStyle and back. initialize
 * registers a load/save handler pair per element name. afterRead walks the children of "Group" and
 * dispatches on each name's position in modeKeys, and afterWrite emits all six in a fixed order.
 * SelectMode and DisplayMode are kept as key/value pairs, and the four flag elements as cells in
 * Rect1 to Rect4. The Del attribute travels separately through readAttributes and writeAttributes.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.util.text.lookup.NameIndex;

class ShapeBehavior extends FontTable {
    /**
     * Shared record that every read method fills and every write method draws from.
     */
    private GroupStyle shapeRecord;

    /**
     * Order matters: afterRead's case numbers are these positions, so "IsDropTarget" is index 2
     * and reaches readIsDropTarget.
     */
    private static final NameIndex modeKeys = new NameIndex("SelectMode", "DisplayMode",
            "IsDropTarget", "IsSnapTarget", "IsTextEditTarget", "DontMoveChildren");

    public ShapeBehavior(GroupStyle shapeRecord, WriteContext writeContext)
            throws Exception {
        super(shapeRecord.getNode(), writeContext);
        this.shapeRecord = shapeRecord;
    }

    @Override
    protected void initialize() throws Exception {
        // Each element name gets a two-handler array, load handler first and save handler second.
        getAttributes().add("SelectMode", new ElementHandler[]{
                new ElementHandler(this, "LoadSelectMode"),
                new ElementHandler(this, "SaveSelectMode")});

        getAttributes().add("DisplayMode", new ElementHandler[]{
                new ElementHandler(this, "LoadDisplayMode"),
                new ElementHandler(this, "SaveDisplayMode")});

        getAttributes().add("IsDropTarget", new ElementHandler[]{
                new ElementHandler(this, "LoadIsDropTarget"),
                new ElementHandler(this, "SaveIsDropTarget")});

        getAttributes().add("IsSnapTarget", new ElementHandler[]{
                new ElementHandler(this, "LoadIsSnapTarget"),
                new ElementHandler(this, "SaveIsSnapTarget")});

        getAttributes().add("IsTextEditTarget", new ElementHandler[]{
                new ElementHandler(this, "LoadIsTextEditTarget"),
                new ElementHandler(this, "SaveIsTextEditTarget")});

        getAttributes().add("DontMoveChildren", new ElementHandler[]{
                new ElementHandler(this, "LoadDontMoveChildren"),
                new ElementHandler(this, "SaveDontMoveChildren")});
    }

    @Override
    protected void afterRead() throws Exception {
        // Walks the child elements of "Group", dispatching on each element name.
        ValueHolder4 value = new ValueHolder4();
        while (getElement().readNextElement(value, "Group")) {
            // A name not in modeKeys matches no case, so nothing is read for it here and the loop
            // asks for the next element.
            switch (modeKeys.indexOf(value.getValue())) {
                case 0:
                    readSelectMode();
                    break;
                case 1:
                    readDisplayMode();
                    break;
                case 2:
                    readIsDropTarget();
                    break;
                case 3:
                    readIsSnapTarget();
                    break;
                case 4:
                    readIsTextEditTarget();
                    break;
                case 5:
                    readDontMoveChildren();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        // Writes all six elements on every call, in the same order as modeKeys, whatever was read.
        writeSelectMode("SelectMode");
        writeDisplayMode("DisplayMode");
        writeIsDropTarget("IsDropTarget");
        writeIsSnapTarget("IsSnapTarget");
        writeIsTextEditTarget("IsTextEditTarget");
        writeDontMoveChildren("DontMoveChildren");
    }

    @Override
    protected void readAttributes() {
        // The current Del value is passed along with the attribute name, and the returned value
        // replaces it.
        shapeRecord.setDel(getElement().readAttribute("Del", shapeRecord.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeAttribute("Del", shapeRecord.getDel());
    }

    public void readSelectMode() throws Exception {
        // Key and value are taken in sequence from the element and stored in the record's
        // select-mode pair.
        readKey(shapeRecord.getSelectMode().getKey());
        shapeRecord.getSelectMode().setValue(getElement().readValue());
    }

    public void readDisplayMode() throws Exception {

        // DisplayMode is kept in the record's format pair rather than a slot of its own name, and
        // writeDisplayMode reads it back from the same place.
        readKey(shapeRecord.getFormat().getKey());
        shapeRecord.getFormat().setValue(getElement().readValue());
    }

    public void readIsDropTarget() throws Exception {
        // The four flag elements map one-to-one onto Rect1 through Rect4, in modeKeys order.
        readCell(shapeRecord.getRect1());
    }

    public void readIsSnapTarget() throws Exception {
        readCell(shapeRecord.getRect2());
    }

    public void readIsTextEditTarget() throws Exception {
        readCell(shapeRecord.getRect3());
    }

    public void readDontMoveChildren() throws Exception {
        readCell(shapeRecord.getRect4());
    }

    public void writeSelectMode(String tagName) throws Exception {
        writeValue(tagName, shapeRecord.getSelectMode().getKey(), shapeRecord.getSelectMode().getValue());
    }

    public void writeDisplayMode(String tagName) throws Exception {
        writeValue(tagName, shapeRecord.getFormat().getKey(), shapeRecord.getFormat().getValue());
    }

    public void writeIsDropTarget(String tagName) throws Exception {
        writeCell(tagName, shapeRecord.getRect1());
    }

    public void writeIsSnapTarget(String tagName) throws Exception {
        writeCell(tagName, shapeRecord.getRect2());
    }

    public void writeIsTextEditTarget(String tagName) throws Exception {
        writeCell(tagName, shapeRecord.getRect3());
    }

    public void writeDontMoveChildren(String tagName) throws Exception {
        writeCell(tagName, shapeRecord.getRect4());
    }
}
