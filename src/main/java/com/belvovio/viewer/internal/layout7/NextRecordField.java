/*
 * Renders only the «Next Record» placeholder through FieldHelper, whatever the field's arguments.
 */
package com.belvovio.viewer.internal.layout7;

public class NextRecordField extends Field2 {
    @Override
    final PairHandler createOwnerNode() throws Exception {
        return FieldHelper.createPlaceholder(this, "«Next Record»");
    }
}
