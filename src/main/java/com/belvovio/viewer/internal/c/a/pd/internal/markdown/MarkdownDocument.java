/*
 * Markdown document model built on the shared DOM base. The constructor wires a browsing context
 * whose configuration registers a DecoyBlock as the ConstructorLoader service, and it gives the
 * document a file.md location under the current directory. The head, body and reference elements
 * are found by tag name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.html.services.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TextHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class MarkdownDocument extends Document2 {
    public MarkdownDocument() {
        super(new BrowsingContext(createConfiguration()));

        setLocation(new Location(new Url("file.md", Directory3.getCurrentDirectory())));
    }

    private static Configuration createConfiguration() {
        Configuration configuration = new Configuration();

        configuration.addService(new DecoyBlock(), ConstructorLoader.class);

        return configuration;
    }


    public final List2 getHead() {
        return TypeHelper.cast(getElementsByTagName(MarkdownElement.HEAD.getTagName()).get_Item(0), List2.class);
    }

    public final BodyElement getBody() {
        return TypeHelper.cast(getElementsByTagName(MarkdownElement.BODY.getTagName()).get_Item(0), BodyElement.class);
    }

    /**
     * Trims spaces from the name, then walks REF elements in document order. It returns the first
     * one whose non-empty name starts with the trimmed name under comparison mode 5 of
     * StringHelper.startsWith, or null when none match. For example, " intro " becomes "intro",
     * which a reference named "intro-2" matches.
     */
    public final LinkElement2 findReference(String name) {
        name = TextHelper.trimSpaces(name);

        for (Element item : getElementsByTagName(MarkdownElement.REF.getTagName())) {
            LinkElement2 element = TypeHelper.cast(item, LinkElement2.class);

            // Name is required
            if ((!StringHelper.isNullOrEmpty(element.getName())) && StringHelper.startsWith(element.getName(), name, (short) 5)) {
                return element;
            }
        }

        return null;
    }
}
