/*
 * Plain holder for a data record: kind, sub-kind, length, twenty byte flags A to T, and offset,
 * count and extent ints. Every setter stores its value unchanged except setSubKind, which rejects
 * any value but 1.
 */
package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * Represents a data record.
 */
public final class  DataRecord
        extends MetaRecord
{
    /**
     * Defines record kind. (read/write)
     */
    private  short kind;

    /**
     * Defines sub-record kind; only 1 is accepted. (read/write)
     */
    private  short subKind;

    /**
     * Defines record length. (read/write)
     */
    private  int length;

    /**
     * Flags A to T are signed bytes stored without checks. A flag written as (byte)0xFF reads back
     * as -1, so mask with 0xFF when an unsigned value is wanted.
     */
    private  byte flagA;

    private  byte flagB;

    private  byte flagC;

    private  byte flagD;

    private  byte flagE;

    private  byte flagF;

    private  byte flagG;

    private  byte flagH;

    private  byte flagI;

    private  byte flagJ;

    private  byte flagK;

    private  byte flagL;

    private  byte flagM;

    private  byte flagN;

    private  byte flagO;

    private  byte flagP;

    private  byte flagQ;

    private  byte flagR;

    private  byte flagS;

    private  byte flagT;

    /**
     * Offset, count and extent are plain ints with no range check; negative values are stored as
     * given.
     */
    private  int offset;

    private  int count;

    private  int extent;

    /**
     * Defines record kind. (read/write)
     */
    public short getKind()
    {
        return this.kind;
    }

    /**
     * Any short is accepted, including 0 and negatives, and kind is not checked against subKind.
     */
    public void setKind(short value)
    {
        this.kind = value;
    }


    /**
     * Defines sub-record kind; only 1 is accepted. (read/write)
     */
    public short getSubKind()
    {
        // Reads 0 until setSubKind succeeds, because the field starts at Java's default of 0 and
        // nothing here sets it earlier.
        return this.subKind;
    }

    public void setSubKind(short value)
    {
        // Only 0x01 passes; for example 0 or 2 throws.
        if (value != 0x01)
        {
            // The exception names the parameter "value" and is thrown before assignment, so the
            // stored sub-kind stays unchanged.
            throw new ArgumentOutOfRangeException2("value");
        }
        this.subKind = value;
    }


    /**
     * Defines record length. (read/write)
     */
    public int getLength()
    {
        return this.length;
    }

    /**
     * Length is not checked against any data size or sign.
     */
    public void setLength(int value)
    {
        this.length = value;
    }


    /**
     * Returns the stored byte as is; no flag is derived from any other field.
     */
    public byte getFlagA()
    {
        return this.flagA;
    }

    public void setFlagA(byte value)
    {
        this.flagA = value;
    }


    public byte getFlagB()
    {
        return this.flagB;
    }

    public void setFlagB(byte value)
    {
        this.flagB = value;
    }


    public byte getFlagC()
    {
        return this.flagC;
    }

    public void setFlagC(byte value)
    {
        this.flagC = value;
    }


    public byte getFlagD()
    {
        return this.flagD;
    }

    public void setFlagD(byte value)
    {
        this.flagD = value;
    }


    public byte getFlagE()
    {
        return this.flagE;
    }

    public void setFlagE(byte value)
    {
        this.flagE = value;
    }


    public byte getFlagF()
    {
        return this.flagF;
    }

    public void setFlagF(byte value)
    {
        this.flagF = value;
    }


    public byte getFlagG()
    {
        return this.flagG;
    }

    public void setFlagG(byte value)
    {
        this.flagG = value;
    }


    public byte getFlagH()
    {
        return this.flagH;
    }

    public void setFlagH(byte value)
    {
        this.flagH = value;
    }


    public byte getFlagI()
    {
        return this.flagI;
    }

    public void setFlagI(byte value)
    {
        this.flagI = value;
    }


    public byte getFlagJ()
    {
        return this.flagJ;
    }

    public void setFlagJ(byte value)
    {
        this.flagJ = value;
    }


    public byte getFlagK()
    {
        return this.flagK;
    }

    public void setFlagK(byte value)
    {
        this.flagK = value;
    }


    public byte getFlagL()
    {
        return this.flagL;
    }

    public void setFlagL(byte value)
    {
        this.flagL = value;
    }


    public byte getFlagM()
    {
        return this.flagM;
    }

    public void setFlagM(byte value)
    {
        this.flagM = value;
    }


    public byte getFlagN()
    {
        return this.flagN;
    }

    public void setFlagN(byte value)
    {
        this.flagN = value;
    }


    public byte getFlagO()
    {
        return this.flagO;
    }

    public void setFlagO(byte value)
    {
        this.flagO = value;
    }


    public byte getFlagP()
    {
        return this.flagP;
    }

    public void setFlagP(byte value)
    {
        this.flagP = value;
    }


    public byte getFlagQ()
    {
        return this.flagQ;
    }

    public void setFlagQ(byte value)
    {
        this.flagQ = value;
    }


    public byte getFlagR()
    {
        return this.flagR;
    }

    public void setFlagR(byte value)
    {
        this.flagR = value;
    }


    public byte getFlagS()
    {
        return this.flagS;
    }

    public void setFlagS(byte value)
    {
        this.flagS = value;
    }


    public byte getFlagT()
    {
        return this.flagT;
    }

    public void setFlagT(byte value)
    {
        this.flagT = value;
    }


    public int getOffset()
    {
        return this.offset;
    }

    public void setOffset(int value)
    {
        this.offset = value;
    }


    public int getCount()
    {
        return this.count;
    }

    public void setCount(int value)
    {
        this.count = value;
    }


    public int getExtent()
    {
        return this.extent;
    }

    public void setExtent(int value)
    {
        this.extent = value;
    }


}
