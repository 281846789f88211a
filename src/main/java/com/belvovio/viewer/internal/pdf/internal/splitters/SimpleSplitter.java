/*
 * Splits a Paragraph at a height by moving its leading items, in order, into a copy of it for as
 * long as the copy stays below that height. It returns the filled copy followed by the original
 * holding what is left, or only the original when nothing moved.
 */
package com.belvovio.viewer.internal.pdf.internal.splitters;

import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.Placer;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

public class SimpleSplitter extends Splitter {
    public SimpleSplitter(Placer owner) {
        super(owner);
    }

    @Override
    public BaseElement[] split(float height, BaseElement element) {
        GenericList<BaseElement> comps = new GenericList<BaseElement>();
        Paragraph par = (Paragraph) element;
        boolean isElement = false;
        Paragraph temp1 = (Paragraph) par.copy();
        if (temp1.getTotalHeight() < height) {
            while (par.size() > 0) {
                BaseElement elem = par.itemAt(0);
                PointF2 loc = elem.getLocation().copy();
                temp1.add(elem);
                if (temp1.getTotalHeight() >= height) {
                    temp1.removeAt(temp1.size() - 1);
                    elem.copyLocationTo(loc.copy());
                    break;
                } else {
                    par.removeAt(0);
                    isElement = true;
                }
            }
        }

        if (isElement) {
            comps.addItem(temp1);
        }

        comps.addItem(par);
        BaseElement[] temp = new BaseElement[comps.size()];
        comps.toArray(temp);
        return temp;
    }
}
