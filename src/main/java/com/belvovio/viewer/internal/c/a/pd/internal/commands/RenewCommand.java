package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;

import java.util.Map;

/**
 * This command is called for each <code>\\renewcommand</code> command to resolve all subsequent usages of this command.
 */
public final class RenewCommand extends BaseCommand {
    /**
     * Initializes a new instance of the <see cref="RenewCommand"/> class.
     *
     * @param parserContext The <see cref="ParserContext"/> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext"/> which stores commands and visual context.
     */
    public RenewCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses <code>\\renewcommand</code> command.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        // The redefining flag is set before the remainder is emitted, and this command never
        // clears it.
        this.parserContext.setRedefining(true);
        // Unlike most commands, the remainder is emitted untrimmed and with its trailing block
        // kept.
        this.emit(command.substring("\\renewcommand".length()));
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
        // Prefix match: any name beginning with "\renewcommand" is accepted.
        return command.startsWith("\\renewcommand");
    }

    /**
     * Initializes bindings required for this command.
     *
     * @param commands The commands repository.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        commands.put("\\renewcommand", this);
    }
}
