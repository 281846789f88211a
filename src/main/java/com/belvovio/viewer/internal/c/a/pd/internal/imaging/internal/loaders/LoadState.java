/*
 * Mutable holder for values gathered while loading: three ints, a JpegRawDataLoader, two
 * StreamSource2 slots, JfifInfo, a TiffDirectory, XmpMetadata, a name, a byte array and a DWG type
 * list. Each field has a getter and setter that store and return it with no checks, so unset
 * references read as null and unset ints as 0. Setters can be called in any order and repeated;
 * the last call wins.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgcollections.DwgTypeList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegRawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JfifInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

public class LoadState
{
    /**
     * The int fields start at 0 until set, so 0 cannot be told apart from "never set".
     */
    private int headerSize;
    private int pageCount;
    private int flags;
    private JpegRawDataLoader palette;
    /**
     * The two stream sources are independent slots; setting one never touches the other.
     */
    private StreamSource2 firstPage;
    private StreamSource2 secondPage;
    private JfifInfo metadata;
    private TiffDirectory frame;
    private XmpMetadata comment;
    private String name;
    /**
     * The array is stored by reference, so later changes by the caller show through getData.
     */
    private byte[] data;
    /**
     * Unlike the other accessors, getItems and setItems are not final and may be overridden by
     * subclasses.
     */
    private DwgTypeList<DwgTypeNames> items;

    public final int getHeaderSize()
    {
        return headerSize;
    }

    public final void setHeaderSize(int headerSize)
    {
        this.headerSize = headerSize;
    }

    public final int getPageCount()
    {
        return pageCount;
    }

    public final void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    public final int getFlags()
    {
        return flags;
    }

    public final void setFlags(int flags)
    {
        this.flags = flags;
    }

    public final JpegRawDataLoader getPalette()
    {
        return palette;
    }

    public final void setPalette(JpegRawDataLoader palette)
    {
        this.palette = palette;
    }

    public final StreamSource2 getFirstPage()
    {
        return firstPage;
    }

    public final void setFirstPage(StreamSource2 firstPage)
    {
        this.firstPage = firstPage;
    }

    public final StreamSource2 getSecondPage()
    {
        return secondPage;
    }

    public final void setSecondPage(StreamSource2 secondPage)
    {
        this.secondPage = secondPage;
    }

    public final JfifInfo getMetadata()
    {
        return metadata;
    }

    public final void setMetadata(JfifInfo metadata)
    {
        this.metadata = metadata;
    }

    public final TiffDirectory getFrame()
    {
        return frame;
    }

    public final void setFrame(TiffDirectory frame)
    {
        this.frame = frame;
    }

    public final XmpMetadata getComment()
    {
        return comment;
    }

    public final void setComment(XmpMetadata comment)
    {
        this.comment = comment;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the stored array itself; writing into it changes this object's state.
     */
    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] data)
    {
        this.data = data;
    }

    public DwgTypeList<DwgTypeNames> getItems()
    {
        return items;
    }

    public void setItems(DwgTypeList<DwgTypeNames> items)
    {
        this.items = items;
    }
}
