// Stand-in for an absent class of the bundled engine: load options of a presentation (format code and password).
package com.belvovio.viewer.internal.shapes3;

/**
 * Presentation load options.
 */
public class PresentationLoadOptions {
    private int format;
    private String password;

    /** Sets the format code of the file (1 PPT, 3 PPTX, 5 ODP...). */
    public void setFormat(final int format) {
        this.format = format;
    }

    /** Sets the password. */
    public void setPassword(final String password) {
        this.password = password;
    }

    /** The password, or null. */
    public String getPassword() {
        return this.password;
    }
}
