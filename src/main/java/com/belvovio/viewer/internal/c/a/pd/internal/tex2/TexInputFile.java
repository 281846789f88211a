/*
 * Opens a TeX input through the inherited openFile. It defaults to the format's own name and adds
 * a .tex extension when none is present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.io.InputStream;

class TexInputFile extends TexFormat {
    TexInputFile(ResourceRoot root, String name) {
        super(root, name);
    }

    @Override
    InputStream open() {
        return this.open(null);
    }

    @Override
    InputStream open(String name) {
        // Example: a name of "plain" opens "plain.tex", while "plain.fmt" is opened as given.
        if (name == null) {
            name = this.getFormatName();
        }
        // Names without an extension default to ".tex".
        if (StringHelper.equals(PathUtils2.getExtension(name), StringHelper.EMPTY)) {
            name = StringHelper.concat(name, ".tex");
        }
        return this.openFile(name);
    }
}
