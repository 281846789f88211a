/*
 * Shape record whose only override is record type 94.
 */
package com.belvovio.viewer.internal.core.shared.base.formats.cache;

public final class EllipseRecord extends ShapeRecord {
    @Override
    public int getType() {
        return 94;
    }
}
