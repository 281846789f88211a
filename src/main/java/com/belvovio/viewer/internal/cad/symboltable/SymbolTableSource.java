package com.belvovio.viewer.internal.cad.symboltable;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;

/**
 * Provides the group codes of a symbol table.
 */
public interface SymbolTableSource {
    /**
     * Returns structure, that describes symbol table group codes.
     *
     * @return The symbol table group codes structure.
     */
    CadSymbolTableGroupCodes getCadSymbolTableGroupCodes();
}
