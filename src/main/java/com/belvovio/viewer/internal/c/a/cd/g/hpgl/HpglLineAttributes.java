/*
 * Parses line attribute pairs, each made of a kind and a value, into three fields: cap pattern,
 * join and miter length. applyTo maps them onto the context's line style. When the token was never
 * enabled, applyTo resets the line style instead. A cap or join value from the command is applied
 * as that value minus one when the path target is active, and as 0 otherwise. toString rebuilds
 * the pairs that hold a positive value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglLineAttributes extends AbstractToken {
    /**
     * Kind 1. Values 1 to 4 map to cap styles 0 to 3 in applyTo.
     */
    private int pattern = 0;

    /**
     * Kind 2. Values 1 to 6 map to join styles 0 to 5 in applyTo.
     */
    private int join = 0;

    /**
     * Kind 3, used as the miter limit.
     */
    private float lineLength = 0.0F;

    @Override
    public String getText() {
        return "LA";
    }

    @Override
    public int matchLength(String operation) {
        // For example, "LA1,4,2,6" sets pattern 4 and join 6, and enables the token.
        if (operation.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(operation, 2), ", +");
            // Tokens come in pairs: attribute kind, then its value
            while (tokenizer.hasMoreTokens())
                setAttribute(
                        IntFormatter.parseInt(tokenizer.nextToken()),
                        FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle));
            this.enabled = true;
        }
        return 0;
    }

    /**
     * Kinds other than 1, 2 and 3 fall through the switch and are ignored.
     */
    private void setAttribute(int index, float value) {
        switch (index) {
            case 1:
                this.pattern = TypeHelper.toInt(value);
                break;
            case 2:
                this.join = TypeHelper.toInt(value);
                break;
            case 3:
                this.lineLength = value;
                break;
        }
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Only a bare "LA" leaves enabled false, and that resets the line style to its defaults.
        if (!this.enabled) {
            contentHost.getContext().getLineStyle().reset();
        } else {
            // A pattern outside 1 to 4, including the default 0, leaves the cap style untouched.
            if (this.pattern >= 1 && this.pattern <= 4) {
                int cap = this.pattern - 1;
                // Pattern 4 sets cap 3 when the path target is active. When it is not active, the
                // cap is forced to 0.
                if (contentHost.getContext().getPathTarget().isActive()) {
                    contentHost.getContext().getLineStyle().setCapStyle(cap);
                } else {
                    contentHost.getContext().getLineStyle().setCapStyle(0);
                }
            }
            // A join outside 1 to 6 leaves the join style untouched.
            if (this.join >= 1 && this.join <= 6) {
                int join = this.join - 1;
                if (contentHost.getContext().getPathTarget().isActive()) {
                    contentHost.getContext().getLineStyle().setJoinStyle(join);
                } else {
                    contentHost.getContext().getLineStyle().setJoinStyle(0);
                }
            }
            // A length above 32767 leaves the miter limit unchanged.
            if (this.lineLength <= 32767.0F) {
                // This writes back into the field, so an unset length of 0 becomes 1. Afterwards
                // toString prints a "3,1" pair.
                if (this.lineLength < 1.0F)
                    this.lineLength = 1.0F;
                contentHost.getContext().getLineStyle().setMiterLimit(this.lineLength);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("LA");
        if (this.enabled) {
            // A comma goes in front of each later pair only when an earlier pair was printed, so
            // there is never a leading comma.
            if (this.pattern > 0) {
                sb.appendInt(1);
                sb.append(',');
                sb.appendInt(this.pattern);
            }
            if (this.join > 0) {
                if (this.pattern > 0)
                    sb.append(',');
                sb.appendInt(2);
                sb.append(',');
                sb.appendInt(this.join);
            }
            if (this.lineLength > 0.0F) {
                if (this.pattern > 0 || this.join > 0)
                    sb.append(',');
                sb.appendInt(3);
                sb.append(',');
                sb.appendString(formatNumber(this.lineLength, null));
            }
        }
        sb.append(';');
        return sb.toString();
    }
}
