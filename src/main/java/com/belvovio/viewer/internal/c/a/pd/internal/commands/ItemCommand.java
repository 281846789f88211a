package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.ListMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This command is called for each <code>\item</code> command to process it.
 */
public class ItemCommand extends BaseCommand {
    /**
     * Initializes a new <code>ItemCommand</code> instance.
     *
     * @param parserContext The <see cref="ParserContext"/> which manage Latex commands.
     * @param pageContext   The <see cref="PageContext"/> which stores commands and visual context.
     */
    public ItemCommand(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext);
    }

    /**
     * Parses <code>\\item</code> command.
     * If an optional label for \\item is specified, e.g. \\item[abc], abc is typeset as the item label.
     *
     * @param contents The command content.
     * @return Returns the wrapped label node when no label was typeset from words, otherwise null.
     */
    @Override
    public Node parse(String contents) {
        // Drops the leading "\item"; the rest holds the optional [label] and the item text.
        String s = StringHelper.substring(contents, "\\item".length());
        String[] args_ref = new String[1];
        args_ref[0] = s;
        // The one-element array is an in/out parameter: afterwards it holds the text left after
        // the square-bracket label. The list is empty when no [..] follows.
        List<String> label = this.parserContext.parseArguments(args_ref, LatexTextUtils.DelimiterPair.SQUARE_BRACKETS);
        String command = args_ref[0];
        // Text already collected is normalized before this item's indent is set.
        if (!this.pageContext.getTextState().isEmpty()) {
            this.pageContext.normalize();
        }
        // \item is only valid inside a list; with no current list marker an ArgumentException is
        // thrown.
        ListMarker marker = this.pageContext.getCurrentList();
        if (marker == null) {
            throw new ArgumentException("\\item command outsite of a list environment.");
        }
        float containerWidth = this.pageContext.getMarginRight();
        // The offset is picked by count - 1, e.g. count 1 gives 4, count 2 gives 2, count 3 gives
        // 0.
        float bulletMarkerOffset = LatexTextUtils.getValueOrLast(ITEM_OFFSETS, this.pageContext.getCount() - 1);
        // The first item of a list derives its indent from the container width; later items use
        // LEVEL_OFFSETS.
        if (marker.getItemCount() == 0) {
            // Float.MIN_VALUE is read as "no width" and replaced by 0; the result is clamped at 0.
            // Example: margin 100, offset 4 gives 96.
            this.pageContext.setIndent(Math.max((FloatHelper.areEqual(containerWidth, Float.MIN_VALUE) ? 0 : containerWidth) - bulletMarkerOffset, 0));
        } else {
            // Example: count 1 gives 8 - 4 = 4.
            this.pageContext.setIndent(LatexTextUtils.getValueOrLast(LEVEL_OFFSETS, this.pageContext.getCount() - 1) - bulletMarkerOffset);
        }
        // Only itemize, enumerate and description lists are accepted.
        ListMarker.ListType listType = this.pageContext.getListType();
        if (listType != ListMarker.ListType.ITEMIZE
                && listType != ListMarker.ListType.ENUMERATE
                && listType != ListMarker.ListType.DESCRIPTION) {
            throw new IllegalArgumentException(StringHelper.concat(new Object[]{"Current list structure type ", ListMarker.ListType.class, " can't be parsed. Perhaps the list environment is missed"}));
        }

        Node label_node = null;
        // A description item always typesets a label, even without [..].
        if (label.size() > 0 || listType == ListMarker.ListType.DESCRIPTION) {
            // A math-mode space is appended after the label words, so the list is never empty past
            // this point.
            label.add("$\\ $");
            this.pageContext.createBox(null);
            // Saved so the label can be typeset in one column at z-order 1 and the settings
            // restored afterwards.
            int columnCount = this.pageContext.getColumnCount();
            int zOrder = this.pageContext.getZOrder();
            // Typeset the label with temporary settings and restore them afterwards.
            this.pageContext.setColumnCount(1, true);
            this.pageContext.setZOrder(1);
            this.parserContext.setWords(label);
            this.pageContext.setColumnCount(columnCount, true);
            this.pageContext.setZOrder(zOrder);
            // A label box is only created when typesetting the label produced text.
            if (!this.pageContext.getTextState().isEmpty()) {
                label_node = this.pageContext.createBox(this.pageContext.getTextState().getLastNode());
            }
        } else {
            // Without a label an empty box serves as the item marker.
            label_node = this.pageContext.createBox(null);
        }
        if (label_node != null) {
            List<Node> nodes = new LinkedList<Node>(Arrays.asList(new Node[]{label_node}));
            this.pageContext.getTextState().setPending(false);
            // Only true on the unlabeled path, because the labeled path appended "$\ $" above; so
            // only unlabeled itemize or enumerate items return a wrapped node.
            if (label.size() == 0) {
                this.pageContext.setNodes(nodes);
                if (nodes.size() > 0) {
                    return ApsNodes.wrapContent(label_node);
                }
            }
        }
        // The item text after the label is emitted with its trailing block removed.
        this.emit(LatexTextUtils.removeTrailingBlock(command));
        return null;
    }

    /**
     * Determines whether specified command can be processed by this command instance.
     *
     * @param command A command to check.
     * @return Returns <code>true</code> if specified command can be processed by this command instance. Otherwise - <code>false</code>.
     */
    @Override
    public final boolean matches(String command) {
        // Prefix match: any name beginning with "\item" is accepted.
        return command.startsWith("\\item");
    }

    /**
     * Initializes bindings required for this command.
     *
     * @param commands The commands repository.
     */
    @Override
    public void register(Map<String, BaseCommand> commands) {
        commands.put("\\item", this);
    }

    /**
     * Indexed by count - 1; each further level takes the next entry.
     */
    private static float[] LEVEL_OFFSETS = new float[]{8, 4, 2};
    private static float[] ITEM_OFFSETS = new float[]{4, 2, 0};
}
