package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Describes a source for a font added by name and path.
 */
public class FileFontSource extends FontSource2 {

    private String name;

    /**
     * @return Font name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param value Font name.
     */
    public void setName(String value) {
        this.name = value;
    }

    private String path;

    /**
     * @return Path to the file that contains the font.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * @param value Path to the file that contains the font.
     */
    public void setPath(String value) {
        // Stored as given; SystemFontResolver normalizes the path before setting it.
        this.path = value;
    }

    @Override
    public Stream openStream() {
        byte[] ss = ValueConverter.toBytes(this.getName());
        return new MemoryStream2(ss);
    }

    @Override
    public int getLength() {
        return this.getName().length();
    }

    @Override
    public boolean exists() {
        // A null or empty name counts as missing; the path plays no part here.
        return !StringHelper.isNullOrEmpty(getName());
    }
}
