/*
 * Static helpers that share no state: collecting name-tree leaf entries into a lookup with unique
 * keys, copying a string into and out of a TextBuffer, drawing a bounded random int, and decoding
 * and checking an escaped file name. Only collectEntries changes an argument, filling and
 * returning the dictionary it is given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NodePair;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfTreeItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RandomNumberGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

public class DocumentUtils
{
    /**
     * Walks the tree depth-first. A node with children is only recursed into and its own entries
     * are ignored, while a node without children adds its entries. Keys whose toPdfString() is
     * null are skipped, and values are cast unchecked to TObject.
     */
    public static <TObject> LookupDictionary<String, TObject> collectEntries(PdfTreeItem treeItem, LookupDictionary<String, TObject> namedDestinations)
    {
        if (treeItem.getChildren() == null)
        {
            if (treeItem.getEntries() != null)
            {
                for (NodePair pair : treeItem.getEntries())
                {
                    if (pair.getKey().toPdfString() != null)
                    {
                        String name = pair.getKey().toPdfString().getValue();
                        // A clashing name gets the smallest free suffix ':N', counting from 1, so
                        // no earlier entry is overwritten; for example, if 'Intro' and 'Intro:1'
                        // are already present, the new entry is stored as 'Intro:2'.
                        if (namedDestinations.containsKey(name))
                        {
                            // Name already exist. Add auxillary number
                            int index = 1;
                            while (namedDestinations.containsKey(StringHelper.concat(new String[]{name, ":", IntParser.toString(index)})))
                            {
                                index++;
                            }

                            name = StringHelper.concat(new String[]{name, ":", IntParser.toString(index)});
                        }

                        namedDestinations.setValue(name, (TObject) pair.getValue());
                    }
                }
            }
        }
        else
        {
            for (PdfTreeItem childTreeItem : treeItem.getChildren())
            {
                collectEntries(childTreeItem, namedDestinations);
            }
        }

        return namedDestinations;
    }

    public static TextBuffer createBuffer(String str)
    {
        TextBuffer buffer = new TextBuffer();
        // str must not be null; an empty string yields an empty buffer.
        if (str.length() > 0)
        {
            char[] chars = StringHelper.toCharArray(str);
            for (char c : chars)
            {
                buffer.append(c);
            }
        }

        return buffer;
    }

    public static String bufferToString(TextBuffer buffer)
    {
        return buffer.getText();
    }

    /**
     * Reads an unsigned 32-bit value u from the start of eight random bytes. Dividing u by
     * 4294967295, the largest such value, gives a fraction from 0 to 1, which is scaled by (max -
     * min), converted with TypeHelper.castToInt32 and added to min. For min 10 and max 20, u = 0
     * gives 10 and u = 4294967295 gives 20.
     */
    public static int randomInt(int min, int max)
    {
        if (min > max)
        {
            throw new ArgumentException3("Min value should be geater than max");
        }
        // A new generator is made on every call, while the overload below uses one supplied by the
        // caller.
        RandomNumberGenerator random = new RandomNumberGenerator();
        byte[] data = new byte[8];
        random.getBytes(data);

        return min + TypeHelper.castToInt32((max - min) * (TypeHelper.castToDouble(BitConverter2.toUInt32(data, 0), 10) / TypeHelper.castToDouble(4294967295L, 10)), 14);
    }

    public static int randomInt(RandomNumberGenerator random, int min, int max)
    {
        if (min > max)
        {
            throw new ArgumentException3("Min value should be geater than max");
        }

        byte[] data = new byte[8];
        random.getBytes(data);

        return min + TypeHelper.castToInt32((max - min) * (TypeHelper.castToDouble(BitConverter2.toUInt32(data, 0), 10) / TypeHelper.castToDouble(4294967295L, 10)), 14);
    }

    /**
     * Null or empty input throws ArgumentNullException2 before any decoding. A value that fails
     * the checks below throws IOException2; otherwise the decoded name is returned.
     */
    public static String validateFileName(String base64EncodedFileName)
    {
        if (StringHelper.isNullOrEmpty(base64EncodedFileName))
        {
            throw new ArgumentNullException2();
        }

        // '+' becomes '%20' before unescaping, so 'my+file.txt' decodes to 'my file.txt'.
        String originalFileName = Uri.unescapeDataString(StringHelper.replace(base64EncodedFileName, "+", "%20"));

        // Rejects the decoded name when the file-name part of its Uri local path, with primary
        // separators swapped for alternate ones, differs from the whole name, when it is empty, or
        // when it holds any character from PathUtils2.getInvalidFileNameChars().
        if (!StringHelper.equals(StringHelper.replaceChar(PathUtils2.getFileName(new Uri(originalFileName).getLocalPath()), PathUtils2.DIRECTORY_SEPARATOR_CHAR, PathUtils2.ALT_DIRECTORY_SEPARATOR_CHAR), originalFileName)
                || StringHelper.isNullOrEmpty(originalFileName)
                || StringHelper.indexOfAny(originalFileName, PathUtils2.getInvalidFileNameChars()) > -1)
        {
            throw new IOException2("FileName not valid");
        }

        return originalFileName;
    }
}
