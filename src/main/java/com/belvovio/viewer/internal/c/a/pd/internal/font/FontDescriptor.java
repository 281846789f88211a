/*
 * Describes one font source by file name, font name, stream and length. Every constructor funnels
 * into the private four-argument one, which interns non-null names and keeps null as null. The
 * public name-based constructors leave the file name null. The File and Directory2 constructors
 * derive both names from the file system, wrap the path in a FontFileSource and set length 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;

import java.io.File;

public class FontDescriptor {
    private String fileName, name;
    private FontStream source;
    private long length;

    public FontDescriptor(FontStream source) {
        this(null, null, source);
    }

    public FontDescriptor(String name, FontStream source) {
        this(null, name, source);
    }

    public FontDescriptor(String name, FontStream source, long length) {
        this(null, name, source, length);
    }

    FontDescriptor(Directory2 dir) {
        this(dir.getName(), StringHelper.trimEnd(dir.getFullPath(), new char[] { }), new FontFileSource(dir.getPath()), 0L);
    }

    public FontDescriptor(File file) {
        // The font name is the file name without its extension, so "serif.ttf" gives file name
        // "serif.ttf" and font name "serif".
        this(file.getName(), StringHelper.trimEnd(PathUtils2.getFileNameWithoutExtension(file.getName()), new char[] { }), new FontFileSource(file.getAbsolutePath()), 0L);
    }

    private FontDescriptor(String name, String fontName, FontStream source) {
        this(name, fontName, source, 0L);
    }


    private FontDescriptor(String name, String fontName, FontStream source, long length) {
        this.length = length;
        this.fileName = name != null ? StringHelper.intern(name) : name;
        this.name = fontName != null ? StringHelper.intern(fontName) : null;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public FontStream getSource() {
        return source;
    }

    public long getLength() {
        return length;
    }
}
