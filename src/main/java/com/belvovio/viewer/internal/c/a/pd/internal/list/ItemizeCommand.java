/*
 * Sets the bullet label of itemized lists for levels 1 to 4 on the ListFormat held in
 * context.boxFactory. apply requires a Node2 argument; it flattens the node, takes the text of the
 * first GlyphRun and installs a ConstantLabel with that text at the level named by the command.
 * accepts tells a caller whether a token is one of \labelitemi..\labelitemiv.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.list;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.listing.LabelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.listing.ListCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.listing.ListFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.Typesetter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

/**
 * Processes [L<sup>A</sup>]T<sub>E</sub><sub>X</sub> commands:
 * \labelitemi, \labelitemii, \labelitemiii and \labelitemiv.
 */
public final class ItemizeCommand implements ListCommand {

    private Typesetter context;

    private static final String[] ITEM_LABELS;
    /**
     * Its name order must match ITEM_LABELS, because apply maps positions 0 to 3 onto levels 1 to
     * 4.
     */
    private static final NameIndex commandIndexer;

    static {
        ITEM_LABELS = new String[]{"\\labelitemi", "\\labelitemii", "\\labelitemiii", "\\labelitemiv"};
        commandIndexer = new NameIndex("\\labelitemi", "\\labelitemii", "\\labelitemiii", "\\labelitemiv");
    }

    public ItemizeCommand(Typesetter context) {
        this.context = context;
    }

    public boolean accepts(String token) {
        for (String item : ITEM_LABELS) {
            if (item.equals(token))
                return true;
        }

        return false;
    }

    public void apply(String command, Object args) {
        // Unlike the enumerate handler, a string argument is rejected here, and only node content
        // is used.
        if (!(args instanceof Node2))
            throw new IllegalArgumentException("Specified object can't be processed: " + args);

        GlyphRun glyph = LatexTextUtils.findNodeOfType(LatexTextUtils.flattenNode((Node2) args),
                GlyphRun.class);

        ListFormat numbering = context.boxFactory;
        // The text is read before the command name is checked, so an unknown command still throws
        // only after the node has been searched.
        String glyphText = glyph.getText();
        // For example, "\labelitemiii" gives index 2 and replaces the level-3 label.
        switch (commandIndexer.indexOf(command)) {
            case 0:
                numbering.setLevel1Format(new ConstantLabel(glyphText));
                break;

            case 1:
                numbering.setLevel2Format(new ConstantLabel(glyphText));
                break;

            case 2:
                numbering.setLevel3Format(new ConstantLabel(glyphText));
                break;

            case 3:
                numbering.setLevel4Format(new ConstantLabel(glyphText));
                break;
            default:
                throw new IllegalArgumentException("Specified command can't be processed: " + command);
        }
    }

    /**
     * Returns its text for every item whatever index is passed, including null from
     * SymbolItemLabels.formatItem.
     */
    private static final class ConstantLabel implements LabelSource {

        private final String text;

        public ConstantLabel(String text) {
            this.text = text;
        }

        public String format(Object object) {
            return text;
        }

        /**
         * Throws on every call, so code that switches on the kind, such as LabelFormatter.format,
         * fails when given this label.
         */
        public Kind getKind() {
            throw new InvalidOperationException2("This property should not be invoked. Use override instead");
        }
    }
}
