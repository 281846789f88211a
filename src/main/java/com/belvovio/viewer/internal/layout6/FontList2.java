/*
 * Holds an ordered list of font nodes and serves their bytes by name, either as a raw array
 * through loadBytes or wrapped in a MemoryStream2 through loadRecord. Lookups scan the list in
 * order, comparing names with mode 4, and return the first match, so with duplicate names the
 * earliest added node wins. A null name finds nothing.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.system.StringUtils;

final class FontList2 extends Node2 implements ResourceLoader {

    private final VersionedList<Node2> fonts = new VersionedList();

    public FontList2() {
        this.setFlags((short)1);
    }

    public final void add(Node2 font) {
        this.fonts.addItem(font);
    }

    final Stream2 openFontStream(String name) {
        byte[] data = this.getFontBytes(name);
        // A missing font gives null rather than an empty stream.
        return data == null ? null : new MemoryStream2(data, false);
    }

    public final boolean containsFont(String name) {
        if (name == null) {
            return false;
        } else {
            for (int index = 0; index < this.fonts.size(); ++index) {
                Node2 font = this.fonts.getAt(index);
                if (StringUtils.areEqualComparison(font.getName(), name, (short)4)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final byte[] loadBytes(String name) {
        return this.getFontBytes(name);
    }

    /**
     * Returns the live list, so changes made through it affect later lookups here.
     */
    public final VersionedList<Node2> getFontList() {
        return this.fonts;
    }

    public final Node2 findFont(String name) {
        if (name == null) {
            return null;
        } else {
            for (int index = 0; index < this.fonts.size(); ++index) {
                Node2 font = this.fonts.getAt(index);
                if (StringUtils.areEqualComparison(font.getName(), name, (short)4)) {
                    return font;
                }
            }

            return null;
        }
    }

    final byte[] getFontBytes(String name) {
        Node2 font = this.findFont(name);
        // A node found by name is cast to BinaryDataBlock, so any node whose bytes are requested
        // must be of that type.
        return font == null ? null : ((BinaryDataBlock)font).getData();
    }

    @Override
    public final Stream2 loadRecord(String name) {
        return this.openFontStream(name);
    }
}
