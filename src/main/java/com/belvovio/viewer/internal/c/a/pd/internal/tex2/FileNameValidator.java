package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;

import java.io.FileNotFoundException;

import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.indexOf;
import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.isNullOrEmpty;
import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.replace;
import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.replaceChars;
import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.sameText;
import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri.unescapeDataString;

class FileNameValidator {
    /**
     * A null or empty name throws IllegalArgumentException. Otherwise the unescaped name is
     * returned, not the character-replaced name computed below.
     */
    public static String validateFileName(String fileName) throws FileNotFoundException {
        if (isNullOrEmpty(fileName)) {
            throw new IllegalArgumentException();
        } else {
            // '+' becomes %20 before unescaping so it decodes to a space. For example, "a+b%21"
            // becomes "a b!".
            fileName = unescapeDataString(replace(fileName, "+", "%20"));
            Uri uri = new Uri(fileName);
            String localPath = uri.getLocalPath();
            String name = PathUtils2.getFileName(localPath);
            name = replaceChars(name, PathUtils2.invalidChar, PathUtils2.replacement);
            if (!sameText(name, fileName) && isNullOrEmpty(fileName)) {
                int i = indexOf(fileName, PathUtils2.getInvalidFileNameChars());
                if (i > -1) {
                    throw new FileNotFoundException("FileName not valid");
                }
            }

            return fileName;
        }
    }
}
