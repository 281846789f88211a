/*
 * Ties a parse node to a FontMetricsSource and parses that source's data. Any runtime failure
 * during parsing becomes a ContentException naming the node type and its path from
 * ParsePathBuilder.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

abstract class ContentParseNode extends ParseNode {

    private FontMetricsSource source;

    protected ContentParseNode(FontMetricsSource source, ContentParseNode parent) {
        // The super call must come first, so the null-data check follows it; a null source fails
        // here with NullPointerException.
        super(parent, source.getData());
        this.source = source;

        if (source.getData() == null) {
            throw new ContentException(StringHelper.format(
                    "The parser {0} could not start because parsing content is empty",
                    new Object[] {TypeNames.of(this).getName()}));
        }
    }

    public FontMetricsSource getSource() {
        return source;
    }

    @Override
    public void parse(int index, int[] lastIndex) {
        try {
            super.parse(index, lastIndex);
        } catch (RuntimeException exception) {
            throw new ContentException(
                    StringHelper.format("Error happened during parsing {0}",
                            new Object[] {StringHelper.join(new String[] {TypeNames.of(this).getName(),
                                    new ParsePathBuilder().describe(this)})}
                    ), exception);
        }
    }
}
