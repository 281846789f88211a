/*
 * Note handler for a sheet that enables the chart root's borders, sets its fill weight to 2 and
 * its colour to white on construction. Both overrides read the value at the current position and
 * write back its low 16 bits.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class SheetRecordHandler extends NoteRefHandler {

	SheetRecordHandler(NoteLayout root, NoteWriter stream, RenderContext2 ctx, Worksheet2 sheet, Chart chart) {
		super(root, stream, ctx, sheet, chart);
		chart.getRoot().getBorders().setEnabled(true);
		chart.getRoot().getStyle().getFill().setWeight(2);
		chart.getRoot().getStyle().setColor(ArgbColor.white());
	}

	@Override
	void handleList(ArrayList childNodes) throws Exception {
		this.value = this.stream.readAt(this.position);
		this.stream.writeInt(this.value & '\uffff');
	}

	@Override
	void handleContext(FormatContext context) throws Exception {
		this.value = this.stream.readAt(this.position);
		// A zero low half is not written, but the context flags are set either way.
		if ((this.value & '\uffff') != 0) {
			this.stream.writeInt(this.value & '\uffff');
		}

		context.setFlags(63);
	}
}
