package com.belvovio.viewer.internal.mime;

class DirectoryKey {
    private String name;
    private final int id;
    private final byte kind;

    public DirectoryKey(String name, int id, byte kind) {
        this.id = id;
        this.kind = kind;
        this.name = name;
    }

    // kind in the high byte, the sign-extended id in the low bits
    public final int getKey() {
        int num = (int) ((short) this.id);
        num = num | (this.kind & 255) << 8;
        return num;
    }

    public final String getName() {
        return this.name;
    }
}
