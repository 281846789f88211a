/*
 * Base for array records whose getSerializedSize always throws MetafileStateException, so each
 * subclass must override it.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;

public class ArrayBase extends BrushBase {
    @Override
    public int getSerializedSize() {
        throw new MetafileStateException("Should be overrided in inheritors");
    }

}
