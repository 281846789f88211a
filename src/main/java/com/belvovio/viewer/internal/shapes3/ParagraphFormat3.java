/*
 * Lazily backed paragraph formatting node. Scalar properties such as level, alignment, indents and
 * spacing are read and written through getOrDefault and setWithDefault under ParagraphFormatKeys.
 * The sub-format objects built in onInitialize are handed into the ParagraphFormat value that
 * createValue or the copying constructor builds. Structural operations call resolve so that
 * getInternalData has a value to cast, while read-only probes report -1, false, 0 or true when
 * hasValue is false. A ParagraphProperties cache is created on demand through effectiveFactory and
 * dropped by clearEffectiveData, and the owning TableCell is looked up once and then cached.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ParagraphFormat3 extends LazyValueNode implements TextStyle4, ParagraphFormat2 {
    private ParagraphFormatBase defaultFormat;
    /**
     * The anonymous subclass's initializer block assigns the outer defaultFormat field, so
     * defaultFormat is filled in as a side effect of constructing defaultHolder.
     */
    final DelegateList<ParagraphFormatBase> defaultHolder = new DelegateList<ParagraphFormatBase>() {{
        defaultFormat = new ParagraphFormatBase() {};
    }};
    /**
     * Factory handed to ParagraphProperties.getOrCreate in getOrCreateEffective; the untyped
     * invoke casts its two arguments and forwards them to create, which builds properties for the
     * given format and parent.
     */
    static final BinaryFunction<ParagraphFormat3, ParagraphProperties, ParagraphProperties> effectiveFactory = new BinaryFunction() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.ParagraphFormatEffectiveData.CreateEmpty(Aspose.Slides.ParagraphFormat,Aspose.Slides.ParagraphFormatEffectiveData)";
        }

        public ParagraphProperties create(ParagraphFormat3 target, ParagraphProperties parent) {
            return ParagraphProperties.create(target, parent);
        }

        @Override
        public Object invoke(Object target, Object parent) {
            return create((ParagraphFormat3) target, (ParagraphProperties) parent);
        }
    };
    /**
     * Set once getOwner has run its ancestor search, so a null result is cached too and the search
     * is not repeated.
     */
    private boolean effectiveLoaded;
    private TableCell lazyTabs;
    private TextBulletFormat indentFormat;
    private PortionFormat spacingFormat;
    private TabCollection tabFormat;
    private ObservableFlags borderFormat;
    private ObservableFlag shadingFormat;
    /**
     * Cache slot for getOrCreateEffective; it is null until first filled and again after
     * clearEffectiveData.
     */
    private ParagraphProperties effectiveData;

    ParagraphFormat3(ChartWorkbook workbookImp) {
        super(workbookImp);
    }

    public ParagraphFormat3() {
        super(null);
    }

    /**
     * ensureInitialized must run first so the sub-format fields passed into the new
     * ParagraphFormat are already built rather than null.
     */
    ParagraphFormat3(ParagraphFormat2 source, ChartWorkbook workbookImp) {
        super(workbookImp);
        ensureInitialized();
        setValue(new ParagraphFormat(source, workbookImp, indentFormat, spacingFormat, tabFormat, borderFormat, shadingFormat));
    }

    @Override
    void onInitialize() {
        indentFormat = new TextBulletFormat(this);
        spacingFormat = new PortionFormat(this);
        tabFormat = new TabCollection(this);
        borderFormat = new ObservableFlags(this);
        shadingFormat = new ObservableFlag(this);
    }

    @Override
    Object createValue() {
        return new ParagraphFormat(copy(), indentFormat, spacingFormat, tabFormat, borderFormat, shadingFormat);
    }

    private ParagraphFormat getInternalData() {
        return (ParagraphFormat) getValue();
    }

    @Override
    public final GlyphNode getIndents() {
        return getIndentFormat();
    }

    /**
     * Each scalar property from here on reads its entry through getOrDefault with a
     * ParagraphFormatKeys key and narrows the number to the declared type (short, int, float or
     * byte); the matching setter stores through setWithDefault under the same key.
     */
    @Override
    public final short getLevel() {
        return getOrDefault(ParagraphFormatKeys.LEVEL).shortValue();
    }

    @Override
    public final void setLevel(short value) {
        setWithDefault(ParagraphFormatKeys.LEVEL, value);
    }

    @Override
    public final int getAlignment() {
        return getOrDefault(ParagraphFormatKeys.ALIGNMENT).intValue();
    }

    @Override
    public final void setAlignment(int value) {
        setWithDefault(ParagraphFormatKeys.ALIGNMENT, value);
    }

    @Override
    public final float getLeftIndent() {
        return getOrDefault(ParagraphFormatKeys.LEFT_INDENT).floatValue();
    }

    @Override
    public final void setLeftIndent(float value) {
        setWithDefault(ParagraphFormatKeys.LEFT_INDENT, value);
    }

    @Override
    public final float getRightIndent() {
        return getOrDefault(ParagraphFormatKeys.RIGHT_INDENT).floatValue();
    }

    @Override
    public final void setRightIndent(float value) {
        setWithDefault(ParagraphFormatKeys.RIGHT_INDENT, value);
    }

    @Override
    public final float getFirstLine() {
        return getOrDefault(ParagraphFormatKeys.FIRST_LINE).floatValue();
    }

    @Override
    public final void setFirstLine(float value) {
        setWithDefault(ParagraphFormatKeys.FIRST_LINE, value);
    }

    @Override
    public final byte getBulletType() {
        return getOrDefault(ParagraphFormatKeys.BULLET_TYPE).byteValue();
    }

    @Override
    public final void setBulletType(byte value) {
        setWithDefault(ParagraphFormatKeys.BULLET_TYPE, value);
    }

    @Override
    public final byte getNumberingType() {
        return getOrDefault(ParagraphFormatKeys.NUMBERING_TYPE).byteValue();
    }

    @Override
    public final void setNumberingType(byte value) {
        setWithDefault(ParagraphFormatKeys.NUMBERING_TYPE, value);
    }

    @Override
    public final byte getOutlineMode() {
        return getOrDefault(ParagraphFormatKeys.OUTLINE_MODE).byteValue();
    }

    @Override
    public final void setOutlineMode(byte value) {
        setWithDefault(ParagraphFormatKeys.OUTLINE_MODE, value);
    }

    @Override
    public final byte getAnchorMode() {
        return getOrDefault(ParagraphFormatKeys.ANCHOR_MODE).byteValue();
    }

    @Override
    public final void setAnchorMode(byte value) {
        setWithDefault(ParagraphFormatKeys.ANCHOR_MODE, value);
    }

    @Override
    public final float getSpaceBefore() {
        return getOrDefault(ParagraphFormatKeys.SPACE_BEFORE).floatValue();
    }

    @Override
    public final void setSpaceBefore(float value) {
        setWithDefault(ParagraphFormatKeys.SPACE_BEFORE, value);
    }

    @Override
    public final float getSpaceAfter() {
        return getOrDefault(ParagraphFormatKeys.SPACE_AFTER).floatValue();
    }

    @Override
    public final void setSpaceAfter(float value) {
        setWithDefault(ParagraphFormatKeys.SPACE_AFTER, value);
    }

    @Override
    public final float getLineSpacing() {
        return getOrDefault(ParagraphFormatKeys.LINE_SPACING).floatValue();
    }

    @Override
    public final void setLineSpacing(float value) {
        setWithDefault(ParagraphFormatKeys.LINE_SPACING, value);
    }

    @Override
    public final float getSpacingRatio() {
        return getOrDefault(ParagraphFormatKeys.SPACING_RATIO).floatValue();
    }

    @Override
    public final void setSpacingRatio(float value) {
        setWithDefault(ParagraphFormatKeys.SPACING_RATIO, value);
    }

    /**
     * Unlike getBorders, this returns the tab collection field after ensureInitialized without
     * resolving the backing value.
     */
    @Override
    public final TabStopCollection getTabStops() {
        ensureInitialized();
        return tabFormat;
    }

    @Override
    public final int getOutlineIndex() {
        return getOrDefault(ParagraphFormatKeys.OUTLINE_INDEX).intValue();
    }

    @Override
    public final void setOutlineIndex(int value) {
        setWithDefault(ParagraphFormatKeys.OUTLINE_INDEX, value);
    }

    @Override
    public final ShapeTextOwner getSpacingData() {
        ensureInitialized();
        return spacingFormat;
    }

    @Override
    public final ParagraphFormatReader getEffectiveOrCreate() {
        return getOrCreateEffective();
    }

    final TextBulletFormat getIndentFormat() {
        ensureInitialized();
        return indentFormat;
    }

    final PortionFormat getSpacingFormat() {
        ensureInitialized();
        return spacingFormat;
    }

    /**
     * Resolves so that the backing ParagraphFormat exists, then returns that value's tab
     * collection.
     */
    final TabCollection getBorders() {
        resolve();
        return getInternalData().getTabs();
    }

    /**
     * -1 stands for the level when there is no backing value; setLevelInternal passes the same -1
     * to resolveIfChanged.
     */
    final short readLevel() {
        return hasValue() ? getInternalData().getLevel() : -1;
    }

    /**
     * The backing value is written only if one exists after resolveIfChanged has run.
     */
    final void setLevelInternal(short value) {
        resolveIfChanged(-1, value);
        if (hasValue()) {
            getInternalData().setLevel(value);
        }
    }

    final boolean isBulletSet() {
        return hasValue() ? getInternalData().isBulletSet() : false;
    }

    final ObservableFlags getBorderFormat() {
        ensureInitialized();
        return borderFormat;
    }

    final ObservableFlag getShadingFormat() {
        ensureInitialized();
        return shadingFormat;
    }

    /**
     * Answers true without resolving when there is no backing value; otherwise it resolves and
     * asks the value.
     */
    final boolean isUnset() {
        if (!hasValue()) {
            return true;
        } else {
            resolve();
            return getInternalData().isUnset();
        }
    }

    /**
     * Counts the backing value's tab stops, giving 0 without resolving when there is no value.
     */
    final int getItemCount() {
        return hasValue() ? getInternalData().getTabStops().size() : 0;
    }

    /**
     * Builds a child from source with this node as its second constructor argument, then attaches
     * the child to this node's data, which resolves this node.
     */
    final ParagraphFormat3 createChild(ParagraphFormat2 source) {
        ParagraphFormat3 child = new ParagraphFormat3(source, this);
        attachItem(child);
        return child;
    }

    /**
     * Runs AncestorLookup once over copy(); the one-element array lets the lookup write its result
     * back into lazyTabs.
     */
    final TableCell getOwner() {
        if (!effectiveLoaded) {
            TableCell[] theTab = {lazyTabs};
            AncestorLookup.findAncestorOfType(TableCell.class, copy(), theTab);
            lazyTabs = theTab[0];
            effectiveLoaded = true;
        }

        return lazyTabs;
    }

    /**
     * Calls scaleSizes on the spacing format and multiplies space before and after, line spacing,
     * spacing ratio and every tab stop position by the factor. Right indent and first line change
     * only when negative: scaling 2 turns a first line of -10 into -20 but leaves 10 as 10.
     */
    final void scaleBy(float scaling) {
        getSpacingFormat().scaleSizes(scaling);
        setSpaceBefore(getSpaceBefore() * scaling);
        setSpaceAfter(getSpaceAfter() * scaling);
        setLineSpacing(getLineSpacing() * scaling);
        if (getRightIndent() < 0.0F) {
            setRightIndent(getRightIndent() * scaling);
        }

        if (getFirstLine() < 0.0F) {
            setFirstLine(getFirstLine() * scaling);
        }

        setSpacingRatio(getSpacingRatio() * scaling);
        Iterator tabStopIter = getTabStops().iterator();

        try {
            while (tabStopIter.hasNext()) {
                TabStop tabStop = (TabStop) tabStopIter.next();
                tabStop.setPosition(tabStop.getPosition() * scaling);
            }
        } finally {
            if (TypeUtil.isAssignable(tabStopIter, Disposable.class)) {
                ((Disposable) tabStopIter).dispose();
            }

        }

    }

    /**
     * Returns a new format built without a workbook, with this one added through addItem and its
     * early-return rule.
     */
    final ParagraphFormat3 copyFormat() {
        ParagraphFormat3 newFormat = new ParagraphFormat3();
        newFormat.addItem(this);
        return newFormat;
    }

    /**
     * Saves the level, discards the backing value, then writes the saved level back through
     * setLevelInternal; it does nothing when there is no value.
     */
    final void clearLevelIfSet() {
        if (hasValue()) {
            short lvl = readLevel();
            setValue(null);
            setLevelInternal(lvl);
        }
    }

    final ParagraphProperties getOrCreateEffective() {
        // The one-element array lets getOrCreate read and replace the cache slot; the slot's
        // content is copied back to effectiveData and bound to ParagraphProperties when non-null.
        ParagraphProperties[] theTab = {effectiveData};
        ParagraphProperties result = ParagraphProperties.getOrCreate(ParagraphProperties.class, theTab, this, effectiveFactory);
        effectiveData = theTab[0];
        if (effectiveData != null) {
            effectiveData.bindType(ParagraphProperties.class);
        }

        return result;
    }

    final void clearEffectiveData() {
        effectiveData = null;
    }

    /**
     * With no backing value, the id comes from the owner's parent shape: 1 is added to its low 32
     * bits and the sum is masked to 32 bits, so parent 5 gives 6, 0xFFFFFFFF gives 0, and no owner
     * gives 1.
     */
    @Override
    public long getShapeId() {
        if (!hasValue()) {
            long parentId = getOwner() != null ? getOwner().getWorksheet().getParentShape().getShapeId() : 0L;
            return 1L + (parentId & 4294967295L) & 4294967295L;
        } else {
            return getInternalData().getShapeId();
        }
    }

    /**
     * Returns without resolving when neither this node nor a LazyValueNode source has a value; any
     * other source forces resolve and is then added.
     */
    final void addItem(ParagraphFormat2 source) {
        if (!hasValue() && TypeUtil.isInstance(source, LazyValueNode.class) && !((LazyValueNode) source).hasValue()) {
            return;
        }

        resolve();
        getInternalData().add(source);
    }

    /**
     * Same early return as addItem, but the source goes to the front through prepend.
     */
    final void prependItem(ParagraphFormat2 source) {
        if (!hasValue() && TypeUtil.isInstance(source, LazyValueNode.class) && !((LazyValueNode) source).hasValue()) {
            return;
        }

        resolve();
        getInternalData().prepend(source);
    }

    final void setEffectiveData(ParagraphProperties data) {
        resolve();
        getInternalData().applyEffective(data);
    }

    /**
     * Two nodes without a value count as containing each other; source is cast to LazyValueNode
     * unchecked, so on that path it must be one.
     */
    final boolean containsItem(ParagraphFormat2 source) {
        if (!hasValue() && !((LazyValueNode) source).hasValue()) {
            return true;
        }

        resolve();
        return getInternalData().contains(source);
    }

    /**
     * attachItem and detachItem always resolve first, so they create the backing value even on an
     * empty node.
     */
    final void attachItem(ParagraphFormat2 source) {
        resolve();
        getInternalData().attach(source);
    }

    final void detachItem(ParagraphFormat2 source) {
        resolve();
        getInternalData().detach(source);
    }

    /**
     * Empty Delegate subtype; defaultFormat holds an anonymous instance of it.
     */
    abstract static class ParagraphFormatBase extends Delegate {
    }
}
