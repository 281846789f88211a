/*
 * Builds a multi-line text description of a font entry for diagnostics. It gives the entry's name,
 * its index shown as a FormatType name, and then one block per file record with the record's name,
 * its title as the extension, and the source type. The source type is "file" when the record's
 * entry is StringContent2 and "byte array" for anything else.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

import com.belvovio.viewer.internal.core.common.graphics.support.content.Entry;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.core.common.graphics.support.content.StringContent2;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.render.model.FormatType;

public class FontInfoFormatter {
    public static String describeFont(Entry fontDef) {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.appendLine("Font Name: {0}", fontDef.getName());
        sb.appendLine("Font Type: {0}", EnumUtil.toString(FormatType.class, fontDef.getIndex()));
        // A null item array and an empty one both print the single "not present" line.
        if (fontDef.getItems() != null && fontDef.getItems().length > 0) {
            sb.appendLine("Font File Definitions:");
            for (Record reference : fontDef.getItems()) {
                sb.appendLine("File Name: {0}", reference.getName());
                sb.appendLine("File Extension: {0}", reference.getTitle());
                // Any entry that is not StringContent2, a null entry included, is reported as
                // "byte array".
                sb.appendLine("Stream Source Type: {0}", TypeHelper.isInstance(reference.getEntry(), StringContent2.class) ? "file" : "byte array");
            }
        } else {
            sb.appendLine("Font File Definitions: not present");
        }

        return sb.toString();
    }
}
