/*
 * Raw list of IntPoint2 entries used as a key-to-value table: findValue scans linearly and returns
 * the y of the first entry whose x equals the key, or -1 if none matches.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.compat.system.Casts;
import java.util.ArrayList;

class RecordList extends ArrayList {
    int findValue(int key) {
        for(int i = 0; i < this.size(); ++i) {
            if (this.getItem(i).x == key) {
                return this.getItem(i).y;
            }
        }

        return -1;
    }

    public IntPoint2 getItem(int index) {
        return Casts.cast(super.get(index), IntPoint2.class);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
