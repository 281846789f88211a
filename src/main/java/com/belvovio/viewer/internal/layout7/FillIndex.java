/*
 * Builds a selection from the table's form field value through TextWriter, or returns null when
 * the table has no form field.
 */
package com.belvovio.viewer.internal.layout7;

public class FillIndex extends AttributeNode {
	@Override
	final ContentRange2 getSelection() throws Exception {
		FormField formField;
		if ((formField = this.getTableFormat().getFormField()) == null) {
			return null;
		} else {
			AttributeNode theData = this;
			return TextWriter.build(formField.getValue(), this.getTableFormat().getDocument(),
					new LayoutSource(theData), false);
		}
	}
}
