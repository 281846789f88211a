/*
 * Decodes a color attribute record into an ARGB color and, for indexed records, the palette index
 * it came from. Kind 0x00 records choose their encoding by the first character of the record's
 * format tag. A 16-bit or 8-bit index is looked up in the color map held by the stream reader's
 * object context, and the default color is used when the index lies past the map's end. A third
 * tag character gives the color directly. Kind 0x01 records read the color as one int, and any
 * other tag or kind throws.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.core.api.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;

public class ColorAttribute extends DwfWhipAttribute
{
    private int color;
    /**
     * Palette index of the color, or -1 when the color was read directly; a kind 0x01 record
     * leaves whatever value it already had.
     */
    private int colorIndex;

    public int getColor()
    {
        return color;
    }

    private void setColor(int color)
    {
        this.color = color;
    }

    public int getColorIndex()
    {
        return colorIndex;
    }

    private void setColorIndex(int colorIndex)
    {
        this.colorIndex = colorIndex;
    }

    @Override
    public void read(DwfWhipRecordReader recordReader, DwfWhipStreamReader streamReader)
    {
        super.read(recordReader, streamReader);
        switch (recordReader.getRecordKind())
        {
            case 0x00:
                if (recordReader.getFormatTag().charAt(0) == 'C') //16 Bits Indexed Color
                {
                    setColorIndex(streamReader.readUnsignedShort());
                    if (getColorIndex() < 0)
                        throw new BaseException("Corrupted file");

                    // An index past the map is not an error: index 300 against a 256-entry map
                    // gives the default color, while 300 is still kept as the index.
                    if (getColorIndex() < streamReader.getObjectContext().getColorMap().getColors().length)
                        setColor(streamReader.getObjectContext().getColorMap().getColors()[getColorIndex()]);
                    else
                        setColor(Color2.getDefaultColor().toArgb());
                }
                else if (recordReader.getFormatTag().charAt(0) == 'c') //Indexed byte color
                {
                    // Masking with 0xFF turns the signed byte into a value from 0 to 255, so no
                    // negative check is needed here.
                    setColorIndex(streamReader.readBytes(1)[0] & 0xFF);
                    if (getColorIndex() < streamReader.getObjectContext().getColorMap().getColors().length)
                        setColor(streamReader.getObjectContext().getColorMap().getColors()[getColorIndex()]);
                    else
                        setColor(Color2.getDefaultColor().toArgb());
                }
                else if (recordReader.getFormatTag().charAt(0) == HandleConverter.toChar(Integer.valueOf(3)))
                {
                    setColor(streamReader.readWord());
                    setColorIndex(-1);
                }
                else
                {
                    throw new BaseException("Operate is not valid for this object");
                }
                break;
            case 0x01:
                setColor(streamReader.readIntArray(1)[0]);
                // Only the first int is used; the record reader consumes the rest of the record.
                recordReader.skipPending(streamReader);
                break;
            default:
                throw new BaseException("Operate is not valid for this object");
        }
        setLoaded(true);
    }
}
