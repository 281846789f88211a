/*
 * Holds a load format number starting at 1, an untyped item list returned by reference, and a
 * package-visible enabled flag defaulting to true.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;

public class LoadOptions2
{
    private int loadFormat = 1;
    private ArrayList items = new ArrayList();

    boolean enabled = true;

    public int getLoadFormat()
    {
        return loadFormat;
    }

    public void setLoadFormat(int value)
    {
        this.loadFormat = value;
    }

    public ArrayList getItems()
    {
        return items;
    }
}
