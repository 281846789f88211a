/*
 * Moves a shape's outline settings between the owner's numbered property table and a LineFormat
 * object. applyTo pushes stored values into a format, and readFrom pulls a target's outline back
 * into the table. The table is looked up through the owner on every access rather than being
 * cached. Getters supply defaults for absent entries, and style and dash style are translated
 * between public and stored codes in both directions, so a value written by one side reads back
 * the same through the other.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemColors;
import com.belvovio.viewer.internal.core.model.shapes.runtime.lang.MathUtil;

public class LineStyleSettings {
    private Shape2 owner;

    LineStyleSettings(Shape2 owner) {
        this.owner = owner;
    }

    void applyTo(LineFormat format) {
        // The fill type is chosen in this order: 1 when hidden, 0 when hasFill is true, and
        // otherwise 2. Type 2 builds a solid fill from the fill color, uses the line color as the
        // back color and adds the transparency, rounded to two places, only if it is stored.
        if (!isVisible())
            format.setFillType(1);
        else if (hasFill())
            format.setFillType(0);
        else {
            format.setFillType(2);
            format.getSolidFill().setColor(getFillColor());
            format.getSolidFill().setBackColor(getLineColor());
            if (hasProperty(449))
                format.getSolidFill().setTransparency(MathUtil.round(getTransparency(), 2));
        }
        // Only entries present in the table are pushed, so the format keeps its own values for the
        // rest; weight is the exception and is always set, falling back to getWeight's default.
        if (hasProperty(461))
            format.setStyle(getStyle());
        format.setWeight(getWeight());
        if (hasProperty(462))
            format.setDashStyle(getDashStyle());
        if (hasProperty(471)) {
        }
        if (hasProperty(470)) {
        }
        if (hasProperty(464))
            format.setHeadArrowType(getHeadArrowType());
        if (hasProperty(467))
            format.setHeadArrowWidth(getHeadArrowWidth());
        if (hasProperty(466))
            format.setHeadArrowLength(getHeadArrowLength());
        if (hasProperty(465))
            format.setTailArrowType(getTailArrowType());
        if (hasProperty(469))
            format.setTailArrowWidth(getTailArrowWidth());
        if (hasProperty(468))
            format.setTailArrowLength(getTailArrowLength());
    }

    void readFrom(ShapeTarget target) {
        // A locked format is left as stored unless the target carries source data.
        if (owner.formatLocked && target.sourceData == null)
            return;
        LineFormat format = target.getOutline();
        // Visibility is reset to true first, so only fill type 1 hides the line; any fill type
        // other than 1, 2, 3 and 5 leaves color and transparency as stored.
        setVisible(true);
        switch (format.getFillType()) {
            case 1:
                setVisible(false);
                break;
            case 2:
                setFillColor(format.getSolidFill().getColor());
                setTransparency(format.getSolidFill().getTransparency());
                break;
            case 3:
                setFillColor(format.getFillColor());
                break;
            case 5:
                setFillColor(format.getGradientFill().getColor());
                setTransparency(format.getGradientFill().getTransparency());
                setLineColor(format.getGradientFill().getBackColor());
                break;
        }
        if (format.isSpecified(1))
            setStyle(format.getStyle());
        if (format.isSpecified(0))
            setWeight(format.getWeight());
        if (format.isSpecified(2))
            setDashStyle(format.getDashStyle());
        if (format.isSpecified(3)) {
        }
        if (format.isSpecified(4)) {
        }
        if (format.isSpecified(5))
            setHeadArrowType(format.getHeadArrowType());
        // One specified flag covers both width and length, for the head here and for the tail
        // under flag 9.
        if (format.isSpecified(6)) {
            setHeadArrowWidth(format.getHeadArrowWidth());
            setHeadArrowLength(format.getHeadArrowLength());
        }
        if (format.isSpecified(8))
            setTailArrowType(format.getTailArrowType());
        if (format.isSpecified(9)) {
            setTailArrowWidth(format.getTailArrowWidth());
            setTailArrowLength(format.getTailArrowLength());
        }
    }

    TextShape getProperties() {
        return owner.getShapeData().getProperties();
    }

    public boolean isVisible() {
        boolean defaultValue = true;
        if (owner != null) {
            // Shape types 8 and 24 pass false as the default for the visibility bit; every other
            // type, and a missing owner, pass true.
            switch (owner.getShapeType()) {
                case 8:
                case 24:
                    defaultValue = false;
                    break;
                default:
                    defaultValue = true;
                    break;

            }
        }
        return getProperties().getBit(511, 3, defaultValue);
    }

    public void setVisible(boolean value) {
        getProperties().setBit(511, 3, value);
    }

    // Stored style codes and public style values run in opposite order.
    public int getStyle() {
        switch (getProperties().getInt(461, 0)) {
            case 0:
                return 0;
            case 1:
                return 4;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 1;
        }
        return 0;
    }

    public void setStyle(int value) {
        int v = 0;
        switch (value) {
            case 0:
                v = 0;
                break;
            case 1:
                v = 4;
                break;
            case 2:
                v = 3;
                break;
            case 3:
                v = 2;
                break;
            case 4:
                v = 1;
                break;
        }
        // Public 0 and any unknown value remove the entry rather than storing 0, and getStyle
        // reads the absent entry back as 0.
        if (v == 0)
            getProperties().remove(461);
        else
            getProperties().setValue(461, 0, v);
    }

    boolean hasFill() {
        // applyTo treats a true result as fill type 0 and skips building a solid fill.
        return getProperties().isAutomatic(448);
    }

    public ArgbColor getFillColor() {
        ArgbColor t = getProperties().getColor(448, ArgbColor.black());
        // A stored color that is null or empty falls back to black, just as a missing one does.
        if (SystemColors.isNullOrEmpty(t))
            return ArgbColor.black();
        return t;
    }

    public void setFillColor(ArgbColor value) {
        getProperties().setValue(448, 1, value);
        // Setting a color also makes the line visible, so readFrom's cases 2, 3 and 5 never leave
        // it hidden.
        setVisible(true);
    }

    public ArgbColor getLineColor() {
        return getProperties().getColor(450, ArgbColor.white());
    }

    public void setLineColor(ArgbColor value) {
        getProperties().setValue(450, 1, value);
    }

    public int getDashStyle() {
        // Stored 0, which is also what an absent entry reads as, maps to public 6. Stored 2 is
        // shared by public 5 and 7, which are told apart by property 471 being 1.
        switch (getProperties().getInt(462, 0)) {
            case 0:
                return 6;
            case 2:
                if (getProperties().getInt(471, 0) == 1)
                    return 5;
                return 7;
            case 6:
                return 0;
            case 7:
                return 3;
            case 8:
                return 1;
            case 9:
                return 4;
            case 10:
                return 2;
        }
        return 0;
    }

    public void setDashStyle(int value) {
        // Property 471 is cleared on every call, so only public 5 leaves it set, and public 6 and
        // unknown values remove 462. Round trip: 5 stores 462 = 2 with 471 = 1 and reads back 5,
        // while 7 stores 2 alone and reads back 7.
        getProperties().remove(471);
        int v = 0;
        switch (value) {
            case 0:
                v = 6;
                break;
            case 1:
                v = 8;
                break;
            case 2:
                v = 10;
                break;
            case 3:
                v = 7;
                break;
            case 4:
                v = 9;
                break;
            case 5:
                getProperties().setValue(471, 0, 1);
                v = 2;
                break;
            case 6:
                v = 0;
                break;
            case 7:
                v = 2;
                break;
        }
        if (v == 0)
            getProperties().remove(462);
        else
            getProperties().setValue(462, 0, v);
    }

    public double getTransparency() {
        // The stored value is the complement and defaults to 1.0, so transparency defaults to 0;
        // setTransparency(0.25) stores 0.75.
        return 1.0 - getTransparencyRaw();
    }

    public void setTransparency(double value) {
        setTransparencyRaw(1.0 - value);
    }

    double getTransparencyRaw() {
        return getProperties().getFloat(449, 1.0f);
    }

    void setTransparencyRaw(double value) {
        getProperties().setFloat(449, (float) value);
    }

    boolean hasProperty(int id) {
        return getProperties().contains(id);
    }

    public double getWeight() {
        int dw = 9525;
        // The default raw width is 9525 unless the parent's options take defaults from the theme
        // and the owner has a default line. The division runs in float, so 9525 yields 0.75 at
        // float precision.
        if (owner.getParent().getOptions().isDefaultFromTheme() && owner.getDefaultLine() != null)
            dw = owner.getDefaultLine().getWidth();
        return 1.0f * getProperties().getInt(459, dw) / 12700;
    }

    public void setWeight(double value) {
        // Adding 0.5 before the int cast rounds positive weights to the nearest raw unit, so 0.75
        // stores 9525.
        getProperties().setValue(459, 0, (int)(value * 12700 + 0.5));
    }

    int getHeadArrowType() {
        return getProperties().getInt(464, 0);
    }

    void setHeadArrowType(int value) {
        getProperties().setValue(464, 0, value);
    }

    int getHeadArrowLength() {
        // Arrow lengths and widths read 1 when absent, and arrow types read 0.
        return getProperties().getInt(466, 1);
    }

    void setHeadArrowLength(int value) {
        getProperties().setValue(466, 0, value);
    }

    int getHeadArrowWidth() {
        return getProperties().getInt(467, 1);
    }

    void setHeadArrowWidth(int value) {
        getProperties().setValue(467, 0, value);
    }

    int getTailArrowType() {
        return getProperties().getInt(465, 0);
    }

    void setTailArrowType(int value) {
        getProperties().setValue(465, 0, value);
    }

    int getTailArrowLength() {
        return getProperties().getInt(468, 1);
    }

    void setTailArrowLength(int value) {
        getProperties().setValue(468, 0, value);
    }

    int getTailArrowWidth() {
        return getProperties().getInt(469, 1);
    }

    void setTailArrowWidth(int value) {
        getProperties().setValue(469, 0, value);
    }
}
