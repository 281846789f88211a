package com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmColor;

/// Base class for commands that carry a single colour value.
public abstract class ColourCommand extends Command
{
    private CgmColor color;
    /// <summary>
    /// Represents the colour value of the command.
    /// </summary>
    public final CgmColor getColor() {
        return color;
    }

    public final void setColor(CgmColor value) {
        color = value;
    }

    protected ColourCommand(CommandConstructorArguments arguments) {
        super(arguments);
    }

    @Override
    public void readFromBinary(IBinaryReader reader)
    {
        setColor(reader.readColor());
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer)
    {
        writer.writeColor(getColor());
    }

    /// <summary>
    /// Sets the color of the value.
    /// </summary>
    /// <param name="value">Color of the value.</param>
    protected final void setValue(CgmColor value){
        setColor(value);
    }
}
