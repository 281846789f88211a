/*
 * Converts text-run formatting between a record property table and a ShapeTextOwner.
 * writeShapeFormat reads line, fill and effect formatting, then properties 195, 196, 255 and 197
 * into the shape. writeShapeFormatWithContext performs the reverse, adding the same kinds of
 * record to the paragraph format's property table. The spacing conversions in the two directions
 * are inverses of each other, and both need the font size to be known first.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.records.ClipRegionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.EmbeddedBinary;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.shapes3.core.records.StringProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleFlags;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class ShapeFormatWriter
{
	static void writeShapeFormat(ShapeTextOwner shape, ShapeContext2 context)
	{
		PresentationContext shapeData = context.getShapeData();

		TextFrame frame = context.getNestedContext().getTextFrame();
		// Line formatting is loaded only when there is no 3D format or applying its changes
		// returns false.
		if ((frame.getFrameFormat().getThreeDFormat()) == null || !(((ThreeDFormat) frame.getFrameFormat().getThreeDFormat())).applyChanges(true))
		{
			LineFormatConverter.loadLineFormat(shape.getLineFormat(), (byte) -1, false, context);
		}

		FillSerializer.applyFillStyle((FillFormat3) shape.getFill(), context);

		ShapeStyleApplier2.applyStyleFromContext(shape.getEffectFormat(), context);

		PropertyList properties = shapeData.getChildRecord3().getPropertyTable();

		// When property 195 is missing, the font size falls back to 36.
		EmbeddedBinary fontScaleProps = TypeUtil.cast(properties.getProperty(195), EmbeddedBinary.class);
		if (fontScaleProps != null)
		{
			shape.setFontSize(fontScaleProps.getBlob().toFloat());
		}
		else
		{
			shape.setFontSize(36);
		}

		ClipRegionRecord clipRegionRecord = TypeUtil.cast(properties.getProperty(196), ClipRegionRecord.class);
		if (clipRegionRecord != null)
		{
			// A factor above 1 gives spacing = size * (factor - 1), so size 36 and factor 1.5 give
			// 18; below 1 gives -(size / 2) * (1 - factor), so factor 0.5 gives -9; exactly 1
			// leaves spacing untouched.
			if (clipRegionRecord.getClipData().toFloat() > 1)
			{
				shape.setSpacing((shape).getFontSize() * (clipRegionRecord.getClipData().toFloat() - 1));
			}
			else if (clipRegionRecord.getClipData().toFloat() < 1)
			{
				shape.setSpacing(-((shape).getFontSize() / 2) * (1 - clipRegionRecord.getClipData().toFloat()));
			}
		}

		StyleFlags styleFlagsProps = TypeUtil.cast(properties.getProperty(255), StyleFlags.class);
		if (styleFlagsProps != null)
		{
			// Each attribute requires both bits of its pair, such as 21 and 5 for bold.
			if (styleFlagsProps.isBit28() && styleFlagsProps.isBit12())
			{
				// Kerning gets the fixed value 0.1; the record holds no amount.
				shape.setKerning(0.1f);
			}

			if (styleFlagsProps.isBit21() && styleFlagsProps.isBit5())
			{
				shape.setBold((byte) 1);
			}

			if (styleFlagsProps.isBit20() && styleFlagsProps.isBit4())
			{
				shape.setItalic((byte) 1);
			}

			if (styleFlagsProps.isBit19() && styleFlagsProps.isBit3())
			{
				shape.setUnderline((byte) 2);
			}

			// The override flag is set only when the shape is a PortionFormat and the shape type
			// is 144.
			if (styleFlagsProps.isBit26()
					&& styleFlagsProps.isBit10()
					&& TypeUtil.isInstance(shape, PortionFormat.class)
					&& shapeData.getChildRecord2().getShapeType() == 144)
			{
				((PortionFormat) shape).setOverrideFlag(true);
			}
		}

		StringProperty fontProps = TypeUtil.cast(properties.getProperty(197), StringProperty.class);
		if (fontProps != null)
		{
			// The font is built from the name that ShapeNameResolver returns for the stored
			// string.
			String lang = ShapeNameResolver.resolve(fontProps.getData());
			shape.setFont(new FontSpec3(lang));
		}
	}

	static void writeShapeFormatWithContext(ShapeTextOwner shape, IFormatEffectiveSource format, ShapeFormatBase context)
	{
		if (format.getThreeDFormat() == null || !(((ThreeDFormat) format.getThreeDFormat())).applyChanges(true))
		{
			LineFormatConverter.saveLineFormat(shape.getLineFormat(), context.getContainer(), (byte) -1, context.getSettings().getTheme());
		}

		FillSerializer.applyFillSettings(shape.getFill(), context);

		ShapeStyleApplier2.applyStyleDirect(context);

		PropertyHolder properties = context.getParagraphFormat();

		// NaN marks an unset value, so no property 195 record is added.
		if (!FloatUtil.isNaN(shape.getFontSize()))
		{
			EmbeddedBinary fontScaleProps = new EmbeddedBinary(ByteUtils.doubleToFixed(shape.getFontSize()));
			properties.getPropertyTable().add(fontScaleProps);
		}

		if (!FloatUtil.isNaN(shape.getSpacing()))
		{
			// Inverse of the read side: spacing 18 at size 36 gives 1 + 18/36 = 1.5, and spacing
			// -9 gives 1 - 9/18 = 0.5; zero spacing leaves the factor at 1 and no record is added.
			float scale = 1;
			if (shape.getSpacing() > 0)
			{
				scale = 1 + shape.getSpacing() / shape.getFontSize();
			}
			else if (shape.getSpacing() < 0)
			{
				scale = 1 - (-shape.getSpacing() / (shape.getFontSize() / 2));
			}

			if (scale != 1)
			{
				ClipRegionRecord clipRegionRecord = new ClipRegionRecord(ByteUtils.doubleToFixed(scale));
				properties.getPropertyTable().add(clipRegionRecord);
			}
		}

		if (shape.getFont() != null)
		{
			StringProperty fontProps = new StringProperty(197, shape.getFont().getFontName());
			properties.getPropertyTable().add(fontProps);
		}

		// Bits 30 and 14 are set in every flags record written here.
		StyleFlags styleFlagsProps = new StyleFlags();
		styleFlagsProps.setBit30(true);
		styleFlagsProps.setBit14(true);

		// Only bold 1, italic 1 and underline 2 are written, the same values the read side
		// produces.
		if (shape.getBold() == 1)
		{
			styleFlagsProps.setBit21(true);
			styleFlagsProps.setBit5(true);
		}

		if (shape.getItalic() == 1)
		{
			styleFlagsProps.setBit20(true);
			styleFlagsProps.setBit4(true);
		}

		// Any non-NaN kerning sets the pair; its amount is not stored.
		if (!FloatUtil.isNaN(shape.getKerning()))
		{
			styleFlagsProps.setBit28(true);
			styleFlagsProps.setBit12(true);
		}

		if (shape.getUnderline() == 2)
		{
			styleFlagsProps.setBit19(true);
			styleFlagsProps.setBit3(true);
		}

		// Strikethrough uses bits 16 and 0, which writeShapeFormat does not read.
		if (shape.getStrikethrough() == 1)
		{
			styleFlagsProps.setBit16(true);
			styleFlagsProps.setBit0(true);
		}

		// Bits 26 and 10 are set for level-0 formats as well as for shapes carrying the override
		// flag.
		if (((PortionFormat) shape).hasOverrideFlag() || format.getLevel() == 0)
		{
			styleFlagsProps.setBit26(true);
			styleFlagsProps.setBit10(true);
		}
		properties.getPropertyTable().add(styleFlagsProps);
	}
}
