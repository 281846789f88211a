/*
 * Holds a drawing made of one group-shape tree and writes it as a dsp-prefixed element. The reader
 * constructor keeps only an spTree child, while the no-argument constructor starts with an empty
 * tree. writeTo opens the element and declares a fixed set of namespace prefixes, skipping each
 * one whose URI the writer already resolves. It then writes the tree and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramDrawing extends XmlElementBase
{
    private GroupShape shapeTree;

    public DiagramDrawing( XmlReader reader )
    {
        this.parseChildren( reader, new ChildHandler()
        {
            @Override
            public boolean handleChild( XmlReader value )
            {
                // Only spTree is recognised, and every other child returns false. A second spTree
                // would replace the first.
                switch ( shapeTreeKeys.indexOf( reader.getLocalName() ) )
                {
                    case 0:
                    {
                        shapeTree = new GroupShape( reader );

                        return true;
                    }
                }

                return false;
            }
        } );
    }

    private static final StringIndexMap shapeTreeKeys = new StringIndexMap( "spTree" );

    public DiagramDrawing()
    {
        // The no-argument path always has a tree to write. The reader constructor sets shapeTree
        // only when an spTree child is present.
        this.shapeTree = new GroupShape();
    }

    @Override
    public void writeTo( String namespaceKey, TransitionalUriWriter writer, String localName )
    {
        // Always written under dsp with its own fixed namespace URI, whatever namespaceKey says,
        // so that prefix is in scope for the spTree written below.
        writer.addRelationship( "dsp", localName, "http://schemas.microsoft.com/office/drawing/2008/diagram" );

        // declare each namespace only when it is not already in scope
        if ( writer.resolveUri( "http://schemas.openxmlformats.org/drawingml/2006/main" ) == null )
            writer.writeRelationship( "xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main" );

        // These declarations are written right after the element opens and before any child.
        // Namespace declarations on an element have to come before its content.
        if ( writer.resolveUri( "http://schemas.openxmlformats.org/officeDocument/2006/relationships" ) == null )
            writer.writeRelationship( "xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships" );

        if ( writer.resolveUri( "http://schemas.openxmlformats.org/officeDocument/2006/math" ) == null )
            writer.writeRelationship( "xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math" );

        if ( writer.resolveUri( "http://schemas.openxmlformats.org/wordprocessingml/2006/main" ) == null )
            writer.writeRelationship( "xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main" );

        if ( writer.resolveUri( "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing" ) == null )
            writer.writeRelationship( "xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing" );

        if ( writer.resolveUri( "http://schemas.microsoft.com/office/drawing/2010/main" ) == null )
            writer.writeRelationship( "xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main" );

        if ( writer.resolveUri( "http://schemas.openxmlformats.org/markup-compatibility/2006" ) == null )
            writer.writeRelationship( "xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006" );

        if ( writer.resolveUri( "http://schemas.openxmlformats.org/presentationml/2006/main" ) == null )
            writer.writeRelationship( "xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main" );

        if ( writer.resolveUri( "http://schemas.microsoft.com/office/powerpoint/2010/main" ) == null )
            writer.writeRelationship( "xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main" );

        // The tree is written last, once every prefix it may use is declared, and it reuses the
        // dsp prefix.
        shapeTree.writeTo( "dsp", writer, "spTree" );

        writer.endElement();
    }

    /**
     * Returns the held tree typed as ChartGroup2, which GroupShape must be assignable to. Changes
     * made through it show up in the next writeTo.
     */
    public final ChartGroup2 getShapeTree()
    {
        return this.shapeTree;
    }

}
