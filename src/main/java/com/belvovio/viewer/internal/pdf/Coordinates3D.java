/*
 * Holds three boxed double coordinates, any of which may be null to mark an absent value, and
 * renders them as text. A new instance starts with X null, Y 0 and Z 0. toString joins the
 * coordinates with single spaces and writes null for missing ones, so a fresh instance gives
 * "null", a space, the text of 0, a space, and the text of 0.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Coordinates3D {
    /**
     * These initializers are overridden by the constructor, which resets X to null.
     */
    private Double coordX = 0.0D;
    private Double coordY = 0.0D;
    private Double coordZ = 0.0D;

    public void setX(Double x) {
        // The setters rebox the value and keep null as null, so passing null marks the coordinate
        // as absent.
        this.coordX = x != null?Double.valueOf(x.doubleValue()):null;
    }

    public void setY(Double y) {
        this.coordY = y != null?Double.valueOf(y.doubleValue()):null;
    }

    public void setZ(Double z) {
        this.coordZ = z != null?Double.valueOf(z.doubleValue()):null;
    }

    public Coordinates3D() {
        this.coordX = null;
        this.coordY = Double.valueOf(0.0D);
        this.coordZ = Double.valueOf(0.0D);
    }

    @Override
    public String toString() {
        String combine = "";
        if (this.coordX != null) {
            combine = StringHelper.concat(combine, StringHelper.concatAll(new String[]{DoubleHelper.toText(this.coordX.doubleValue()), " "}));
        } else {
            combine = StringHelper.concat(combine, StringHelper.concatAll(new String[]{"null", " "}));
        }

        if (this.coordY != null) {
            combine = StringHelper.concat(combine, StringHelper.concatAll(new String[]{DoubleHelper.toText(this.coordY.doubleValue()), " "}));
        } else {
            combine = StringHelper.concat(combine, StringHelper.concatAll(new String[]{"null", " "}));
        }

        // Z is converted with TypeHelper.asText instead of DoubleHelper.toText and gets no
        // trailing space, which ends the triple.
        if (this.coordZ != null) {
            combine = StringHelper.concat(combine, TypeHelper.asText(this.coordZ));
        } else {
            combine = StringHelper.concat(combine, "null");
        }

        return combine;
    }
}
