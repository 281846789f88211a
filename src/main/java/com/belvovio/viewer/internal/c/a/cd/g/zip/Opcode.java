/*
 * Builds Operand instances through static factories. Each factory fixes a numeric type code and
 * sets only the fields its kind uses: an index, a target with an index, or a target with an offset
 * and a length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.zip;

public class Opcode extends Operand {
    /**
     * Leaves the name null and the type code 0.
     */
    Opcode() {
        super();
    }

    private Opcode(String _name, int _type) {
        super(_name, _type);
    }

    static Opcode createIndexed(String _name, int _i) {
        Opcode opcode = new Opcode(_name, 4);
        opcode.setIndex(_i);
        return opcode;
    }

    static Opcode createTargeted(String _name, ZipEntry2 _target, int _i) {
        Opcode opcode = new Opcode(_name, 5);
        opcode.setIndex(_i);
        opcode.setTarget(_target);
        return opcode;
    }

    static Opcode createSimple(String _name) {
        return new Opcode(_name, 3);
    }

    /**
     * Leaves the index at 0, unlike the indexed and targeted kinds.
     */
    static Opcode createRanged(String _name, ZipEntry2 _target,
                               long _offset, long _length) {
        Opcode opcode = new Opcode(_name, 7);
        opcode.setTarget(_target);
        opcode.setOffset(_offset);
        opcode.setLength(_length);
        return opcode;
    }

    static Opcode createBasic(String _name) {
        return new Opcode(_name, 6);
    }
}
