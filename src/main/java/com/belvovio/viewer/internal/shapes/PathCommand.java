/*
 * Packs one shape's state into a 14-byte command record. Each constructor copies the fields of one
 * shape type and sets its tag and recordType, some chosen from a shape property. applyTo copies
 * offset, flags and value back onto a picture or arc shape. writeTo serialises the fields in the
 * fixed order that toBytes relies on.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.base.platform.ByteConverter2;

class PathCommand {
	int tag;
	int value;
	int offset;
	int recordType;
	boolean flagD;
	boolean flagE;
	boolean flagF;
	boolean flagG;

	PathCommand() {
	}

	PathCommand(EmptyShape shape) {
		tag = -1;
		value = -1;
		recordType = 32;
	}

	PathCommand(CustomShape shape) {
		value = shape.value;
		offset = shape.offset;
		recordType = 46;
	}

	PathCommand(RadioButtonShape shape) {
		recordType = 12;
		value = shape.value;
	}

	PathCommand(ControlShape shape) {
		tag = 194;
		recordType = shape.locked ? 34 : 10;
		offset = shape.offset;
		flagD = shape.underline;
		flagE = shape.italic;
		value = -1;
	}

	PathCommand(PolygonShape shape) {
		tag = 1050;
		recordType = 9;
		offset = shape.offset;
		flagD = shape.closed;
		flagE = shape.filled;
		value = shape.value;
	}

	PathCommand(ArcShape shape) {
		tag = 98;
		recordType = 4;
		offset = shape.offset;
		flagD = shape.mustReset;
		flagE = shape.embedded;
		value = shape.value;
	}

	PathCommand(ChartShape shape) {
		tag = 540;
		offset = shape.offset;
		flagD = shape.italic;
		flagE = shape.bold;
		value = shape.value;
		// Alignments other than 0 and 1 leave recordType at its default of 0.
		switch (shape.alignment) {
			case 0:
				recordType = 5;
				break;
			case 1:
				recordType = 6;
				break;
		}
	}

	PathCommand(TextBoxShape shape) {
		tag = 78;
		value = shape.value;
		recordType = 13;
	}

	PathCommand(ConnectorShape shape) {
		tag = 38;
		value = -1;
		switch (shape.length) {
			case 0:
				recordType = 43;
				break;
			case 1:
				recordType = 44;
				break;
		}
	}

	// flag selects the smaller row/column limits of the older format
	PathCommand(AutoShape shape, boolean flag) {
		tag = 64;
		value = shape.value;
		offset = shape.offset;
		// Besides filling this command, the constructor writes a limit into the passed shape's
		// formula: kinds 2 and 4 set lastRow, and kinds 3 and 5 set lastColumn. Any other kind
		// changes neither limit and keeps recordType 0, the same value as kind 5.
		switch (shape.kind) {
			case 2:
				shape.formula.lastRow = flag ? 65535 : 0xFFFFF;
				recordType = 3;
				break;
			case 3:
				shape.formula.lastColumn = flag ? 255 : 16383;
				recordType = 2;
				break;
			case 4:
				shape.formula.lastRow = flag ? 65535 : 0xFFFFF;
				recordType = 1;
				break;
			case 5:
				shape.formula.lastColumn = flag ? 255 : 16383;
				recordType = 0;
				break;
		}
	}

	PathCommand(CheckBoxShape shape) {
		tag = 44;
		value = shape.value;
		recordType = 11;
	}

	PathCommand(PictureShape shape) {
		recordType = 8;
		offset = shape.offset;
		flagD = shape.printable;
		flagE = shape.hidden;
		flagG = false;
		value = shape.value;
	}

	void applyTo(PictureShape shape) {
		shape.offset = offset;
		shape.printable = flagD;
		shape.hidden = flagE;
		shape.value = value;
		// The tag change lands on this command, not on the shape, and happens only when endRef
		// exists with type 5.
		if (shape.endRef != null && shape.endRef.type == 5) {
			tag = 72;
		}
	}

	void applyTo(ArcShape shape) {
		tag = -1;
		shape.offset = offset;
		shape.mustReset = flagD;
		shape.embedded = flagE;
		shape.value = value;
	}

	int toBytes(byte[] record) {
		// Writing starts at position 0, so the result is 14, the number of bytes filled.
		return writeTo(record, 0);
	}

	// Layout: tag (4), offset (4), recordType (2), flag bits (2), value (2).
	int writeTo(byte[] record, int i) {
		// record needs room for i + 14 bytes, or arraycopy throws IndexOutOfBoundsException. For
		// the last three fields only the first two bytes of each ByteConverter2 result are copied.
		System.arraycopy(ByteConverter2.getBytes(tag), 0, record, i, 4);
		i += 4;
		System.arraycopy(ByteConverter2.getBytes(offset), 0, record, i, 4);
		i += 4;
		System.arraycopy(ByteConverter2.getBytes(recordType), 0, record, i, 2);
		i += 2;
		// Each flag contributes one bit; for example, flagD and flagG set give 1 | 8 = 9.
		int flagShort = 0;
		if (flagD) {
			flagShort |= 1;
		}
		if (flagE) {
			flagShort |= 2;
		}
		if (flagF) {
			flagShort |= 4;
		}
		if (flagG) {
			flagShort |= 8;
		}
		System.arraycopy(ByteConverter2.getBytes(flagShort), 0, record, i, 2);
		i += 2;
		System.arraycopy(ByteConverter2.getBytes(value), 0, record, i, 2);
		i += 2;
		return i;
	}
}
