/*
 * Keeps a stack of dictionaries for name lookup, plus references to the system, global, user and
 * error dictionaries, which are set apart from what is pushed. Lookup, find and define walk the
 * stack in its iteration order and act on the first dictionary that holds the key. Setting the
 * system or user dictionary also seeds it with default entries.
 */
package com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.collections.Stack2;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;

public class DictionaryStack extends Stack2<DictionaryOperand> {

    private DictionaryOperand systemDict;
    private DictionaryOperand globalDict;
    private DictionaryOperand userDict;
    private DictionaryOperand errorDict;

    public final DictionaryOperand getSystemDict() {
        return systemDict;
    }

    public final void setSystemDict(DictionaryOperand dict) {
        systemDict = dict;
        // The dictionary passed in must not be null, because initEncodings reads it straight away.
        initEncodings();
    }

    private void initEncodings() {
        // Each encoding is added only when it is missing, so an existing entry is kept; both map
        // slot i to the character with code i, for example slot 65 to 'A'.
        if (!systemDict.containsKey("StandardEncoding")) {
            ArrayOperand encoding = new ArrayOperand(256);
            for (int i = 0; i < 256; i++) {
                encoding.setItem(i, (char) i);
            }
            systemDict.putNonNull("StandardEncoding", encoding);
        }
        if (!systemDict.containsKey("ISOLatin1Encoding")) {
            ArrayOperand encoding = new ArrayOperand(256);
            for (int i = 0; i < 256; i++) {
                encoding.setItem(i, (char) i);
            }
            systemDict.putNonNull("ISOLatin1Encoding", encoding);
        }
    }

    public final DictionaryOperand getGlobalDict() {
        return globalDict;
    }

    public final void setGlobalDict(DictionaryOperand dict) {
        globalDict = dict;
    }

    public final DictionaryOperand getUserDict() {
        return userDict;
    }

    public final void setUserDict(DictionaryOperand dict) {
        userDict = dict;
        // Each call stores a new empty FontDirectory dictionary in the user dictionary it is
        // given.
        userDict.put("FontDirectory", new DictionaryOperand());
    }

    public final DictionaryOperand getErrorDict() {
        return errorDict;
    }

    public final void setErrorDict(DictionaryOperand dict) {
        this.errorDict = dict;
    }

    public final boolean tryLookup(Object key, Object[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        for (Object item : this) {
            DictionaryOperand dict = (DictionaryOperand) item;
            // tryGet fills value[0] on a hit, and the first dictionary that contains the key wins,
            // so a name in an earlier dictionary hides the same name in later ones.
            if (dict.tryGet(key, value)) {
                return true;
            }
        }
        value[0] = null;
        return false;
    }

    public final boolean findDictionary(
            Object key, DictionaryOperand[] dict) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        for (Object item : this) {
            DictionaryOperand itemDict = (DictionaryOperand) item;
            if (itemDict.containsKey(key)) {
                dict[0] = itemDict;
                return true;
            }
        }
        dict[0] = null;
        return false;
    }

    public final void defineKey(Object key, Object value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        for (Object item : this) {
            DictionaryOperand itemDict = (DictionaryOperand) item;
            // An existing definition is overwritten where it lives instead of being shadowed by a
            // new entry in another dictionary.
            if (itemDict.containsKey(key)) {
                itemDict.put(key, value);
                return;
            }
        }
        // not defined anywhere yet: define it in the current (top) dictionary
        peek().putNonNull(key, value);
    }
}
