// Stand-in for an absent class of the bundled engine: options a project file is read with.
package com.belvovio.viewer.internal.layout6;

public class ProjectLoadOptions {

    private String password;

    /** Sets the password of the file. */
    public void setPassword(final String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }
}
