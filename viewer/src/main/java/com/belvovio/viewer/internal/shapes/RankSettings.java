package com.belvovio.viewer.internal.shapes;

/**
 * Represents settings of a rank.
 * 
 */
public class RankSettings
{
    private boolean percent = false;

    /**
     * Gets or sets a value indicating that a rank is a percentage.
     * 
     */
    public boolean isPercent()
    {
        return percent;
    }

    public void setPercent(boolean value)
    {
        percent = value;
    }

    private boolean inverted = false;

    /**
     * Gets or sets a value indicating that a rank is inverted.
     * 
     */
    public boolean isInverted()
    {
        return inverted;
    }

    public void setInverted(boolean value)
    {
        inverted = value;
    }

    private int rank = 10;

    /**
     * Gets or sets a numeric rank. Values out of range are ignored.
     * 
     */
    public int getRank()
    {
        return rank;
    }

    public void setRank(int value)
    {
        // The allowed range depends on percent at call time: 0 to 100 when percent is set, 1 to
        // 1000 otherwise. Out-of-range values are dropped silently. Changing percent later does
        // not revalidate the stored rank, e.g. 500 stays after percent is turned on.
        if (percent)
        {
            if (value < 0 || value > 100)
                return;
        }
        else
        {
            if (value <= 0 || value > 1000)
                return;
        }

        rank = value;
    }
    
    void copyFrom(RankSettings s)
    {
        percent = s.percent;
        inverted = s.inverted;
        rank = s.rank;
    }
}
