/*
 * Runs its child actions inside a node of type 8 that it opens and closes on the processor, in two
 * steps keyed on the context state.
 */
package com.belvovio.viewer.internal.c.a.s.c.xslt.actions;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class IfAction extends ResamplerFactory {
    @Override
    public void parse(BlendSpec reader) {
        this.parseStart(reader);
        if (reader.moveToFirstChild()) {
            this.parseContents(reader);
            reader.moveToParent();
        }

    }

    @Override
    public void execute(Color2 processor, PathOperation context) {
        switch(context.getState()) {
            case 0:
                // When startNode or endNode returns false, the method returns with the state
                // unchanged, so the same step runs again on the next call. State 1 is set only
                // after the children have been handed to the processor.
                if (!processor.startNode(8, StringUtil.DEFAULT_FONT, StringUtil.DEFAULT_FONT, StringUtil.DEFAULT_FONT, false)) {
                    return;
                }

                processor.executeChildren(context);
                context.setState(1);
                break;
            case 1:
                if (!processor.endNode(8)) {
                    return;
                }

                context.finish();
                break;
            default:
                Diagnostics.failAssert("Invalid IfAction execution state");
        }

    }
}
