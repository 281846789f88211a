/*
 * Fixed tag-name groups for the loading code: flowElements holds the six heading tags H1 to H6,
 * and phrasingElements holds A, SPAN and STRONG.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.loading;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;

public class ElementGroups {
    public static class ElementLists {
        public static final TagName[] flowElements = new TagName[] {
                MimeTypes.TagNames.H1,
                MimeTypes.TagNames.H2,
                MimeTypes.TagNames.H3,
                MimeTypes.TagNames.H4,
                MimeTypes.TagNames.H5,
                MimeTypes.TagNames.H6
        };
        public static final TagName[] phrasingElements = new TagName[] {
                MimeTypes.TagNames.A,
                MimeTypes.TagNames.SPAN,
                MimeTypes.TagNames.STRONG
        };
    }
}
