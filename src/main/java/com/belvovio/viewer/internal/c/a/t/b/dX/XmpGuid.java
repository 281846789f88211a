/*
 * Parses guid text with an optional "prefix:" part into a prefix string and a FontInfo guid, and
 * toText rebuilds the same form.
 */
package com.belvovio.viewer.internal.c.a.t.b.dX;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.A.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.A.StringHelper;
import com.belvovio.viewer.internal.core.common.metadata.model.valuebase.AbstractPropertyValue;

public final class XmpGuid extends AbstractPropertyValue {
    private FontInfo guid = new FontInfo();
    /**
     * Backing field for getPrefix and setPrefix; it is null when the parsed text had no colon.
     */
    private String value;

    public XmpGuid(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentNullException3("value");
        } else {
            // Splitting on ':' separates the parts: "ab:123" gives prefix "ab" and guid text
            // "123", "123" alone gives no prefix, and "a:b:c" gives three parts and is rejected.
            String[] guidData = StringHelper.split(value, new char[]{':'});
            if (guidData.length > 2) {
                throw new ArgumentException2("Invalid guid form", "value");
            } else {
                String readablePart = guidData.length == 2 ? guidData[1] : guidData[0];

                try {
                    // Any RuntimeException from parsing is rethrown as ArgumentException2, so
                    // callers see one exception type for a bad guid.
                    this.setGuid((new FontInfo(readablePart)).copy());
                } catch (RuntimeException e) {
                    throw new ArgumentException2("Invalid guid value", "value");
                }

                this.setPrefix(guidData.length == 2 ? guidData[0] : null);
            }
        }
    }

    public final String getPrefix() {
        return this.value;
    }

    public final void setPrefix(String value) {
        this.value = value;
    }

    public final FontInfo getGuid() {
        return this.guid.copy();
    }

    public final void setGuid(FontInfo value) {
        this.guid = value.copy();
    }

    @Override
    public String toText() {
        // With no prefix only the guid text is returned; otherwise the prefix, a colon and the
        // guid are joined, matching the input form.
        return this.getPrefix() == null ? this.getGuid().toString() : StringHelper.format("{0}:{1}", new Object[]{this.getPrefix(), this.getGuid().copy()});
    }
}
