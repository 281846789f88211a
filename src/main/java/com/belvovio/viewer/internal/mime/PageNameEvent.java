/*
 * Event arguments carrying a list of page names, which callers see only as an Iterable.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.lib.email.mime.array.collections.generic.ItemList;

public class PageNameEvent extends EventArgs {
    private ItemList<String> names;

    public final Iterable<String> getNames() {
        return names;
    }
}
