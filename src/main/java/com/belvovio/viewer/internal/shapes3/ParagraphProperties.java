/*
 * Holds one paragraph's resolved formatting: scalar fields, a tab-stop dictionary keyed by
 * position, a TextStyle6 body part and a TextStyle3 numbering part. Each instance starts from
 * resetDefaults, where -1 and NaN mark a value as unset. applyProperties copies only the values a
 * ParagraphFormat3 actually sets, so a child built from a parent keeps inherited values the format
 * leaves unset. applyFrom and load rebuild an instance from a marker and layer the parent format
 * on top, while applyTo and prepare push the state into a SlideNode. fromContext picks the
 * effective instance for a format from its paragraph, header-footer or shape context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.core.office.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import java.util.Iterator;

final class ParagraphProperties extends ObjectBase implements ParagraphFormatReader, ValueSource
{
	/**
	 * Assigned once in every constructor; applyFrom changes its content through copyFrom instead
	 * of replacing it.
	 */
	final TextStyle3 numbering;
	/**
	 * Not final because createDefault swaps in TextStyle6.createDefault() after construction.
	 */
	TextStyle6 bodyProperties;

	/**
	 * With a parent, the scalars and tab stops are copied and the body and numbering parts are
	 * built from the parent's parts. Without a parent, all parts start empty with unset sentinels.
	 * resetDefaults must run first because copyFrom clears tabStops, which resetDefaults creates.
	 */
	ParagraphProperties(ParagraphFormat3 parentStyle, ParagraphProperties parent, int level)
	{
		super(parentStyle);
		resetDefaults();
		if (parent != null)
		{
			this.bodyProperties = new TextStyle6(this, parent.bodyProperties);
			this.copyFrom(parent);
			this.numbering = new TextStyle3(this, parent.numbering);
		}
		else
		{
			this.numbering = new TextStyle3(this);
			this.bodyProperties = new TextStyle6(this);
		}
	}

	/**
	 * Starts from unset sentinels and builds numbering from the style's spacing format, then
	 * overlays whatever the style sets. resetDefaults has to run before applyProperties so that
	 * tabStops exists.
	 */
	ParagraphProperties(LevelSet parentSet, ParagraphFormat3 style)
	{
		super(parentSet);
		this.bodyProperties = new TextStyle6(this);
		resetDefaults();
		numbering = new TextStyle3(this, style.getSpacingFormat());
		applyProperties(style);
	}

	/**
	 * Same inheritance as the first constructor but parented to a LevelSet. parent must not be
	 * null, since its parts are read directly.
	 */
	ParagraphProperties(LevelSet parentSet, ParagraphProperties parent, int level)
	{
		super(parentSet);
		resetDefaults();
		this.bodyProperties = new TextStyle6(this, parent.bodyProperties);
		this.copyFrom(parent);
		this.numbering = new TextStyle3(this, parent.numbering);
	}

	/**
	 * Inherits everything from parent, then lets style override it. Numbering combines the
	 * parent's numbering with the style's spacing format, and applyProperties overwrites each
	 * scalar the style sets.
	 */
	ParagraphProperties(LevelSet parentSet, ParagraphProperties parent, ParagraphFormat3 style)
	{
		super(parentSet);
		resetDefaults();

		bodyProperties = new TextStyle6(this, parent.bodyProperties);
		copyFrom(parent);

		numbering = new TextStyle3(this, parent.numbering, style.getSpacingFormat());
		applyProperties(style);
	}

	/**
	 * Used for the shared empty and default instances. A null numbering is replaced by a fresh
	 * TextStyle3, so the final field is never null.
	 */
	ParagraphProperties(ParagraphFormat3 parentStyle, TextStyle3 numbering)
	{
		super(parentStyle);
		this.bodyProperties = new TextStyle6(this);
		this.resetDefaults();
		if (numbering == null) {
			numbering = new TextStyle3(this);
		}
		this.numbering = numbering;
	}

	/**
	 * Marks every scalar as unset, with -1 for integral codes and NaN for floats, and starts a new
	 * empty tab-stop dictionary. applyProperties treats the same sentinels in its source as leave
	 * unchanged.
	 */
	final void resetDefaults()
	{
		this.outlineLevel = -1;
		this.alignmentValue = -1;
		this.marginLeft = Float.NaN;
		this.spaceBefore = Float.NaN;
		this.spaceAfter = Float.NaN;
		this.boldFlag = -1;
		this.italicFlag = -1;
		this.underlineFlag = -1;
		this.strikeFlag = -1;
		this.leftInset = Float.NaN;
		this.topInset = Float.NaN;
		this.rightInset = Float.NaN;
		this.bottomInset = Float.NaN;
		this.tabStops = new SortedDictionary2<Double, TabStopItem>();
		this.languageId = -1;
	}

	/**
	 * Both this and getBorder expose the same bodyProperties object through different interfaces.
	 */
	@Override
	public final ValueReader getFill()
	{
		return bodyProperties;
	}

	@Override
	public final short getStyleIndex()
	{
		return outlineLevel;
	}

	@Override
	public final GlyphInfo getBorder()
	{
		return bodyProperties;
	}

	short outlineLevel;
	public final short getOutlineLevel() {
		return outlineLevel;
	}

	int alignmentValue;
	@Override
	public final int getAlignment() {
		return alignmentValue;
	}

	float marginLeft;
	final float getMarginLeftRaw()
	{
		return marginLeft;
	}

	/**
	 * Without a parent style, the stored value is returned as is. When the ancestor is a
	 * Paragraph2, the value is non-negative and the frame format's vertical overflow code is 1,
	 * the bottom inset times 100 is subtracted and the result is passed to clampFloat with bounds
	 * 0 and positive infinity. For example, marginLeft 500 with inset 2 gives 300, and inset 6
	 * gives -100 before the clamp. A NaN marginLeft fails the >= 0 test and comes back unchanged.
	 */
	@Override
	public final float getLeftIndent()
	{
		if (getParentStyle() == null)
			return marginLeft;

		Paragraph2 paragraph = TypeUtil.cast(((ParagraphFormat3)getParentStyle()).getAncestor(), Paragraph2.class);
		if (paragraph != null && marginLeft >= 0)
		{
			TextFrameFormat format = paragraph.getParentCollection().getTextFrame().getFrameFormat().getFormat();
			if (format.getVerticalOverflow() == 1)
			{
				float inset = format.getBottomInset();
				return CommonUtil.clampFloat(marginLeft - inset * 100, 0, Float.POSITIVE_INFINITY);
			}
		}

		return marginLeft;
	}

	float spaceBefore;
	public final float getSpaceBefore() {
		return spaceBefore;
	}

	float spaceAfter;
	public final float getSpaceAfter() {
		return spaceAfter;
	}

	/**
	 * Each of the four style flags is a tri-state byte where -1 means unset. Only 1 reads as true,
	 * so an unset flag reads as false.
	 */
	byte boldFlag;
	public final boolean isBold() {
		return boldFlag == 1;
	}

	byte italicFlag;
	public final boolean isItalic() {
		return italicFlag == 1;
	}

	byte underlineFlag;
	public final boolean isUnderlined() {
		return underlineFlag == 1;
	}

	byte strikeFlag;
	public final boolean isStrikethrough() {
		return strikeFlag == 1;
	}

	/**
	 * Field names do not match their getters here: leftInset, topInset, rightInset and bottomInset
	 * back getLineSpacing, getSpacingTop, getSpacingBottom and getSpacingLeft. applyProperties
	 * fills them from the format's space-before, space-after, line-spacing and spacing-ratio
	 * values.
	 */
	float leftInset;
	@Override
	public final float getLineSpacing() {
		return leftInset;
	}
	float topInset;
	@Override
	public final float getSpacingTop() {
		return topInset;
	}
	float rightInset;
	@Override
	public final float getSpacingBottom() {
		return rightInset;
	}
	float bottomInset;
	@Override
	public final float getSpacingLeft() {
		return bottomInset;
	}

	SortedDictionary2<Double, TabStopItem> tabStops;
	/**
	 * Builds a new array on each call, in the order valueCollection yields the stops; with no
	 * stops the array is empty.
	 */
	public final TabStopBase[] getTabStops() {
		TabStopBase[] item_result = new TabStopBase[tabStops.size()];
		for (int i = 0; i < tabStops.size(); i++)
			item_result[i] = (TabStopBase)tabStops.valueCollection().get_Item(i);
		return item_result;
	}

	/**
	 * Backs getKeepWithNext and is filled from the format's outline index in applyProperties.
	 */
	int languageId;
	@Override
	public final int getKeepWithNext() {
		return languageId;
	}

	@Override
	public final ShapeTextStyle getShadingStyle() {
		return numbering;
	}

	/**
	 * A null context gives the shared DEFAULT_PROPERTIES. A paragraph reads its style set's
	 * effective style at its level, with levels of 0 or below mapped to index 0, so level 3 reads
	 * item 3 and level -1 reads item 0. Header-footers and styled shapes get the effective
	 * properties of their owning text body or style target. Any other context throws
	 * NotSupportedException2.
	 */
	static ParagraphProperties fromContext(ParagraphFormat3 format)
	{
		ColorSchemeInfo context = format.getStyle();
		if (context == null)
			return DEFAULT_PROPERTIES;

		if (TypeUtil.isInstance(context, Paragraph2.class))
		{
			Paragraph2 paragraph = (Paragraph2)context;
			return (ParagraphProperties)((StyleSet)paragraph.getParentCollection().getTextFrame().getStyleHolder().getStyleSet())
                .getEffectiveStyle().getItemAt(paragraph.getParagraphFormat().getLevel() > 0 ? (int)(paragraph.getParagraphFormat().getLevel()) : 0);
		}

		if (TypeUtil.isInstance(context, HeaderFooter.class))
			return ((HeaderFooter)context).getParentShape().getTextBody().getFormatInternal().getOrCreateEffective();

		if (TypeUtil.isInstance(context, StyledShape.class))
			return ((ParagraphFormat3)((StyledShape)context).getShapeInfo().getStyleTarget()).getOrCreateEffective();

		throw new NotSupportedException2();
	}

	/**
	 * Built during class initialisation, before EMPTY. fromContext hands out this one instance, so
	 * a change to it would be seen by every such caller.
	 */
	static final ParagraphProperties DEFAULT_PROPERTIES = createDefault(TextStyle3.createDefault());

	/**
	 * Overwrites every sentinel with a concrete value so nothing in the result reads as unset, and
	 * swaps in a default body part. All values are zero except marginLeft 100 and bottomInset 72,
	 * and tab stops stay empty.
	 */
	private static ParagraphProperties createDefault(TextStyle3 listFormat)
	{
		ParagraphProperties properties = new ParagraphProperties((ParagraphFormat3)null, listFormat);
		properties.bodyProperties = TextStyle6.createDefault();

		properties.outlineLevel = 0;
		properties.alignmentValue = 0;

		properties.marginLeft = 100.0f;
		properties.spaceBefore = 0.0f;
		properties.spaceAfter = 0.0f;
		properties.boldFlag = 0;
		properties.italicFlag = 0;
		properties.underlineFlag = 0;
		properties.strikeFlag = 0;
		properties.leftInset = 0.0f;
		properties.topInset = 0.0f;
		properties.rightInset = 0.0f;
		properties.bottomInset = 72.0f;

		properties.languageId = 0;
		return properties;
	}

	/**
	 * Unlike the default instances, keeps every scalar at its unset sentinel.
	 */
	private final static ParagraphProperties EMPTY = new ParagraphProperties((ParagraphFormat3)null, (TextStyle3)null);
	static ParagraphProperties getEmpty()
	{
		return EMPTY;
	}

	/**
	 * Returns a new instance on each call, unlike DEFAULT_PROPERTIES; only the TextStyle3 factory
	 * differs from fromEmptyStyle.
	 */
	static ParagraphProperties fromDefaultStyle()
	{
		return createDefault(TextStyle3.createCompact());
	}

	static ParagraphProperties fromEmptyStyle()
	{
		return createDefault(TextStyle3.createThemed());
	}

	/**
	 * Copies the scalars and deep-copies the tab stops, each becoming a new TabStopItem keyed by
	 * the copy's position. bodyProperties and numbering are left alone, so callers copy those
	 * separately, as applyFrom does. The target's stops are cleared first, so stops are replaced,
	 * not merged.
	 */
	final void copyFrom(ParagraphProperties other)
	{
		this.outlineLevel = other.outlineLevel;
		this.alignmentValue = other.alignmentValue;
		this.marginLeft = other.marginLeft;
		this.spaceBefore = other.spaceBefore;
		this.spaceAfter = other.spaceAfter;
		this.boldFlag = other.boldFlag;
		this.italicFlag = other.italicFlag;
		this.underlineFlag = other.underlineFlag;
		this.strikeFlag = other.strikeFlag;
		this.leftInset = other.leftInset;
		this.topInset = other.topInset;
		this.rightInset = other.rightInset;
		this.bottomInset = other.bottomInset;

		tabStops.clear();
		Iterator iterator = other.tabStops.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair2 entry = (KeyValuePair2)iterator.next();
				TabStopItem value = new TabStopItem();
				value.copyFrom((Marker)entry.getValue());

				tabStops.addItem(value.getPosition(), value);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		this.languageId = other.languageId;
	}

	/**
	 * Returns true in two cases. In the first, the paragraph's text-frame copy is a PathShape with
	 * a fill format, the style set has no entry for the paragraph's level, the fill type is 1 or
	 * 2, and the format provider returns a fill for that type. In the second, the format is owned
	 * by a table cell whose range carries a text style. A non-paragraph context leaves every
	 * lookup null and skips the first case.
	 */
	static boolean needsCustomStyle(ParagraphFormat3 fmt)
	{
		Paragraph2 paragraph = TypeUtil.cast(fmt.getStyle(), Paragraph2.class);
		PathShape shape = paragraph == null ? null : TypeUtil.cast(paragraph.getParentCollection().getTextFrame().copy(), PathShape.class);
		TextFrame textFrame = paragraph == null ? null : paragraph.getParentCollection().getTextFrame();
		ParagraphFormat2 ls = textFrame == null ? null : textFrame.getStyleHolder().getStyleSet().getLevel(paragraph.getParagraphFormat().getLevel());

		if (shape != null && shape.getFormat() != null && ls == null)
		{
			FillFormat fill = shape.getFormat();
			FormatProvider formatProvider = fmt.getParentDocument().getFormatProvider();

			FillStyle fillRef = null;
			switch (fill.getFillType())
			{
				case 1:
					fillRef = formatProvider.getStyleFormat().getPrimaryFill();
				break;
				case 2:
					fillRef = formatProvider.getStyleFormat().getSecondaryFill();
				break;
			}

			if (fillRef != null)
				return true;
		}

		if (fmt.getOwner() != null)
		{
			TableCell cell = fmt.getOwner();
			if (cell != null && cell.getCellRange() != null && cell.getCellRange().getTextStyle() != null)
				return true;
		}

		return false;
	}

	/**
	 * Reports two results through single-element arrays, with both slots reset to null first. The
	 * shape fill type is found as in needsCustomStyle, but a table cell's text style then
	 * overrides it with its getIndentLevel value. For example, shape type 1 with a cell style
	 * whose value is 2 yields the secondary fill. A zero or unrecognised type leaves the fill
	 * null.
	 */
	private void resolveFills(FillStyle[] refData, TextStyle2[] styleData)
	{
		Paragraph2 paragraph = TypeUtil.cast(((ParagraphFormat3)getParentStyle()).getStyle(), Paragraph2.class);
		PathShape shape = paragraph == null ? null : TypeUtil.cast(paragraph.getParentCollection().getTextFrame().copy(), PathShape.class);
		TextFrame textFrame = paragraph == null ? null : paragraph.getParentCollection().getTextFrame();

		ParagraphFormat2 ls = textFrame == null ? null : textFrame.getStyleHolder().getStyleSet().getLevel(paragraph.getParagraphFormat().getLevel());
		byte fillType = 0;

		if (shape != null && shape.getFormat() != null && ls == null)
			fillType = shape.getFormat().getFillType();

		TableCell cell = ((ParagraphFormat3)getParentStyle()).getOwner();
		styleData[0] = null;

		if (cell != null && cell.getCellRange() != null)
		{
			styleData[0] = cell.getCellRange().getTextStyle();
			if (styleData[0] != null)
				fillType = styleData[0].getIndentLevel();
		}

		refData[0] = null;
		if (fillType != 0)
		{
			FormatProvider formatProvider = ((ParagraphFormat3)getParentStyle()).getParentDocument().getFormatProvider();

			switch (fillType)
			{
				case 1:
					refData[0] = formatProvider.getStyleFormat().getPrimaryFill();
					break;
				case 2:
					refData[0] = formatProvider.getStyleFormat().getSecondaryFill();
					break;
			}
		}
	}

	/**
	 * The marker must be a ParagraphProperties or the cast throws. Its full state is copied first,
	 * and then the resolved fill and cell style go to numbering. Only after that does the parent
	 * format overlay its set values onto numbering, the scalars and bodyProperties. Reversing this
	 * order would let the marker's values overwrite the parent's overrides.
	 */
	void applyFrom(Marker marker, ParagraphFormat3 parent)
	{
		ParagraphProperties other = (ParagraphProperties)marker;

		bodyProperties.copyFrom(other.bodyProperties);
		copyFrom(other);
		numbering.copyFrom(other.numbering);

		FillStyle fillRef = null;
		TextStyle2 styleData = null;

		// Single-element arrays serve as output parameters for resolveFills.
		FillStyle[] refValue = new FillStyle[] { fillRef };
		TextStyle2[] styleValue = new TextStyle2[] { styleData };
		resolveFills(refValue, styleValue);
		fillRef = refValue[0];
		styleData = styleValue[0];

		numbering.applyStyleProperties(fillRef, styleData);

		numbering.applyProperties(parent.getSpacingFormat());
		applyProperties(parent);
		bodyProperties.applyToState(parent.getIndentFormat());
	}

	/**
	 * Each source value replaces its field only when it differs from its -1 or NaN sentinel, so an
	 * unset source leaves the inherited value. bodyProperties receives the indent format's
	 * overrides first.
	 */
	final void applyProperties(ParagraphFormat3 props)
	{
		bodyProperties.applyOverrides(props.getIndentFormat());

		if (props.readLevel() != -1)
			outlineLevel = props.readLevel();

		if (props.getAlignment() != -1)
			alignmentValue = props.getAlignment();

		if (!ObjectUtils.equalsValue(props.getLeftIndent(), Float.NaN))
			marginLeft = props.getLeftIndent();

		if (!ObjectUtils.equalsValue(props.getRightIndent(), Float.NaN))
			spaceBefore = props.getRightIndent();

		if (!ObjectUtils.equalsValue(props.getFirstLine(), Float.NaN))
			spaceAfter = props.getFirstLine();

		if (props.getBulletType() != -1)
			boldFlag = props.getBulletType();

		if (props.getNumberingType() != -1)
			italicFlag = props.getNumberingType();

		if (props.getOutlineMode() != -1)
			underlineFlag = props.getOutlineMode();

		if (props.getAnchorMode() != -1)
			strikeFlag = props.getAnchorMode();

		if (!ObjectUtils.equalsValue(props.getSpaceBefore(), Float.NaN))
			leftInset = props.getSpaceBefore();

		if (!ObjectUtils.equalsValue(props.getSpaceAfter(), Float.NaN))
			topInset = props.getSpaceAfter();

		if (!ObjectUtils.equalsValue(props.getLineSpacing(), Float.NaN))
			rightInset = props.getLineSpacing();

		if (!ObjectUtils.equalsValue(props.getSpacingRatio(), Float.NaN))
			bottomInset = props.getSpacingRatio();

		// Tab stops are replaced wholesale only when the format has at least one; a format with
		// none keeps the inherited stops.
		if (props.getItemCount() > 0)
		{
			tabStops.clear();

			for (int i = 0; i < props.getItemCount(); i++)
			{
				TabStopItem stop = new TabStopItem((TabStop)props.getTabStops().getItemAt(i));
				tabStops.addItem(stop.getPosition(), stop);
			}
		}

		if (props.getOutlineIndex() != -1)
			languageId = props.getOutlineIndex();
	}

	/**
	 * Renders the body part first, then each tab stop in value-collection order, then numbering.
	 */
	@Override
	void applyTo(SlideNode state, ChartFormatValue value)
	{
		bodyProperties.render(state, value);

		Iterator iterator = tabStops.valueCollection().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				((TabStopItem)iterator.next()).render(state, value);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		numbering.render(state, value);
	}

	/**
	 * Resolves the body part's font style before numbering writes into the same state.
	 */
	@Override
	void prepare(SlideNode state)
	{
		bodyProperties.resolveFontStyle(state);
		numbering.writeTo(state);
	}

	/**
	 * Null is never equal, and the same reference always is. Tab stops must match in count and,
	 * checked from both sides, every position must exist in the other with an isSameAs stop. Only
	 * then are bodyProperties, every scalar and numbering compared.
	 */
	boolean sameAs(ParagraphProperties other)
	{
		if (other == null)
			return false;
		if (ObjectUtils.referenceEquals(this, other))
			return true;

		if (tabStops.size() != other.tabStops.size())
			return false;

		Iterator iterator = tabStops.keyCollection().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				double position = TypeUtil.unboxTo(iterator.next(), double.class).doubleValue();
				if (!(other.tabStops.containsKey(position)) || !(tabStops.get_Item(position).isSameAs(other.tabStops.get_Item(Double.valueOf(position)))))
					return false;
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		Iterator otherIterator = other.tabStops.keyCollection().getEnumerator();
		try
		{
			while (otherIterator.hasNext())
			{
				double position = TypeUtil.unboxTo(otherIterator.next(), double.class).doubleValue();
				if (!(tabStops.containsKey(position)) || !(other.tabStops.get_Item(position).isSameAs(tabStops.get_Item(Double.valueOf(position)))))
					return false;
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(otherIterator, Disposable.class))
			{
				((Disposable)otherIterator).dispose();
			}
		}

		return bodyProperties.isSameAs(other.bodyProperties)
		&& outlineLevel == other.outlineLevel && alignmentValue == other.alignmentValue
		&& marginLeft == other.marginLeft && spaceBefore == other.spaceBefore
		&& spaceAfter == other.spaceAfter && boldFlag == other.boldFlag
		&& italicFlag == other.italicFlag && underlineFlag == other.underlineFlag
		&& strikeFlag == other.strikeFlag && leftInset == other.leftInset
		&& topInset == other.topInset && rightInset == other.rightInset
		&& bottomInset == other.bottomInset && languageId == other.languageId
		&& numbering.isEqualTo(other.numbering);
	}

	/**
	 * Builds a child of parent through the first constructor with level 0; a null parent gives
	 * fresh empty parts.
	 */
	static ParagraphProperties create(ParagraphFormat3 parentStyle, ParagraphProperties parent)
	{
		return new ParagraphProperties(parentStyle, parent, 0);
	}

	/**
	 * Casts without checking, so an argument of another type throws ClassCastException; null
	 * yields false.
	 */
	@Override
	boolean equalsData(AbstractEffectData other)
	{
		return sameAs((ParagraphProperties)other);
	}

	/**
	 * Delegates to applyFrom; parent must be a ParagraphFormat3.
	 */
	@Override
	void load(Marker marker, Object parent)
	{
		applyFrom(marker, (ParagraphFormat3)parent);
	}
}
