/*
 * Holds the fields of one object placement: character id, optional matrix, depth, optional name
 * and a flag, all fixed at construction. The four-argument constructor sets the flag to false.
 * PlaceObjectWriter treats a null matrix or a name without a value as absent and, when the flag is
 * set, writes an extra depth + 1.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;

public class PlaceObjectInfo {
    private short characterId;
    private Matrix2 matrix;
    private String name;
    private short depth;
    private boolean flag;

    public PlaceObjectInfo(short characterId, Matrix2 matrix, short depth, String name) {
        this(characterId, matrix, depth, name, false);
    }

    public PlaceObjectInfo(short characterId, Matrix2 matrix, short depth, String name, boolean flag) {
        this.characterId = characterId;
        this.matrix = matrix;
        this.depth = depth;
        this.name = name;
        this.flag = flag;
    }

    public final short getCharacterId() {
        return characterId;
    }

    public final Matrix2 getMatrix() {
        return matrix;
    }

    public final short getDepth() {
        return depth;
    }

    public final String getName() {
        return name;
    }

    public final boolean isFlag() {
        return flag;
    }
}
