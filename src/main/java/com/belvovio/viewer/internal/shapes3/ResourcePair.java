/*
 * Immutable pair of a StrokeStyle and a Color2, both set once by the constructor.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a pair of style references.
 */
class ResourcePair implements ResourceEntry
{
    final StrokeStyle styleSheet;
    final Color2 styleContext;

    public ResourcePair(StrokeStyle target, Color2 color)
    {
        styleSheet = target;
        styleContext = color;
    }
}
