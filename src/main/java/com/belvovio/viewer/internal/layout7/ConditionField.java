/*
 * Builds a field's node from a parsed condition: a text result becomes a text-writing step, and
 * any other result becomes a default field node holding the value.
 */
package com.belvovio.viewer.internal.layout7;

public class ConditionField extends Field2 {
    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ChildHandler createOwnerNode() throws Exception {
        LayoutResult value = ConditionParser.create(this, new ContentAdapter(getResultInfo()));
        if (!value.isText()) {
            return new DefaultField(this, value);
        }
        return new TextWriterStep(this, value.getText());
    }
}
