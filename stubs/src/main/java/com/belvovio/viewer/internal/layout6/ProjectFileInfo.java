// Stand-in for an absent class of the bundled engine: what a project file says about itself.
package com.belvovio.viewer.internal.layout6;

public class ProjectFileInfo {

    private final int format;

    public ProjectFileInfo(final int format) {
        this.format = format;
    }

    /** The file format: 0 unknown or not MPP, 3 MPP 98, 4 MPP 2000-2003, 5 MPP 2007, 6 MPP 2010 and later. */
    public int getFileFormat() {
        return this.format;
    }
}
