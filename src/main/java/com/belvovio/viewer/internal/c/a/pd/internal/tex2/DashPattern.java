/*
 * Holds a dash array and phase as raw integers and writes them as a bracketed, space-separated
 * list followed by the phase, each value divided by 65536; scale instead gives a float copy
 * multiplied by a factor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class DashPattern extends MathPrimitive {
    private final int[] dashes;
    private final int phase;

    DashPattern(int[] dashes, int phase) {
        this.dashes = dashes;
        this.phase = phase;
    }

    int[] getDashes() {
        return dashes;
    }

    int getPhase() {
        return phase;
    }

    /**
     * Multiplies each raw value by mm, without the 65536 division, into a new array and leaves the
     * stored array as it is.
     */
    float[] scale(double mm) {
        float[] scaled = new float[dashes.length];
        for (int i = 0; i < scaled.length; i++)
            scaled[i] = (float) (dashes[i] * mm);
        return scaled;
    }

    @Override
    void write(NodeVisitor visitor, boolean envelope) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // A null or empty array yields just "[]" before the phase.
        if (dashes != null && dashes.length > 0) {
            for (int dash : dashes)
                sb.append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(dash / 65536.0f)).append(' ');
            // Drops the space after the last dash, so 131072 and 65536 give the formatted values
            // of 2 and 1 with one space between.
            sb.setLength(sb.length() - 1);
        }
        sb.append(']');
        sb.append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format(phase / 65536.0f));
        // Commas become points, so a formatter that writes a decimal comma still yields
        // point-separated numbers.
        visitor.write(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.replace(sb.toString(), ',', '.'));
    }
}
