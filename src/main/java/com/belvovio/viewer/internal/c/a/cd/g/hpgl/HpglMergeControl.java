/*
 * Parses a mode and a setting, split on commas and spaces only, and writes a single byte to the
 * render context in applyTo. The setting byte is written only when a nonzero mode and a setting
 * were both given. For example, "MC1,168" writes 168, while "MC0,168" and "MC1" both write 252.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglMergeControl extends AbstractToken {
    /**
     * A value of -1 means no mode was given. -1 and 0 lead to the same result in applyTo.
     */
    private int mode = -1;

    /**
     * A value of -1 means no setting was given.
     */
    private int setting = -1;

    @Override
    public String getText() {
        return "MC";
    }

    @Override
    public int matchLength(String operation) {
        if (operation.length() > 2) {
            // Unlike most tokens here, the delimiters leave out '+'.
            Tokenizer tok = new Tokenizer(Strings.substring(operation, 2), ", ");
            if (tok.hasMoreTokens())
                this.mode = IntFormatter.parseInt(tok.nextToken());
            if (tok.hasMoreTokens())
                this.setting = IntFormatter.parseInt(tok.nextToken());
            this.enabled = true;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // 252 is used whenever no explicit setting applies
        if (this.mode == 0 || this.mode == -1) {
            contentHost.getContext().writeByte(252);
        } else if (this.setting == -1) {
            contentHost.getContext().writeByte(252);
        } else {
            contentHost.getContext().writeByte(this.setting);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("MC");
        if (this.enabled) {
            // The setting comes from the second token, so it can only be present when the mode is
            // present too, and the output never starts with a comma.
            if (this.mode != -1)
                sb.appendInt(this.mode);
            if (this.setting != -1) {
                sb.append(',');
                sb.appendInt(this.setting);
            }
        }
        sb.append(';');
        return sb.toString();
    }
}
