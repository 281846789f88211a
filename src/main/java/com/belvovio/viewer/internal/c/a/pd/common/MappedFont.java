/*
 * Font mapper carrying a name, an alternative name, a symbolic flag and a table of character
 * substitutions used by mapChar.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

public final class MappedFont extends FontMapper {
    private String name;
    private String altName;
    private boolean symbolic;

    public String getName() {
        return this.name;
    }

    public String getAltName() {
        return this.altName;
    }

    private CharMapping[] charMappings = new CharMapping[0];

    CharMapping[] getCharMappings() {
        return this.charMappings;
    }

    boolean isSymbolic() {
        return this.symbolic;
    }

    public MappedFont(String name, String altName, boolean symbolic) {
        this.name = name;
        this.altName = altName;
        this.symbolic = symbolic;
    }

    public MappedFont(String name, String altName) {
        this(name, altName, false);
    }

    @Override
    public char mapChar(char character) {
        // Scans the table in order and returns the replacement of the first mapping whose source
        // matches; with a mapping from 'a' to 'b', 'a' becomes 'b' while 'c' comes back unchanged.
        for (CharMapping mapping : getCharMappings()) {
            if (mapping.getFrom() == character) {
                return mapping.getTo();
            }
        }
        return character;
    }
}
