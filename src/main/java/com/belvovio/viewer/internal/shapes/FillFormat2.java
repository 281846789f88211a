/*
 * Wraps one FillBase chosen by a fill-type code: 0 while no fill object exists, otherwise the
 * fill's own code. setFillType builds the concrete fill, and each typed getter returns it only
 * when the code matches, else null. Opacity and transparency accessors forward to the solid,
 * picture or pattern fill and use fixed defaults for other kinds. applyFillFormat turns a
 * PenDocumentRef into a fill, building gradient stops and geometry. parseFillFormat and
 * readRecords decode property records from a list of byte chunks. The parent ShapeTarget, when
 * set, is told of changes and supplies the FillContext.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.system.Casts;
import com.belvovio.viewer.internal.shapes.runtime.system.MathUtil;
import java.util.ArrayList;

public class FillFormat2
{
	ArgbColor getDefaultColor()
	{
		return ArgbColor.empty();
	}

	/**
	 * A gradient reports its first stop's color; kinds 0, 1, 4 and 6 get the empty default color.
	 */
	ArgbColor getColor()
	{
		switch (this.getFillType())
		{
			case 2:
				return getSolidFill().getLineColor();
			case 3:
				return getGradientFill().getStops().getItem(0).getFormat().getColor();
			case 5:
				return getPatternFill().getForeColor();
			default:
				return getDefaultColor();
		}
	}

	/**
	 * Stored as one minus the value the variant holds, e.g. a solid fill holding 0.25 reports
	 * 0.75; other kinds report 1.0.
	 */
	double getOpacity()
	{
		double result = 1.0;

		if (this.getFillType() == 2)
		{
			result = 1.0 - getSolidFill().getLineWidth();
		}
		else if (this.getFillType() == 4)
		{
			result = 1.0 - getPictureFill().getTransparencyValue();
		}
		else if (this.getFillType() == 5)
		{
			result = 1.0 - getPatternFill().getTransparency();
		}

		return result;
	}

	void setOpacity(double value)
	{
		if (this.getFillType() == 2)
		{
			getSolidFill().setLineWidth(1.0 - value);
		}
		else if (this.getFillType() == 4)
		{
			getPictureFill().setTransparency(1.0 - value);
		}
		else if (this.getFillType() == 5)
		{
			getPatternFill().setTransparency(1.0 - value);
		}
	}

	FillBase fill;

	public int getFillType()
	{
		if (fill == null)
		{
			return 0;
		}
		else
		{
			return fill.getFillType();
		}
	}

	/**
	 * A call with the current code keeps the existing fill and its settings. Otherwise the parent
	 * is notified before the fill is replaced, and a code outside 0 to 6 notifies but leaves the
	 * old fill.
	 */
	public void setFillType(int value)
	{
		if (this.getFillType() == value)
		{
			return;
		}

		if (parent != null)
		{
			parent.onChildChanged(0, this);
		}

		switch (value)
		{
			case 0:
				fill = new ItemCollection3();
				break;
			case 1:
				fill = new PointD();
				break;
			case 2:
				fill = new ShapeStyle4(this, this.getFillContext());
				break;
			case 3:
				fill = new FillShape(this, this.getFillContext());
				break;
			case 4:
				fill = new PictureFill(this.getFillContext());
				break;
			case 5:
				fill = new Options(this, this.getFillContext());
				break;
			case 6:
				fill = new SpacerElement();
				break;
		}
	}

	/**
	 * Kinds without a percent setting report 100.
	 */
	int getTransparencyPercent()
	{
		int result = 100;

		if (this.getFillType() == 2)
		{
			result = getSolidFill().getLineStyle();
		}
		else if (this.getFillType() == 4)
		{
			result = getPictureFill().getOpacity();
		}
		else if (this.getFillType() == 5)
		{
			result = getPatternFill().getTransparencyPercent();
		}

		return result;
	}

	void setTransparencyPercent(int value)
	{
		if (this.getFillType() == 2)
		{
			getSolidFill().setLineStyle(value);
		}
		else if (this.getFillType() == 4)
		{
			getPictureFill().setOpacity(value);
		}
		else if (this.getFillType() == 5)
		{
			getPatternFill().setTransparencyPercent(value);
		}
	}

	/**
	 * Converts the percent to a two-decimal fraction, e.g. 30 gives (100 - 30) / 100 = 0.7.
	 */
	public double getTransparency()
	{
		return MathUtil.round((double) (100 - getTransparencyPercent()) / 100, 2);
	}

	/**
	 * The cast truncates, so 0.255 gives 25 and a percent of 75. A gradient also writes that
	 * percent into every stop, since its own percent setter is not reached above.
	 */
	public void setTransparency(double value)
	{
		if (value < 0 || value > 1)
		{
			throw new FormatException2(6, "Transparency must between 0.0 (opaque) and 1.0 (clear)");
		}

		int trans = 100 - (int)(value * 100);
		this.setTransparencyPercent(trans);

		if (this.getFillType() == 3)
		{
			FillShape gradient = this.getGradientFill();

			if (gradient.getStops() != null && gradient.getStops().getCount() > 0)
			{
				for (int i = 0; i < gradient.getStops().getCount(); ++i)
				{
					gradient.getStops().getItem(i).setTransparencyPercent(trans);
				}
			}
		}
	}

	/**
	 * May be null, in which case no change notices are sent and getFillContext returns null.
	 */
	ShapeTarget parent;

	/**
	 * Set only by applyFillFormat when a fill-kind 100 pen has no fill color and zero opacity.
	 */
	boolean changed = false;

	FillFormat2(ShapeTarget parent)
	{
		this.parent = parent;
	}

	public FillShape getGradientFill()
	{
		if (this.getFillType() == 3)
		{
			return (FillShape) fill;
		}

		return null;
	}

	public PictureFill getPictureFill()
	{
		if (this.getFillType() == 4)
		{
			return (PictureFill) fill;
		}

		return null;
	}

	public ShapeStyle4 getSolidFill()
	{
		if (this.getFillType() == 2)
		{
			return (ShapeStyle4) fill;
		}

		return null;
	}

	public Options getPatternFill()
	{
		if (this.getFillType() == 5)
		{
			return (Options) fill;
		}

		return null;
	}

	/**
	 * Throws rather than returning null when there is no gradient or its first color is unset.
	 */
	public ArgbColor getGradientColor()
	{
		if (this.getFillType() != 3)
		{
			throw new FormatException2(7, "Gradient option is not set.");
		}

		if (this.getGradientFill().getColorType() == 0)
		{
			throw new FormatException2(7, "The gradient color 1 is not set.");
		}

		return this.getGradientFill().getColor1();
	}

	/**
	 * Non-picture fills report the fixed code 24.
	 */
	public int getPictureType()
	{
		if (this.getFillType() != 4)
		{
			return 24;
		}

		return this.getPictureFill().getType();
	}

	/**
	 * Non-pattern fills report the fixed code 50, which setPatternType ignores.
	 */
	public int getPatternType()
	{
		if (this.getFillType() != 5)
		{
			return 50;
		}

		return this.getPatternFill().getPatternType();
	}

	public void setPatternType(int value)
	{
		if (value == 50)
		{
			return;
		}

		// Notifies only when the kind really changes; the explicit notice below covers a
		// pattern-type change on an existing pattern fill.
		this.setFillType(5);

		this.getPatternFill().setPatternType(value);

		if (parent != null)
		{
			parent.onChildChanged(0, this);
		}
	}

	/**
	 * Setting the code first gives this object a fill of the same class, so the variant's copyFrom
	 * receives a matching source.
	 */
	void copyFrom(FillFormat2 source, CopyContext context)
	{
		this.setFillType(source.getFillType());

		if (source.fill != null && this.fill != null)
		{
			this.fill.copyFrom(source.fill, context);
		}
	}

	/**
	 * Kinds 0, 1 and 6 count as the same whenever the codes match; the others compare their
	 * variant's settings.
	 */
	boolean isSameFill(FillFormat2 source, PathPlaceholder parentSlide)
	{
		if (this.getFillType() != source.getFillType())
		{
			return false;
		}

		switch (this.getFillType())
		{
			case 2:
				if (!this.getSolidFill().equalsStyle(source.getSolidFill(), parentSlide))
				{
					return false;
				}
				break;
			case 3:
				if (!this.getGradientFill().isSame(source.getGradientFill()))
				{
					return false;
				}
				break;
			case 4:
				if (!this.getPictureFill().isEqualTo(source.getPictureFill()))
				{
					return false;
				}
				break;
			case 5:
				if (!this.getPatternFill().isSame(source.getPatternFill()))
				{
					return false;
				}
				break;
		}

		return true;
	}

	/**
	 * Picture and pattern fills refuse; kinds 0, 1 and 6 accept any value.
	 */
	boolean canSetTransparency(int value)
	{
		switch (this.getFillType())
		{
			case 2:
				if (!this.getSolidFill().hasDashType(value))
				{
					return false;
				}
				break;
			case 3:
				if (!this.getGradientFill().canSetTransparency(value))
				{
					return false;
				}
				break;
			case 4:
				return false;
			case 5:
				return false;
		}

		return true;
	}

	public byte[] getImageData()
	{
		if (this.getFillType() == 4)
		{
			return this.getPictureFill().getImageData();
		}

		return null;
	}

	/**
	 * Switches to a picture fill first, so setting data on any other kind discards that fill.
	 */
	public void setImageData(byte[] value)
	{
		this.setFillType(4);
		this.getPictureFill().setImageData(value);

		if (parent != null)
		{
			parent.onChildChanged(0, this);
		}
	}

	/**
	 * Returns early for a null pen or a default pen outside charts, and an invisible pen becomes
	 * kind 1. Pattern, solid, picture and texture kinds set their fill and return inside the
	 * switch; gradient kinds 4, 5, 6 and 7 fall through to the shared gradient build below; any
	 * other kind leaves the fill unchanged.
	 */
	void applyFillFormat(PenDocumentRef pen, boolean isChart)
	{
		if (pen == null || (pen.properties.isDefault() && !isChart))
		{
			return;
		}

		if (pen == null)
		{
			return;
		}

		int gradMode = 6;
		int gradDir = (int)pen.getAngle();
		// The focus is kept as a percent, e.g. 0.5 gives 50.
		int gradRevt = (int)(pen.getFocus() * 100);
		if (!pen.isVisible())
		{
			this.setFillType(1);
			return;
		}

		switch (pen.getFillKind())
		{
			case 1:
				// pattern
				this.setPatternType(pen.getPatternType());
				if (this.getPatternFill() != null)
				{
					this.getPatternFill().setForeColor(pen.getForeColor());
					this.getPatternFill().setBackColor(pen.getBackColor());
				}

				return;
			case 0:
				if (!pen.isVisible())
				{
					this.setFillType(1);
				}
				else
				{
					this.setFillType(2);
					this.getSolidFill().applyLineColor(pen.getForeColor());
					this.getSolidFill().applyFillColor(pen.getBackColor());
					this.getSolidFill().setLineWidth(pen.getOpacity());
				}

				return;
			case 100:
				if (!pen.isVisible())
				{
					this.setFillType(1);
				}
				else if (!pen.hasFillColor() && pen.getOpacity() == 0.0)
				{
					// no fill color and zero opacity: nothing to fill
					this.setFillType(0);
					this.changed = true;
				}
				else
				{
					this.setFillType(2);
					this.getSolidFill().applyLineColor(pen.getForeColor());
					this.getSolidFill().applyFillColor(pen.getBackColor());
					this.getSolidFill().setLineWidth(pen.getOpacity());
				}

				return;
			case 2: // picture
			case 3: // texture
			{
				int imageIndex = pen.getImageIndex();
				byte[] imageBytes = pen.getImageBytes();
				if (imageIndex != 0)
				{
					this.setFillType(4);
					this.getPictureFill().imageId = imageIndex - 1;
					this.getPictureFill().type = PictureFill.typeOf(pen.getBlipType());
				}
				else if (imageBytes != null)
				{
					this.setFillType(4);
					this.getPictureFill().loadImage(imageBytes);
				}
				else
				{
					this.setFillType(1);
				}

				if (this.getFillType() == 4)
				{
					if (pen.getFillKind() == 2)
					{
						this.getPictureFill().setPictureFillData(new FontBlock());
					}
					else
					{
						this.getPictureFill().setPictureFill(false);
					}
				}

				return;
			}

			case 4: // gradient
			case 7: // gradient box
			{
				// Angles not listed keep mode 6.
				switch (gradDir)
				{
					case 45:
					case -135:
						gradMode = 1;
						break;
					case 135:
					case -45:
						gradMode = 0;
						break;
					case 270:
					case 90:
					case -90:
						gradMode = 5;
						break;
					case 180:
					case 0:
						gradMode = 4;
						break;
				}

				// Turns the pen angle into the gradient's direction: 45 gives 90 - 45 = 45, 180
				// gives -90 and then 270, and -45 gives -90 + 45 = -45 and then 315. A negative
				// angle also negates the focus percent unless it is 100.
				if (gradDir < 0)
				{
					gradDir = -90 - gradDir;
					if (gradRevt != 100)
					{
						gradRevt = -gradRevt;
					}
				}
				else
				{
					gradDir = 90 - gradDir;
				}

				if (gradDir < 0)
				{
					gradDir = gradDir + 360;
				}

				gradDir = gradDir % 360;
			}

			break;
			case 5: // path gradient -> circle
				gradMode = 3;
				break;
			case 6: // shape gradient -> shape
				gradMode = 2;
				break;
			default:
				return;
		}

		this.setFillType(3);
		// gradient...
		FillShape grad = this.getGradientFill();
		PartList stops2 = grad.getStops();
		ArgbColor c1 = pen.getForeColor();
		double alpha = pen.getOpacity();
		double alpha2 = pen.getBackOpacity();
		ArgbColor c2 = ArgbColor.empty();
		int gradType = 1;
		double colorSys = 0.5;
		int fillID = 24;
		byte[] fillStops = null;
		// Here the second color is derived by blending the first one. Bits 16 to 23 of the back
		// color value divided by 512 give the ratio, e.g. 128 gives 0.25, or 0.75 when bit 0x100
		// is clear.
		if (pen.getBackColorKind() == 8 || (pen.getBackColorKind() == 1073741835 && (pen.getBackColorValue() & 0x100000F0) == 0x100000F0))
		{
			// second color derived from the first one (black/white ratio)
			double vColorBW = 0.5;
			int vGradientColorBW = pen.getBackColorValue();
			boolean vBlackToWhite = (vGradientColorBW & 0x100) != 0;
			if (vBlackToWhite)
			{
				colorSys = (double)((vGradientColorBW & 0x00ff0000) >> 16) / (double)512;
			}
			else
			{
				colorSys = 1.0 - (double)((vGradientColorBW & 0x00ff0000) >> 16) / (double)512;
			}

			c2 = FillShape.blend(c1, colorSys);
			gradType = 1;
		}
		else
		{
			if (pen.hasPreset())
			{
				gradType = 2;
				fillID = pen.getPresetIndex();
				fillStops = pen.getGradientStops();
				// A preset index other than 24 takes its stops from the preset table in place of
				// the pen's own stop data.
				if (fillID != 24)
				{
					fillStops = PenDocumentRef.getPresetStops(fillID);
				}
			}
			else
			{
				gradType = 3;
				c2 = pen.getBackColor();
			}
		}

		if (fillStops != null)
		{

			// The third argument is true when the focus percent is zero or negative.
			SeriesSerializer.deserialize(stops2, fillStops, gradRevt <= 0);

			short vType = ByteConverter2.toInt16(fillStops, 0);
			if (gradType == 2 && fillID == 24 && vType == 2)
			{
				// A preset index of 24 whose stop data starts with the int16 value 2 is treated as
				// a stop list, not a preset table.
				gradType = 3; // convert to color not a table...
			}
		}
		else
		{
			// Without stop data, two stops are built at positions 0 and 100; a positive focus puts
			// the first color and its opacity first, otherwise the two are swapped.
			stops2 = grad.getStops();
			BitFlags c1Fmt = new BitFlags(true);
			BitFlags c2Fmt = new BitFlags(true);
			c1Fmt.setValue(2, c1.toArgb());
			c2Fmt.setValue(2, c2.toArgb());
			ItemRef s1 = new ItemRef(stops2);
			s1.colorFormat = gradRevt > 0 ? c1Fmt : c2Fmt;
			s1.setAlpha(gradRevt > 0 ? alpha : alpha2);
			s1.setPosition(0);
			stops2.add(s1);
			ItemRef s2 = new ItemRef(stops2);
			s2.colorFormat = gradRevt > 0 ? c2Fmt : c1Fmt;
			s2.setAlpha(gradRevt > 0 ? alpha2 : alpha);
			s2.setPosition(100);
			stops2.add(s2);
		}

		// multiple middle point
		int grootAngle = 1;
		if (gradRevt <= 0)
		{
			grootAngle = 2;
		}

		// A negative focus is measured from 100, e.g. -30 gives 70; 0 and 100 add no middle point.
		int gangle = gradRevt;
		if (gangle < 0)
		{
			gangle = 100 + gangle;
		}

		int pointCount = stops2.getCount();
		// Each stop is scaled into 0..gangle, and all but the last get a mirrored copy at 100 -
		// oldPos * (100 - gangle) / 100. Copies go in at index pointCount, so they follow the
		// originals in reverse order and the loop never reaches them. Example: gangle 50 with
		// stops 0 and 100 gives 0, 50 and a copy at 100.
		if (gangle > 0 && gangle < 100)
		{
			grootAngle += 2;
			for (int i = 0; i < pointCount; i++)
			{
				ItemRef item1 = stops2.getItem(i);
				double oldPos = item1.getPosition();
				ItemRef item2;
				item1.setPosition(item1.getPosition() * (double)gangle / (double)100);
				if (i != pointCount - 1)
				{
					item2 = new ItemRef(stops2);
					item2.copyFrom(item1, null);
					item2.setPosition(100 - oldPos * (double)(100 - gangle) / (double)100);
					stops2.insert(pointCount, item2);
				}
			}
		}

		// A focus of 0.5 on all four sides turns the circle mode into mode 2. The rectangle takes
		// the four focus fractions scaled by WorkbookConstants.maxRowHeightLimit, the last two
		// measured back from that limit.
		if (gradMode == 3 || gradMode == 2)
		{
			// path gradient
			if (pen.getFocusLeft() == 0.5 && pen.getFocusTop() == 0.5 && pen.getFocusRight() == 0.5 && pen.getFocusBottom() == 0.5)
			{
				gradMode = 2;
			}

			Extent vRect = new Extent();
			vRect.left = 1;
			grad.geometry = vRect;
			vRect.top = (int)(pen.getFocusLeft() * WorkbookConstants.maxRowHeightLimit);
			vRect.right = (int)(pen.getFocusTop() * WorkbookConstants.maxRowHeightLimit);
			vRect.index = WorkbookConstants.maxRowHeightLimit - (int)(pen.getFocusRight() * WorkbookConstants.maxRowHeightLimit);
			vRect.bottom = WorkbookConstants.maxRowHeightLimit - (int)(pen.getFocusBottom() * WorkbookConstants.maxRowHeightLimit);
		}
		else
		{
			// Linear gradients use the converted direction; the placement is visible only for fill
			// kind 7.
			Placement line = new Placement();
			grad.geometry = line;
			line.visible = pen.getFillKind() == 7;
			grad.setAngle(gradDir);
		}

		Spacing2 colorCtrl = new Spacing2();
		grad.colorControl = colorCtrl;
		colorCtrl.offset = gradType;
		colorCtrl.ratio = colorSys;
		grad.presetIndex = fillID;
		colorCtrl.scale = gradMode;
		colorCtrl.step = grootAngle;

	}

	FillContext getFillContext()
	{
		return parent == null ? null : parent.container;
	}

	/**
	 * The pen is created around fo before readRecords fills fo; null or empty data gives null.
	 */
	PenDocumentRef parseFillFormat(ArrayList data)
	{
		if (data == null || data.size() == 0)
		{
			return null;
		}

		FontProperties fo = new FontProperties(this);
		PenDocumentRef pen = new PenDocumentRef(null, fo, this.getFillContext());
		FillFormat2.readRecords(data, fo);
		return pen;
	}

	/**
	 * The first chunk starts with a header whose first int16 shifted right by 4 gives the record
	 * count. Six-byte records start at offset 8: a two-byte id and a four-byte value. With bit
	 * 0x8000 of the id set, the value is the length of a payload stored after the record table,
	 * which may span later chunks; otherwise the value itself is stored. Example: 3 records fill
	 * bytes 8 to 25 and payloads start at 26.
	 */
	static void readRecords(ArrayList data, FontProperties fo)
	{
		byte[] vHeaders = (byte[])data.get(0);
		int pos = 0;
		int fillType = (ByteConverter2.toUInt16(vHeaders, pos + 2) & 0xFFFF);
		int count = (int)(ByteConverter2.toInt16(vHeaders, pos) >> 4);
		pos += 8;
		int pos2 = pos + 6 * count;
		int colPos1 = 0, colPos2 = 0;
		for (int i = 0; i < count; i++)
		{
			// Stops when the record table runs past the first chunk.
			if (pos + 6 > vHeaders.length)
			{
				break;
			}

			int fid = (int)ByteConverter2.toUInt16(vHeaders, pos);
			int flen = (int)ByteConverter2.toInt32(vHeaders, pos + 2);
			if ((fid & 0xFFFF & 0x8000) != 0)
			{
				if (flen == 0)
				{
					pos += 6;
					continue; // 0 len
				}

				// A negative length, or one larger than the bytes left from the payload position,
				// ends the read.
				if (flen < 0 || flen > FillFormat2.remainingBytes(data, colPos1, pos2))
				{
					break;
				}

				byte[] fval = new byte[flen];

				// read colpos
				int[] ptr = FillFormat2.copyChunk(fval, pos2, data, colPos1);
				pos2 = ptr[0];
				colPos1 = ptr[1];

				fo.setProperty(fid, 4, fval);
			}
			else
			{
				fo.setProperty(fid, 0, flen);
			}

			pos += 6;
		}
	}

	/**
	 * Sums the chunks from colPos1 on, minus pos2, in a long so large totals cannot overflow; an
	 * out-of-range position gives 0.
	 */
	private static long remainingBytes(ArrayList data, int colPos1, int pos2)
	{
		if (colPos1 >= data.size() || pos2 < 0 || pos2 > ((byte[])data.get(colPos1)).length)
		{
			return 0;
		}

		long total = 0;
		for (int i = colPos1; i < data.size(); i++)
		{
			total += ((byte[])data.get(i)).length;
		}

		return total - pos2;
	}

	/**
	 * Fills fval from chunk colPos1 at offset pos2, moving on to later chunks as each runs out,
	 * and returns the new offset and chunk index. Example: two 10-byte chunks, pos2 8 and 5 bytes
	 * copy 2 then 3 bytes and return [3, 1].
	 */
	static int[] copyChunk(byte[] fval, int pos2, ArrayList data, int colPos1)
	{
		int pos1 = 0;
		for ( ; colPos1 < data.size(); colPos1++)
		{
			byte[] vCol = (byte[])data.get(colPos1);
			int remains = vCol.length - pos2;
			if (fval.length - pos1 <= vCol.length - pos2)
			{
				// copy total...
				int len = fval.length - pos1;
				System.arraycopy(vCol, pos2, fval, pos1, len);
				pos2 += len;
				break;
			}
			else
			{
				// copy
				System.arraycopy(vCol, pos2, fval, pos1, remains);
				pos2 = 0;
				pos1 += remains;
			}
		}

		int[] result = new int[2];
		result[0] = pos2;
		result[1] = colPos1;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		final FillFormat2 source = Casts.tryCast(obj, FillFormat2.class);

		// A null object or one with no fill equals this only when this has no fill either.
		if (source == null || source.fill == null)
		{
			return this.getFillType() == 0;
		}

		if (fill != null)
		{
			return fill.equals(source.fill);
		}
		else
		{
			return source.fill.equals(fill);
		}
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
