/*
 * Keeps a shape, created with kind 31 in its collection, together with its FormControl. copyFrom
 * copies the shape fields, then gives this shape its own copy of the source's control and
 * registers that copy in the owner sheet's form-control list.
 */
package com.belvovio.viewer.internal.shapes;

class GroupShape extends Shape2 {

    private FormControl connection;

    GroupShape(ShapeCollection2 collection, FormControl connection) {
        super(collection, 31, collection);
        this.connection = connection;
    }

    FormControl getConnection() {
        return connection;
    }

    void copyFrom(GroupShape source, ArgbPacker helper) throws Exception {
        // When the source or its control is null, nothing is copied and this shape is left
        // unchanged.
        if (source == null || source.getConnection() == null) {
            return;
        }
        super.copyShape(source, helper);
        FormControl clone = new FormControl(getOwner().getSheetData().getFormControls(), this);
        clone.copyFrom(source.getConnection(), helper);
        connection = clone;
        getOwner().getSheetData().getFormControls().add(clone);
    }
}
