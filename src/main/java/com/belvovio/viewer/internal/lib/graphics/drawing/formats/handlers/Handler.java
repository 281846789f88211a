/*
 * Defines the handler contract over Rasterizable element types: a boolean test, accepts, on an
 * element array, a binary reader and the rasterization state, and apply, which acts on one
 * element.
 */
package com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.Rasterizable;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public abstract class Handler<T extends Rasterizable> {

    public abstract boolean accepts(final T[] elements, final InputStreamReader2 binaryReader, RasterizationState rasterizationState);

    /**
     * DefaultHandler fixes T to Element2, and its version only sets the cursor's index to 2.
     */
    public abstract void apply(T element, BinaryWriter binaryWriter, PageCursor r);

}
