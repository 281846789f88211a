package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.ContextListener;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.Typesetter;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.index.NameIndex;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This command is called for each <code>\\centerline</code> command.
 */
public class CenterlineCommand extends BaseCommand {
    private ContextListener listener;

    /**
     * Initializes a new instance of the <see cref="CenterlineCommand" /> class.
     *
     * @param parserContext The <see cref="ParserContext" /> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext" /> which stores commands and visual context.
     */
    public CenterlineCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses <code>\\centerline</code> command.
     *
     * @param command The command content.
     * @return Returns null.
     */
    @Override
    public Node parse(String command) {
        // Null when the command doesn't start with a known name; the substring at 251 then throws,
        // so parse relies on matches().
        String cmd = this.findCommand(command);
        // Pending text is finished only when the text state is neither locked nor hidden.
        if (!this.pageContext.getTextState().isLocked() && !this.pageContext.getTextState().isHidden()) {
            this.pageContext.finish();
        }
        this.pageContext.getTextState().setBold(false);
        // Reacts on context-switching start; it updates the stroke color once the centered content
        // is left.
        this.listener = new CenterContextListener(this, ContextListener.ContextEvent.ReactOnContextSwitchingStart);
        this.pageContext.addListener(this.listener);
        this.parserContext.setSpaced(true);
        // Each \centerline advances the page index by one.
        this.pageContext.setPageIndex(this.pageContext.getPageIndex() + 1);
        this.pageContext.setAlignment(Typesetter.Alignment.Center);
        // Alignment and fill style are both set to Center, as JustificationCommand does for
        // \centering.
        this.pageContext.setFillStyle(Typesetter.Alignment.Center);
        // The text after the name, with its trailing block removed, is emitted back.
        this.emit(LatexTextUtils.removeTrailingBlock(command.substring(cmd.length())));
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
        return findCommand(command) != null;
    }

    private String findCommand(String command) {
        for (String cmd : COMMANDS) {
            // Prefix match; the first entry in COMMANDS wins.
            if (command.startsWith(cmd)) {
                return cmd;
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
        for (String cmd : COMMANDS) {
            commands.put(cmd, this);
        }
    }

    private static final String CENTERLINE = "\\centerline";
    private static final List<String> COMMANDS = new LinkedList<String>();

    static {
        COMMANDS.add(CENTERLINE);
        // COMMANDS is declared above this block, so it is initialized when add() runs; moving its
        // declaration below the block would leave it null here.
        NAME_INDEX = new NameIndex(CENTERLINE);
    }

    private static final NameIndex NAME_INDEX;

    /**
     * The nested context listener that copies the fill color to the stroke color
     * once the centered content is left.
     */
    private static class CenterContextListener extends ContextListener {
        /**
         * Initializes a new instance of the <see cref="CenterContextListener"/> class.
         *
         * @param owner        The command that created this listener.
         * @param triggerEvent The event the listener reacts on.
         */
        public CenterContextListener(CenterlineCommand owner, ContextEvent triggerEvent) {
            super(triggerEvent);
            this.owner = owner;
        }

        /**
         * Stores the depth of the container in which the listener is added.
         */
        private int startLine;
        /**
         * Marks that the next processNodeAt call only records the starting depth.
         */
        private boolean first = true;

        private final CenterlineCommand owner;

        /**
         * Gets the depth.
         */
        @Override
        public int getDepth() {
            // Returns 0 until the first processNodeAt call has stored a depth.
            return this.startLine;
        }

        @Override
        public Node processNode(Node node) {
            // Does nothing; all work happens in processNodeAt.
            return null;
        }

        /**
         * Sets the stroke color to the fill color when the starting depth is left.
         *
         * @param node A Node to process.
         * @param line The current depth.
         * @return Returns null.
         */
        @Override
        public Node processNodeAt(Node node, int line) {
            // The first call only records the depth it runs at.
            if (this.first) {
                this.first = false;
                this.startLine = line;
                return null;
            }
            // Fires when the depth is one level above the start, e.g. start 3 and current 2.
            if (this.startLine == line + 1) {
                this.owner.pageContext.setStrokeColor(this.owner.pageContext.getFillColor());
                this.setEnabled(false);
            }
            return null;
        }
    }
}
