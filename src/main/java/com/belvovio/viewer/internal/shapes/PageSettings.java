/*
 * Holds a title, an enabled flag, text style flags and a replaceable element handler; the title
 * and style flags have getters only. The constructor sets the inherited formatCode to 12 and fill
 * to a UTF-8 encoding.
 */
package com.belvovio.viewer.internal.shapes;

public class PageSettings extends AxisOptions {
    private String title = null;
    private boolean enabled = true;
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private boolean strikeout = false;
    private boolean outline;
    /**
     * Defaults to a DefaultElementHandler; setOptions replaces it with whatever value is given.
     */
    private ElementHandler options = new DefaultElementHandler();
    String label;

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public boolean isOutline() {
        return outline;
    }

    public ElementHandler getOptions() {
        return options;
    }

    public void setOptions(ElementHandler options_value) {
        this.options = options_value;
    }


    public PageSettings() {
        formatCode = 12;
        fill = Encoding2.forUtf8();
    }
}
