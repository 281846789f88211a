/*
 * Sets up a dictionary stack in three ordered steps. First it creates the global, user and error
 * dictionaries. Next it makes the operator map the system dictionary and registers the named
 * dictionaries and defaults in it. Last it pushes the system, global and user dictionaries. The
 * order matters because registerSystemNames reads the dictionaries that initStacks created.
 */
package com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;

public final class DictionaryStackInitializer {

    public static void initialize(
            DictionaryStack dictionaryStack, DictionaryOperand operatorMap) {
        if (dictionaryStack == null) {
            throw new ArgumentNullException("dictionaryStack");
        }
        if (operatorMap == null) {
            throw new ArgumentNullException("operatorMap");
        }

        initStacks(dictionaryStack);
        registerSystemNames(dictionaryStack, operatorMap);
        resetStacks(dictionaryStack);
    }

    private static void initStacks(DictionaryStack dictStack) {
        dictStack.setGlobalDict(new DictionaryOperand());
        // setUserDict also seeds the new user dictionary with a FontDirectory entry.
        dictStack.setUserDict(new DictionaryOperand());
        dictStack.setErrorDict(new DictionaryOperand());
        dictStack.getErrorDict().put("handleerror", new ArrayOperand());
    }

    private static void registerSystemNames(
            DictionaryStack dictStack, DictionaryOperand operatorMap) {
        DictionaryOperand sharedDirectory;

        sharedDirectory = new DictionaryOperand();

        // The operator map itself becomes systemdict, which also adds the default encodings to it,
        // and it then holds a reference to itself under the name systemdict.
        dictStack.setSystemDict(operatorMap);
        operatorMap.put("systemdict", dictStack.getSystemDict());
        operatorMap.put("globaldict", dictStack.getGlobalDict());
        operatorMap.put("userdict", dictStack.getUserDict());
        operatorMap.put("errordict", dictStack.getErrorDict());
        operatorMap.put("$error", new DictionaryOperand());
        operatorMap.put("HalftoneType", 1);
        operatorMap.put("Frequency", 1);
        operatorMap.put("languagelevel", 3);
        // Both names share one dictionary instance, so a font stored under either name is visible
        // through the other.
        operatorMap.put("GlobalFontDirectory", sharedDirectory);
        operatorMap.put("SharedFontDirectory", sharedDirectory);
    }

    // systemdict, globaldict and userdict form the initial dictionary stack
    private static void resetStacks(DictionaryStack dictStack) {
        // Pushing in this order leaves userdict most recently pushed, and it is the dictionary
        // that peek returns when defineKey stores a new name.
        dictStack.push(dictStack.getSystemDict());
        dictStack.push(dictStack.getGlobalDict());
        dictStack.push(dictStack.getUserDict());
    }

    private DictionaryStackInitializer() {
    }
}
