/*
 * Splits a Section at a height by moving its leading items, in order, into a copy of it while the
 * copy stays below that height. The first item that does not fit is handed to the splitter that
 * OwnerPlacer.createLayout returns for it, with the height still free. This lets nested content
 * divide across the boundary.
 */
package com.belvovio.viewer.internal.pdf.internal.splitters;

import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout12.Placer;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

public class RecursiveSplitter extends Splitter {
    public RecursiveSplitter(Placer owner) {
        super(owner);
    }

    @Override
    public BaseElement[] split(float height, BaseElement element) {
        GenericList<BaseElement> comps = new GenericList<BaseElement>();
        Section section = (Section) element;
        boolean isElement = false;
        Section temp1 = (Section) section.copy();
        if (temp1.getTotalHeight() < height) {
            while (section.size() > 0) {
                BaseElement elem = section.itemAt(0);
                PointF2 loc = elem.getLocation().copy();
                temp1.add(elem);
                if (temp1.getTotalHeight() >= height) {
                    temp1.removeAt(temp1.size() - 1);
                    elem.copyLocationTo(loc.copy());
                    // Height still free in the copy; zero or less leaves nothing to offer the
                    // nested split.
                    float hindexdif = height - temp1.getTotalHeight();
                    if (hindexdif <= 0) {
                        break;
                    } else {
                        // Split the element that did not fit into the remaining height
                        BaseElement[] temp = OwnerPlacer.createLayout(elem).split(hindexdif, elem);
                        // With a single piece returned, the item stays whole at the head of the
                        // original.
                        if (temp.length == 1) {
                            break;
                        } else {
                            // The fitting piece ends the copy and the rest replaces the item at
                            // the head of the original. The copy is then returned even if no whole
                            // item moved before.
                            temp1.add(temp[0]);
                            section.removeAt(0);
                            section.insert(0, temp[1]);
                            isElement = true;
                            break;
                        }
                    }
                } else {
                    section.removeAt(0);
                    isElement = true;
                }
            }
        }

        if (isElement) {
            comps.addItem(temp1);
        }

        comps.addItem(section);
        BaseElement[] temp = new BaseElement[comps.size()];
        comps.toArray(temp);
        return temp;
    }
}
