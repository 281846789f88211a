/*
 * Value key built from a cell's attribute kind and, in fromStyle, the cell properties' vertical
 * alignment. Both inputs are remapped to small codes so that keys with equal settings compare and
 * hash alike. fromCell fixes the mode at 2, which mapMode also yields for alignment 0. DEFAULT
 * uses kind and mode 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

class StyleKey2 {
    private int kind;
    private int mode;
    private boolean enabled;
    static StyleKey2 DEFAULT = new StyleKey2(0, 0, true);

    private StyleKey2(int kind, int mode, boolean enabled) {
        this.kind = kind;
        this.mode = mode;
        this.enabled = true;
    }

    static StyleKey2 fromCell(Paragraph2 cell) {
        int kind = mapKind(cell.getAttributes().getKind());
        return new StyleKey2(kind, 2, true);
    }

    static StyleKey2 fromStyle(CellNode style) {
        int kind = mapKind(style.getCell().getAttributes().getKind());
        int mode = mapMode(style.getCellProps().getVerticalAlign());
        return new StyleKey2(kind, mode, true);
    }

    @Override
    public boolean equals(Object obj) {
        if (ArchiveUtil.areSame(null, obj)) {
            return false;
        }
        if (ArchiveUtil.areSame(this, obj)) {
            return true;
        }
        // The exact class check means an instance of a subclass never equals a StyleKey2.
        if (obj.getClass() != StyleKey2.class) {
            return false;
        }
        StyleKey2 key = (StyleKey2) obj;
        return key.kind == this.kind && key.mode == this.mode && key.enabled == this.enabled;
    }

    @Override
    public int hashCode() {
        // For kind 2 and mode 1 the first part is ((2 * 397) ^ 1) * 397 = 315615, which is then
        // combined with the hash of enabled.
        int hashCode = ((this.kind * 397) ^ this.mode) * 397;
        return hashCode ^ HashUtils.hashOf(this.enabled);
    }

    private static int mapKind(int cellKind) {
        // Kinds 1 and 10 share code 2, kinds 4 and 9 share 6, unknown values become 0, and no
        // input yields 3.
        switch (cellKind) {
            case 0:
                return 1;
            case 1:
            case 10:
                return 2;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
            case 9:
                return 6;
            default:
                return 0;
        }
    }

    private static int mapMode(int cellMode) {
        // Alignment codes 0 and 1 give 2 and 1, while 2 and every other value give 0.
        switch (cellMode) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                return 0;
        }
    }

    final int getKind() {
        return this.kind;
    }

    final int getMode() {
        return this.mode;
    }

    final boolean isEnabled() {
        return this.enabled;
    }
}
