package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This command is called for each <code>\\qbezier</code> commands to store them in parser context.
 */
public class QBezierCommand extends BaseCommand {
    /**
     * Initializes a new instance of the <see cref="QBezierCommand" /> class.
     *
     * @param parserContext The <see cref="ParserContext" /> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext" /> which stores commands and visual context.
     */
    public QBezierCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses <code>\\qbezier</code> command.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        String text = command.substring("\\qbezier".length()).trim();
        // End of the third parenthesized group, i.e. the three points (x1,y1)(x2,y2)(x3,y3).
        int endIndex = LatexTextUtils.indexOfBracket(text, LatexTextUtils.DelimiterPair.PARENTHESES, 3);
        // Spaces are removed first, e.g. "(0, 0)(5, 10)(10, 0)" yields 0,0,5,10,10,0.
        String d1 = text.substring(0, endIndex).replaceAll(" ", "");
        StringTokenizer tok = new StringTokenizer(d1, "(),");
        // Fewer than six tokens throws NoSuchElementException; a non-number throws
        // NumberFormatException.
        float x1 = Float.parseFloat(((String) tok.nextElement()).trim());
        float y1 = Float.parseFloat(((String) tok.nextElement()).trim());
        float x2 = Float.parseFloat(((String) tok.nextElement()).trim());
        float y2 = Float.parseFloat(((String) tok.nextElement()).trim());
        float x3 = Float.parseFloat(((String) tok.nextElement()).trim());
        float y3 = Float.parseFloat(((String) tok.nextElement()).trim());
        // The curve is drawn in the current fill style color.
        Color color = this.pageContext.getFillStyle();
        Node node = this.pageContext.createBezierPath(x1, y1, x2, y2, x3, y3, color);
        this.pageContext.setNodes(new LinkedList<Node>(Arrays.asList(new Node[]{node})));
        // While recording or capturing, the curve is also added to the element list.
        if (this.pageContext.isRecording() || this.pageContext.isCapturing()) {
            this.pageContext.getElements().add(node);
        }

        // Only the text after the three point groups is emitted back.
        this.emit(LatexTextUtils.removeTrailingBlock(text.substring(endIndex)));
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
        return command.startsWith("\\qbezier");
    }

    /**
     * Initializes bindings required for this command.
     *
     * @param commands The commands repositry.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        commands.put("\\qbezier", this);
    }
}
