/*
 * Builds a fresh DataRecord from the properties of the document behind this reader. Ids 7554 and
 * 13451 are read as integers into the first and second values, and every other property goes to
 * applyOperation from the base class. getElement runs the whole read again on each call.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class DataRecordReader extends ReferenceQueueBase<DataRecord> {
    public DataRecordReader(ElementRecord elementRecord, ElementSource elementSource, ObjectId elementId) {
        super(elementRecord, elementSource, elementId);
    }

    public DataRecord readData() {
        DataRecord result = new DataRecord(this.getDocument().getSource());

        // Properties are applied in the order they are returned, so a repeated id leaves the last
        // value read.
        for (com.belvovio.viewer.internal.objectdeclarations.Property prop : this.getDocument().getKind().getProperties()) {
            switch (prop.getId().getValue()) {
                case 7554:
                    result.setFirstValue(PropertyReader.readInt(prop));
                    break;
                case 13451:
                    result.setSecondValue(PropertyReader.readInt(prop));
                    break;
                default:
                    this.applyOperation(result, prop);
                    break;
            }
        }

        return result;
    }

    @Override
    public Element getElement() {
        return this.readData();
    }
}
