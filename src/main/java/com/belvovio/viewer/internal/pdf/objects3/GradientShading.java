/*
 * Holds the settings of a two-colour gradient fill: a step count plus start and end colours. The
 * constructor goes through the setters, so a null colour is rejected at construction as well as
 * later.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class GradientShading extends PathFill {
    private int steps;
    private PdfColor startColor;
    private PdfColor endColor;

    public GradientShading(int steps, PdfColor start, PdfColor end) {
        super(1);
        setSteps(steps);
        setStartColor(start);
        setEndColor(end);
    }

    public int getSteps() {
        return steps;
    }

    /**
     * No range check: zero or negative step counts are stored as given.
     */
    public void setSteps(int value) {
        steps = value;
    }

    public PdfColor getStartColor() {
        return startColor;
    }

    public void setStartColor(PdfColor value) {
        // Rejecting null here keeps both colours non-null from construction onward.
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        startColor = value;
    }

    public PdfColor getEndColor() {
        return endColor;
    }

    public void setEndColor(PdfColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        endColor = value;
    }
}
