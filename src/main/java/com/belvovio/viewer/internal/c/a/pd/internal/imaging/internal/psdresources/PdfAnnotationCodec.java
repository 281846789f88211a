/*
 * Reads and rewrites a resource block whose bytes hold a dictionary body without its outer
 * delimiters. parse wraps the bytes in "<<" and ">>" and builds a tree of Dictionary2 and ItemList
 * nodes; the write path serializes the whole tree and strips those four bytes again. Every lookup
 * key and template comes from the ResourceNames in keys, so load or writeAnnotation must run
 * first: keys is built from the first parsed tree and then kept. writeAnnotation replaces one
 * row's escaped text and resizes that row's run and cell lists to match the given arrays, then
 * fills each entry's style properties. The private readers turn the same rows into TextLayer and
 * TextRun grids, and the path search helpers report where a value occurs in a tree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.layers3.TextLayer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.generic.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.DataDumper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.DictUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextFormatter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.text.TextRun;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.text.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextStyleInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;
import java.util.List;

public class PdfAnnotationCodec {
    /**
     * Holds the lookup keys, property keys and templates for the tree. It is null until initKeys
     * first runs, and every reader and writer below dereferences it.
     */
    private ResourceNames keys;

    /**
     * Returns null until load or writeAnnotation has run on this instance.
     */
    public final ResourceNames getKeys() {
        return this.keys;
    }

    private void setKeys(ResourceNames resourceNames) {
        this.keys = resourceNames;
    }

    /**
     * Parses the block only to fix keys, and the tree itself is dropped. A later load with another
     * block keeps the names from the first one.
     */
    public final void load(ResourceBlock resourceBlock) {
        Dictionary2<String, Object> parseRoot = parse(resourceBlock);
        initKeys(parseRoot);
    }

    /**
     * Searches the tree for str and joins, in the order found, the full paths gathered into the
     * list. The string that collectDictPaths returns holds only the parts relative to this level,
     * so it is discarded here. For {a:{b:"x"}} and "x", the result is "a.b; ".
     */
    private static String findAllPaths(Dictionary2<String, Object> dictionary, String str) {
        ItemList itemList = new ItemList();
        collectDictPaths(dictionary, str, itemList, "");
        String str2 = StringUtils.EMPTY;
        Iterator it = itemList.iterator();
        try {
            while (it.hasNext()) {
                str2 = StringUtils.concat(str2, (String) it.next());
            }
            return str2;
        } finally {
            // The finally runs on every exit, including an exception thrown mid-search. Only an
            // iterator that is Disposable is disposed.
            if (TypeHelper.as(it, Disposable.class) != null) {
                ((Disposable) it).dispose();
            }
        }
    }

    private void initKeys(Dictionary2<String, Object> dictionary2) {
        // Names are built from the first tree only, so later calls with a different block keep
        // them.
        if (this.keys == null) {
            this.keys = ResourceBlock.createNames(dictionary2);
        }
    }

    /**
     * Returns the parsed root, cast to a dictionary without a check. The block's own bytes are
     * read into a new buffer and are not changed.
     */
    public static Dictionary2<String, Object> parse(ResourceBlock resourceBlock) {
        byte[] bytes = resourceBlock.getBytes();
        // The buffer has four extra bytes, two at the front and two at the end. With 10 bytes of
        // content it is 14 long, and the content sits at offsets 2 through 11.
        byte[] bArr = new byte[bytes.length + 4];
        // 60 and 62 are the ASCII codes of '<' and '>'. The buffer therefore reads "<<" + content
        // + ">>" and parses as one dictionary.
        bArr[0] = 60;
        bArr[1] = 60;
        bArr[bArr.length - 2] = 62;
        bArr[bArr.length - 1] = 62;
        ArrayUtils.copy(bytes, 0, bArr, 2, bytes.length);
        return (Dictionary2<String, Object>) new DictUtil(new DataDumper(bArr)).getRoot();
    }

    /**
     * i picks the row in the rows list, and str becomes that row's text. The two arrays give the
     * run and cell entries in order, each pairing a style with an integer stored beside it. The
     * block's bytes are then replaced with the rewritten tree.
     */
    public final void writeAnnotation(ResourceBlock resourceBlock, int i, String str, ImagePair<TextFormatter, Integer>[] textRunArr, ImagePair<TextStyleInfo, Integer>[] textRunStyleArr) {
        Dictionary2<String, Object> parse = parse(resourceBlock);
        // Keys must exist before writeRow looks up rows, runs and cells.
        initKeys(parse);
        byte[] a = writeRow(parse, i, str, textRunArr, textRunStyleArr);
        // The other parts of the block pass through the parse and serialize round trip unchanged
        // in content.
        resourceBlock.setBytes(a);
    }

    private byte[] writeRow(Object obj, int i, String str, ImagePair<TextFormatter, Integer>[] textRunArr, ImagePair<TextStyleInfo, Integer>[] textRunStyleArr) {
        // The text is turned to bytes and escaped before it is stored, so the serializer writes it
        // as given.
        byte[] escapeBytes = PdfSerializer.escapeBytes(StreamUtils.toBytes(str));
        // Throws if i is outside the rows list. Only this row is changed; other rows are
        // serialized as parsed.
        Object obj2 = DictUtil.getList(obj, this.keys.getRows()).get_Item(i);
        DictUtil.setValue(obj2, this.keys.getNameKey(), escapeBytes);
        writeRuns(textRunArr, obj2);
        writeCells(textRunStyleArr, obj2);
        // The whole root is serialized, not only the row, so the result replaces the full block.
        byte[] bytes = PdfSerializer.toPdfBytes(obj);
        // Drops two bytes from each end, undoing the delimiters that parse added. A 30-byte output
        // gives a 26-byte result copied from offset 2.
        byte[] bArr = new byte[bytes.length - 4];
        System.arraycopy(bytes, 2, bArr, 0, bArr.length);
        return bArr;
    }

    /**
     * Makes the cell list exactly as long as the array, then fills cell i from imagePairArr[i].
     */
    private void writeCells(ImagePair<TextStyleInfo, Integer>[] imagePairArr, Object obj) {
        ItemList itemList = DictUtil.getList(obj, this.keys.getCells());
        // Extra cells are cut from the end. With 5 cells and 3 pairs, removeRange(3, 2) drops
        // cells 3 and 4.
        if (itemList.size() > imagePairArr.length) {
            itemList.removeRange(imagePairArr.length, itemList.size() - imagePairArr.length);
        }
        // Missing cells are appended until the counts match. With 1 cell and 3 pairs, two are
        // added.
        if (itemList.size() < imagePairArr.length) {
            int size = itemList.size();
            while (true) {
                int i = size;
                if (i >= imagePairArr.length) {
                    break;
                }
                // The border template is parsed anew for each added cell, so appended cells never
                // share one dictionary object.
                itemList.addItem(new DictUtil(new DataDumper(this.keys.getBorderTemplate())).getRoot());
                size = i + 1;
            }
        }
        // Runs over the resized list, so i2 is always a valid index into imagePairArr.
        for (int i2 = 0; i2 < itemList.size(); i2++) {
            Dictionary2<String, Object> dictionary2 = (Dictionary2) itemList.get_Item(i2);
            // A cell whose present-key value is not a dictionary, including a missing value, gets
            // the integer 1 there and no style, and its pair is skipped. Only cells that already
            // hold a dictionary receive the pair's integer and style properties.
            if (TypeHelper.as(DictUtil.getValue(dictionary2, this.keys.getPresentKey()), Dictionary2.class) == null) {
                DictUtil.setValue(dictionary2, this.keys.getPresentKey(), 1);
            } else {
                // The pair's integer goes under the border value key, beside the style dictionary.
                DictUtil.setValue(dictionary2, this.keys.getBorderValueKey(), imagePairArr[i2].getSecond());
                // Each value is boxed to the type readStyleInfo expects: Integer, Double or
                // Boolean. readStyleInfo casts without converting, so a value of another type
                // would come back as the type default.
                Dictionary2<String, Object> dictionary22 = DictUtil.getDict(dictionary2, this.keys.getStyleDictKey());
                // These property indices match the ones readStyleInfo reads.
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(0), Integer.valueOf(imagePairArr[i2].getFirst().getKind()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(1), Double.valueOf(imagePairArr[i2].getFirst().getSize()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(2), Double.valueOf(imagePairArr[i2].getFirst().getAscent()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(3), Double.valueOf(imagePairArr[i2].getFirst().getDescent()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(4), Double.valueOf(imagePairArr[i2].getFirst().getLeading()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(5), Double.valueOf(imagePairArr[i2].getFirst().getTracking()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(9), Boolean.valueOf(imagePairArr[i2].getFirst().isBold()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(10), Integer.valueOf(imagePairArr[i2].getFirst().getAlign()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(11), Integer.valueOf(imagePairArr[i2].getFirst().getIndent()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(12), Integer.valueOf(imagePairArr[i2].getFirst().getSpacing()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(13), Integer.valueOf(imagePairArr[i2].getFirst().getCapStyle()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(14), Double.valueOf(imagePairArr[i2].getFirst().getMiterLimit()));
                // The three arrays are stored as lists holding all their items, but readStyleInfo
                // reads back only the first three of each.
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(17), toList(imagePairArr[i2].getFirst().getDashes()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(18), toList(imagePairArr[i2].getFirst().getOffsets()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(19), toList(imagePairArr[i2].getFirst().getSpacings()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(21), Boolean.valueOf(imagePairArr[i2].getFirst().isEnabled()));
                DictUtil.setValue(dictionary22, this.keys.getBorderPropKey(29), Boolean.valueOf(imagePairArr[i2].getFirst().isLocked()));
            }
        }
    }

    /**
     * Copies each double into a new list in order. An empty array gives an empty list.
     */
    private static Object toList(double[] dArr) {
        ItemList itemList = new ItemList();
        for (double d : dArr) {
            itemList.addItem(d);
        }
        return itemList;
    }

    /**
     * Applies the same resize as writeCells to the run list, using the run template. Every run,
     * old or new, is then overwritten from the pair at its index.
     */
    private void writeRuns(ImagePair<TextFormatter, Integer>[] imagePairArr, Object obj) {
        ItemList itemList = DictUtil.getList(obj, this.keys.getRunsKey());
        if (itemList.size() > imagePairArr.length) {
            itemList.removeRange(imagePairArr.length, itemList.size() - imagePairArr.length);
        }
        if (itemList.size() < imagePairArr.length) {
            int size = itemList.size();
            while (true) {
                int i = size;
                if (i >= imagePairArr.length) {
                    break;
                }
                // A fresh parse for each added run keeps new runs independent of one another.
                itemList.addItem(new DictUtil(new DataDumper(this.keys.getRunTemplate())).getRoot());
                size = i + 1;
            }
        }
        // After the resize the list and array lengths are equal, so every index is valid in both.
        for (int i2 = 0; i2 < itemList.size(); i2++) {
            Object obj2 = itemList.get_Item(i2);
            // The pair's integer is stored under the run's length key, outside the format
            // dictionary.
            DictUtil.setValue(obj2, this.keys.getLengthKey(), imagePairArr[i2].getSecond());
            Dictionary2<String, Object> dictionary2 = DictUtil.getDict(obj2, this.keys.getFormatDictKey());
            TextFormatter first = imagePairArr[i2].getFirst();
            // Size is rounded to 9 digits, so 12.0000000001 is stored as 12.0.
            DictUtil.setValue(dictionary2, this.keys.getPropKey(1), Double.valueOf(MathUtils.round(first.getSize(), 9)));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(8), Integer.valueOf(first.getWeight()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(4), Boolean.valueOf(first.isItalic()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(5), Double.valueOf(first.getLineHeight()));
            // The values from getMatrix and getOffsets go through toColorDict, which builds a new
            // dictionary for each of them.
            DictUtil.setValue(dictionary2, this.keys.getPropKey(53), toColorDict(first.getMatrix()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(54), toColorDict(first.getOffsets()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(70), Integer.valueOf(first.getAlign()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(88), Boolean.valueOf(first.isUnderline()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(2), Boolean.valueOf(first.isStrike()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(3), Boolean.valueOf(first.isOutline()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(13), Integer.valueOf(first.getDirection()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(9), Double.valueOf(first.getTracking()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(12), Integer.valueOf(first.getFlags()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(11), Integer.valueOf(first.getIndent()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(0), Integer.valueOf(first.getFontId()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(18), Boolean.valueOf(first.isSmallCaps()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(19), Boolean.valueOf(first.isAllCaps()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(20), Boolean.valueOf(first.isSuperscript()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(38), Integer.valueOf(first.getSpacing()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(7), Double.valueOf(first.getBaseline()));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(6), Double.valueOf(first.getSpread()));
            // Two flags are stored as integer codes: vertical as 2 or 0, and reversed as 1 or 0.
            // readTextStyle sets vertical only for 2 and reversed only for 1.
            DictUtil.setValue(dictionary2, this.keys.getPropKey(16), Integer.valueOf(first.isVertical() ? 2 : 0));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(15), Integer.valueOf(first.isReversed() ? 1 : 0));
            DictUtil.setValue(dictionary2, this.keys.getPropKey(23), Boolean.valueOf(first.isKerning()));
        }
    }

    // Builds a color dictionary from the template; alpha is stored as is, the color channels rounded to two digits.
    private Object toColorDict(Color2 color) {
        // The template is parsed anew on each call, so every run gets its own dictionary.
        DataDumper dataDumper = new DataDumper(this.keys.getColorTemplate());
        Dictionary2<String, Object> dictionary2 = (Dictionary2) new DictUtil(dataDumper).getRoot();
        // The values list is found under the array key and then the values key. set_Item writes by
        // index into that existing template list, at indices 0 to 3.
        ItemList values = (ItemList) ((Dictionary2) dictionary2.get_Item(this.keys.getArrayKey())).get_Item(this.keys.getValuesKey());
        // The order is alpha, red, green, blue. The & 0xff keeps each channel in 0..255. Red 128
        // gives 128/255 = 0.50196..., stored as 0.5, while alpha 128 stays 0.50196....
        values.set_Item(0, (color.getA() & 0xff) / 255.0);
        values.set_Item(1, MathUtils.round((color.getR() & 0xff) / 255.0, 2));
        values.set_Item(2, MathUtils.round((color.getG() & 0xff) / 255.0, 2));
        values.set_Item(3, MathUtils.round((color.getB() & 0xff) / 255.0, 2));
        return dictionary2;
    }

    /**
     * Converts paths with ItemList.fromJava, passes it as the collecting list, and starts the
     * search with an empty prefix.
     */
    protected static String findPathsInDict(Dictionary2<String, Object> dictionary2, Object value, List<String> paths) {
        return collectDictPaths(dictionary2, value, ItemList.fromJava(paths), "");
    }

    // Collects the key paths of all entries whose text equals the given value.
    private static String collectDictPaths(Dictionary2<String, Object> dictionary2, Object value, ItemList<String> paths, String prefix) {
        // result collects nested matches as keyPart + nested text. A match at this level ends the
        // loop and is appended last.
        String result = StringUtils.EMPTY;
        Iterator it = dictionary2.iterator();
        try {
            AliasEntry entry;
            // The do-while stops at the first entry at this level whose text equals the text of
            // value, so entries after it are not visited. The early return covers a level with no
            // such entry.
            do {
                if (!it.hasNext()) {
                    return result;
                }
                entry = (AliasEntry) it.next();
                Object entryValue = entry.getValue();
                if (TypeHelper.isInstance(entryValue, Dictionary2.class)) {
                    // Nested dictionaries and lists are searched with the key and a dot added to
                    // the prefix, so matches inside them get their full path. A nested result is
                    // kept only if it is not empty.
                    String keyPart = StringUtils.concatAll(new String[]{(String) entry.getKey(), "."});
                    String nested = collectDictPaths((Dictionary2) entryValue, value, paths, StringUtils.concatAll(new String[]{prefix, keyPart}));
                    if (!StringUtils.isNullOrEmpty(nested)) {
                        result = StringUtils.concat(result, StringUtils.concatAll(new String[]{keyPart, nested}));
                    }
                }
                if (TypeHelper.isInstance(entryValue, ItemList.class)) {
                    String keyPart = StringUtils.concatAll(new String[]{(String) entry.getKey(), "."});
                    String nested = collectListPaths((ItemList) entryValue, value, paths, StringUtils.concatAll(new String[]{prefix, keyPart}));
                    if (!StringUtils.isNullOrEmpty(nested)) {
                        result = StringUtils.concat(result, StringUtils.concatAll(new String[]{keyPart, nested}));
                    }
                }
            } while (!StringUtils.areEqual(entry.getValue().toString(), value.toString()));
            // Trace for {a:{b:"x"}, c:"x"} and "x": entry a recurses, adds "a.b; " to paths and
            // returns "b; ", so result becomes "a.b; ". Entry c then matches, "c; " is added to
            // paths, and the call returns "a.b; c; ".
            String keyPart = StringUtils.concatAll(new String[]{(String) entry.getKey(), "; "});
            paths.addItem(StringUtils.concatAll(new String[]{prefix, keyPart}));
            return StringUtils.concatAll(new String[]{result, keyPart});
        } finally {
            if (TypeHelper.as(it, Disposable.class) != null) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Works like findPathsInDict but starts the search from a list.
     */
    protected static String findPathsInList(List<Object> list, Object value, List<String> paths) {
        return collectListPaths(ItemList.fromJava(list), value, ItemList.fromJava(paths), "");
    }

    // Collects the index paths of all items whose text equals the given value.
    private static String collectListPaths(ItemList<Object> items, Object value, ItemList<String> paths, String prefix) {
        // Mirrors collectDictPaths with index parts. A nested item adds "item=N." to the prefix,
        // and a match adds "Item=N; " with a capital I.
        String result = StringUtils.EMPTY;
        Iterator it = items.iterator();
        try {
            Object item;
            do {
                if (!it.hasNext()) {
                    return result;
                }
                item = it.next();
                if (TypeHelper.isInstance(item, Dictionary2.class)) {
                    // indexOf gives the position of the first equal item, so two equal items in
                    // one list get the same number.
                    String indexPart = StringUtils.concatAll(new String[]{"item=", Int32Helper.toString(items.indexOf(item)), "."});
                    String nested = collectDictPaths((Dictionary2) item, value, paths, StringUtils.concatAll(new String[]{prefix, indexPart}));
                    if (!StringUtils.isNullOrEmpty(nested)) {
                        result = StringUtils.concat(result, StringUtils.concatAll(new String[]{indexPart, nested}));
                    }
                }
                if (TypeHelper.isInstance(item, ItemList.class)) {
                    String indexPart = StringUtils.concatAll(new String[]{"item=", Int32Helper.toString(items.indexOf(item)), "."});
                    String nested = collectListPaths((ItemList) item, value, paths, StringUtils.concatAll(new String[]{prefix, indexPart}));
                    if (!StringUtils.isNullOrEmpty(nested)) {
                        result = StringUtils.concat(result, StringUtils.concatAll(new String[]{indexPart, nested}));
                    }
                }
            } while (!StringUtils.areEqual(item.toString(), value.toString()));
            // For ["a", {k:"x"}] and "x": item 1 adds "item=1.k; " to paths. No item at this level
            // matches, so the call returns "item=1.k; " once the iterator runs out.
            String indexPart = StringUtils.concatAll(new String[]{"Item=", Int32Helper.toString(items.indexOf(item)), "; "});
            paths.addItem(StringUtils.concatAll(new String[]{prefix, indexPart}));
            return StringUtils.concatAll(new String[]{result, indexPart});
        } finally {
            if (TypeHelper.as(it, Disposable.class) != null) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Returns obj when it is an instance of cls, otherwise whatever TypeHelper.defaultOf gives for
     * cls. Nothing is converted, so a Double found where Integer is asked for is not used.
     */
    private static <T> T castOrDefault(Class<T> cls, Object obj) {
        return TypeHelper.isInstance(obj, cls) ? (T) obj : (T) TypeHelper.defaultOf(cls);
    }

    /**
     * Builds one TextRun per cell and one array per row. Every run gets parentStyle as its parent,
     * even when its cell holds no style, in which case the run keeps its defaults. A row with no
     * cells gives an empty array.
     */
    private TextRun[][] readCellStyles(Dictionary2<String, Object> dictionary2, TextStyleInfo parentStyle) {
        ItemList rows = DictUtil.getList(dictionary2, this.keys.getRows());
        ItemList result = new ItemList();
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get_Item(i);
            ItemList rowRuns = new ItemList();
            ItemList cells = DictUtil.getList(row, this.keys.getCells());
            for (int j = 0; j < cells.size(); j++) {
                TextRun textRun = new TextRun();
                textRun.setParent(parentStyle);
                Dictionary2<String, Object> cell = (Dictionary2) cells.get_Item(j);
                // Style is read only if the sheet-present key holds a dictionary. The data key is
                // tried before the alternate key, and a value that is not a dictionary is treated
                // as absent.
                if (TypeHelper.as(DictUtil.getValue(cell, this.keys.getSheetPresentKey()), Dictionary2.class) != null) {
                    Dictionary2<String, Object> sheet = DictUtil.getDict(cell, this.keys.getSheetDictKey());
                    Dictionary2<String, Object> properties = null;
                    if (sheet.containsKey(this.keys.getSheetDataKey())) {
                        properties = (Dictionary2) TypeHelper.as(DictUtil.getValue(sheet, this.keys.getSheetDataKey()), Dictionary2.class);
                    } else if (sheet.containsKey(this.keys.getSheetDataAltKey())) {
                        properties = (Dictionary2) TypeHelper.as(DictUtil.getValue(sheet, this.keys.getSheetDataAltKey()), Dictionary2.class);
                    }
                    if (properties != null) {
                        readStyleInfo(textRun, properties);
                    }
                }
                rowRuns.addItem(textRun);
            }
            result.addItem(rowRuns.toArray(new TextRun[0]));
        }
        return (TextRun[][]) result.toArray(new TextRun[0][0]);
    }

    /**
     * Reads the dictionary under the appearance key as one parentless TextLayer, returned as its
     * TextFormatter type.
     */
    private TextFormatter readAppearance(Dictionary2<String, Object> dictionary2) {
        return readRun(DictUtil.getDict(dictionary2, this.keys.getAppearanceKey()));
    }

    /**
     * Looks up the border dictionary and reads it as one TextRun with no parent.
     */
    private TextRun readBorder(Dictionary2<String, Object> dictionary2) {
        return readBorderData(DictUtil.getDict(dictionary2, this.keys.getBorderKey()));
    }

    private TextRun readBorderData(Dictionary2<String, Object> dictionary2) {
        TextRun textRun = new TextRun();
        // When the lookup gives no dictionary, the run is returned with its defaults.
        if (TypeHelper.as(dictionary2, Dictionary2.class) == null) {
            return textRun;
        }
        readStyleInfo(textRun, dictionary2);
        return textRun;
    }

    /**
     * Reads the property indices that writeCells writes. Each is applied only when its key is
     * present, so an absent key leaves the existing value of textStyleInfo. Scalars go through
     * castOrDefault, without conversion.
     */
    private void readStyleInfo(TextStyleInfo textStyleInfo, Dictionary2<String, Object> dictionary2) {
        String borderPropKey = this.keys.getBorderPropKey(0);
        if (dictionary2.containsKey(borderPropKey)) {
            textStyleInfo.setKind(((Integer) castOrDefault(Integer.class, dictionary2.get_Item(borderPropKey))).intValue());
        }
        String borderPropKey2 = this.keys.getBorderPropKey(1);
        if (dictionary2.containsKey(borderPropKey2)) {
            textStyleInfo.setSize(((Double) castOrDefault(Double.class, dictionary2.get_Item(borderPropKey2))).doubleValue());
        }
        String borderPropKey3 = this.keys.getBorderPropKey(2);
        if (dictionary2.containsKey(borderPropKey3)) {
            textStyleInfo.setAscent(((Double) castOrDefault(Double.class, dictionary2.get_Item(borderPropKey3))).doubleValue());
        }
        String borderPropKey4 = this.keys.getBorderPropKey(3);
        if (dictionary2.containsKey(borderPropKey4)) {
            textStyleInfo.setDescent(((Double) castOrDefault(Double.class, dictionary2.get_Item(borderPropKey4))).doubleValue());
        }
        String borderPropKey5 = this.keys.getBorderPropKey(4);
        if (dictionary2.containsKey(borderPropKey5)) {
            textStyleInfo.setLeading(((Double) castOrDefault(Double.class, dictionary2.get_Item(borderPropKey5))).doubleValue());
        }
        String borderPropKey6 = this.keys.getBorderPropKey(5);
        if (dictionary2.containsKey(borderPropKey6)) {
            textStyleInfo.setTracking(((Double) castOrDefault(Double.class, dictionary2.get_Item(borderPropKey6))).doubleValue());
        }
        String borderPropKey7 = this.keys.getBorderPropKey(9);
        if (dictionary2.containsKey(borderPropKey7)) {
            textStyleInfo.setBold(((Boolean) castOrDefault(Boolean.class, dictionary2.get_Item(borderPropKey7))).booleanValue());
        }
        String borderPropKey8 = this.keys.getBorderPropKey(10);
        if (dictionary2.containsKey(borderPropKey8)) {
            textStyleInfo.setAlign(((Integer) castOrDefault(Integer.class, dictionary2.get_Item(borderPropKey8))).intValue());
        }
        String borderPropKey9 = this.keys.getBorderPropKey(11);
        if (dictionary2.containsKey(borderPropKey9)) {
            textStyleInfo.setIndent(((Integer) castOrDefault(Integer.class, dictionary2.get_Item(borderPropKey9))).intValue());
        }
        String borderPropKey10 = this.keys.getBorderPropKey(12);
        if (dictionary2.containsKey(borderPropKey10)) {
            textStyleInfo.setSpacing(((Integer) castOrDefault(Integer.class, dictionary2.get_Item(borderPropKey10))).intValue());
        }
        String borderPropKey11 = this.keys.getBorderPropKey(13);
        if (dictionary2.containsKey(borderPropKey11)) {
            textStyleInfo.setCapStyle(((Integer) castOrDefault(Integer.class, dictionary2.get_Item(borderPropKey11))).intValue());
        }
        String borderPropKey12 = this.keys.getBorderPropKey(14);
        if (dictionary2.containsKey(borderPropKey12)) {
            textStyleInfo.setMiterLimit(((Double) castOrDefault(Double.class, dictionary2.get_Item(borderPropKey12))).doubleValue());
        }
        String borderPropKey13 = this.keys.getBorderPropKey(17);
        if (dictionary2.containsKey(borderPropKey13)) {
            // A value that is not a list is ignored. For a list, only items 0 to 2 are converted
            // to double, so a longer list is cut to three and the new array always has length 3.
            ItemList itemList = (ItemList) TypeHelper.as(dictionary2.get_Item(borderPropKey13), ItemList.class);
            if (itemList != null) {
                textStyleInfo.setDashes(new double[]{((Double) TypeHelper.convert(itemList.get_Item(0), Double.TYPE)).doubleValue(), ((Double) TypeHelper.convert(itemList.get_Item(1), Double.TYPE)).doubleValue(), ((Double) TypeHelper.convert(itemList.get_Item(2), Double.TYPE)).doubleValue()});
            }
        }
        String borderPropKey14 = this.keys.getBorderPropKey(18);
        if (dictionary2.containsKey(borderPropKey14)) {
            ItemList itemList2 = (ItemList) TypeHelper.as(dictionary2.get_Item(borderPropKey14), ItemList.class);
            if (itemList2 != null) {
                textStyleInfo.setOffsets(new double[]{((Double) TypeHelper.convert(itemList2.get_Item(0), Double.TYPE)).doubleValue(), ((Double) TypeHelper.convert(itemList2.get_Item(1), Double.TYPE)).doubleValue(), ((Double) TypeHelper.convert(itemList2.get_Item(2), Double.TYPE)).doubleValue()});
            }
        }
        String borderPropKey15 = this.keys.getBorderPropKey(19);
        if (dictionary2.containsKey(borderPropKey15)) {
            ItemList itemList3 = (ItemList) TypeHelper.as(dictionary2.get_Item(borderPropKey15), ItemList.class);
            if (itemList3 != null) {
                textStyleInfo.setSpacings(new double[]{((Double) TypeHelper.convert(itemList3.get_Item(0), Double.TYPE)).doubleValue(), ((Double) TypeHelper.convert(itemList3.get_Item(1), Double.TYPE)).doubleValue(), ((Double) TypeHelper.convert(itemList3.get_Item(2), Double.TYPE)).doubleValue()});
            }
        }
        String borderPropKey16 = this.keys.getBorderPropKey(21);
        if (dictionary2.containsKey(borderPropKey16)) {
            textStyleInfo.setEnabled(((Boolean) castOrDefault(Boolean.class, dictionary2.get_Item(borderPropKey16))).booleanValue());
        }
        String borderPropKey17 = this.keys.getBorderPropKey(29);
        if (dictionary2.containsKey(borderPropKey17)) {
            textStyleInfo.setLocked(((Boolean) castOrDefault(Boolean.class, dictionary2.get_Item(borderPropKey17))).booleanValue());
        }
    }

    /**
     * Mirrors readCellStyles for runs: one TextLayer per run, each with parentFormat as its
     * parent, grouped by row. readTextStyle reads each run's format dictionary.
     */
    private TextLayer[][] readRunStyles(Dictionary2<String, Object> dictionary2, TextFormatter parentFormat) {
        ItemList rows = DictUtil.getList(dictionary2, this.keys.getRows());
        ItemList result = new ItemList();
        for (int i = 0; i < rows.size(); i++) {
            ItemList rowLayers = new ItemList();
            ItemList runs = DictUtil.getList(rows.get_Item(i), this.keys.getRunsKey());
            for (int j = 0; j < runs.size(); j++) {
                Dictionary2<String, Object> format = DictUtil.getDict(runs.get_Item(j), this.keys.getFormatDictKey());
                TextLayer textLayer = new TextLayer();
                textLayer.setParent(parentFormat);
                readTextStyle(textLayer, format);
                rowLayers.addItem(textLayer);
            }
            result.addItem(rowLayers.toArray(new TextLayer[0]));
        }
        return (TextLayer[][]) result.toArray(new TextLayer[0][0]);
    }

    /**
     * Reads a standalone style with no parent.
     */
    private TextLayer readRun(Dictionary2<String, Object> dictionary2) {
        TextLayer textLayer = new TextLayer();
        readTextStyle(textLayer, dictionary2);
        return textLayer;
    }

    private void readTextStyle(TextStyle textStyle, Dictionary2<String, Object> dictionary2) {
        ResourceNames resourceNames = this.keys;
        String propKey = resourceNames.getPropKey(1);
        if (dictionary2.containsKey(propKey)) {
            textStyle.setSize(((Double) TypeHelper.convert(dictionary2.get_Item(propKey), Double.TYPE)).doubleValue());
        }
        String propKey2 = resourceNames.getPropKey(8);
        if (dictionary2.containsKey(propKey2)) {
            textStyle.setWeight(((Integer) TypeHelper.convert(dictionary2.get_Item(propKey2), Integer.TYPE)).intValue());
        }
        String propKey3 = resourceNames.getPropKey(4);
        if (dictionary2.containsKey(propKey3)) {
            textStyle.setItalic(((Boolean) TypeHelper.convert(dictionary2.get_Item(propKey3), Boolean.TYPE)).booleanValue());
        }
        String propKey4 = resourceNames.getPropKey(5);
        if (dictionary2.containsKey(propKey4)) {
            textStyle.setLineHeight(((Double) TypeHelper.convert(dictionary2.get_Item(propKey4), Double.TYPE)).doubleValue());
        }
        String propKey5 = resourceNames.getPropKey(53);
        if (dictionary2.containsKey(propKey5)) {
            // Matrix and offsets are taken as doubles from under the array key and cloned before
            // they are stored on the style.
            textStyle.setMatrix(DictUtil.getDoubles(dictionary2.get_Item(propKey5), resourceNames.getArrayKey()).Clone());
        }
        String propKey6 = resourceNames.getPropKey(54);
        if (dictionary2.containsKey(propKey6)) {
            textStyle.setOffsets(DictUtil.getDoubles(dictionary2.get_Item(propKey6), resourceNames.getArrayKey()).Clone());
        }
        String propKey7 = resourceNames.getPropKey(70);
        if (dictionary2.containsKey(propKey7)) {
            textStyle.setAlign(((Integer) TypeHelper.convert(dictionary2.get_Item(propKey7), Integer.TYPE)).intValue());
        }
        String propKey8 = resourceNames.getPropKey(88);
        if (dictionary2.containsKey(propKey8)) {
            textStyle.setUnderline(((Boolean) TypeHelper.convert(dictionary2.get_Item(propKey8), Boolean.TYPE)).booleanValue());
        }
        String propKey9 = resourceNames.getPropKey(2);
        if (dictionary2.containsKey(propKey9)) {
            textStyle.setStrike(((Boolean) TypeHelper.convert(dictionary2.get_Item(propKey9), Boolean.TYPE)).booleanValue());
        }
        String propKey10 = resourceNames.getPropKey(3);
        if (dictionary2.containsKey(propKey10)) {
            textStyle.setOutline(((Boolean) TypeHelper.convert(dictionary2.get_Item(propKey10), Boolean.TYPE)).booleanValue());
        }
        String propKey11 = resourceNames.getPropKey(13);
        if (dictionary2.containsKey(propKey11)) {
            textStyle.setDirection(((Integer) dictionary2.get_Item(propKey11)).intValue());
        }
        String propKey12 = resourceNames.getPropKey(9);
        if (dictionary2.containsKey(propKey12)) {
            textStyle.setTracking(PdfSerializer.toDouble(dictionary2.get_Item(propKey12)));
        }
        String propKey13 = resourceNames.getPropKey(12);
        if (dictionary2.containsKey(propKey13)) {
            textStyle.setFlags(((Integer) dictionary2.get_Item(propKey13)).intValue());
        }
        String propKey14 = resourceNames.getPropKey(11);
        if (dictionary2.containsKey(propKey14)) {
            textStyle.setIndent(((Integer) dictionary2.get_Item(propKey14)).intValue());
        }
        String propKey15 = resourceNames.getPropKey(0);
        if (dictionary2.containsKey(propKey15)) {
            textStyle.setFontId(((Integer) TypeHelper.convert(dictionary2.get_Item(propKey15), Integer.TYPE)).intValue());
        }
        String propKey16 = resourceNames.getPropKey(18);
        if (dictionary2.containsKey(propKey16)) {
            textStyle.setSmallCaps(((Boolean) TypeHelper.convert(dictionary2.get_Item(propKey16), Boolean.TYPE)).booleanValue());
        }
        String propKey17 = resourceNames.getPropKey(20);
        if (dictionary2.containsKey(propKey17)) {
            textStyle.setSuperscript(((Boolean) TypeHelper.convert(dictionary2.get_Item(propKey17), Boolean.TYPE)).booleanValue());
        }
        String propKey18 = resourceNames.getPropKey(38);
        if (dictionary2.containsKey(propKey18)) {
            textStyle.setSpacing(((Integer) TypeHelper.convert(dictionary2.get_Item(propKey18), Integer.TYPE)).intValue());
        }
        String propKey19 = resourceNames.getPropKey(7);
        if (dictionary2.containsKey(propKey19)) {
            textStyle.setBaseline(((Double) TypeHelper.convert(dictionary2.get_Item(propKey19), Double.TYPE)).doubleValue());
        }
        String propKey20 = resourceNames.getPropKey(6);
        if (dictionary2.containsKey(propKey20)) {
            textStyle.setSpread(((Double) TypeHelper.convert(dictionary2.get_Item(propKey20), Double.TYPE)).doubleValue());
        }
        String propKey21 = resourceNames.getPropKey(16);
        if (dictionary2.containsKey(propKey21)) {
            // Vertical is true only for the code 2, and reversed only for 1, matching the codes
            // that writeRuns stores. Any other code gives false.
            textStyle.setVertical(((Integer) TypeHelper.convert(dictionary2.get_Item(propKey21), Integer.TYPE)).intValue() == 2);
        }
        String propKey22 = resourceNames.getPropKey(15);
        if (dictionary2.containsKey(propKey22)) {
            textStyle.setReversed(((Integer) TypeHelper.convert(dictionary2.get_Item(propKey22), Integer.TYPE)).intValue() == 1);
        }
        String propKey23 = resourceNames.getPropKey(19);
        if (dictionary2.containsKey(propKey23)) {
            textStyle.setAllCaps(((Boolean) TypeHelper.convert(dictionary2.get_Item(propKey23), Boolean.TYPE)).booleanValue());
        }
        String propKey24 = resourceNames.getPropKey(23);
        if (dictionary2.containsKey(propKey24)) {
            textStyle.setKerning(((Boolean) TypeHelper.convert(dictionary2.get_Item(propKey24), Boolean.TYPE)).booleanValue());
        }
    }
}
