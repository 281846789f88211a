/*
 * Reads up to six numbers from the CR command into six components and copies them into the
 * plotter's pen set, substituting fixed values for any component that is missing or out of range.
 * Every component starts at -32769, just below the accepted range of -32768 to 32768, so an
 * unparsed slot falls back in applyTo and is skipped in toString. matchLength must run first for
 * any parsed value to reach the pen set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ColorRgbCommand extends AbstractToken {
    /**
     * These fields are package-private, unlike the fields of the other commands here, and each
     * holds either a parsed value or -32769.
     */
    float component1;
    float component2;
    float component3;
    float component4;
    float component5;
    float component6;

    public ColorRgbCommand() {
        super();
        this.component1 = -32769;
        this.component2 = -32769;
        this.component3 = -32769;
        this.component4 = -32769;
        this.component5 = -32769;
        this.component6 = -32769;
    }

    @Override
    public String getText() {
        return "CR";
    }

    @Override
    public int matchLength(String text) {
        if (text.length() > 2) {
            // The delimiter set is comma and space only, without the plus sign that the other
            // commands in this package also split on.
            Tokenizer tokenizer = new Tokenizer(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring(text, 2), ", ");
            // Each component is read only if a token remains, filling them in order; "CR10,20"
            // sets the first two and leaves the other four at -32769.
            if (tokenizer.hasMoreTokens()) {
                this.component1 = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }

            if (tokenizer.hasMoreTokens()) {
                this.component2 = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }

            if (tokenizer.hasMoreTokens()) {
                this.component3 = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }

            if (tokenizer.hasMoreTokens()) {
                this.component4 = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }

            if (tokenizer.hasMoreTokens()) {
                this.component5 = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }

            if (tokenizer.hasMoreTokens()) {
                this.component6 = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The range test is inclusive at both ends, and a value outside it is replaced by a fixed
        // fallback rather than clamped to the nearest bound.
        if (this.component1 >= -32768 && this.component1 <= 32768) {
            contentHost.getPlotter().getPenSet().setComponent1(this.component1);
        } else {
            // Fallbacks alternate, with 0 for odd-numbered components and 255 for even-numbered
            // ones. For "CR10,20" the pen set receives 10, 20, 0, 255, 0 and 255.
            contentHost.getPlotter().getPenSet().setComponent1(0.0F);
        }

        if (this.component2 >= -32768 && this.component2 <= 32768) {
            contentHost.getPlotter().getPenSet().setComponent2(this.component2);
        } else {
            contentHost.getPlotter().getPenSet().setComponent2(255.0F);
        }

        if (this.component3 >= -32768 && this.component3 <= 32768) {
            contentHost.getPlotter().getPenSet().setComponent3(this.component3);
        } else {
            contentHost.getPlotter().getPenSet().setComponent3(0.0F);
        }

        if (this.component4 >= -32768 && this.component4 <= 32768) {
            contentHost.getPlotter().getPenSet().setComponent4(this.component4);
        } else {
            contentHost.getPlotter().getPenSet().setComponent4(255.0F);
        }

        if (this.component5 >= -32768 && this.component5 <= 32768) {
            contentHost.getPlotter().getPenSet().setComponent5(this.component5);
        } else {
            contentHost.getPlotter().getPenSet().setComponent5(0.0F);
        }

        // A parsed value such as 40000 fails this test and is replaced by 255, just like an
        // unparsed one.
        if (this.component6 >= -32768 && this.component6 <= 32768) {
            contentHost.getPlotter().getPenSet().setComponent6(this.component6);
        } else {
            contentHost.getPlotter().getPenSet().setComponent6(255.0F);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("CR");
        // Only the lower bound is tested here, so a parsed value above 32768 is still written even
        // though applyTo replaced it.
        if (this.component1 >= -32768) {
            builder.appendFloat(this.component1);
        }

        if (this.component2 >= -32768) {
            // Each later component writes its own separating comma; "CR10,20" comes back as CR,
            // the two values with a comma between them, and a semicolon.
            builder.appendChar(',');
            builder.appendFloat(this.component2);
        }

        if (this.component3 >= -32768) {
            builder.appendChar(',');
            builder.appendFloat(this.component3);
        }

        if (this.component4 >= -32768) {
            builder.appendChar(',');
            builder.appendFloat(this.component4);
        }

        if (this.component5 >= -32768) {
            builder.appendChar(',');
            builder.appendFloat(this.component5);
        }

        if (this.component6 >= -32768) {
            builder.appendChar(',');
            builder.appendFloat(this.component6);
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
