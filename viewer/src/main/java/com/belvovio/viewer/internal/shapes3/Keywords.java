/*
 * Keywords exposes its words as a String array.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Keywords {
    String[] getWords();
}
