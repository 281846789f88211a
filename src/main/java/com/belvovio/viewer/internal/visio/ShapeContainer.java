/*
 * A node container that reads a document from a ByteSource into itself and writes its children
 * back out. writeDocument picks an HtmlRawTextReader when currentSheet is a TextBoxTypeMapper and
 * a plain ReaderBase otherwise, parents the reader to this container and hands it currentSheet.
 * createChild maps type codes 1, 2 and 3 to an element group, text run and text cell named by
 * _name, returning null for any other code. Writing the header writes the content, which writes
 * each child's header in iteration order.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Iterator;
import com.belvovio.viewer.internal.visio.base.system.io.ByteSource;

public class ShapeContainer extends ElementNode
{
    private ConnectorPointSource currentSheet;

    public ShapeContainer()
    {
        // The container has a null parent and node type 5.
        super(null, 5);
    }
    
    public void writeDocument(ByteSource fileName, boolean binaryMode) throws Exception
    {
        ReaderBase reader = null;
        if (currentSheet instanceof TextBoxTypeMapper)
        {
            reader = new HtmlRawTextReader(fileName);
        }
        else
        {
            reader = new ReaderBase(fileName);
        }
        reader.setFlag(binaryMode);
        reader.setParent(this);
        reader.read(currentSheet, true);
    }

    public ElementNode createChild(int _type, String _name, String _path)
    {
        switch (_type)
        {
        case 1:
            ElementGroup eg = new ElementGroup(this);
            eg.setQualifiedName(_name);
            return eg;
        case 2:
            TextRun tr = new TextRun(this);
            tr.setQualifiedName(_name);
            return tr;
        case 3:
            TextCell tc = new TextCell(this);
            tc.setQualifiedName(_name);
            return tc;           
        default:
            return null;
        }
    }

    public TextRun createTextRun(String _path)
    {
        // Unlike createChild, the run gets a null parent and is named by _path.
        TextRun node = new TextRun(null);
        node.setQualifiedName(_path);
        return node;
    }

    @Override
    public void writeContent(XmlWriter _w) throws Exception
    {
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            ((ElementNode) iterator.next()).writeHeader(_w);
        }
    }

    @Override
    public void writeHeader(XmlWriter _w) throws Exception
    {
        this.writeContent(_w);
    }
}
