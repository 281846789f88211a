/*
 * Serialises a PrivateDictData through the inherited CffNumberEncoder, writing only entries whose
 * values differ from the defaults tested here. Each entry is passed an operator code and a flag.
 * Codes written with true match the names CharStringReader.getOperatorName gives after escape byte
 * 12, the others its one-byte names: 9 with true is BlueScale, 9 with false is FamilyOtherBlues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class PrivateDictWriter extends CffNumberEncoder implements DictWriter
{
    ParseContext fontInfo;
    PrivateDictData dict;

    public PrivateDictWriter(ParseContext fontInfo, PrivateDictData dict, StreamWriter2 writerNew)
    {
        super(writerNew);
        this.dict = dict;
        this.fontInfo = fontInfo;
    }

    @Override
    public void write()
    {
        PrivateDictData dict = this.dict;
        // Array entries are written only when non-empty.
        if (dict.getBlueValues().length != 0)
        {
            writeIntDeltas(dict.getBlueValues(), (byte)6, false);
        }

        if (dict.getOtherBlues().length != 0)
        {
            writeIntDeltas(dict.getOtherBlues(), (byte)7, false);
        }

        if (dict.getFamilyBlues().length != 0)
        {
            writeIntDeltas(dict.getFamilyBlues(), (byte)8, false);
        }

        if (dict.getFamilyOtherBlues().length != 0)
        {
            writeIntDeltas(dict.getFamilyOtherBlues(), (byte)9, false);
        }

        // Scalars are compared exactly with their defaults (BlueScale 0.039625, BlueShift 7,
        // BlueFuzz 1, StdHW and StdVW -1, ExpansionFactor 0.06, otherwise 0). A value equal to its
        // default is left out.
        if (dict.getBlueScale() != 0.039625)
        {
            writeDouble(dict.getBlueScale(), (byte)9, true);
        }

        if (dict.getBlueShift() != 7)
        {
            writeInt(dict.getBlueShift(), (byte)10, true);
        }

        if (dict.getBlueFuzz() != 1)
        {
            writeInt(dict.getBlueFuzz(), (byte)11, true);
        }

        if (dict.getStdHW() != -1)
        {
            writeInt(dict.getStdHW(), (byte)10, false);
        }

        if (dict.getStdVW() != -1)
        {
            writeInt(dict.getStdVW(), (byte)11, false);
        }

        if (dict.getStemSnapH().length != 0)
        {
            writeIntDeltas(dict.getStemSnapH(), (byte)12, true);
        }

        if (dict.getStemSnapV().length != 0)
        {
            writeIntDeltas(dict.getStemSnapV(), (byte)13, true);
        }

        // ForceBold is written only when true, so false is never emitted.
        if (dict.isForceBold())
        {
            writeBool(dict.isForceBold(), (byte)14, true);
        }

        if (dict.getLanguageGroup() != 0)
        {
            writeInt(dict.getLanguageGroup(), (byte)17, true);
        }

        if (dict.getExpansionFactor() != 0.06)
        {
            writeDouble(dict.getExpansionFactor(), (byte)18, true);
        }

        if (dict.getInitialRandomSeed() != 0)
        {
            writeLong(dict.getInitialRandomSeed(), (byte)19, true);
        }

        if (dict.getDefaultWidthX() != 0)
        {
            writeLong(dict.getDefaultWidthX(), (byte)20, false);
        }

        if (dict.getNominalWidthX() != 0)
        {
            writeLong(dict.getNominalWidthX(), (byte)21, false);
        }

        // Written under one-byte code 19 whenever the parse context has char strings, whatever
        // getRandomSeed returns.
        if (fontInfo.getCharStrings() != null)
        {
            writeLong(dict.getRandomSeed(), (byte)19, false);
        }
    }
}
