/*
 * Reads one named region from a property node and appends it to the children of the given
 * BigNumber. process stores the node and a fresh NamedRegion in fields that the private helpers
 * share, so each call overwrites them and one instance should run one call at a time. Loading
 * follows a fixed order: start and end first, then the name, then item styles, each read preceded
 * by owner.replaceLast.
 */
package com.belvovio.viewer.internal.layout6;

final class PageLoader extends AbstractValueReader<BigNumber> {
    private com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext source;
    private NamedRegion resultBuilder;

    public PageLoader(Context context, PathExpression owner) {
        super(context, owner);
    }

    @Override
    public BigNumber process(com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext node, BigNumber number) {
        source = node;
        resultBuilder = new NamedRegion();
        // The region is handed to owner and given a name token before loading, because every
        // helper replaces owner's last token.
        owner.setValue(resultBuilder);
        owner.createNameToken();
        loadContent();
        // Appended only after loadContent returns, so a failure during loading leaves number
        // unchanged.
        number.getChildren().add(resultBuilder);
        owner.clearTokens();
        return number;
    }

    private void loadContent() {
        processPages();
        readName();
        processItems();
    }

    private void readName() {
        owner.replaceLast(StringDecoder.decode(new byte[]{}));
        resultBuilder.setName(readRawValue(source, StringDecoder.decode(new byte[]{})));
    }

    private void processItems() {
        com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext node;
        node = ValueHelpers.getNode(source, StringDecoder.decode(new byte[]{}));
        if (node == null) {
            return;
        }
        owner.replaceLast(StringDecoder.decode(new byte[]{}));
        new StyleLoader(getContext(), owner).process(node, resultBuilder, StringDecoder.decode(new byte[]{}));
    }

    private void processPages() {
        com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext node;
        node = ValueHelpers.getNode(source, StringDecoder.decode(new byte[]{}));
        // Without this node, start and end stay unset and loading continues with the name.
        if (node == null) {
            return;
        }
        owner.replaceLast(StringDecoder.decode(new byte[]{}));
        resultBuilder.setStart(com.belvovio.viewer.internal.layout6.common.xml.dom.StyleValue.parseStyle(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})), ParseStyles.STANDARD).getValue());
        owner.replaceLast(StringDecoder.decode(new byte[]{}));
        resultBuilder.setEnd(com.belvovio.viewer.internal.layout6.common.xml.dom.StyleValue.parseStyle(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})), ParseStyles.STANDARD).getValue());
    }
}
