/*
 * Holds chart text style settings: font name and size, language, style, theme, border, a list of
 * runs and one default run. All values are plain fields set and read through accessors, with the
 * default run built on first request.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class TextStyleState extends ChartRef {
    private String fontName;
    private int fontSize;
    private String language;
    private String style;
    private String theme;
    private ChartBorder border;
    private ArrayList<StyleSettings2> runs = new ArrayList<>();
    private StyleSettings2 defaultRun;

    public TextStyleState(ChartContext context) {
        super(context);
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String str) {
        this.fontName = str;
    }

    public final int getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(int i) {
        this.fontSize = i;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String str) {
        this.language = str;
    }

    public final String getStyle() {
        return this.style;
    }

    public final void setStyle(String str) {
        this.style = str;
    }

    public final String getTheme() {
        return this.theme;
    }

    public final void setTheme(String str) {
        this.theme = str;
    }

    public final ChartBorder getBorder() {
        return this.border;
    }

    public final void setBorder(ChartBorder border) {
        this.border = border;
    }

    /**
     * The live list is returned, so callers' additions and removals change this state directly.
     */
    public final ArrayList<StyleSettings2> getRuns() {
        return this.runs;
    }

    public final StyleSettings2 getDefaultRun() {
        // Created on first request with this object's context and current chart name; a chart name
        // changed later is not passed to an already created default run.
        if (this.defaultRun == null) {
            StyleSettings2 styleSettings2 = new StyleSettings2(this.context);
            this.defaultRun = styleSettings2;
            styleSettings2.setChartName(getChartName());
            return this.defaultRun;
        }
        return this.defaultRun;
    }
}
