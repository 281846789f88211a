package com.belvovio.viewer.internal.layout7;

/** 
 Holds a set of related layout values
*/
final class RenderContext6
{
    /**
     * Plain holder with no logic. Each value defaults to null and is returned exactly as set.
     * Nothing here checks that the four values belong together.
     */
    private ShapeProperties context;

    final ShapeProperties getContext()
    {
        return context;
    }
    final void setContext(ShapeProperties value)
    {
        context = value;
    }

    private ShapeProperties5 owner;

    final ShapeProperties5 getOwner()
    {
        return owner;
    }
    final void setOwner(ShapeProperties5 value)
    {
        owner = value;
    }

    private SegmentSet tertiary;

    final SegmentSet getTertiary()
    {
        return tertiary;
    }
    final void setTertiary(SegmentSet value)
    {
        tertiary = value;
    }

    private ShapeState quaternary;

    final ShapeState getQuaternary()
    {
        return quaternary;
    }
    final void setQuaternary(ShapeState value)
    {
        quaternary = value;
    }
}
