package com.belvovio.viewer.internal.pdf.objects3;

public class IntegerEntry implements Operation
{
    private int value;

    @Override
    public int getType()
    {
        return 11;
    }

    // Value: Integer parameter of operation
    @Override
    public int getValue()
    {
        return value;
    }

    // Value: Integer parameter of operation
    @Override
    public void setValue(int value)
    {
        this.value = value;
    }
}
