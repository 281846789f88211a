/*
 * One fill operation, driven entirely by a PaintContext2 and chosen by PaintStepFactory.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.painting;

public interface PaintStep {
    void paint(PaintContext2 context);
}
