/*
 * Holds one record's map mode as a long, with accessors, value equality that includes the mode,
 * and a text form built with a lookup in MapModeConstants.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.colormanagement.MapModeConstants;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class MapModeRecord extends DocumentObject {
    /**
     * The map mode.
     */
    private long iMapMode;

    /**
     * @param value - Sets the map mode.
     */
    public final void setMapMode(long value) {
        iMapMode = value;
    }


    public MapModeRecord(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets the map mode.
     */
    public final long getMapMode() {
        return iMapMode;
    }

    /**
     * Converts the value of current object to its equivalent string representation.
     *
     * @return A string that represents current object.
     */
    @Override
    public String toString() {
        // The mode is shown through EnumConverter's lookup in MapModeConstants rather than as a
        // raw number, after the inherited text and ", MapMode: ".
        return StringUtil.format("{0}, MapMode: {1}", super.toString(), EnumConverter.nameOf(MapModeConstants.class, getMapMode()));
    }

    protected final boolean isEqualTo(MapModeRecord other) {
        // Records are equal only when the inherited state matches and the mode is identical as a
        // full 64-bit value.
        return super.isEqualTo(other) && iMapMode == other.iMapMode;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((MapModeRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast keeps the low 32 bits of the mode, so values that differ only above bit 31 hash
        // alike.
        result = (result * 397) ^ (int) iMapMode;
        return result;
    }
}
