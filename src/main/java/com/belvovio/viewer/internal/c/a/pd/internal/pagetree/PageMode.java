/*
 * Defines six page-mode values, 0 to 5, and registers them with EnumBase under the names UseNone
 * through UseAttachments, so each int constant maps to the name given in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PageMode extends EnumBase {
    public static final int USE_NONE = 0;
    public static final int USE_OUTLINES = 1;
    public static final int USE_THUMBS = 2;
    public static final int FULL_SCREEN = 3;
    public static final int USE_OC = 4;
    public static final int USE_ATTACHMENTS = 5;

    static {
        register(new EnumBuilder(PageMode.class, Integer.class) {
            {
                this.addMember("UseNone", 0L);
                this.addMember("UseOutlines", 1L);
                this.addMember("UseThumbs", 2L);
                this.addMember("FullScreen", 3L);
                this.addMember("UseOC", 4L);
                this.addMember("UseAttachments", 5L);
            }
        });
    }

    /**
     * Private, so PageMode is used only through its static values.
     */
    private PageMode() {
    }
}
