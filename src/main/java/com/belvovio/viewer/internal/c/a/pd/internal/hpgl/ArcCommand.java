/*
 * Parses an arc command into a center point, a sweep angle and an optional chord angle, and hands
 * them unchanged to the plotter's drawArc when composed. toString rebuilds the command text.
 * Fields hold their defaults until measureString or the setters replace them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

public class ArcCommand extends TextCommand {
    public static final String OPERATOR_TAG = "AA";
    private float centerX = -1073741824.0f;
    private float centerY = -1073741824.0f;
    private float sweepAngle = -32768.0f;
    private float chordAngle = 0.0f;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // Plus signs are dropped as separators. The first three numbers are required, and a
            // missing one makes nextToken throw NoSuchElementException. For "AA10,20,90" the
            // center is (10, 20), the sweep is 90 and the chord stays 0.
            StringTokenizer tk = new StringTokenizer(s.substring(2), ", +");
            centerX = Float.parseFloat(tk.nextToken());
            centerY = Float.parseFloat(tk.nextToken());
            sweepAngle = Float.parseFloat(tk.nextToken());
            if (tk.hasMoreTokens()) {
                chordAngle = Float.parseFloat(tk.nextToken());
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getPlotter().drawArc(centerX, centerY, sweepAngle, chordAngle, false);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(OPERATOR_TAG);

        result.append(formatFloat(centerX, null));
        result.append(',');
        result.append(formatFloat(centerY, null));
        result.append(',');

        // The sweep angle is appended as a raw float rather than through formatFloat.
        result.append(sweepAngle);
        // The default chord of 0 passes this check, so the chord is written even when the text had
        // only three numbers.
        if (chordAngle > -1.0f) {
            result.append(',');
            result.append(formatFloat(chordAngle, null));
        }
        result.append(';');
        return result.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public float getChordAngle() {
        return chordAngle;
    }

    public void setChordAngle(float chordAngle) {
        this.chordAngle = chordAngle;
    }
}
