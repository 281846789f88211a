/*
 * LineFormat3 is a transform item with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface LineFormat3 extends ITransformItem {
}
