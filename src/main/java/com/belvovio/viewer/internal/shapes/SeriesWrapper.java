/*
 * Wraps a ChartElement2 handle together with a LinkCollection of indexed links. One constructor
 * appends a new element named name to the given StyleCollection. The other looks the name up in
 * the workbook's element collection. Either way the handle starts disabled and hidden. Values are
 * read from the handle's child entries or from the links, and null is returned when an index has
 * nothing.
 */
package com.belvovio.viewer.internal.shapes;

class SeriesWrapper {
    private TableStyleCatalog parent;
    private LinkCollection links;
    private ChartElement2 cellHandle;

    /**
     * Both the handle and the links must already exist, which both constructors ensure.
     */
    void copyFrom(SeriesWrapper source, CopyContext context) {
        this.cellHandle.copyFrom(source.getCellHandle(), context);
        this.links.copyFrom(source.getLinks());
    }

    SeriesWrapper(StyleCollection styles, String name, TableStyleCatalog parent) {
        this.cellHandle = (styles.getItem(styles.appendItem(name)));
        this.cellHandle.setEnabled(false);
        this.cellHandle.setVisible(false);
        this.parent = parent;
        this.links = new LinkCollection(this);
    }

    SeriesWrapper(String name, TableStyleCatalog parent) {
        this.parent = parent;
        this.links = new LinkCollection(this);
        // The element is looked up by name and used directly, so it must already exist in the
        // workbook's collection.
        this.cellHandle = this.parent.getWorkbook().getElementCollection().findItem(name);
        this.cellHandle.setEnabled(false);
        this.cellHandle.setVisible(false);
    }

    TableStyleCatalog getParent() {
        return this.parent;
    }

    public LinkCollection getLinks() {
        return this.links;
    }

    String getName() {
        return this.cellHandle.getName();
    }

    ChartElement2 getCellHandle() {
        return this.cellHandle;
    }

    CellStyle getCellValue(int index) {
        PropertyEntry entry = this.cellHandle.getChild().getEntry(index);
        // An index with no entry gives null instead of failing.
        return entry == null ? null : entry.getValue();
    }

    CellStyle getLinkValue(int index) {
        DataRecord link = this.getLinks().getLink(index);
        return link == null ? null : link.getValue();
    }

    void setCellValue(int row, int column, CellStyle value) {
        this.cellHandle.addEntry(row, column, value);
    }

    void addLink(int index, CellStyle value) {
        // Both constructors set links, so this only matters if links later becomes null.
        if (null == this.links) {
            this.links = new LinkCollection(this);
        }

        // Each new link is tied to this collection and to its index before it is added.
        DataRecord link = new DataRecord(this.links, index);
        link.setValue(value);
        this.links.add(link);
    }
}
