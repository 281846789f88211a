/*
 * A field whose only specialisation is building its result range through FieldUpdater.
 */
package com.belvovio.viewer.internal.layout7;

public class PlainField extends Field2 {
    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ContentRange2 getSelection() throws Exception {
        return FieldUpdater.createResult(this);
    }
}
