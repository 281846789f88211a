/*
 * Builds and holds nine ViewState segments and one extra state. The annotations of each segment
 * are linked to those of the segment before it, and the first segment's annotations are linked to
 * the extra state's. The copy method makes a deep copy by copying every state, and isComplete
 * checks the nine segments for emptiness.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * A set of nine linked view states and one additional state linked to the first of them.
 */
final class SegmentSet implements Cloneable
{
    private ViewState[] segments;

    // Additional state linked to the first segment.
    private ViewState lastSegment;

    SegmentSet()
    {
        // Nine segments, indexed 0-8.
        this.segments = new ViewState[9];

        for (int i = 0; i < this.segments.length; i++)
        {
            this.segments[i] = new ViewState();

            ViewState viewState = new ViewState();
            this.segments[i].copyStateFrom(viewState);

            viewState.setOrder(i);

            // Link each segment to the previous one.
            if (i > 0)
            {
                viewState.copyStateFrom(this.segments[i - 1]);
                // For i = 3 the link goes to segment 2; segment 0 has no predecessor and is linked
                // after the loop.
                this.segments[i].getAnnotations().linkTo(this.segments[i - 1].getAnnotations());
            }
        }

        this.lastSegment = new ViewState();
        this.segments[0].copyStateFrom(this.lastSegment);
        // Segment 0, which the loop leaves unlinked, is tied to the extra state here.
        this.segments[0].getAnnotations().linkTo(this.lastSegment.getAnnotations());
    }

    final SegmentSet copy()
    {
        // The shallow clone still shares the array and the states with this set, so both fields
        // are replaced below.
        SegmentSet segmentSet = (SegmentSet) this.memberwiseClone();

        // Performs a deep clone.
        segmentSet.lastSegment = this.lastSegment.copy();

        // A new array is required, since writing into the cloned reference would overwrite this
        // set's entries.
        segmentSet.segments = new ViewState[this.segments.length];
        for (int i = 0; i < this.segments.length; i++) segmentSet.segments[i] = this.segments[i].copy();

        return segmentSet;
    }

    final ViewState getSegment(int index)
    {
        // Valid indexes are 0 to 8; any other index throws ArrayIndexOutOfBoundsException.
        return this.segments[index];
    }

    final ViewState getLastSegment()
    {
        return this.lastSegment;
    }

    final ViewState getSegment0()
    {
        return this.segments[0];
    }

    final ViewState getSegment1()
    {
        return this.segments[1];
    }

    final ViewState getSegment2()
    {
        return this.segments[2];
    }

    final ViewState getSegment3()
    {
        return this.segments[3];
    }

    final ViewState getSegment4()
    {
        return this.segments[4];
    }

    final ViewState getSegment5()
    {
        return this.segments[5];
    }

    final ViewState getSegment6()
    {
        return this.segments[6];
    }

    final ViewState getSegment7()
    {
        return this.segments[7];
    }

    final ViewState getSegment8()
    {
        return this.segments[8];
    }

    final boolean isComplete()
    {
        // The extra state is not checked, and the set counts as complete only when every non-null
        // segment is empty.
        for (ViewState vs : this.segments)
            if (vs != null && !vs.isEmpty())
                return false;

        return true;
    }

    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException exception)
        {
            // Not reached while the class implements Cloneable, because clone then succeeds.
            throw new IllegalStateException(exception);
        }
    }
}
