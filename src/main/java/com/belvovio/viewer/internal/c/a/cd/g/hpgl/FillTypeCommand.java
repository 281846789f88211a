/*
 * Parses an FT command's fill type and its optional spacing and angle, passes them to the host's
 * graphics when applied, and rebuilds the command text. Values not given keep starting markers
 * that both applyTo and toString recognize.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * FT command - an item of fill type identification.
 * <p/>
 * FT type, spacing, angle;Fill type with its optional parameters.
 */
public class FillTypeCommand extends AbstractToken {
    private int fillType = 0;
    /**
     * -1 means no spacing was given; toString writes the spacing only when it is above -1.
     */
    float spacing = -1;
    /**
     * -32769 is just below Short.MIN_VALUE, so an unset angle fails the output test and is
     * replaced by 0 when applied.
     */
    float angle = -32769;

    @Override
    public String getText() {
        return "FT";
    }

    /**
     * "FT3,5" sets type 3 and spacing 5, leaves the angle at -32769 and marks the command enabled;
     * a bare "FT" leaves enabled unchanged, so toString writes only "FT;".
     */
    @Override
    public int matchLength(String line) {
        if (line.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(line, 2), ", +");
            fillType = IntFormatter.parse(tokenizer.nextToken());

            if (tokenizer.hasMoreTokens()) {
                spacing = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            }

            if (tokenizer.hasMoreTokens()) {
                angle = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            }

            enabled = true;
        }

        return 0;
    }

    /**
     * Works on a local copy so the stored marker survives and later toString calls still leave the
     * angle out.
     */
    @Override
    public void applyTo(ContentHost host) {
        float angle = this.angle;

        if (this.angle <= Short.MIN_VALUE) {
            angle = 0;
        }

        host.getGraphics().setFillType(fillType, spacing, angle);
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("FT");
        if (enabled) {
            sb.append(fillType);

            if (spacing > -1) {
                sb.append(',');
                sb.append(formatNumber(spacing, null));
            }

            if (angle > Short.MIN_VALUE) {
                sb.append(',');
                sb.append(formatNumber(angle, null));
            }
        }

        sb.append(';');
        return sb.toString();
    }
}
