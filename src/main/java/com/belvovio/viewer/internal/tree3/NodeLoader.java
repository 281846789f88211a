/*
 * Saves and loads paths.Node2 trees through streams or files. Writing validates both arguments and
 * hands the node to an ExportContext writer, optionally including resources. Reading wires a
 * PropertyReader into a NodeBuilder, makes that builder the sink of a ResourceParser, parses the
 * stream and returns the builder's result. The file helpers open a FileStream2 and close it in a
 * finally block.
 */
package com.belvovio.viewer.internal.tree3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.attributes.ExportContext;
import com.belvovio.viewer.internal.c.a.i.internal.attributes.PropertyReader;
import com.belvovio.viewer.internal.c.a.i.internal.paths.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.startup.InitTask;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class NodeLoader
{
    static {
        // Runs once, when the class is initialized, before any loader method executes.
        InitTask initTask = new InitTask();
        initTask.run();
    }

    public void write(Stream2 stream, Node2 node)
    {
        // Plain write leaves resources out.
        writeWithOptions(stream, node, false);
    }

    public void writeWithOptions(Stream2 stream, Node2 node, boolean writeResources)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        if (node == null)
        {
            throw new ArgumentNullException("node");
        }
        ExportContext context = new ExportContext(stream);
        context.setResourcesWritten(writeResources);
        context.openWriter().write(node);
    }

    public Node2 read(Stream2 stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        PropertyReader pReader = new PropertyReader();
        NodeBuilder nodeBuilder = new NodeBuilder(pReader);
        ResourceParser resourceParser = new ResourceParser();
        // The sink has to be set before parse, since both parser passes call into it.
        resourceParser.setSink(nodeBuilder);
        resourceParser.parse(stream);
        // Null when the stream never closed a root element.
        return nodeBuilder.getResult();
    }

    public static void writeFile(String path, Node2 node, boolean writeResources)
    {
        // file mode 2: create
        FileStream2 fileStream = new FileStream2(path, 2);
        try
        {
            NodeLoader nodeLoader = new NodeLoader();
            nodeLoader.writeWithOptions(fileStream, node, writeResources);
        }
        finally
        {
            // Closing in finally releases the file even when writing throws.
            fileStream.close();
        }
    }

    public static <T extends Node2> T readFile(String path)
    {
        // file mode 3: open
        FileStream2 fileStream = new FileStream2(path, 3);
        try
        {
            NodeLoader nodeLoader = new NodeLoader();
            // A ClassCastException raised here is logged and turned into a null result; the stream
            // is still closed.
            return (T) nodeLoader.read(fileStream);
        }
        catch (ClassCastException e)
        {
            Debug2.writeMessage("Wrong class casting");
            Debug2.writeException(e);
            return null;
        }
        finally
        {
            fileStream.close();
        }
    }
}
