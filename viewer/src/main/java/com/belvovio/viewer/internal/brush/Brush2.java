package com.belvovio.viewer.internal.brush;

/// <summary>
/// Base class for all brushes
/// </summary>
public abstract class Brush2 extends BrushBase {
}
