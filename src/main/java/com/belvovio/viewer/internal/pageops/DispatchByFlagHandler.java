/*
 * Handles an object-id record by selecting an object into the graphics state. An id whose low 32
 * bits are zero does nothing. Otherwise, a true result from EnumHelper.formatValue against the
 * StockObject type sends the masked id to the stock-object path, and any other id goes to the
 * ordinary object table unmasked.
 */
package com.belvovio.viewer.internal.pageops;

import com.belvovio.viewer.internal.c.a.s.c.colormanagement.StockObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ContentRenderer;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectIdRecord2;

/**
 * Selects either a stock object or an object from the object table, depending on the index.
 */
public class DispatchByFlagHandler extends ContentRenderer {


    @Override
    public void paintBody(DocumentObject r, GraphicsState s)
    {
        long index = ((ObjectIdRecord2) r).getId();

        if ((index & 0xFFFFFFFFL) != 0) {
            if (EnumHelper.formatValue(TypeUtil.typeOf(StockObject.class), index)) {
                s.getObjectTable().selectStockObject(index & 0xFFFFFFFFL, s);

            } else {
                s.getObjectTable().selectObject(index, s);

            }
        }
    }
}
