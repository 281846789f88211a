/*
 * Declares what a parser context exposes: a name table, a namespace scope, a character source and
 * buffer, the current position with line, column and depth, an end-of-input flag and a settable
 * mark. Its methods manage TextBuilder entries, match tokens while using a visited int array,
 * track visited namespace and local-name pairs, bind and unbind prefixes, and log comparison
 * exceptions.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.components.platform.toolkit.diagnostics.ComparisonException;
import com.belvovio.viewer.internal.components.platform.toolkit.system.arrays.CharSource;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

/**
 * This interface is the parser context.
 */
public interface ParserContext {
    // Properties
    NameTable get_State();

    NamespaceScope get_Scope();

    CharSource get_Source();

    char[] get_Buffer();

    int get_Position();

    int get_Line();

    void set_Position(int value);

    int get_Column();

    int get_Depth();

    boolean get_IsEof();

    int get_Mark();

    boolean get_IsAtLineStart();

    int get_Index();

    void set_Mark(int value);

    // Methods
    int IndexOf(TextBuilder value);

    int Add(boolean typeName, TextBuilder value);

    void Remove(TextBuilder value);

    void Set(TextBuilder key);

    boolean Match(XmlDocumentSettings token, int[] visited);

    boolean MatchAny(XmlDocumentSettings[] token, int[] visited);

    boolean IsVisited(String ns, String localName);

    void Visit(String ns, String localName);

    /**
     * Unbind takes the same prefix and two GraphicsState arguments as Bind.
     */
    void Bind(String prefix, GraphicsState namespaceUri, GraphicsState localName);

    void Unbind(String prefix, GraphicsState namespaceUri, GraphicsState localName);

    void Log(ComparisonException exception);
}
