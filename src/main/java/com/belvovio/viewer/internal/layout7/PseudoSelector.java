/*
 * A pseudo selector that matches every element and reports a fixed specificity of (0, 0, 1). Types
 * 1 to 4 print with a single colon and all other types with a double colon; for example, type 2
 * named "hover" gives ":hover", and type 7 named "before" gives "::before". Plain text is the bare
 * name, and merging is always allowed.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class PseudoSelector extends BaseContainer {
    private int type;
    private String name;
    /**
     * Static, so getSpecificity hands the same instance to every PseudoSelector.
     */
    private static VersionTriple defaultSpecificity = new VersionTriple(0, 0, 1);

    PseudoSelector(int type, String name) {
        StringUtils.validate(name);
        this.type = type;
        this.name = name;
    }

    @Override
    final boolean matches(Node5 element, int specificity) {
        // Returns true whatever element and specificity are passed.
        return true;
    }

    @Override
    final int getType() {
        return type;
    }

    @Override
    final VersionTriple getSpecificity() {
        return defaultSpecificity;
    }

    @Override
    final String toSelectorText() {
        boolean singleColon;

        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                singleColon = true;
                break;
            default:
                singleColon = false;
                break;
        }

        String prefix = singleColon ? ":" : "::";
        return prefix + name;
    }

    @Override
    final boolean allowsMerge() {
        return true;
    }

    @Override
    protected final String toPlainText() {
        return name;
    }
}
