/*
 * Converts text formatting in both directions between record-style property objects
 * (TextParagraphProperties, TextCharacterProperties, TextPfExceptionRecord, TextLanguageData,
 * TextMasterStyleAtom) and the in-memory ParagraphStyle, PortionFormat, ParagraphFormat2 and
 * ShapeTextOwner objects. The apply methods read records into styles: a tri-state byte of -1 or an
 * empty Nullable means unset, and most absent values leave the target untouched. The write methods
 * and readTable go the other way, turn NaN or -1 into empty or -1 values, and register fonts in
 * the style sheet's font table, storing the returned indices. createParagraph chains
 * applyParagraphData and applyRunStyle, and mergeTable swaps an atom's levels for readTable
 * output. Shared helpers convert eighth-point units, split and join indent pairs through
 * IndentValues, and map codes, throwing ArgumentOutOfRangeException2 for codes outside their
 * tables.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordKey;
import com.belvovio.viewer.internal.c.a.s.c.records.TabCollection;
import com.belvovio.viewer.internal.c.a.s.c.records.TextAlignment;
import com.belvovio.viewer.internal.c.a.s.c.records.TextCharacterProperties;
import com.belvovio.viewer.internal.shapes3.core.records.TextLanguageData;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel;
import com.belvovio.viewer.internal.c.a.s.c.records.TextParagraphProperties;
import com.belvovio.viewer.internal.c.a.s.c.records.TextPfExceptionRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

class StyleConverter
{
	/**
	 * Fallback table from language id to tag, filled once by the static block and read by
	 * getLanguageTag and toLcid only after CultureInfo2 construction throws.
	 */
	private static final SortedDictionary2<Integer, String> languageCodes = new SortedDictionary2<Integer, String>();

	static
	{
		// This is the only entry, so both fallbacks can resolve just this one id and tag pair.
		languageCodes.addItem(0x7804, "zh");
	}

	// ==================================== Bullets =============================================================

	// --- Paragraphs ---

	static void applyParagraphData(TextParagraphProperties source, TextPfExceptionRecord cf, ParagraphStyle target, SpreadsheetContext dgc)
	{
		//[C] Bullets
		if (source == null || target == null)
		{
			// A null source or target leaves the style untouched; dgc is dereferenced next and
			// must not be null.
			return;
		}
		FontTable fontTable = dgc.getContext().getStyleSheet().getFontTable();

		// The bullet fields below are written through this indent format; the [CF] block after
		// them can overwrite its style, bullet index and level.
		TextBulletFormat b = target.getIndentFormat();
		byte by = source.getHasBullet();
		// HasBullet is tri-state: -1 stays -1, 1 stays 1, and any other value, such as 0 or 2,
		// becomes 0.
		if (by == -1)
		{
			b.setStyle((byte) -1);
		}
		else
		{
			b.setStyle((by == 1) ? (byte) 1 : 0);
		}
		b.setTabStop(source.getBulletHasColor());
		b.setAlignment(source.getBulletHasFont());
		if (source.getBulletChar().hasValue())
		{
			// A stored character of 0 is written as a space (32); any other value is cast to short
			// unchanged.
			if (source.getBulletChar().getValue() == 0)
			{
				b.getSpacingFormat().setSpacingValue((short) ' ');
			}
			else
			{
				b.getSpacingFormat().setSpacingValue((short) source.getBulletChar().getValue());
			}
		}

		// Only the low 16 bits select the font, and 0xFFFF there means no font; for example a
		// value of -1 masks to 0xFFFF and is skipped.
		if ((source.getBulletFont().hasValue()) && (source.getBulletFont().getValue() & 0xffff) != 0xffff)
		{
			b.setFont(((FontSpec3) fontTable.findEntryById(source.getBulletFont().getValue() & 0xffff).getValue()));
		}
		if ((source.getBulletSize().hasValue()))
		{
			// Only sizes 25 through 400 are applied; 24 or 401 leaves the current height in place.
			if ((source.getBulletSize().getValue() > 24) && (source.getBulletSize().getValue() < 401))
			{
				b.setHeight(source.getBulletSize().getValue());
			}
		}
		if (source.getBulletColor() != null)
		{
			ColorOperationWriter.writeColorOperand(b.getFontFormat(), source.getBulletColor());
		}

		//[CF] Bullets
		if (cf != null)
		{
			// FlagByte 1 forces style 2, bullet index 3 and level 1; a nested record, checked
			// next, then overrides index and level, so its values win when both are present.
			if (cf.getFlagByte() == 1)
			{
				target.getIndentFormat().setStyle((byte) 2);
				target.getIndentFormat().setBulletIndex((byte) 3);
				target.getIndentFormat().setLevel((short) 1);
			}

			if (cf.getNestedRecord() != null)
			{
				target.getIndentFormat().setBulletIndex((byte) cf.getNestedRecord().getBulletIndex());
				target.getIndentFormat().setLevel(cf.getNestedRecord().getLevel());
				target.getIndentFormat().setStyle((byte) 2);
			}
			// With FlagByte 0, a present OptionalShort other than 0xFFFF in its low 16 bits
			// selects an image bullet: style 3 and the image cached under that index.
			if (cf.getFlagByte() == 0)
			{
				if ((cf.getOptionalShort().hasValue()) && (cf.getOptionalShort().getValue() & 0xffff) != 0xffff)
				{
					target.getIndentFormat().setStyle((byte) 3);
					target.getIndentFormat().getParagraphFormat().setImage(
							((ImageContext) dgc.getImageCache().get_Item(cf.getOptionalShort().getValue().intValue())).getImageHolder());
				}
			}
		}

		//[P] Paragraphs
		if (source.getAlignment().hasValue())
		{
			// Codes are translated by toParagraphAlignment, which throws for anything outside -1
			// to 6; a missing alignment is stored as -1.
			target.setAlignment(toParagraphAlignment(source.getAlignment().getValue()));
		}
		else
		{
			target.setAlignment(-1);
		}

		// Each present short goes through fromSignedEighths, so -16 becomes -2.0 while 100 stays
		// 100.0; writeCellStyle pairs these same getters and setters in reverse.
		if (source.getLineSpacing().hasValue())
		{
			target.setLeftIndent(fromSignedEighths(source.getLineSpacing().getValue()));
		}
		if (source.getSpaceBefore().hasValue())
		{
			target.setRightIndent(fromSignedEighths(source.getSpaceBefore().getValue()));
		}
		if (source.getSpaceAfter().hasValue())
		{
			target.setFirstLine(fromSignedEighths(source.getSpaceAfter().getValue()));
		}

		// Either margin value is enough; decodeIndents turns the start and end pair into
		// leftIndent and a rightIndent that holds their difference.
		if (source.getIndent().hasValue() || source.getLeftMargin().hasValue())
		{
			IndentValues inner = new IndentValues();
			source.getLeftMargin().copyTo(inner.startValue);
			source.getIndent().copyTo(inner.endValue);
			decodeIndents(inner);
			target.setSpaceBefore(inner.leftIndent);
			target.setLineSpacing(inner.rightIndent);
		}

		// The tab size is always divided by 8, so 96 becomes 12.0.
		if (source.getDefaultTabSize().hasValue())
		{
			target.setSpacingRatio(eighthsToPoints(source.getDefaultTabSize().getValue()));
		}

		//TabStops
		target.getTabStops().clear();
		// The clear above runs even when the source has no tab stops, so no earlier stops survive
		// this call.
		if (source.getTabStops() != null)
		{
			Iterator<RecordKey> enumerator = source.getTabStops().getEnumerator();
			try
			{
				while (enumerator.hasNext())
				{
					RecordKey item = (RecordKey) enumerator.next();
					// getKind supplies the position in eighths (72 becomes 9.0) and getPosition
					// the alignment, which must be 0 to 3 or the loop throws, keeping stops
					// already added.
					double pos = item.getKind() / 8.0;
					int align = validateHeadingLevel(item.getPosition());
					target.getTabStops().add(pos, align);
				}
			}
			finally
			{
				// Runs even when validation throws, disposing the iterator only if it implements
				// Disposable.
				if (TypeUtil.isAssignable(enumerator, Disposable.class))
				{
					((Disposable) enumerator).dispose();
				}
			}
		}

		if (source.getFontAlign().hasValue())
		{
			// mapTextDirection turns 0 into 4, keeps 1 to 3 and turns any other code into 0.
			target.setOutlineIndex(mapTextDirection(source.getFontAlign().getValue()));
		}
		if (source.getTextDirection().hasValue())
		{
			// A present value of 1 becomes 1 and any other present value 0; an absent one leaves
			// the target as it was.
			target.setNumberingType((source.getTextDirection().getValue() == 1) ? (byte) 1 : 0);
		}
		target.setBulletType(source.getCharWrap());
		target.setAnchorMode(source.getOverflow());
		// WordWrap is tri-state: -1 marks the border format as having no value, 1 stores true, and
		// any other value stores false.
		target.getBorderFormat().setHasValue(source.getWordWrap() != -1);
		target.getBorderFormat().setValue(source.getWordWrap() == 1);
	}

	/**
	 * Reverse of applyParagraphData: each unset source value (-1 or NaN) becomes -1 or an empty
	 * Nullable in the record. target and idc must be non-null, and source is later cast to
	 * ParagraphStyle, so it must be one.
	 */
	static void writeCellStyle(ParagraphFormat2 source, TextParagraphProperties target, ImportLog idc)
	{
		//[C] Bullets

		if (source == null)
		{
			return;
		}
		GlyphNode b = source.getBorder();
		if (b.getHasBullet() != -1)
		{
			// Any value other than 0 and -1 is normalised to 1.
			target.setHasBullet(b.getHasBullet() != 0 ? (byte) 1 : 0);
		}
		else
		{
			target.setHasBullet((byte) -1);
		}

		target.setBulletHasFont(source.getBorder().getBulletHasFont());
		target.setBulletHasColor(source.getBorder().getBulletHasColor());

		// A NaN height marks the size as unset; otherwise the height is truncated to short and
		// BulletHasSize set to 1, so 18.7 is stored as 18.
		if (!DoubleHelper.isNaN(source.getBorder().getHeight()))
		{
			target.setBulletHasSize((byte) 1);
			target.setBulletSize(new Nullable<Short>((short) source.getBorder().getHeight()));
		}
		else
		{
			target.setBulletHasSize((byte) -1);
			target.setBulletSize(new Nullable<Short>());
		}

		// The character is compared after a cast to short, so a character of 0xFFFF also counts as
		// none.
		if ((short) source.getBorder().getChar() != -1)
		{
			target.setBulletChar(new Nullable<Short>((short) source.getBorder().getChar()));
		}
		else
		{
			target.setBulletChar(new Nullable<Short>());
		}

		FontTable fontTable = idc.getContext().getStyleSheet().getFontTable();

		// The font is added to the table in slot 0 and its table index stored; with no font but
		// BulletHasFont 0, 0xFFFF is written, which applyParagraphData reads as no font. In any
		// other case BulletFont is left as it was.
		if (source.getBorder().getFont() != null)
		{
			int newIndex = fontTable.addFont(0, idc.resolveFont(source.getBorder().getFont(), null));
			target.setBulletFont(new Nullable<Integer>(fontTable.getIndexForFont(newIndex)));
		}
		else if (source.getBorder().getBulletHasFont() == 0)
		{
			target.setBulletFont(new Nullable<Integer>(0xFFFF));
		}

		if (source.getBorder().getBulletHasColor() == 1)
		{
			// Captured only when BulletHasColor is exactly 1, so the -1 and 0 states keep the
			// record's earlier color.
			target.setBulletColor(ColorOperationWriter.captureColorOperand(source.getBorder().getFontFormat()));
		}

		//[P] Paragraphs
		if (source.getAlignment() != -1)
		{
			// toCellAlignment accepts only -1 to 5 and throws for any other code.
			target.setAlignment(new Nullable<Integer>(toCellAlignment(source.getAlignment())));
		}
		else
		{
			target.setAlignment(new Nullable<Integer>());
		}

		if (!DoubleHelper.isNaN(source.getLeftIndent()))
		{
			// toSignedEighths multiplies only negative values by 8, so -2.0 is stored as -16 and
			// 100.0 as 100.
			target.setLineSpacing(new Nullable<Short>(toSignedEighths(source.getLeftIndent())));
		}
		else
		{
			target.setLineSpacing(new Nullable<Short>());
		}
		if (!DoubleHelper.isNaN(source.getRightIndent()))
		{
			target.setSpaceBefore(new Nullable<Short>(toSignedEighths(source.getRightIndent())));
		}
		else
		{
			target.setSpaceBefore(new Nullable<Short>());
		}
		if (!DoubleHelper.isNaN(source.getFirstLineIndent()))
		{
			target.setSpaceAfter(new Nullable<Short>(toSignedEighths(source.getFirstLineIndent())));
		}
		else
		{
			target.setSpaceAfter(new Nullable<Short>());
		}

		IndentValues inner = new IndentValues();
		inner.leftIndent = source.getLineSpacing();
		inner.rightIndent = source.getSpacingBottom();
		// encodeIndents derives the start and end pair from these two values; for example 10 and 5
		// give 80 and 120.
		encodeIndents(inner);
		target.setLeftMargin(inner.startValue.copy());
		target.setIndent(inner.endValue.copy());

		if (!FloatUtil.isNaN(source.getSpacingLeft()))
		{
			// The tab size is stored in eighths, so 12.0 becomes 96.
			target.setDefaultTabSize(new Nullable<Short>(pointsToEighthsValue(source.getSpacingLeft())));
		}
		else
		{
			target.setDefaultTabSize(new Nullable<Short>());
		}

		//TabStops
		if ((((ParagraphStyle) source).getItemCount() > 0))
		{
			// The style's item count decides: zero stores a null TabStops instead of an empty
			// collection.
			target.setTabStops(new TabCollection());

			Iterator<ChartDocument> enumerator = source.getTabStops().getEnumerator();
			try
			{
				while (enumerator.hasNext())
				{
					ChartDocument item = (ChartDocument) enumerator.next();
					// Positions are scaled to eighths before conversion, so 9.0 gives 72;
					// alignments outside 0 to 3 throw.
					short pos = TypeUtil.toFixedPoint(item.getPosition() * 8.0, 14);
					int align = validateListLevel(item.getAlignment());
					target.getTabStops().addTab(new RecordKey(pos, align));
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(enumerator, Disposable.class))
				{
					((Disposable) enumerator).dispose();
				}
			}
		}
		else
		{
			target.setTabStops((TabCollection) null);
		}

		if (source.getKeepWithNext() != -1)
		{
			// mapBorderType folds 4 and -1 into 0 and throws for codes outside -1 to 4.
			target.setFontAlign(new Nullable<Integer>(mapBorderType(source.getKeepWithNext())));
		}
		else
		{
			target.setFontAlign(new Nullable<Integer>());
		}

		if (source.getSpaceAfter() != -1)
		{
			target.setTextDirection(new Nullable<Integer>((source.getSpaceAfter() == 1) ? 1 : 0));
		}
		else
		{
			target.setTextDirection(new Nullable<Integer>());
		}

		target.setCharWrap(source.getSpaceBefore());
		target.setOverflow(source.getOutlineLevel());
		// WordWrap is written only when the border format holds a value; otherwise the target
		// keeps its previous setting.
		if (((ParagraphStyle) source).getBorderFormat().hasValue())
		{
			target.setWordWrap(((ParagraphStyle) source).getBorderFormat().getValue() ? (byte) 1 : 0);
		}
	}

	// --- Character runs ---	

	static void applyRunStyle(TextCharacterProperties source, PortionFormat target,
			FontTable fontTable, ShapeRenderState context)
	{
		//[C] Character Runs
		target.setFlag1(source.getFlag1());
		// source must be non-null because it is never checked; context may be null.
		target.setFlag2(source.getFlag2());
		// Flag3 is tri-state: 1 becomes 2, any other value except -1 becomes 0, and -1 stays -1.
		if (source.getFlag3() != -1)
		{
			target.setFlag3(source.getFlag3() == 1 ? (byte) 2 : 0);
		}
		else
		{
			target.setFlag3((byte) -1);
		}

		target.setFlag6(source.getFlag6());
		// This font is used only when it is present, not 0xFFFF, and its low 16 bits are below
		// countFlaggedEntries: with 3 entries, index 2 is used and index 3 skipped. The later
		// lookups skip the count check.
		if (source.getFontIndex().hasValue()
				&& Nullable.notEqual(source.getFontIndex(), new Nullable<Integer>(0xFFFF))
				&& fontTable.countFlaggedEntries() > (source.getFontIndex().getValue() & 0xffff))
		{
			target.setEffectiveData(fontTable.findEntryById(source.getFontIndex().getValue() & 0xffff).getValue());
		}

		//[CF] Character Runs
		if (source.getIndentLevel().hasValue())
		{
			// The run's indent level is stored on the parent paragraph's indent format, so it
			// changes the paragraph as well as this run.
			target.getParentParagraph().getIndentFormat().getLevelFormat().setIndentLevel(source.getIndentLevel().copy());
		}

		if (source.getFontColor().hasValue()
				&& Nullable.notEqual(source.getFontColor(), new Nullable<Integer>(0xFFFF)))
		{
			target.setFallbackData(fontTable.findEntryById(source.getFontColor().getValue() & 0xffff).getValue());
		}

		if (source.getFontSize().hasValue()
				&& Nullable.notEqual(source.getFontSize(), new Nullable<Integer>(0xFFFF)))
		{
			target.getAdvancedFormat().setFont(fontTable.findEntryById(source.getFontSize().getValue() & 0xffff).getValue());
		}

		if (source.getLanguageId().hasValue()
				&& Nullable.notEqual(source.getLanguageId(), new Nullable<Integer>(0xFFFF)))
		{
			target.attachTo(fontTable.findEntryById(source.getLanguageId().getValue() & 0xffff).getValue());
		}

		// An underline style of 0 counts as unset and leaves the target unchanged.
		if (source.getUnderlineStyle().hasValue() && source.getUnderlineStyle().getValue() != 0)
		{
			target.setUnderlineStyle(source.getUnderlineStyle().getValue());
		}

		// A color whose value is 0xff is skipped; any other color sets the holder's kind to 1
		// before the operand is written.
		if (source.getHyperlink() != null && source.getHyperlink().getValue() != (long) 0xff)
		{
			target.getColorHolder().setKind((byte) 1);
			ColorOperationWriter.writeColorOperand(target.getColorHolder().getColor(), source.getHyperlink());
		}

		if (source.getKerning().hasValue())
		{
			target.setKerning((source.getKerning().getValue()));
		}

		// Flag4 or Flag7 set to 1 adds an outer shadow (distance 3, blur 3, scale 45, theme color
		// validateLevel(2)); Flag7 also sets the line color's theme to validateLevel(0).
		boolean b = (source.getFlag7() == 1);
		if (source.getFlag4() == 1 || b)
		{
			if (b)
			{
				target.getLineColorHolder().getColor().setThemeColor(
						OperandCodes.validateLevel(0));
			}
			OuterShadow os = new OuterShadow(null);
			os.setDistance(3);
			os.setBlurRadius(3);
			os.setScale(45F);
			os.setAlignment((byte) 0);
			((ColorFormat) os.getColorFormat()).setThemeColor(OperandCodes.validateLevel(2));

			// Only when Flag4 alone is set, the run color is explicit (kind 1) and any context
			// kind is not 5, the shadow color follows brightness rounded to two digits: 0.62 gets
			// namedColor35, 0.3 gets black with alpha 110.
			if (b == false && target.getColorHolder().getKind() == 1
					&& (context == null || context.getContext() == null
							|| context.getContext().getKind() != 5))
			{
				ArgbColor sc = ((ColorFormat) target.getColorHolder().getColor()).getColorValue();
				ArgbColor wc = ArgbColor.namedColor35();

				((ColorFormat) os.getColorFormat()).setColorValue(
						(MathUtils.roundToDigits(sc.getBrightness(), 2) >= 0.5
								? wc
								: ArgbColor.fromArgb(110, 0, 0, 0)).duplicate());
			}
			target.getEffects().addEffect(os);
		}
		else if (source.getFlag4() == 0)
		{
			((EffectFormatImpl) target.getEffects()).clearEffects();
		}
	}

	/**
	 * context must be non-null. With a text mark the alternative font, when set, replaces the
	 * font. A non-negative context index, an outer shadow and an explicit color give runs with
	 * rounded brightness at or below 0.5 the namedColor164 shadow; at exactly 0.5 this overrides
	 * applyRunStyle's namedColor35.
	 */
	public static void applyKeepFlags(PortionFormat pf, ShapeRenderState context)
	{
		if (context.hasTextMark())
		{
			if (pf.getAltFont() != null)
			{
				pf.setFont(pf.getAltFont());
			}
		}

		if (context.getContext() != null
				&& context.getContext().getIndex() >= 0
				&& pf.getEffects() != null
				&& pf.getEffects().getOuterShadow() != null
				&& pf.getColorHolder().getKind() == 1)
		{
			ArgbColor sc = ((ColorFormat) pf.getColorHolder().getColor()).getColorValue();
			if (MathUtils.roundToDigits(sc.getBrightness(), 2) <= 0.5)
			{
				((ColorFormat) pf.getEffects().getOuterShadow().getColorFormat())
						.setColorValue(
								ArgbColor.namedColor164().duplicate());
			}
		}
	}

	/**
	 * Reverse of applyRunStyle; source is later cast to PortionFormat and must be one, and target
	 * and idc must be non-null.
	 */
	static void writeRunStyle(ShapeTextOwner source, TextCharacterProperties target, ImportLog idc)
	{
		//[C] Character Runs
		if (source == null)
		{
			return;
		}
		target.setFlag1(source.getFlag1());
		target.setFlag2(source.getFlag2());
		// Any value other than 0 and -1 becomes 1, so the 2 that applyRunStyle stores is written
		// back as 1.
		if (source.getFlag3() != -1)
		{
			target.setFlag3((source.getFlag3() != 0) ? (byte) 1 : 0);
		}
		else
		{
			target.setFlag3((byte) -1);
		}

		// Effect data with the effect flag gives 0; otherwise 1 when an inner shadow, outer shadow
		// or soft edge exists and -1 when none does, and an outer shadow whose color type is -1
		// lowers it to 0.
		if ((((EffectFormatImpl) source.getEffects()).hasEffectData()
				&& source.getEffects().hasEffectFlag()))
		{
			target.setFlag4((byte) 0);
		}
		else
		{
			target.setFlag4((source.getEffects().getInnerShadow() == null
					&& source.getEffects().getOuterShadow() == null
					&& source.getEffects().getSoftEdge() == null) ? (byte) -1 : (byte) 1);
			if (source.getEffects().getOuterShadow() != null)
			{
				if (source.getEffects().getOuterShadow().getColorFormat()
						.getColorType() == -1)
				{
					target.setFlag4((byte) 0);
				}
			}
		}
		target.setFlag6(source.getFlag6());

		FontTable fontTable = idc.getContext().getStyleSheet().getFontTable();

		//[CF] Character Runs
		if (source.getFont() != null)
		{
			int newIndex = fontTable.addFont(0, idc.resolveFont(source.getFont(), null));
			target.setFontIndex(new Nullable<Integer>(fontTable.getIndexForFont(newIndex)));
		}

		if (source.getAltFont() != null)
		{
			int newIndex = fontTable.addFont(1, idc.resolveFont(source.getAltFont(), source.getLanguageTag()));
			target.setFontColor(new Nullable<Integer>(fontTable.getIndexForFont(newIndex)));
		}

		if (source.getSymbolFont() != null)
		{
			int newIndex = fontTable.addFont(0, idc.resolveFont(source.getSymbolFont(), null));
			target.setLanguageId(new Nullable<Integer>(fontTable.getIndexForFont(newIndex)));
		}

		// The advanced format's symbol font wins; otherwise the main font is registered a second
		// time for this field, and with neither the field is left unchanged.
		if (((PortionFormat) source).getAdvancedFormat().getSymbolFont() != null)
		{
			int newIndex = fontTable.addFont(0, idc.resolveFont(((PortionFormat) source).getAdvancedFormat().getSymbolFont(), null));
			target.setFontSize(new Nullable<Integer>(fontTable.getIndexForFont(newIndex)));
		}
		else if (source.getFont() != null)
		{
			int newIndex = fontTable.addFont(0, idc.resolveFont(source.getFont(), null));
			target.setFontSize(new Nullable<Integer>(fontTable.getIndexForFont(newIndex)));
		}

		if (!DoubleHelper.isNaN(source.getFontSize()))
		{
			// The font size is truncated to short; applyRunStyle later skips a stored 0.
			target.setUnderlineStyle(new Nullable<Short>((short) source.getFontSize()));
		}
		else
		{
			target.setUnderlineStyle(new Nullable<Short>());
		}

		if (source.getColorHolder().getKind() == 1)
		{
			// Captured only for kind 1, matching the kind applyRunStyle sets when it reads a
			// color.
			target.setHyperlink(ColorOperationWriter.captureColorOperand(source.getColorHolder().getColor()));
		}

		if (!DoubleHelper.isNaN(source.getKerning()))
		{
			// A NaN kerning leaves the record's kerning unchanged, since there is no else branch.
			target.setKerning(new Nullable<Short>((short) source.getKerning()));
		}
	}

	/**
	 * Writes the fallback font in slot 2 with the language tag, only when target's FontColor
	 * compares equal to null through Nullable.equal, so an alternative font stored earlier stays
	 * in place.
	 */
	public static void writeFallbackFont(ShapeTextOwner source, TextCharacterProperties target, ImportLog idc)
	{
		FontTable fontTable = idc.getContext().getStyleSheet().getFontTable();
		if (source.getFallbackFont() != null
				&& Nullable.equal(target.getFontColor(), null))
		{
			int newIndex = fontTable.addFont(2, idc.resolveFont(source.getFallbackFont(), source.getLanguageTag()));
			target.setFontColor(new Nullable<Integer>(fontTable.getIndexForFont(newIndex)));
		}
	}

	// --- Locales ---
	static void applyLocale(TextLanguageData source, ParagraphStyle para, PortionFormat target)
	{
		// A null target does nothing; source must be non-null, and each present id is turned into
		// a tag by getLanguageTag.
		if (target != null)
		{
			if (source.getLanguageId().hasValue())
			{
				target.setLanguage(getLanguageTag(source.getLanguageId().getValue()));
			}
			if (source.getAltLanguageId().hasValue())
			{
				target.setAltLanguage(getLanguageTag(source.getAltLanguageId().getValue()));
			}
		}
	}

	static void applyLocaleNames(TextLanguageData target, ParagraphFormat2 source, ShapeTextOwner st)
	{
		// An empty tag leaves the id as it was; a null tag passes this test, and toLcid then
		// returns an empty Nullable that clears the id.
		if (!"".equals(st.getLanguageTag()))
		{
			target.setLanguageId(toLcid(st.getLanguageTag()).copy());
		}
		if (!"".equals(st.getAltLanguageTag()))
		{
			target.setAltLanguageId(toLcid(st.getAltLanguageTag()).copy());
		}
	}

	// ==================================== Text Styles =========================================================

	// --------------------------- Culture Formats --------------------------------

	static String getLanguageTag(int langId)
	{
		// Ids whose low 16 bits are 0 give "en-US"; otherwise CultureInfo2 is built from those 16
		// bits.
		if ((langId & 0xffff) != 0)
		{
			try
			{
				CultureInfo2 culture = new CultureInfo2(langId & 0xffff);
				return culture.getName();
			}
			catch (RuntimeException e)
			{
				// The fallback lookup uses the full langId, not the masked value, and an id
				// missing from the table also gives "en-US".
				if (languageCodes.containsKey(langId))
				{
					return languageCodes.get_Item(langId);
				}

				return "en-US";
			}
		}

		return "en-US";
	}

	static Nullable<Integer> toLcid(String name)
	{
		// A null name gives an empty Nullable.
		if (name == null)
		{
			return new Nullable<Integer>();
		}
		CultureInfo2 culture;
		try
		{
			culture = new CultureInfo2(name);
		}
		catch (RuntimeException e)
		{
			if (languageCodes.containsValue(name))
			{
				// A name that CultureInfo2 rejects is looked up by value, so "zh" returns the key
				// stored with it; any other rejected name gives an empty Nullable.
				return new Nullable<Integer>(languageCodes.keyCollection().get_Item(languageCodes.indexOfValue(name)));
			}
			return new Nullable<Integer>();
		}

		// Any resolved LCID below 0x400 (1024) is treated as unknown.
		if (culture.getLcid() < 0x400)
		{
			return new Nullable<Integer>();
		}
		return new Nullable<Integer>(culture.getLcid());
	}

	// ----------------- Master Style Atoms and Records --------------------------

	static TextMasterStyleAtom readTable(ITextStyleSource source, ImportLog idc)
	{
		// source must be a TextStyle5, given the cast below. Levels 0 to 4 are read, stopping at
		// the first null, so levels after a gap are dropped; an atom with no levels is returned as
		// null.
		if (source == null)
		{
			return null;
		}
		TextMasterStyleAtom atom = new TextMasterStyleAtom();
		if (((TextStyle5) source).getLevelsOrder().hasValue())
		{
			atom.getHeader().setValue(((TextStyle5) source).getLevelsOrder().getValue().shortValue());
		}

		for (int i = 0; i < 5; i++)
		{
			ParagraphFormat2 level = source.getLevel(i);
			if (level == null)
			{
				break;
			}

			TextMasterStyleLevel record = new TextMasterStyleLevel(i & 0xffff);
			atom.getLevels().addItem(record);
			// Paragraph properties go to getCharStyle and run properties to getParaStyle, as named
			// here; finishCell reads Flag4 back from getParaStyle.
			writeCellStyle(level, record.getCharStyle(), idc);
			writeRunStyle(level.getSpacingData(), record.getParaStyle(), idc);
		}
		if (atom.getLevels().size() < 1)
		{
			return null;
		}

		return atom;
	}

	static void validateTable(TextMasterStyleAtom atom)
	{
		if (atom == null)
		{
			return;
		}
	}

	static void mergeTable(TextMasterStyleAtom atom, ITextStyleSource newAtom,
			ImportLog idc)
	{
		// Nothing happens unless the atom exists and is marked up to date.
		if (atom == null)
		{
			return;
		}
		if (atom.getUpToDate() == false)
		{
			return;
		}
		TextMasterStyleAtom fresh = readTable(newAtom, idc);
		if (fresh != null)
		{
			atom.getLevels().clear();
			// After replacing the levels the flag is cleared, so a second call on the same atom
			// returns early.
			atom.getLevels().addRange(fresh.getLevels());

			atom.setUpToDate(false);
		}

		// Runs whether or not levels were replaced, flagging the first level's style when the
		// record type is below 5.
		if (atom.getLevels().size() > 0)
		{
			if (atom.getRecordType() < 5)
			{
				((TextMasterStyleLevel) atom.getLevels().get_Item(0)).getParaStyle().setStyleFlags(true);
			}
		}
	}

	static ParagraphStyle createParagraph(TextStyle5 parent, TextParagraphProperties pStyle,
			TextPfExceptionRecord pCf,
			TextCharacterProperties sStyle, SpreadsheetContext dgc)
	{
		// applyParagraphData skips a null pStyle, but applyRunStyle has no null check, so sStyle
		// must be non-null; the null context lets the brightness-based shadow color apply.
		ParagraphStyle target = new ParagraphStyle(parent);
		PortionFormat pf = (PortionFormat) target.getSpacingData();
		applyParagraphData(pStyle, pCf, target, dgc);
		applyRunStyle(sStyle, pf, dgc.getContext().getStyleSheet().getFontTable(), null);
		return target;
	}

	static void finishCell(TextMasterStyleLevel tsr, ParagraphStyle target)
	{
		if (tsr == null)
		{
			return;
		}

		// Null level, null target or null spacing format each end the call without changes.
		if (target == null)
		{
			return;
		}
		tsr.getCharStyle();

		PortionFormat pf = target.getSpacingFormat();
		if (pf == null)
		{
			return;
		}
		// Only Flag4 of exactly 0 resets effects; 1 and -1 leave them.
		if (tsr.getParaStyle().getFlag4() == 0)
		{
			pf.getEffects().resetEffects();
		}
	}

	// --------------------------- Support --------------------------------

	static int mapTextDirection(int t)
	{
		switch (t)
		{
			case 0:
				return 4;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			default:
				return 0;
		}
	}

	static int mapBorderType(int f)
	{
		switch (f)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 0;
			case -1:
				return 0;
			default:
				throw new ArgumentOutOfRangeException2();
		}
	}

	static int validateHeadingLevel(int levelId)
	{
		// The mask compares as unsigned, so negative levels throw: -1 becomes 4294967295, above 3;
		// only 0 to 3 pass.
		if ((levelId & 0xFFFFFFFFL) > 3)
		{
			throw new ArgumentOutOfRangeException2();
		}

		return levelId;
	}

	static int validateListLevel(int levelId)
	{
		// Same unsigned rule as validateHeadingLevel: only 0 to 3 are accepted.
		if ((levelId & 0xFFFFFFFFL) > 3)
		{
			throw new ArgumentOutOfRangeException2();
		}

		return levelId;
	}

	// ------------------------- Unit Conversion ---------------------------------

	// Negative values are stored in eighths of a point, non-negative ones as they are.
	static float fromSignedEighths(short value)
	{
		return (value < 0) ? (value) / 8f : value;
	}

	static short toSignedEighths(float value)
	{
		// Inverse of fromSignedEighths: -1.5 becomes -12 while 20.0 stays 20 before the
		// fixed-point conversion.
		return TypeUtil.toFixedPoint(((value < 0) ? value * 8f : value), 13);
	}

	static float eighthsToPoints(short value)
	{
		// Always divides by 8, so 100 eighths give 12.5 points.
		return (float) (value / 8f);
	}

	static short pointsToEighthsValue(float value)
	{
		// Always multiplies by 8, so 12.5 points give 100 eighths.
		return TypeUtil.toFixedPoint(value * 8f, 13);
	}

	static void decodeIndents(IndentValues i)
	{
		boolean sh = i.startValue.hasValue();
		boolean en = i.endValue.hasValue();

		// Both present: left = start/8 and right = end/8 - left, so 80 and 120 give 10 and 5.
		// Start only: right = -left. End only: left 0, right = -(end/8), so 40 gives -5. Neither:
		// both NaN, read as unset by the writers.
		if (sh)
		{
			if (en) // left and right
			{
				i.leftIndent = eighthsToPoints(i.startValue.getValue());
				i.rightIndent = eighthsToPoints(i.endValue.getValue()) - i.leftIndent;
			}
			else
			{
				i.leftIndent = eighthsToPoints(i.startValue.getValue());
				i.rightIndent = -i.leftIndent;
			}
		}
		else if (en)
		{
			i.leftIndent = 0;
			i.rightIndent = eighthsToPoints(i.endValue.getValue());
			i.rightIndent = -i.rightIndent;
		}
		else
		{
			i.leftIndent = Float.NaN;
			i.rightIndent = Float.NaN;
		}
	}

	static void encodeIndents(IndentValues i)
	{
		boolean a = DoubleHelper.isNaN(i.leftIndent);
		boolean b = DoubleHelper.isNaN(i.rightIndent);
		boolean sh = !a;
		boolean en = !b;

		// Both present: start = left*8 and end = start + right*8, so 10 and 5 give 80 and 120.
		// Left only: end takes start's value. Right only: end = right*8 and start 0. Neither: both
		// empty.
		if (sh)
		{
			if (en) // left and right
			{
				i.startValue = new Nullable<Short>(
						pointsToEighthsValue(i.leftIndent));
				i.endValue = new Nullable<Short>(
						(short) (i.startValue.getValue() + pointsToEighthsValue(i.rightIndent)));
			}
			else
			{
				i.startValue = new Nullable<Short>(pointsToEighthsValue(i.leftIndent));
				i.startValue.copyTo(i.endValue);
			}
		}
		else if (en)
		{
			if (i.rightIndent < 0)
			{
				i.endValue = new Nullable<Short>(
						pointsToEighthsValue(-i.rightIndent));
			}
			i.endValue = new Nullable<Short>(pointsToEighthsValue(i.rightIndent));
			i.startValue = new Nullable<Short>((short) 0);
		}
		else
		{
			i.startValue = new Nullable<Short>();
			i.endValue = new Nullable<Short>();
		}
	}

	/**
	 * Carries an indent pair between its eighth-unit record form (startValue, endValue) and its
	 * point form (leftIndent, rightIndent) for decodeIndents and encodeIndents; both Nullables
	 * start empty.
	 */
	static class IndentValues
	{
		Nullable<Short> startValue;
		Nullable<Short> endValue;
		float leftIndent;
		float rightIndent = 0;

		IndentValues()
		{
			startValue = new Nullable<Short>();
			endValue = new Nullable<Short>();
		}
	}

	private static int toParagraphAlignment(int alignment)
	{
		// Codes -1 to 3 keep their value, 4 becomes 5, 5 becomes 3 and 6 becomes 4; any other code
		// throws with its TextAlignment name in the message.
		switch (alignment)
		{
			case -1:
				return -1;
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 5;
			case 5:
				return 3;
			case 6:
				return 4;
			default:
				throw new ArgumentOutOfRangeException2(StringUtil.format("alignment: {0}", EnumConverter.getName(TextAlignment.class, alignment)));
		}
	}

	private static int toCellAlignment(int alignment)
	{
		// Codes -1 to 3 keep their value, 4 becomes 6 and 5 becomes 4; any other code throws with
		// its CellAlignment name in the message.
		switch (alignment)
		{
			case -1:
				return -1;
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 6;
			case 5:
				return 4;
			default:
				throw new ArgumentOutOfRangeException2(StringUtil.format("alignment: {0}", EnumConverter.getName(CellAlignment.class, alignment)));
		}
	}
}
