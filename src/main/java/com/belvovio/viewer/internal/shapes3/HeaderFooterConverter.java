/*
 * Copies the four header/footer flags and the extension list between a SlideHeaderFooter and
 * ShapeFlags in both directions, pairing hdr, dt, ftr and sldNum with selected, enabled, hidden
 * and locked.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.SlideHeaderFooter;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class HeaderFooterConverter {
    public static void read(ShapeFlags flags, SlideHeaderFooter headerFooter) {
        if (headerFooter == null) {
            flags.reset();
        } else {
            flags.setSelected(headerFooter.isHdr());
            flags.setEnabled(headerFooter.isDt());
            flags.setHidden(headerFooter.isFtr());
            flags.setLocked(headerFooter.isSldNum());
            flags.setStyle(headerFooter.getExtLst());
        }
    }

    /**
     * A SlideHeaderFooter is created through the factory only when a flag is set or a style
     * exists; with all four flags false and no style, nothing is written.
     */
    public static void write(ShapeFlags flags, NullaryFunction<SlideHeaderFooter> factory) {
        if (!flags.isSelected() && !flags.isHidden() && !flags.isLocked() && !flags.isEnabled() && flags.getStyle() == null) {
            return;
        }
        SlideHeaderFooter headerFooter = factory.invoke();
        headerFooter.setHdr(flags.isSelected());
        headerFooter.setDt(flags.isEnabled());
        headerFooter.setFtr(flags.isHidden());
        headerFooter.setSldNum(flags.isLocked());
        headerFooter.setExtLst(flags.getStyle());
    }
}
