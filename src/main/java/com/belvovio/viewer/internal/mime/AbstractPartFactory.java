/*
 * Subclasses implement createPart, turning a CharSlice and a CodeBuilder into a Measurement.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ImageResourceBase;

abstract class AbstractPartFactory extends ImageResourceBase {

    public abstract Measurement createPart(CharSlice str, CodeBuilder ctx);

}
