/*
 * Builds a readable summary of a FontProgram2. It gives the name and type, then for each file
 * definition its name, its file name and its source kind: "file" for a FontFileSource and "byte
 * array" for anything else.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class FontDescriptionBuilder {
    public static String describe(FontProgram2 fontProgram2) {
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("Font Name: {0}", new Object[]{fontProgram2.getFontName()});
        sb.appendFormat("Font Type: {0}", new Object[]{fontProgram2.getFontType()});

        // A null array and an empty one both produce the single "not present" line.
        if (fontProgram2.getFileDefinitions() != null && fontProgram2.getFileDefinitions().length > 0) {
            sb.appendFormat("Font File Definitions:", new Object[0]);
            for (FontDescriptor fileDef : fontProgram2.getFileDefinitions()) {
                sb.appendFormat("File Name: {0}", new Object[]{fileDef.getName()});
                sb.appendFormat("File Extension: {0}", new Object[]{fileDef.getFileName()});
                sb.appendFormat("Stream Source Type: {0}",
                        new Object[]{fileDef.getSource() instanceof FontFileSource ? "file" : "byte array"});
            }
        } else {
            sb.appendFormat("Font File Definitions: not present", new Object[0]);
        }

        return sb.toString();
    }
}
