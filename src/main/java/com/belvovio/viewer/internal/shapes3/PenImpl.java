/*
 * Groups a pen's fill, effect and color parts with a shape style and a profile holder, and exposes
 * them through ShapeInfo and PathData. The mutable state is a level byte and an index encoded in
 * the style's fill id. Each change bumps a version counter, which getShapeId adds to the three
 * parts' shape ids. equals compares style, owner and parts against another PenImpl or a
 * DocumentElement, and the level byte decides which parts it checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

class PenImpl implements ShapeInfo, PathData {
    FillFormat3 fill;
    EffectFormatImpl effectFormat;
    /**
     * Starts at -1, which matches neither level case in equals, so only the common checks apply
     * until a level is set.
     */
    private byte levelByte = -1;
    private final ColorFormat color;
    private final ShapeStyle7 shapeStyle;
    private final ProfileHolder profileHolder;
    private final Copyable workbook;
    /**
     * The cached data.
     */
    private ColorSchemeInfo cachedData;
    /**
     * Bumped by setLevelByte and setIndex, so getShapeId changes after either setter even when no
     * part has changed.
     */
    private long version;

    PenImpl(final Copyable workbook, final FillFormat3 fill, final EffectFormatImpl effectFormat, final ColorFormat color, final ProfileHolder profileHolder, final ShapeStyle7 shapeStyle) {
        this.workbook = workbook;
        this.fill = fill;
        this.effectFormat = effectFormat;
        this.color = color;
        this.profileHolder = profileHolder;
        this.shapeStyle = shapeStyle;
    }

    @Override
    public final byte getLevelByte() {
        return levelByte;
    }

    @Override
    public final void setLevelByte(byte level) {
        levelByte = level;
        markChanged();
    }

    @Override
    public final ChartAxis getLineFormat() {
        return fill;
    }

    @Override
    public final Effects getShadowFormat() {
        return effectFormat;
    }

    @Override
    public final Color4 getEffectFormat() {
        return color;
    }

    @Override
    public final int getIndex() {
        // Reads the fill id as unsigned, takes it modulo 1000 and keeps 16 bits; a fill id of
        // 1005, for example, gives index 5.
        return (int) ((getShapeStyle().getFillId() & 4294967295L) % 1000L & 4294967295L) & 65535;
    }

    @Override
    public final void setIndex(int value) {
        // Index 0 clears the fill id; any other index is stored as 1000 plus its low 16 bits. So 5
        // becomes 1005, while 1500 becomes 2500 and reads back as 500.
        if ((value & 65535) == 0) {
            getShapeStyle().setFillId(0L);
        } else {
            getShapeStyle().setFillId((1000 + (value & 65535)) & 4294967295L);
        }

        markChanged();
    }

    @Override
    public final PenDocumentRef getParentSlide() {
        return getWorkbook();
    }

    @Override
    public final Presentation getPresentation() {
        // Returns null when there is no workbook; otherwise the workbook must be a LayoutNode, or
        // the cast throws ClassCastException.
        return workbook != null ? ((LayoutNode) workbook).getSettings() : null;
    }

    @Override
    public final FillOwner getTextFrame() {
        // Always throws, so callers must not ask this class for a text frame.
        throw new ImageFormatException("Impl classes don't need GetEffective() method.");
    }

    final LayoutNode getWorkbook() {
        return (LayoutNode) workbook;
    }

    final ShapeStyle7 getShapeStyle() {
        return shapeStyle;
    }

    final ProfileHolder getProfileHolder() {
        return profileHolder;
    }

    @Override
    public final long getShapeId() {
        // Each term and each partial sum is masked to 32 bits, so the total wraps as an unsigned
        // int; version 2 plus part ids 10, 20 and 30, for example, gives 62.
        return (((((version & 4294967295L) + (fill.getShapeId() & 4294967295L)) & 4294967295L) + (effectFormat.getShapeId() & 4294967295L)) & 4294967295L) + (color.getShapeId() & 4294967295L) & 4294967295L;
    }

    private void markChanged() {
        version++;
    }

    @Override
    public final Copyable copy() {
        // Returns the workbook object itself, not a new copy.
        return workbook;
    }

    @Override
    public final ColorSchemeInfo getCachedData() {
        // The lookup searches the workbook's ancestors and passes its result out through the
        // one-element array. A null result leaves the cache empty, so the search repeats on the
        // next call.
        if (cachedData == null) {
            ColorSchemeInfo[] cachedDataRef = new ColorSchemeInfo[]{cachedData};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, workbook, cachedDataRef);
            cachedData = cachedDataRef[0];
        }

        return cachedData;
    }

    @Override
    public boolean equals(Object other) {
        PathData objToCompare = TypeUtil.cast(other, PathData.class);
        if (objToCompare == null) {
            return false;
        }

        if (TypeUtil.isInstance(objToCompare, PenImpl.class)) {
            // Another PenImpl must match on profile owner, fill mode, unsigned fill id and stroke
            // flag; a DocumentElement is compared on the same values read from its fill and style
            // stores.
            if (!getProfileHolder().getOwner().equals(((PenImpl) objToCompare).getProfileHolder().getOwner()) || getShapeStyle().getFillMode() != ((PenImpl) objToCompare).getShapeStyle().getFillMode() || (getShapeStyle().getFillId() & 4294967295L) != (((PenImpl) objToCompare).getShapeStyle().getFillId() & 4294967295L) || getShapeStyle().isStroked() != ((PenImpl) objToCompare).getShapeStyle().isStroked()) {
                return false;
            }
        } else if (TypeUtil.isInstance(objToCompare, DocumentElement.class)) {
            if (!getProfileHolder().getOwner().equals(((DocumentElement) objToCompare).getFillStore().getOwner()) || getShapeStyle().getFillMode() != ((DocumentElement) objToCompare).getStyleStore().getFillMode() || (getShapeStyle().getFillId() & 4294967295L) != (((DocumentElement) objToCompare).getStyleStore().getFillId() & 4294967295L) || getShapeStyle().isStroked() != ((DocumentElement) objToCompare).getStyleStore().isStroked()) {
                return false;
            }
        }

        if (!CommonUtil.floatEquals(getLevelByte(), objToCompare.getLevelByte())) {
            return false;
        }

        if (!CommonUtil.objectEquals(getShadowFormat(), objToCompare.getShadowFormat())) {
            return false;
        }

        // Level 0 also compares the effect format and the index, and level 1 the line format;
        // other levels need only the checks above.
        switch (getLevelByte()) {
            case 0:
                if (!CommonUtil.objectEquals(getEffectFormat(), objToCompare.getEffectFormat()) || !CommonUtil.floatEquals(getIndex() & 65535, objToCompare.getIndex() & 65535)) {
                    return false;
                }

                break;
            case 1:
                if (!CommonUtil.objectEquals(getLineFormat(), objToCompare.getLineFormat())) {
                    return false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
