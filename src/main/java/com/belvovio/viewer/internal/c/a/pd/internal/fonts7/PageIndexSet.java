/*
 * Keeps a sorted set of integer indexes for a CidFont and stores it in the font descriptor's
 * dictionary as a bit stream. Indexes come from the character codes the font cache's BaseFont
 * reports for an engine object, from integers shifted right by 8 bits, from integers masked to 16
 * bits, or directly. addPages and addPageIndexes call saveState themselves unless the document's
 * batch is active; the other adders and addPage change only memory, so saveState must be called
 * later for them to persist. The second constructor rebuilds the set from a stream written in the
 * same bit layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.BaseFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.BitArray2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericEnumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

public class PageIndexSet {

    /**
     * Keys are the stored indexes, kept in ascending order; every lookup here uses keys only,
     * never the values.
     */
    private SortedList<Integer, Integer> pages = new SortedList<>();
    private CidFont context;

    public PageIndexSet(CidFont context) {
        this.context = context;
    }

    public PageIndexSet(CidFont context, Array2 serializedIndexes) {
        this.context = context;
        loadPages(serializedIndexes);
    }

    /**
     * Returns true without checking anything when the font cache is not a BaseFont, and also when
     * the object yields no codes.
     */
    public boolean containsAllPages(EngineReference engineObject) {
        FontHandlerBase fontCache = context.getFontCache();
        if (fontCache instanceof BaseFont) {
            int[] codes = ((BaseFont) fontCache).getCharCodes(engineObject);
            for (int code : codes) {
                if (!pages.containsKey(code)) {
                    return false;
                }
            }
        }

        return true;
    }

    public void addPages(EngineReference engineObject) {
        FontHandlerBase fontCache = context.getFontCache();
        if (fontCache instanceof BaseFont) {
            int[] codes = ((BaseFont) fontCache).getCharCodes(engineObject);
            for (int code : codes) {
                if (!pages.containsKey(code)) {
                    pages.addItem(code, code);
                }
            }
        }

        // While a batch is active, saving is deferred so repeated adds don't each write and
        // register a new stream object.
        if (!FontAccess.getBatch(context.getDocument()).isActive()) {
            saveState();
        }
    }

    public Iterable<Integer> getPages() {
        return pages.getKeys();
    }

    public Array2 serialize() {
        // Because keys are sorted, the last key is the largest, so the bit array has exactly
        // enough bits: keys {2, 9} give 10 bits, and an empty set gives 1 bit.
        int pageIndex = pages.getKeys().size() > 0 ? pages.getKeys().get_Item(pages.getKeys().size() - 1) : 0;
        BitArray2 bitArray = new BitArray2(pageIndex + 1);

        for (int item : pages.getKeys()) {
            bitArray.set(item, true);
        }
        byte[] bytes = ByteStringConverter.toBytes(bitArray);
        Array2 result = PdfObjectFactory.createStream(context, 0, bytes);
        // Each call registers the stream under a fresh object number, so every serialize adds a
        // new object to the table.
        PdfObjectFactory.registerObject(context, context.getObjectTable().nextObjectNumber(), 0, result);
        return result;
    }

    /**
     * Frees the object referenced by the existing entry before replacing the entry with a
     * reference to a newly serialized stream, so the table does not keep the superseded stream.
     */
    public void saveState() {
        PdfDictionary2 dictionary2 = ((FontDescriptor) context.getDescriptor()).getDictionary();

        if (dictionary2.containsKey("")) {
            context.getObjectTable().freeObject(dictionary2.getOrDefault("").getObjectNumber());
        }
        dictionary2.put("", serialize().toReference());
    }

    /**
     * Same collection as addPages, but it never saves, even outside a batch.
     */
    public void addPagesChecked(EngineReference engineObject) {
        FontHandlerBase fontCache = context.getFontCache();
        if (TypeHelper.isInstanceOf(fontCache, BaseFont.class)) {
            int[] codes = ((BaseFont) fontCache).getCharCodes(engineObject);
            for (int code : codes) {
                if (!pages.containsKey(code)) {
                    pages.addItem(code, code);
                }
            }
        }
    }

    public void addPage(int pageIndex) {
        if (!pages.containsKey(pageIndex)) {
            pages.addItem(pageIndex, pageIndex);
        }
    }

    private void loadPages(Array2 serializedIndexes) {
        StreamHandle handle = serializedIndexes.getStreamHandle();
        try {
            // The whole stream is read into one buffer sized from its length, so the length is
            // assumed to fit in an int.
            byte[] input = new byte[(int) handle.getStream().getLength()];
            handle.getStream().read(input, 0, (int) handle.getStream().getLength());

            pages = new SortedList<>();
            int databits = 8;
            // Each set bit marks a page; the most significant bit of a byte comes first.
            for (int i = 0; i < input.length; i++) {
                for (int b = 0; b < databits; b++) {
                    int b1 = input[i] & 0xFF;
                    if ((b1 & (1 << b)) != 0) {
                        // Bit b of byte i maps to index 8*i + 7 - b; for example, byte 1 with
                        // value 0x01 (b = 0) yields index 15.
                        int pagenum = (databits * i) + (databits - 1 - b);
                        pages.addItem(pagenum, pagenum);
                    }
                }
            }
        } finally {
            // The handle is disposed whether reading succeeds or throws.
            if (handle != null) {
                handle.dispose();
                handle = null;
            }
        }
    }

    public void addPageIndexes(int[] pagenumbers) {
        for (int pagenumber : pagenumbers) {
            // Only the bits above the low 8 are kept: 0x0305 becomes index 3.
            int page = TypeHelper.shiftRight(pagenumber, 8);
            if (!pages.containsKey(page)) {
                pages.addItem(page, page);
            }
        }

        if (!FontAccess.getBatch(context.getDocument()).isActive()) {
            saveState();
        }
    }

    public final void addAllPages(GenericEnumerable<Integer> pages) {
        for (Object page : pages) {
            int pagenumber = TypeHelper.castTo(page, Integer.TYPE);
            // Only the low 16 bits are kept: 0x12345 becomes 0x2345.
            this.pages.addItem(pagenumber & 0xFFFF, pagenumber & 0xFFFF);
        }
    }

    public boolean containsAllIndexes(int[] pageNumbers) {
        for (int pageNumber : pageNumbers) {
            // Applies the same shift as addPageIndexes, so it answers whether those calls already
            // added every value.
            int page = TypeHelper.shiftRight(pageNumber, 8);
            if (!pages.containsKey(page)) {
                return false;
            }
        }
        return true;
    }

    public boolean containsAllOf(PageIndexSet other) {
        for (int page : other.pages.getKeys()) {
            if (!pages.containsKey(page)) {
                return false;
            }
        }
        return true;
    }

    public final boolean containsPage(int p) {
        return pages.containsKey(p);
    }

    public final void initPages(int size) {
        // Marks indexes 0 to size-1 and writes the all-set bit stream directly rather than through
        // serialize, then replaces the descriptor entry in the same free-then-put order as
        // saveState.
        BitArray2 bitArray = new BitArray2(size, true);
        byte[] bytes = ByteStringConverter.toBytes(bitArray);
        pages = new SortedList<>(size);
        for (int i = 0; i < size; i++) {
            pages.addItem(i, 0);
        }
        Array2 array = PdfObjectFactory.createStream(context, 0, bytes);
        PdfObjectFactory.registerObject(context, context.getObjectTable().nextObjectNumber(), 0, array);

        PdfDictionary2 dictionary2 = ((FontDescriptor) context.getDescriptor()).getDictionary();
        if (dictionary2.containsKey("")) {
            context.getObjectTable().freeObject(dictionary2.getOrDefault("").getObjectNumber());
        }
        dictionary2.put("", array.toReference());
    }

}
