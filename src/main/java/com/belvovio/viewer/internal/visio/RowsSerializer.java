/*
 * Parses the content by calling readElement for Row elements until it returns false, starting from
 * an empty row name holder.
 */
package com.belvovio.viewer.internal.visio;

class RowsSerializer extends ElementLoader {

	public RowsSerializer(NamedNode node, ReadContext readContext) {
		super(node, readContext);
	}

	@Override
	protected void parseContent() throws Exception {
		ValueHolder4 rowName = new ValueHolder4();
		rowName.setValue("");
		// The loop body is empty because readElement does all the work on each call.
		while (attributes.readElement(rowName, "Row"))
			;
	}
}
