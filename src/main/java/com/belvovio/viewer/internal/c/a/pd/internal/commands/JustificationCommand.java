package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.Typesetter;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;

import java.util.Map;

/**
 * This command sets the justification (alignment) inside the scope.
 * The type of justification is defined by {@link Justification}.
 */
public class JustificationCommand extends BaseCommand {
    /**
     * Determines the type of justification (alignment).
     */
    private enum Justification {
        /**
         * Set a Right Justified text alignment.
         */
        RaggedLeft("\\raggedleft"),
        /**
         * Set a Left Justified text alignment.
         */
        RaggedRight("\\raggedright"),
        /**
         * Set a Center Justified text alignment.
         */
        Center("\\centering");

        /**
         * Returns a copy, so a caller that changes the array doesn't affect later calls.
         */
        public static Justification[] all() {
            return (Justification[]) values().clone();
        }

        /**
         * Matches constant names such as "RaggedLeft", not LaTeX commands; an unknown name throws
         * IllegalArgumentException.
         */
        public static Justification fromName(String name) {
            return Enum.valueOf(Justification.class, name);
        }

        /**
         * Initializes a new instance of the <see cref="Justification"/> class.
         */
        Justification(String command) {
            this.command = command;
        }

        /**
         * Gets the command that defines this justification type.
         */
        private String getCommand() {
            return this.command;
        }

        private final String command;
    }

    /**
     * Initializes a new instance of the <see cref="JustificationCommand"/> class.
     *
     * @param parserContext The <see cref="ParserContext"/> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext"/> which stores commands and visual context.
     */
    public JustificationCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses commands <code>\\raggedleft</code>, <code>\\raggedright</code>, <code>\\centering</code>.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        // Null when no command matches, and switching on null throws NullPointerException; parse
        // relies on matches().
        Justification justification = findAlignment(command);
        // The initial value is always replaced by one of the cases below.
        Typesetter.Alignment alignment = Typesetter.Alignment.FullyJustified;
        switch (justification) {
            case RaggedLeft:
                // \raggedleft leaves the left edge ragged, so text is set flush right.
                alignment = Typesetter.Alignment.RightJustified;
                break;
            case RaggedRight:
                // \raggedright leaves the right edge ragged, so text is set flush left.
                alignment = Typesetter.Alignment.LeftJustified;
                break;
            case Center:
                alignment = Typesetter.Alignment.Center;
                break;
            // Reached only by a constant without a case here; a new constant needs its own case.
            default:
                throw new IllegalArgumentException("Specified parameter can't be processed: " + justification);
        }

        this.pageContext.setAlignment(alignment);
        // Fill style follows the alignment, as CenterlineCommand does.
        this.pageContext.setFillStyle(alignment);
        // The text after the matched name, with its trailing block removed, is emitted back.
        this.emit(LatexTextUtils.removeTrailingBlock(command.substring(justification.getCommand().length())));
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
        return this.findAlignment(command) != null;
    }

    private Justification findAlignment(String command) {
        for (Justification justification : Justification.all()) {
            // Prefix match; the first constant in declaration order wins.
            if (command.startsWith(justification.getCommand())) {
                return justification;
            }
        }
        return null;
    }

    /**
     * Initializes bindings required for this command.
     *
     * @param commands The commands repositry.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        for (Justification justification : Justification.all()) {
            commands.put(justification.getCommand(), this);
        }
    }
}
