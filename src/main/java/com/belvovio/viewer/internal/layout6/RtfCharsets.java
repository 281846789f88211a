/*
 * Maps font charset identifiers to code pages and turns a charset into a CryptoProvider for its
 * code page. tryGetProvider and fillProvider use the same lookup. A charset missing from
 * CODE_PAGES yields no provider, and when CryptoProvider.forCodePage rejects a known charset's
 * code page with ArgumentException2, the provider is null instead of an exception. getProvider
 * builds on fillProvider and falls back to code page 1252 whenever no provider was found.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.layout6.errors.ArgumentException2;

import java.util.Iterator;

class RtfCharsets
{
    // font charset identifier -> Windows code page
    private static final Dictionary2<Integer, Integer> CODE_PAGES = new Dictionary2<Integer, Integer>();
    
    /**
     * Several identifiers share a code page; 0, 1 and 2 all map to 1252.
     */
    static
    {
        CODE_PAGES.addItem(0, 1252);
        CODE_PAGES.addItem(1, 1252);
        CODE_PAGES.addItem(2, 1252);
        CODE_PAGES.addItem(77, 10000);
        CODE_PAGES.addItem(128, 932);
        CODE_PAGES.addItem(129, 949);
        CODE_PAGES.addItem(134, 936);
        CODE_PAGES.addItem(136, 950);
        CODE_PAGES.addItem(161, 1253);
        CODE_PAGES.addItem(162, 1254);
        CODE_PAGES.addItem(163, 1258);
        CODE_PAGES.addItem(177, 1255);
        CODE_PAGES.addItem(178, 1256);
        CODE_PAGES.addItem(186, 1257);
        CODE_PAGES.addItem(204, 1251);
        CODE_PAGES.addItem(222, 874);
        CODE_PAGES.addItem(238, 1250);
    }
    
    public static boolean tryGetProvider(final int charset, final Integer[] codePage_out, final CryptoProvider[] provider)
    {
        // The provider slot is cleared first, so an unknown charset leaves it null.
        provider[0] = null;
        final boolean result = CODE_PAGES.tryGetValue(charset, codePage_out);
        if (result) {
            try {
                provider[0] = CryptoProvider.forCodePage(codePage_out[0]);
            }
            catch (ArgumentException2 ignored) {
                provider[0] = null;
            }
        }
        // The result reports only whether the charset is known; true can still come with a null
        // provider.
        return result;
    }

    public static CryptoProvider getProvider(int charset){
        CryptoProvider[] provider = new CryptoProvider[]{ null};
        RtfCharsets.fillProvider(charset, provider);
        // Unknown charsets and rejected code pages both end up with the 1252 provider, and a
        // failure of that call itself is not caught here.
        return provider[0] != null ? provider[0]: CryptoProvider.forCodePage(1252);
    }

    private static void fillProvider(int charset, CryptoProvider[] provider)
    {
        provider[0] = null;
        Integer[] codePage = new Integer[]{0};
        // usASCII is true when the charset has no entry; cp is read either way but is used only
        // when an entry exists.
        boolean usASCII = !RtfCharsets.CODE_PAGES.tryGetValue(charset, codePage);
        int cp = codePage[0];
        if (!usASCII) {
            try {
                provider[0] = CryptoProvider.forCodePage(cp);
            }
            catch (ArgumentException2 ignored) {
                provider[0] = null;
            }
        }
    }

    /**
     * Walks the keys of CODE_PAGES and returns them in a new list, adding each only if the list
     * does not hold it yet.
     */
    public static ItemCollection<Integer> allCodePages()
    {
        final VersionedList<Integer> codePages = new VersionedList<Integer>();
        final Iterator iterator = CODE_PAGES.keys().createIterator();
        while (iterator.hasNext()) {
            final int cp = (Integer) iterator.next();
            if (!codePages.containsItem(cp)) {
                codePages.addItem(cp);
            }
        }
        return codePages;
    }
}
