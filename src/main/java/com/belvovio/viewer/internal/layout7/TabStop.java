package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

/**
 * All fields are primitives, so clone() yields a fully independent copy.
 */
public final class TabStop implements Cloneable
{
    /**
     * Position in twentieths of a point.
     */
    private int positionTwips;
    private int alignment;
    private int leader;
    private int fillCharacter;
    private boolean isRelative;
    private boolean isCustomTab;
    private int sourceValue;

    /**
     * Leaves the position at 0 twips and the alignment and leader at 0.
     */
    TabStop()
    {
    }

    /**
     * @param position     Length component of tab stop position. See {@link #getPosition}.
     * @param alignment    The alignment component of tab stop. See {@link #getAlignment}.
     * @param leader       The leader component of tab stop. See {@link #getLeader}.
     */
    public TabStop(double position, int alignment, int leader)
    {
        // The position is given in points and stored in twips, so positions that convert to the
        // same twips value share one collection key.
        this(ArchiveUtil.toTwips(position), alignment, leader);
    }

    TabStop(int positionTwips, int alignment, int leader)
    {
        this.positionTwips = positionTwips;
        this.alignment = alignment;
        this.leader = leader;
    }

    /**
     * Marks the stop as custom and keeps the raw value; TabStopCollection.merge keeps the target's
     * custom tab and this one apart by this flag.
     */
    static TabStop create(double position, int value)
    {
        TabStop tabStop = new TabStop(position, 6, 0);
        tabStop.isCustomTab = true;
        tabStop.sourceValue = value;
        return tabStop;
    }

    final TabStop deepCopy()
    {
        return (TabStop) cloneInternal();
    }

    /**
     * isCustomTab and sourceValue are not compared, so a custom and a plain stop with equal fields
     * count as equal.
     */
    public final boolean isEqualTo(TabStop other)
    {
        return positionTwips == other.positionTwips
                && alignment == other.alignment
                && leader == other.leader
                && fillCharacter == other.fillCharacter
                && isRelative == other.isRelative;
    }

    @Override
    public final int hashCode()
    {
        // Hashes the same five fields isEqualTo compares, so stops equal under isEqualTo get the
        // same hash. The int arithmetic may overflow and wrap, which is harmless for a hash.
        return (((positionTwips * 397 ^ alignment) * 397 ^ leader) * 397 ^ fillCharacter) * 397 ^ HashUtils.hashBoolean(isRelative);
    }

    /**
     * @return Position of this tab stop in points.
     */
    public final double getPosition()
    {
        return positionTwips / 20.0d;
    }

    /**
     * Tab with should be drawn according with this alignment.
     *
     * @return Alignment used by tab stop
     */
    public final int getAlignment()
    {
        return alignment;
    }

    public final void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    /**
     * Fill for space before TAB.
     *
     * @return Tab stop leader character
     */
    public final int getLeader()
    {
        return leader;
    }

    public final void setLeader(int leader)
    {
        this.leader = leader;
    }

    /**
     * Alignment 7 marks a clear tab; attach creates these and removeClearTabs drops them.
     */
    public final boolean isClearTab()
    {
        return alignment == 7;
    }

    final int getPositionTwips()
    {
        return positionTwips;
    }

    final void setPositionTwips(int positionTwips)
    {
        this.positionTwips = positionTwips;
    }

    final int getFillCharacter()
    {
        return fillCharacter;
    }

    final void setFillCharacter(int fillCharacter)
    {
        this.fillCharacter = fillCharacter;
    }

    final boolean isRelative()
    {
        return isRelative;
    }

    final void setRelative(boolean relative)
    {
        isRelative = relative;
    }

    final int getSourceValue()
    {
        boolean b = isCustomTab;
        return sourceValue;
    }

    final boolean isCustom()
    {
        return isCustomTab;
    }

    protected final Object cloneInternal()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
