package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.FontSize;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;

import java.util.Map;

/**
 * This command sets the size of text inside the scope.
 */
public class FontSizeCommand extends BaseCommand {
    /**
     * Initializes a new instance of the <see cref="FontSizeCommand"/> class.
     *
     * @param parserContext The <see cref="ParserContext"/> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext"/> which stores commands and visual context.
     */
    public FontSizeCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses a font size command such as <code>\\tiny</code>.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        // Null when no size matches, and getPointSize then throws; parse relies on matches().
        FontSize size = findSize(command);
        // Both the current and the base font size take the same point size.
        this.pageContext.setFontSize((float) size.getPointSize(), true);
        this.pageContext.setBaseFontSize(size.getPointSize());
        this.emit(LatexTextUtils.removeTrailingBlock(command.substring(size.getLatexCommand().length())));
        return null;
    }

    private FontSize findSize(String command) {
        for (FontSize size : FontSize.valuesArray()) {
            // The first match in valuesArray order wins; a name that is a prefix of a longer one
            // must come after it, or it is chosen instead.
            if (command.startsWith(size.getLatexCommand())) {
                return size;
            }
        }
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
        return this.findSize(command) != null;
    }

    /**
     * Initializes bindings required for this command.
     *
     * @param commands The commands repository.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        // Every size's LaTeX command is bound to this one instance.
        for (FontSize size : FontSize.valuesArray()) {
            commands.put(size.getLatexCommand(), this);
        }
    }
}
