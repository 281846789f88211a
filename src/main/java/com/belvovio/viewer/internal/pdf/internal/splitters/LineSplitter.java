/*
 * Splits a Table at a height by moving its leading items, in order, into a copy of it for as long
 * as the copy stays below that height. The result is the filled copy followed by the original with
 * the items left over, or just the original when nothing moved.
 */
package com.belvovio.viewer.internal.pdf.internal.splitters;

import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.Table;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.Placer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

public class LineSplitter extends Splitter {
    public LineSplitter(Placer owner) {
        super(owner);
    }

    @Override
    public BaseElement[] split(float height, BaseElement element) {
        GenericList<BaseElement> components = new GenericList<BaseElement>();
        Table prices = (Table) element;
        boolean isLine = false;
        Table temp1 = (Table) prices.copy();
        if (temp1.getTotalHeight() < height) {
            while (prices.size() > 0) {
                BaseElement line = prices.itemAt(0);
                PointF2 u = line.getLocation().copy();
                temp1.add(line);
                if (temp1.getTotalHeight() >= height) {
                    temp1.removeAt(temp1.size() - 1);
                    line.copyLocationTo(u.copy());
                    break;
                } else {
                    prices.removeAt(0);
                    isLine = true;
                }
            }
        }

        if (isLine) {
            components.addItem(temp1);
        }

        components.addItem(prices);
        BaseElement[] temp = new BaseElement[components.size()];
        components.toArray(temp);
        return temp;
    }
}
