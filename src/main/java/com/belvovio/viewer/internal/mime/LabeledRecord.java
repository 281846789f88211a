package com.belvovio.viewer.internal.mime;

public class LabeledRecord extends BaseType {
    private boolean enabled;
    private String title;

    public LabeledRecord() {
        super(0);
    }

    /**
     * Gets the enabled flag.
     * @return A boolean value.
     */
    public final boolean getEnabled() {
        return this.enabled;
    }


    /**
     * Gets the title.
     * @return A String instance.
     */
    public final String getTitle() {
        return this.title;
    }


}
