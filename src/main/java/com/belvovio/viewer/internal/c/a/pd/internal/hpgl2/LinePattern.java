package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to hold HPGL line patterns for shapes.
 */
public class LinePattern
{
	// #region Static fields
    /**
     * Associates predefined HPGL pattern to array of dash values.
     */
    private static final Map<Integer, float[]> defaultPatterns = new HashMap<Integer , float[]>();

    /**
     * Working table read by getPattern and changed by setPattern; defaultPatterns keeps the
     * originals so restorePattern and resetPatterns can put them back.
     */
    private static Map<Integer, float[]> patterns = new HashMap<Integer, float[]>();

    static
    {
        // Each run is a percentage of one pattern length, so every array sums to 100:
        // 25+10+0+10+10+10+0+10+25 = 100. A zero run is a dot. Negative ids read the same forwards
        // and backwards.
        defaultPatterns.put(-8, new float[]{25, 10, 0, 10, 10, 10, 0, 10, 25});
        defaultPatterns.put(-7, new float[]{35, 10, 0, 10, 0, 10, 35});

        defaultPatterns.put(-6, new float[]{25, 10, 10, 10, 10, 10, 25});
        defaultPatterns.put(-5, new float[]{35, 10, 10, 10, 35});

        defaultPatterns.put(-4, new float[]{40, 10, 0, 10, 40});

        defaultPatterns.put(-3, new float[]{35, 30, 35});
        defaultPatterns.put(-2, new float[]{25, 50, 25});
        defaultPatterns.put(-1, new float[]{0, 100, 0});

        // Ids 0 and 99 both map to a single zero run.
        defaultPatterns.put(0, new float[]{0});

        defaultPatterns.put(1, new float[]{0, 100});
        defaultPatterns.put(2, new float[]{50, 50});
        defaultPatterns.put(3, new float[]{70, 30});

        defaultPatterns.put(4, new float[]{80, 10, 0, 10});
        defaultPatterns.put(5, new float[]{70, 10, 10, 10});

        defaultPatterns.put(6, new float[]{50, 10, 10, 10, 10, 10});

        defaultPatterns.put(7, new float[]{70, 10, 0, 10, 0, 10});

        defaultPatterns.put(8, new float[]{50, 10, 0, 10, 10, 10, 0, 10});

        defaultPatterns.put(99, new float[]{0});

        // Must run after every default is put, or the working table starts with missing ids.
        resetPatterns();
    }

    /**
     * Resets the patterns to their default values.
     */
    public static void resetPatterns()
    {
        // putAll overwrites the default ids but keeps any other id added by setPattern.
        patterns.putAll(defaultPatterns);
    }

    /**
     * Associates pattern id from PCL specification with array of float values.
     */
    public static void setPattern(int id, float[] dashValues)
    {
       // Do not redefine Solid line.
        if (id != 99)
        {
            // The same array object is stored under both signs, so an id and its negative always
            // stay equal. For id 0 both puts hit the same key.
            patterns.put(Math.abs(id), dashValues);
            patterns.put(-Math.abs(id), dashValues);
        }
    }

    /**
     * Gets the dash values associated with the pattern id.
     * @param id pattern value
     */
    public static float[] getPattern(int id)
    {
        // Returns null for an id with no entry. The returned array is the one held in the table,
        // so changing it changes the pattern for every later caller.
        return patterns.get(id);
    }

    public static void restorePattern(int id)
    {
        // Do not redefine solid line.
        if (id != 99)
        {
            // If the id has no default, null is stored. computeDashes then treats that id like an
            // unknown one and uses {0}.
            patterns.put(Math.abs(id), defaultPatterns.get(Math.abs(id)));
            patterns.put(-Math.abs(id), defaultPatterns.get(-Math.abs(id)));
        }
    }
    // #endregion

    // #region Properties
    int patternId = -10; // Nonexistent value
    /**
     * Used when no valid id and scale reach the constructor.
     */
    float scale = 4;
    boolean relative = true;
    float[] dashes;
    int phase;

    /**
     * Creates default line pattern.
     */
    public LinePattern()
    {
    }

    /**
     * Explicit dashes are used as they are until a setter clears them. patternId stays -10, which
     * has no table entry, so a recalculation gives the {0} pattern.
     */
    public LinePattern(float[] dashes)
    {
        this.dashes = dashes;
        this.relative = false;
    }

    /**
     * Creates LinePattern using specified pattern ID.
     */
    public LinePattern(int patternId)
    {
        // patternId == 99 is valid as well
        if (patternId > -9 && patternId < 9 || patternId == 99)
        {
            this.patternId = patternId;
        }
    }

    /**
     * Creates LinePattern using user defined pattern code.
     * Pattern affects the way line will be drawn.
     */
    public LinePattern(int patternId, float patternScale)
    {
        // patternId == 99 is valid as well
        if (patternId > -9 && patternId < 9 || patternId == 99)
        {
            this.patternId = patternId;
            this.scale = patternScale;
        }
    }

    /**
     * Scale and relative are applied only when the id passes the range check; otherwise all three
     * fields keep their defaults.
     */
    public LinePattern(int patternId, float patternScale, boolean isRelative)
    {
        // patternId == 99 is valid as well
        if (patternId > -9 && patternId < 9 || patternId == 99)
        {
            this.patternId = patternId;
            this.scale = patternScale;
            this.relative = isRelative;
        }
    }

    /**
     * Gets the value that defines how pattern runs are interpreted.
     */
    public float getScale()
    {
        return scale;
    }

    /**
     * Sets the value that defines how pattern runs are interpreted.
     */
    public void setScale(float value)
    {
        // Only a real change drops the cached dashes.
        if (scale != value)
        {
            dashes = null; // Recalculate if scale has changed.
        }

        scale = value;
    }

    /**
     * Gets whether pattern runs are relative.
     */
    public boolean isRelative()
    {
        return relative;
    }

    /**
     * Sets whether pattern runs are relative.
     */
    public void setRelative(boolean value)
    {
        if (relative != value)
        {
            dashes = null; // Recalculate if mode has changed.
        }

        relative = value;
    }

    /**
     * Gets series of floats that defines pattern.
     * Calculated based on LinePattern parameters on first use.
     * If the pattern id is unknown, the pattern {0} is used.
     */
    public float[] computeDashes(float width, float scale)
    {
        // The cache is not keyed by width or by the scale argument. Later calls with other values
        // return the first result until a setter clears it.
        if (dashes == null)
        {
            // The static table is read at calculation time, so setPattern affects instances whose
            // dashes are not cached yet.
            float[] pattern = patterns.get(patternId);
            if (pattern == null)
            {
                pattern = new float[]{0};
            }
            dashes = PCLCalculator.calculateDashes(pattern,
                    this.scale, relative, width, scale);
        }

        return dashes;
    }

    /**
     * Sets series of floats that defines pattern.
     */
    public void setDashes(float[] value)
    {
        dashes = value;
    }

    /**
     * Gets the HPGL line pattern id.
     */
    public int getPatternId()
    {
        return patternId;
    }

    /**
     * Sets the HPGL line pattern id; ids outside -8..8 other than 99 are ignored.
     */
    public void setPatternId(int value)
    {
        // The cache is dropped on any different value, even one the range check below then
        // rejects.
        if (patternId != value)
        {
            dashes = null; // Recalculate if pattern has changed.
        }

        // patternId == 99 is valid as well
        if (value > -9 && value < 9 || value == 99)
        {
            patternId = value;
        }
    }

    public int getPhase()
    {
        return phase;
    }

    public void setPhase(int phase)
    {
        this.phase = phase;
    }
    // #endregion

    /**
     * Creates a new object that is a copy of the current instance.
     */
    @Override
    public Object clone()
    {
        LinePattern linePattern = new LinePattern(patternId, scale, relative);
        // The dashes array is shared with the copy, not duplicated.
        linePattern.setDashes(dashes);

        return linePattern;
    }
}
