package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a drawing container and counts the changes made to it.
 */
class TextOutline extends LayoutBase {
    private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer dataModel;
    private IFormatEffectiveSource owner;
    /**
     * Starts at zero and only grows; each set or copy adds one.
     */
    private long changeCount;

    /**
     * Gets the data model element.
     *
     * @return The data model container, or null if not set.
     */
    final com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getDataModel() {
        return dataModel;
    }

    /**
     * Sets the data model element.
     *
     * @param value The data model container to set.
     */
    final void setDataModel(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer value) {
        dataModel = value;
        notifyChanged();
    }

    /**
     * Copies the data model from another TextOutline instance.
     *
     * @param xSource The source TextOutline to copy from.
     */
    final void copyDataModelFrom(TextOutline xSource) {
        // The source's copy() result is stored instead of the shared reference. A source without a
        // data model leaves this one unchanged but still counts as a change. A null source throws.
        if (xSource.dataModel != null) {
            dataModel = xSource.dataModel.copy();
        }

        notifyChanged();
    }

    /**
     * Checks whether the data model is set.
     *
     * @return True if the data model is set; otherwise, false.
     */
    final boolean hasDataModel() {
        return dataModel != null;
    }

    private void notifyChanged() {
        changeCount++;
        // After counting, an owner that is a LazyValueNode is resolved; other owners are not
        // notified.
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(owner, LazyValueNode.class)) {
            ((LazyValueNode) owner).resolve();
        }
    }

    /**
     * Gets the change token for status tracking.
     *
     * @return The change count value.
     */
    final long getChangeCount() {
        return changeCount;
    }

    /**
     * Initializes a new TextOutline instance.
     *
     * @param owner Effective format source
     */
    TextOutline(IFormatEffectiveSource owner) {
        this.owner = owner;
    }
}
