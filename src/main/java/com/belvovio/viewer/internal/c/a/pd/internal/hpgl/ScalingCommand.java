/*
 * Parses a scaling command into four values, a scaling type and, for the isotropic type, two
 * further values, then installs the matching scaling on the plotter when composed. A bare command
 * leaves values null, which compose reads as turning scaling off. Anisotropic is the type whenever
 * no type number is given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.PatternType;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.PatternTypeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ResampleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

/**
 * Scale command
 * parameters are four scaling values, an optional scaling type and, for isotropic scaling, two more values
 */
public class ScalingCommand extends TextCommand {
    public static final String OPERATOR_TAG = "SC";
    /**
     * Stays null until measureString parses a non-bare command or setValues is called; null is the
     * off signal for both compose and toString.
     */
    private float values[];
    private PatternType mode = PatternType.Anisotropic;
    private float unitX = -1.0f;
    private float unitY = -1.0f;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            StringTokenizer tk = new StringTokenizer(s.substring(2), ", +");
            int count = 0;
            values = new float[4];
            // Exactly four values are read; with fewer, nextToken throws NoSuchElementException.
            while (count < 4) {
                values[count] = Float.parseFloat(tk.nextToken());
                count++;
            }
            if (tk.hasMoreTokens()) {
                mode = PatternTypeConverter.fromValue(Integer.parseInt(tk.nextToken()));
            }
            // The two extra values are read only for the isotropic type, and once the first is
            // present the second is required. For "SC0,100,0,100,t,2,3", where
            // PatternTypeConverter maps t to Isotropic, unitX becomes 2 and unitY becomes 3.
            if (tk.hasMoreTokens() && mode.equals(PatternType.Isotropic)) {
                unitX = Float.parseFloat(tk.nextToken());
                unitY = Float.parseFloat(tk.nextToken());
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        if (values == null) {
            composer.getPlotter().setScalingEnabled(false);
        } else if (mode.equals(PatternType.Isotropic)) // Isotropic
        {
            // unitX and unitY are still -1 here when no extra values were given.
            composer.getPlotter().setIsotropicScaling(new ResampleOptions(values, mode, unitX, unitY));
        } else {
            composer.getPlotter().setScaling(new ResampleOptions(values, mode));
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(OPERATOR_TAG);
        if (values != null) {
            for (float value : values) {
                result.append(formatFloat(value, null));
                result.append(',');
            }
            // remove the last ','
            result.deleteCharAt(result.length() - 1);

            if (mode != null) {
                result.append(',');
                // The type is written as its enum ordinal, not as the number parsed from the text.
                result.append(mode.ordinal());
            }
            // unitY is written only together with unitX, and only when unitX differs from its
            // default of -1.
            if (unitX != -1) {
                result.append(',');
                result.append(formatFloat(unitX, null));
                result.append(',');
                result.append(formatFloat(unitY, null));
            }
        }
        result.append(';');
        return result.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public PatternType getMode() {
        return mode;
    }

    public void setMode(PatternType mode) {
        this.mode = mode;
    }

    public float getUnitX() {
        return unitX;
    }

    public void setUnitX(float unitX) {
        this.unitX = unitX;
    }

    public float getUnitY() {
        return unitY;
    }

    public void setUnitY(float unitY) {
        this.unitY = unitY;
    }
}
