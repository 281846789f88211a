/*
 * Holds a number-format entry on top of a named value: optional format text, locale code and unit
 * text, plus a custom flag. Its width is fixed at 4, and its height is 0 only for a plain digit
 * pattern and -1 otherwise.
 */
package com.belvovio.viewer.internal.shapes;

class FormatCode extends NamedValueHolder {
    private String formatText;
    private String localeCode;
    private String unitText;
    private boolean customFormat = false;

    @Override
    public int getWidth() {
        return 4;
    }

    /**
     * Returns -1 when the custom flag is set or a locale code or format text is present. Otherwise
     * the name is scanned from its end: a null or empty name, or one made only of '#', '.' and
     * '0', gives 0, as with "#0.00"; "0.0%" gives -1 at its last character. Unit text is not
     * consulted.
     */
    @Override
    public int getHeight() {
        if (!this.customFormat && this.localeCode == null && this.formatText == null) {
            String name = getName();
            if (name == null) {
                return 0;
            }
            int length = name.length() - 1;
            while (length > -1) {
                switch (name.charAt(length)) {
                    case '#':
                    case '.':
                    case '0':
                        length--;
                        continue;
                    default:
                        return -1;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Clears all four local fields after the base reset, so getHeight goes back to the name scan.
     */
    @Override
    void reset() {
        super.reset();
        this.formatText = null;
        this.localeCode = null;
        this.unitText = null;
        this.customFormat = false;
    }

    void setFormatText(String str) {
        this.formatText = str;
    }

    public String getFormatText() {
        return this.formatText;
    }

    void setLocaleCode(String str) {
        this.localeCode = str;
    }

    public String getLocaleCode() {
        return this.localeCode;
    }

    void setCustomFormat(boolean z) {
        this.customFormat = z;
    }

    public boolean isCustomFormat() {
        return this.customFormat;
    }

    void setUnitText(String str) {
        this.unitText = str;
    }

    public String getUnitText() {
        return this.unitText;
    }
}
