/*
 * Reads and writes drawing records for two shape layers, drawing type 0 and 1, each kept in a
 * cache keyed by group id, plus an optional background shape. readShapeRecord loads the group
 * container, indexes each blip that has data by its id, reads level-prefixed drawing records and
 * then turns them into shapes. serializeDrawing replaces the group container with a default one,
 * builds one drawing record per layer from the caches, recomputes the cluster table and writes it
 * all out. Both paths overwrite drawingGroup and recordList, so the two must not run interleaved
 * on one instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.ByteArrayCache;
import com.belvovio.viewer.internal.crypto.internal.DrawingBuffer;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.PrCache;

import java.util.ArrayList;
import java.util.Map;

final class OfficeDrawingReader {
	private static boolean debugFlag = false;

	private Document2 officeContext;
	/**
	 * Group container, taken from the stream by readShapeRecord or replaced with a default one by
	 * serializeDrawing.
	 */
	private MailMergeContainer drawingGroup;
	/**
	 * One drawing record per layer, each carrying the level byte that precedes it in the stream.
	 */
	private ElementCollection2 recordList;
	private ShapeVisitor readerOptions;

	private PrCache<ShapeBase2> mainShapes = new PrCache<>();
	private PrCache<ShapeBase2> headerShapes = new PrCache<>();
	private ShapeNode5 backgroundShape;
	/**
	 * Blip records from the blip store, keyed by their blip data id; blips without data are not
	 * added.
	 */
	private ByteArrayCache<BlipRecord> shapesById = new ByteArrayCache<>();

	OfficeDrawingReader(Document2 context, ShapeVisitor visitor) {
		this.officeContext = context;
		this.readerOptions = visitor;
	}

	/**
	 * getShapeList throws IllegalStateException for any drawingType other than 0 or 1.
	 */
	final ShapeBase2 getShape(int groupId, int drawingType) {
		PrCache<ShapeBase2> shapes = getShapeList(drawingType);
		return (ShapeBase2) shapes.get(groupId);
	}

	final void addShape(ShapeBase2 shape, int drawingType) {
		PrCache<ShapeBase2> shapes = getShapeList(drawingType);
		shapes.put(shape.getGroupId(), shape);
	}

	final void readShapeRecord(BinaryReader reader, int offset, int length, BinaryReader groupReader)
			throws Exception {
		// A zero length means there is no drawing data, so the stream position is left unchanged.
		if (length == 0)
			return;
		reader.getStream().seek(offset);

		int end = offset + length;
		MailMergeContainer container;
		RecordBase record = NodeHelper.readRecord(reader, this.readerOptions);
		// If the first record is not a group container, the reader moves to offset + length, logs
		// the record type as a warning and keeps the earlier state.
		if ((container = (MailMergeContainer) ArchiveUtil.as(record,
				MailMergeContainer.class)) == null) {
			reader.getStream().seek(end);
			NodeHelper.warn(this.readerOptions, 10,
					"Unknown OfficeArt record 0x{0:x4} found, ignored.",
					Integer.valueOf(record.getHeader().getRecordType()));
			return;
		}
		this.drawingGroup = container;
		this.drawingGroup.writeTo(groupReader);

		if (this.drawingGroup.getBlipStore() != null)
			for (RecordBase child : this.drawingGroup.getBlipStore().getChildren()) {
				BlipRecord blip;
				if ((blip = (BlipRecord) child).getBlipData() == null)
					continue;
				indexShape(blip);
			}
		this.recordList = new ElementCollection2();
		// Records follow back to back up to the end offset, each prefixed by one unsigned level
		// byte. The mask keeps values above 127 positive. parseRecord uses the level to pick a
		// shape cache, so any level other than 0 or 1 throws there.
		while (reader.getStream().getPosition() < end) {
			int level;
			level = reader.readByte() & 0xFF;
			ColumnNode drawing;
			(drawing = (ColumnNode) NodeHelper.readRecord(reader, this.readerOptions))
					.setLevel(level);
			this.recordList.addElement(drawing);
		}

		// Shapes are parsed only after all records are read and the blip index is filled.
		for (RecordBase child : this.recordList)
			parseRecord((ColumnNode) child);
	}

	private void indexShape(BlipRecord blip) {
		this.shapesById.put(
				blip.getBlipData().getId(),
				blip);
	}

	final int serializeDrawing(BinaryOutput output, BinaryOutput drawingOutput,
			boolean includeHeaders, ProtectedSaveOptions options) throws Exception {
		// With no background and both caches empty, nothing is written and 0 is returned.
		if (!hasDrawings())
			return 0;
		this.drawingGroup = MailMergeContainer.createDefault();
		this.recordList = new ElementCollection2();

		DrawingBuffer buffer = new DrawingBuffer();
		// Layer 0 is always built; layer 1 is built only when includeHeaders is set, so header
		// shapes are left out otherwise.
		buildDrawingRecord(0, buffer);
		if (includeHeaders)
			buildDrawingRecord(1, buffer);
		// The steps run in a fixed order: the layers are built, the group container goes to
		// drawingOutput and drops its empty records, and then the block table is recomputed from
		// recordList before the main output is written.
		this.drawingGroup.handleRecord(new ByteWriterWrapper(drawingOutput,
				options));
		this.drawingGroup.removeEmptyRecord();
		updateBlockTable();

		// Returns the number of bytes written to output, not an absolute offset.
		return writeRecords(new ByteWriterWrapper(output, options));
	}

	private void buildDrawingRecord(int drawingType, DrawingBuffer buffer) throws Exception {
		ColumnNode drawing = ColumnNode.create(drawingType);

		NumberedStyleList numberedStyles = new NumberedStyleList();
		ShapeContext context;
		context = new ShapeContext(this.officeContext, this.drawingGroup
				.getBlipStore(), numberedStyles, buffer, this.readerOptions);
		ShapeWriter writer = new ShapeWriter(context);

		// Shapes are written in z-order, each added to the drawing's group with level argument 1.
		ArrayList list = collectShapes(getShapeList(drawingType));

		HeaderAccessor group = drawing.getTableProperties();
		for (int i = 0; i < list.size(); i++)
			group.getChildren().add(writer.writeShape((ShapeBase2) list.get(i), 1));
		// Only layer 0 receives the background shape.
		if (drawingType == 0 && this.backgroundShape != null) {
			ShapeContainerRecord background = writer.writeBackground(
					this.backgroundShape, 0);
			drawing.getChildren().add(background);
		}
		// The numbered style list is attached only if writing the shapes added entries to it.
		if (numberedStyles.getChildCount() > 0)
			drawing.getChildren().add(numberedStyles);
		this.recordList.addElement(drawing);
	}

	private static ArrayList<ShapeBase2> collectShapes(
			PrCache<ShapeBase2> shapes) {
		ArrayList list = new ArrayList(shapes.getCount());
		for (ShapeBase2 shape : shapes.values())
			ListUtil.add(list, (Object) shape);
		ZOrderComparator.sortByZOrder(list);
		return list;
	}

	private void updateBlockTable() {
		DrawingGroupRecord groupRecord;
		(groupRecord = this.drawingGroup.getDrawingGroupRecord()).getDrawings().clear();
		int shapeCount;
		shapeCount = 0;
		for (RecordBase record : this.recordList) {
			ColumnNode drawing;
			(drawing = (ColumnNode) record).getTableProperties().getRootSection()
					.setSize(groupRecord.getDrawings().size() + 1 << 10);
			drawing.applyColumnWidths();

			// One cluster entry per 1024 shape ids in use
			int min;
			// remaining is the last id minus the column count plus 1. For example, 2500 adds
			// entries of 1024, 1024 and 452, and zero or a negative value adds none.
			for (int remaining = drawing.getColumnsElement().getSpidLast()
					- drawing.getTableProperties().getRootSection().getColumnCount()
					+ 1; remaining > 0; remaining -= min) {
				min = Math.min(remaining, 1024);
				groupRecord.getDrawings().add(
						new FidclRecord(
								drawing.getColumnsElement().getHeader()
										.getVersion(), min));
			}
			shapeCount += drawing.getColumnsElement().getShapeCount();
			groupRecord.setDrawingCount(groupRecord.getDrawingCount() + 1);
		}
		groupRecord.setShapeCount(shapeCount);
		// Set to (clusters + 1) << 10 plus 2, so 3 clusters give 4098.
		groupRecord.setSpidMax((groupRecord.getDrawings().size() + 1 << 10) + 2);
	}

	private int writeRecords(ByteWriterWrapper writer) throws Exception {
		// The byte count is the writer's position after writing minus its position before.
		int start = (int) writer.finishWriter().getPosition();
		this.drawingGroup.write(writer);
		for (RecordBase record : this.recordList) {
			ColumnNode drawing = (ColumnNode) record;
			// The level byte precedes each record, matching the layout readShapeRecord reads.
			writer.writeByte((byte) drawing.getLevel());
			drawing.write(writer);
		}
		return (int) writer.finishWriter().getPosition() - start;
	}

	private void parseRecord(ColumnNode drawing) throws Exception {
		ShapeContext context;
		context = new ShapeContext(this.officeContext, this.drawingGroup
				.getBlipStore(), drawing.getPageSettings(), this.readerOptions);
		ShapeWriter writer = new ShapeWriter(context);
		PrCache shapes = getShapeList(drawing.getLevel());
		for (int i = 0; i < drawing.getChildCount(); i++) {
			RecordBase record;
			// A group record is skipped when its root section is invisible or hidden. A background
			// container is read only if it has a blip and is not hidden. Three other types are
			// ignored, and any remaining type throws.
			switch ((record = drawing.getChild(i)).getHeader().getRecordType()) {
			case 61443: {
				HeaderAccessor group;
				if (!(group = (HeaderAccessor) record).getRootSection().isVisible()
						|| group.getRootSection().isHidden())
					break;

				readGroupShapes(group, writer, shapes);
				break;
			}
			case 61444: {
				ShapeContainerRecord container;
				if (!(container = (ShapeContainerRecord) record).getChildRecord().hasBlip()
						|| container.getChildRecord().isHidden())
					break;

				// A later qualifying background overwrites an earlier one, whatever the drawing's
				// level.
				this.backgroundShape = writer.readShape(container);
				break;
			}
			case 61448: {
				break;
			}
			case 61445: {
				break;
			}
			case 61720: {
				break;
			}
			default:
				throw new IllegalStateException(
						"Unknown record type in an escher drawing.");
			}
		}
		// Links are resolved after all of this drawing's children are read, so both ends can be
		// looked up in the same cache.
		linkShapes(shapes, context);
	}

	private static void linkShapes(PrCache<ShapeBase2> shapes, ShapeContext context) {
		// Each link maps a source group id to a target group id. Links with a missing end are
		// skipped; otherwise the source receives the target's shape type through setTextRotation.
		for (Map.Entry entry : context.links.entrySet()) {
			ShapeBase2 source = shapes.get((Integer) entry.getKey());
			ShapeBase2 target = shapes
					.get((Integer) entry.getValue());

			if (source == null || target == null)
				continue;
			source.setTextRotation(target.getShapeType());
		}
	}

	private static void readGroupShapes(HeaderAccessor group, ShapeWriter writer,
			PrCache<ShapeBase2> shapes) throws Exception {
		// Child 0 is skipped; each later child gets z-order i − 1, so the second child becomes 0.
		for (int i = 1; i < group.getChildCount(); i++) {
			ShapeBase2 shape;
			(shape = writer.readChildShape((ObjectContainer) group
					.getChild(i))).setZOrderMode(i - 1);
			shapes.set(shape.getGroupId(), shape);
		}
	}

	private PrCache<ShapeBase2> getShapeList(int drawingType) {
		switch (drawingType) {
		case 0:
			return this.mainShapes;
		case 1:
			return this.headerShapes;
		}
		throw new IllegalStateException("Unexpected drawing type.");
	}

	final ShapeNode5 getBackground() {
		return this.backgroundShape;
	}

	final void setBackground(ShapeNode5 background) {
		this.backgroundShape = background;
	}

	final Document2 getContext() {
		return this.officeContext;
	}

	private boolean hasDrawings() {
		return this.backgroundShape != null || this.mainShapes.getCount() > 0
				|| this.headerShapes.getCount() > 0;
	}
}
