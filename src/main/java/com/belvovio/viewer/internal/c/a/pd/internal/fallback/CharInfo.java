/*
 * Holds one character with its font face, bounding rectangle, size, start and end positions and an
 * optional char array. Callers read these through the ConstructorLoader getters and write them
 * through plain setters. The metrics rectangle is allocated once, and the constructor and
 * applyMetrics fill it with copyTo, so the field keeps the same instance for the object's whole
 * life.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fallback;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;

/// <summary>
/// Information about a single character.
/// </summary>
public class CharInfo implements com.belvovio.viewer.internal.c.a.pd.internal.text.ConstructorLoader
{
    private char character;
    private Paint2 font;
    /**
     * This field is never reassigned, and getMetrics hands out this same instance, so a caller who
     * edits the returned rectangle changes this CharInfo.
     */
    private RectangleD metrics = new RectangleD();
    private double size;
    private int start;
    private int end;
    /**
     * Only setChars sets this array. Neither constructor fills it, and it is kept apart from the
     * single character field.
     */
    private char[] chars;

    public CharInfo(int start, int end, char character, Paint2 font, RectangleD metrics, double size)
    {
        this.character = character;
        this.font = font;
        metrics.copyTo(this.metrics);
        this.size = size;
        this.start = start;
        this.end = end;
    }

    /**
     * Leaves character as '\0', font and chars null, size 0.0, start and end 0, and metrics as a
     * fresh RectangleD.
     */
    public CharInfo()
    {
    }

    @Override
    public char getCharacter()
    {
        return character;
    }

    public void setCharacter(char value)
    {
        character = value;
    }

    @Override
    public Paint2 getFont()
    {
        return font;
    }

    public void setFont(Paint2 value)
    {
        font = value;
    }

    @Override
    public RectangleD getMetrics()
    {
        return metrics;
    }

    public void applyMetrics(RectangleD value)
    {
        value.copyTo(metrics);
    }

    @Override
    public double getSize()
    {
        return size;
    }

    public void setSize(double value)
    {
        size = value;
    }

    @Override
    public int getEnd()
    {
        return end;
    }

    public void setEnd(int value)
    {
        end = value;
    }

    @Override
    public int getStart()
    {
        return start;
    }

    public void setStart(int value)
    {
        start = value;
    }

    public char[] getChars()
    {
        return chars;
    }

    public void setChars(char[] value)
    {
        chars = value;
    }
}
