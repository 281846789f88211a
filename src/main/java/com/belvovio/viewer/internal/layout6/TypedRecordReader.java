/*
 * Turns records into path shapes on cells. The constructor sets the configuration to the default
 * instance of the given rules type and, when the owner's layout settings yield an active
 * StyledLayoutInitializer, lets it initialize that configuration. drawShape reads a date and a
 * value at configuration offsets 64 and 72 and returns false when either is missing or default.
 * Otherwise it builds the shape, adding an optional start date, decimal, scale and bound points.
 * Chunk processing goes through a FlagTableProvider and so through the shared FlagTable.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Reads records whose configuration is the default instance of a rules type, and adds a
 * {@link PathShape} to a cell for every record that carries both a date and a value.
 *
 * @param <T> the rules type whose default instance becomes the reader's configuration
 */
class TypedRecordReader<T extends ConversionRules> extends PageRenderer5 {
	private Class<T> type;

	public TypedRecordReader(Class<T> type, Context context) {
		super(context);
		this.type = type;
		// The configuration must exist before the initializer runs, because getConfig() is the
		// object it initializes.
		setConfig(TypeHelper.defaultValue(type));
		StyledLayoutInitializer initializer = TypeHelper.coerce(getOwner().getLayoutSettings(), StyledLayoutInitializer.class);
		if (initializer != null && initializer.isActive()) {
			initializer.initialize(getConfig(), null);
		}
	}

	@Override
	protected ChunkProcessor createHelper() {
		return new FlagTableProvider(getOwner());
	}

	@Override
	protected boolean drawShape(Cell5 cell, ByteSlice2 data, PointList<ByteSlice2> entries) {
		if (entries == null) {
			return false;
		}

		Nullable date = new Nullable<>(DateValue.DEFAULT.asDate());
		EnumValue value = EnumValue.DEFAULT_VALUE.getValue();
		ByteSlice2 dateSlice = entries.getValue(getConfig().getOffset(64)).copy();
		ByteSlice2 valueSlice = entries.getValue(getConfig().getOffset(72)).copy();
		// Both slices must be non-empty for either one to be read; otherwise the date and value
		// keep their initial defaults, which the check below rejects.
		if (dateSlice.getLength() > 0 && valueSlice.getLength() > 0) {
			BinaryDates.readOptionalDate(dateSlice.copy(), 0).copyTo(date);
			BinaryDates.readObject(valueSlice.copy(), 0).copyTo(value);
		}

		boolean noDate = !date.hasValue();
		boolean defaultDate = date.hasValue()
				&& DateValue.isEqual((DateValue) date.getDateValue(DateValue.class), DateValue.DEFAULT);
		if (noDate || defaultDate || EnumValue.isSame(value, EnumValue.DEFAULT_VALUE)) {
			return false;
		}

		PathShape shape = new PathShape();
		shape.setGeometry(cell);
		shape.setIndex(0);
		shape.setEndPoints(date.copy());
		shape.setAmount(getOwner().findColor(value.getValue()).copy());
		ByteSlice2 entry = new ByteSlice2();
		ByteSlice2[] holder = { entry };
		boolean hasStart = entries.copyInto(getConfig().getOffset(65), holder);
		// Each optional field is copied out of the holder after its lookup and parsed only when
		// that lookup succeeded.
		holder[0].copyTo(entry);
		if (hasStart) {
			shape.setStartPoints(new Nullable<>(BinaryDates.readDate(entry.copy(), 0).asDate()));
		}
		holder[0] = entry;
		boolean hasDecimal = entries.copyInto(getConfig().getOffset(76), holder);
		holder[0].copyTo(entry);
		if (hasDecimal) {
			shape.setDecimalValue(BinaryDates.readDecimal(entry.copy(), 0).asDecimal());
		}
		holder[0] = entry;
		boolean hasScale = entries.copyInto(getConfig().getOffset(77), holder);
		holder[0].copyTo(entry);
		if (hasScale) {
			// Divides by 100.0, so 250.0 becomes 2.5.
			shape.setScale(BinaryDates.readDouble(entry.copy(), 0) / 100.0);
		}
		PointBinder.applyY(shape, entries, getConfig().getOffset(255852596));
		PointBinder.applyX(shape, entries, getConfig().getOffset(255852597));
		cell.getFormulas().add(shape);
		return true;
	}

	protected final void addObjectEntry(Cell5 cell, ByteSlice2 data) {
		// Data shorter than 16 bytes leaves the cell's style unchanged.
		if (data.getLength() >= 16) {
			cell.setStyle(new Nullable<FontInfo>(BinaryDates.readFrame(data.copy(), 0).getFont()));
		}
	}
}
