package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Resolution of a printer, given either as x and y values or as a quality kind.
 */
@MarkerAttribute
public class PrinterResolution2 {
    /**
     * Values are stored as given, with no range checks.
     */
    public PrinterResolution2(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    /**
     * x,y = 0 here
     */
    public PrinterResolution2() {
    }

    private int kind = 0;
    private int x = 0;
    private int y = 0;

    /**
     * The x resolution, in dpi of the printer.
     */
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * The y resolution, in dpi of the printer.
     */
    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * The quality kind of the resolution, one of the {@link PrintQuality2} values;
     * 0 means the x and y values apply.
     */
    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // A non-zero kind takes precedence; otherwise the output is, for example,
        // "[PrinterResolution X=300 Y=600]".
        if (kind != 0) {
            return StringHelper.concat("[PrinterResolution ",
                    EnumBase.getName(PrintQuality2.class, kind),
                    "]");
        }
        return StringHelper.concat("[PrinterResolution X=",
                Integer.valueOf(x),
                " Y=",
                Integer.valueOf(y),
                "]");
    }
}
