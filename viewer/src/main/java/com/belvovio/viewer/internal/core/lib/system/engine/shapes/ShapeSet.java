package com.belvovio.viewer.internal.core.lib.system.engine.shapes;

import java.awt.Shape;

/**
 * Three separately set shapes. Any left unset stays null.
 */
public class ShapeSet {
    public Shape outline; // Outline shape
    public Shape fill;    // Fill shape
    public Shape stroke;  // Stroke shape
}
