/*
 * Step type exposing lock, selection, move, resize, rotation, text editing, printing and enabled
 * states as getter and setter pairs, while the aspect lock, visible and default flags can only be
 * set.
 */
package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Provides access to flags set on shape elements.
/// &lt;/summary&gt;
public interface ShapeFlagsEditor extends Step
{
    boolean isLocked();
    void setLocked(boolean value);

    boolean isSelectable();
    void setSelectable(boolean value);

    boolean isMovable();
    void setMovable(boolean value);

    boolean isResizable();
    void setResizable(boolean value);

    boolean isRotatable();
    void setRotatable(boolean value);

    void setAspectLocked(boolean value);

    boolean isTextEditable();
    void setTextEditable(boolean value);

    boolean isPrintable();
    void setPrintable(boolean value);

    void setVisibleFlag(boolean value);

    void setDefaultFlag(boolean value);

    boolean isFlagEnabled();
    void setFlagEnabled(boolean value);
}
