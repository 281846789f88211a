package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This command is called for each <code>\\line</code> commands to store them in parser context.
 */
public class LineCommand extends BaseCommand {
    /**
     * Initializes a new instance of the <see cref="LineCommand" /> class.
     *
     * @param parserContext The <see cref="ParserContext" /> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext" /> which stores commands and visual context.
     */
    public LineCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses <code>\\line</code> command.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        String text = command.substring("\\line".length()).trim();
        // Parentheses, commas and braces are delimiters, e.g. "(1,2){10}" yields "1", "2", "10"
        // for x, y and length.
        StringTokenizer tok = new StringTokenizer(text.trim(), "(),{}");
        // Fewer than three tokens throws NoSuchElementException; a non-number throws
        // NumberFormatException.
        float x = Float.parseFloat(((String) tok.nextElement()).trim());
        float y = Float.parseFloat(((String) tok.nextElement()).trim());
        float length = Float.parseFloat(((String) tok.nextElement()).trim());
        Node node = this.pageContext.createLine(x, y, length);
        this.pageContext.setNodes(new LinkedList<Node>(Arrays.asList(new Node[]{node})));
        // While recording or capturing, the line is also added to the element list.
        if (this.pageContext.isRecording() || this.pageContext.isCapturing()) {
            this.pageContext.getElements().add(node);
        }
        // Cuts at the index indexOfBracket returns for the parenthesis group, then for the brace
        // group; what follows is emitted.
        String d1 = text.substring(LatexTextUtils.indexOfBracket(text, LatexTextUtils.DelimiterPair.PARENTHESES, 1));
        String s = d1.substring(LatexTextUtils.indexOfBracket(d1, LatexTextUtils.DelimiterPair.CURLY_BRACES, 1));
        this.emit(LatexTextUtils.removeTrailingBlock(s));
        return null;
    }

    /**
     * Determines whether specified command can be processed by this command instance.
     *
     * @param command The command content.
     * @return Returns <code>true</code> if specified command can be processed by this command instance. Otherwise - <code>false</code>.
     */
    @Override
    public final boolean matches(String command) {
        // Prefix match: any name beginning with "\line" is accepted.
        return command.startsWith("\\line");
    }

    /**
     * Initializes bindings required for this command.
     *
     * @param commands The commands repositry.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        commands.put("\\line", this);
    }
}
