/*
 * Save options that accept only two save format codes, 60 and 61, checked when the object is
 * built. The no-argument constructor selects 60. The other fields are only read here and keep
 * their defaults of false, 0 and null.
 */
package com.belvovio.viewer.internal.layout7;

public class DocumentSaveOptions extends SaveOptions {

    private int saveFormat;
    private boolean enabled;
    private int compressionLevel = 0;
    private String password;

    public DocumentSaveOptions()
    {
        this(60);
    }

    public DocumentSaveOptions(int format)
    {
        setSaveFormat(format);
    }

    @Override
    public int getSaveFormat()
    {
        return saveFormat;
    }

    private void setSaveFormat(int value)
    {
        // Any code other than 60 or 61 throws IllegalArgumentException, so an instance can never
        // hold another format.
        switch (value)
        {
            case 60:
            case 61:
                saveFormat = value;
                break;

            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public String getPassword() {
        return password;
    }
}
