/*
 * Reads an indent level from the command text, with an empty value meaning 0, and applies it to
 * the host's paragraph settings when it lies in 0..32767. toString writes the level back into
 * "*c#R" and, when the token carries data, appends that data's text.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class IndentLevelTag extends AbstractToken {
    /**
     * Starts at -1, which execute rejects, so a tag that was never parsed changes nothing.
     */
    private int indentLevel = -1;

    @Override
    public String getCode() {
        return "*cR";
    }

    @Override
    public int parse(String args) {
        String value = Strings.substring(args, 2, args.length() - 1 - 2);
        // An empty value is taken as level 0 instead of being handed to IntFormatter.
        if (value.length() == 0) {
            this.indentLevel = 0;
        } else {
            this.indentLevel = IntFormatter.parse(value);
        }

        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        if (this.indentLevel > -1 && this.indentLevel < 32768) {
            host.getParagraphSettings().setIndentLevel(this.indentLevel);
        }

    }

    @Override
    public String toString() {
        String result = Strings.concatAll(new String[]{emptyText, Strings.replace("*c#R", "#",
                IntFormatter.format(this.indentLevel))});
        if (this.getData() != null) {
            result = Strings.concat(result, this.getData().toString());
        }

        return result;
    }
}
