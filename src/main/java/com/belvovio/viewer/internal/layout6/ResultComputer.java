/*
 * Reads a Dimension3 from a property context. The marker reader fills it first, then seven
 * properties set its secondary flag, finish, start, count, bounds, ratio and primary flag. A name
 * token's text is set before each read, and owner.clearTokens runs at the end. The count is a
 * label looked up in a shared static code map, with -1 when the label is absent. The bounds are
 * resolved through the source node's owner.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

final class ResultComputer extends AbstractValueReader<Dimension3> {

    private final MarkerReader dataReader;
    /**
     * Built once for the class and shared by every instance.
     */
    private static final Dictionary3<String, Integer> labelIndex = CodeTables.buildStringCodeMap();
    private final LayoutNode sourceContext;

    public ResultComputer(Context context, LayoutNode node, PathExpression path) {
        super(context, path);
        this.sourceContext = node;
        this.dataReader = new MarkerReader(context, path);
    }

    @Override
    public Dimension3 readItem(PropertyContext propertyContext, Dimension3 value) {
        // The passed value is filled in place and returned, so no new Dimension3 is created here.
        Dimension3 result = value;
        dataReader.read(propertyContext, result);

        NameToken token = owner.createNameToken();
        token.setText(StringDecoder.decode(new byte[]{}));
        result.assignSecondaryFlag(readLength(propertyContext, StringDecoder.decode(new byte[]{})).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        result.setFinish(readStyle(propertyContext, StringDecoder.decode(new byte[]{})).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        result.setStart(readStyle(propertyContext, StringDecoder.decode(new byte[]{})).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        result.setCount(MapLookup.get(labelIndex, readRawValue(propertyContext, StringDecoder.decode(new byte[]{})), -1));
        token.setText(StringDecoder.decode(new byte[]{}));
        result.setBounds(sourceContext.getOwner().resolve(readSize(propertyContext, StringDecoder.decode(new byte[]{})).duplicate()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        result.setRatio(readDouble(propertyContext, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        result.assignPrimaryFlag(readLength(propertyContext, StringDecoder.decode(new byte[]{})).copy());
        owner.clearTokens();
        return result;
    }
}
