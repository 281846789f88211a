package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.TexNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This command is called for each <code>\\newtheorem</code> and <code>\\newenvironment</code> commands to resolve all subsequent usages of this command.
 */
public class NewTheoremCommand extends BaseCommand {
    /**
     * Initializes a new instance of the <see cref="NewTheoremCommand"/> class.
     *
     * @param parserContext The <see cref="ParserContext"/> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext"/> which stores commands and visual context.
     */
    public NewTheoremCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Finds the command name the specified command starts with.
     *
     * @param command The command.
     * @return Returns the matching command name, or null if there is none.
     */
    public static String findEnvironment(String command) {
        // First prefix match wins; neither name is a prefix of the other, so the order doesn't
        // matter here.
        for (String env : COMMANDS) {
            if (StringHelper.startsWith(command, env)) {
                return env;
            }
        }
        return null;
    }

    /**
     * Determines whether specified command can be processed by this command BaseCommand instance.
     *
     * @param command The command content.
     * @return Returns <code>true</code> if specified command can be processed by this command BaseCommand instance. Otherwise - <code>false</code>.
     */
    @Override
    public boolean matches(String command) {
        return findEnvironment(command) != null;
    }

    /**
     * Parses commands <code>\\newtheorem</code> and <code>\\newenvironment</code>.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        // Throws NullPointerException unless matches() accepted the command, because
        // findEnvironment returns null then.
        String code = command.substring(findEnvironment(command).length());
        List<String> arguments = null;
        List<List<String>> params = new LinkedList<List<String>>();
        String s_ref = code;
        // Collect arguments until an empty one is returned.
        do {
            String[] args_ref = new String[1];
            args_ref[0] = s_ref;
            arguments = parserContext.parseWords(args_ref);
            s_ref = args_ref[0];
            // The terminating empty list is added too, so params always ends with an empty entry.
            params.add(arguments);
        }
        while (arguments.size() > 0);
        if (command.startsWith("\\newenvironment")) {
            // At least two arguments plus the empty terminator; with exactly two, params.get(2) is
            // that empty terminator and becomes the end code.
            if (params.size() < 3) {
                throw new ArgumentException("Insufficient arguments to \\newenvironment command.");
            }
            // The name is the first word of the first argument; the second and third arguments
            // become the begin and end code.
            parserContext.addElement(params.get(0).get(0), new TexNode(parserContext, pageContext, params.get(1), params.get(2)));
        }
        // For \newtheorem the arguments are consumed but nothing is registered.
        emit(StringHelper.trimStart(s_ref));
        return null;
    }

    /**
     * Initializes bindings required for this BaseCommand.
     *
     * @param commands The commands repository.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        for (String str : COMMANDS) {
            commands.put(str, this);
        }
    }

    private static final String[] COMMANDS = new String[]{"\\newtheorem", "\\newenvironment"};
}
