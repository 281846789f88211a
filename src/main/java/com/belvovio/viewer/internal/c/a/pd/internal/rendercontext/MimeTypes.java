package com.belvovio.viewer.internal.c.a.pd.internal.rendercontext;

import com.belvovio.viewer.internal.c.a.pd.internal.text2.BaseMimeTypes;

/**
 * Contains constants for MIME-Types supported by FOP.
 */
public class MimeTypes extends BaseMimeTypes {

    /**
     * Target MIME type for AWT viewing.
     */
    public static final String AWT_PREVIEW = "application/X-fop-awt-preview";


    /**
     * Target MIME type for Print.
     */
    public static final String PRINT = "application/X-fop-print";


    /**
     * Target MIME type for Area Tree XML.
     */
    public static final String AREA_TREE = "application/X-fop-areatree";


    /**
     * Target MIME type for Intermediate Format.
     */
    public static final String INTERMEDIATE_FORMAT = "application/X-fop-intermediate-format";


    /**
     * MIME type for APS.
     */
    public static final String APS = "application/X-fop-aps";


    /**
     * Alternative MIME type for APS.
     */
    public static final String EX_APS = "application/X-fop-ex-aps";

}
