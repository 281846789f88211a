/*
 * Writes a rectangle as four single-precision floats in x, y, width, height order, taken from a
 * record that must be a CategoryList.
 */
package com.belvovio.viewer.internal.format.write;

import com.belvovio.viewer.internal.records.BaseRecord;
import com.belvovio.viewer.internal.records.CategoryList;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class RectWriter {
	public static void write(BaseRecord record, BinaryWriter writer) {
		// Any other record type throws ClassCastException here, before anything is written.
		CategoryList field = (CategoryList) record;
		writer.writeSingle(field.getRect().getX());
		writer.writeSingle(field.getRect().getY());
		writer.writeSingle(field.getRect().getWidth());
		writer.writeSingle(field.getRect().getHeight());
  }
}
