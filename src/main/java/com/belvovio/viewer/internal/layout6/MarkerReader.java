/*
 * Reads one Placement from a property context. It registers the placement as the owner's value,
 * then for each property sets the name token's text and reads that value, filling index, matrix,
 * height and width. It clears the owner's tokens at the end. The placement passed in is filled in
 * place and returned.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

class MarkerReader extends AbstractValueReader<com.belvovio.viewer.internal.layout6.Placement> {
    public MarkerReader(Context context,
                        PathExpression expression) {
        super(context, expression);
    }

    @Override
    public com.belvovio.viewer.internal.layout6.Placement readItem(PropertyContext support,
                                                                    com.belvovio.viewer.internal.layout6.Placement result) {
        Placement style = result;
        owner.setValue(style);

        NameToken token = owner.createNameToken();
        token.setText(com.belvovio.viewer.internal.layout6.StringDecoder
                .decode(new byte[]{}));
        style.setIndex(readInt(support,
                com.belvovio.viewer.internal.layout6.StringDecoder.decode(
                        new byte[]{})));

        token.setText(com.belvovio.viewer.internal.layout6.StringDecoder
                .decode(new byte[]{}));
        // The size read here serves as the key for the context's matrix lookup, and the looked-up
        // value becomes the matrix.
        style.setMatrix(getContext().getMatrix(readSize(support,
                com.belvovio.viewer.internal.layout6.StringDecoder.decode(
                        new byte[]{})).getValue()).getValue());

        token.setText(com.belvovio.viewer.internal.layout6.StringDecoder
                .decode(new byte[]{}));

        final String col = com.belvovio.viewer.internal.layout6.ValueHelpers
                .getTextValue(
                        support,
                        com.belvovio.viewer.internal.layout6.StringDecoder
                                .decode(new byte[]{}));

        // When the text value is null, no parsing happens and a Decimal built from a fixed decoded
        // string is used.
        Decimal color = col != null
                ? com.belvovio.viewer.internal.layout6.ValueHelpers
                .parseColorOrDefault(col)
                : new Decimal(
                        com.belvovio.viewer.internal.layout6.StringDecoder
                                .decode(new byte[]{}));

        // This second setMatrix call replaces the matrix set above with a copy of the color.
        style.setMatrix(color.copy());

        token.setText(com.belvovio.viewer.internal.layout6.StringDecoder.decode(new byte[]{}));
        // Height and width are stored as one hundredth of the value read, so a read of 150 gives
        // 1.5 and 25 gives 0.25.
        style.setHeight(readDouble(support,
                com.belvovio.viewer.internal.layout6.StringDecoder.decode(
                        new byte[]{})) / 100);

        token.setText(com.belvovio.viewer.internal.layout6.StringDecoder.decode(new byte[]{}));
        style.setWidth(readDouble(support,
                com.belvovio.viewer.internal.layout6.StringDecoder.decode(
                        new byte[]{})) / 100);

        // Tokens are cleared only after the last read, so each read above runs while a token text
        // is set.
        owner.clearTokens();

        return result;
    }
}
