/*
 * Groups the settings used for rendering: horizontal and vertical resolution, background color,
 * page setup and CSS options. The constructor fills in the defaults. deepClone builds a copy whose
 * page setup, resolutions and CSS options are new objects.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.checks.Guard;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;

/**
 * Base class for rendering options.
 */
public class RenderingOptions implements Cloneable {
    //#region Fields
    private Resolution horizontalResolution = Resolution.to_Resolution(300f);
    /**
     * Both resolutions start at 300, and their setters reject null.
     */
    private Resolution verticalResolution = Resolution.to_Resolution(300f);
    //#endregion

    //#region Properties
    private CssOptions auto_Css;

    public CssOptions getCss() {
        return auto_Css;
    }

    /**
     * Private, so the CSS options object is set by the constructor and replaced only on a clone in
     * deepClone.
     */
    private void setCss(CssOptions value) {
        auto_Css = value;
    }

    private PageSetup auto_PageSetup;

    public PageSetup getPageSetup() {
        return auto_PageSetup;
    }

    public void setPageSetup(PageSetup value) {
        auto_PageSetup = value;
    }

    public Resolution getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(Resolution value) {
        Guard.argumentNotNull(value, "value");
        horizontalResolution = value;
    }

    private Color2 auto_BackgroundColor = new Color2();

    public Color2 getBackgroundColor() {
        // The color is returned and stored as copies, so changing a Color2 obtained here or passed
        // in does not alter these options.
        return auto_BackgroundColor.copy();
    }

    public void setBackgroundColor(Color2 value) {
        auto_BackgroundColor = value.copy();
    }

    public Resolution getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(Resolution value) {
        Guard.argumentNotNull(value, "value");
        verticalResolution = value;
    }
    //#endregion

    //#region Constructor
    /**
     * Initializes a new instance of the <see
     * cref="RenderingOptions"/> class.
     */
    public RenderingOptions() {
        setPageSetup(new PageSetup());
        setCss(new CssOptions());
        // The background defaults to the empty color.
        setBackgroundColor(Color2.empty().copy());
    }
    //#endregion

    //#region Public Methods
    public RenderingOptions deepClone() {
        // Page setup and CSS options must be non-null here, as both are deep-cloned. The
        // background color field stays shared, but its accessors only hand out copies.
        RenderingOptions clone = (RenderingOptions) memberwiseClone();
        clone.setPageSetup(getPageSetup().deepClone());
        // Each resolution is rebuilt from its DPI value, so the copy holds new Resolution objects
        // with the same density.
        clone.setHorizontalResolution(new Resolution(horizontalResolution.getValue(UnitType.DPI), UnitType.DPI));
        clone.setVerticalResolution(new Resolution(verticalResolution.getValue(UnitType.DPI), UnitType.DPI));
        clone.setCss(getCss().deepClone());

        return clone;
    }
    //#endregion

    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // this should never happen since we implement Cloneable interface
            throw new IllegalStateException(e);
        }
    }
}
