/*
 * Pairs a `Length2` with a `TableKind` that defaults to `C_TABLE`. It formats and hashes over
 * both.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.barcode.symbology.TableKind;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class Placement {
    private Length2 length;
    private TableKind table = TableKind.C_TABLE;

    Placement() {
    }

    public Length2 getLength() {
        return this.length;
    }

    public void setLength(Length2 value) {
        this.length = value;
    }

    public TableKind getTable() {
        return this.table;
    }

    public void setTable(TableKind value) {
        this.table = value;
    }

    @Override
    public String toString() {
        // The enum is boxed through `CharFactory.boxEnum` before formatting.
        return StringUtils.format("{0}; {1}", new Object[]{this.getLength(), CharFactory.boxEnum(this.getTable())});
    }

    /**
     * Requires a non-null length; a null table also throws. The table contributes its enum
     * identity hash.
     */
    int computeHash() {
        int hashCode = -76234579;
        hashCode = hashCode * -1521134295 + this.getLength().hashCode();
        return hashCode * -1521134295 + this.getTable().hashCode();
    }
}
