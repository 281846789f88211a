/*
 * Turns a connection element into a Link between two nodes of the given list and adds it to the
 * context's links. The two end nodes are found by name or by parsed id, and the link also gets an
 * alignment, a weight and type 2. The incoming value is returned unchanged, so the handler's
 * effect is the link added to the context.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.arrays.StringHelpers;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class ElementSizeHandler extends AbstractValueReader<Object> 
{
    private final VersionedList<LayoutNode> cellValues;
    
    public ElementSizeHandler(Context ctx, VersionedList<LayoutNode> list, PathExpression log)
    {
        super(ctx, log);
        cellValues = list;
    }
    
    @Override
    public Object computeDisplayValue(PropertyContext element, Object value)
    {
        LayoutNode startItem;
        LayoutNode finishItem;
        // Names are used only when both name texts are non-empty; if either is empty, both ends
        // are looked up by id instead.
        if (!StringHelpers.isNullOrEmpty(ValueHelpers.getTextValue(element, StringDecoder.decode(new byte[] {})))
                && !StringHelpers.isNullOrEmpty(ValueHelpers.getTextValue(element, StringDecoder.decode(new byte[] {}))))
        {
            startItem = LayoutTreeUtils.findByName(cellValues, ValueHelpers.getTextValue(element, StringDecoder.decode(new byte[] {})));
            finishItem = LayoutTreeUtils.findByName(cellValues, ValueHelpers.getTextValue(element, StringDecoder.decode(new byte[] {})));
        }
        else
        {
            startItem = LayoutTreeUtils.findNodeById(cellValues, ValueHelpers.parseInt(ValueHelpers.getTextValue(element, StringDecoder.decode(new byte[] {}))));
            finishItem = LayoutTreeUtils.findNodeById(cellValues, ValueHelpers.parseInt(ValueHelpers.getTextValue(element, StringDecoder.decode(new byte[] {}))));
        }

        Decimal offsetValue = readBlock(element, StringDecoder.decode(new byte[] {})).copy();
        Link association = new Link(startItem, finishItem, LayoutTreeUtils.parseAlignment(ValueHelpers.getTextValue(element, StringDecoder.decode(new byte[] {}))));
        // The weight is the block's decimal multiplied by 60 and then by 10 before the int
        // conversion, so a decimal of 1.5 gives 900.
        association.setWeight(TypeHelper.toInt(Decimal.multiply(Decimal.multiply(offsetValue, TypeHelper.toVariant(60, 9)), TypeHelper.toVariant(10, 9)), 15));
        association.setType(2);
        getContext().getLinks().add(association);
        return value;
    }
}
