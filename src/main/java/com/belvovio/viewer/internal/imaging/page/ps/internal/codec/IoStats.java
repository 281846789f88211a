/*
 * Holds counters, start and end times, a peak and last value, a checksum, a CellType handler and
 * an int state, each behind a getter and setter that only reads or stores the field. Nothing here
 * increments the counters or relates one field to another, so every value is whatever a caller
 * last set.
 */
package com.belvovio.viewer.internal.imaging.page.ps.internal.codec;

import com.belvovio.viewer.internal.imaging.page.ps.internal.buffer.CellType;

public class IoStats
{
    /**
     * There is no constructor, so a new instance holds 0 in every long, 0 in state and null in
     * handler.
     */
    private long startTime;
    private long endTime;
    private long bytesRead;
    private long bytesWritten;
    private long frames;
    /**
     * errors, retries and waits change only through their setters, so counting means a get then a
     * set by the caller.
     */
    private long errors;
    private long retries;
    private long waits;
    /**
     * setPeakValue does not compare against the current peak or lastValue; any value replaces it.
     */
    private long peakValue;
    private long lastValue;
    private long checksum;
    /**
     * setHandler stores the reference as given, null included.
     */
    private CellType handler;
    private int state;

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long value)
    {
        startTime = value;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long value)
    {
        endTime = value;
    }

    public long getBytesRead()
    {
        return bytesRead;
    }

    public void setBytesRead(long value)
    {
        bytesRead = value;
    }

    public long getBytesWritten()
    {
        return bytesWritten;
    }

    public void setBytesWritten(long value)
    {
        bytesWritten = value;
    }

    public long getFrames()
    {
        return frames;
    }

    public void setFrames(long value)
    {
        frames = value;
    }

    public long getErrors()
    {
        return errors;
    }

    public void setErrors(long value)
    {
        errors = value;
    }

    public long getRetries()
    {
        return retries;
    }

    public void setRetries(long value)
    {
        retries = value;
    }

    public long getWaits()
    {
        return waits;
    }

    public void setWaits(long value)
    {
        waits = value;
    }

    public long getPeakValue()
    {
        return peakValue;
    }

    public void setPeakValue(long value)
    {
        peakValue = value;
    }

    public long getLastValue()
    {
        return lastValue;
    }

    public void setLastValue(long value)
    {
        lastValue = value;
    }

    public long getChecksum()
    {
        return checksum;
    }

    public void setChecksum(long value)
    {
        checksum = value;
    }

    public CellType getHandler()
    {
        return handler;
    }

    public void setHandler(CellType value)
    {
        handler = value;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int value)
    {
        state = value;
    }
}
