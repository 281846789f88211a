/*
 * Decodes a possibly URL-encoded file name and rejects it unless it is a bare name with no
 * directory part and no invalid file-name characters. All checks run on the decoded text, so
 * separators written in encoded form are caught as well.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.licensing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;

public class FileNameValidator {

    public static String validateFileName(String str) {
        if (StringHelper.isNullOrEmpty(str)) {
            throw new ArgumentNullException2();
        }
        // Plus signs become %20 before unescaping, so "a+b.txt" decodes to "a b.txt" instead of
        // keeping the plus.
        String unescapedUriString = Uri.unescapeDataString(StringHelper.replace(str, "+", "%20"));
        // The decoded value must come back unchanged as the file-name part of its own local path,
        // with separators mapped to the alternate character, so text carrying a directory
        // component fails the comparison.
        if (!StringHelper.equals(StringHelper.replace(PathUtils2.getFileName(new Uri(unescapedUriString).getLocalPath()), PathUtils2.directorySeparatorChar, PathUtils2.altDirectorySeparatorChar), unescapedUriString) || StringHelper.isNullOrEmpty(unescapedUriString) || StringHelper.indexOf(unescapedUriString, PathUtils2.getInvalidFileNameChars()) > -1) {
            throw new IOException2("FileName not valid");
        }
        return unescapedUriString;
    }
}
