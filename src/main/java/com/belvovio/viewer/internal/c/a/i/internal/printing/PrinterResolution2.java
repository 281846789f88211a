/*
 * Holds a printer resolution as horizontal and vertical dots per inch plus a kind that is 0 or one
 * of the PrintQuality2 codes. Every field has a plain setter, and toString prints either the
 * quality name or the dpi values depending on kind.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class PrinterResolution2 {
    private int xDpi;
    private int yDpi;
    /**
     * 0 equals PrintQuality2.CUSTOM, so a default-constructed resolution prints its dpi values,
     * which start at 0.
     */
    private int kind = 0;


    public PrinterResolution2() {
    }

    public PrinterResolution2(int xdpi, int ydpi, int _kind) {
        this.xDpi = xdpi;
        this.yDpi = ydpi;
        this.kind = _kind;
    }

    public int getXDpi() {
        return this.xDpi;
    }

    public void setXDpi(int value) {
        this.xDpi = value;
    }

    public int getYDpi() {
        return this.yDpi;
    }

    public void setYDpi(int value) {
        this.yDpi = value;
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int value) {
        this.kind = value;
    }

    @Override
    public String toString() {
        // Any nonzero kind prints its PrintQuality2 name and ignores the dpi fields, so kind -4
        // gives [PrinterResolution High]. Kind 0 with 600 and 300 gives [PrinterResolution X=600
        // Y=300].
        if (this.kind != 0) {
            return StringHelper.concat("[PrinterResolution ", EnumBase.getName(PrintQuality2.class, this.kind), "]");
        }
        return StringHelper.concat("[PrinterResolution X=", this.xDpi, " Y=", this.yDpi, "]");
    }
}
