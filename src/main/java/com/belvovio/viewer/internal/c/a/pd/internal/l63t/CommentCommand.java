package com.belvovio.viewer.internal.c.a.pd.internal.l63t;

import com.belvovio.viewer.internal.c.a.pd.internal.l62h.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;

import java.util.List;
import java.util.Map;

/**
 * Node for the "comment" environment. Its body is cut down in processBody and math mode is
 * switched back on in processEnd.
 */
public class CommentCommand extends TexNode {
    /**
     * Initializes a new instance of the {@link CommentCommand} class.
     *
     * @param context
     *            Current {@link ParserContext} instance.
     * @param currentPage
     *            Current page context.
     * @param commandArguments
     *            Arguments of current command.
     * @param commandArgumentGroups
     *            Argument groups of current command.
     */
    public CommentCommand(ParserContext context, PageContext currentPage, List<String> commandArguments,
            List<String> commandArgumentGroups) {
        super(context, currentPage, commandArguments, commandArgumentGroups);
    }

    @Override
    public String processEnd(String styleCommand, String removedEndCommand) {
        // Switch to math mode when the comment ends.
        getContext().setMathMode(true);

        // The end command is returned unchanged; only the math-mode flag changes.
        return removedEndCommand;
    }

    @Override
    public String processBody(String body) {
        // Math mode stays off from here until processEnd turns it back on, so the two calls must
        // stay paired.
        getContext().setMathMode(false);

        String body1 = body;

        // Drop everything up to and including the first line break.
        int nlIndex = body1.indexOf('\n');
        // With no line break the whole body is kept. For example, "abc\n def" becomes " def".
        body1 = body1.substring(nlIndex == -1 ? 0 : nlIndex + 1);

        // When the parsed text already ends in a line break, " \n x" becomes "\n \n x".
        if (getContext().getCurrentText().endsWith("\n") && body1.startsWith(" \n")) {
            body1 = "\n" + body1;
        }

        return body1;
    }

    @Override
    public void register(Map<String, TexNode> dictionary) {
        // Map.put replaces any node already registered under "comment".
        dictionary.put("comment", this);
    }
}
