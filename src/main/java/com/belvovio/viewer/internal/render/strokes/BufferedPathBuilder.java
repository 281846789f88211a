/*
 * Uses AbstractPathBuilder unchanged, queuing every item until outline flushes it;
 * PathBuilderFactory returns it when an edge mode fails isValidMode.
 */
package com.belvovio.viewer.internal.render.strokes;

import com.belvovio.viewer.internal.imaging.core.api.render.paths.DateTime;

public class BufferedPathBuilder extends AbstractPathBuilder
{
    public BufferedPathBuilder(float width, DateTime target,  int firstEdgeMode, int secondEdgeMode, int joinMode)
    {
        super(width, target, firstEdgeMode, secondEdgeMode, joinMode);
    }
}
