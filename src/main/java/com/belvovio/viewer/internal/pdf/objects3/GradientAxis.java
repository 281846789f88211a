/*
 * Wraps PathContainer and keeps its own copies of the start and end paths so that getEnd returns
 * the end path given to the constructor.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathBuilder;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathContainer;

public class GradientAxis extends PathContainer
{
    /**
     * Assigned only when a non-null path is passed, so a null argument leaves these fields null.
     */
    private PathBuilder start = null;

    private PathBuilder end = null;

    public GradientAxis(PathBuilder startPath, PathBuilder endPath, int mode, float isReverse)
    {
        super(startPath, endPath, mode, isReverse);
        if (startPath != null)
        {
            this.start = startPath;
        }
        if (endPath != null)
        {
            this.end = endPath;
        }
    }

    public GradientAxis(PathBuilder startPath, PathBuilder endPath, int mode)
    {
        // Uses 0 for the last argument.
        this(startPath, endPath, mode, 0f);
    }

    @Override
    public PathBuilder getEnd()
    {
        // Returns the end path given to the constructor, or null if none was given.
        return end;
    }
}
