/*
 * Builds a mutable copy of a base encoding and overlays a differences array: each number sets the
 * current code, and each following name takes that code and advances it. So [32 /space /exclam 65
 * /A] maps 32, 33 and 65, and names before any number start at code 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

/// <summary>
/// This encoding is used in differences arrays.
/// </summary>
public class DifferencesEncoding extends BaseEncoding {
    public DifferencesEncoding(BaseEncoding encoding, PdfArray differences) {
        super(encoding);
        copyFrom(encoding);
        if (differences != null) {
            int index = 0;
            for (int i = 0; i < differences.size25(); i++) {
                PdfObject value = differences.get(i);

                if (value.isNumber())
                    index = value.asNumber().intValue();

                if (value.isName()) {
                    replaceCodeName(index, value.asName().getValue());
                    index++;
                }
            }
        }
    }
}
