/*
 * Static helpers shared across the PDF engine: they copy and read streams, do typed lookups in PDF
 * dictionaries with fallbacks, convert colors between PDF number arrays and color objects, insert
 * into name trees, split bytes and convert hex, fetch license text, find font folders, format PDF
 * dates, copy XML nodes, compare strings and numbers loosely, and order points by polar angle.
 * Most methods keep no state between calls. The shared state is the font folder cache, the
 * settable Unix and Mac directory arrays, the system font directory computed at class load, and
 * one random generator used by every nextRandomLong call. Several stream readers seek to position
 * zero first, so those callers must pass seekable streams.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Random2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfStringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NodePair;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfTreeItem;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.PluginHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.PluginValue;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.ResultReader;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlWriter;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class ByteStreamHelper {
    
    /**
     * Records exceptions that are caught and swallowed below, at INFO level, so failures in
     * resource, font and path lookups leave a trace without stopping the caller.
     */
    private static final Logger LOGGER = Diagnostics.createLogger(ByteStreamHelper.class.getName());
    
    /**
     * Encoded default license text; decodeText turns it into a string both in getDefaultLicense
     * and as the fallback at the end of getLicense.
     */
    private static String encodedLicense = "RXZhbQNalMdzavUPkfq6NnJHrcQsiOViPSpenRraFGDsc9RfUmJQWs4eU50pmDZoZ7j3GHKnNJMwWqMvNHBSy0Wgl0OmXZC1ZAo4FW1=";
    private static String evaluationText = "Evaluation Only. Created with Aspose.Pdf. Copyright 2002-2017 Example Vendor Co.";
    private static String emptyText = "";
    private static String[] xmlSpecialChars = { "&", "<", ">", "\\", "'" };
    private static String[] xmlEntities = { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };
    /**
     * Reads s from its current position until a read returns zero or less, gathering chunks of up
     * to 16 KiB in a memory stream, and returns the gathered bytes; s is neither rewound nor
     * closed, while the memory stream is disposed even if a read throws.
     */
    public static byte[] readAllBytes(Stream s) {
        byte[] buffer = new byte[16 * 1024];
        MemoryStream memoryStream = new MemoryStream();
        try {
            int read;
            while ((read = s.read(buffer, 0, buffer.length)) > 0) {
                memoryStream.write(buffer, 0, read);
            }
            
            // The array is taken here, before the finally block disposes the memory stream it
            // comes from.
            return memoryStream.toArray();
        }
        finally {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }
    
    /**
     * A seekable source is rewound so the whole content is copied; a non-seekable one is copied
     * from wherever it stands. dest is written at its own position and is not flushed or rewound.
     */
    public static void copyStream(Stream src, Stream dest) {
        if (src.canSeek()) {
            src.setPosition(0L);
        }
        
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = src.read(buffer, 0, buffer.length)) > 0) {
            dest.write(buffer, 0, read);
        }
    }
    
    /**
     * Copies the rest of src in 32 KiB chunks into a new memory stream, starting at src's current
     * position. The result is returned without being rewound, so a caller that wants to read it
     * from the start must set its position to 0 first.
     */
    public static Stream copyToMemory(Stream src) {
        Stream stream = new MemoryStream();
        byte[] buffer = new byte[32 * 1024];
        int read;
        
        while ((read = src.read(buffer, 0, buffer.length)) > 0) {
            stream.write(buffer, 0, read);
        }
        
        return stream;
    }
    
    /**
     * A missing key and an entry that asString does not turn into a string both give null, so the
     * caller cannot tell those two cases apart.
     */
    public static String getStringValue(PdfDictionary dic, String key) {
        PdfStringValue stringRef = null;
        PdfObject obj = dic.getOrDefault(key);
        if (obj != null) {
            stringRef = obj.asString();
        }
        
        return stringRef != null ? stringRef.getValue() : null;
    }
    
    /**
     * Same pattern as getStringValue, but for name entries: a missing key or a non-name entry
     * gives null.
     */
    public static String getNameValue(PdfDictionary dic, String key) {
        PdfName2 name = null;
        PdfObject obj = dic.getOrDefault(key);
        if (obj != null) {
            name = obj.asName();
        }
        
        return name != null ? name.getValue() : null;
    }
    
    /**
     * Gets the stream object under key and returns the stream its active accessor opens, set to
     * position 0; a missing key or a non-stream entry gives null.
     */
    public static Stream getStreamValue(PdfDictionary dic, String key) {
        PdfStream r = null;
        PdfObject obj = dic.getOrDefault(key);
        if (obj != null) {
            r = obj.asStream();
        }
        
        if (r != null) {
            // openStream is called twice, so the rewind done here only affects the returned stream
            // if both calls give the same stream object.
            r.getActiveAccessor().openStream().setPosition(0L);
            return r.getActiveAccessor().openStream();
        }
        else {
            return null;
        }
    }
    
    /**
     * Copies the array's elements into a new list sized to the array's count, so adding to or
     * removing from the result leaves the dictionary's array alone, though the element objects are
     * shared. A missing key or a non-array entry gives null.
     */
    public static GenericList<PdfObject> getArrayItems(PdfDictionary dic, String key) {
        if (dic.getOrDefault(key) != null) {
            PdfArray _array = dic.getOrDefault(key).asArray();
            if (_array != null) {
                GenericList<PdfObject> array = new GenericList<PdfObject>(_array.getCount());
                for (PdfObject obj : _array) {
                    array.addItem(obj);
                }
                
                return array;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }
    
    /**
     * Tests presence with containsKey, then returns whatever asDictionary gives for the entry,
     * which can still be null when the entry is of another type.
     */
    public static PdfDictionary getDictionaryValue(PdfDictionary dic, String key) {
        if (dic.containsKey(key)) {
            PdfDictionary dict = dic.getOrDefault(key).asDictionary();
            return dict;
        }
        else {
            return null;
        }
    }
    
    /**
     * A reference is returned as it is. A direct dictionary is wrapped in a new indirect object
     * with generation 0 and a number from the context's nextObjectNumber, so calling this twice
     * with the same dictionary calls nextObjectNumber twice. Any other object, including null,
     * gives null.
     */
    public static PdfReference resolveReference(PdfObject obj, EngineObjectStore accessor) {
        if (obj instanceof PdfReference) {
            return TypeHelper.cast(obj, PdfReference.class);
        }
        else if (obj instanceof PdfDictionary) {
            return PdfObjectFactory.createIndirect(accessor, accessor.getContext().nextObjectNumber(), 0, obj);
        }
        else {
            return null;
        }
    }
    
    /**
     * Falls back to defaultValue when the key is missing or asNumber gives null; otherwise the
     * number is converted with toInt.
     */
    public static int getIntValue(PdfDictionary dic, String key, int defaultValue) {
        PdfNumber number = null;
        PdfObject obj = dic.getOrDefault(key);
        if (obj != null) {
            number = obj.asNumber();
        }
        
        if (number != null) {
            return number.toInt();
        }
        else {
            return defaultValue;
        }
    }
    
    public static double getDoubleValue(PdfDictionary dic, String key, double defaultValue) {
        PdfNumber number = null;
        PdfObject obj = dic.getOrDefault(key);
        if (obj != null) {
            number = obj.asNumber();
        }
        
        if (number != null) {
            return number.toDouble();
        }
        else {
            return defaultValue;
        }
    }
    
    /**
     * Falls back to defaultValue when the key is missing or the entry is not a boolean object.
     */
    public static boolean getBooleanValue(PdfDictionary dic, String key, boolean defaultValue) {
        PdfBoolean boolObj = null;
        PdfObject obj = dic.getOrDefault(key);
        if (obj != null) {
            boolObj = obj.asBoolean();
        }
        
        if (boolObj != null) {
            return boolObj.asBoolean().getValue();
        }
        else {
            return defaultValue;
        }
    }
    
    /**
     * Builds a three-element DeviceRGB-style array by dividing each 0 to 255 channel by 255, so
     * red 51 becomes 0.2; the alpha channel is dropped.
     */
    public static PdfArray toRgbArray(EngineObjectStore accessor, Color color) {
        PdfArrayWrapper array = new PdfArrayWrapper(accessor);
        array.add(new PdfReal((color.getRed() & 0xFF) / 255d));
        array.add(new PdfReal((color.getGreen() & 0xFF) / 255d));
        array.add(new PdfReal((color.getBlue() & 0xFF) / 255d));
        return array;
    }
    
    /**
     * A one-element array is read as gray and a three-element array as RGB. Each component is
     * scaled by 255 and rounded half up by adding 0.5 before truncating, so 0.5 gives 127.5 + 0.5
     * = 128. Null input, any other length or any element that is not a PdfReal instance gives
     * Color2.DEFAULT.
     */
    public static Color2 toColor2(PdfArray array) {
        if (array == null) {
            return Color2.DEFAULT;
        }
        
        switch (array.getCount()) {
            case 1: {
                if (array.get(0) instanceof PdfReal) {
                    int i = (int) (PdfReal.realValue(TypeHelper.cast(array.get(0), PdfReal.class)) * 255d + 0.5d);
                    return Color2.fromRgb(i, i, i);
                }
                else {
                    return Color2.DEFAULT;
                }
            }
            case 3: {
                if (array.get(0) instanceof PdfReal && array.get(1) instanceof PdfReal && array.get(2) instanceof PdfReal) {
                    // Each channel uses the same scale-and-round step as the gray case, converted
                    // through TypeHelper.convert.
                    return Color2.fromRgb(
                            TypeHelper.convert(Double.valueOf(PdfReal.realValue(TypeHelper.cast(array.get(0), PdfReal.class)) * 255d + 0.5d), 14),
                            TypeHelper.convert(Double.valueOf(PdfReal.realValue(TypeHelper.cast(array.get(1), PdfReal.class)) * 255d + 0.5d), 14),
                            TypeHelper.convert(Double.valueOf(PdfReal.realValue(TypeHelper.cast(array.get(2), PdfReal.class)) * 255d + 0.5d), 14));
                }
                else {
                    return Color2.DEFAULT;
                }
            }
            default: {
                return Color2.DEFAULT;
            }
        }
    }
    
    /**
     * Mirrors toColor2 but returns null instead of a default color. java.awt.Color throws
     * IllegalArgumentException for any component outside 0 to 255, so a real above about 1.002
     * (giving 256) makes this call throw.
     */
    public static Color toAwtColor(PdfArray array) {
        if (array == null) {
            return null;
        }
        
        switch (array.getCount()) {
            case 1: {
                if (array.get(0) instanceof PdfReal) {
                    int i = (int) (PdfReal.realValue(TypeHelper.cast(array.get(0), PdfReal.class)) * 255d + 0.5d);
                    return new Color(i, i, i);
                }
                else {
                    return null;
                }
            }
            case 3: {
                if (array.get(0) instanceof PdfReal && array.get(1) instanceof PdfReal && array.get(2) instanceof PdfReal) {
                    return new Color((int) (TypeHelper.cast(array.get(0), PdfReal.class).toDouble() * 255d + 0.5d),
                            (int) (TypeHelper.cast(array.get(1), PdfReal.class).toDouble() * 255d + 0.5d),
                            (int) (TypeHelper.cast(array.get(2), PdfReal.class).toDouble() * 255d + 0.5d));
                }
                else {
                    return null;
                }
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Adds a key and value to the name tree under root. A leaf or empty node takes the pair
     * directly in its Names array. An intermediate node passes the pair down to the first kid
     * whose upper limit is greater than the key, first lowering root's lower limit when the key
     * falls below it. If no kid qualifies, the pair goes to the last kid and root's upper limit is
     * raised.
     */
    public static void insertIntoNameTree(PdfTreeItem root, String key, PdfObject value) {
        PdfDictionary dic = root.getDictionary();
        int i = 0;
        
        if (root.isLeaf() || root.isEmpty()) {
            if (root.getNames() == null) {
                // A node with no Names array gets a new one owned by root, holding the key
                // followed by its value, which gives the flat key/value pair layout used
                // everywhere else here.
                dic.put("Names", new PdfArrayWrapper(root));
                dic.get("Names").asArray().add(new PdfString(root, key));
                dic.get("Names").asArray().add(value);
            }
            else {
                PdfArray n = dic.get("Names").asArray();
                int insertIndex;
                // keep the names array sorted by key
                for (insertIndex = 0; insertIndex < n.getCount() && insertIndex < n.getCount()
                    && (n.get(insertIndex).asString() == null || StringHelper.compare(n.get(insertIndex).asString().getValue(), key) <= 0); insertIndex++) {
                }
                
                // Example: for names [a, v1, c, v2] and key b, the scan passes "a" (not greater
                // than b) and the non-string v1, then stops at "c", so b goes in at index 2 and
                // its value at 3. An equal key does not stop the scan, so a duplicate is added
                // after the existing one and does not replace it.
                n.insert(new PdfString(root, key), insertIndex);
                // The value goes right after its key so the pair stays together.
                n.insert(value, insertIndex + 1);
            }
        }
        else {
            // Kids are visited in order; i counts those whose upper limit is at most the key, and
            // reaches the kid count only when every kid has been passed.
            for (PdfTreeItem kid : root.getKids()) {
                // The second element of a kid's Limits is its largest key; a key at or above it
                // belongs further right.
                if (StringHelper.compare(kid.getLimits().get(1).asString().getValue(), key) <= 0) {
                    i++;
                }
                else {
                    // The lower bound is widened before the recursive call; the new PdfString is
                    // owned by root cast to EngineObjectStore.
                    if (root.getLimits() != null && StringHelper.compare(root.getLimits().get(0).asString().getValue(), key) > 0) {
                        dic.get("Limits").asArray().removeAt(0);
                        dic.get("Limits").asArray().insert(new PdfString(TypeHelper.cast(root, EngineObjectStore.class), key), 0);
                    }
                    
                    // After the first match the loop breaks, so i stays below the kid count and
                    // the append branch below is skipped.
                    insertIntoNameTree(kid, key, value);
                    break;
                }
            }
            
            // the key is greater than every kid's upper limit: append to the last kid
            if (i == root.getKids().length) {
                // The upper limit is raised after the recursive call, and only when root has
                // Limits and the new key is above the current maximum.
                insertIntoNameTree(root.getKids()[i - 1], key, value);
                if (root.getLimits() != null && StringHelper.compare(root.getLimits().get(1).asString().getValue(), key) < 0) {
                    // Removing index 1 and inserting at index 1 swaps the upper limit in place, so
                    // Limits keeps its two-element shape.
                    dic.get("Limits").asArray().removeAt(1);
                    dic.get("Limits").asArray().insert(new PdfString(TypeHelper.cast(root, EngineObjectStore.class), key), 1);
                }
            }
        }
    }
    
    /**
     * A string ending in "ID" is appended as it is; any other string is followed by CR, LF and a
     * space. For example "FontID" is appended bare and "Name" becomes "Name\r\n ". The length
     * check keeps the two-character substring in range.
     */
    public static void appendIdentifier(StringBuilder builder1, String s) {
        if ((s.length() > 1) && ("ID".equals(StringHelper.substring(s, s.length() - 2, 2)))) {
            builder1.append(s);
        }
        else {
            builder1.append(StringHelper.format("{0}\r\n ", new Object[] { s }));
        }
    }
    
    /**
     * Each char is formatted with "{0:X2}" as uppercase hex, so "A" (code 0x41) becomes "41" and
     * "AB" becomes "4142".
     */
    public static String toHex(String s) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            hex.append(StringHelper.format("{0:X2}", new Object[] { Integer.valueOf(c) }));
        }
        
        return hex.toString();
    }
    
    /**
     * Reads the text as hex pairs, so an odd trailing char is dropped by the integer division.
     * Each parsed byte is masked with 0xFF before becoming a char, so the pair "C3" yields char
     * 195 rather than a negative value; "4142" gives back "AB".
     */
    public static String fromHex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Convert2.parse(StringHelper.substring(s, i * 2, 2), 515);
        }
        
        StringBuilder builder = new StringBuilder();
        for (byte c : bytes) {
            builder.append((char) (c & 0xFF));
        }
        
        return builder.toString();
    }
    
    /**
     * Splits bytes wherever the delimiter occurs. Input shorter than the delimiter gives an empty
     * list, not a list holding the input. Example: "a,,b" with "," gives the parts "a", "" and
     * "b"; with removeEmptyParts the empty middle part is dropped, leaving "a" and "b". A null
     * argument throws ArgumentNullException2 and an empty delimiter throws CorruptedFileException.
     */
    public static GenericList<byte[]> splitBytes(byte[] bytes, byte[] delimiter, boolean removeEmptyParts) {
        if (bytes == null) {
            throw new ArgumentNullException2("body");
        }
        
        if (delimiter == null) {
            throw new ArgumentNullException2("delimiter");
        }
        
        if (delimiter.length == 0) {
            throw new CorruptedFileException("Delimiter length may not be 0!");
        }
        
        if (bytes.length < delimiter.length) {
            return new GenericList<byte[]>();
        }
        
        // code page 1252 maps every byte to exactly one char, so splitting as text keeps byte offsets
        Encoding2 encoding = Encoding2.fromCodePage(1252);
        String body = encoding.getString(bytes, 0, bytes.length);
        String delim = encoding.getString(delimiter, 0, delimiter.length);
        // The length checks below assume stringParts.length - 1 delimiters were taken out; for
        // "a,,b" that is 3 parts and 2 delimiters, and 2 + 2 = 4 matches the 4 input bytes.
        String[] stringParts = StringHelper.split(body, new String[] { delim }, 0);
        
        GenericList<byte[]> parts = new GenericList<byte[]>();
        
        int totalStringsLength = 0;
        int totalBytesLength = 0;
        for (String strPart : stringParts) {
            byte[] byteArrPart = encoding.getBytes(strPart);
            parts.addItem(byteArrPart);
            totalStringsLength += strPart.length();
            totalBytesLength += byteArrPart.length;
        }
        
        final int delimitersCount = stringParts.length - 1;
        totalStringsLength += delim.length() * delimitersCount;
        totalBytesLength += delimiter.length * delimitersCount;
        
        // If either the char count or the byte count does not add back up to the input length, the
        // code-page round trip has changed the data, and the split is refused with an exception
        // rather than returning shifted parts.
        if (totalStringsLength != bytes.length) {
            throw new CorruptedFileException("Unexpected total parts strings length found!");
        }
        
        if (totalBytesLength != bytes.length) {
            throw new CorruptedFileException("Unexpected total parts bytes length found!");
        }
        
        if (removeEmptyParts) {
            // Walking from the end keeps the indexes of parts not yet checked valid while
            // removing.
            for (int i = parts.size() - 1; i >= 0; i--) {
                if (parts.get_Item(i).length == 0) {
                    parts.removeAt(i);
                }
            }
        }
        
        return parts;
    }
    
    /**
     * Replaces the content of an embedded file named in root's own Names entries. Keys are
     * compared after removing every "<0>", and only the first match is used; no match returns
     * without doing anything. The old stream object under EF/F is removed from its context and a
     * new lazy stream of type EmbeddedFile, encoded from data with the filter from
     * createFilter(0), is registered as a new indirect object and stored as F.
     */
    public static void embedFile(PdfTreeItem root, String fileName, Stream data, EngineObjectStore context) {
        NodePair[] items = root.getNames();
        
        int index = -1;
        for (int i = 0; i < items.length; i++) {
            if (StringHelper.equals(StringHelper.replace(items[i].getKey().asString().getValue(), "<0>", ""), fileName)) {
                index = i;
                break;
            }
        }
        
        if (index == -1) {
            return;
        }
        
        // Assumes the matched value is a dictionary whose EF entry holds an F reference; anything
        // else fails here.
        PdfDictionary fileSpec = TypeHelper.cast(items[index].getValue().asDictionary().get("EF"), PdfDictionary.class);
        // The old stream object is removed from its owning context before the new one is created,
        // so both are never registered together under this entry.
        fileSpec.getContext().removeObject(fileSpec.get("F").asIndirect());
        PdfStream file = new LazyStream(context);
        file.store("Type", new PdfName("EmbeddedFile"));
        
        StreamFilter flateEncode = FilterFactory.createFilter(0);
        PdfDictionaryObject permittedFilters = new PdfDictionaryObject(context);
        file.getActiveAccessor().encode(flateEncode, permittedFilters, data);
        
        PdfReference lazyFile = PdfObjectFactory.createIndirect(context, context.getContext().nextObjectNumber(), 0, file);
        
        // F is removed and then put back, so the dictionary ends up with the single new reference.
        fileSpec.remove("F");
        fileSpec.put("F", lazyFile);
    }
    
    /**
     * Gives the same text that getLicense falls back to when no stored value is usable.
     */
    public static String getDefaultLicense() {
        return decodeText(encodedLicense);
    }
    
    /**
     * A null context throws. Otherwise data read through the plugin handle for the document, if
     * present and non-empty, is unmasked byte by byte and decoded with the default encoding; an
     * empty result, a missing handle or missing data all fall back to the embedded default text.
     */
    public static String getLicense(Document2 _context) {
        if (_context == null) {
            throw new ArgumentException3("Document context is null for license");
        }
        
        PluginHandle pluginHandle = PdfFactory.getFromObject(_context);
        
        if (pluginHandle != null) {
            PluginValue r = ResultReader.readValue(pluginHandle);
            if (r != null && r.getData() != null && r.getData().length > 0) {
                // the stored text is XOR-masked byte by byte
                int k = 417;
                byte[] data = new byte[r.getData().length];
                for (int i = 0; i < r.getData().length; i++) {
                    data[i] = (byte) (TypeHelper.convert(r.getData()[i], 6) ^ k);
                }
                
                String value = Encoding2.getDefault().getString(data, 0, data.length);
                // An unmasked value that decodes to an empty string is not returned, so the caller
                // still gets the default text.
                if (value.length() > 0) {
                    return value;
                }
            }
        }
        
        return decodeText(encodedLicense);
    }
    
    /**
     * Turns the encoded text into bytes with ValueConverter.toBytes and decodes them with the
     * default encoding.
     */
    private static String decodeText(String encoded) {
        byte[] bytes = ValueConverter.toBytes(encoded);
        return Encoding2.getDefault().getString(bytes);
    }
    
    /**
     * Builds the fixed evaluation-mode message about the element limit from a char array at each
     * call.
     */
    public static String getEvaluationMessage() {
        return new String(new char[] { 'A', 't', ' ', 'm', 'o', 's', 't', ' ', '4', ' ', 'e', 'l', 'e', 'm', 'e', 'n', 't', 's', ' ', '(', 'f', 'o', 'r', ' ', 'a', 'n', 'y',
                ' ', 'c', 'o', 'l', 'l', 'e', 'c', 't', 'i', 'o', 'n', ')', ' ', 'c', 'a', 'n', ' ', 'b', 'e', ' ', 'v', 'i', 'e', 'w', 'e', 'd', ' ', 'i', 'n', ' ', 'e', 'v',
                'a', 'l', 'u', 'a', 't', 'i', 'o', 'n', ' ', 'm', 'o', 'd', 'e', '.' });
    }
    
    /**
     * Looks the key up among the page's images first. If it names a form instead, the operand of
     * the first "Do" operator in the form's content becomes the new key and the search repeats in
     * the form's own resources, so an image reached through nested forms is found level by level.
     * A form without "Do" searches its resources under the same key; a key in neither map gives
     * null.
     */
    public static BitmapImage2 findImage(String imageKey, PageResources resources) {
        if (resources.getImages().contains(imageKey)) {
            return resources.getImages().get(imageKey).getBitmap();
        }
        else if (resources.getForms().containsKey(imageKey)) {
            AppearanceStream intResources = resources.getForms().get(imageKey);
            Iterator iterator = intResources.getContents().iterator();
            while (iterator.hasNext()) {
                AppearanceElement element = (AppearanceElement) iterator.next();
                if ("Do".equals(element.getOperator())) {
                    // The first operand of "Do" is taken as a NamedNode and its toString is used
                    // as the resource key.
                    imageKey = ((NamedNode) element.getOperands().get(0)).toString();
                    break;
                }
            }
            return findImage(imageKey, intResources.getResources());
        }
        
        return null;
    }
    
    /**
     * Lower-cases the os.name property and returns true unless it contains "windows" or "mac os";
     * for "Linux" the result is true. A missing property makes toLowerCase throw
     * NullPointerException.
     */
    public static boolean isOtherOs() {
        String osName = System.getProperty("os.name").toLowerCase();
        return !osName.contains("windows") && !osName.contains("mac os");
    }
    
    /**
     * isUnixPlatform and isNonWindowsPlatform test different platform ids, so both are true
     * together when the id is 2.
     */
    public static boolean isUnixPlatform() {
        return FontPaths.getPlatformId() == 2;
    }
    
    public static boolean isNonWindowsPlatform() {
        return FontPaths.getPlatformId() != 0;
    }
    
    /**
     * Returns "/" on systems other than Windows and Mac OS, otherwise the lower-cased system directory
     * followed by the directory separator.
     *
     * @return the root path
     */
    public static String getHomeRootPath() {
        // Any exception, including one from a missing os.name property inside isOtherOs, is logged
        // and rethrown as CorruptedFileException with the original as its cause.
        try {
            return isOtherOs() ? "/"
                    : StringHelper.concat(new Object[] {
                            StringHelper.toLower(Directory3.getDirectoryInfo(Environment2.getSystemDirectory()).getFullName()),
                            Character.valueOf(PathUtils2.DIRECTORY_SEPARATOR) });
        }
        catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            throw new CorruptedFileException("Unable to run method in the partial trust environment", e);
        }
    }
    
    /**
     * Filled on the first call to getFontFolders and not reset anywhere here, so later changes to
     * FontFactory's directories or to unixFontDirs have no effect once it is set.
     */
    private static GenericList<String> fontNameCache = null;
    
    /**
     * Returns the cached font folders: the configured font directories that exist, followed by the default ones.
     *
     * @return font folder paths
     */
    public static IGenericList<String> getFontFolders() {
        // The list is built only on the first call; later calls return the same cached list.
        if (fontNameCache == null) {
            GenericList<String> fontNames = new GenericList<String>();
            
            // add configured font directories that exist
            for (String fontFolder : FontFactory.getFontDirectories()) {
                // Configured directories that do not exist on disk are left out, and the rest are
                // stored as full paths.
                if (new File(fontFolder).exists()) {
                    fontNames.add(PathUtils2.getFullPath(fontFolder));
                }
            }
            
            // add os default paths
            fontNames.addRange(getDefaultFontFolders());
            
            // The cache itself is what callers get back, so a caller that changes the returned
            // list also changes what later calls see.
            fontNameCache = fontNames;
        }
        
        return fontNameCache;
    }
    
    /**
     * Read by getDefaultFontFolders on every platform, since that method does not check the OS.
     * Entries are checked in this order, and the order is kept in the result.
     */
    private static String[] unixFontDirs = new String[] { "/usr/share/fonts", "/usr/share/fonts/truetype/msttcorefonts", "/usr/share/fonts/msttcore",
            "/usr/local/share/fonts", "~/.fonts", "$HOME/.fonts", "./fonts", "/System/Library/Fonts", "/Library/Fonts", "/opt/local/share/fonts" };
    
    /**
     * Replaces the whole array; it only matters if called before the first getFontFolders call,
     * because the cache is not rebuilt afterwards.
     */
    public static void setUnixFontDirs(String[] unixFontDirs) {
        ByteStreamHelper.unixFontDirs = unixFontDirs;
    }
    
    /**
     * Only exposed through this getter and setter here; getDefaultFontFolders does not read it.
     */
    private static String[] macFontDirs = new String[] { "/System/Library/Fonts", "/System/Library/Fonts/Supplemental", "/Library/Fonts", "/System Folder/Fonts",
            "/opt/local/share/fonts" };
    
    /**
     * Returns the stored array itself, so writing into it changes the directories other callers
     * see.
     */
    public static String[] getMacFontDirs() {
        return macFontDirs;
    }
    
    public static void setMacFontDirs(String[] macFontDirs) {
        ByteStreamHelper.macFontDirs = macFontDirs;
    }
    
    /**
     * Computed once during class initialization: empty on non-Windows platforms, otherwise the
     * system directory's Fonts subfolder with a trailing separator. The field is public and can be
     * reassigned.
     */
    public static String[] systemFontDirs = isNonWindowsPlatform() ? new String[] { }
            : new String[] { StringHelper.concat(new Object[] {
                    PathUtils2.combine(Directory3.getDirectoryInfo(Environment2.getSystemDirectory()).getFullName(), "Fonts"),
                    Character.valueOf(PathUtils2.DIRECTORY_SEPARATOR) }) };
    
    /**
     * Returns the user's .fonts folder, then every existing Unix font directory together with its entries.
     *
     * @return font folder paths
     */
    private static IGenericList<String> getDefaultFontFolders() {
        // Always starts with the .fonts folder under user.home, whether or not it exists. Then
        // each Unix font directory that exists is added, followed by the paths Directory3.getFiles
        // returns for it, so the list can hold both folders and the entries inside them.
        GenericList<String> fontFolders = new GenericList<String>();
        
        fontFolders.add(PathUtils2.combine(System.getProperty("user.home"), ".fonts"));
        
        for (String fontDir : unixFontDirs) {
            if (Directory3.exists(fontDir)) {
                fontFolders.addItem(fontDir);
                
                String[] subdirs = Directory3.getFiles(fontDir, "*", 1);
                for (String subdir : subdirs) {
                    fontFolders.addItem(subdir);
                }
            }
        }
        
        return fontFolders;
    }
    
    /**
     * Returns the first directory, in FontFactory's order, that holds a file named fontName,
     * joined into a full path; null when none does. An earlier directory wins when the same name
     * exists in more than one.
     */
    public static String findFontFile(String fontName) {
        for (String dir : FontFactory.getFontDirectories()) {
            String filename = PathUtils2.combine(dir, fontName);
            if (File2.exists(filename)) {
                return filename;
            }
        }
        
        return null;
    }
    
    /**
     * Format PDF Date in format: D:20150114185224+04'00'
     *
     * @param dateTime
     *            DateTime object with required date
     * @return String with formatted date in PDF format
     */
    public static String formatPdfDate(DateTime dateTime) {
        // Example: 14 Jan 2015 18:52:24 gives "D:20150114185224". Only when the kind is 2 is the
        // "zzz" offset added: "+04:00" becomes "+04'00" and a closing apostrophe makes it
        // "+04'00'". Any other kind gets no offset.
        StringBuilder date = new StringBuilder("D:");
        date.append(padNumber(dateTime.getYear(), 4));
        date.append(padNumber(dateTime.getMonth(), 2));
        date.append(padNumber(dateTime.getDay(), 2));
        
        date.append(padNumber(dateTime.getHour(), 2));
        date.append(padNumber(dateTime.getMinute(), 2));
        date.append(padNumber(dateTime.getSecond(), 2));
        
        if (dateTime.getKind() == 2L) {
            // PDF dates separate offset hours and minutes with an apostrophe and end with one,
            // hence the colon swap and the extra character.
            date.append(dateTime.format("zzz").replace(":", "'")).append("'");
        }
        
        return date.toString();
    }
    
    /**
     * Has an empty body, so calls to it do nothing.
     */
    public static void gcBarrier() {
    }
    
    /**
     * Tries to allocate a huge array so that the JVM reclaims memory; the expected OutOfMemoryError is swallowed.
     */
    public static void cleanMemory() {
        gcBarrier();
        
        int[] bigMemory = null;
        try {
            Diagnostics.logDebug("Cleaning memory...");
            // An int array this long needs about 8.6 GB (2,147,483,643 × 4 bytes), so on a smaller
            // heap the allocation throws OutOfMemoryError, which is caught below; if it does
            // succeed, the array is dropped right away.
            bigMemory = new int[2147483643];
            bigMemory = null;
        }
        catch (OutOfMemoryError e) {
            bigMemory = null;
        }
        finally {
            bigMemory = null;
        }
        
        gcBarrier();
    }
    
    /**
     * Always seeks src to 0, so unlike copyStream it needs a seekable source. Copies in 4 KiB
     * chunks and flushes dst at the end so buffered bytes reach their target.
     */
    public static void copyFromStart(Stream src, Stream dst) {
        src.seek(0L, 0);
        byte[] xfer = new byte[4096];
        int bytesRead;
        while ((bytesRead = src.read(xfer, 0, xfer.length)) > 0) {
            dst.write(xfer, 0, bytesRead);
        }
        
        dst.flush();
    }
    
    /**
     * Rewinds first, so the result does not depend on where src was positioned, and sizes the
     * buffer to the whole stream length cast to int.
     */
    public static byte[] readFromStart(Stream src) {
        src.seek(0L, 0);
        byte[] data = new byte[(int) src.getLength()];
        src.read(data, 0, data.length);
        return data;
    }
    
    /**
     * Decodes the whole stream from its start, whatever its current position, with the given
     * encoding.
     */
    public static String readString(Stream src, Encoding2 encoding) {
        byte[] data = readFromStart(src);
        return encoding.getString(data);
    }
    
    /**
     * Reads the font source into a byte array through a wrapped Stream rewound to 0. Only the
     * seekable branch closes the input stream in its finally block; a failure to close is just
     * logged. Any RuntimeException is logged and makes the method return null.
     */
    public static byte[] readFontBytes(FontDescriptor fontDescriptor) {
        try {
            InputStream stream = fontDescriptor.getSource().openStream();
            if (fontDescriptor.getSource().isSeekable()) {
                try {
                    Stream memory = Stream.fromJava(stream);
                    
                    memory.seek(0L, 0);
                    return readFromStart(memory);
                }
                finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        }
                        catch (IOException e) {
                            LOGGER.log(Level.INFO, "Exception occur", e);
                        }
                    }
                }
            }
            else {
                Stream memory = Stream.fromJava(stream);
                memory.seek(0L, 0);
                return readFromStart(memory);
            }
        }
        catch (RuntimeException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            return null;
        }
    }
    
    /**
     * Left-pads with zeros up to length, then truncates to length keeping the leading chars. For
     * example 7 with length 2 gives "07", 12345 with length 4 gives "1234", and -5 with length 2
     * stays "-5".
     */
    private static String padNumber(int value, int length) {
        StringBuilder str = new StringBuilder();
        str.append(value);
        while (str.length() < length) {
            str.insert(0, "0");
        }
        
        str.setLength(length);
        return str.toString();
    }
    
    /**
     * Drops only chars whose Unicode category is CONTROL (Cc), such as NUL, tab and newline;
     * format chars and all other chars are kept in order.
     */
    public static String removeControlChars(String input) {
        StringBuilder result = new StringBuilder();
        for (char _char : input.toCharArray()) {
            int category = Character.getType(_char);
            if (category != Character.CONTROL) {
                result.append(_char);
            }
        }
        
        return result.toString();
    }
    
    /**
     * Double.MIN_VALUE is the smallest positive double, about 4.9e-324, so the test holds only
     * when the difference is zero; NaN gives false. The float difference is widened to double
     * before the comparison.
     */
    public static boolean almostEqual(float a, float b) {
        return MathHelper.abs(a - b) < Double.MIN_VALUE;
    }
    
    public static boolean almostEqual(double a, double b) {
        return MathHelper.abs(a - b) < Double.MIN_VALUE;
    }
    
    /**
     * Uses a strict less-than, so an epsilon of 0 never matches and a difference exactly equal to
     * epsilon does not match.
     */
    public static boolean almostEqualWithin(double a, double b, double epsilon) {
        return MathHelper.abs(a - b) < epsilon;
    }
    
    /**
     * Double.compare treats two NaNs as equal and 0.0 and -0.0 as different, so NaN against NaN
     * returns true right away. The zero test on raw bits matches only +0.0, so -0.0 takes the
     * relative branch unless the difference is tiny.
     */
    public static boolean almostEqualRelative(double a, double b, double epsilon) {
        double absA = MathHelper.abs(a);
        double absB = MathHelper.abs(b);
        double diff = MathHelper.abs(a - b);
        
        if (Double.compare(a, b) == 0) { // shortcut, handles infinities
            return true;
        }
        else if (Double.doubleToRawLongBits(a) == 0 || Double.doubleToRawLongBits(b) == 0 || (diff < Double.MIN_VALUE)) {
            // a or b is zero or both are extremely close to it
            // relative error is less meaningful here
            return diff < epsilon;
        }
        else { // use relative error
            // Example: a = 100, b = 101, epsilon 0.01 gives 1 / 201 ≈ 0.004975, which is below
            // 0.01, so the values count as equal.
            return diff / (absA + absB) < epsilon;
        }
    }
    
    /**
     * Uses the remainder after division by 1: 2.5 gives 0.5 and so true, while -3.0 gives -0.0,
     * which equals 0, and so false. NaN and infinities yield a NaN remainder, which also gives
     * true.
     */
    public static boolean hasFraction(double ypart) {
        return ypart % 1 != 0;
    }
    
    /**
     * Splits path on '/' and walks down from dic. A missing step, or one whose value is not a
     * dictionary, is overwritten by a new empty dictionary wrapped in an indirect object numbered
     * by the context, so "A/B" on an empty dictionary creates A and then B inside it. The new
     * objects are owned by dic cast to EngineObjectStore, not by the dictionary they are stored
     * in.
     */
    public static PdfDictionary getOrCreatePath(PdfDictionary dic, String path) {
        String[] elements = StringHelper.split(path, new char[] { '/' });
        PdfDictionary nextDic = dic;
        FontContext context = dic.getContext();
        
        for (String element : elements) {
            if (!nextDic.containsKey(element) || nextDic.get(element).asDictionary() == null) {
                nextDic.set(element, new IndirectObject(TypeHelper.cast(dic, EngineObjectStore.class), context.nextObjectNumber(), 0,
                        new PdfDictionaryObject(TypeHelper.cast(dic, EngineObjectStore.class))));
            }
            
            // Reading back through get and asDictionary makes the next step the dictionary now
            // stored, whether it was found or just created.
            nextDic = nextDic.get(element).asDictionary();
        }
        
        return nextDic;
    }
    
    /**
     * Copies the single node the reader is on to the writer without moving the reader, so the
     * caller drives the read loop. Start elements, text, CDATA, entity references, processing
     * instructions, comments, end elements and whitespace each map to the matching writer call;
     * any other node type is skipped. Null arguments throw ArgumentNullException2.
     */
    public static void copyXmlNode(XmlReader reader, XmlWriter writer) {
        if (reader == null) {
            throw new ArgumentNullException2("reader");
        }
        
        if (writer == null) {
            throw new ArgumentNullException2("writer");
        }
        
        switch (reader.getNodeType()) {
            case 1:
                writer.writeStartElement(reader.getName(), reader.getNamespaceUri(), reader.getPrefix());
                writer.copyAttributes(reader, true);
                
                // An empty element gets closed straight away, because no separate end-element node
                // will arrive to close it; a non-empty element stays open until its end node is
                // copied.
                if (reader.isEmptyElement()) {
                    writer.writeEmptyEndElement();
                }
                
                break;
            case 3:
                writer.writeText(reader.getValue());
                break;
            case 4:
                writer.writeCData(reader.getValue());
                break;
            case 5:
                writer.writeEntityRef(reader.getLocalName());
                break;
            case 7:
            case 17:
                writer.writeProcessingInstruction(reader.getLocalName(), reader.getValue());
                break;
            case 8:
                writer.writeComment(reader.getValue());
                break;
            case 15:
                writer.writeEndElement();
                break;
            case 13:
            case 14:
                writer.writeWhitespace(reader.getValue());
                break;
            default:
                break;
        }
    }
    
    /**
     * Arrays of different length are unequal; otherwise bytes are compared pair by pair after
     * TypeHelper.convert and the loop stops at the first mismatch. Two empty arrays are equal.
     */
    public static boolean bytesEqual(byte[] b1, byte[] b2) {
        if (b1.length == b2.length) {
            int i = 0;
            while ((i < b1.length) && (TypeHelper.convert(Byte.valueOf(b1[i]), 6) == TypeHelper.convert(Byte.valueOf(b2[i]), 6))) {
                i++;
            }
            
            if (i == b1.length) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * First asks for path + name relative to PdfDocument's class. The fallback scans every entry
     * of the code source location read as a zip and takes entries starting with path whose
     * upper-cased name equals the upper-cased target, opening them through the class loader with
     * and then without a leading slash; because the scan runs on, the last match wins. Any failure
     * is logged, and null means nothing was found.
     */
    public static InputStream getResourceStream(String path, String name) {
        InputStream inputStream = PdfDocument.class.getResourceAsStream(path + name);
        if (inputStream == null) {
            // fall back to a case-insensitive lookup among the entries of the code source archive
            CodeSource src = PdfDocument.class.getProtectionDomain().getCodeSource();
            if (src != null) {
                try {
                    URL url = src.getLocation();
                    ZipInputStream zip = new ZipInputStream(url.openStream());
                    try {
                        for (ZipEntry zipEntry; (zipEntry = zip.getNextEntry()) != null; ) {
                            String entryName = zipEntry.getName();
                            if (entryName.startsWith(path) && StringHelper.toUpper(entryName).equals((path + name).toUpperCase())) {
                                inputStream = ByteStreamHelper.class.getClassLoader().getResourceAsStream(entryName);
                                if (inputStream == null) {
                                    inputStream = ByteStreamHelper.class.getClassLoader().getResourceAsStream("/" + entryName);
                                }
                            }
                        }
                    }
                    finally {
                        zip.close();
                    }
                }
                catch (Exception e) {
                    LOGGER.log(Level.INFO, "Exception occurs on resource loading", e);
                }
            }
        }
        
        return inputStream;
    }
    
    /**
     * Throws IllegalStateException when the resource cannot be found. The input stream is closed
     * after wrapping, and a failure to close is only logged.
     */
    public static Stream loadResource(java.lang.String dir, java.lang.String name) {
        InputStream is = ByteStreamHelper.getResourceStream(dir, name);
        if (is == null) {
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", name));
        }
        
        Stream result = Stream.fromJava(is);
        result.setPosition(0L);
        
        try {
            is.close();
        }
        catch (IOException ex) {
            LOGGER.log(Level.INFO, "Exception occurs on inputStream closing", ex);
        }
        
        return result;
    }
    
    /**
     * Hands the exception to Diagnostics.logError and does not rethrow it.
     */
    public static void logException(Exception exc) {
        Diagnostics.logError(exc);
    }
    
    /**
     * Does no bounds check, so the caller must keep i + substring.length() within string;
     * stripXmlDeclaration does this by stopping its scan one char before the end when looking for
     * "?>".
     */
    private static boolean matchesAt(String string, int i, String substring) {
        boolean match = true;
        for (int j = 0; j < substring.length(); j++) {
            if (string.charAt(i + j) != substring.charAt(j)) {
                match = false;
                break;
            }
        }
        
        return match;
    }
    
    /**
     * Removes the first "<?xml ... ?>" declaration, so "<?xml version=\"1.0\"?><a/>" becomes
     * "<a/>". Inside double quotes a "?>" does not end the declaration, and a backslash skips the
     * next char. If no closing "?>" is found the text is returned unchanged.
     */
    public static String stripXmlDeclaration(String xmlText) {
        boolean inQuote = false;
        int startIdx = -1;
        int endIdx = -1;
        
        int i = StringHelper.indexOf(xmlText, "<?xml");
        if (i >= 0) {
            startIdx = i;
            
            // Stopping at length - 1 leaves room for the two-char "?>" test without running past
            // the end.
            while (i < xmlText.length() - 1) {
                if (!inQuote) {
                    if (matchesAt(xmlText, i, "?>")) {
                        endIdx = i + 2;
                        break;
                    }
                    
                    if (xmlText.charAt(i) == '"')
                        inQuote = true;
                }
                else {
                    // Inside quotes a backslash skips the next char, so an escaped quote does not
                    // end the quoted part.
                    if (xmlText.charAt(i) == '\\')
                        i++;
                    else if (xmlText.charAt(i) == '"')
                        inQuote = false;
                }
                
                i++;
            }
        }
        
        // Text is removed only when both ends were found; endIdx is at least startIdx + 2 whenever
        // it is set.
        if ((startIdx >= 0) && (endIdx >= 0) && (startIdx < endIdx)) {
            xmlText = StringHelper.remove(xmlText, startIdx, endIdx - startIdx);
        }
        
        return xmlText;
    }
    
    /**
     * Removes only this exact spelling; a declaration with other attributes, other spacing or
     * single quotes stays in place.
     */
    static String removeXmlDeclaration(String str) {
        return StringHelper.replace(str, "<?xml version=\"1.0\" ?>", "");
    }
    
    /**
     * Returns its argument unchanged, null included.
     */
    public static String identity(String text) {
        return text;
    }
    
    /**
     * Seeded once from the process id and shared by every nextRandomLong call.
     */
    private static final Random2 randomLongGenerator = new Random2(Environment2.getProcessId());
    
    /**
     * Scales the generator's next double by TypeHelper.convertLong(-1L, 12) and converts the
     * product with code 14; each call advances the shared generator.
     */
    public static long nextRandomLong() {
        return TypeHelper.convertDouble(TypeHelper.convertLong(-1L, 12) * randomLongGenerator.nextDouble(), 14);
    }
    
    /**
     * count is read as unsigned through & 0xFF, so (byte) -56 asks for 200 letters. Each letter is
     * drawn from A to Z by a new Random2 made for each call.
     */
    static String randomLetters(byte count) {
        String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random2 rnd = new Random2();
        TextBuilder result = new TextBuilder(count & 0xFF);
        for (int i = 0; i < (count & 0xFF); ++i) {
            result.append(alpha.charAt(rnd.nextInt(0, alpha.length())));
        }
        
        return result.toString();
    }
    
    /**
     * Turns on the JAXP secure-processing limits and turns off external general and parameter
     * entities, so documents parsed with the builder do not pull in external entity content.
     * setFeature throws ParserConfigurationException when the JAXP implementation cannot set a
     * feature, and that exception reaches the caller.
     */
    public static DocumentBuilder createSecureDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builderFactory.newDocumentBuilder();
    }
    
    /**
     * Case-sensitive and for equal lengths only: true when exactly one position differs. "cat" and
     * "cut" give true; "cat" and "dog" give false; identical strings give false.
     */
    public static boolean isSingleReplacement(String string1, String string2) {
        return isSingleEdit(string1, string2, false, false);
    }
    
    /**
     * Measures the common prefix (left) and common suffix (right) and accepts when they meet at a
     * single position. With checkInsert, string1 must be exactly one char longer than string2.
     * Example: "cart" and "cat" give left 2 ('r' against 't'), and the suffix scan compares
     * string1[right] with string2[right - 1], stopping at right 2, so left == right and the result
     * is true. Null or empty input gives false.
     */
    public static boolean isSingleEdit(String string1, String string2, boolean checkInsert, boolean caseInsensitive) {
        if (StringHelper.isNullOrEmpty(string1) || StringHelper.isNullOrEmpty(string2)) {
            return false;
        }
        
        if (!checkInsert && string1.length() != string2.length()) {
            return false;
        }
        
        if (checkInsert && string1.length() != string2.length() + 1) {
            return false;
        }
        
        if (caseInsensitive) {
            string1 = StringHelper.toLower(string1);
            string2 = StringHelper.toLower(string2);
        }
        
        int stage1 = checkInsert ? string1.length() - 1 : string1.length();
        int left = 0;
        while (left < stage1 && string1.charAt(left) == string2.charAt(left)) {
            left++;
        }
        
        // Identical strings of equal length count as no edit, so the result is false.
        if (!checkInsert && left == string1.length()) {
            return false;
        }
        
        int start = checkInsert ? 1 : 0;
        int stage2 = checkInsert ? 1 : 0;
        int right = string1.length() - 1;
        while (right >= stage2 && string1.charAt(right) == string2.charAt(right - start)) {
            right--;
        }
        
        return left == right;
    }
    
    /**
     * Same length required; counts positions that differ, so identical strings give true with 0
     * differences, and "abcd" against "xbcy" gives true with 2. Null or empty input gives false.
     */
    public static boolean differsByAtMostTwo(String expected, String actual) {
        if (StringHelper.isNullOrEmpty(expected) || StringHelper.isNullOrEmpty(actual)) {
            return false;
        }
        
        if (expected.length() != actual.length()) {
            return false;
        }
        
        int diffCount = 0;
        for (int i = 0; i < expected.length(); i++) {
            if (expected.charAt(i) != actual.charAt(i)) {
                diffCount++;
            }
        }
        
        return diffCount <= 2;
    }
    
    /**
     * True when the default encoding spends one byte per char; with a UTF-8 default, "abc" counts
     * 3 bytes for 3 chars, while "é" counts 2 bytes for 1 char and gives false.
     */
    public static boolean isSingleByte(String data) {
        return Encoding2.getDefault().getByteCount(data) == data.length();
    }
    
    /**
     * Gives the direction from p1 to p2 in (-π, π]: acos of the x share gives 0 to π, and a
     * negative dy flips the sign, so a step of (0, -1) gives -π/2 and (-1, 0) gives π. Coincident
     * points return -2π, below every real angle, so such a point compares as the smallest.
     */
    static double polarAngle(DoublePoint p1, DoublePoint p2) {
        final double deltaX = p2.getX() - p1.getX();
        final double deltaY = p2.getY() - p1.getY();
        final double norm = MathHelper.sqrt(deltaX * deltaX + deltaY * deltaY);
        if (norm == 0) {
            return -2 * Math.PI;
        }
        
        double angle = MathHelper.acos(deltaX / norm);
        if (MathHelper.abs(deltaY) > 0) {
            angle *= MathHelper.signum(deltaY);
        }
        
        return angle;
    }
    
    /**
     * Works on groups of four consecutive points, so 10 points give groups starting at 0 and 4,
     * and points 8 and 9 are left untouched. Within each group the first point stays put as the
     * anchor for the angles.
     */
    public static void sortPoints(DoublePoint[] sortedPoints) {
        for (int i = 0; i <= sortedPoints.length - 4; i += 4) {
            sortQuad(sortedPoints, i);
        }
    }
    
    private static void sortQuad(DoublePoint[] points, int start) {
        if (points.length - start < 4) {
            return;
        }
        
        final DoublePoint firstPoint = points[start];
        // Three compare-and-swap steps on group positions (1,2), (2,3) and (1,3), each putting the
        // smaller polar angle around the anchor first.
        swapIfGreater(points, start + 1, start + 2, firstPoint);
        swapIfGreater(points, start + 2, start + 3, firstPoint);
        swapIfGreater(points, start + 1, start + 3, firstPoint);
    }
    
    private static void swapIfGreater(DoublePoint[] points, int i, int j, DoublePoint firstPoint) {
        // Both angles are recomputed on every call, since points move between the steps.
        if (polarAngle(firstPoint, points[i]) > polarAngle(firstPoint, points[j])) {
            DoublePoint temp = points[i];
            points[i] = points[j];
            points[j] = temp;
        }
    }
    
    /**
     * Reads the four points from start to start + 3, so the array needs start + 4 elements. It
     * passes max X, max Y, min X and min Y to Rectangle3 in that order; for (0,0), (2,1), (1,3)
     * and (-1,2) that is Rectangle3(2, 3, -1, 0). The initial zeros are overwritten by the first
     * point before any comparison.
     */
    public static Rectangle3 boundsOfFour(DoublePoint[] points, int start) {
        double top = 0;
        double left = top;
        double bottom = top;
        double right = top;
        
        bottom = top = points[start].getX();
        left = right = points[start].getY();
        
        for (int i = (start + 1); i < (start + 4); i++) {
            top = MathHelper.max(top, points[i].getX());
            left = MathHelper.max(left, points[i].getY());
            bottom = MathHelper.min(bottom, points[i].getX());
            right = MathHelper.min(right, points[i].getY());
        }
        
        final Rectangle3 bounds = new Rectangle3(top, left, bottom, right);
        return bounds;
    }
    
    /**
     * Reads bytes until one is not whitespace or the stream ends. For "  x", the next read after
     * this call returns 'x'; at the end of the stream the position is not moved back.
     */
    public static void skipWhitespace(Stream stream) {
        int nextByte = -1;
        do {
            nextByte = stream.readByte();
        } while (nextByte != -1 && Char.isWhiteSpace((char) nextByte));
        
        // step back onto the first non-whitespace byte
        if (nextByte != -1) {
            // Origin 1 makes the seek relative to the current position, so stepping back one byte
            // makes the next read return that byte again.
            stream.seek(-1L, 1);
        }
    }
    
    /**
     * Null and empty strings give false; "  \t" gives true, and any other char makes the result
     * false.
     */
    public static boolean isAllWhiteSpace(String str) {
        if (StringHelper.isNullOrEmpty(str)) {
            return false;
        }
        
        for (int i = 0; i < str.length(); i++) {
            if (!Char.isWhiteSpace(str.charAt(i))) {
                return false;
            }
        }
        
        return true;
    }
}
