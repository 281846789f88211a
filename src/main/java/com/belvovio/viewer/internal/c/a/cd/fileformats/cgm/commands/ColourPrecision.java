/*
 * Stores the bit precision of direct colour components, as metafile descriptor element 7. Reading
 * from binary and writing to binary both copy the precision into the container. Clear text writes
 * the largest value that number of bits can hold.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.enums.ClassCode;

/// <summary>
/// Defines the precision of direct colour components. In clear text it is written
/// as the largest value of the given number of bits.
/// </summary>
public class ColourPrecision extends Command
{
    private int precision;
    /// <summary>
    /// Represents a value of the ColourPrecision.
    /// </summary>
    public final int getPrecision()
    {
        return precision;
    }

    public final void setPrecision(int value)
    {
        precision = value;
    }

    public ColourPrecision(CgmFile container) {
        super(new CommandConstructorArguments(ClassCode.MetafileDescriptorElements, 7, container));
    }

    public ColourPrecision(CgmFile container, int colrPrec)
    {
        this(container);
        setPrecision(colrPrec);
    }

    @Override
    public void readFromBinary(IBinaryReader reader)
    {
        // The container takes the precision as soon as it is read, with no range check.
        setPrecision(reader.readInt());
        _container.setColourPrecision(getPrecision());
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer)
    {
        writer.writeInt(getPrecision());
        _container.setColourPrecision(getPrecision());
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer)
    {
        writer.writeLine(String.format(" colrprec %s;", writeValue(getPrecision())));
    }

    /**
     * Computes 2 raised to the precision, minus 1, as a double and formats it with writeDouble.
     * For example, 8 gives 255 and 16 gives 65535.
     */
    public static String writeValue(int colrPrec)
    {
        return String.format("%s", writeDouble(Math.pow(2.0, colrPrec) - 1.0));
    }

    @Override
    public String toString()
    {
        return String.format("ColourPrecision %d", this.getPrecision());
    }
}
