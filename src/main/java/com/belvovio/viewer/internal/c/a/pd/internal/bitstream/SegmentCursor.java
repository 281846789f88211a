/*
 * Turns the alternating two-colour run lengths of successive rows into colour samples. It writes
 * only the samples that fall inside a clipping rectangle, from its top row onward and between its
 * left and right columns, into a caller-supplied buffer. Callers hand over a buffer with
 * fillValues, then report runs with advance, close rows with nextLevel, and jump ahead with
 * setTarget. Each row's run lengths are kept in the inherited history array so that a later
 * fillValues can replay the part of the current row already passed. Level is the current row and
 * offset is the column within it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 Segment cursor.
 */
public class SegmentCursor extends TwoColorCycler
{
    /**
     * Rows before minLevel are tracked but never written, and only columns in [stepLow, stepHigh)
     * are emitted, so each emitted row holds stepHigh - stepLow samples.
     */
    private final int minLevel;
    private final int stepLow;
    private final int stepHigh;
    private final int length;
    private int level;
    private int offset;
    private int targetLevel;

    private int[] values;
    private MaskRecord cursor;
    private int valueIndex;
    private int currentValue;

    public SegmentCursor(MaskRecord bounds, int length, int assumedSize, boolean reference)
    {
        super(length, reference);
        this.cursor = new MaskRecord();
        this.length = length;
        this.minLevel = bounds.getTop();
        this.stepLow = bounds.getLeft();
        this.stepHigh = bounds.getRight();
        this.level = assumedSize;
        this.currentValue = colors[0];
    }

    public boolean atStart()
    {
        return this.offset == 0;
    }

    public boolean isFull()
    {
        return this.offset >= this.length;
    }

    public boolean hasMoreValues()
    {
        return this.valueIndex < this.values.length;
    }

    public int getLevel()
    {
        return this.level;
    }

    /**
     * Before replaying, updateLevel pads the buffer up to the target row. A replay happens only if
     * the cursor's top row is the current row and the row has already moved past the cursor's left
     * column.
     */
    public void fillValues(int[] values, MaskRecord cursor)
    {
        this.values = values;
        cursor.copyTo(this.cursor);
        this.valueIndex = 0;
        this.updateLevel();

        if (this.level != cursor.getTop() || this.offset <= cursor.getLeft())
        {
            return;
        }

        int xOffset = cursor.getLeft();
        int seek = 0;
        int pos = 0;
        // Replay is bounded both by buffer space and by the cursor's width from its left column.
        int samplesLeft = MathHelper.min(this.values.length - this.valueIndex, cursor.getRight() - xOffset);
        int consumed = 0;

        for (int i = 0; i < super.history.length; i++)
        {
            int count = super.history[i];
            seek += count;

            // A run is skipped if it is empty or ends at or before xOffset, but it still flips the
            // colour. For example, history {3,5} with left 2 emits one sample of colours[0] and
            // then five of colours[1].
            if  (count <= 0 || seek <= xOffset)
            {
                pos++;
                if (pos == 2)
                {
                    pos = 0;
                }
                consumed += count;
                // The replay stops once the replayed run lengths add up to the row's current
                // offset.
                if (consumed == this.offset)
                {
                    return;
                }
                continue;
            }

            // Only the part of the run to the right of xOffset is emitted.
            int fillLength = MathHelper.min(seek - xOffset, samplesLeft);
            int color = super.colors[pos];

            for (int j = 0; j < fillLength; j++)
            {
                this.values[this.valueIndex++] = color;
            }

            samplesLeft -= fillLength;
            if (samplesLeft <= 0)
            {
                return;
            }

            pos++;
            if (pos == 2)
            {
                pos = 0;
            }
            xOffset = seek;
            consumed += count;

            if (consumed == this.offset)
            {
                return;
            }
        }
    }

    /**
     * Starts a new row with a fresh zeroed history of the same size. The run counter and colour
     * index go back to the first run.
     */
    public void nextLevel()
    {
        this.level++;
        this.offset = 0;
        this.currentIndex = 0;
        this.history = new int[this.history.length];
        this.usageCount = 0;
    }

    /**
     * Adds what is left of the row to the current run, then fills solid colour up to the target
     * row.
     */
    public void setTarget(int level, int color)
    {
        this.history[this.usageCount] += this.length - this.offset;
        this.currentValue = color;
        this.targetLevel = level;
        this.updateLevel();
    }

    public void advance(int step)
    {
        // The recorded run is clamped so that the row total never exceeds length.
        this.history[this.usageCount] += MathHelper.min(step, this.length - this.offset);

        if  (step > 0)
        {
            if (this.level >= this.minLevel)
            {
                // This is the overlap of [offset, offset+step) with the window columns. It is zero
                // or negative when they do not meet, and then nothing is written.
                int count = MathHelper.min(step + this.offset, this.stepHigh) - MathHelper.max(this.offset, this.stepLow);
                count = MathHelper.min(this.values.length - this.valueIndex, count);

                if (count > 0)
                {
                    int color = this.colors[this.currentIndex];
                    int last = this.valueIndex + count;

                    while(this.valueIndex < last)
                    {
                        this.values[this.valueIndex] = color;
                        this.valueIndex++;
                    }
                }
            }

            // The offset moves by the full step even when nothing was written, so runs outside the
            // window still advance the position.
            this.offset += step;
        }
    }

    /**
     * Fills currentValue until valueIndex covers every row from the cursor's top up to
     * targetLevel, limited by buffer space, and then derives level and offset from valueIndex.
     */
    private void updateLevel()
    {
        if (this.level >= this.targetLevel)
        {
            return;
        }

        int level = this.cursor.getTop();
        int count = MathHelper.min((this.targetLevel - level) * (this.stepHigh - this.stepLow) - this.valueIndex, this.values.length - this.valueIndex);

        for (int i = 0; i < count; i++)
        {
            this.values[this.valueIndex++] = this.currentValue;
        }

        // Example: width 4, top 10, left 2, target 12, nothing written yet. Eight samples are
        // filled, so level becomes 12 and offset becomes 2.
        this.level = this.valueIndex / (this.stepHigh - this.stepLow) + level;
        this.offset = this.valueIndex % (this.stepHigh - this.stepLow) + this.cursor.getLeft();

        // If the fill ended exactly at the start of the target row, the cursor is moved back to be
        // the full end of the previous row, so that nextLevel enters the target row with
        // colours[0].
        if  (this.offset == this.cursor.getLeft() && this.targetLevel == this.level)
        {
            this.level--;
            this.offset = this.length;
            this.currentValue = this.colors[0];
        }
    }
}
