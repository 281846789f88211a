/*
 * Converts animation targets in both directions between binary timing records and element trees.
 * writeTarget reads a record, switches on its record type, and adds a named child to an
 * AnimationTarget: sldTgt, sndTgt or spTgt, with sub-elements under it. The three writeTimingNode
 * methods go the other way. Each builds a StyleSheetRecord and lets writeTargetOf append records
 * that match the target's element names. Element names become switch indexes through targetNames.
 * Shape ids are turned into record ids through the ShapeLookup text styles.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTarget;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmbedReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevel4;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTargetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextRangeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeRange;
import com.belvovio.viewer.internal.c.a.s.c.records.CollectionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.DataRecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records.EffectTargetRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ListContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.OleChartTargetRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PositionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ReferenceAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.SharedFormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleSheetRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextBox;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

/**
 @hide
*/
class AnimationWriter
{

	/**
	 * Switch indexes come from the position in this list. sldTgt is 0, sndTgt 1, spTgt 2, bg 3,
	 * txEl 4, graphicEl 5, oleChartEl 6, charRg 7 and pRg 8, so the case numbers below depend on
	 * this order.
	 */
	private static final StringIndexMap targetNames = new StringIndexMap("sldTgt", "sndTgt", "spTgt", "bg", "txEl", "graphicEl", "oleChartEl", "charRg", "pRg");

	// region From element
	public static void writeTarget(AnimationTarget target, DataRecordBase holder, SlideDescriptor slideDescriptor)
	{
		// A null holder adds nothing to the target. Any record type other than the two handled
		// here throws NotSupportedException2.
		if (holder == null)
			return;

		switch (holder.getHeader().getRecordType())
		{
			case 11009:
				writeSlideTarget(target, holder);
				break;
			case 11003:
				writeEffectTarget(target, holder, slideDescriptor);
				break;
			default:
				throw new NotSupportedException2();
		}
	}

	/**
	 * The record must cast to ReferenceAtom, or an ImageFormatException is thrown. No data is
	 * copied from it; only the sldTgt name is added.
	 */
	private static void writeSlideTarget(AnimationTarget target, DataRecordBase holder)
	{
		ReferenceAtom sldTgt = TypeUtil.cast(holder, ReferenceAtom.class);
		if (sldTgt == null)
			throw new ImageFormatException();

		target.addTarget("sldTgt");
	}

	private static void writeEffectTarget(AnimationTarget target, DataRecordBase holder, SlideDescriptor slideDescriptor)
	{
		EffectTargetRecord effectTgt = TypeUtil.cast(holder, EffectTargetRecord.class);
		if (effectTgt == null)
			throw new ImageFormatException();

		// All three writers run on the same holder, and each one returns early when the cast to
		// its own record class fails.
		writeSoundTarget(target, effectTgt, slideDescriptor);
		writeOleChartTarget(target, effectTgt, slideDescriptor);
		writeBackgroundTarget(target, effectTgt, slideDescriptor);
	}

	/**
	 * Returns false without adding anything when the holder is not a SharedFormatRecord or the
	 * document has no sound collection.
	 */
	private static boolean writeSoundTarget(AnimationTarget target, EffectTargetRecord holder, SlideDescriptor slideDescriptor)
	{
		SharedFormatRecord sndTgt = TypeUtil.cast(holder, SharedFormatRecord.class);
		if (sndTgt == null)
			return false;

		SpreadsheetContext document = slideDescriptor.getContext();
		CollectionRecord soundCollectionContainer = document.getDocumentContainer().getSoundCollection();
		if (soundCollectionContainer == null)
			return false;

		// The sndTgt child is added before the lookup, so it stays empty when the track item or
		// its index entry is missing. The record offset is narrowed to int for use as the track
		// index.
		EmbedReference ch = (EmbedReference)target.addTarget("sndTgt").getElement();
		SoundCollectionRecord sc = soundCollectionContainer.getTrackItem((int)sndTgt.getOffset());
		if (sc != null && sc.getIndexEntry() != null)
		{
			ch.setEmbed(sc.getIndexEntry().getText());
			if (sc.getDefaultEntry() != null)
				ch.setName(sc.getDefaultEntry().getText());
			if (sc.getSoundEntry() != null)
				document.getOrCreateLabel(sc);
		}

		return true;
	}

	/**
	 * The spid is set only when the slide's shape map knows the id; otherwise spTgt is written
	 * without it.
	 */
	private static boolean writeOleChartTarget(AnimationTarget target, EffectTargetRecord holder, SlideDescriptor slideDescriptor)
	{
		OleChartTargetRecord oleChartTgt = TypeUtil.cast(holder, OleChartTargetRecord.class);
		if (oleChartTgt == null)
			return false;

		ShapeTargetElement shapeTgt = (ShapeTargetElement)target.addTarget("spTgt").getElement();
		if (slideDescriptor.getShapeMap().containsKey(oleChartTgt.getShapeId()))
			shapeTgt.setSpid(ValueConverter.longToString(oleChartTgt.getShapeId()));

		ListLevel4 oce = (ListLevel4)shapeTgt.createShape("oleChartEl").getElement();
		oce.setType(toByteValue(oleChartTgt.getType()));
		// A negative level is left unset. A non-negative one is widened to an unsigned long.
		if (oleChartTgt.getLevel() >= 0)
			oce.setLevel(oleChartTgt.getLevel() & 0xffffffffL);

		return true;
	}

	/**
	 * Only targetType 6 (adds bg) and 2 (adds txEl with a charRg range) create sub-elements. Any
	 * other non-zero type, or 0, leaves the spTgt with at most a spid.
	 */
	private static boolean writeBackgroundTarget(AnimationTarget target, EffectTargetRecord holder, SlideDescriptor slideDescriptor)
	{
		PositionRecord bgTgt = TypeUtil.cast(holder, PositionRecord.class);
		if (bgTgt == null)
			return false;

		ShapeTargetElement st = (ShapeTargetElement)target.addTarget("spTgt").getElement();

		if (slideDescriptor.getShapeMap().containsKey(bgTgt.getOffset()))
			st.setSpid(ValueConverter.longToString(bgTgt.getOffset()));

		if (bgTgt.getTargetType() != 0)
				if (bgTgt.getTargetType() == 6)
			st.createShape("bg");
				else if (bgTgt.getTargetType() == 2)
		{
			TextRangeElement tre = (TextRangeElement)st.createShape("txEl").getElement();
			TimeRange tr = (TimeRange)tre.createRange("charRg").getElement();
			// The row index becomes the range start and the column index the range end. Each is
			// masked to an unsigned 32-bit value.
			tr.setStart(bgTgt.getRowIndex() & 0xffffffffL);
			tr.setEnd(bgTgt.getColumnIndex() & 0xffffffffL);
		}

		return true;
	}

	/**
	 * Only 0 to 4 pass through unchanged; any other value throws, so an unknown OLE chart type
	 * stops the conversion.
	 */
	private static byte toByteValue(int value)
	{
		switch (value)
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
				return 4;

			default:
				throw new NotSupportedException2();
		}
	}

	// endregion

	// region To element
	public static void writeTimingNode(AnimationTarget target, TextBox timingClientVisual, ShapeLookup shapeLookup)
	{
		// The node is attached to the container before it is filled, so it stays attached even
		// when writeTargetOf adds no children.
		if (target == null)
			return;

		StyleSheetRecord node = new StyleSheetRecord();
		timingClientVisual.getChildren().addItem(node);

		writeTargetOf(target, node, shapeLookup);
	}

	public static void writeTimingNodeIfAny(AnimationTarget target, ListContainerRecord list, ShapeLookup shapeLookup)
	{
		if (target == null)
			return;

		// Unlike writeTimingNode, the node is attached only if writeTargetOf gave it at least one
		// child.
		StyleSheetRecord node = new StyleSheetRecord();

		writeTargetOf(target, node, shapeLookup);
		if (node.getChildren().size() > 0)
			list.getChildren().addItem(node);
	}

	public static void writeTimingNodeTo(AnimationTarget target, TimingContainer timingClientVisual, ShapeLookup shapeLookup)
	{
		if (target == null)
			return;

		StyleSheetRecord node = new StyleSheetRecord();
		timingClientVisual.getChildren().addItem(node);

		writeTargetOf(target, node, shapeLookup);
	}

	private static void writeTargetOf(AnimationTarget target, StyleSheetRecord node, ShapeLookup shapeLookup)
	{
		// Target, its target holder and node must all be non-null, or ImageFormatException is
		// thrown. An unknown target name only logs a text style entry through addTextStyle and
		// writes nothing.
		if (target == null || target.getTarget() == null)
			throw new ImageFormatException();

		if (node == null)
			throw new ImageFormatException();

		ElementHolder targetElement = target.getTarget();

		switch (targetNames.indexOf(targetElement.getName()))
		{
			case 0:
				ReferenceAtom sldTgt = new ReferenceAtom();
				node.getChildren().addItem(sldTgt);
				break;

			case 1:
				SharedFormatRecord sndTgt = new SharedFormatRecord();
				node.getChildren().addItem(sndTgt);

				EmbedReference ch = (EmbedReference)targetElement.getElement();

				// The sound offset comes from the embed string. If it parses as an unsigned 32-bit
				// number it is used as is, so "5" gives offset 5. A string starting with "rId"
				// gives its index from indexOfName instead, masked to unsigned. Anything else
				// throws ImageFormatException.
				sndTgt.setTargetType(3);

				long off = 0L;
				long[] numberRef = new long[]{off};
				boolean isNumber = UInt32.tryParseDefault(ch.getEmbed(), numberRef);
				off = numberRef[0];
				if (isNumber)
					sndTgt.setOffset(off);
				else if (!StringUtil.isEmpty(ch.getEmbed()) && StringUtil.startsWith(ch.getEmbed(), "rId"))
					sndTgt.setOffset(shapeLookup.indexOfName(ch.getEmbed()) & 0xffffffffL);
				else
					throw new ImageFormatException();
				break;

			case 2:
				writeAnimationTarget((ShapeTargetElement)targetElement.getElement(), node, shapeLookup);
				break;

			default:
				shapeLookup.addTextStyle("Writing of the animation target failed.", 1);
				break;
		}
	}

	/**
	 * Scans the id index for the entry whose value, written as text, equals name, and returns that
	 * entry's key. Returns null when nothing matches.
	 */
	private static ShapeElement findObjectByName(ShapeLookup shapeLookup, String name)
	{
		Iterator en = shapeLookup.getIdIndex().getEntryIterator();
		try
		{
			while (en.hasNext())
			{
				KeyValuePair2 kvp = (KeyValuePair2)en.next();
				if (StringUtil.equals(ValueConverter.longToString((Long)kvp.getValue()), name))
					return (ShapeElement)kvp.getKey();
			}
		}
		finally
		{
			// The iterator is disposed in finally, so early returns from the loop release it too.
			if (TypeUtil.isAssignable(en, Disposable.class))
				((Disposable)en).dispose();
		}

		return null;
	}

	/**
	 * Without a sub-shape, a record is written only when the spid is a known text style; an
	 * unknown spid writes nothing. With a sub-shape, its element name picks the record layout
	 * through targetNames.
	 */
	private static void writeAnimationTarget(ShapeTargetElement shapeTgt, StyleSheetRecord ti, ShapeLookup shapeLookup)
	{
		if (shapeTgt == null)
			throw new ImageFormatException();

		if (ti == null)
			throw new ImageFormatException();

		if (shapeTgt.getShape() == null)
		{
			if (containsName(shapeTgt.getSpid(), shapeLookup))
			{
				PositionRecord shapeTargetAtom = new PositionRecord();
				ti.getChildren().addItem(shapeTargetAtom);

				ShapeElement shapeElement = findObjectByName(shapeLookup, shapeTgt.getSpid());
				// The target type is 3 for a ChartShape, 4 for a SmartArtShape and 0 otherwise. A
				// row and column index of -1 mean no text range.
				if (TypeUtil.isInstance(shapeElement, ChartShape.class))
					shapeTargetAtom.setTargetType(3);
				else if (TypeUtil.isInstance(shapeElement, SmartArtShape.class))
					shapeTargetAtom.setTargetType(4);
				else
					shapeTargetAtom.setTargetType(0);

				shapeTargetAtom.setOffset(getNamedId(shapeTgt.getSpid(), shapeLookup));

				shapeTargetAtom.setRowIndex(-1);
				shapeTargetAtom.setColumnIndex(-1);
			}
		}
		else
		{
			switch (targetNames.indexOf(shapeTgt.getShape().getName()))
			{
				// Case 6 is oleChartEl. getNamedId throws if the spid is not a known text style,
				// and toIntValue maps unknown subtypes to 0.
				case 6:
					ListLevel4 oce = TypeUtil.cast(shapeTgt.getShape().getElement(), ListLevel4.class);
					OleChartTargetRecord shapeTargetAtom = new OleChartTargetRecord();
					ti.getChildren().addItem(shapeTargetAtom);

					shapeTargetAtom.setTargetType(5);
					shapeTargetAtom.setShapeId(getNamedId(shapeTgt.getSpid(), shapeLookup));
					shapeTargetAtom.setType(toIntValue(oce.getType()));
					shapeTargetAtom.setLevel((int)oce.getLevel());
					break;

				case 4:
					TextRangeElement tre = (TextRangeElement)shapeTgt.getShape().getElement();
					// Case 4 is txEl. A txEl without a range is skipped without a record or a log
					// entry.
					if (tre.getRange() == null)
						break;

					TimeRange tr = (TimeRange)tre.getRange().getElement();
					switch (targetNames.indexOf(tre.getRange().getName()))
					{
						case 7:
							PositionRecord shapeTargetAtom1 = new PositionRecord();
							ti.getChildren().addItem(shapeTargetAtom1);
							shapeTargetAtom1.setTargetType(2);
							shapeTargetAtom1.setOffset(getNamedId(shapeTgt.getSpid(), shapeLookup));
							shapeTargetAtom1.setRowIndex((int)tr.getStart());
							shapeTargetAtom1.setColumnIndex((int)tr.getEnd());
							break;

						case 8:
							PositionRecord shapeTargetAtom2 = new PositionRecord();
							ti.getChildren().addItem(shapeTargetAtom2);
							shapeTargetAtom2.setTargetType(2);
							shapeTargetAtom2.setOffset(getNamedId(shapeTgt.getSpid(), shapeLookup));
							// Case 8 is pRg. The range is converted by setTextRange through the
							// shape found for the spid. Case 7 (charRg) above copies start and end
							// directly.
							setTextRange(shapeTargetAtom2, (LevelOwner)findObjectByName(shapeLookup, shapeTgt.getSpid()), tr.getStart(), tr.getEnd());
							break;

						default:
							shapeLookup.addTextStyle("Writing of the animation target failed.", 1);
							break;
					}
					break;

				// Case 3 is bg and case 5 below is graphicEl. Both write the whole shape with
				// index -1, bg as type 6 and graphicEl as type 0.
				case 3:
					PositionRecord shapeTargetAtom3 = new PositionRecord();
					ti.getChildren().addItem(shapeTargetAtom3);

					shapeTargetAtom3.setTargetType(6);
					shapeTargetAtom3.setOffset(getNamedId(shapeTgt.getSpid(), shapeLookup));
					shapeTargetAtom3.setRowIndex(-1);
					shapeTargetAtom3.setColumnIndex(-1);
					break;

				case 5:
					PositionRecord shapeTargetAtom4 = new PositionRecord();
					ti.getChildren().addItem(shapeTargetAtom4);

					shapeTargetAtom4.setTargetType(0);
					shapeTargetAtom4.setOffset(getNamedId(shapeTgt.getSpid(), shapeLookup));
					shapeTargetAtom4.setRowIndex(-1);
					shapeTargetAtom4.setColumnIndex(-1);
					break;

				default:
					shapeLookup.addTextStyle("Writing of the animation target failed.", 1);
					break;
			}
		}
	}

	private static void setTextRange(PositionRecord shapeTargetAtom, LevelOwner tf, long start, long end)
	{
		int startIndex = AnimationTimelineLoader.findStartOffset(tf, start);
		int endIndex = AnimationTimelineLoader.findEndOffset(tf, end);

		// When either bound cannot be resolved, the record's indices are left as they were.
		if (startIndex == -1 || endIndex == -1)
			return;

		shapeTargetAtom.setRowIndex(startIndex);
		shapeTargetAtom.setColumnIndex(endIndex);
	}

	/**
	 * Values 0 to 4 map to themselves; every other value falls back to 0 rather than throwing,
	 * unlike toByteValue.
	 */
	private static int toIntValue(byte subType)
	{
		switch (subType)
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
				return 4;

			default:
				return 0;
		}
	}

	/**
	 * A null id gives false. Other ids are parsed as unsigned and looked up in the text styles.
	 */
	public static boolean containsName(String sourceID, ShapeLookup shapeLookup)
	{
		if (sourceID == null)
			return false;

		long key = ValueConverter.parseUnsigned(sourceID);
		return shapeLookup.getTextStyles().containsKey(key);
	}

	/**
	 * Throws ImageFormatException for an unknown id. Otherwise it returns the record id of that
	 * style's text format, which is written as the offset or shape id in the timing records.
	 */
	public static long getNamedId(String sourceID, ShapeLookup shapeLookup)
	{
		long key = ValueConverter.parseUnsigned(sourceID);
		if (!shapeLookup.getTextStyles().containsKey(key))
			throw new ImageFormatException();

		return ((TextStyleEntry)shapeLookup.getTextStyles().get_Item(key)).getTextFormat().getRecordId();
	}
	// endregion
}
