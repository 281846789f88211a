/*
 * JPEG options extended with an array of frame components; segmentCount starts at 0 and has no
 * setter, so it does not follow the array's length.
 */
package com.belvovio.viewer.internal.imaging.options;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

public class JpegSegmentOptions extends JpegOptions2
{

    private FrameComponent[] segments;
    private int segmentCount = 0;

    public JpegSegmentOptions()
    {
        super();
    }

    public JpegSegmentOptions(JpegOptions2 source)
    {
        super(source);
    }

    public final FrameComponent[] getSegments()
    {
        return segments;
    }

    public final void setSegments(FrameComponent[] value)
    {
        segments = value;
    }

    public final int getSegmentCount()
    {
        return segmentCount;
    }
}
