/*
 * Contract for an object that holds a SymbolInfo and reports whether it is marked.
 */
package com.belvovio.viewer.internal.layout7;

interface StateHolder {
    SymbolInfo getSymbol();

    void setSymbol(SymbolInfo symbol);

    boolean isMarked();
}
