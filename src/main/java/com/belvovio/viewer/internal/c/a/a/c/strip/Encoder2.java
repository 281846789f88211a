/*
 * Turns runs of alternating states into per-position values in a caller-supplied int buffer,
 * clipped to a rectangle, while recording each run length in the inherited counts array. addRun
 * writes the clipped part of a run and advances position, the inherited advance flips state
 * between runs, and resetBlock starts the next cycle. setTarget and normalize jump ahead by
 * filling whole blocks with one value. encodeRuns binds a new output buffer and replays the
 * current block's runs seen so far.
 */
package com.belvovio.viewer.internal.c.a.a.c.strip;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class Encoder2 extends StateMachine
{
    private final int minLength;
    private final int minOffset;
    private final int maxOffset;
    private final int blockSize;
    private int cycle;
    private int position;
    private int target;
    private int[] buffer;
    private Rectangle2 context = new Rectangle2();
    private int index;
    private int fill;

    public Encoder2(Rectangle2 region, int length, int offset, boolean isLarge)
    {
        super(length, isLarge);

        blockSize = length;
        minLength = region.getTop();
        minOffset = region.getLeft();
        maxOffset = region.getRight();
        cycle = offset;
        fill = states[0];
    }

    public final boolean isAtStart()
    {
        return position == 0;
    }

    public final boolean isBlockComplete()
    {
        return position >= blockSize;
    }

    public final boolean hasRemaining()
    {
        return index < buffer.length;
    }

    public final int getCycle()
    {
        return cycle;
    }

    public final void encodeRuns(int[] array, Rectangle2 region)
    {
        buffer = array;
        region.copyTo(context);
        index = 0;
        normalize();

        // Replay happens only when the new buffer starts on a block already processed past the
        // left edge; the locals minOffset and fill shadow the fields here.
        if (cycle == region.getTop() && position > region.getLeft())
        {
            int minOffset = region.getLeft();

            for (int guard = 0, runSize = 0,
                    fill = DoubleMath.min(buffer.length - index, region.getRight() - minOffset),
                    runs = 0, total = 0; guard < counts.length; guard++)
            {
                int length = counts[guard];
                int offset = runSize + length;

                // Runs ending at or before the left edge are skipped: counts {5,3}, left 4, right
                // 10 and position 8 write one states[0] value, then three states[1] values.
                if (length > 0 && offset > minOffset)
                {
                    int size = DoubleMath.min(offset - minOffset, fill);
                    int state = states[runs];

                    for (int i = 0; i < size; i++)
                    {
                        buffer[index++] = state;
                    }

                    fill -= size;

                    if (fill <= 0)
                    {
                        return;
                    }

                    minOffset = offset;
                }

                // runs flips even for zero-length runs, so a leading zero count makes the block
                // start with states[1].
                if (++runs == 2)
                {
                    runs = 0;
                }

                runSize = offset;
                total += length;

                if (total == position)
                {
                    break;
                }
            }
        }
    }

    public final void resetBlock()
    {
        cycle++;
        position = 0;
        state = 0;
        // A new array replaces counts, so an array obtained earlier from getCounts keeps the
        // finished block's runs.
        counts = new int[counts.length];
        count = 0;
    }

    /**
     * The first argument becomes target and the second the fill value; the current run is first
     * extended to the end of the block.
     */
    public final void setTarget(int fill, int offset)
    {
        counts[count] += blockSize - position;
        this.fill = offset;
        target = fill;
        normalize();
    }

    public final void addRun(int distance)
    {
        counts[count] += DoubleMath.min(distance, blockSize - position);

        if (distance > 0)
        {
            if (cycle >= minLength)
            {
                // Overlap of the run with [minOffset, maxOffset): position 10, distance 20 and
                // range 15 to 25 give 10 values, while a run outside the range gives a
                // non-positive diff and writes nothing.
                int diff = DoubleMath.min(distance + position, maxOffset) - DoubleMath.max(position, minOffset);
                int tmpSize = DoubleMath.min(buffer.length - index, diff);
                if (tmpSize > 0)
                {
                    int value = states[state];
                    for (int end = index + tmpSize; index < end; index++)
                    {
                        buffer[index] = value;
                    }
                }
            }

            position += distance;
        }
    }

    private void normalize()
    {
        if (cycle < target)
        {
            int offset = context.getTop();

            for (int limit = DoubleMath.min((target - offset) * (maxOffset - minOffset) - index, buffer.length - index), i = 0; i < limit; i++)
            {
                buffer[index++] = fill;
            }

            // Rebuilds cycle and position from the count of values written, using maxOffset minus
            // minOffset as the width.
            cycle = index / (maxOffset - minOffset) + offset;
            position = index % (maxOffset - minOffset) + context.getLeft();

            // Stopping exactly at the start of the target cycle is reported as the end of the
            // previous one, so isBlockComplete holds and resetBlock lands on target.
            if (position == context.getLeft() && target == cycle)
            {
                cycle--;
                position = blockSize;
                fill = states[0];
            }
        }
    }
}
