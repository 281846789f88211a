/*
 * Splits a byte array on a byte delimiter by decoding both into text with one fixed encoding (code
 * 1252), splitting the text, and encoding each piece back to bytes. Before the parts are returned,
 * a check confirms that the parts plus the delimiters add up to the body's length, counted both in
 * chars and in bytes. readAll loads a whole Stream from its start, and readString decodes that
 * result with an encoding the caller chooses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bytes;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.LinkedList;
import java.util.List;

public class ByteSplitter {
    
    public static List<byte[]> split(final byte[] body, byte[] delimiter, boolean removeEmpty) {
        if (null == body) {
            throw new ArgumentNullException2("body");
        }
        if (null == delimiter) {
            throw new ArgumentNullException2("delimiter");
        }
        if (0 == delimiter.length) {
            throw new FormatException2("Delimiter length may not be 0!"); 
        }
        // A body shorter than the delimiter returns an empty list, not one part holding the body;
        // a body exactly as long as the delimiter is still split.
        if (body.length < delimiter.length) {
            return new LinkedList<byte[]>();
        }
        //convert bytes to string so splitting is easy
        Encoding2 enc = Encoding2.getEncoding(1252);
        String bodyString = enc.getString(body, 0, body.length);
        String delimiterSring = enc.getString(delimiter, 0, delimiter.length);
        //split on the delimiter
        String[] stringParts = StringHelper.split(bodyString, new String[] {delimiterSring}, 0);
        //convert back to bytes
        List<byte[]> byteParts = new LinkedList<byte[]>();
        int totalStringLenght = 0;
        int totalByteLenght = 0;
        for (String stringPart : stringParts) {
            byte[] byteConverted = enc.getBytes(stringPart);
            byteParts.add(byteConverted);
            totalStringLenght += stringPart.length();
            totalByteLenght += byteConverted.length;
        }
        // n parts are joined by n-1 delimiters. If "a,,b" splits on "," into "a", "", "b", the
        // sums are 1+0+1 plus 1*2 = 4, equal to the body length, so no exception is thrown.
        int delimCount = stringParts.length - 1;
        totalStringLenght += delimiterSring.length() * delimCount;
        totalByteLenght += delimiter.length * delimCount;
        if (totalStringLenght != body.length) {
            throw new FormatException2("Unexpected total parts strings lenght found!");
        }
        if (totalByteLenght != body.length) {
            throw new FormatException2("Unexpected total parts bytes lenght found!");
        }
        if (!removeEmpty) {
            return byteParts;
        }
        // Walks from the end so that removing index i does not shift parts still to be checked;
        // the example above would keep only "a" and "b".
        for (int i = byteParts.size() - 1; i >= 0; --i) {
            byte[] part = byteParts.get(i);
            if (part.length == 0) {
                byteParts.remove(i);
            }
        }
        return byteParts;
    }

    public static byte[] readAll(Stream stream) {
        // seek to the beginning of the stream
        stream.seek(0L, 0);
        int length = (int)stream.getLength();
        byte[] bytes = new byte[length];
        stream.read(bytes, 0, bytes.length);
        return bytes;
    }

    public static String readString(Stream stream, Encoding2 encoding) {
        byte[] data = ByteSplitter.readAll(stream);
        return encoding.getString(data);
    }
}
