/*
 * Outline is a transform item with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Outline extends ITransformItem {
}
