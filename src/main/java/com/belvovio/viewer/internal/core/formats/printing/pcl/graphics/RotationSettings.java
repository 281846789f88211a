/*
 * Reads a compound command with number-and-letter pairs for frame (f), scale (s), time (t), angle
 * (a) and unit (u). parse collects digits until a letter and hands them to applyTag. applyTo may
 * first hand the host a default palette built for the unit, then gives the whole object to the
 * host state, whose code can read it through the getters. Finally, if an angle was given, applyTo
 * passes it to the host's alignment setting.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.palette.PaletteFactory;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * Command for setting rotation properties.
 */
public class RotationSettings extends AbstractToken {

    private int frame;
    private int scale;
    private int time;
    private int angle;
    private int unit;

    /**
     * -10 marks each field as "not given". applyTo and toString both use it to tell which pairs
     * were present.
     */
    public RotationSettings() {
        frame = -10;
        scale = -10;
        time = -10;
        angle = -10;
        unit = -10;
    }

    @Override
    public String getPrefix() {
        return "*r";
    }

    /**
     * Read by the host state after applyTo passes this object to setRotation. A value of -10 means
     * the pair was absent.
     */
    public int getFrame() {
        return frame;
    }

    public int getTime() {
        return time;
    }

    public int getScale() {
        return scale;
    }

    public int getAngle() {
        return angle;
    }

    @Override
    public int parse(String token) {
        // Digits build the pending number and a letter stores it. Any other character is skipped,
        // so for example "*r2f1A" sets frame 2 and angle 1.
        String tagsString = Strings.substringFrom(token, 2);
        StringBuilderWrapper tagBuf = new StringBuilderWrapper();
        for (char chr : Strings.toCharArray(tagsString)) {
            if (CharHelper.isLetter(chr)) {
                applyTag(chr, tagBuf);
                tagBuf = new StringBuilderWrapper();
            } else if(CharHelper.isDecimalDigit(chr)) {
                tagBuf.append(chr);
            }
        }
        // Always returns 0, whatever was read.
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Only unit values -3, 1 or 3 trigger tryProcess with a default palette built for that
        // unit. This happens before the rotation is stored in the state.
        if (unit == -3 || unit == 1 || unit == 3) {
            host.tryProcess(PaletteFactory.createDefault(unit));
        }
        // The host state receives this object itself, not a copy of its values.
        host.getState().setRotation(this);
        // The angle was already limited to 0 or 1 by applyTag unless it is still the -10 sentinel,
        // which skips this step.
        if (angle != -10) {
            host.setAlignment(angle);
        }
    }

    @Override
    public String toString() {
        // Pairs are written in the fixed order f, s, t, a, u. For example, frame 2 and unit 1 give
        // "*r2f1U".
        StringBuilderWrapper tokenBuf = new StringBuilderWrapper(emptyText);
        tokenBuf.append("*r");
        if (frame != -10) {
            tokenBuf.append(frame);
            tokenBuf.append("f");
        }
        if (scale != -10) {
            tokenBuf.append(scale);
            tokenBuf.append("s");
        }
        if (time != -10) {
            tokenBuf.append(time);
            tokenBuf.append("t");
        }
        if (angle != -10) {
            tokenBuf.append(angle);
            tokenBuf.append("a");
        }
        if (unit != -10) {
            tokenBuf.append(unit);
            // The unit letter is already upper case, so the case change below does nothing when
            // unit is the last pair.
            tokenBuf.append("U");
        }
        // the final parameter letter is written in upper case
        char lastChar = tokenBuf.charAt(tokenBuf.length() - 1);
        if (CharHelper.isLowercase(lastChar)) {
            tokenBuf.replaceChars(lastChar, CharHelper.toUpperCurrent(lastChar), tokenBuf.length() - 1, 1);
        }
        return tokenBuf.toString();
    }

    private void applyTag(char tag, StringBuilderWrapper tagBuf) {
        // A letter with no digits before it leaves its field unchanged.
        if (tagBuf.length() == 0) {
            return;
        }
        switch (tag) {
            case 'F':
            case 'f': {
                frame = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
            case 'S':
            case 's': {
                scale = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
            case 'T':
            case 't': {
                time = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
            case 'A':
            case 'a': {
                angle = IntFormatter.parseInt(tagBuf.toString());
                // Any angle above 1 is stored as 0, so a parsed angle is always 0 or 1. For
                // example, "*r5A" stores 0.
                if (angle > 1) {
                    angle = 0;
                }
                break;
            }
            case 'U':
            case 'u': {
                unit = IntFormatter.parseInt(tagBuf.toString());
                break;
            }
        }
    }
}
