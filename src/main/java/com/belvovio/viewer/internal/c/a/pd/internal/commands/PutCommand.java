package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;

import java.util.List;
import java.util.Map;

/**
 * The <code>\\put</code> command places its argument's content at the point specified by arguments.
 */
public class PutCommand extends BaseCommand {
    /**
     * Initializes a new instance of the <see cref="PutCommand"/> class.
     *
     * @param parserContext The <see cref="ParserContext"/> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext"/> which stores commands and visual context.
     */
    public PutCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses the <code>\\put</code> command.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        String s = command.substring("\\put".length());
        String[] s_ref = new String[1];
        s_ref[0] = s;
        // The one-element array is an in/out parameter: afterwards it holds the text after the (x,
        // y) group.
        List<String> positionArg = this.parserContext.parseArguments(s_ref, LatexTextUtils.DelimiterPair.PARENTHESES);
        s = s_ref[0];
        // Exactly one parenthesized group is required.
        if (positionArg.size() != 1) {
            throw new LatexException("\\put: Invalid argument (x, y).");
        }
        // The group must split into exactly two coordinates, e.g. "10, 20" gives x = 10 and y =
        // 20.
        String[] strPosition = LatexTextUtils.splitCoordinates(StringHelper.split(positionArg.get(0), ','));
        if (strPosition.length != 2)
            throw new LatexException("\\put: Invalid argument (x, y).");
        float xPos = FloatHelper.parse(StringHelper.trim(strPosition[0]));
        float yPos = FloatHelper.parse(StringHelper.trim(strPosition[1]));
        s_ref[0] = s;
        // The curly-brace group holds the content placed at the position.
        List<String> content = this.parserContext.parseArguments(s_ref, LatexTextUtils.DelimiterPair.CURLY_BRACES);
        s = s_ref[0];
        if (content.size() == 0) {
            throw new LatexException("\\put: Invalid content argument.");
        }
        // The position is set before the content is typeset, so the content lands at (x, y).
        this.pageContext.setPosition(xPos, yPos, true);
        this.parserContext.setWords(content);
        // Each \put lowers the page index by one after its content is typeset.
        this.pageContext.setPageIndex(this.pageContext.getPageIndex() - 1);
        this.emit(LatexTextUtils.removeTrailingBlock(s));
        return null;
    }

    /**
     * Determines whether specified command can be processed by this BaseCommand instance.
     *
     * @param command The command content.
     * @return Returns <code>true</code> if specified command can be processed by this BaseCommand instance. Otherwise - <code>false</code>.
     */
    @Override
    public final boolean matches(String command) {
        // Prefix match: any name beginning with "\put" is accepted.
        return command.startsWith("\\put");
    }

    /**
     * Initializes bindings required for this BaseCommand.
     *
     * @param commands The commands repository.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        commands.put("\\put", this);
    }
}
