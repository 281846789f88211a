/*
 * Text settings for one list level: label, prefix, suffix, separator and bullet character, plus
 * two booleans packed into a flags integer. A new instance starts with both booleans on, empty
 * prefix, suffix and separator, and a zero bullet.
 */
package com.belvovio.viewer.internal.layout7;

final class ListLevelText {
    private boolean enabled;
    private boolean visible;
    private String label;
    private String prefix;
    private String suffix;
    private String separator;
    private char bulletChar;

    ListLevelText(String label) {
        this.enabled = true;
        this.visible = true;
        this.prefix = "";
        this.suffix = "";
        this.separator = "";
        this.bulletChar = ((char)(short) 0);
        this.label = label;
    }

    final String getLabel() {
        return this.label;
    }

    final void setLabel(String value) {
        this.label = value;
    }

    final String getPrefix() {
        return this.prefix;
    }

    final void setPrefix(String value) {
        this.prefix = value;
    }

    final String getSuffix() {
        return this.suffix;
    }

    final void setSuffix(String value) {
        this.suffix = value;
    }

    final String getSeparator() {
        return this.separator;
    }

    final void setSeparator(String value) {
        this.separator = value;
    }

    final char getBulletChar() {
        return this.bulletChar;
    }

    final void setBulletChar(char value) {
        this.bulletChar = value;
    }

    /**
     * Bit 1 is enabled and bit 2 is visible, so both on give 3.
     */
    final int getFlags() {
        int value = 0;
        if (this.enabled) {
            value |= 1;
        }
        if (this.visible) {
            value |= 2;
        }

        return value;
    }

    /**
     * Only bits 1 and 2 are read and others are ignored; 6 turns enabled off and visible on.
     */
    final void setFlags(int value) {
        this.enabled = (value & 1) != 0;
        this.visible = (value & 2) != 0;
    }
}
