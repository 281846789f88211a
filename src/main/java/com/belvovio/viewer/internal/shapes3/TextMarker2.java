/*
 * Transform-item subtype with no members, implemented by ImageShape.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TextMarker2 extends ITransformItem {
}
