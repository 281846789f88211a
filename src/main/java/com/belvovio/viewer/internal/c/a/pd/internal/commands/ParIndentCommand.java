package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;

import java.util.Map;

/**
 * This command is called for each <code>\\parindent</code> command.
 */
public class ParIndentCommand extends BaseCommand {
    /**
     * Initializes a new instance of the <see cref = "ParIndentCommand" /> class.
     *
     * @param parserContext The <see cref = "ParserContext" /> which manage Latex commands.
     * @param pageContext   The <see cref = "PageContext" /> which stores commands and visual context.
     */
    public ParIndentCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses <code>\\parindent</code> command.
     *
     * @param contents The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String contents) {
        // Only the name is consumed; the indent value that follows is emitted back unchanged and
        // is not applied here.
        this.emit(contents.substring("\\parindent".length()));
        return null;
    }

    /**
     * Determines whether specified command can be processed by this command instance.
     *
     * @param command The command content.
     * @return Returns <code>true</code> if specified command can be processed by this command instance. Otherwise - <code>false</code>.
     */
    @Override
    public boolean matches(String command) {
        // Prefix match: any name beginning with "\parindent" is accepted.
        return command.startsWith("\\parindent");
    }

    /**
     * Initializes bindings required for this command.
     *
     * @param commands The commands repositry.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        commands.put("\\parindent", this);
    }
}
