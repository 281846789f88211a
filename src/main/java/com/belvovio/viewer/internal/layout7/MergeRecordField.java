/*
 * Shows the value found by the document's value lookup and marks the field resolved; a null lookup
 * instead gives the «Merge Record #» error.
 */
package com.belvovio.viewer.internal.layout7;

public class MergeRecordField extends Field2 {
    @Override
    final PairHandler createOwnerNode() throws Exception {
        NumberValue fieldValue;
        if ((fieldValue = getDocumentNodes().getValueLookup().lookupValue(this)) == null) {
            return FieldHelper.createError(this, "«Merge Record #»");
        }

        FieldHelper.markResolved(this);
        return new DefaultField(this, fieldValue);
    }
}
