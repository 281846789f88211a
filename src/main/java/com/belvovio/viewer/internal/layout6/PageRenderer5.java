/*
 * Renders one page cell from a FrameData record, reading each field at the byte position that the
 * ConversionRules config gives for it. renderPage sets the item index, attaches the shape found by
 * id and the owner's style, then applies the style, the extras and the optional base style. Paths
 * come from a fixed meta block (drawShape) and from up to ten repeated slot groups in the sequence
 * (drawItems); when either adds one, flushShapes passes the cell's formulas to PointBinder. A
 * lazily built ChunkProcessor runs last, after the cell's owner is set.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.layout6.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class PageRenderer5 extends OwnedMapHolder
{

	/**
	 * Maps logical field numbers to byte positions in the frame buffers; most reads in this class
	 * go through its getOffset.
	 */
	private ConversionRules config;
	private ChunkProcessor helper;

	public PageRenderer5(Context context)
	{
		super(context);
		setConfig(new ConversionRules());
	}

	// Creates the helper on first use.
	private ChunkProcessor getHelper()
	{
		ChunkProcessor r1 = helper;
		if (helper == null)
		{
			r1 = createHelper();
			helper = r1;
		}
		return r1;
	}

	/**
	 * Subclasses may override this to supply a different processor; the default applies mapping
	 * rules for the owner.
	 */
	protected ChunkProcessor createHelper()
	{
		return new MappingRuleApplier(getOwner());
	}

	final ConversionRules getConfig()
	{
		return config;
	}

	final void setConfig(ConversionRules value)
	{
		config = value;
	}

	public final void renderPage(Cell5 cell, FrameData frame, Dictionary2<Integer, LayoutNode> items)
	{
		// ITEM_INDEX must be set before applyExtras, because the curve segments it draws read this
		// attribute back.
		cell.setAttribute(CellType.ITEM_INDEX.getKey(), Integer
						.valueOf(BinaryDates.readInt(frame.getExtent().copy(), getConfig().getOffset(54))));
		int id = BinaryDates.readInt(frame.getExtent().copy(), getConfig().getOffset(55));
		int modelIndex = BinaryDates.readInt(frame.getExtent().copy(), getConfig().getOffset(56));
		LayoutNode[] itemOut = { null };
		// A missing id adds no shape, and rendering continues.
		boolean containsKeyResult = items.tryGetValue(id, itemOut);
		LayoutNode item = itemOut[0];
		if (containsKeyResult)
		{
			cell.addShape(item);
		}

		// Get Style.
		cell.addItem(getOwner().getStyles().getStyle(modelIndex));

		// applyStyle must run before applyExtras, because the curve segments take FONT_NAME as
		// their base and applyStyle sets it.
		applyStyle(cell, frame.getOffset().copy(), frame.getExtent().copy());
		applyExtras(cell, frame.getOffset().copy(), frame.getSequence());
		// The base-style hook runs only when the frame's size slice has data.
		if (frame.getSize().isNotEmpty())
		{
			applyBaseStyle(cell, frame.getSize().copy(), frame.getOrigin().copy());
		}

		if (frame.getSequence() != null)
		{
			boolean react = drawShape(cell, frame.getExtent().copy(), frame.getSequence());
			// The non-short-circuit OR makes drawItems run even when drawShape already added a
			// path.
			react |= drawItems(cell, frame.getSequence());
			if (react)
			{
				flushShapes(cell);
			}
		}

		// The owner is attached before the helper processes the cell, which is the final step.
		cell.setOwner(getOwner());
		getHelper().process(cell, frame.getOffset().copy(), frame.getSequence());
	}

	/**
	 * Reads a point table with a count at byte 0 and a start position at byte 4, followed by
	 * 20-byte records (8 bytes skipped, an 8-byte double, a 4-byte int). The first record sets the
	 * base tick and calls readPoint at its int. Each middle record adds a TextElement2. The last
	 * record only updates the previous values.
	 */
	private void drawCurveSegments(Cell5 cell, DateValue color, ByteSlice2 data)
	{
		if (data.getLength() == 0)
		{
			return;
		}
		int pointCount = BinaryDates.readUnsignedShort(data.copy(), 0);
		int dataOffset = BinaryDates.readUnsignedShort(data.copy(), 4);
		// With two or fewer points there is no middle record, so nothing would be drawn.
		if ((pointCount & 0xFFFF) <= 2)
		{
			return;
		}
		int offset = dataOffset & 0xFFFF;
		int prevA = 0;
		int tick = 0;
		double prevB = 0.0F;
		for (int i = 0; i < (pointCount & 0xFFFF); i++)
		{
			offset += 8;

			double nextB = BinaryDates.readDouble(data.copy(), offset);
			offset += 8;

			int nextA = BinaryDates.readInt(data.copy(), offset);
			double diff1 = (nextB - prevB);
			int diff2 = (nextA - prevA);
			offset += 4;

			// The start time is computed before tick is updated: it is 0 for the first two
			// records, then the previous int minus the first int, in tenths. For example, ints
			// 100, 130, 170, 200 give segments starting at 0.0 with length 3.0 and at 3.0 with
			// length 4.0.
			EnumValue startTime = EnumValue.fromDouble((prevA - tick) / 10.0).copy();
			if (i == 0)
			{
				BinaryDates.readPoint(data.copy(), offset - 4).setPoint(color);
				// Zeroing nextB makes the second record's double delta equal that record's raw
				// value.
				nextB = 0.0;
				tick = nextA;
			}
			else if (i < (pointCount & 0xFFFF) - 1)
			{
				DateValue start = DateValue.add(color, startTime).copy();
				DateValue finish = DateValue.add(start, EnumValue.fromDouble(diff2 / 10.0)).copy();
				// Each segment carries the cell's ITEM_INDEX, so renderPage must set that
				// attribute first.
				TextElement2 line01 = new TextElement2(cell.getAttribute(CellType.ITEM_INDEX.getKey()).intValue(),
								start.copy(), finish.copy(), diff1, 2, 6);
				cell.getCellCollection().add(line01);
			}

			prevB = nextB;
			prevA = nextA;
		}
	}

	/**
	 * Adds path index 0 from fixed positions in the meta buffer, and returns false without adding
	 * anything if either date value is EMPTY.
	 */
	protected boolean drawShape(Cell5 cell, ByteSlice2 meta, PointList<ByteSlice2> slice)
	{
		DateValue start = BinaryDates.readDateValue(meta.copy(), getConfig().getOffset(64)).copy();
		DateValue finish = BinaryDates.readDateValue(meta.copy(), getConfig().getOffset(65)).copy();
		if (DateValue.isSame(start, DateValue.EMPTY) || DateValue.isSame(finish, DateValue.EMPTY))
		{
			return false;
		}
		PathShape path = new PathShape();
		path.setGeometry(cell);
		path.setIndex(0);
		path.setEndPoints(new Nullable<DateValue>(start.copy()));
		path.setStartPoints(new Nullable<DateValue>(finish.copy()));
		path.setSize(getOwner().resolveUnit(BinaryDates.readSpan(meta.copy(), getConfig().getOffset(72)).copy()).copy());
		path.setBorder(BinaryDates.readFixed(meta.copy(), getConfig().getOffset(76)).toDecimal());
		// The scale is the stored double divided by 100, so 250 gives 2.5.
		path.setScale(BinaryDates.readDouble(meta.copy(), getConfig().getOffset(77)) / 100F);
		cell.getFormulas().add(path);
		// The Y and X values are bound from the sequence after the path is already in the cell's
		// formulas.
		PointBinder.applyY(path, slice, getConfig().getOffset(255852596));
		PointBinder.applyX(path, slice, getConfig().getOffset(255852597));
		return true;
	}

	private void flushShapes(Cell5 cell)
	{
		if (cell.getFormulaCount() == 0)
		{
			return;
		}
		PointBinder.flushAll(cell.getFormulas());
	}

	/**
	 * Checks ten slot groups, each shifted by i times the stride from field 117; for example, with
	 * stride 20, group 3 reads id1+60. A group counts if any of its four main keys exists, and it
	 * becomes path i+1 (1 to 10), after the fixed shape's 0. Returns whether any path was added.
	 */
	private boolean drawItems(Cell5 cell, PointList<ByteSlice2> slice)
	{
		boolean anyFound = false;
		int stride = getConfig().getOffset(117);
		int id1 = getConfig().getOffset(255852839);
		int id2 = getConfig().getOffset(255852840);
		int id3 = getConfig().getOffset(255852833);
		int id4 = getConfig().getOffset(255852834);
		int sizeId = getConfig().getOffset(95);
		int yId = getConfig().getOffset(255852835);
		int xId = getConfig().getOffset(255852836);
		for (int i = 0; i < 10; i++)
		{
			int mult = i * stride;
			ByteSlice2 d1 = new ByteSlice2();
			ByteSlice2 d2 = new ByteSlice2();
			ByteSlice2 d3 = new ByteSlice2();
			ByteSlice2 d4 = new ByteSlice2();
			ByteSlice2[] out1 = { d1 };
			boolean slot1 = slice.copyInto(id1 + mult, out1);
			out1[0].copyTo(d1);
			ByteSlice2[] out2 = { d2 };
			boolean slot2 = slice.copyInto(id2 + mult, out2);
			out2[0].copyTo(d2);
			ByteSlice2[] out3 = { d3 };
			boolean slot3 = slice.copyInto(id3 + mult, out3);
			out3[0].copyTo(d3);
			ByteSlice2[] out4 = { d4 };
			boolean slot4 = slice.copyInto(id4 + mult, out4);
			out4[0].copyTo(d4);
			if (!(slot1 || slot2 || slot3 || slot4))
			{
				continue;
			}

			anyFound = true;
			PathShape path = new PathShape();
			path.setGeometry(cell);
			path.setIndex(i + 1);
			path.setEndPoints(BinaryDates.readNullable(d1.copy(), 0).copy());
			path.setStartPoints(BinaryDates.readNullable(d2.copy(), 0).copy());
			// The size and border are set only when their own slot exists; the end and start
			// points are always read.
			if (slot3)
			{
				path.setSize(getOwner().resolveUnit(BinaryDates.readSpan(d3.copy(), 0).copy()).copy());
			}

			if (slot4)
			{
				path.setBorder(BinaryDates.readFixed(d4.copy(), 0).toDecimal());
			}

			ByteSlice2 d5 = new ByteSlice2();
			ByteSlice2[] out5 = { d5 };
			// The scale key has its own base but uses the same stride; its value is divided by
			// 100.
			boolean slot5 = slice.copyInto(sizeId + mult, out5);
			out5[0].copyTo(d5);
			if (slot5)
			{
				path.setScale(BinaryDates.readDouble(d5.copy(), 0) / 100F);
			}

			cell.getFormulas().add(path);
			PointBinder.applyY(path, slice, yId + mult);
			PointBinder.applyX(path, slice, xId + mult);
		}

		return anyFound;
	}

	/**
	 * Does nothing here; renderPage calls it only for a non-empty frame size, and subclasses may
	 * override it.
	 */
	protected void applyBaseStyle(Cell5 cell, ByteSlice2 buffer, ByteSlice2 style)
	{
		return;
	}

	/**
	 * Sets the line, margin, padding, alignment, font, opacity and fill attributes from the style
	 * buffer; the buffer argument is used only for the final fill-alpha rule check.
	 */
	protected void applyStyle(Cell5 cell, ByteSlice2 buffer, ByteSlice2 style)
	{
		cell.setAttribute(CellType.LINE_WIDTH.getKey(),
						BinaryDates.readFixed(style.copy(), getConfig().getOffset(74)).toDecimal());
		cell.setAttribute(CellType.LINE_DASH.getKey(),
						BinaryDates.readFixed(style.copy(), getConfig().getOffset(75)).toDecimal());
		cell.setAttribute(CellType.LINE_COLOR.getKey(), BinaryDates
						.readFixed(style.copy(), getConfig().getOffset(73)).toDecimal());

		int rawDpiX = getOwner().getAttribute(KeyTags.tagKeyInteger33.getKey()).intValue();
		// A top-level cell reads stored margins only when field 195 is non-zero, and otherwise
		// takes the owner's default dimension for all four margins and the padding; a child cell
		// always reads its margins, rounding left, top and right.
		if (cell.getParent() == null)
		{
			if (BinaryDates.readInt(style.copy(), getConfig().getOffset(195)) != 0)
			{
				// Each margin is the stored double divided by 100, e.g. 1250.0 becomes 12.5. It is
				// then converted to a long, passed through fromBits with 14, and resolved by the
				// owner using rawDpiX.
				Dimension2 marginLeft = getOwner()
								.getAttribute(BinaryDates.fromBits(TypeHelper.toLong(Double.valueOf(
										BinaryDates.readDouble(style.copy(), getConfig().getOffset(68))
														/ 100F), 14)).copy(), rawDpiX)
								.copy();
				cell.setAttribute(CellType.MARGIN_LEFT.getKey(), marginLeft);
				Dimension2 marginTop = getOwner()
								.getAttribute(BinaryDates.fromBits(TypeHelper.toLong(Double.valueOf(
										BinaryDates.readDouble(style.copy(), getConfig().getOffset(69))
														/ 100F), 14)).copy(), rawDpiX)
								.copy();
				cell.setAttribute(CellType.MARGIN_TOP.getKey(), marginTop);
				Dimension2 marginRight = getOwner()
								.getAttribute(BinaryDates.fromBits(TypeHelper.toLong(Double.valueOf(
										BinaryDates.readDouble(style.copy(), getConfig().getOffset(71))
														/ 100F), 14)).copy(), rawDpiX)
								.copy();
				cell.setAttribute(CellType.MARGIN_RIGHT.getKey(), marginRight);
				Dimension2 marginBottom = getOwner()
								.getAttribute(BinaryDates.fromBits(TypeHelper.toLong(Double.valueOf(
										BinaryDates.readDouble(style.copy(), getConfig().getOffset(70))
														/ 100F), 14)).copy(), rawDpiX)
								.copy();
				cell.setAttribute(CellType.MARGIN_BOTTOM.getKey(), marginBottom);
				cell.setAttribute(CellType.PADDING.getKey(),
								Dimension2.ofMillis(getOwner(), BinaryDates
												.readDouble(style.copy(), 78)).copy());
			}
			else
			{
				cell.setAttribute(CellType.MARGIN_LEFT.getKey(), getOwner().getDefaultDimension().copy());
				cell.setAttribute(CellType.MARGIN_TOP.getKey(), getOwner().getDefaultDimension().copy());
				cell.setAttribute(CellType.MARGIN_RIGHT.getKey(), getOwner().getDefaultDimension().copy());
				cell.setAttribute(CellType.PADDING.getKey(), getOwner().getDefaultDimension().copy());
				cell.setAttribute(CellType.MARGIN_BOTTOM.getKey(), getOwner().getDefaultDimension().copy());
			}

		}
		else
		{
			Dimension2 marginLeft = getOwner()
							.getAttribute(BinaryDates.fromBits(
									TypeHelper.toLong(Double.valueOf(
											MathHelper.roundDigitsMode(BinaryDates.readDouble(style.copy(),
															getConfig().getOffset(68))
															/ 100F, 0, (short) 1)),
											14)).copy(), rawDpiX)
							.copy();
			cell.setAttribute(CellType.MARGIN_LEFT.getKey(), marginLeft);
			Dimension2 marginTop = getOwner()
							.getAttribute(BinaryDates.fromBits(
									TypeHelper.toLong(Double.valueOf(
											MathHelper.roundDigitsMode(BinaryDates.readDouble(style.copy(),
															getConfig().getOffset(69))
															/ 100F, 0, (short) 1)),
											14)).copy(), rawDpiX)
							.copy();
			cell.setAttribute(CellType.MARGIN_TOP.getKey(), marginTop);
			Dimension2 marginRight = getOwner()
							.getAttribute(BinaryDates.fromBits(
									TypeHelper.toLong(Double.valueOf(
											MathHelper.roundDigitsMode(BinaryDates.readDouble(style.copy(),
															getConfig().getOffset(71))
															/ 100F, 0, (short) 1)),
											14)).copy(), rawDpiX)
							.copy();
			cell.setAttribute(CellType.MARGIN_RIGHT.getKey(), marginRight);
			Dimension2 marginBottom = getOwner()
							.getAttribute(BinaryDates.fromBits(TypeHelper.toLong(Double.valueOf(
									BinaryDates.readDouble(style.copy(), getConfig().getOffset(70))
													/ 100F), 14)).copy(), rawDpiX)
							.copy();
			cell.setAttribute(CellType.MARGIN_BOTTOM.getKey(), marginBottom);
			cell.setAttribute(CellType.PADDING.getKey(),
							Dimension2.ofMillis(getOwner(), BinaryDates
											.readDouble(style.copy(), getConfig().getOffset(112))).copy());
		}

		cell.setAttribute(CellType.ALIGNMENT.getKey(),
						Dimension2.ofCode(getOwner(), BinaryDates.readInt(style.copy(), getConfig().getOffset(60)),
										4)
										.copy());

		DateValue fontFamily = BinaryDates
						.readDateValue(style.copy(), getConfig().getOffset(58)).copy();
		cell.setAttribute(CellType.FONT_FAMILY.getKey(), fontFamily);
		// FONT_SIZE_CODE falls back to 0 when the code is missing, and it must be set before
		// FONT_SIZE, which reads it back.
		cell.setAttribute(CellType.FONT_SIZE_CODE.getKey(), Integer.valueOf(CodeTables.getOrDefault(
						BinaryDates.readUnsignedShort(style.copy(), getConfig().getOffset(61)) & 0xFFFF, 0)));
		cell.setAttribute(CellType.FONT_SIZE.getKey(),
						Dimension2.ofCode(getOwner(),
										BinaryDates.readInt(style.copy(), getConfig().getOffset(62)),
										cell.getAttribute(CellType.FONT_SIZE_CODE.getKey()).intValue()).copy());
		cell.setAttribute(CellType.FONT_NAME.getKey(),
						BinaryDates.readDateValue(style.copy(), getConfig().getOffset(57)).copy());
		cell.setAttribute(CellType.FONT_STYLE.getKey(),
						BinaryDates.readDateValue(style.copy(), getConfig().getOffset(66)).copy());
		cell.setAttribute(CellType.FONT_COLOR.getKey(), BinaryDates
						.readDateValue(style.copy(), getConfig().getOffset(59)).copy());
		// The opacity is the stored double divided by 10000, so 5000 gives 0.5.
		cell.setAttribute(CellType.OPACITY.getKey(), Double
						.valueOf(BinaryDates.readDouble(style.copy(), getConfig().getOffset(67)) / 10000F));
		// The fill color comes from the primary map, and is 0 when the unsigned code has no entry.
		cell.setAttribute(CellType.FILL_COLOR.getKey(),
						Integer.valueOf(MapLookup.lookupOrDefault(getPrimaryMap(),
										Integer.valueOf(BinaryDates.readUnsignedShort(style.copy(),
														getConfig().getOffset(63))
														& 0xFFFF),
										0)));
		// The fill alpha is set to 100 only when rule 106 matches the buffer; otherwise the
		// attribute is left as it was.
		if (getConfig().matchesPrimary(106, buffer.copy()))
		{
			cell.setAttribute(CellType.FILL_ALPHA.getKey(), Integer.valueOf(100));
		}

	}

	/**
	 * Does nothing without a sequence. Otherwise it sets the text insets, border, label text,
	 * title, series count and record sections, then draws curve segments from field 196, using
	 * FONT_NAME as the base time.
	 */
	private void applyExtras(Cell5 cell, ByteSlice2 buffer, PointList<ByteSlice2> slice)
	{
		if (slice == null)
		{
			return;
		}

		setDimensionAttribute(cell, CellType.TEXT_LEFT.getKey(), slice, 79);
		setDimensionAttribute(cell, CellType.TEXT_RIGHT.getKey(), slice, 80);
		setDimensionAttribute(cell, CellType.TEXT_TOP.getKey(), slice, 96);
		setDimensionAttribute(cell, CellType.TEXT_BOTTOM.getKey(), slice, 97);
		ByteSlice2 value = new ByteSlice2();
		ByteSlice2[] valueOut = { value };
		boolean r1 = slice.copyInto(getConfig().getOffset(81), valueOut);
		valueOut[0].copyTo(value);
		if (r1)
		{
			cell.setAttribute(CellType.BORDER_STYLE.getKey(), BinaryDates.readFixed(value.copy(), 0).toDecimal());
		}

		// The out slot is reset to the local before each lookup, and the found slice is copied
		// back into that local.
		valueOut[0] = value;
		boolean r2 = slice.copyInto(getConfig().getOffset(82), valueOut);
		valueOut[0].copyTo(value);
		if (r2)
		{
			cell.setAttribute(CellType.BORDER_COLOR.getKey(), BinaryDates.readFixed(value.copy(), 0).toDecimal());
		}

		valueOut[0] = value;
		boolean r3 = slice.copyInto(getConfig().getOffset(98), valueOut);
		valueOut[0].copyTo(value);
		if (r3)
		{
			cell.setAttribute(CellType.BORDER_WIDTH.getKey(), BinaryDates.readDateValue(value.copy(), 0).copy());
		}

		valueOut[0] = value;
		boolean r4 = slice.copyInto(getConfig().getOffset(83), valueOut);
		valueOut[0].copyTo(value);
		if (r4)
		{
			// The label is trimmed and converted from RTF to plain text; empty text leaves the
			// attribute unset.
			String text = value.toTrimmedString();
			if (!StringHelper.isNullOrEmpty(text))
			{
				String plain = RtfTextUtil.toPlainText(text);
				cell.setAttribute(CellType.LABEL_TEXT.getKey(), plain);
			}

		}

		setDimensionAttribute(cell, CellType.TITLE_BLOCK.getKey(), slice, 255853213);
		valueOut[0] = value;
		boolean r5 = slice.copyInto(getConfig().getOffset(255853214), valueOut);
		valueOut[0].copyTo(value);
		if (r5)
		{
			cell.setAttribute(CellType.TITLE_COLOR.getKey(), BinaryDates.readFixed(value.copy(), 0).toDecimal());
		}

		ByteSlice2 chart = slice.getValue(getConfig().getOffset(119)).copy();
		ByteSlice2 table = slice.getValue(getConfig().getOffset(84)).copy();
		ByteSlice2 referenceTable = slice.getValue(getConfig().getOffset(85)).copy();
		ByteSlice2 stringTable = slice.getValue(getConfig().getOffset(86)).copy();
		// The series count defaults to 0. Rule 102 forces it to 8; otherwise a table of at least
		// 30 bytes maps its unsigned short at byte 28 through the secondary map, falling back to
		// 0.
		cell.setAttribute(CellType.SERIES_COUNT.getKey(), Integer.valueOf(0));

		if (getConfig().matchesPrimary(102, buffer.copy()))
		{
			cell.setAttribute(CellType.SERIES_COUNT.getKey(), Integer.valueOf(8));
		}
		else if (table.getLength() >= 30)
		{
			cell.setAttribute(CellType.SERIES_COUNT.getKey(), Integer.valueOf(
							MapLookup.lookupOrDefault(getSecondaryMap(),
											Integer.valueOf(BinaryDates.readUnsignedShort(table.copy(), 28) & 0xFFFF), 0)));
		}

		// Suppression is cleared before the sections are read from the reference, main, string and
		// chart tables.
		cell.setSuppressed(false);
		RecordChainBuilder.readAllSections(getOwner(), cell, referenceTable.copy(),
						table.copy(), stringTable.copy(), chart.copy());
		ByteSlice2 rows = slice.getValue(getConfig().getOffset(196)).copy();
		if (rows.getLength() > 0)
		{
			// FONT_NAME is used as the base time for every segment.
			drawCurveSegments(cell, cell
							.getAttributeOrNull(CellType.FONT_NAME).copy(), rows.copy());
		}
	}

	/**
	 * Reads a span at the start of the slot the config gives for offset, and stores the
	 * owner-resolved dimension; a missing slot leaves the attribute untouched.
	 */
	private void setDimensionAttribute(Cell5 cell, ConvertibleKey<Dimension2, Integer> attribute, PointList<ByteSlice2> slice,
					int offset)
	{
		ByteSlice2 value = new ByteSlice2();
		ByteSlice2[] valueOut = { value };
		boolean containsKeyResult = slice.copyInto(getConfig().getOffset(offset), valueOut);
		ByteSlice2 found = valueOut[0];
		if (containsKeyResult)
		{
			cell.setAttribute(attribute.getKey(),
							getOwner().resolveUnit(BinaryDates.readSpan(found.copy(), 0).copy()).copy());
		}
	}
}
