/*
 * Sets the labels of enumerated lists for nesting levels 1 to 4 on the ListFormat held in
 * context.glueFactory. apply takes one of the \labelenumi..\labelenumiv names and either a string
 * that names a numbering command such as \arabic or \Roman, or a Node2 whose first GlyphRun text
 * becomes a fixed label. findFormat resolves the string case, and assign maps the command name to
 * a level setter. accepts tells a caller whether a token is one of the four level names. The
 * numbering registry is static but is only filled by the constructor, so string arguments only
 * resolve once an instance has been created.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.list;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.listing.LabelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.listing.ListCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.listing.ListFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.Typesetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Processes [L<sup>A</sup>]T<sub>E</sub><sub>X</sub> commands:
 * \labelenumi, \labelenumii, \labelenumiii, \labelenumiv,
 * \arabic, \alph, \Alph, \roman and \Roman.
 */
public final class EnumerateCommand implements ListCommand {

    /**
     * Supplies the glueFactory whose level formats assign replaces.
     */
    private Typesetter context;

    /**
     * The four names accepts recognises; their order matches the level indexes used in assign.
     */
    private static final String[] enumLabels;
    /**
     * Shared by all instances and empty until the first constructor call, so findFormat throws for
     * every token before then.
     */
    private static final Map<String, LabelSource> formatRegistry;
    /**
     * Must list the names in the same order as enumLabels, because assign reads position 0 to 3 as
     * list levels 1 to 4.
     */
    private static final NameIndex commandIndexer;

    static {
        enumLabels = new String[]{"\\labelenumi", "\\labelenumii", "\\labelenumiii", "\\labelenumiv"};
        formatRegistry = new HashMap<String, LabelSource>();
        commandIndexer = new NameIndex("\\labelenumi", "\\labelenumii", "\\labelenumiii", "\\labelenumiv");
    }

    public EnumerateCommand(Typesetter context) {
        this.context = context;

        // Each construction puts the same five entries again, so later instances only overwrite
        // them with identical values.
        formatRegistry.put("\\arabic", ListNumbering.arabicFormat);
        formatRegistry.put("\\alph", ListNumbering.alphaLowFormat);
        formatRegistry.put("\\Alph", ListNumbering.alphaUpperFormat);
        formatRegistry.put("\\roman", ListNumbering.romanLowFormat);
        formatRegistry.put("\\Roman", ListNumbering.romanUpperFormat);
    }

    public void apply(String command, Object args) {
        LabelSource formatter = null;
        if (args instanceof String) {
            // The command name read from the string selects a registered format; an unregistered
            // name makes findFormat throw before anything is assigned.
            formatter = findFormat(LatexParser.readCommandName((String) args));

            assign(command, formatter);
            return;
        }
        else if (!(args instanceof Node2)) {
            throw new IllegalArgumentException("Specified object can't be processed: " + args);
        }
        else {
            // A Node2 argument is flattened and searched for a GlyphRun, whose text is captured
            // once and used as the label.
            final GlyphRun glyph = LatexTextUtils.findNodeOfType(LatexTextUtils.flattenNode((Node2) args),
                    GlyphRun.class);
            // This label ignores the item index and returns the same text for every item, and it
            // reports a null kind.
            formatter = new LabelSource() {
                public Kind getKind() {
                    return null;
                }

                public String format(Object object) {
                    return glyph.getText();
                }
            };

            assign(command, formatter);
        }
    }

    /**
     * Linear, exact and case-sensitive comparison against the four level names.
     */
    public boolean accepts(String token) {
        for (String item : enumLabels) {
            if (item.equals(token))
                return true;
        }

        return false;
    }

    /**
     * Scans the entries instead of using get, which gives the same result because keys are
     * compared with equals.
     */
    private LabelSource findFormat(String token) {
        for (Map.Entry<String, LabelSource> entry : formatRegistry.entrySet()) {
            if (token.equals(entry.getKey()))
                return entry.getValue();
        }

        throw new IllegalArgumentException("Specified format command can't be processed: " + token);
    }

    /**
     * The formatter is stored as given, without a LabelFormatter wrapper. For example,
     * "\labelenumii" gives index 1 and calls setLevel2Format, while a name outside the four
     * throws.
     */
    private void assign(String command, LabelSource formatter) {
        ListFormat glue = context.glueFactory;

        switch (commandIndexer.indexOf(command)) {
            case 0:
                glue.setLevel1Format(formatter);
                break;
            case 1:
                glue.setLevel2Format(formatter);
                break;
            case 2:
                glue.setLevel3Format(formatter);
                break;

            case 3:
                glue.setLevel4Format(formatter);
                break;
            default:
                throw new IllegalArgumentException("Specified command can't be processed: " + command);
        }
    }
}
