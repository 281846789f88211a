/*
 * A cloneable node that reports type 9 from getType.
 */
package com.belvovio.viewer.internal.layout7;

final class RtfShapeTypeDestination extends CloneableNode2
{
    @Override
    final int getType() {
        return 9;
    }
}
