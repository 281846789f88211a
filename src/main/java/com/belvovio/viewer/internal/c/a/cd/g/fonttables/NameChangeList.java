/*
 * Serves as NameTable.nameChanged; its constructor installs a forwarder over this list as the
 * table's nameChangedHandler, so setName reaches every handler added here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

class NameChangeList extends DelegateList<ValueHandler> {
    final NameTable nameTable;

    NameChangeList(NameTable nameTable) {
        this.nameTable = nameTable;
        this.nameTable.nameChangedHandler = new NameChangeForwarder(this);
    }
}
