package com.belvovio.viewer.internal.shapes;

/**
 * Collection of controls belonging to a worksheet.
 */
public class ControlCollection extends ItemList6 {
    private Worksheet2 workbook;

    /**
     * Initializes a new instance of the ControlCollection class.
     */
    ControlCollection() {
    }

    /**
     * Initializes a new instance of the ControlCollection class for the specified worksheet.
     */
    ControlCollection(Worksheet2 workbook) {
        this.workbook = workbook;
    }

    Worksheet2 getWorkbook() {
        return workbook;
    }

    /**
     * Only valid after the worksheet constructor; the parameterless one leaves workbook null.
     */
    RenderContext2 getDocument() {
        return workbook.workbook;
    }

    /**
     * Gets the control at the specified index.
     */
    public ControlEntry getControlAt(int code) {
        return items.get(code);
    }

    /**
     * Appends the control and returns its position in the list.
     */
    int addControl(ControlEntry control) {
        com.belvovio.viewer.internal.shapes.collections.ListUtils.add(items, control);
        return items.size() - 1;
    }

    /**
     * Gets the control at the specified index.
     */
    @Override
    public Object get(int code) {
        return getControlAt(code);
    }
}
