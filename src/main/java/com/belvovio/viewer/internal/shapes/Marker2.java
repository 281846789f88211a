/*
 * Holds a chart marker's type and size, plus fill, background and border sub-objects that are
 * created on first access. Setters tell the host through markDirty whenever something changes.
 * Most setters end by calling computeType, which replaces a type of 0 with one picked from the
 * source's index. As a result, a marker left at type 0 gets a shape that depends on the Chart2
 * source it belongs to.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Casts;

public class Marker2 {
    private int markerType = 0;
    private int markerSize = 5;
    /**
     * Starts true and is cleared the first time setMarkerSize succeeds, including when it is
     * reached through copyFrom.
     */
    boolean suppressUpdate = true;

    private Object source;
    private ShapeProperties3 host;
    private AxisFormat2 fontSettings;
    private AxisTitle shading;
    private Binding borderSettings;
    private Chart document;

    void notifyChanged() {
        host.markDirty(null);
    }

    public AxisFormat2 getFontSettings() {
        if (fontSettings == null) {
            fontSettings = new AxisFormat2(host.getFontFamily(), this);
        }
        return fontSettings;
    }

    public AxisTitle getShading() {
        if (shading == null) {
            shading = new AxisTitle(host.getFontFamily(), this);
        }
        return shading;
    }

    public int getMarkerType() {
        return markerType;
    }

    /**
     * Type 5 forces fill type 2 and formatting 1, and type 0 resets both to 0. Any other type
     * resets them to 0 only when the source is a DrawingContext whose own source is a Chart2 whose
     * marker has type 5. The host is notified before these sub-object changes are made.
     */
    public void setMarkerType(int value) {
        markerType = value;
        notifyChanged();

        if (value == 5) {
            getFontSettings().setFillType(2);
            getShading().setFormatting(1);
        } else if (value == 0) {
            getFontSettings().setFillType(0);
            getShading().setFormatting(0);
        } else if (getSource() instanceof DrawingContext) {
            Chart2 chartAxis = Casts.tryCast(((DrawingContext) getSource()).getSource(), Chart2.class);
            if (chartAxis != null) {
                if (chartAxis.getMarker().getMarkerType() == 5) {
                    getFontSettings().setFillType(0);
                    getShading().setFormatting(0);
                }
            }
        }
    }

    public int getMarkerSize() {
        return markerSize;
    }

    /**
     * Accepts 2 to 72 inclusive and throws before changing anything otherwise. On success it also
     * resolves a zero type through computeType.
     */
    public void setMarkerSize(int value) {
        if (value < 2 || value > 72) {
            throw new IllegalArgumentException("Invalid marker size : it must be between 2 and 72.");
        }
        markerSize = value;
        notifyChanged();
        computeType();
        suppressUpdate = false;
    }

    AxisTitle getShadingInternal() {
        return shading;
    }

    AxisFormat2 getFontSettingsInternal() {
        return fontSettings;
    }

    /**
     * The default size is 7 when the workbook settings use modern style and 5 otherwise; it also
     * stays 5 when the host has no chart.
     */
    Marker2(Object source, ShapeProperties3 host) {
        this.source = source;
        this.host = host;
        document = host.getFontFamily();
        if (document != null) {
            if (document.getWorkbook().getSettings().isModernStyle()) {
                this.markerSize = 7;
            } else {
                this.markerSize = 5;
            }
        }
    }

    /**
     * Only the listed type values switch the marker to type 5; every other value leaves it
     * unchanged.
     */
    void onTypeChanged(int value) {
        switch (value) {
            case 37:
            case 38:
            case 39:
            case 57:
            case 62:
            case 64:
                this.setMarkerType(5);
                notifyChanged();
                break;
            default:
                break;
        }
    }

    void setTypeSilently(int value) {
        markerType = value;
    }

    Object getSource() {
        return source;
    }

    Chart getDocument() {
        return document;
    }

    /**
     * Copies the type directly, but then goes through setMarkerSize, so the host is notified and a
     * copied type of 0 is replaced by computeType. Sub-objects are rebuilt as new instances tied
     * to this marker only when the source has them. Ones already present here are kept when the
     * source's are null.
     */
    void copyFrom(Marker2 value, CopyContext context) {
        markerType = value.markerType;
        setMarkerSize(value.getMarkerSize());

        if (value.fontSettings != null) {
            fontSettings = new AxisFormat2(host.getFontFamily(), this);
            fontSettings.copyFrom(value.fontSettings, context);
        }
        if (value.shading != null) {
            shading = new AxisTitle(host.getFontFamily(), this);
            shading.copyFrom(value.shading, context);
        }
        if (value.borderSettings != null) {
            borderSettings = new Binding(host.getFontFamily(), this, 4);
            borderSettings.copyFromWithContext(value.borderSettings, context);
        }
    }

    /**
     * A sub-object present on one side only makes the markers unequal, even if it holds default
     * values. A sub-object absent on both sides counts as equal.
     */
    boolean equalsSettings(Marker2 obj) {
        if (markerType != obj.markerType) return false;
        if (this.getMarkerSize() != obj.getMarkerSize()) return false;
        if (fontSettings != null && obj.fontSettings != null) {
            if (!fontSettings.isSameAs(obj.fontSettings)) return false;
        } else if (fontSettings != null || obj.fontSettings != null) return false;
        if (shading != null && obj.shading != null) {
            if (!shading.matches(obj.shading, null)) return false;
        } else if (shading != null || obj.shading != null) return false;
        if (borderSettings != null && obj.borderSettings != null) {
            if (!borderSettings.matches(obj.borderSettings, null)) return false;
        } else if (borderSettings != null || obj.borderSettings != null) return false;
        return true;
    }

    public ArgbColor getFont() {
        return getFontSettings().getColor();
    }

    public void setFont(ArgbColor value) {
        getFontSettings().setColor(value);
        getFontSettings().setFillType(1);
        notifyChanged();
        computeType();
    }

    /**
     * Maps fill type to an alignment value. It returns 0 when there are no fill settings, for fill
     * type 0, or for an automatic color at fill type 1. It returns 2 for fill type 1 with an
     * explicit color, 1 for fill type 2, and 0 for any other fill type.
     */
    public int getAlignment() {
        int result = 0;

        if (fontSettings != null) {
            switch (fontSettings.getFillType()) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = (fontSettings.colorInfo.isAutomatic()) ? 0 : 2;
                    break;
                case 2:
                    result = 1;
                    break;
            }
        }
        return result;
    }

    /**
     * The reverse of getAlignment: 0 sets fill type 0 with automatic color, 1 sets fill type 2,
     * and any other value sets fill type 1. That last value reads back as 2 only if the color is
     * not automatic.
     */
    public void setAlignment(int value) {
        switch (value) {
            case 0:
                getFontSettings().setFillType(0);
                getFontSettings().colorInfo.setAutomatic(true);
                break;
            case 1:
                getFontSettings().setFillType(2);
                break;
            default:
                getFontSettings().setFillType(1);
                break;
        }
        notifyChanged();
        computeType();
    }

    public ArgbColor getBackground() {
        return getShading().getColor();
    }

    public void setBackground(ArgbColor value) {
        getShading().setColor(value);
        getShading().setFormatting(2);
        notifyChanged();
        computeType();
    }

    public int getFormatting2() {
        return getShading().getFormatting();
    }

    public void setFormatting2(int value) {
        getShading().setFormatting(value);
        notifyChanged();
        computeType();
    }

    /**
     * Does nothing unless the type is 0. The index of a Chart2 source (otherwise 0) is reduced mod
     * 9 and offset by 2 to pick one of nine types. For example, index 11 gives 2 + 2 = 4 and type
     * 9. A negative index can fall below 2 and then takes the default, type 5.
     */
    private void computeType() {
        if (markerType != 0) {
            return;
        }

        int idx = 0;
        if (source != null) {
            if (source instanceof Chart2) {
                idx = ((Chart2) source).getIndex();
            }
        }

        switch ((idx % 9) + 2) {
            case 2:
                markerType = 3;
                break;
            case 3:
                markerType = 7;
                break;
            case 4:
                markerType = 9;
                break;
            case 5:
                markerType = 10;
                break;
            case 6:
                markerType = 8;
                break;
            case 7:
                markerType = 1;
                break;
            case 8:
                markerType = 6;
                break;
            case 9:
                markerType = 4;
                break;
            case 10:
                markerType = 2;
                break;
            default:
                markerType = 5;
                break;
        }
    }

    Binding getBorderSettings() {
        if (borderSettings == null) {
            borderSettings = new Binding(host.getFontFamily(), this, 4);
        }
        return borderSettings;
    }
}
