// Stand-in for an absent class of the bundled engine: MHTML export options of a message (header line templates, flags).
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.c.a.c.StringDictionary;

/**
 * MHTML export options.
 */
public class MhtmlSaveOptions {
    /** Flag: write the header lines above the body. */
    public static final int WRITE_HEADER = 1;

    private MessageSaveFormat format = MessageSaveFormat.eCr();
    private boolean preserveOriginalDate = true;
    private int flags;
    private final StringDictionary templates = new StringDictionary();

    /** Options with the default header line templates. */
    public MhtmlSaveOptions() {
        for (String key : new String[] {MhtmlTemplateKeys.FROM, MhtmlTemplateKeys.SENT, MhtmlTemplateKeys.TO,
                MhtmlTemplateKeys.CC, MhtmlTemplateKeys.SUBJECT, MhtmlTemplateKeys.ATTACHMENTS}) {
            this.templates.set_Item(key, "<span class='headerLineTitle'>" + key
                    + ":</span><span class='headerLineText'>{0}</span><br/>");
        }
    }

    /** Sets the save format. */
    public void setSaveFormat(final MessageSaveFormat format) {
        this.format = format;
    }

    /** Sets whether the Sent line keeps the date as written in the message. */
    public void oy(final boolean value) {
        this.preserveOriginalDate = value;
    }

    /** The header line templates ({0} stands for the value) and the date-time format. */
    public StringDictionary getTemplates() {
        return this.templates;
    }

    /** The flags. */
    public int getFlags() {
        return this.flags;
    }

    /** Sets the flags (1 writes the header lines). */
    public void setFlags(final int flags) {
        this.flags = flags;
    }
}
