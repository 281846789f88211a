/*
 * Tracks list formatting for a document: a level, a bulleted flag, an indent level and a restart
 * flag. The static helpers create the document's state lazily before changing it. Bulleting,
 * numbering and any indent level of 14 or more all raise the level to at least 1. resolveLevel
 * combines inherited state with export options.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class ListState2 implements Cloneable {
    private int level = 0;
    private boolean bulleted;
    private int indentLevel;
    private boolean restart;

    /**
     * Without options, the inherited level is used, or 0 with nothing inherited. With options, the
     * inherited level is used only when the options carry no list level. A bulleted or deeply
     * indented parent raises a result of 0 or less to 1; for example, a bulleted parent and an
     * option level of -1 give 1.
     */
    static int resolveLevel(ListState2 inherited, ExportOptions2 options) {
        if (options == null) {
            if (inherited == null) {
                return 0;
            } else {
                return inherited.level;
            }
        }

        int result;
        if (!options.hasListLevel() && inherited != null) {
            result = inherited.level;
        } else {
            result = options.getListLevel();
        }

        if (inherited != null && (inherited.bulleted || inherited.hasDeepIndent())) {
            if (result <= 0) {
                result = 1;
            }
        }

        return result;
    }

    /**
     * The clone is shallow, but every field is a primitive, so the copy changes independently.
     */
    final ListState2 copy() {
        return (ListState2) memberwiseClone();
    }

    final void ensureAtLeastOne() {
        if (level <= 0) {
            level = 1;
        }
    }

    final void ensureAtLeastTwo() {
        if (level < 2) {
            level = 2;
        }
    }

    static void enableNumbering(Document2 document) {
        if (document.getListState() == null) {
            document.setListState(new ListState2());
        }

        document.getListState().setNumbered(true);
    }

    /**
     * The value goes to setMaxIndent, so it can only raise the indent level and never sets the
     * level field directly.
     */
    static void setListLevel(Document2 document, int level) {
        if (document.getListState() == null) {
            document.setListState(new ListState2());
        }

        document.getListState().setMaxIndent(level);
    }

    /**
     * The indent level only grows. Going from 10 to 16 also lifts level 0 to 1, and a later call
     * with 12 is ignored.
     */
    final void setMaxIndent(int value) {
        if (indentLevel >= value) {
            return;
        }

        indentLevel = value;
        if (hasDeepIndent()) {
            ensureAtLeastOne();
        }
    }

    static void enableBulleted(Document2 document) {
        if (document.getListState() == null) {
            document.setListState(new ListState2());
        }

        document.getListState().setBulleted(true);
    }

    final int getLevel() {
        return level;
    }

    /**
     * The argument is not read; the level always becomes 1.
     */
    final void setLevelOne(int value) {
        level = 1;
    }

    final int getIndentLevel() {
        return indentLevel;
    }

    final boolean isSecondLevel() {
        if (level == 2) {
            return true;
        }
        return false;
    }

    /**
     * The argument is not read; the flag always becomes true, and the level is raised to at least
     * 1.
     */
    final void setBulleted(boolean value) {
        bulleted = true;
        if (bulleted) {
            ensureAtLeastOne();
        }
    }

    private boolean hasDeepIndent() {
        if (indentLevel >= 14) {
            return true;
        }
        return false;
    }

    /**
     * The argument is not read; the indent level is raised to at least 14 and the level to at
     * least 1.
     */
    final void setNumbered(boolean value) {
        if (indentLevel < 14) {
            indentLevel = 14;
        }
        ensureAtLeastOne();
    }

    final boolean isRestart() {
        return restart;
    }

    final void setRestart(boolean value) {
        restart = true;
    }

    /**
     * Codes 11, 12, 14 and 15 are returned as parsed, while 13 and every other code map to 0. For
     * example, "14" gives 14 and "13" gives 0.
     */
    static int parseType(String type) {
        int code = IntFormatter.parseInt(type);

        switch (code) {
            case 11:
            case 12:
                return code;
            case 13:
            default:
                return 0;
            case 14:
            case 15:
                break;
        }

        return code;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
