/*
 * A named element that belongs to a StyleCollection and owns a PropertyList2 of entries. Its
 * visible and enabled flags both start true. copyFrom takes over another element's state, and
 * addEntry builds entries into its list.
 */
package com.belvovio.viewer.internal.shapes;

public class ChartElement2 {
    private String name;
    private StyleCollection parent;
    private PropertyList2 child;
    private boolean visible = true;
    private boolean enabled = true;

    StyleCollection getParent() {
        return parent;
    }

    ChartElement2(StyleCollection obj, String name) {
        this.name = name;
        parent = obj;
        child = new PropertyList2(this);
    }

    /**
     * The parent is not copied, so the element stays in its own StyleCollection. A fresh child
     * list bound to this element replaces the old one before the source's entries are copied in
     * with the given context.
     */
    void copyFrom(ChartElement2 source, CopyContext context) {
        name = source.name;
        visible = source.visible;
        enabled = source.enabled;
        child = new PropertyList2(this);
        child.copyFrom(source.child, context);
    }

    public String getName() {
        return name;
    }

    public PropertyList2 getChild() {
        return child;
    }

    void setChild(PropertyList2 value) {
        child = value;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean value) {
        visible = value;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    void addEntry(int numFmtId, int conditionIndex, CellStyle formatRun) {
        // setChild can leave the list null, so it is rebuilt here before the new entry is
        // attached.
        if (child == null) {
            child = new PropertyList2(this);
        }
        PropertyEntry chartEntry = new PropertyEntry(child, numFmtId);
        chartEntry.setSize(conditionIndex);
        chartEntry.setValue(formatRun);
        child.add(chartEntry);
    }
}
