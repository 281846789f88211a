/*
 * Font name that pairs a display name with a spec string of the form 'family:style', from which
 * the family and style are split back out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NamedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontName extends NamedItem {
    public FontName(String displayName, String family, String style) {
        super(StringHelper.join(new String[]{family, ":", style}),
                displayName);
    }

    public FontName(String displayName, String spec) {
        super(spec, displayName);
    }

    public String getDisplayName() {
        return getName();
    }

    public String getFamily() {
        // For spec 'Arial:Bold', the family is 'Arial' and the style 'Bold'; a spec with no colon,
        // such as 'Bold', gives family '' and the whole spec as style.
        return StringHelper.indexOf(getValue(), ":") != -1 ? StringHelper
                .split(getValue(), ':')[0] : "";
    }

    public String getStyle() {
        return StringHelper.indexOf(getValue(), ":") != -1 ? StringHelper
                .split(getValue(), ':')[1] : getValue();
    }

    public String getSpec() {
        return getValue();
    }
}
