/*
 * Models a counter-style at-rule. Setters fill in the name and the descriptors, and symbols are
 * added through the list that getSymbols returns. getLabel then serializes all of them into one
 * line of CSS text, using getGlyphs for the symbol part.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Group;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CounterStyleRule extends AbstractCssRule implements Group {
    private String name;
    private String type;
    private String prefix;
    private String suffix;
    private String fallback;
    private ItemList<String> symbols = new ItemList<String>();

    public CounterStyleRule(Stylesheet stylesheet, Node2 node) {
        super(stylesheet, node, (short) 11);
    }

    /**
     * Writes the name first, then type, glyphs, prefix, suffix and fallback in that fixed order.
     * Each descriptor is left out when it is null or empty, and glyphs is left out when there are
     * no symbols, so a rule with only a name yields just the header and the closing brace.
     */
    @Override
    public String getLabel() {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        builder.appendFormat("{0} {1} {{", "@counter-style", name);
        if (!Strings.isNullOrEmpty(type)){
            builder.appendFormat(" type: {0};", type);
        }
        if (symbols.size() != 0){
            builder.appendFormat(" glyphs: {0};", getGlyphs());
        }
        if (!Strings.isNullOrEmpty(prefix)){
            builder.appendFormat(" prefix: {0};", prefix);
        }
        if (!Strings.isNullOrEmpty(suffix)){
            builder.appendFormat(" suffix: {0};", suffix);
        }
        if (!Strings.isNullOrEmpty(fallback)){
            builder.appendFormat(" fallback: {0};", fallback);
        }
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void setValue(String value) {
        throw new NotImplementedException2();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    /**
     * Quotes each symbol and separates them with single spaces. The first symbol is written
     * without a leading space and every later one with one, so there is no trailing space. An
     * empty list returns the empty string.
     */
    public String getGlyphs() {
        if (symbols.isEmpty()){
            return Strings.EMPTY;
        }

        StringBuilderWrapper builder = new StringBuilderWrapper();
        ChunkIterator<String> iterator = symbols.iterator();
        if (iterator.hasNext()){
            builder.appendFormat("'{0}'", iterator.next());
        }

        while(iterator.hasNext()){
            builder.appendFormat(" '{0}'", iterator.next());
        }

        return builder.toString();
    }

    /**
     * Returns the field itself, so symbols added through it show up in later getLabel and
     * getGlyphs calls.
     */
    public ItemList<String> getSymbols() {
        return symbols;
    }
}
