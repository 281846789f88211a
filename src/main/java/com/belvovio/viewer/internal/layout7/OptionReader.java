/*
 * A cursor over options. It reads text, reports whether more remains, counts entries, finds an
 * index by name, reads a value by index or name into a holder, and derives a reader with a boolean
 * option set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.util.ValueHolder;

interface OptionReader extends Cursor {
    String readText() throws Exception;

    boolean hasMore() throws Exception;

    int readCount() throws Exception;

    int lookupIndex(String name) throws Exception;

    boolean tryReadAt(int index, ValueHolder<Object> result) throws Exception;

    boolean tryRead(String name, ValueHolder<Object> result) throws Exception;

    OptionReader withOption(String name, boolean value) throws Exception;
}
