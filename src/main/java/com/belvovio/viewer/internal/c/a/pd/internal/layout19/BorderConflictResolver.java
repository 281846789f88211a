/*
 * Picks which of two adjacent cells' border entries wins on their shared edge.
 * resolveBorderConflict handles a "none" line style when gaps is set and otherwise hands both
 * entries to compareBorders. compareBorders ranks by two special type codes, then by width, then
 * by compareStyles and finally by compareOrders.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.BorderEntry;

/**
 * Resolves border conflicts between adjacent cells
 */
public class BorderConflictResolver extends ColorBlend {
    
    @Override
    public BorderEntry resolveBorderConflict(BorderEntry x, BorderEntry y, boolean gaps) {
        BorderInfo borderX = x.getBorder();
        BorderInfo borderY = y.getBorder();
        
        // With gaps set, a side whose line style is none yields to the other side, and two none
        // sides give a fresh zero-order entry from FontFactory.createNone().
        if (gaps) {
            if (borderX.getLineStyle().isNone()) {
                if (borderY.getLineStyle().isNone()) {
                    return new BorderEntry(FontFactory.createNone(), 0);
                }
                return y;
            }
            if (borderY.getLineStyle().isNone()) {
                return x;
            }
        }
        
        return compareBorders(x, y);
    }
    
    @Override
    public BorderEntry compareBorders(BorderEntry x, BorderEntry y) {
        BorderInfo borderX = x.getBorder();
        BorderInfo borderY = y.getBorder();
        
        // Type 57 on either side wins outright and is tested for x first, while type 95 loses to
        // the other side, tested for y first.
        if (borderX.getType() == 57) {
            return x;
        }
        if (borderY.getType() == 57) {
            return y;
        }
        if (borderY.getType() == 95) {
            return x;
        }
        if (borderX.getType() == 95) {
            return y;
        }
        
        int widthX = borderX.getWidth();
        int widthY = borderY.getWidth();
        
        // Example: widths 3 and 2 pick x, and widths 2 and 2 fall through to the style comparison.
        if (widthX > widthY) {
            return x;
        } else if (widthX == widthY) {
            int order = compareStyles(borderX.getType(), borderY.getType());
            
            if (order > 0) {
                return x;
            } else if (order < 0) {
                return y;
            } else {
                order = compareOrders(x.getOrder(), y.getOrder());
                
                if (order > 0) {
                    return x;
                } else if (order < 0) {
                    return y;
                }
                // Null is returned when width, style and order all tie.
                return null;
            }
        } else {
            return y;
        }
    }
}
