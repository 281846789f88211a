/*
 * Renders a «Next Record If» placeholder. The condition is evaluated separately by evaluateIf,
 * which hands the field's arguments to ConditionParser.
 */
package com.belvovio.viewer.internal.layout7;

public class NextRecordIfField extends Field2 {
    @Override
    final PairHandler createOwnerNode() throws Exception {
        return FieldHelper.createPlaceholder(this, "«Next Record If»");
    }

    final NumberValue evaluateIf() throws Exception {
        return ConditionParser.create(this, new ContentAdapter(getResultInfo()));
    }
}
