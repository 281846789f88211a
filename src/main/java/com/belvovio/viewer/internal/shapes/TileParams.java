/*
 * Holds a scale, a text code and a level, and tests whether a given scale and level equal the
 * stored ones.
 */
package com.belvovio.viewer.internal.shapes;

class TileParams
{
    private double scale;
    private String code;

    private int level;

    double getScale()
    {
        return scale;
    }

    void setScale(double scale)
    {
        this.scale = scale;
    }

    String getCode()
    {
        return code;
    }

    void setCode(String code)
    {
        this.code = code;
    }

    int getLevel()
    {
        return level;
    }

    void setLevel(int level)
    {
        this.level = level;
    }

    TileParams()
    {
        this.level = 0;
    }

    /**
     * Only scale and code are set here; level stays 0, and the code is "co" followed by the
     * formatted level.
     */
    TileParams(CellGrid grid, int level)
    {
        this.scale = grid.getScale();
        this.code = "co" + RangeParser.formatIndex(level);
    }

    TileParams(ColumnInfo column, double scale, int level)
    {
        this.scale = scale;
        this.level = level;
    }

    /**
     * The column is ignored and scale is compared exactly, so 1.0 and 1.0000001 do not match.
     */
    boolean matches(ColumnInfo column, double scale, int level)
    {
        if (this.scale != scale)
        {
            return false;
        }
        if (this.level != level)
        {
            return false;
        }
        return true;
    }
}
