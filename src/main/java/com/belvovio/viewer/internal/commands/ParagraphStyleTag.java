/*
 * Reads a list-type code from the command text, with an empty value meaning 0, and on execute maps
 * it to one change of the host's paragraph settings. toString writes the code back into "*c#S".
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ParagraphStyleTag extends AbstractToken {
    /**
     * Starts at -1, which execute treats like any unlisted code, so nothing changes.
     */
    private int listType = -1;

    @Override
    public String getCode() {
        return "*cS";
    }

    @Override
    public int parse(String args) {
        String value = Strings.substring(args, 2, args.length() - 1 - 2);
        if (value.length() == 0) {
            this.listType = 0;
        } else {
            this.listType = IntFormatter.parse(value);
        }

        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // 0 resets the style, 1 turns list mode off, 2 clears the style, 4 turns numbering off and
        // 5 turns it on. Codes 3 and -1 and every other value fall to the default and do nothing.
        // Case 5 is last, so it needs no break.
        switch (this.listType) {
            case 0:
                host.getParagraphSettings().resetStyle();
                break;
            case 1:
                host.getParagraphSettings().setListMode(false);
                break;
            case 2:
                host.getParagraphSettings().clearStyle();
                break;
            case 3:
            default:
                break;
            case 4:
                host.getParagraphSettings().setNumbered(false);
                break;
            case 5:
                host.getParagraphSettings().setNumbered(true);
        }

    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{emptyText, Strings.replace("*c#S", "#",
                IntFormatter.format(this.listType))});
    }
}
