/*
 * Container with record type 2005 whose getMaxIndex returns the largest header instance among its
 * DocumentHeader children, or -1 when it has none; for child instances 0 and 3 it returns 3.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class HeaderContainer extends EscherContainer {
    public HeaderContainer() {
        this.getHeader().setRecordType(2005);
    }

    public int getMaxIndex() {
        int res = -1;

        for (int i = 0; i < this.getChildren().size(); ++i) {
            if (this.isEffect((Record) this.getChildren().get_Item(i))) {
                res = MathUtils.maxInt(res, ((Record) this.getChildren().get_Item(i)).getHeader().getInstance());
            }
        }

        return res;
    }

    private boolean isEffect(Record rec) {
        return rec instanceof DocumentHeader;
    }
}
