/*
 * Normalises a file name given in escaped form, and rejects null or empty input with
 * ArgumentNullException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DataUriScanner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io5.FontUtils;

class FileNameValidator {
    public static String validateFileName(String fileName) {
        String FileName;
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException();
        }

        FileName = fileName;
        // Plus signs become "%20" before unescaping, so they come out as whatever unescape makes
        // of that sequence rather than staying as '+'.
        FileName = StringHelper.replace(FileName, "+", "%20");
        FileName = DataUriScanner.unescape(FileName);

        // The invalid-character test runs only when both conditions hold: the file-name part of
        // the parsed path, with separators swapped, differs from the name, and the name is null or
        // empty.
        if (!StringHelper.areEqual(StringHelper.replaceChars(FontUtils.getFileName(
                new DataUriScanner(FileName).getPath()
        ), FontUtils.separatorChar, FontUtils.altSeparatorChar), FileName)
                && StringHelper.isNullOrEmpty(FileName)) {
            if (StringHelper.indexOfAny(FileName, FontUtils.getInvalidFileNameChars()) > -1) {
                throw new FileNotFoundException("FileName not valid");
            }
        }
        return FileName;
    }
}
