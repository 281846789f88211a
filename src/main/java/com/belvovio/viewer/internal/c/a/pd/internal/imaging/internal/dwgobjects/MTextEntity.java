/*
 * Models a multi-line text entity as a set of typed value holders, each created in the constructor
 * with a numeric code. Getters and setters convert between plain Java values and those holders.
 * setText splits long strings into 250-character code-3 chunks plus a final code-1 piece, and
 * getFullText joins them back. writeEntity writes the base entity data and then the holders in a
 * fixed order, each under its code. It reads the same fields the setters fill, so the output
 * reflects whatever state the setters left. accept hands the entity to a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.DxfDefaults;
import com.belvovio.viewer.internal.bundled.formats.pd.internal.imaging.internal.text.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class MTextEntity extends CadEntity2
{
	/**
	 * Each holder below is created in the constructor with a numeric code; the getters and setters
	 * only change the value inside it.
	 */
	private final ShortValue attachmentPoint;
	private final IntegerValue backgroundFlags;
	private final IntegerValue plotStyleIndex;
	private final ShortValue lineSpacingStyle;
	private final ShortValue columnType;
	private final ShortValue columnFlags;
	private final DoubleValue lineSpacingFactor;
	private final ItemList<DoubleValue> columnEntries;
	private final ShortValue annotationScale;
	private final DoubleValue boxWidth;
	/**
	 * Not final: setXAxis swaps the whole point, and writeEntity then reads codes 11, 21 and 31
	 * from the new object.
	 */
	private Point3D2 xAxis;
	private final ShortValue columnCount;
	private final DoubleValue columnGutter;
	/**
	 * Replaceable holder, written as a whole object by writeEntity after the custom strings.
	 */
	private ShortValue textStyleAttr;
	private final DoubleValue transparency;
	private final DoubleValue textHeight;
	/**
	 * Replaceable point whose X, Y and Z are written under codes 10, 20 and 30 right after the
	 * section marker.
	 */
	private Point3D2 insertionPoint;
	private ShortValue paragraphAlignment;
	private final DoubleValue textWidth;
	private final DoubleValue rotationAngle;
	/**
	 * Created for code 44 and written through writeObjectValue right after paragraphAlignment.
	 */
	private DoubleValue columnBreakAttr;
	private final StringValue text;
	private final StringValue textStyleName;
	private final DoubleValue boundingWidth;
	/**
	 * Not final: setAnnotationScaleAttr replaces the holder, and writeEntity writes whichever
	 * object is current under code 46.
	 */
	private DoubleValue annotationScaleAttr;
	/**
	 * Ten integer holders for codes 420 to 429, written in that order after the background flags.
	 */
	private final IntegerValue trueColor1;
	private final IntegerValue trueColor2;
	private final IntegerValue trueColor3;
	private final IntegerValue trueColor4;
	private final IntegerValue trueColor5;
	private final IntegerValue trueColor6;
	private final IntegerValue trueColor7;
	private final IntegerValue trueColor8;
	private final IntegerValue trueColor9;
	private final IntegerValue trueColor10;
	/**
	 * Ten string holders for codes 430 to 439, written in order after the integer group.
	 */
	private final StringValue customString1;
	private final StringValue customString2;
	private final StringValue customString3;
	private final StringValue customString4;
	private final StringValue customString5;
	private final StringValue customString6;
	private final StringValue customString7;
	private final StringValue customString8;
	private final StringValue customString9;
	private final StringValue customString10;

	/**
	 * Each accessor pair unboxes the holder's Integer on read and boxes the int on write; the
	 * value is stored without any range change.
	 */
	public final int getTrueColor1() {
		return trueColor1.getValue().intValue();
	}

	public final void setTrueColor1(int value) {
		trueColor1.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor2() {
		return trueColor2.getValue().intValue();
	}

	public final void setTrueColor2(int value) {
		trueColor2.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor3() {
		return trueColor3.getValue().intValue();
	}

	public final void setTrueColor3(int value) {
		trueColor3.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor4() {
		return trueColor4.getValue().intValue();
	}

	public final void setTrueColor4(int value) {
		trueColor4.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor5() {
		return trueColor5.getValue().intValue();
	}

	public final void setTrueColor5(int value) {
		trueColor5.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor6() {
		return trueColor6.getValue().intValue();
	}

	public final void setTrueColor6(int value) {
		trueColor6.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor7() {
		return trueColor7.getValue().intValue();
	}

	public final void setTrueColor7(int value) {
		trueColor7.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor8() {
		return trueColor8.getValue().intValue();
	}

	public final void setTrueColor8(int value) {
		trueColor8.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor9() {
		return trueColor9.getValue().intValue();
	}

	public final void setTrueColor9(int value) {
		trueColor9.setValue(Integer.valueOf(value));
	}

	public final int getTrueColor10() {
		return trueColor10.getValue().intValue();
	}

	public final void setTrueColor10(int value) {
		trueColor10.setValue(Integer.valueOf(value));
	}

	/**
	 * String accessors pass the value straight to and from the holder with no conversion.
	 */
	public final String getCustomString1() {
		return customString1.getValue();
	}

	public final void setCustomString1(String value) {
		customString1.setValue(value);
	}

	public final String getCustomString2() {
		return customString2.getValue();
	}

	public final void setCustomString2(String value) {
		customString2.setValue(value);
	}

	public final String getCustomString3() {
		return customString3.getValue();
	}

	public final void setCustomString3(String value) {
		customString3.setValue(value);
	}

	public final String getCustomString4() {
		return customString4.getValue();
	}

	public final void setCustomString4(String value) {
		customString4.setValue(value);
	}

	public final String getCustomString5() {
		return customString5.getValue();
	}

	public final void setCustomString5(String value) {
		customString5.setValue(value);
	}

	public final String getCustomString6() {
		return customString6.getValue();
	}

	public final void setCustomString6(String value) {
		customString6.setValue(value);
	}

	public final String getCustomString7() {
		return customString7.getValue();
	}

	public final void setCustomString7(String value) {
		customString7.setValue(value);
	}

	public final String getCustomString8() {
		return customString8.getValue();
	}

	public final void setCustomString8(String value) {
		customString8.setValue(value);
	}

	public final String getCustomString9() {
		return customString9.getValue();
	}

	public final void setCustomString9(String value) {
		customString9.setValue(value);
	}

	public final String getCustomString10() {
		return customString10.getValue();
	}

	public final void setCustomString10(String value) {
		customString10.setValue(value);
	}

	/**
	 * Exposes the holder itself rather than its value, so callers can change or replace what is
	 * written under code 46.
	 */
	public final DoubleValue getAnnotationScaleAttr() {
		return this.annotationScaleAttr;
	}

	public final void setAnnotationScaleAttr(DoubleValue value) {
		this.annotationScaleAttr = value;
	}

	/**
	 * Created for code 3. setText fills it with the prefix made of all full chunks, and
	 * getFullText joins it with text. writeEntity writes textChunks instead of this holder.
	 */
	private final StringValue tailText;

	public final String getTailText() {
		return tailText.getValue();
	}

	public final void setTailText(String value) {
		tailText.setValue(value);
	}

	/**
	 * Ordered code-3 chunks that writeEntity writes before the code-1 text. setText rebuilds or
	 * clears this list, so a list installed here is replaced or emptied on the next setText.
	 */
	private ItemList<StringValue> textChunks;

	public final ItemList<StringValue> getTextChunks() {
		return this.textChunks;
	}

	public final void setTextChunks(ItemList<StringValue> value) {
		this.textChunks = value;
	}

	/**
	 * The stored short is widened to int. The setter casts back, so values outside the short range
	 * wrap; for example, 70000 becomes 4464.
	 */
	public final int getAttachmentPoint() {
		return attachmentPoint.getValue().shortValue();
	}

	public final void setAttachmentPoint(int value) {
		attachmentPoint.setValue(Short.valueOf((short) value));
	}

	public final int getBackgroundFlags() {
		return backgroundFlags.getValue().intValue();
	}

	public final void setBackgroundFlags(int value) {
		// Only the low 16 bits are kept: 0x12345 is stored as 0x2345, so the getter returns a
		// value from 0 to 0xFFFF.
		backgroundFlags.setValue(Integer.valueOf(value & 0xFFFF));
	}

	public final int getPlotStyleIndex() {
		return plotStyleIndex.getValue().intValue();
	}

	public final void setPlotStyleIndex(int value) {
		plotStyleIndex.setValue(Integer.valueOf(value));
	}

	/**
	 * Returns the holder, not its value; writeEntity writes the holder itself.
	 */
	public final ShortValue getTextStyleAttr() {
		return textStyleAttr;
	}

	public final void setTextStyleAttr(ShortValue value) {
		textStyleAttr = value;
	}

	public final short getLineSpacingStyle() {
		return lineSpacingStyle.getValue().shortValue();
	}

	public final void setLineSpacingStyle(short value) {
		lineSpacingStyle.setValue(Short.valueOf(value));
	}

	public final short getColumnType() {
		return columnType.getValue().shortValue();
	}

	public final void setColumnType(short value) {
		columnType.setValue(Short.valueOf(value));
	}

	public final short getColumnFlags() {
		return columnFlags.getValue().shortValue();
	}

	public final void setColumnFlags(short value) {
		columnFlags.setValue(Short.valueOf(value));
	}

	public final double getLineSpacingFactor() {
		return lineSpacingFactor.getValue().doubleValue();
	}

	public final void setLineSpacingFactor(double value) {
		lineSpacingFactor.setValue(Double.valueOf(value));
	}

	public final short getAnnotationScale() {
		return annotationScale.getValue().shortValue();
	}

	public final void setAnnotationScale(short value) {
		annotationScale.setValue(Short.valueOf(value));
	}

	public final double getBoxWidth() {
		return boxWidth.getValue().doubleValue();
	}

	public final void setBoxWidth(double value) {
		boxWidth.setValue(Double.valueOf(value));
	}

	public final Point3D2 getXAxis() {
		return xAxis;
	}

	public final void setXAxis(Point3D2 value) {
		xAxis = value;
	}

	/**
	 * Uses the same short narrowing as the attachment point: the int is cast to short on write and
	 * is later written back as a short under code 72.
	 */
	public final int getColumnCount() {
		return columnCount.getValue().shortValue();
	}

	public final void setColumnCount(int value) {
		columnCount.setValue(Short.valueOf((short) value));
	}

	public final double getColumnGutter() {
		return columnGutter.getValue().doubleValue();
	}

	public final void setColumnGutter(double value) {
		columnGutter.setValue(Double.valueOf(value));
	}

	public final double getTransparency() {
		return transparency.getValue().doubleValue();
	}

	public final void setTransparency(double value) {
		transparency.setValue(Double.valueOf(value));
	}

	public final double getTextHeight() {
		return textHeight.getValue().doubleValue();
	}

	public final void setTextHeight(double value) {
		textHeight.setValue(Double.valueOf(value));
	}

	public final Point3D2 getInsertionPoint() {
		return insertionPoint;
	}

	public final void setInsertionPoint(Point3D2 value) {
		insertionPoint = value;
	}

	/**
	 * Reads through whichever holder is current, so a holder installed with
	 * setParagraphAlignmentAttr changes both this result and what writeEntity writes.
	 */
	public final int getParagraphAlignment() {
		return paragraphAlignment.getValue().shortValue();
	}

	public final void setParagraphAlignment(int value) {
		paragraphAlignment.setValue(Short.valueOf((short) value));
	}

	public final ShortValue getParagraphAlignmentAttr() {
		return paragraphAlignment;
	}

	public final void setParagraphAlignmentAttr(ShortValue value) {
		this.paragraphAlignment = value;
	}

	public final double getTextWidth() {
		return textWidth.getValue().doubleValue();
	}

	public final void setTextWidth(double value) {
		textWidth.setValue(Double.valueOf(value));
	}

	public final double getRotationAngle() {
		return rotationAngle.getValue().doubleValue();
	}

	public final void setRotationAngle(double value) {
		rotationAngle.setValue(Double.valueOf(value));
	}

	public final DoubleValue getColumnBreakAttr() {
		return this.columnBreakAttr;
	}

	public final void setColumnBreakAttr(DoubleValue value) {
		this.columnBreakAttr = value;
	}

	public final String getText() {
		return text.getValue();
	}

	/**
	 * Keeps text, tailText and textChunks consistent, so that after any call they together
	 * describe the one string passed in.
	 */
	public final void setText(String value) {
		// Text longer than 250 characters is split into 250-character chunks (code 3) plus the remainder (code 1).
		if (value != null && value.length() > 250) {
			int[] remainder = {0};
			// The chunk count and the size of the final piece both come from this call; a partial
			// final piece is not counted as a chunk. The remainder is returned through the
			// one-element array.
			int textChunkCount = MathUtils.divideRoundUp(value.length(), 250, remainder);
			// Worked case of 600 characters, if the call rounds up: the count is 3 and the
			// remainder is 100. That gives two full chunks and a 100-character final piece. With a
			// zero remainder the count is kept as it is.
			int lastChunkLen = remainder[0];
			// Dropping the partial piece from the count keeps the loop to full 250-character
			// chunks.
			if (lastChunkLen > 0) textChunkCount--;

			// A fresh list replaces whatever setTextChunks installed, so chunks from earlier calls
			// never remain.
			textChunks = new ItemList<>(textChunkCount);
			int start = 0;
			for (int i = 0; i < textChunkCount; i++) {
				// Each chunk holder is made for code 3, the same code writeEntity uses when
				// writing chunks.
				StringValue dtv = (StringValue) DataValueFactory.createForTag(3);
				// The arguments are the running offset and a width of 250; the offset grows by 250
				// per chunk and reaches 500 after two chunks.
				dtv.setValue(StringUtils.substring(value, start, 250));
				textChunks.addItem(dtv);
				start += 250;
			}

			// The arguments 0 and the final offset span every chunked character, for example the
			// first 500 of a 600-character string. getFullText later puts this prefix before the
			// final piece.
			tailText.setValue(StringUtils.substring(value, 0, start));
			// The final piece holds the leftover characters, 100 in the 600-character case. When
			// the remainder is zero it is the empty string, so writeEntity writes an empty code-1
			// value.
			text.setValue(lastChunkLen > 0 ? StringUtils.substring(value, start, lastChunkLen) : StringUtils.EMPTY);
		} else {
			// Strings of 250 characters or fewer, and null, are kept whole. Clearing the tail and
			// chunks stops getFullText and writeEntity from using leftovers of an earlier long
			// value.
			text.setValue(value);
			tailText.setValue(null);
			textChunks.clear();
		}
	}

	/**
	 * Reverses setText; with no tail, the text alone is the full string.
	 */
	public final String getFullText() {
		if (StringUtils.isNullOrEmpty(getTailText())) {
			return getText();
		}
		// When setText produced the tail, text holds the short remainder, so the tail comes first.
		// For example, a 500-character tail and a 100-character piece rebuild the 600-character
		// original. Text of 250 or more alongside a tail is put before the tail instead.
		if (getText().length() < 250) {
			return StringUtils.concat(new String[]{getTailText(), getText()});
		}

		return StringUtils.concat(new String[]{getText(), getTailText()});
	}

	/**
	 * Builds on getFullText, so formatting is stripped from the rejoined string rather than from a
	 * single chunk.
	 */
	public final String getPlainText() {
		return TextUtils.stripFormatting(this.getFullText());
	}

	/**
	 * Falls back to "STANDARD" when the holder reports no value, so the code-7 write in
	 * writeEntity gets a name even when none was set.
	 */
	public final String getTextStyleName() {
		if (textStyleName.hasValue()) return textStyleName.getValue();
		return "STANDARD";
	}

	public final void setTextStyleName(String value) {
		textStyleName.setValue(value);
	}

	public final double getBoundingWidth() {
		return boundingWidth.getValue().doubleValue();
	}

	public final void setBoundingWidth(double value) {
		boundingWidth.setValue(Double.valueOf(value));
	}

	public final ItemList<DoubleValue> getColumnEntries() {
		return this.columnEntries;
	}

	/**
	 * Creates every holder with its numeric code and registers the extrusion and both points under
	 * "AcDbMText". The field count is set before any registration.
	 */
	public MTextEntity() {
		this.setFieldCount(26);
		this.getExtrusion().register("AcDbMText", this);

		// The three codes give the X, Y and Z components, matching the 10, 20 and 30 that
		// writeEntity writes.
		insertionPoint = Point3D2.create(10, 20, 30);
		insertionPoint.register("AcDbMText", this);

		textHeight = new DoubleValue(40);
		textWidth = new DoubleValue(41);
		annotationScaleAttr = (DoubleValue) DataValueFactory.create(46, this, "AcDbMText");
		attachmentPoint = new ShortValue(71);
		columnCount = new ShortValue(72);
		text = new StringValue(1);
		tailText = new StringValue(3);
		textChunks = new ItemList<>();
		textStyleName = new StringValue(7, 1, DxfDefaults.DEFAULT_TEXT_STYLE);

		// The second point uses codes 11, 21 and 31, matching its output in writeEntity.
		xAxis = Point3D2.create(11, 21, 31);
		xAxis.register("AcDbMText", this);

		transparency = new DoubleValue(42);
		boundingWidth = (DoubleValue) DataValueFactory.createForTag(43);
		rotationAngle = (DoubleValue) DataValueFactory.createForTag(50);
		paragraphAlignment = (ShortValue) DataValueFactory.createForTag(73);
		columnBreakAttr = (DoubleValue) DataValueFactory.createForTag(44);
		backgroundFlags = (IntegerValue) DataValueFactory.create(90,
				this, "AcDbMText");
		textStyleAttr = (ShortValue) DataValueFactory.create(63,
				this, "AcDbMText");
		columnGutter = (DoubleValue) DataValueFactory.create(45, 1);
		plotStyleIndex = (IntegerValue) DataValueFactory.create(441, 1);
		annotationScale = (ShortValue) DataValueFactory.create(75, 1);
		columnType = (ShortValue) DataValueFactory.create(76, 1);
		columnFlags = (ShortValue) DataValueFactory.create(78, 1);
		lineSpacingStyle = (ShortValue) DataValueFactory.create(79, 1);
		boxWidth = (DoubleValue) DataValueFactory.create(48, 1);
		lineSpacingFactor = (DoubleValue) DataValueFactory.create(49, 1);

		columnEntries = new ItemList<>();

		// The integer and string groups are created for consecutive codes 420 to 429 and 430 to
		// 439 with the section name, but none of them is added as a property below.
		trueColor1 = (IntegerValue) DataValueFactory.create(420,
				this, "AcDbMText");
		trueColor2 = (IntegerValue) DataValueFactory.create(421,
				this, "AcDbMText");
		trueColor3 = (IntegerValue) DataValueFactory.create(422,
				this, "AcDbMText");
		trueColor4 = (IntegerValue) DataValueFactory.create(423,
				this, "AcDbMText");
		trueColor5 = (IntegerValue) DataValueFactory.create(424,
				this, "AcDbMText");
		trueColor6 = (IntegerValue) DataValueFactory.create(425,
				this, "AcDbMText");
		trueColor7 = (IntegerValue) DataValueFactory.create(426,
				this, "AcDbMText");
		trueColor8 = (IntegerValue) DataValueFactory.create(427,
				this, "AcDbMText");
		trueColor9 = (IntegerValue) DataValueFactory.create(428,
				this, "AcDbMText");
		trueColor10 = (IntegerValue) DataValueFactory.create(429,
				this, "AcDbMText");

		customString1 = (StringValue) DataValueFactory.create(430,
				this, "AcDbMText");
		customString2 = (StringValue) DataValueFactory.create(431,
				this, "AcDbMText");
		customString3 = (StringValue) DataValueFactory.create(432,
				this, "AcDbMText");
		customString4 = (StringValue) DataValueFactory.create(433,
				this, "AcDbMText");
		customString5 = (StringValue) DataValueFactory.create(434,
				this, "AcDbMText");
		customString6 = (StringValue) DataValueFactory.create(435,
				this, "AcDbMText");
		customString7 = (StringValue) DataValueFactory.create(436,
				this, "AcDbMText");
		customString8 = (StringValue) DataValueFactory.create(437,
				this, "AcDbMText");
		customString9 = (StringValue) DataValueFactory.create(438,
				this, "AcDbMText");
		customString10 = (StringValue) DataValueFactory.create(439,
				this, "AcDbMText");

		// Only the values listed here are added as properties of the section.
		this.addProperty("AcDbMText", textHeight);
		// The list runs from textHeight through attachmentPoint. backgroundFlags, textStyleAttr,
		// annotationScaleAttr, tailText and the color and string groups are left out.
		this.addProperty("AcDbMText", textWidth);
		this.addProperty("AcDbMText", columnCount);
		this.addProperty("AcDbMText", text);
		this.addProperty("AcDbMText", textStyleName);
		this.addProperty("AcDbMText", transparency);
		this.addProperty("AcDbMText", boundingWidth);
		this.addProperty("AcDbMText", rotationAngle);
		this.addProperty("AcDbMText", paragraphAlignment);
		this.addProperty("AcDbMText", columnBreakAttr);
		this.addProperty("AcDbMText", columnGutter);
		this.addProperty("AcDbMText", plotStyleIndex);
		this.addProperty("AcDbMText", annotationScale);
		this.addProperty("AcDbMText", columnType);
		this.addProperty("AcDbMText", columnFlags);
		this.addProperty("AcDbMText", lineSpacingStyle);
		this.addProperty("AcDbMText", boxWidth);
		this.addProperty("AcDbMText", lineSpacingFactor);
		this.addProperty("AcDbMText", attachmentPoint);
	}

	/**
	 * Returns the same value for every instance, whatever the field contents.
	 */
	@Override
	public int getTypeCode() {
		return 44;
	}

	/**
	 * Passes this entity to the visitor typed as MTextEntity, so the visit overload for this type
	 * is chosen.
	 */
	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Output order is fixed: base data, the section marker, insertion point, extrusion, sizes and
	 * angle, chunks and text, then the remaining values, with extended data and reactors last.
	 * Moving a line changes the written sequence.
	 */
	@Override
	public void writeEntity(DwgObjectWriter writer, OffsetStream stream) {
		writeBaseData(writer, stream);
		writer.writeNamedString(stream, "100", "AcDbMText");
		// Codes are turned into text with the invariant culture, so their digits do not depend on
		// the current locale.
		writer.writeNamedDouble(stream, Int32Helper.toString(10, CultureInfo3.getInvariantCulture()), insertionPoint.getX());
		writer.writeNamedDouble(stream, Int32Helper.toString(20, CultureInfo3.getInvariantCulture()), insertionPoint.getY());
		writer.writeNamedDouble(stream, Int32Helper.toString(30, CultureInfo3.getInvariantCulture()), insertionPoint.getZ());
		// Extrusion components use codes 210, 220 and 230. They go through the code-based writer
		// with the header size and section name, unlike the named writes above.
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 210, getExtrusion().getX(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 220, getExtrusion().getY(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 230, getExtrusion().getZ(), "AcDbMText");
		writer.writeNamedDouble(stream, Int32Helper.toString(40, CultureInfo3.getInvariantCulture()), getTextHeight());
		writer.writeNamedDouble(stream, Int32Helper.toString(41, CultureInfo3.getInvariantCulture()), getTextWidth());
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 50, getRotationAngle(), "AcDbMText");
		// The annotation holder is written as an object under code 46, so replacing it through its
		// setter changes what appears here.
		writer.writeObjectWithCode(HEADER_SIZE, stream, 46, annotationScaleAttr, "AcDbMText");
		// Both values are narrowed back to short for the named short writer.
		writer.writeNamedShort(stream, Int32Helper.toString(71, CultureInfo3.getInvariantCulture()), (short) getAttachmentPoint());
		writer.writeNamedShort(stream, Int32Helper.toString(72, CultureInfo3.getInvariantCulture()), (short) getColumnCount());

		// Chunks are written in list order before the code-1 final piece, the same order setText
		// cut them in, so joining the outputs in sequence rebuilds the string.
		Iterator iterator = textChunks.iterator();
		try {
			while (iterator.hasNext()) {
				StringValue dtValue = (StringValue) iterator.next();
				writer.writeNamedString(stream, Int32Helper.toString(3, CultureInfo3.getInvariantCulture()), dtValue.getValue());
			}
		} finally {
			// Sits in finally, so the iterator is disposed even when a write throws; the cast runs
			// only after the type check.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		writer.writeNamedString(stream, Int32Helper.toString(1, CultureInfo3.getInvariantCulture()), this.getText());
		// Uses the getter, so the "STANDARD" fallback applies.
		writer.writeStringWithCode(HEADER_SIZE, stream, 7, getTextStyleName(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 11, xAxis.getX(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 21, xAxis.getY(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 31, xAxis.getZ(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 42, getTransparency(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 43, getBoundingWidth(), "AcDbMText");
		// These holders are passed whole rather than as unwrapped values, with no code argument.
		writer.writeObjectValue(stream, this.paragraphAlignment);
		writer.writeObjectValue(stream, this.columnBreakAttr);
		// Background flags were already masked to 16 bits by the setter.
		writer.writeIntWithCode(HEADER_SIZE, stream, 90, getBackgroundFlags(), "AcDbMText");
		// Colors and then custom strings follow in ascending code order, 420 through 439.
		writer.writeIntWithCode(HEADER_SIZE, stream, 420, getTrueColor1(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 421, getTrueColor2(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 422, getTrueColor3(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 423, getTrueColor4(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 424, getTrueColor5(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 425, getTrueColor6(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 426, getTrueColor7(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 427, getTrueColor8(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 428, getTrueColor9(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 429, getTrueColor10(), "AcDbMText");

		writer.writeStringWithCode(HEADER_SIZE, stream, 430, getCustomString1(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 431, getCustomString2(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 432, getCustomString3(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 433, getCustomString4(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 434, getCustomString5(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 435, getCustomString6(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 436, getCustomString7(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 437, getCustomString8(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 438, getCustomString9(), "AcDbMText");
		writer.writeStringWithCode(HEADER_SIZE, stream, 439, getCustomString10(), "AcDbMText");

		// The text style holder is written whole. The column and line-spacing values follow in the
		// order 45, 441, 75, 76, 78, 79, 48, 49.
		writer.writeObjectValue(stream, this.textStyleAttr);
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 45, getColumnGutter(), "AcDbMText");
		writer.writeIntWithCode(HEADER_SIZE, stream, 441, getPlotStyleIndex(), "AcDbMText");
		writer.writeShortWithCode(HEADER_SIZE, stream, 75, getAnnotationScale(), "AcDbMText");
		writer.writeShortWithCode(HEADER_SIZE, stream, 76, getColumnType(), "AcDbMText");
		writer.writeShortWithCode(HEADER_SIZE, stream, 78, getColumnFlags(), "AcDbMText");
		writer.writeShortWithCode(HEADER_SIZE, stream, 79, getLineSpacingStyle(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 48, getBoxWidth(), "AcDbMText");
		writer.writeDoubleWithCode(HEADER_SIZE, stream, 49, getLineSpacingFactor(), "AcDbMText");
		// Extended data and reactors come last, after all section values.
		writer.writeObjectValue(stream, this.getExtendedData());
		writer.writeObjectValue(stream, this.getReactors());
	}

}
