/*
 * Collects appearance writers and page destinations. On writeAll, each writer outputs itself and
 * is given both the named-destination and page-destination dictionaries.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.codec.DictionaryFactory;
import com.belvovio.viewer.internal.vendor.core.runtime.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.vendor.core.runtime.system.collections.Generic.List;

public class DestinationRegistry {
    private final List<AppearanceWriter> items = new List();
    private final IGenericDictionary<String, PageDestination> namedDestinations = DictionaryFactory.createDictionary();
    private final IGenericDictionary<String, PageDestination> pageDestinations = DictionaryFactory.createDictionary();

    public void addItem(AppearanceWriter item) {
        this.items.addItem(item);
    }

    /**
     * The key is the page number as decimal text, so page 7 is stored under "7".
     */
    public void putPageDestination(int pageNumber, PageDestination destination) {
        this.pageDestinations.set_Item(String.valueOf(pageNumber), destination);
    }

    /**
     * Writers run in the order they were added. PdfWriter2.close calls this before it writes the
     * info and catalog objects.
     */
    public void writeAll(ObjectWriter writer) {
        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get_Item(i).writeAppearance(writer, this.namedDestinations, this.pageDestinations);
        }
    }
}
