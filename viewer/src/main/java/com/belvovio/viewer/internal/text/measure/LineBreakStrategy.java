/*
 * One step of line breaking: TextLayout2 calls advance once per line.
 */
package com.belvovio.viewer.internal.text.measure;

public interface LineBreakStrategy {

    public abstract void advance();
}
