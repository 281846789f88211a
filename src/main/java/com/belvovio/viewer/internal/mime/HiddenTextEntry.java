/*
 * Content line under HIDDEN_TEXT_NAME that keeps its value as an unparsed string and carries an
 * enabled flag through Flagged, false until setEnabled is called.
 */
package com.belvovio.viewer.internal.mime;

class HiddenTextEntry extends ContentLine implements Flagged {
    private String value;
    private boolean enabled = false;

    public HiddenTextEntry() {
        super(HIDDEN_TEXT_NAME);
    }

    /**
     * The superclass receives the container before setValue stores the data.
     */
    public HiddenTextEntry(HeaderList container, String data) {
        super(HIDDEN_TEXT_NAME, container);
        setValue(data);
    }

    @Override
    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return this.value;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }
}
