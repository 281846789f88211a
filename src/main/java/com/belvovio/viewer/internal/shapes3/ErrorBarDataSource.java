package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

/// <summary>
/// Holds the source data types of the error bar amounts.
/// </summary>
public class ErrorBarDataSource implements Margins
{
    /**
     * Four independent holders, one per side, each written through its own setter.
     */
    private ValueHolder2 topHolder = new ValueHolder2();
    private ValueHolder2 bottomHolder = new ValueHolder2();
    private ValueHolder2 leftHolder = new ValueHolder2();
    private ValueHolder2 rightHolder = new ValueHolder2();

    /// <summary>
    /// Gets and sets the type of source data for the negative error amounts of the chart series or data point.
    /// </summary>
    @Override
    public final int getTop()
    {
        return topHolder.getValue();
    }

    @Override
    public final void setTop(int value)
    {
        // Only 0 and 2 are accepted. Any other value throws ImageFormatException and leaves the
        // holder unchanged.
        if (value == 0 || value == 2)
        {
            topHolder.setValue(value);
        }
        else
            {
                throw new ImageFormatException(StringUtil.concat("DataSourceTypeForXMinus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));
            }
    }

    /// <summary>
    /// Gets and sets the type of source data for the positive error amounts of the chart series or data point.
    /// </summary>
    @Override
    public final int getBottom()
    {
        return bottomHolder.getValue();
    }

    @Override
    public final void setBottom(int value)
    {
        // Same 0-or-2 rule as setTop.
        if (value == 0 || value == 2)
        {
            bottomHolder.setValue(value);
        }
        else
            {
                throw new ImageFormatException(StringUtil.concat("DataSourceTypeForXPlus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));
            }
    }

    /// <summary>
    /// Gets and sets the type of source data for the negative error amounts of the chart series or data point.
    /// </summary>
    @Override
    public final int getLeft()
    {
        return leftHolder.getValue();
    }

    @Override
    public final void setLeft(int value)
    {
        // Same 0-or-2 rule as setTop.
        if (value == 0 || value == 2)
        {
            leftHolder.setValue(value);
        }
        else
            {
                throw new ImageFormatException(StringUtil.concat("DataSourceTypeForYMinus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));
            }
    }

    /// <summary>
    /// Gets and sets the type of source data for the positive error amounts of the chart series or data point.
    /// </summary>
    @Override
    public final int getRight()
    {
        return rightHolder.getValue();
    }

    @Override
    public final void setRight(int value)
    {
        // Same 0-or-2 rule as setTop.
        if (value == 0 || value == 2)
        {
            rightHolder.setValue(value);
        }
        else
            {
                throw new ImageFormatException(StringUtil.concat("DataSourceTypeForYPlus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));
            }
    }

    /**
     * These return the holders themselves, so values written through them skip the 0-or-2 check in
     * the setters.
     */
    final ValueHolder2 getTopHolder() {
        return topHolder;
    }

    final ValueHolder2 getBottomHolder() {
        return bottomHolder;
    }

    final ValueHolder2 getLeftHolder() {
        return leftHolder;
    }

    final ValueHolder2 getRightHolder() {
        return rightHolder;
    }
}
