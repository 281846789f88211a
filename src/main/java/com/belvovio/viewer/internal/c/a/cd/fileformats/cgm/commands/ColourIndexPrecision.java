/*
 * Stores the bit precision used for colour indices, registered as metafile descriptor element 8.
 * Reading from binary and writing to binary both copy the precision into the container, where
 * later elements can use it. Reading and the constructor that takes a value both check it against
 * 8, 16, 24 and 32. Clear text writes a maximum value derived from the precision.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.enums.ClassCode;

/// <summary>
/// Defines the precision of colour indices. The precision must be 8, 16, 24 or 32;
/// in clear text it is written as the matching maximum index value.
/// </summary>
public class ColourIndexPrecision extends Command {
    private int precision;

    /// <summary>
    /// Represents a value of the ColourIndexPrecision.
    /// </summary>
    public final int getPrecision() {
        return precision;
    }
    /**
     * Private, so the precision can be set only by the value constructor or by readFromBinary.
     */
    private void setPrecision(int value) {
        precision = value;
    }

    public ColourIndexPrecision(CgmFile container) {
        super(new CommandConstructorArguments(ClassCode.MetafileDescriptorElements,
                8, container));
    }

    public ColourIndexPrecision(CgmFile container, int value) {
        this(container);
        setPrecision(value);
        // Checks the value after it is stored, through the same check that readFromBinary uses.
        validatePrecision();
    }

    @Override
    public void readFromBinary(IBinaryReader reader)
    {
        setPrecision(reader.readInt());
        // The container is updated before validatePrecision runs, so it takes the value just read
        // whatever the check decides.
        _container.setColourIndexPrecision(getPrecision());
        validatePrecision();
    }

    /// <summary>
    /// Checks that the precision is 8, 16, 24 or 32.
    /// </summary>
    private void validatePrecision() {
        assert_(getPrecision() == 8 || getPrecision() == 16 || getPrecision() == 24 || getPrecision() == 32,
                "Invalid ColourIndexPrecision");
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer)
    {
        writer.writeInt(getPrecision());
        // Writing also updates the container, so elements written afterwards see this precision.
        _container.setColourIndexPrecision(getPrecision());
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer)
    {
        writer.writeLine(String.format(" colrindexprec %s;", writeValue(getPrecision())));
    }

    /**
     * Maps a bit count to a number. 8 gives Byte.MAX_VALUE (127), 16 gives Short.MAX_VALUE
     * (32767), and 32 or any other value not listed gives Integer.MAX_VALUE.
     */
    public static String writeValue(int colrIndexPrec)
    {
        int value;
        if (colrIndexPrec == 8)
        {
            value = Byte.MAX_VALUE;
        }
        else if (colrIndexPrec == 16)
        {
            value = Short.MAX_VALUE;
        }
        else if (colrIndexPrec == 24)
        {
            value = 65535;
        }
        else
        {
            value = Integer.MAX_VALUE;
        }

        return String.format("%d", value);
    }

    @Override
    public String toString()
    {
        return String.format("ColourIndexPrecision %d", getPrecision());
    }
}
