/*
 * Drawable contract for applying a font and foreground color, reaching the underlying ShapeBase,
 * and setting enabled, locked, hidden and shared flags, with isActive as its one boolean query.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Drawable;
import com.belvovio.viewer.internal.color.Font2;

interface FormatSettings extends Drawable {
    void setFont(Font2 font);

    void setColor(ArgbColor foreColor);

    ShapeBase getShape();

    void setEnabled(boolean value);

    boolean isActive();

    void setLocked(boolean value);

    void setHidden(boolean value);

    void setShared(boolean value);
}
