/*
 * Pulls up to five named entries out of a CookieCollection into fields and removes each entry it
 * reads. Two become plain strings, one is parsed into a PhotoEntry and one into a ContentPart. The
 * last is split into a first item plus the remaining items. Because every consumed name is
 * removed, whatever is left in the collection afterwards is what this class did not take.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.shaded.email.mime.system.collections.specialized.AdaptiveResampler;
import com.belvovio.viewer.internal.shaded.email.mime.system.exceptions.ArgumentNullException;

public final class ElementList2 {
    private String name;
    private String label;
    private PhotoEntry header;
    private ContentPart extra;
    private String firstItem;
    /**
     * Holds only the attributes after the first one, and stays empty when the split yields zero or
     * one attribute.
     */
    private AdaptiveResampler items = new AdaptiveResampler();

    /**
     * Initializes a new instance of the ElementList2 class.
     */
    public ElementList2() {
    }

    /**
     * Initializes a new instance of the ElementList2 class.
     *
     * @param cookies The cookies to read; the entries that are read are removed
     */
    ElementList2(CookieCollection cookies) {
        // The no-argument constructor leaves every field null and items empty.
        if (cookies == null)
            throw new ArgumentNullException(StringDecoder2.decode(new byte[]{}));
        // Each read is guarded by containsName and followed by removeName, so a missing entry
        // leaves its field null and a present one is consumed.
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.name = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
            cookies.removeName(StringDecoder2.decode(new byte[]{}));
        }

        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.label = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
            cookies.removeName(StringDecoder2.decode(new byte[]{}));
        }

        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.header = new PhotoEntry(cookies.getByName(StringDecoder2.decode(new byte[]{})));
            cookies.removeName(StringDecoder2.decode(new byte[]{}));
        }

        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.extra = new ContentPart(cookies.getByName(StringDecoder2.decode(new byte[]{})));
            cookies.removeName(StringDecoder2.decode(new byte[]{}));
        }

        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            String[] attrs = Cookie.splitAttributes(cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
            if (attrs.length > 0) {
                firstItem = attrs[0];
                // For attributes a, b and c, firstItem becomes a; items then receives all three
                // and removeAt(0) drops a, leaving b and c.
                if (attrs.length > 1) {
                    items.addRange(attrs);
                    items.removeAt(0);
                }
            }
            cookies.removeName(StringDecoder2.decode(new byte[]{}));
        }
    }

    public final String getName() {
        return name;
    }

    public final String getFirstItem() {
        return firstItem;
    }

}
