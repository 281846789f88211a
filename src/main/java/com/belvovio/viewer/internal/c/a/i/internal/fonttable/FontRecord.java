/*
 * Describes one font face found in a font file: its family, full name, source file and a preferred
 * flag. FontCache keys records by full name and lets a preferred record replace an earlier one
 * with the same name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

class FontRecord {

    private String family;
    private String fullName;
    private FontFile file;
    private boolean isPreferred;

    String getFamily() {
        return family;
    }
    void setFamily(String value) {
        family = value;
    }

    String getFullName() {
        return fullName;
    }
    void setFullName(String value) {
        fullName = value;
    }

    FontFile getFile() {
        return file;
    }

    void setFile(FontFile value) {
        file = value;
    }

    boolean isPreferred() {
        return isPreferred;
    }
    void setPreferred(boolean value) {
        isPreferred = value;
    }

    FontRecord(String family, String fullName) {
        this.family = family;
        this.fullName = fullName;
    }
}
