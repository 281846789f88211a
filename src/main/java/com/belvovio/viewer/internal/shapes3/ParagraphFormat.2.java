/*
 * Holds one paragraph's formatting values, each left at an unset marker (-1 or NaN) until
 * assigned, next to the bullet, portion, tab and flag objects passed in at construction. Setters
 * bump a private revision only when a value actually changes, and getShapeId folds that revision
 * with the versions of the tab, portion, bullet, flag and table-cell objects into one 32-bit
 * change stamp. Copy, merge, fill and apply methods move values between this object and another
 * ParagraphFormat2, differing in whether unset markers overwrite, are skipped or get filled in.
 * The table cell and the colour scheme are looked up lazily among the owner's ancestors.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Paragraph formatting whose properties stay unset (-1 or NaN) until assigned.
 */
class ParagraphFormat implements ShapeInfo, TextStyle4, ParagraphFormat2, ValueSource {
	/**
	 * Ancestor table cell, resolved lazily.
	 */
	private TableCell tableCell;
	/**
	 * Portion format.
	 */
	private PortionFormat portionFormat;
	/**
	 * Tabs list.
	 */
	private TabCollection tabs;

	/**
	 * Enabled and hidden switches, copied and compared together with flagHolder in the copy,
	 * merge, fill and equality methods.
	 */
	private ObservableFlags flags;

	/**
	 * Supplies a flag, a data model and a revision; the revision feeds into getShapeId.
	 */
	private ObservableFlag flagHolder;

	/**
	 * Starting point for the ancestor lookups, and the object returned by copy.
	 */
	private Copyable owner;

	/**
	 * Null until getStyle finds a ColorSchemeInfo ancestor; while none is found, every getStyle
	 * call searches again.
	 */
	private ColorSchemeInfo styleMeta;

	/**
	 * Bullets
	 */
	private TextBulletFormat bulletFormat;

	/**
	 * Text outline level - TabStops.
	 */
	private short level;

	/**
	 * Text alignment.
	 */
	private int alignment;

	/**
	 * Left indent.
	 */
	private float leftIndent;

	/**
	 * Right indent.
	 */
	private float rightIndent;

	/**
	 * First line indent.
	 */
	private float firstLineIndent;

	/**
	 * Space before.
	 */
	private byte spaceBefore;

	/**
	 * Space after.
	 */
	private byte spaceAfter;

	/**
	 * Line spacing rule.
	 */
	private byte lineSpacingRule;

	/**
	 * Outline level.
	 */
	private byte outlineLevel;

	/**
	 * Line spacing value.
	 */
	private float lineSpacing;

	/**
	 * Top spacing.
	 */
	private float spacingTop;

	/**
	 * Bottom spacing.
	 */
	private float spacingBottom;

	/**
	 * Left spacing (padding).
	 */
	private float spacingLeft;

	/**
	 * Keep with next.
	 */
	private int keepWithNext;

	/**
	 * Set once tableCellRef has searched, so a missing table cell is not searched for again.
	 */
	private boolean resolved;

	/**
	 * Replaced by an empty Nullable whenever the alignment changes; resolveCachedFlag fills an
	 * empty one with false.
	 */
	private Nullable<Boolean> cachedFlag = new Nullable<Boolean>();

	ParagraphFormat(Copyable owner, TextBulletFormat bulletFormat, PortionFormat portionFormat, TabCollection tabs, ObservableFlags flags,
					ObservableFlag flagHolder) {
		// The collaborators must be assigned before anything reads or writes through them.
		initialize(owner, bulletFormat, portionFormat, tabs, flags, flagHolder);
	}

	ParagraphFormat(ParagraphFormat2 paragraph, Copyable owner, TextBulletFormat bulletFormat, PortionFormat portionFormat, TabCollection tabs,
					ObservableFlags flags, ObservableFlag flagHolder) {
		// initialize runs first because copyFromFrame writes into bulletFormat, tabs,
		// portionFormat and the flag holders, which must already be set.
		initialize(owner, bulletFormat, portionFormat, tabs, flags, flagHolder);
		copyFromFrame(paragraph);
	}

	private void initialize(Copyable owner, TextBulletFormat bulletFormat, PortionFormat portionFormat, TabCollection tabs, ObservableFlags flags,
							ObservableFlag flagHolder) {
		// Puts every value in its unset state; -1 and NaN are what isDefault, mergeFrom, applyTo
		// and fillMissingFrom test for.
		this.level = -1;
		this.alignment = -1;
		this.leftIndent = Float.NaN;
		this.rightIndent = Float.NaN;
		this.firstLineIndent = Float.NaN;
		this.spaceBefore = -1;
		this.spaceAfter = -1;
		this.lineSpacingRule = -1;
		this.outlineLevel = -1;
		this.lineSpacing = Float.NaN;
		this.spacingTop = Float.NaN;
		this.spacingBottom = Float.NaN;
		this.spacingLeft = Float.NaN;
		this.keepWithNext = -1;
		this.owner = owner;
		this.bulletFormat = bulletFormat;
		this.portionFormat = portionFormat;
		// Starts the cache at false rather than empty; revision is not touched here and keeps its
		// default of zero.
		this.cachedFlag = new Nullable<Boolean>(false);
		this.tabs = tabs;
		this.flags = flags;
		this.flagHolder = flagHolder;
	}

	@Override
	public final ValueReader getFill() {
		// A new DelegatingNode around the bullet format is made on each call.
		return new DelegatingNode(bulletFormat);
	}

	@Override
	public final short getStyleIndex() {
		// The style index is the clamped level, so an unset level reads as 0 here too.
		return getTabStops();
	}

	@Override
	public final GlyphNode getBorder() {
		return bulletFormat;
	}

	@Override
	public final short getTabStops() {
		// An unset level (-1) reads as 0; the raw value, which may be -1, is available through
		// levelValue.
		return level < 0 ? (short) 0 : level;
	}

	@Override
	public final void setTabStops(short value) {
		// Clamps to 0..9, so 12 is stored as 9 and -3 as 0; the revision moves only if the clamped
		// value differs from the current level.
		if (value < 0) value = 0;
		else if (value > 9) value = 9;
		if (level != value) {
			level = value;
			markDirty();
		}
	}

	@Override
	public final int getAlignment() {
		return alignment;
	}

	@Override
	public final void setAlignment(int value) {
		// Because the alignment feeds the cached flag, a change also empties that cache so the
		// next resolveCachedFlag starts from scratch.
		if (alignment != value) {
			alignment = value;
			markDirty();
			cachedFlag = new Nullable<Boolean>();
		}
	}

	@Override
	public final float getLeftIndent() {
		return leftIndent;
	}

	@Override
	public final void setLeftIndent(float value) {
		// Float setters compare with !=, and since NaN != NaN is true, assigning NaN to a field
		// that is already NaN still bumps the revision.
		if (leftIndent != value) {
			leftIndent = value;
			markDirty();
		}
	}

	@Override
	public final float getRightIndent() {
		return rightIndent;
	}

	@Override
	public final void setRightIndent(float value) {
		if (rightIndent != value) {
			rightIndent = value;
			markDirty();
		}
	}

	@Override
	public final float getFirstLineIndent() {
		return firstLineIndent;
	}

	@Override
	public final void setFirstLineIndent(float value) {
		if (firstLineIndent != value) {
			firstLineIndent = value;
			markDirty();
		}
	}

	@Override
	public final byte getSpaceBefore() {
		return spaceBefore;
	}

	@Override
	public final void setSpaceBefore(byte value) {
		if (spaceBefore != value) {
			spaceBefore = value;
			markDirty();
		}
	}

	@Override
	public final byte getSpaceAfter() {
		return spaceAfter;
	}

	@Override
	public final void setSpaceAfter(byte value) {
		if (spaceAfter != value) {
			spaceAfter = value;
			markDirty();
		}
	}

	@Override
	public final byte getLineSpacingRule() {
		return lineSpacingRule;
	}

	@Override
	public final void setLineSpacingRule(byte value) {
		if (lineSpacingRule != value) {
			lineSpacingRule = value;
			markDirty();
		}
	}

	@Override
	public final byte getOutlineLevel() {
		return outlineLevel;
	}

	@Override
	public final void setOutlineLevel(byte value) {
		if (outlineLevel != value) {
			outlineLevel = value;
			markDirty();
		}
	}

	@Override
	public final float getLineSpacing() {
		return lineSpacing;
	}

	@Override
	public final void setLineSpacing(float value) {
		if (lineSpacing != value) {
			lineSpacing = value;
			markDirty();
		}
	}

	@Override
	public final float getSpacingTop() {
		return spacingTop;
	}

	@Override
	public final void setSpacingTop(float value) {
		if (spacingTop != value) {
			spacingTop = value;
			markDirty();
		}
	}

	@Override
	public final float getSpacingBottom() {
		return spacingBottom;
	}

	@Override
	public final void setSpacingBottom(float value) {
		if (spacingBottom != value) {
			spacingBottom = value;
			markDirty();
		}
	}

	@Override
	public final float getSpacingLeft() {
		return spacingLeft;
	}

	@Override
	public final void setSpacingLeft(float value) {
		if (spacingLeft != value) {
			spacingLeft = value;
			markDirty();
		}
	}

	@Override
	public final ParserSettings getShading() {
		// The tab collection is exposed through the ParserSettings-typed accessor; copy, merge and
		// equality code casts it back to TabCollection.
		return tabs;
	}

	@Override
	public final int getKeepWithNext() {
		return keepWithNext;
	}

	@Override
	public final void setKeepWithNext(int value) {
		if (keepWithNext != value) {
			keepWithNext = value;
			markDirty();
		}
	}

	@Override
	public final ShapeTextOwner getFont() {
		return portionFormat;
	}

	@Override
	public final ParagraphFormatReader getFrame() {
		// Always throws ImageFormatException, so callers must not ask this class for an effective
		// format.
		throw new ImageFormatException("Impl classes don't need GetEffective() method.");
	}

	final ObservableFlags flags() {
		return flags;
	}

	final ObservableFlag flagHolder() {
		return flagHolder;
	}

	final TabCollection tabsRef() {
		return tabs;
	}

	final PortionFormat portion() {
		return portionFormat;
	}

	final short levelValue() {
		return level;
	}

	/**
	 * Writes the level with no clamping and no revision bump, unlike setTabStops.
	 */
	final void setLevelRaw(short value) {
		level = value;
	}

	/**
	 * The one-element array serves as an out parameter for AncestorLookup, which may leave a null
	 * in it when no TableCell ancestor exists.
	 */
	final TableCell tableCellRef() {
		if (!resolved) {
			TableCell[] allocator = {tableCell};
			AncestorLookup.findAncestorOfType(TableCell.class, owner, allocator);
			tableCell = allocator[0];
			resolved = true;
		}
		return tableCell;
	}

	final boolean resolveCachedFlag() {
		// An empty portion always yields true; otherwise the cached value is returned, with an
		// empty cache first filled with false.
		if (portion().isEmptyPortion()) {
			return true;
		}
		if (!cachedFlag.hasValue()) {
			cachedFlag = new Nullable<Boolean>(false);
		}
		return cachedFlag.getValue();
	}

	/**
	 * Overwrites every value with x's, unset markers included, so copying a fresh format resets
	 * this one. The level is read raw from either a ParagraphFormat3 or a ParagraphFormat, so -1
	 * survives the copy.
	 */
	final void copyFromFrame(ParagraphFormat2 x) {
		bulletFormat.applyFrom(x.getBorder());
		level = TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3) x).readLevel() : ((ParagraphFormat) x).levelValue();
		alignment = x.getAlignment();
		leftIndent = x.getLeftIndent();
		rightIndent = x.getRightIndent();
		firstLineIndent = x.getFirstLineIndent();
		spaceBefore = x.getSpaceBefore();
		spaceAfter = x.getSpaceAfter();
		lineSpacingRule = x.getLineSpacingRule();
		outlineLevel = x.getOutlineLevel();
		lineSpacing = x.getLineSpacing();
		spacingTop = x.getSpacingTop();
		spacingBottom = x.getSpacingBottom();
		spacingLeft = x.getSpacingLeft();
		// The tab list is copied whole rather than appended, and the portion format is assigned
		// from x's font.
		tabs.copyFrom((TabCollection) x.getShading());
		keepWithNext = x.getKeepWithNext();
		portionFormat.assign((ElementBaseType) (PortionFormat) x.getFont());

		// Flag state comes from the shading and border formats of a ParagraphFormat3, or from the
		// flag holders of a ParagraphFormat; the revision is bumped once after all the fields.
		flagHolder().setFlag(TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3) x).getShadingFormat().isFlag() : ((ParagraphFormat) x).flagHolder().isFlag());
		flagHolder().setDataModel(TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3)x).getShadingFormat().getDataModel() : ((ParagraphFormat)x).flagHolder().getDataModel());
		flags().setEnabled(TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3) x).getBorderFormat().isEnabled() : ((ParagraphFormat) x).flags().isEnabled());
		flags().setHidden(TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3) x).getBorderFormat().isHidden() : ((ParagraphFormat) x).flags().isHidden());
		markDirty();
	}

	/**
	 * Overlays only the values x has set: for example, if x's alignment is -1 and this one's is 2,
	 * it stays 2; if x has 1, it becomes 1. The level is taken only when x's is non-zero.
	 */
	final void mergeFrom(ParagraphFormat2 x) {
		this.bulletFormat.applyTo(x.getBorder());
		portionFormat.mergeFormat((ElementBaseType) (PortionFormat) x.getFont());
		if (((ParagraphFormat3)x).readLevel() != 0) {
			level = ((ParagraphFormat3)x).readLevel();
		}
		if (x.getAlignment() != -1) {
			alignment = x.getAlignment();
		}
		if (x.getKeepWithNext() != -1) {
			keepWithNext = x.getKeepWithNext();
		}

		// Float values are taken only when CommonUtil.floatEquals does not report them equal to
		// NaN.
		if (!CommonUtil.floatEquals(x.getLeftIndent(), Float.NaN)) {
			leftIndent = x.getLeftIndent();
		}
		if (!CommonUtil.floatEquals(x.getRightIndent(), Float.NaN)) {
			rightIndent = x.getRightIndent();
		}
		if (!CommonUtil.floatEquals(x.getFirstLineIndent(), Float.NaN)) {
			firstLineIndent = x.getFirstLineIndent();
		}
		if (x.getSpaceBefore() != -1) {
			spaceBefore = x.getSpaceBefore();
		}
		if (x.getSpaceAfter() != -1) {
			spaceAfter = x.getSpaceAfter();
		}
		if (x.getLineSpacingRule() != -1) {
			lineSpacingRule = x.getLineSpacingRule();
		}
		if (x.getOutlineLevel() != -1) {
			outlineLevel = x.getOutlineLevel();
		}
		if (!CommonUtil.floatEquals(x.getLineSpacing(), Float.NaN)) {
			lineSpacing = x.getLineSpacing();
		}
		if (!CommonUtil.floatEquals(x.getSpacingTop(), Float.NaN)) {
			spacingTop = x.getSpacingTop();
		}
		if (!CommonUtil.floatEquals(x.getSpacingBottom(), Float.NaN)) {
			spacingBottom = x.getSpacingBottom();
		}
		if (!CommonUtil.floatEquals(x.getSpacingLeft(), Float.NaN)) {
			spacingLeft = x.getSpacingLeft();
		}

		// The tab list is replaced only when x has at least one tab, so an empty list in x keeps
		// the current tabs.
		if (((TabCollection)x.getShading()).size() != 0) {
			tabs.copyFrom((TabCollection)x.getShading());
		}

		// The flag, enabled and hidden switches can only be turned on here, never off, and the
		// data model is taken only when x has one.
		if (((ParagraphFormat3) x).getShadingFormat().isFlag()) {
			flagHolder.setFlag(((ParagraphFormat3) x).getShadingFormat().isFlag());
		}
		if (((ParagraphFormat3) x).getShadingFormat().getDataModel() != null) {
			flagHolder.setDataModel(((ParagraphFormat3) x).getShadingFormat().getDataModel());
		}
		
		if (((ParagraphFormat3) x).getBorderFormat().isEnabled()) {
			flags.setEnabled(((ParagraphFormat3) x).getBorderFormat().isEnabled());
		}
		if (((ParagraphFormat3) x).getBorderFormat().isHidden()) {
			flags.setHidden(((ParagraphFormat3) x).getBorderFormat().isHidden());
		}

		markDirty();
	}

	/**
	 * Replaces every value from a ParagraphProperties record, including fields that may hold unset
	 * markers.
	 */
	final void loadFromProperties(ParagraphProperties hd) {
		this.bulletFormat.applyFrom(hd.bodyProperties);
		level = hd.getOutlineLevel();
		alignment = hd.alignmentValue;
		leftIndent = hd.marginLeft;
		rightIndent = hd.spaceBefore;
		firstLineIndent = hd.spaceAfter;
		spaceBefore = hd.boldFlag;
		spaceAfter = hd.italicFlag;
		lineSpacingRule = hd.underlineFlag;
		outlineLevel = hd.strikeFlag;
		lineSpacing = hd.leftInset;
		spacingTop = hd.topInset;
		spacingBottom = hd.rightInset;
		spacingLeft = hd.bottomInset;
		// Clearing first makes the tab list exactly the record's tab stops, rebuilt as new Tab
		// objects from each entry's position and alignment.
		tabs.clear();
		for (int i = 0; i < hd.tabStops.size(); i++) {
			TabStopEntry tabStopEntry = (TabStopEntry) hd.tabStops.getList().get_Item(i);
			tabs.addTabEntry(new Tab(tabStopEntry.getPosition(), tabStopEntry.getAlignment()));
		}
		keepWithNext = hd.languageId;
		portionFormat.applyFormat(hd.numbering);
		markDirty();
	}

	/**
	 * Checks the bullet format first through tryMerge, then requires each value, the tab
	 * collection and the portion format to match; the first mismatch returns false.
	 */
	final boolean matchesFrame(ParagraphFormat2 x) {
		if (this.bulletFormat.tryMerge(x.getBorder())) {
			if (level != ((ParagraphFormat3) x).readLevel()) {
				return false;
			}
			if (alignment != x.getAlignment()) {
				return false;
			}
			if (!CommonUtil.floatEquals(leftIndent, x.getLeftIndent())) {
				return false;
			}
			if (!CommonUtil.floatEquals(rightIndent, x.getRightIndent())) {
				return false;
			}
			if (!CommonUtil.floatEquals(firstLineIndent, x.getFirstLineIndent())) {
				return false;
			}
			if (spaceBefore != x.getSpaceBefore()) {
				return false;
			}
			if (spaceAfter != x.getSpaceAfter()) {
				return false;
			}
			if (lineSpacingRule != x.getLineSpacingRule()) {
				return false;
			}
			if (outlineLevel != x.getOutlineLevel()) {
				return false;
			}
			if (!CommonUtil.floatEquals(lineSpacing, x.getLineSpacing())) {
				return false;
			}
			if (!CommonUtil.floatEquals(spacingTop, x.getSpacingTop())) {
				return false;
			}
			if (!CommonUtil.floatEquals(spacingBottom, x.getSpacingBottom())) {
				return false;
			}
			if (!CommonUtil.floatEquals(spacingLeft, x.getSpacingLeft())) {
				return false;
			}
			if (!tabs.equals(x.getShading())) {
				return false;
			}
			if (keepWithNext != x.getKeepWithNext()) {
				return false;
			}
			if (!portionFormat.equals(x.getFont())) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Only the scalar values and the tab count are checked; the level, bullet, portion and flags
	 * do not affect the result.
	 */
	final boolean isDefault() {
		if (alignment == -1
				&& CommonUtil.floatEquals(leftIndent, Float.NaN)
				&& CommonUtil.floatEquals(rightIndent, Float.NaN)
				&& CommonUtil.floatEquals(firstLineIndent, Float.NaN)
				&& spaceBefore == -1
				&& spaceAfter == -1
				&& lineSpacingRule == -1
				&& outlineLevel == -1
				&& CommonUtil.floatEquals(lineSpacing, Float.NaN)
				&& CommonUtil.floatEquals(spacingTop, Float.NaN)
				&& CommonUtil.floatEquals(spacingBottom, Float.NaN)
				&& CommonUtil.floatEquals(spacingLeft, Float.NaN)
				&& tabs.size() == 0
				&& keepWithNext == -1) {
			return true;
		}
		return false;
	}

	/**
	 * Pushes only the set values onto x through x's own setters, so x's change tracking runs for
	 * each of them.
	 */
	final void applyTo(ParagraphFormat2 x) {
		this.bulletFormat.removeFrom(x.getBorder());
		if (level != -1) {
			((ParagraphFormat3) x).setLevelInternal(level);
		}
		if (alignment != -1) {
			x.setAlignment(alignment);
		}
		if (!FloatUtil.isNaN(leftIndent)) {
			x.setLeftIndent(leftIndent);
		}
		if (!FloatUtil.isNaN(rightIndent)) {
			x.setRightIndent(rightIndent);
		}
		if (!FloatUtil.isNaN(firstLineIndent)) {
			x.setFirstLineIndent(firstLineIndent);
		}
		if (spaceBefore != -1) {
			x.setSpaceBefore(spaceBefore);
		}
		if (spaceAfter != -1) {
			x.setSpaceAfter(spaceAfter);
		}
		if (lineSpacingRule != -1) {
			x.setLineSpacingRule(lineSpacingRule);
		}
		if (outlineLevel != -1) {
			x.setOutlineLevel(outlineLevel);
		}
		if (!FloatUtil.isNaN(lineSpacing)) {
			x.setLineSpacing(lineSpacing);
		}
		if (!FloatUtil.isNaN(spacingTop)) {
			x.setSpacingTop(spacingTop);
		}
		if (!FloatUtil.isNaN(spacingBottom)) {
			x.setSpacingBottom(spacingBottom);
		}
		if (!FloatUtil.isNaN(spacingLeft)) {
			x.setSpacingLeft(spacingLeft);
		}
		// Tabs are appended to x's list as new Tab copies, not replaced, so calling this twice
		// adds the tabs twice.
		for (int i = 0; i < tabs.size(); i++) {
			x.getShading().addTabEntry(new Tab(tabs.getTabAt(i).getPosition(), tabs.getTabAt(i).getAlignment()));
		}
		if (keepWithNext != -1) {
			x.setKeepWithNext(keepWithNext);
		}
		portionFormat.applyFormat((PortionFormat) x.getFont());
	}

	/**
	 * Takes x's value only where this one is still unset, so values already set are kept.
	 */
	final void fillMissingFrom(ParagraphFormat2 x) {
		this.bulletFormat.addTo(x.getBorder());
		if (level == -1) {
			level = ((ParagraphFormat3) x).readLevel();
		}
		if (alignment == -1) {
			alignment = x.getAlignment();
		}
		if (FloatUtil.isNaN(leftIndent)) {
			leftIndent = x.getLeftIndent();
		}
		if (FloatUtil.isNaN(rightIndent)) {
			rightIndent = x.getRightIndent();
		}
		if (FloatUtil.isNaN(firstLineIndent)) {
			firstLineIndent = x.getFirstLineIndent();
		}
		if (spaceBefore == -1) {
			spaceBefore = x.getSpaceBefore();
		}
		if (spaceAfter == -1) {
			spaceAfter = x.getSpaceAfter();
		}
		if (lineSpacingRule == -1) {
			lineSpacingRule = x.getLineSpacingRule();
		}
		if (outlineLevel == -1) {
			outlineLevel = x.getOutlineLevel();
		}
		if (FloatUtil.isNaN(lineSpacing)) {
			lineSpacing = x.getLineSpacing();
		}
		if (FloatUtil.isNaN(spacingTop)) {
			spacingTop = x.getSpacingTop();
		}
		if (FloatUtil.isNaN(spacingBottom)) {
			spacingBottom = x.getSpacingBottom();
		}
		if (FloatUtil.isNaN(spacingLeft)) {
			spacingLeft = x.getSpacingLeft();
		}

		// x's tabs are appended whatever tabs are already present, and getItemCount on x sets how
		// many are read.
		for (int i = 0; i < ((ParagraphFormat3) x).getItemCount(); i++) {
			tabs.addTabEntry(new Tab(x.getShading().getTabAt(i).getPosition(), x.getShading().getTabAt(i).getAlignment()));
		}

		if (keepWithNext == -1) {
			keepWithNext = x.getKeepWithNext();
		}
		portionFormat.mergeFormat((PortionFormat) x.getFont());

		// Unlike the value fields, the flag, data model, enabled and hidden switches are
		// overwritten from x unconditionally.
		flagHolder.setFlag(TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3) x).getShadingFormat().isFlag() : ((ParagraphFormat) x).flagHolder().isFlag());
		flagHolder.setDataModel(TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3) x).getShadingFormat().getDataModel() : ((ParagraphFormat) x).flagHolder().getDataModel());
		
		flags.setEnabled(TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3) x).getBorderFormat().isEnabled() : ((ParagraphFormat) x).flags().isEnabled());
		flags.setHidden(TypeUtil.isInstance(x, ParagraphFormat3.class) ? ((ParagraphFormat3) x).getBorderFormat().isHidden() : ((ParagraphFormat) x).flags().isHidden());
		markDirty();
	}

	/**
	 * Revision number, bumped on every change.
	 */
	private long revision;

	@Override
	public final long getShapeId() {
		// Each part is masked to 32 bits and every partial sum is masked again, so the stamp wraps
		// modulo 2^32: a revision of 0xFFFFFFFF plus a tab version of 1 gives 0 before the other
		// parts are added. A missing table cell adds 0.
		return (((((((((revision & 0xFFFFFFFFL) + (tabs.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (portion().getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (bulletFormat.getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (flagHolder.getRevision() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + ((tableCellRef() != null ? tableCellRef().getWorksheet().getSheetInfo().getShapeId() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
	}

	private void markDirty() {
		this.revision++;
	}

	@Override
	public final Copyable copy() {
		// Returns the owner passed at construction rather than a new object.
		return owner;
	}

	/**
	 * Lazily resolved from the owner's ancestors.
	 */
	@Override
	public final ColorSchemeInfo getStyle() {
		if (styleMeta == null) {
			ColorSchemeInfo[] allocator = new ColorSchemeInfo[]{styleMeta};
			AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, owner, allocator);
			styleMeta = allocator[0];
		}
		return styleMeta;
	}

	@Override
	public boolean equals(Object obj) {
		// Non-ParagraphFormat2 objects and null are unequal; flag state is compared first using
		// whichever accessors x's type provides.
		ParagraphFormat2 x = (ParagraphFormat2) (obj instanceof ParagraphFormat2 ? obj : null);
		if (x == null) {
			return false;
		}
		if (TypeUtil.isInstance(x, ParagraphFormat.class)) {
			if (flags().isEnabled() != ((ParagraphFormat) x).flags().isEnabled() || flags().isHidden() != ((ParagraphFormat) x).flags().isHidden() || flagHolder().isFlag() != ((ParagraphFormat) x).flagHolder().isFlag()) {
				return false;
			}
		} else if (TypeUtil.isInstance(x, ParagraphFormat3.class)) {
			if (flags().isEnabled() != ((ParagraphFormat3) x).getBorderFormat().isEnabled() || flags().isHidden() != ((ParagraphFormat3) x).getBorderFormat().isHidden() || flagHolder().isFlag() != ((ParagraphFormat3) x).getShadingFormat().isFlag()) {
				return false;
			}
		}
		// The scalar values are compared through floatEquals, including the integer and byte ones;
		// for tabs only the counts are compared, not positions or alignments.
		if (CommonUtil.floatEquals(getTabStops(), x.getTabStops()) &&
				CommonUtil.floatEquals(getAlignment(), x.getAlignment()) &&
				CommonUtil.floatEquals(getFirstLineIndent(), x.getFirstLineIndent()) &&
				CommonUtil.floatEquals(getRightIndent(), x.getRightIndent()) &&
				CommonUtil.floatEquals(getLeftIndent(), x.getLeftIndent()) &&
				CommonUtil.floatEquals(getSpaceBefore(), x.getSpaceBefore()) &&
				CommonUtil.floatEquals(getSpaceAfter(), x.getSpaceAfter()) &&
				CommonUtil.floatEquals(getLineSpacingRule(), x.getLineSpacingRule()) &&
				CommonUtil.floatEquals(getOutlineLevel(), x.getOutlineLevel()) &&
				CommonUtil.floatEquals(getLineSpacing(), x.getLineSpacing()) &&
				CommonUtil.floatEquals(getSpacingTop(), x.getSpacingTop()) &&
				CommonUtil.floatEquals(getSpacingBottom(), x.getSpacingBottom()) &&
				CommonUtil.floatEquals(getSpacingLeft(), x.getSpacingLeft()) &&
				CommonUtil.floatEquals(getKeepWithNext(), x.getKeepWithNext()) &&
				CommonUtil.floatEquals(getShading().size(), x.getShading().size()) &&
				CommonUtil.objectEquals(getBorder(), x.getBorder()) &&
				CommonUtil.objectEquals(getFont(), x.getFont())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
