/*
 * Serializes a tree of property nodes as indented FBX ASCII text. writeNodes writes three comment
 * lines naming the version, then each top-level node except those named EncryptionType, FileId and
 * CreationTime, recursing through writeNode, writeKey, writeProperties and endBlock. The depth
 * field sets the tab indentation: writeKey raises it and endBlock lowers it, so the two must pair
 * for every node. Line and column track the output position so writeProperties can break long
 * value lists, and every line break flushes the underlying writer.
 */
package com.belvovio.viewer.internal.lib.vendor.cad.core.fbxtext;

import com.belvovio.viewer.internal.lib.vendor.cad.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.lib.vendor.cad.core.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.lib.vendor.cad.platform.io.TextWriter;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.properties.PropertyReader;

import java.util.Iterator;

public class FbxTextWriter
{
    public final long getLine()
    {
        return line;
    }

    private void setLine(long value)
    {
        line = value;
    }

    private long line;

    /**
     * Characters written since the last line break, counted in Java chars, so a surrogate pair
     * counts as two.
     */
    public final long getColumn()
    {
        return column;
    }

    private void setColumn(long value)
    {
        column = value;
    }

    private long column;

    private TextWriter getWriter()
    {
        return writer;
    }

    private void setWriter(TextWriter value)
    {
        writer = value;
    }

    private TextWriter writer;

    public final int getVersion()
    {
        return version;
    }

    private void setVersion(int value)
    {
        version = value;
    }

    private int version;

    public final int getDepth()
    {
        return depth;
    }

    private void setDepth(int value)
    {
        depth = value;
    }

    private int depth;

    /**
     * Text is encoded with Charsets.getDefaultEncoding; line, column and depth all start at zero.
     */
    public FbxTextWriter(OutputSink stream, int version)
    {
        setWriter(new TextWriter(stream, Charsets.getDefaultEncoding()));
        setVersion(version);
    }
    /**
     * Maps a version number to its dotted name, e.g. 7400 to "7.4.0"; only the eight listed values
     * are accepted and any other throws FbxImageException.
     */
    private static String versionName(int version)
    {
        switch (version)
        {
            case 7500:
                return "7.5.0";
            case 7400:
                return "7.4.0";
            case 7300:
                return "7.3.0";
            case 7200:
                return "7.2.0";
            case 7100:
                return "7.1.0";
            case 7000:
                return "7.0.0";
            case 6100:
                return  "6.1.0";
            case 6000:
                return  "6.0.0";
            default:
                throw new FbxImageException("Uknown version");
        }
    }

    private void writeHeader()
    {
        // versionName is evaluated before anything is written, so an unsupported version throws
        // while the output is still empty.
        writeLine(Strings.concat(new String[]{"; FBX ", versionName(getVersion()), " project file"}));
        writeLine("; https://products.cadvendor.example/cad/");
        writeLine("; -------------------------------------------------");
    }

    public final void writeChar(char ch)
    {
        getWriter().write(ch);
        setColumn(getColumn() + 1);
    }

    public final void writeString(String text)
    {
        getWriter().write(text);
        setColumn(getColumn() + text.length());
    }

    public final void newLine()
    {
        getWriter().writeLine();
        getWriter().flush();
        setColumn(0);
        setLine(getLine() + 1);
    }

    public final void writeLine(String text)
    {
        getWriter().writeLine(text);
        getWriter().flush();
        setColumn(0);
        setLine(getLine() + 1);
    }

    public final void writeIndent(int depth)
    {
        for (int i = 0; i < depth; i++)
        {
            writeChar('\t');
        }
    }

    /**
     * Each key starts on a fresh line, indented by the depth before the increment: a top-level key
     * gets no tabs and leaves depth at 1, so its children get one tab. Because the header already
     * ended its last line, the first key follows an empty line.
     */
    public final void writeKey(String name)
    {
        newLine();
        int depth = getDepth();
        setDepth(getDepth() + 1);
        writeIndent(depth);
        writeString(name);
        writeChar(':');
        writeChar(' ');
    }

    /**
     * Undoes the increment from the matching writeKey. For a block, the closing brace goes on its
     * own line, indented with the restored depth so it lines up with its key: a top-level key
     * raises depth to 1, and endBlock returns it to 0 and writes "}" with no tabs.
     */
    public final void endBlock(boolean isSubBlock)
    {
        setDepth(getDepth() - 1);
        if (isSubBlock)
        {
            newLine();
            writeIndent(depth);
            writeString("}");
        }
    }

    public final void openBlock()
    {
        writeChar(' ');
        writeChar('{');
    }

    /**
     * A comma goes before every value except the first. Once the column reaches 2048, the next
     * value starts on a new unindented line and the comma stays at the end of the previous line.
     * The flag passed to each value is true for every value after the first.
     */
    private void writeProperties(PropertyReader properties)
    {
        for (int i = 0; i < properties.size(); i++)
        {
            if (i != 0)
            {
                writeChar(',');
            }

            if (getColumn() >= 2048)
            {
                newLine();
            }

            properties.getProperty(i).write(this, i != 0);
        }
    }

    private void writeNode(PropertyNode node)
    {
        // A node with neither children nor properties still gets an empty " {" and "}" block,
        // while a node with only properties gets its values and no braces.
        boolean begin = node.children.size() == 0 && node.properties.size() == 0;
        boolean isSubBlock = node.children.size() > 0;

        writeKey(node.name);
        writeProperties(node.properties);

        if (isSubBlock || begin)
        {
            openBlock();
            Iterator iterator = node.children.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    writeNode((PropertyNode) iterator.next());
                }
            }
            finally
            {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Reusing the openBlock condition keeps the braces balanced; for nodes with values only,
        // this just restores the depth.
        endBlock(isSubBlock || begin);
    }

    public final void writeNodes(ChunkIterable<PropertyNode> nodes)
    {
        writeHeader();
        Iterator iterator = nodes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PropertyNode node = (PropertyNode) iterator.next();
                // These names are matched exactly and are skipped only at the top level, not among
                // children.
                if (!"EncryptionType".equals(node.name) &&
                        !"FileId".equals(node.name) &&
                        !"CreationTime".equals(node.name))
                {
                    writeNode(node);
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }



        // Ends the line of the last node or closing brace.
        newLine();
    }
}
