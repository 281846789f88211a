package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/**
 * 
 * Version data.
 *
 */
public class SystemArray {
    private int major;
    private int minor;

    /**
     * Only major is set here; minor and build keep Java's default of 0, so a new instance reads
     * 1.0.0.
     */
    public SystemArray() {
        this.major = 1;
    }
    private int build;

    /**
     * 
     * When the class is created, its value is 1.
     *
     * @return Major system version. 
     */
    public int getMajor() {
        return this.major;
    }

    /**
     * 
     * When the class is created, its value is 1.
     *
     * @param value Major system version.
     */
    public void setMajor(int value) {
        // The setters perform no range check, so negative numbers are stored as given.
        this.major = value;
    }
    /**
     * 
     * When the class is created, its value is 0.
     *
     * @return Minor system version. 
     */
    public int getMinor() {
        return this.minor;
    }

    /**
     * 
     * When the class is created, its value is 0.
     *
     * @param value Minor system version.
     */
    public void setMinor(int value) {
        this.minor = value;
    }
    /**
     * 
     * When the class is created, its value is 0.
     *
     * @return Build number. 
     */
    public int getBuild() {
        return this.build;
    }

    /**
     * 
     * When the class is created, its value is 0.
     *
     * @param value Build number.
     */
    public void setBuild(int value) {
        this.build = value;
    }
}
