/*
 * Callback interface whose one method takes no arguments and returns nothing.
 */
package com.belvovio.viewer.internal.pixelconvert;

public interface CompletionListener {

    void onComplete();
}
