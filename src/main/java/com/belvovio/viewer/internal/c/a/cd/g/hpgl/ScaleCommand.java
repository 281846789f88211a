/*
 * Parses an SC command into four scale values, a type and, for one type only, an x and y offset,
 * then applies them to the host's graphics and rebuilds the command text. applyTo chooses between
 * turning scaling off, scaling with offsets and plain scaling from what matchLength stored.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.core.imaging.formats.pcl.shapes.Bounds;
import com.belvovio.viewer.internal.core.imaging.formats.pcl.shapes.ScaledShape;
import com.belvovio.viewer.internal.core.imaging.formats.pcl.shapes.ShapeType;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * SC command - an item of scaling or changing units.
 * <p/>
 * SC[xmin,xmax,ymin,ymax,type,x1,y1];x1 and y1 are read only when the type is 1.
 */
public class ScaleCommand extends AbstractToken {
    /**
     * Null means no parameters were parsed; applyTo then turns scaling off and toString writes
     * only "SC;".
     */
    private float[] scales;
    /**
     * Stays 0 from resetType unless a fifth value is present, which is passed through
     * Bounds.fromCode before it is stored.
     */
    private int type;
    /**
     * -1 marks the offsets as not read; toString checks only offsetX to decide whether both
     * offsets are written.
     */
    private float offsetX = -1;
    private float offsetY = -1;

    public ScaleCommand() {
        resetType();
    }

    private void resetType() {
        type = 0;
    }

    @Override
    public String getText() {
        return "SC";
    }

    @Override
    public int matchLength(String line) {
        if (line.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(line, 2), ", +");
            // A fresh four-element array is filled in order on each call, so a second call
            // replaces the earlier scales.
            scales = new float[4];
            for (int i = 0; i < 4; i++) {
                scales[i] = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            }

            if (tokenizer.hasMoreTokens()) {
                type = Bounds.fromCode(IntFormatter.parse(tokenizer.nextToken()));
            }

            // The offsets are read as a pair only when the stored type matches ShapeType value 1
            // by EnumUtil.isSameEnumValue; for any other type, further values are ignored.
            if (tokenizer.hasMoreTokens() && EnumUtil.isSameEnumValue(ShapeType.class, type, ShapeType.class, 1L)) {
                offsetX = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
                offsetY = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            }
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        if (scales == null) {
            host.getGraphics().setScaling(false);
        } else {
            // Uses the same type test as matchLength, so the offsets passed here were either read
            // for this type or are still -1.
            if (EnumUtil.isSameEnumValue(ShapeType.class, type, ShapeType.class, 1L)) {
                host.getGraphics().setScaleWithOffset(new ScaledShape(scales, type, offsetX, offsetY));
            } else {
                host.getGraphics().setScale(new ScaledShape(scales, type));
            }
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("SC");
        if (scales != null) {
            for (float scale : scales) {
                sb.append(formatNumber(scale, null));
                sb.append(',');
            }

            sb.delete(sb.length() - 1, 1);
            sb.append(',');
            sb.append(type);
            if (offsetX != -1f) {
                sb.append(',');
                sb.append(formatNumber(offsetX, null));
                sb.append(',');
                sb.append(formatNumber(offsetY, null));
            }
        }

        sb.append(';');

        return sb.toString();
    }
}
