/*
 * Carries one record made of an id, a width and height, eight single-byte codes, a title, a
 * description and a level, all mutable through plain getters and setters. The two shorter
 * constructors chain into the full one and fill the fields they omit with defaults, so every field
 * assignment happens in one place.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.lib.image.core.internal.resources2.ForeignData;

public class TrackRecord {
    /**
     * The id is a 64-bit long while width and height are ints; no constructor or setter checks
     * that the sizes are positive.
     */
    private long id;
    private int width;
    private int height;
    /**
     * Java bytes are signed, so a code stored as 0xFF reads back as -1; callers that want values
     * from 0 to 255 must mask the getter result with 0xFF.
     */
    private byte codeA;
    private byte codeB;
    private byte codeC;
    private byte codeD;
    private byte codeE;
    private byte codeF;
    private byte codeG;
    private byte codeH;
    private String title;
    private String description;
    private int level;

    /**
     * Initializes new instance of {@link TrackRecord}
     */
    public TrackRecord(long id, int width, int height, byte codeA, byte codeB, byte codeC, byte codeD, byte codeE, byte codeF, byte codeG, byte codeH, String title, String description, int level) {
        // Every value is stored as given, including null strings; a new field added here also has
        // to be passed on by the two chained constructors.
        this.id = id;
        this.width = width;
        this.height = height;
        this.codeA = codeA;
        this.codeB = codeB;
        this.codeC = codeC;
        this.codeD = codeD;
        this.codeE = codeE;
        this.codeF = codeF;
        this.codeG = codeG;
        this.codeH = codeH;
        this.title = title;
        this.description = description;
        this.level = level;
    }

    /**
     * Initializes new instance of {@link TrackRecord}
     */
    public TrackRecord(long id, int width, int height, byte codeA, byte codeB, byte codeC, byte codeD, byte codeE, byte codeF, byte codeG, byte codeH, String title, String description) {
        // Defaults the level to 0 and keeps the description the caller passed.
        this(id, width, height, codeA, codeB, codeC, codeD, codeE, codeF, codeG, codeH, title, description, 0);
    }

    /**
     * Initializes new instance of {@link TrackRecord}
     */
    public TrackRecord(long id, int width, int height, byte codeA, byte codeB, byte codeC, byte codeD, byte codeE, byte codeF, byte codeG, byte codeH, String title) {
        // Fills the description with ForeignData.EMPTY and the level with 0, so the description
        // here is whatever that constant holds rather than null.
        this(id, width, height, codeA, codeB, codeC, codeD, codeE, codeF, codeG, codeH, title, ForeignData.EMPTY, 0);
    }

    public long getId() {
        return this.id;
    }

    public void setId(long value) {
        this.id = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public byte getCodeA() {
        return this.codeA;
    }

    public void setCodeA(byte value) {
        this.codeA = value;
    }

    public byte getCodeB() {
        return this.codeB;
    }

    public void setCodeB(byte value) {
        this.codeB = value;
    }

    public byte getCodeC() {
        return this.codeC;
    }

    public void setCodeC(byte value) {
        this.codeC = value;
    }

    public byte getCodeD() {
        return this.codeD;
    }

    public void setCodeD(byte value) {
        this.codeD = value;
    }

    public byte getCodeE() {
        return this.codeE;
    }

    public void setCodeE(byte value) {
        this.codeE = value;
    }

    public byte getCodeF() {
        return this.codeF;
    }

    public void setCodeF(byte value) {
        this.codeF = value;
    }

    public byte getCodeG() {
        return this.codeG;
    }

    public void setCodeG(byte value) {
        this.codeG = value;
    }

    public byte getCodeH() {
        return this.codeH;
    }

    public void setCodeH(byte value) {
        this.codeH = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Level accepts any int; the two shorter constructors are where the value 0 gets chosen for
     * it.
     */
    public void setLevel(int value) {
        this.level = value;
    }
}
