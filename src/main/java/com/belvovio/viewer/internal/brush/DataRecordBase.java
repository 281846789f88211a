package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;

/**
 * The base class for PathPoint related records
 */
public class DataRecordBase extends BrushBase {

    /**
     * Returns size of serialized struct (in bytes)
     *
     * @return Size of serialized struct (bytes)
     */
    @Override
    public int getSerializedSize() {
        // The base always throws MetafileStateException, so any record that gets serialized must
        // override this.
        throw new MetafileStateException("Should be overrided in inheritors");
    }

    /**
     * Converts this instance to a FloatPoint structure
     *
     * @return This instance converted to a FloatPoint structure.
     */
    public com.belvovio.viewer.internal.drawing8.FloatPoint toPointF() {
        // Always throws here; only subclasses that hold a point override it.
        throw new MetafileStateException("Should be overrided in inheritors");
    }
}
