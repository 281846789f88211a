/*
 * A writable scope with an empty apply step that limits which keys can be written. Cell4 writes
 * pass only keys 57 and 58 to the base class, LayoutNode writes pass only 104 and 105, and Cell5
 * writes are always refused. Reads return the base value only when info asks for it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;

final class ValueReader2 extends Scope
{
    ValueReader2() {}
    @Override void apply() {}
    @Override boolean isReadOnly() { return false; }

    /**
     * The result goes out through value[0], which must have at least one slot. When info is false
     * the slot is cleared and false is returned without a lookup; when it is true, a missing key
     * throws ArgumentException2 instead of returning false.
     */
    @Override public boolean tryGetValue(Cell5 wrapper, int key, boolean info, Object[] value) {
        if (info) {
            int offset = 0;
            boolean[] found = { false };
            value [0] = getValue(wrapper, key, found);
            if (!found [ 0])
                throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
            return true;
        }
        value [ 0] = null;
        return false;
    }

    @Override public boolean setValue(Cell4 fieldCell, int key, Object value) {
        if (isTextCode(key))
            return super.setValue(fieldCell, key, value);
        return false;
    }

    @Override public boolean setValue(LayoutNode node, int key, Object value) {
        if (isImageCode(key))
            return super.setValue(node, key, value);
        return false;
    }

    private static boolean isTextCode(int key) {
        switch (key) {
        case 57:
        case 58:
            return true;
        }
        return false;
    }

    private static boolean isImageCode(int key) {
        switch (key) {
        case 104:
        case 105:
            return true;
        }
        return false;
    }

    @Override protected void tagNode(LayoutNode node, int key) {
        // The key is boxed and stored as the node's TYPE_1_INT property.
        node.setProperty(FieldTypeCodes.TYPE_1_INT.getId(), Integer.valueOf(key));
    }

    /**
     * Reads from a Cell4 never find a value; the slot is always set to null.
     */
    @Override public boolean tryGetValue(Cell4 wrapper, int key, Object[] value) {
        value [ 0] = null;
        return false;
    }

    @Override public boolean tryGetValue(LayoutNode node, int key, boolean info, Object[] value) {
        if (info) {
            int offset = 0;
            boolean[] found = { false };
            value [ 0] = getValue(node, key, found);
            if (!found [ 0])
                throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
            return true;
        }
        value [ 0] = null;
        return false;
    }

    @Override public boolean setValue(Cell5 wrapper, int key, Object value) {
        return false;
    }
}
