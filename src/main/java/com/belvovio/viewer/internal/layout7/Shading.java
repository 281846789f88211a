/*
 * Field that hands itself to XmlDocumentImporter to build its output. It exposes positional
 * arguments 0 and 1 as name and value, the presence of the \! switch as hasChildren, and the value
 * of the \c switch as the namespace URI.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class Shading extends Field2 implements NameResolver2, XmlNodeInfo {

    @Override
    final ChildHandler createOwnerNode() throws Exception {
        return XmlDocumentImporter.load(this);
    }

    @Override
    public String getName() {
        return getResultInfo().getPositionalArg(0);
    }

    @Override
    public String getValue() {
        return getResultInfo().getPositionalArg(1);
    }

    @Override
    public boolean hasChildren() {
        return getResultInfo().hasSwitch("\\!");
    }

    @Override
    public String getNamespaceUri() {
        return getResultInfo().getSwitch("\\c", false);
    }

    @Override
    @Deprecated
    public int resolveId(String id) {
        // \! is tested for presence and maps to 1; \c is read for a value and maps to 2; other
        // keys map to 0.
        switch (SWITCH_KEYS.indexOf(id)) {
            case 0:
                return 1;
            case 1:
                return 2;
        }
        return 0;
    }

    /**
     * The remaining node queries return fixed answers: null for text, XPath and prefix, and 0 for
     * the node type.
     */
    @Override
    @Deprecated
    public String getText() {
        return null;
    }

    @Override
    @Deprecated
    public String getXPath() {
        return null;
    }

    @Override
    @Deprecated
    public int getNodeType() {
        return 0;
    }

    @Override
    @Deprecated
    public String getPrefix() {
        return null;
    }

    private static final NameIndex SWITCH_KEYS = new NameIndex(new String[] { "\\!", "\\c" });
}
