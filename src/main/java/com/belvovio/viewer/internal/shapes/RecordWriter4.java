/*
 * Serializes a worksheet's shape collection as records on a RecordWriter13 output. The constructor
 * builds a byte block that lists qualifying shapes by type and counter value. Then write applies
 * the open options to every shape and writes the top-level shapes: groups recursively, geometry
 * shapes as anchors derived from their owner, and everything else as a leaf entry with optional
 * text or nested drawing data. Last, it appends the prebuilt block, split into 8224-byte chunks
 * when large. Only the first top-level shape gets a measured size, and groupStack is shared state
 * that is trimmed as each group closes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.util.ByteConverter2;
import com.belvovio.viewer.internal.shapes.base.util.StringUtils;
import com.belvovio.viewer.internal.shapes.base.util.io.OutputStream2;
import java.util.ArrayList;
import java.util.Iterator;

class RecordWriter4 {
	private RenderContext2 renderContext;
	private Worksheet2 worksheet;
	private ShapeCollection2 shapes;
	private RecordWriter13 output;
	/**
	 * Created for the first kind-5 shape and reused for every later one.
	 */
	private ShapeWriter shapeWriter;
	/**
	 * Shared by the recursive writes: handed to each leaf entry and shortened by one element as
	 * each group finishes.
	 */
	private ArrayList groupStack;
	/**
	 * Built in the constructor; stays null when no shape qualifies, and write then appends nothing
	 * after the shapes.
	 */
	byte[] data;
	private OpenOptions options;
	private OutputStream2 outputStream;

	RecordWriter4(RenderContext2 renderContext, Worksheet2 worksheet, ShapeCollection2 shapes, RecordWriter13 output,
			OpenOptions options, OutputStream2 outputStream) {
		this.renderContext = renderContext;
		this.worksheet = worksheet;
		this.shapes = shapes;
		this.output = output;
		this.outputStream = outputStream;
		this.groupStack = new ArrayList();
		this.options = options;
		// Runs now, so the block holds counter values as they stand at construction; increments
		// made later in writeShape never reach it.
		this.buildData();
	}

	/**
	 * Two passes must agree: the first sizes the array and the second fills it. Types 19 and the
	 * 41–181 list take 16 bytes, while type 20 with bounds and types 32–40 take 32, so a type
	 * handled in only one switch overflows the array or leaves trailing zeros.
	 */
	private void buildData() {
		int totalSize = 0;
		int count = 0;
		Iterator iterator = this.shapes.iterator();

		while (iterator.hasNext()) {
			Shape2 shape = (Shape2) iterator.next();
			switch (shape.getShapeType()) {
			case 19:
				totalSize += 16;
				++count;
				break;
			case 20:
				if (shape.bounds != null) {
					totalSize += 32;
					++count;
				}
				break;
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 61:
			case 62:
			case 63:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 83:
			case 106:
			case 178:
			case 179:
			case 180:
			case 181:
				totalSize += 16;
				++count;
				break;
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				totalSize += 32;
				++count;
			}
		}

		if (totalSize == 0) {
			return;
		}

		this.data = new byte[totalSize + 8];
		// The header packs the record count: its low four bits go into the high nibble of byte 0
		// beside 15, and the next bits go into byte 1; e.g. count 20 gives byte 0 = 0x4F and byte
		// 1 = 1.
		this.data[0] = (byte) (15 | (count & 15) << 4);
		this.data[1] = (byte) (count >> 4);
		this.data[2] = 5;
		this.data[3] = -16;
		System.arraycopy(ByteConverter2.toBytes(totalSize), 0, this.data, 4, 4);
		int offset = 8;
		// Filler for the two bound words when a shape has no usable bounds.
		byte[] emptyBounds = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 };

		for (int index = 0; index < this.shapes.getCount(); ++index) {
			Shape2 shape = this.shapes.shapeAt(index);
			switch (shape.getShapeType()) {
			case 19:
				// 16-byte record: an 8-byte header with tag bytes at 2 and 3 and body length 8 at
				// 4, then the shape's counter written twice.
				this.data[offset + 2] = 20;
				this.data[offset + 3] = -16;
				this.data[offset + 4] = 8;
				System.arraycopy(ByteConverter2.toBytes(shape.getProperties().getCounter().getValue()), 0, this.data,
						offset + 8, 4);
				System.arraycopy(ByteConverter2.toBytes(shape.getProperties().getCounter().getValue()), 0, this.data,
						offset + 12, 4);
				offset += 16;
				break;
			case 20:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				// Mirrors the first pass: a type 20 shape without bounds got no space, so it must
				// be skipped here too.
				if (shape.getShapeType() != 20 || shape.bounds != null) {
					this.data[offset] = 1;
					this.data[offset + 2] = 18;
					this.data[offset + 3] = -16;
					this.data[offset + 4] = 24;
					offset += 8;
					// 24-byte body: the counter at 0 and 12, the counters of the shapes at
					// bounds.minX and bounds.maxX at 4 and 8, then minY and maxY at 16 and 20.
					IntBounds bounds = shape.bounds;
					System.arraycopy(ByteConverter2.toBytes(shape.getProperties().getCounter().getValue()), 0, this.data,
							offset, 4);
					System.arraycopy(ByteConverter2.toBytes(shape.getProperties().getCounter().getValue()), 0,
							this.data, offset + 12, 4);
					if (bounds != null && bounds.minX != -1 && bounds.maxX != -1) {
						System.arraycopy(
								ByteConverter2
										.toBytes(this.shapes.shapeAt(bounds.minX).getProperties().getCounter().getValue()),
								0, this.data, offset + 4, 4);
						System.arraycopy(
								ByteConverter2
										.toBytes(this.shapes.shapeAt(bounds.maxX).getProperties().getCounter().getValue()),
								0, this.data, offset + 8, 4);
						System.arraycopy(ByteConverter2.toBytes(bounds.minY), 0, this.data, offset + 16, 4);
						System.arraycopy(ByteConverter2.toBytes(bounds.maxY), 0, this.data, offset + 20, 4);
					} else {
						// With no bounds, or -1 in either x, bytes 4–11 stay zero and bytes 16–23
						// become -1.
						System.arraycopy(emptyBounds, 0, this.data, offset + 16, 8);
					}

					offset += 24;
				}
				break;
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 61:
			case 62:
			case 63:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 83:
			case 106:
			case 178:
			case 179:
			case 180:
			case 181:
				// Same 16-byte layout as type 19, with tag 23.
				this.data[offset + 2] = 23;
				this.data[offset + 3] = -16;
				this.data[offset + 4] = 8;
				System.arraycopy(ByteConverter2.toBytes(shape.getProperties().getCounter().getValue()), 0, this.data,
						offset + 8, 4);
				System.arraycopy(ByteConverter2.toBytes(shape.getProperties().getCounter().getValue()), 0, this.data,
						offset + 12, 4);
				offset += 16;
			}
		}

	}

	/**
	 * Applies the open options to every shape before writing any, then writes only shapes outside
	 * groups; children reach the output through their group.
	 */
	void write(OpenOptions openOptions) throws Exception {
		boolean first = true;
		Iterator iterator = this.shapes.iterator();

		while (iterator.hasNext()) {
			Shape2 shape = (Shape2) iterator.next();
			shape.getProperties().apply(openOptions);
		}

		iterator = this.shapes.iterator();

		while (true) {
			while (true) {
				Shape2 shape;
				do {
					if (!iterator.hasNext()) {
						if (this.data != null) {
							byte[] bytes = this.data;
							// A block of exactly 8224 bytes still goes out as a single record
							// tagged 60, with its length in front.
							if (bytes.length <= 8224) {
								this.output.writeInt(60);
								this.output.writeInt(bytes.length);
								this.output.writeBytes(bytes);
							} else {
								// Larger data is written in chunks of at most 8224 bytes
								int offset = 0;
								int chunkCount = 0;
								MetafileRecordWriter chunkWriter = new MetafileRecordWriter(this);

								// E.g. a 20000-byte block goes out as chunks of 8224, 8224 and
								// 3552 bytes.
								while (true) {
									int remaining = bytes.length - offset;
									if (remaining <= 8224) {
										chunkWriter.setData(bytes, offset, remaining);
										chunkWriter.writeTo(this.output);
										break;
									}

									chunkWriter.setData(bytes, offset, 8224);
									chunkWriter.writeTo(this.output);
									offset += 8224;
								}
							}
						}

						return;
					}

					shape = (Shape2) iterator.next();
				} while (shape.isInGroup());

				// Only the first shape written at top level passes first=true, so only that shape
				// gets a measured size.
				if (shape.isGroup()) {
					this.writeGroup((ContainerNode2) shape, first);
				} else if (shape.isGeometry()) {
					this.writeShape(shape, first);
				} else {
					this.writeLeaf(shape, first);
				}

				first = false;
			}
		}
	}

	/**
	 * Writes the group as a leaf entry, then its children with first=false; nested groups recurse,
	 * and geometry children go through writeLeaf rather than writeShape.
	 */
	void writeGroup(ContainerNode2 group, boolean first) throws Exception {
		this.writeLeaf(group, first);
		boolean childFirst = false;
		Shape2[] children = group
				.getChildArray();
		int childCount = children.length;

		for (int index = 0; index < childCount; ++index) {
			Shape2 child = children[index];
			if (child.isGroup()) {
				this.writeGroup((ContainerNode2) child, childFirst);
			} else {
				this.writeLeaf(child, childFirst);
			}
		}

		// Drops the newest groupStack element once the children are done; with an empty list this
		// throws IndexOutOfBoundsException.
		this.groupStack.remove(this.groupStack.size() - 1);
	}

	/**
	 * Treats the shape as a ComboBox and writes anchor-plus-record pairs chosen by its owner;
	 * owners of any other type produce no output. measuredSize is reset after the first pair, so
	 * only the first anchor carries it.
	 */
	void writeShape(Shape2 shape, boolean first) throws Exception {
		MetafileRecordWriter anchorWriter = new MetafileRecordWriter(this);
		int measuredSize = 0;
		if (first) {
			measuredSize = anchorWriter.measureRecord(this.shapes, shape);
		}

		ComboBox comboBox = (ComboBox) shape;
		int index;
		if (comboBox.getOwner() instanceof PageLayout) {
			PageLayout layout = (PageLayout) comboBox.getOwner();
			int column = layout.getColumn();
			int row = layout.getArea().startRow;
			BinaryRecordWriter2 recordWriter = new BinaryRecordWriter2(this.outputStream);
			int ordinal = shape.getOrdinal();

			// Walks the layout's rows; e.g. layout rows 2–10 with a range over rows 3–5 covering
			// the column give anchors 2→3, 3→6, 6→7 and so on up to 10→11.
			while (row <= layout.getArea().endRow) {
				int nextRow = row + 1;
				RangeList ranges = this.worksheet.getCells().rangeList;

				for (index = 0; index < ranges.getCount(); ++index) {
					CellArea area = ranges.rangeAt(index);
					if ((column & '\uffff') >= area.startColumn && (column & '\uffff') <= area.endColumn
							&& row >= area.startRow && row <= area.endRow) {
						// A range covering this cell extends the anchor to its last row
						if (area.endRow > layout.getArea().endRow) {
							nextRow = layout.getArea().endRow + 1;
						} else {
							nextRow = area.endRow + 1;
						}
						break;
					}
				}

				// The counter goes up once for each anchor written.
				comboBox.getProperties().getCounter().setValue(comboBox.getProperties().getCounter().getValue() + 1);
				anchorWriter.writeAnchor(comboBox, measuredSize, column, row, nextRow);
				anchorWriter.writeTo(this.output);
				recordWriter.writeRecord(shape, ordinal++);
				recordWriter.writeTo(this.output);
				measuredSize = 0;
				// Row 255 ends the walk early.
				if (row == 255) {
					return;
				}
				row = nextRow;
			}
		} else {
			BinaryRecordWriter2 writer;
			if (comboBox.getOwner() instanceof DataValidationCollection) {
				String viewName = comboBox.getSheet().getViewName();
				index = 0;
				int rowIndex = 0;
				int[] parsedColumn = new int[] { 0 };
				int[] parsedRow = new int[] { 0 };
				// The sheet's view name is parsed into one column and row, which gives a single
				// anchor; the row is truncated to a byte and the counter is left unchanged.
				CellNames.parseRange(viewName, parsedColumn, parsedRow);
				anchorWriter.writeByteAnchor(comboBox, measuredSize, parsedColumn[0], (byte) parsedRow[0]);
				anchorWriter.writeTo(this.output);
				writer = new BinaryRecordWriter2(this.outputStream);
				writer.writeRecord(shape, shape.getOrdinal());
				writer.writeTo(this.output);
			} else if (comboBox.getOwner() instanceof PivotView) {
				PivotView pivotView = (PivotView) comboBox.getOwner();
				int limit = pivotView.limit;
				// Every pivot anchor spans the one row after baseValue, e.g. baseValue 4 gives
				// rows 5 to 6; the byte cast wraps larger values.
				byte baseRow = (byte) (pivotView.baseValue + 1);
				BinaryRecordWriter2 recordWriter = new BinaryRecordWriter2(this.outputStream);
				int ordinal = shape.getOrdinal();
				FieldList items = pivotView.getItems();

				for (index = 0; index < items.getCount(); ++index) {
					// Items fill the columns just below limit - 1; e.g. limit 10 with 3 items
					// gives positions 6, 7 and 8.
					int itemPosition = pivotView.limit - 1 - (items.getCount() - index);
					comboBox.getProperties().getCounter().setValue(comboBox.getProperties().getCounter().getValue() + 1);
					anchorWriter.writeAnchor(comboBox, measuredSize, itemPosition, baseRow & 255,
							(byte) ((baseRow & 255) + 1) & 255);
					anchorWriter.writeTo(this.output);
					recordWriter.writeRecord(shape, ordinal++);
					recordWriter.writeTo(this.output);
					measuredSize = 0;
					// At row 255 only the first item is written.
					if ((baseRow & 255) == 255) {
						return;
					}
				}
			}
		}

	}

	/**
	 * Writes an entry record (measured only when first) and the node record, then kind-specific
	 * data for shapes that have extra data or are of kind 5.
	 */
	void writeLeaf(Shape2 shape, boolean first) throws Exception {
		MetafileRecordWriter entryWriter = new MetafileRecordWriter(this);
		int measuredSize = 0;
		if (first) {
			measuredSize = entryWriter.measureRecord(this.shapes, shape);
		}

		entryWriter.writeShapeEntry(shape, measuredSize, this.groupStack);
		entryWriter.writeTo(this.output);
		BinaryRecordWriter2 recordWriter = new BinaryRecordWriter2(this.outputStream);
		recordWriter.writeNode(shape);
		recordWriter.writeTo(this.output);
		if (shape.hasExtra() || shape.getKind() == 5) {
			this.writeShapeData(shape);
		}

	}

	/**
	 * Chooses the text body by kind. Kinds 2, 3, 4, 15 and 30 write only when primaryText is set,
	 * kind 5 hands the object from getTargetInternal to the shared ShapeWriter, and unlisted kinds
	 * write nothing.
	 */
	void writeShapeData(Shape2 shape) throws Exception {
		switch (shape.getKind()) {
		case 2:
			if (shape.primaryText != null) {
				this.writeText(shape, ((ShapeRecord3) shape).getText());
			}
			break;
		case 3:
			if (shape.primaryText != null) {
				this.writeText(shape, shape.getText());
			}
			break;
		case 4:
			if (shape.primaryText != null) {
				this.writeText(shape, shape.getText());
			}
			break;
		case 5:
			if (this.shapeWriter == null) {
				this.shapeWriter = new ShapeWriter(this.renderContext, this.worksheet.getIndex(),
						this.worksheet.getFormulas(), this.output, this.options, this.outputStream);
			}

			this.shapeWriter.write(((LayerNode) shape).getTargetInternal());
			break;
		case 6:
			// Linked, filled shapes that have a secondary text write that text instead of the
			// regular one.
			if (shape.isLinked() && shape.secondaryText != null && shape.isFilled()) {
				this.writeText(shape, shape.secondaryText);
			} else {
				this.writeText(shape, shape.getText());
			}
			break;
		case 7:
			this.writeText(shape, ((Cell) shape).getText());
			break;
		case 11:
			this.writeText(shape, ((LineElement) shape).getText());
			break;
		case 12:
			this.writeText(shape, ((CheckboxField) shape).getText());
			break;
		case 14:
			this.writeText(shape, ((HeaderFooterLayout) shape).getText());
			break;
		case 15:
			if (shape.primaryText != null) {
				this.writeText(shape, shape.getText());
			}
			break;
		case 19:
			this.writeText(shape, ((PathElement) shape).getText());
			break;
		case 25:
			this.writeText(shape, ((CommentShape) shape).getCommentData().getText());
			break;
		case 30:
			if (shape.primaryText != null) {
				this.writeText(shape, ((LimitedBuffer) shape).getText());
			}
		}

	}

	/**
	 * Writes a reset header, then a layout record sized from the text length, and, when that
	 * length is non-zero, the text and the pairs returned by computeLayout.
	 */
	void writeText(Shape2 shape, TextBody body) throws Exception {
		MetafileRecordWriter headerWriter = new MetafileRecordWriter(this);
		headerWriter.reset();
		headerWriter.writeTo(this.output);
		TextLayout3 layout = new TextLayout3();
		int textLength = 0;
		if (!StringUtils.isEmpty(body.getText())) {
			// Length is kept to 16 bits: 70000 characters become 4464, and 65536 become 0, which
			// skips the text records.
			textLength = body.getText().length() & '\uffff';
		}

		ArrayList pairs = layout.computeLayout(shape, body, body.getStyle(), textLength);
		layout.writeTo(this.output);
		if (textLength != 0) {
			ImageContext textWriter = new ImageContext();
			textWriter.writeText(body.getText(), this.output);
			textWriter.writeTo(this.output);
			textWriter.writePairs(pairs);
			textWriter.writeTo(this.output);
		}

	}
}
