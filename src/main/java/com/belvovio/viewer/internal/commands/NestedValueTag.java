/*
 * Parses a number from the command text and, unlike the other tags here, returns it from parse.
 * execute ignores that number and passes the token's attached data to host.tryProcess. toString
 * writes the number into "&p#X".
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class NestedValueTag extends AbstractToken {
    private int value;

    @Override
    public String getCode() {
        return "&pX";
    }

    @Override
    public int parse(String args) {
        this.value = IntFormatter.parse(
                Strings.substring(args, 2, args.length() - 1 - 2));
        // The parsed value is both kept for toString and returned to the caller.
        return this.value;
    }

    @Override
    public void execute(ContentHost host) {
        host.tryProcess(this.getData());
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{emptyText,
                Strings.replace("&p#X", "#",
                        IntFormatter.format(this.value))});
    }
}
