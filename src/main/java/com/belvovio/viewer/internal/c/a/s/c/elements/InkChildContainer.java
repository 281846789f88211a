/*
 * Holds an ordered, mixed list of ink child elements keyed by element name and writes them back in
 * that order. Parsing maps each recognized child local name through a fixed table to one element
 * type. It wraps the result in an ElementHolder carrying the name and appends it. Callers can also
 * append holders through addChild or change the live list returned by getChildren. On output the
 * holder's name chooses the cast, and each child is written with the inkml prefix. The names and
 * target types must therefore agree between the parse switch, any added holders and the write
 * switch.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents a list of ink child elements.
 * 
 */
public class InkChildContainer extends ElementBase
{
    /**
     * This is the one list that the parser, addChild and getChildren all share; read order and
     * duplicates are kept.
     */
    private ItemList<ElementHolder> children;
    
    /**
     * Positions in this table are the case numbers in both switches, so inserting or reordering a
     * name would shift every later case.
     */
    private static final StringIndexMap childNames = new StringIndexMap("brush", "canvas", "canvasTransform", "context", "inkSource", "mapping", "timestamp", "trace", "traceFormat", "traceGroup", "traceView");
    
    /**
     * Initializes a new instance of the ink child container.
     * 
     * @param reader
     *            XMLReader.
     */
    public InkChildContainer(final XmlReader reader)
    {
        // Must come before parseChildren, whose handler appends to this list while parsing.
        this.initChildren();
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // For example "trace" sits at position 7 and builds a TraceElement, while an
                // unknown name reaches default.
                switch (InkChildContainer.childNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        InkElement brush = new InkElement(reader);
                        children.addItem(new ElementHolder("brush", brush));
                        break;
                    
                    case 1:
                        // The name canvas is bound to TraceFormatElement here, and case 1 in
                        // writeTo casts to the same type, so the two must change together.
                        TraceFormatElement canvas = new TraceFormatElement(reader);
                        children.addItem(new ElementHolder("canvas", canvas));
                        break;
                    
                    case 2:
                        CanvasTransformElement canvasTransform = new CanvasTransformElement(reader);
                        children.addItem(new ElementHolder("canvasTransform", canvasTransform));
                        break;
                    
                    case 3:
                        InkContext context = new InkContext(reader);
                        children.addItem(new ElementHolder("context", context));
                        break;
                    
                    case 4:
                        InkSourceElement inkSource = new InkSourceElement(reader);
                        children.addItem(new ElementHolder("inkSource", inkSource));
                        break;
                    
                    case 5:
                        XmlMapping mapping = new XmlMapping(reader);
                        children.addItem(new ElementHolder("mapping", mapping));
                        break;
                    
                    case 6:
                        Timestamp timestamp = new Timestamp(reader);
                        children.addItem(new ElementHolder("timestamp", timestamp));
                        break;
                    
                    case 7:
                        TraceElement trace = new TraceElement(reader);
                        children.addItem(new ElementHolder("trace", trace));
                        break;
                    
                    case 8:
                        InkTrace2 traceFormat = new InkTrace2(reader);
                        children.addItem(new ElementHolder("traceFormat", traceFormat));
                        break;
                    
                    case 9:
                        InkTrace3 traceGroup = new InkTrace3(reader);
                        children.addItem(new ElementHolder("traceGroup", traceGroup));
                        break;
                    
                    case 10:
                        TraceConnection traceView = new TraceConnection(reader);
                        children.addItem(new ElementHolder("traceView", traceView));
                        break;
                    
                    default:
                        // An unrecognized child is reported as not handled and leaves the list
                        // unchanged.
                        return false;
                }
                
                // Each matched case breaks to here, so the child counts as consumed.
                return true;
            }
        });
    }
    
    /**
     * Initializes a new instance of the ink child container.
     */
    public InkChildContainer()
    {
        // Starts empty, so a new instance writes only the enclosing element until children are
        // added.
        this.initChildren();
    }
    
    private void initChildren()
    {
        this.children = new ItemList<ElementHolder>();
    }
    
    /**
     * Serializes the object.
     * 
     * @param prefix
     *            Prefix for the current uri.
     * @param writer
     *            TransitionalUriWriter object.
     * @param localName
     *            Local name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        // Written before the loop, so all children follow it and precede the closing
        // writeEndElement.
        writer.addRelationship(prefix, localName, null);
        
        Iterator<ElementHolder> iterator = this.children.getIterator();
        try
        {
            while (iterator.hasNext())
            {
                ElementHolder holder = iterator.next();
                // The stored name decides the cast. A holder added through addChild with a name
                // outside the table matches no case and writes nothing. One whose target is not
                // the type of its name's branch throws ClassCastException.
                switch (InkChildContainer.childNames.indexOf(holder.getName()))
                {
                    // Children always get the inkml prefix, whatever prefix is passed to this
                    // method, and reuse the holder's name as their local name.
                    case 0:
                        ((InkElement) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 1:
                        ((TraceFormatElement) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 2:
                        ((CanvasTransformElement) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 3:
                        ((InkContext) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 4:
                        ((InkSourceElement) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 5:
                        ((XmlMapping) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 6:
                        ((Timestamp) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 7:
                        ((TraceElement) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 8:
                        ((InkTrace2) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 9:
                        ((InkTrace3) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                    
                    case 10:
                        ((TraceConnection) holder.getTarget()).writeTo("inkml", writer, holder.getName());
                        break;
                }
            }
        }
        finally
        {
            // This runs even if a child's writeTo throws, and disposes the iterator when it is a
            // DisposableIterator.
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class))
            {
            	((DisposableIterator) iterator).dispose();
            }
        }
        
        // Skipped when an exception escapes the loop; otherwise it comes after the last child.
        writer.writeEndElement();
    }
    
    /**
     * Adds new child.
     * 
     * @param child
     *            Child to add.
     */
    public final void addChild(ElementHolder child)
    {
        // The name and type are not checked here; a mismatch only shows when writeTo casts the
        // target.
        this.children.addItem(child);
    }
    
    /**
     * Gets children collection.
     * 
     * @return Child collection.
     */
    public final ItemList<ElementHolder> getChildren()
    {
        // Returns the internal list itself, so changes made through it change what writeTo emits.
        return this.children;
    }
}
