/*
 * Holds one series record and writes it as a fixed 26-byte entry: two shorts (4), five ints (20)
 * and two flag bytes (2). Its only behaviour is write, which emits the fields in the order they
 * are declared. FontSourceBase depends on this fixed size when it counts 26 bytes per series
 * record, so adding or resizing a field here changes that count as well.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class SeriesNameField
{
    /*
     * Written as two shorts (series index and series type), five int fields,
     * then the hidden and enabled flags as one byte each.
     */
    public short getSeriesIndex()
    {
        return seriesIndex;
    }

    public void setSeriesIndex(short value)
    {
        seriesIndex = value;
    }

    private short seriesIndex;

    public short getSeriesType()
    {
        return seriesType;
    }

    public void setSeriesType(short value)
    {
        seriesType = value;
    }

    private short seriesType;

    public int getStartIndex()
    {
        return startIndex;
    }

    public void setStartIndex(int value)
    {
        startIndex = value;
    }

    private int startIndex;

    public int getEndIndex()
    {
        return endIndex;
    }

    public void setEndIndex(int value)
    {
        endIndex = value;
    }

    private int endIndex;

    public int getLabelIndex()
    {
        return labelIndex;
    }

    public void setLabelIndex(int value)
    {
        labelIndex = value;
    }

    private int labelIndex;

    public int getSampleCount()
    {
        return sampleCount;
    }

    public void setSampleCount(int value)
    {
        sampleCount = value;
    }

    private int sampleCount;

    public int getColorIndex()
    {
        return colorIndex;
    }

    public void setColorIndex(int value)
    {
        colorIndex = value;
    }

    private int colorIndex;

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean value)
    {
        hidden = value;
    }

    private boolean hidden;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    private boolean enabled;

    /**
     * A null stream is rejected before any byte is written, so no partial record is left behind.
     * Every field is a primitive and is written without any condition, which keeps the size at
     * exactly 26 bytes.
     */
    public void write(OffsetStream streamContainer, int blockVersion)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        streamContainer.write(ByteConverter2.shortToBytes(getSeriesIndex()));
        streamContainer.write(ByteConverter2.shortToBytes(getSeriesType()));
        streamContainer.write(ByteConverter2.intToBytes(getStartIndex()));
        streamContainer.write(ByteConverter2.intToBytes(getEndIndex()));
        streamContainer.write(ByteConverter2.intToBytes(getLabelIndex()));
        streamContainer.write(ByteConverter2.intToBytes(getSampleCount()));
        streamContainer.write(ByteConverter2.intToBytes(getColorIndex()));
        // Each boolean becomes one byte, 1 for true and 0 for false; for example hidden = false
        // and enabled = true write 0x00 and then 0x01.
        streamContainer.writeByte(isHidden() ? (byte) 1 : (byte) 0);
        streamContainer.writeByte(isEnabled() ? (byte) 1 : (byte) 0);
    }
}
