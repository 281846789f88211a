/*
 * Callback that takes two ContentRange2 values and may throw.
 */
package com.belvovio.viewer.internal.layout7;

interface PairHandler extends CopyContext {
    public void handle(ContentRange2 range1, ContentRange2 range2) throws Exception;
}
