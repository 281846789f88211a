/*
 * Parses a block's content with a FontElementHandler during the skip pass, then registers that
 * handler under the element's index in finish; elements never passed to skipWithContext register
 * nothing.
 */
package com.belvovio.viewer.internal.shapes;

class ChartBlock extends ChartElement {
	private FontElementHandler handler = null;

	@Override
	void skipWithContext(RecordReader4 reader, Point2 point, WorkbookReader workbookReader, Output output) {
		this.handler = new FontElementHandler(output, workbookReader);
		this.handler.parse(reader, output.parseOptions);
	}

	@Override
	void finish(WorkbookReader workbookReader, Output output) {
		if (this.handler != null) {
			output.elementHandlers.put(this.index, this.handler);
		}

	}
}
