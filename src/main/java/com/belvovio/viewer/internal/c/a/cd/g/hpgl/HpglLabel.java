/*
 * Holds the text of one label and writes it to the render context, using a
 * HpglDefineLabelTerminator for its ending. setTerminator must be called before matchLength,
 * because matchLength reads the terminator's size. When that size is 0, the terminator character
 * is made part of the stored text. Both the written output and toString then carry it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglLabel extends AbstractToken {
    /**
     * When the terminator size was 0 at parse time, the terminator character is part of this text.
     */
    private String labelText;
    private HpglDefineLabelTerminator terminator;

    @Override
    public String getText() {
        return "LB";
    }

    public void setTerminator(HpglDefineLabelTerminator terminator) {
        this.terminator = terminator;
    }

    @Override
    public int matchLength(String operation) {
        // Drops the first two characters and keeps the rest. For example, "LBHello" stores
        // "Hello".
        this.labelText = Strings.substring(operation, 2);
        // With terminator '~' and size 0, "Hello" becomes "Hello~", and applyTo writes it that
        // way.
        if (this.terminator.getSize() == 0)
            this.labelText = Strings.concatObjects(new Object[] { this.labelText, Character.valueOf((char) this.terminator.getTerminatorChar()) });
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        contentHost.getContext().write(this.labelText);
    }

    @Override
    public String toString() {
        // Without a terminator nothing was parsed, so only the bare "LB;" is produced.
        if (this.terminator != null) {
            // The text already ends with the terminator when size is 0, so the terminator is not
            // appended a second time.
            if (this.terminator.getSize() == 0 && Strings.endsWith(this.labelText, CharHelper.charToString((char) this.terminator.getTerminatorChar())))
                return Strings.concat(new String[] { "LB", this.labelText });
            // For a nonzero size the stored text lacks the terminator, so it is added here.
            // "Hello" with '~' prints "LBHello~".
            return Strings.concatObjects(new Object[] { "LB", this.labelText, Character.valueOf((char) this.terminator.getTerminatorChar()) });
        }
        return Strings.concat(new String[] { "LB", ";" });
    }
}
