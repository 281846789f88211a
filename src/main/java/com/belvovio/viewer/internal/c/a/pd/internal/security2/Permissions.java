package com.belvovio.viewer.internal.c.a.pd.internal.security2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

/**
 * Defines flags for document permissions.
 */
@FlagsAttribute
public final class Permissions extends EnumBase {

    /**
     * Only the flag constants are used. No instance is ever created.
     */
    private Permissions() {
    }

    /**
     * Permission to print the document.
     */
    public static final int PRINT_DOCUMENT = 0x00000004;

    /**
     * Permission to modify the contents of the document.
     */
    public static final int MODIFY_CONTENT = 0x00000008;

    /**
     * Permission to extract content from the document.
     */
    public static final int EXTRACT_CONTENT = 0x00000010;

    /**
     * Permission to add or modify text annotations.
     */
    public static final int MODIFY_TEXT_ANNOTATIONS = 0x00000020;

    /**
     * Permission to fill in the document's form fields.
     */
    public static final int FILL_FORM = 0x00000100;

    /**
     * Permission for content extraction in support of disabilities.
     */
    public static final int EXTRACT_CONTENT_WITH_DISABILITIES = 0x00000200;

    /**
     * Permission to assemble the document.
     */
    public static final int ASSEMBLE_DOCUMENT = 0x00000400;

    /**
     * Permission concerning the printing quality.
     */
    public static final int PRINTING_QUALITY =  0x00000800;

    static {
        // Values are the PDF standard P bits 3 to 6 and 9 to 12. Bits 1, 2, 7 and 8 have no
        // member, so PermissionSet drops them when masking. PRINTING_QUALITY (0x800) is the
        // highest bit kept when StandardSecurityHandler reduces P to its low 12 bits.
        register(new FlagBuilder(Permissions.class, Integer.class) {
            {
                addValue("PrintDocument", PRINT_DOCUMENT);
                addValue("ModifyContent", MODIFY_CONTENT);
                addValue("ExtractContent", EXTRACT_CONTENT);
                addValue("ModifyTextAnnotations", MODIFY_TEXT_ANNOTATIONS);
                addValue("FillForm", FILL_FORM);
                addValue("ExtractContentWithDisabilities", EXTRACT_CONTENT_WITH_DISABILITIES);
                addValue("AssembleDocument", ASSEMBLE_DOCUMENT);
                addValue("PrintingQuality", PRINTING_QUALITY);
            }
        });
    }
}
