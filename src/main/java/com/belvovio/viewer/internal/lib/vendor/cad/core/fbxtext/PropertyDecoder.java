/*
 * Parses FBX ASCII text from a seekable input in a forward pass. decodeProperties first takes the
 * version from a ';' comment through decodeHeader, then reads top-level nodes with readNode, which
 * recurses into '{' blocks. Values are not copied: readNode only records where each value starts
 * in a StreamPropertyReader, and the values are parsed later by seeking the same PropertyStream.
 * The input therefore has to stay open and seekable while the nodes are used. readName and
 * decodeHeader share one buffer, and each resets it.
 */
package com.belvovio.viewer.internal.lib.vendor.cad.core.fbxtext;

import com.belvovio.viewer.internal.lib.vendor.cad.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.fbx.properties.Decoder;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;

public class PropertyDecoder implements Decoder
{
    private final PropertyStream stream;
    private final StringBuilderWrapper buffer;

    public PropertyDecoder(OutputSink input)
    {
        buffer = new StringBuilderWrapper(512);
        stream = new PropertyStream(input);
    }

    private boolean readChar(char[] ch)
    {
        if (stream.readChar(ch))
            return true;
        return false;
    }

    // Reads a node name up to ':', skipping ';' comments; returns false on '}' or end of input.
    private boolean readName(String[] name)
    {
        // Blanks are skipped rather than collected, so "Model :" and "Model:" both give "Model".
        // The comment flag b lasts until a line end, so a ':' or '}' inside a comment is ignored.
        name[0] = null;
        boolean b = false;
        buffer.setLength(0);

        char[] ch = new char[] { '\0' };

        while (this.readChar(ch))
        {
            if (FbxArrayUtils.isLineEnd(ch[0]))
            {
                b = false;
            }
            else if (!b && !FbxArrayUtils.isBlank(ch[0]))
            {
                if (ch[0] == ';')
                {
                    b = true;
                }
                else
                {
                    if (ch[0] == '}')
                    {
                        // The '}' is consumed here, and that is how a parent's child loop in
                        // readNode ends.
                        return false;
                    }

                    if (ch[0] == ':')
                    {
                        name[0] = buffer.toString();
                        return true;
                    }

                    buffer.append(ch[0]);
                }
            }
        }

        return false;
    }

    private boolean readNode(int version, PropertyNode[] node)
    {
        node[0] = null;
        String[] n = new String[]{null};
        boolean notRead = !readName(n);
        String nodeName = n[0];
        if (notRead)
        {
            return false;
        }

        // The node and its reader exist before any value is scanned; the loop below only appends
        // offsets to the reader.
        StreamPropertyReader reader = new StreamPropertyReader(version, stream);
        node[0] = new PropertyNode(nodeName, reader);

        char[] ch = new char[] { '\0' };
        // propsFinished means a comma was just read and another value is expected, so a line end
        // does not end the node. inQuotes skips everything up to the closing quote. propertyEnded
        // means the current value's start is already recorded.
        boolean propsFinished = false;
        boolean inQuotes = false;
        boolean propertyEnded = false;
        while (this.readChar(ch))
        {
            if (inQuotes)
            {
                if (ch[0] == '\"')
                {
                    propertyEnded = false;
                    inQuotes = false;
                }
            }
            else
            {
                if (ch[0] == ',')
                {
                    propsFinished = true;
                    propertyEnded = false;
                }
                else if (!FbxArrayUtils.isBlank(ch[0]) && (!FbxArrayUtils.isLineEnd(ch[0]) || !propsFinished))
                {
                    if (!FbxArrayUtils.isLineEnd(ch[0]) || propsFinished)
                    {
                        // Reads children until readName meets the closing '}' or the input ends,
                        // and then the node is complete.
                        if (ch[0] == '{')
                        {
                            PropertyNode[] child = new PropertyNode[]{null};
                            while (readNode(version, child))
                            {
                                node[0].children.addItem(child[0]);
                            }
                            return true;
                        }
                        else if (!propertyEnded)
                        {
                            inQuotes = ch[0] == '\"';
                            propertyEnded = true;
                            propsFinished = false;
                            // readChar has already moved past the value's first character, so the
                            // start is one less: a value at byte 120 is read with the position at
                            // 121 and recorded as 120.
                            reader.addOffset(new OffsetValue((stream.getPosition() - 1)));
                        }
                    }
                    else
                    {
                        // A line break ends the node unless the next non-space character continues the list.
                        while (readChar(ch) && CharHelper.isWhiteSpace(ch[0])) ;

                        if (ch[0] == ',')
                        {
                            propsFinished = true;
                            propertyEnded = false;
                        }
                        else
                        {
                            // Steps back over the non-space character just read, so the next
                            // readName starts on it.
                            stream.setPosition(stream.getPosition() - 1L);
                            return true;
                        }
                    }
                }
                else
                {
                    // A blank ends the current value; a further non-blank character before any
                    // comma starts another value.
                    propertyEnded = false;
                }
            }

        }

        return false;
    }

    @Override
    public final boolean decodeHeader(int[] version)
    {
        version[0] = -1;
        char[] ch = new char[] { '\0' };
        // Characters outside comments are skipped, so the first ';' comment whose text matches
        // decides the version; with no match the whole input is read and version stays -1.
        while (readChar(ch))
        {
            if (ch[0] != ';')
            {
                continue;
            }

            while (readChar(ch) && !FbxArrayUtils.isLineEnd(ch[0]))
            {
                buffer.append(ch[0]);
            }

            // Each part must be a single digit: "FBX 7.4.0 project file" gives 7*1000 + 4*100 +
            // 0*10 = 7400, the form that FbxTextWriter.versionName accepts.
            Match2 m = RegexMatcher.match(buffer.toString(), "FBX (\\d)\\.(\\d)\\.(\\d) project file");
            buffer.setLength(0);

            if (m.isSuccess())
            {

                int major = IntFormatter.parse(m.getGroups().getGroup(1).getValue());
                int minor = IntFormatter.parse(m.getGroups().getGroup(2).getValue());
                int patch = IntFormatter.parse(m.getGroups().getGroup(3).getValue());
                version[0] = major * 1000 + minor * 100 + patch * 10;
                return true;
            }
        }
        return false;
    }



    @Override
    public final void decodeProperties(Dictionary2<String, PropertyNode>[] properties, int[] version)
    {
        if (!decodeHeader(version))
        {
            throw new FbxImageException("Unable to read version");
        }

        // Only top-level nodes are keyed here; children stay inside their parent node.
        properties[0] = new Dictionary2<String, PropertyNode>();
        PropertyNode node;

        PropertyNode[] child = new PropertyNode[] { null };

        while (readNode(version[0], child))
        {
            node = child[0];
            properties[0].addItem(node.name, node);
        }
    }
}
