/*
 * Holds regular and bold font settings, each a name, a style and a size. Both name fields start
 * with the same font name, both sizes start at 10, and the styles start as regular and bold.
 */
package com.belvovio.viewer.internal.pdf.content;

public class CompositeMode {
    /**
     * The private constructor makes this the only instance, so a setter call changes the settings
     * every caller of DEFAULT sees.
     */
    public static final CompositeMode DEFAULT = new CompositeMode();
    private String regularName = "Arial";
    private String regularStyle = "regular";
    private long regularSize = 10;
    private String boldName = "Arial";
    private String boldStyle = "bold";
    private long boldSize = 10;

    private CompositeMode() {
    }

    public String getRegularName() {
        return this.regularName;
    }

    public void setRegularName(String value) {
        this.regularName = value;
    }

    public void setRegularStyle(String value) {
        this.regularStyle = value;
    }

    public long getRegularSize() {
        return this.regularSize;
    }

    public void setRegularSize(long value) {
        this.regularSize = value;
    }

    public String getBoldName() {
        return this.boldName;
    }

    public void setBoldName(String value) {
        this.boldName = value;
    }

    public void setBoldStyle(String value) {
        this.boldStyle = value;
    }

    public long getBoldSize() {
        return this.boldSize;
    }

    public void setBoldSize(long value) {
        this.boldSize = value;
    }
}
