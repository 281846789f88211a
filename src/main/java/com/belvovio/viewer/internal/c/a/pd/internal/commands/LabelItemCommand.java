package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;

import java.util.Map;

/**
 * This command is called for each <code>\\labelitem(i-iv)</code> commands to store them in parser context.
 */
public final class LabelItemCommand extends BaseCommand {
    /**
     * Initializes a new <code>LabelItemCommand</code> instance.
     *
     * @param parserContext The <see cref="ParserContext"/> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext"/> which stores commands and visual context.
     */
    public LabelItemCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses <code>\\labelitem(i-iv)</code> command.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        // Throws NullPointerException unless matches() accepted the command first, because
        // findCommand returns null then.
        int labelLength = findCommand(command).length();
        String resetor = command.substring(labelLength);
        // Only surrounding whitespace can remain after the name, since findCommand requires an
        // exact match.
        this.emit(resetor.trim());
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
        return this.findCommand(command) != null;
    }

    private String findCommand(String command) {
        for (String str : COMMANDS) {
            // Exact match on the trimmed text, unlike the prefix matches of other commands; a name
            // followed by an argument is not accepted.
            if (command.trim().equals(str)) {
                return str;
            }
        }
        return null;
    }

    /**
     * Initializes bindings required for this command.
     *
     * @param commands The commands repository.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        for (String str : COMMANDS) {
            commands.put(str, this);
        }
    }

    /**
     * Each name is registered as its own key in register().
     */
    private static final String[] COMMANDS = {
            "\\labelitemi",
            "\\labelitemii",
            "\\labelitemiii",
            "\\labelitemiv"};
}
