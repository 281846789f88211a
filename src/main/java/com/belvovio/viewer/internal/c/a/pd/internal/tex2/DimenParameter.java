/*
 * Defines the 21 named dimension parameters, with codes 0 to 20, and keeps them in a shared static
 * list. Each constant registers itself as the class initializes, so the list holds them in code
 * order. iterator() refills that list from the same constants if it has been emptied, and
 * getRegistry() hands out the live list itself rather than a copy of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

final class DimenParameter {
    private final int code;
    private final String name;
    /**
     * Must stay declared above the constants: static initializers run in textual order, so
     * register() would otherwise add to a list that does not exist yet.
     */
    private static final GenericList<DimenParameter> registry = new GenericList<DimenParameter>();
    static final DimenParameter parIndent = new DimenParameter(0, "parindent");
    static final DimenParameter mathSurround = new DimenParameter(1, "mathsurround");
    static final DimenParameter lineSkipLimit = new DimenParameter(2, "lineskiplimit");
    static final DimenParameter hSize = new DimenParameter(3, "hsize");
    static final DimenParameter vSize = new DimenParameter(4, "vsize");
    static final DimenParameter maxDepth = new DimenParameter(5, "maxdepth");
    static final DimenParameter splitMaxDepth = new DimenParameter(6, "splitmaxdepth");
    static final DimenParameter boxMaxDepth = new DimenParameter(7, "boxmaxdepth");
    static final DimenParameter hFuzz = new DimenParameter(8, "hfuzz");
    static final DimenParameter vFuzz = new DimenParameter(9, "vfuzz");
    static final DimenParameter delimiterShortfall = new DimenParameter(10, "delimitershortfall");
    static final DimenParameter nullDelimiterSpace = new DimenParameter(11, "nulldelimiterspace");
    static final DimenParameter scriptSpace = new DimenParameter(12, "scriptspace");
    static final DimenParameter preDisplaySize = new DimenParameter(13, "predisplaysize");
    static final DimenParameter displayWidth = new DimenParameter(14, "displaywidth");
    static final DimenParameter displayIndent = new DimenParameter(15, "displayindent");
    static final DimenParameter overfullRule = new DimenParameter(16, "overfullrule");
    static final DimenParameter hangIndent = new DimenParameter(17, "hangindent");
    static final DimenParameter hOffset = new DimenParameter(18, "hoffset");
    static final DimenParameter vOffset = new DimenParameter(19, "voffset");
    static final DimenParameter emergencyStretch = new DimenParameter(20, "emergencystretch");
    /**
     * Equals the number of constants above. Each constant's code is also its position in the list
     * for as long as the list keeps the order it was filled in.
     */
    static final int paramCount = 21;
    static final int paramCountAlias = 21;
    static final int tokenBase = 22;
    static final int boxBase = 23;
    static final int fontBase = 24;
    static final int hashBase = 25;

    DimenParameter(int code, String name) {
        this(code, name, true);
    }

    /**
     * Passing false builds a parameter that is not added to the shared list, so neither iterator()
     * nor getRegistry() will include it.
     */
    DimenParameter(int code, String name, boolean register) {
        this.code = code;
        this.name = name;
        if (register) {
            DimenParameter.register(this);
        }
    }

    int getCode() {
        return this.code;
    }

    String getName() {
        return this.name;
    }

    private static void register(DimenParameter param) {
        registry.addItem(param);
    }

    static GenericList<DimenParameter> getRegistry() {
        return registry;
    }

    /**
     * Adds the 21 constants again in code order; it is only called when the list is empty, so this
     * does not create duplicates.
     */
    private static void registerAll() {
        DimenParameter.register(parIndent);
        DimenParameter.register(mathSurround);
        DimenParameter.register(lineSkipLimit);
        DimenParameter.register(hSize);
        DimenParameter.register(vSize);
        DimenParameter.register(maxDepth);
        DimenParameter.register(splitMaxDepth);
        DimenParameter.register(boxMaxDepth);
        DimenParameter.register(hFuzz);
        DimenParameter.register(vFuzz);
        DimenParameter.register(delimiterShortfall);
        DimenParameter.register(nullDelimiterSpace);
        DimenParameter.register(scriptSpace);
        DimenParameter.register(preDisplaySize);
        DimenParameter.register(displayWidth);
        DimenParameter.register(displayIndent);
        DimenParameter.register(overfullRule);
        DimenParameter.register(hangIndent);
        DimenParameter.register(hOffset);
        DimenParameter.register(vOffset);
        DimenParameter.register(emergencyStretch);
    }

    /**
     * Refills only when the size is zero; a list that was only partly cleared is iterated as it
     * stands.
     */
    static ElementIterator<DimenParameter> iterator() {
        // Repopulate the registry if it has been emptied.
        if (registry.size() == 0) {
            DimenParameter.registerAll();
        }
        return registry.iterator();
    }
}
