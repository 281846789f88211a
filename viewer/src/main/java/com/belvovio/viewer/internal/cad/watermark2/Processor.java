/*
 * Declares process, the one action an implementation performs on a drawing.
 */
package com.belvovio.viewer.internal.cad.watermark2;

import com.belvovio.viewer.internal.codepages.CadDrawing;

public interface Processor<T extends CadDrawing> {
    void process();
}
