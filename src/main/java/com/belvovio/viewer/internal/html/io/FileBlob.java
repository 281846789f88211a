/*
 * Extends the blob with a file name and a last-modified time and exposes it to the DOM as File.
 * The name is stored with each '/' replaced by ':'. The time comes from the "lastModified" option
 * when it holds a Long, and otherwise from the current clock.
 */
package com.belvovio.viewer.internal.html.io;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

@DOMObjectAttribute
@DOMNameAttribute(name = "File")
public class FileBlob extends Blob2 implements IFile {
    public FileBlob(byte[] buffer, String name) {
        this(buffer, name, new Dictionary3<String, Object>());
    }

    public FileBlob(byte[] buffer, String name, Dictionary3<String, Object> options) {
        super(buffer, options);

        // For example, "docs/a.txt" is stored as "docs:a.txt".
        setName(StringHelper.replace(name, '/', ':'));

        // A missing option, a mistyped option or an explicit 0 leaves lastModified at zero, which
        // triggers the fallback below.
        setLastModified(DictionaryHelper.getTypedValue(Long.class, options, "lastModified"));
        if (getLastModified() == 0) {
            // The fallback is the total seconds elapsed from the DateTime built for 1 January 1970
            // up to the current time.
            setLastModified(TypeHelper.unboxToLong(DateTime.getNow().subtract(new DateTime(1970, 1, 1, 0, 0, 0, 1L)).getTotalSeconds(), 14));
        }
    }

    private String name;


    @Override
    @DOMNameAttribute(name = "name")
    public String getName() {
        return name;
    }
    @DOMNameAttribute(name = "name")
    private void setName(String value) {
        name = value;
    }

    private long lastModified;

    @Override
    @DOMNameAttribute(name = "lastModified")
    public long getLastModified() {
        return lastModified;
    }

    @DOMNameAttribute(name = "lastModified")
    private void setLastModified(long value) {
        lastModified = value;
    }
}
