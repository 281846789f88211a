/*
 * Record of type 11 that can own a nested record collection, which is created on first request.
 */
package com.belvovio.viewer.internal.shapes;

public class CommentsRecord extends Record {
    int row;
    boolean visible;
    boolean locked;
    boolean printed;
    CellArea formula;
    boolean selected;
    RecordCollection3 children;

    CommentsRecord(RecordCollection3 parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return 11;
    }

    public RecordCollection3 getChildren() {
        // Until getChildren is called the field stays null, and RecordCollection3.updateReferences
        // then skips this record's children.
        if (this.children == null) {
            this.children = new RecordCollection3(this);
        }

        return this.children;
    }
}
