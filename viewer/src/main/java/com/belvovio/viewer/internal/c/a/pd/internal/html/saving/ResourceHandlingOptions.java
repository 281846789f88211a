/*
 * Resource handling settings kept as int codes: the JavaScript and default modes accept only
 * listed values and otherwise keep their old value, while the URL restriction and maximum depth
 * take any int. Two further fields are reachable only through private accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.saving;

public class ResourceHandlingOptions {
    private int javaScript;
    private int default_;
    private int urlRestriction;
    private int maxHandlingDepth;

    /**
     * Starts with every mode at 0 and a maximum handling depth of 3.
     */
    public ResourceHandlingOptions() {
        setJavaScript(0);
        setDefault(0);
        setUrlRestriction(0);
        setMaxHandlingDepth(3);
    }

    public int getJavaScript() {
        return this.javaScript;
    }

    public void setJavaScript(int value) {
        // Values outside the known modes are ignored.
        switch (value) {
            case 0:
            case 1:
            case 2:
                this.javaScript = value;
                break;
            default:
                break;
        }
    }

    public int getDefault() {
        return this.default_;
    }

    /**
     * Only 0 and 1 are accepted here, one fewer value than setJavaScript allows.
     */
    public void setDefault(int value) {
        // Values outside the known modes are ignored.
        switch (value) {
            case 0:
            case 1:
                this.default_ = value;
                break;
            default:
                break;
        }
    }

    public int getUrlRestriction() {
        return this.urlRestriction;
    }

    /**
     * No range check: any int, including a negative one, is stored.
     */
    public void setUrlRestriction(int value) {
        this.urlRestriction = value;
    }

    public int getMaxHandlingDepth() {
        return this.maxHandlingDepth;
    }

    public void setMaxHandlingDepth(int value) {
        this.maxHandlingDepth = value;
    }

    private int getMaxHandlingDepthAnotherHost() {
        return this.maxHandlingDepthAnotherHost;
    }

    private void setMaxHandlingDepthAnotherHost(int value) {
        this.maxHandlingDepthAnotherHost = value;
    }

    private int getMaxFilesCount() {
        return this.maxFilesCount;
    }

    private void setMaxFilesCount(int value) {
        this.maxFilesCount = value;
    }

    /**
     * The constructor does not set these two fields, so they stay 0 until their private setters
     * run.
     */
    private int maxHandlingDepthAnotherHost;
    private int maxFilesCount;
}
