/*
 * Renderer whose style is looked up by getOdfVersion() in a shared static registry that holds only
 * key 1, an all-null StyleDefinition.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultStyleNode extends StyledTextRenderer {
    private static StyleRegistry defaultStyles;

    DefaultStyleNode(TableContext tableContext) {
        super(tableContext);
        this.setStyle(defaultStyles.get(tableContext.getOdfVersion()));
    }

    static {
        StyleRegistry map = new StyleRegistry();
        map.put(1, new StyleDefinition(null, null, null));
        DefaultStyleNode.defaultStyles = map;
    }
}
