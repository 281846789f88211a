package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Placeholder;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider;
import com.belvovio.viewer.internal.lib.core.markup.runtime.text.walkers.AbstractTextWalker;
import com.belvovio.viewer.internal.lib.core.markup.runtime.text.walkers.ValueWalker;

/**
 * Provides access to current style sheet name and field names.
 */
public class StyleContext implements RootProvider {
    /**
     * The root rule collection. getRoot and toString both read from it.
     */
    private RuleCollection writer;
    private StylesheetContext context;
    private com.belvovio.viewer.internal.core.lib.system.engine.links.Source2 resources;
    private RootProvider parent;
    private String charset;
    private Element2 rootRule;
    private Placeholder formatter;
    private ValueWalker values;
    private AbstractTextWalker nodes;
    private int indent;

    public StyleContext() {
        // The default depth is 0.
        this(0);
    }

    public StyleContext(int depth) {
        this.writer = new RuleCollection(this);
        this.formatter = new MediaQueryList();
        this.nodes = new AbstractTextWalker();
        // The value walker wraps the node walker, so nodes must be created first.
        this.values = new ValueWalker(this.nodes);
        this.indent = depth;
    }

    /**
     * Sets the style sheet context and its resources.
     */
    public final void init(StylesheetContext context, com.belvovio.viewer.internal.core.lib.system.engine.links.Source2 resources) {
        this.context = context;
        this.resources = resources;
    }

    public final void setParent(RootProvider parent) {
        this.parent = parent;
    }

    public final void setCharset(String charset) {
        this.charset = charset;
    }

    public final void setRootRule(Element2 value) {
        rootRule = value;
    }

    /**
     * Gets the top most child of the current style sheet.
     *
     * @return First child of the document.
     */
    @Override
    public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.Timeline getRoot() {
        return writer;
    }

    /**
     * The instance of the context that correspond to the current style sheet.
     */
    public final StylesheetContext getContext() {
        return context;
    }

    /**
     * The walker that handles the current values.
     */
    public final ValueWalker getValues() {
        return values;
    }

    /**
     * Represents all records in the current style set instance as string.
     *
     * @return String that contains all the records in the style set.
     */
    @Override
    public String toString() {
        // The text is that of the root rule collection, which holds every rule in the set.
        return writer.toString();
    }
}
