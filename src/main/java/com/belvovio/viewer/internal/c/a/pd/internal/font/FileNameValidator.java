/*
 * Turns a URL-escaped file name into plain text and returns it, rejecting null or empty input with
 * ArgumentNullException2. Plus signs are changed to %20 before unescaping, so they come back as
 * spaces: "a+b.txt" yields "a b.txt".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;

class FileNameValidator
{
    public static String validate(String value)
    {
        if (StringHelper.isNullOrEmpty(value))
            throw new ArgumentNullException2();

        String decodedValue = Uri.unescapeDataString(StringHelper.replace(value, "+", "%20"));
        // IOException2 is raised only when all three tests hold at once.
        if (!StringHelper.equals(StringHelper.trim(PathUtils2.getDirectoryName(new Uri(decodedValue).getLocalPath()), PathUtils2.DirectorySeparatorChar, PathUtils2.AltDirectorySeparatorChar), decodedValue)
                && StringHelper.isNullOrEmpty(decodedValue)
                && StringHelper.indexOfAny(decodedValue, PathUtils2.getInvalidFileNameChars()) > -1)
            throw new IOException2("FileName not valid");

        return decodedValue;
    }
}
