/*
 * Parses a type, an optional pattern length and an optional adaptive flag, then configures the
 * context's tone settings from them. -1 marks the two optional values as absent. A disabled token
 * clears the tone settings. An enabled token creates them or updates their level. For example,
 * "LT2,4,1" sets level 2 and strength 4, and turns smoothing off.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.drawing.shapes.ToneSettings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglLineTypeSelect extends AbstractToken {
    /**
     * Has no explicit default, so it keeps Java's 0 until parsed.
     */
    private int type;

    /**
     * A value of -1 means no pattern length was given.
     */
    private float patternLength = -1.0F;

    /**
     * A value of -1 means absent. Otherwise it is 0 or 1, as matchLength enforces.
     */
    private int adaptive = -1;

    @Override
    public String getText() {
        return "LT";
    }

    @Override
    public int matchLength(String operation) {
        if (operation.length() > 2) {
            Tokenizer tok = new Tokenizer(Strings.substring(operation, 2), ", +");
            this.type = IntFormatter.parseInt(tok.nextToken());
            if (tok.hasMoreTokens())
                this.patternLength = FloatUtils.parseFloat(tok.nextToken(), plainStyle);
            // A third token outside 0 to 1 aborts parsing with ArgumentException2 before enabled
            // is set.
            if (tok.hasMoreTokens()) {
                this.adaptive = IntFormatter.parseInt(tok.nextToken());
                if (this.adaptive < 0 || this.adaptive > 1)
                    throw new ArgumentException2();
            }
            this.enabled = true;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        if (!this.enabled) {
            contentHost.getContext().setToneSettings(null);
        } else {
            // The settings object is reused when one exists, so strength and smoothing from an
            // earlier command survive a new level.
            if (contentHost.getContext().getToneSettings() == null) {
                ToneSettings toneSettings = new ToneSettings(this.type);
                contentHost.getContext().setToneSettings(toneSettings);
            } else {
                contentHost.getContext().getToneSettings().setLevel(this.type);
            }
            // A length of 0 or less keeps the existing strength.
            if (this.patternLength > 0.0F)
                contentHost.getContext().getToneSettings().setStrength(this.patternLength);
            if (this.adaptive > -1) {
                // The mapping is inverted: adaptive 0 turns smoothing on, and adaptive 1 turns it
                // off.
                boolean smooth = false;
                if (this.adaptive == 0)
                    smooth = true;
                contentHost.getContext().getToneSettings().setSmooth(smooth);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("LT");
        if (this.enabled) {
            sb.appendInt(this.type);
            // Unlike applyTo, this test also lets a zero length through, so "LT1,0" prints its 0.
            if (this.patternLength > -1.0F) {
                sb.append(',');
                sb.appendString(formatNumber(this.patternLength, null));
            }
            if (this.adaptive > -1) {
                sb.append(',');
                sb.appendInt(this.adaptive);
            }
        }
        sb.append(';');
        return sb.toString();
    }
}
