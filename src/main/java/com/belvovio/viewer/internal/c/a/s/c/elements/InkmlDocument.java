/*
 * Holds an InkML document made of an optional documentID attribute and an ordered list of mixed
 * child elements. Parsing wraps each recognized child in an ElementHolder tagged with its local
 * name, so the list keeps document order across the seven child kinds. writeTo walks that list and
 * uses each holder's name to choose the concrete type to cast to and write, so the name and the
 * target of every holder must agree. Output always uses the "inkml" prefix and passes the InkML
 * namespace URI, ignoring the prefix argument.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class InkmlDocument extends XmlElementBase {
    private String documentId;
    private ItemList<ElementHolder> children;

    /**
     * Index 0 is the documentID attribute; indices 1 to 7 are the child element names, used both
     * when reading and when writing.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static
    {
        ATTRIBUTE_NAMES = new StringIndexMap("documentID", "definitions", "context", "trace", "traceGroup",
                "traceView", "annotation", "annotationXML");
    }


    public InkmlDocument(XmlReader reader)
    {
        // The list must exist before parseChildren runs, because the child handler appends to it.
        initChildren();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        documentId = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // For example, a traceGroup child maps to index 4, is read as an InkTrace3 and
                // stored under the name "traceGroup"; a child element named documentID maps to 0,
                // falls to default and returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 1:
                        InkChildContainer inkChildContainer = new InkChildContainer(reader);
                        children.addItem(new ElementHolder("definitions", inkChildContainer));
                        break;
                    case 2:
                        InkContext inkContext = new InkContext(reader);
                        children.addItem(new ElementHolder("context", inkContext));
                        break;
                    case 3:
                        TraceElement traceElement = new TraceElement(reader);
                        children.addItem(new ElementHolder("trace", traceElement));
                        break;
                    case 4:
                        InkTrace3 traceGroup = new InkTrace3(reader);
                        children.addItem(new ElementHolder("traceGroup", traceGroup));
                        break;
                    case 5:
                        TraceConnection traceConnection = new TraceConnection(reader);
                        children.addItem(new ElementHolder("traceView", traceConnection));
                        break;
                    case 6:
                        ExternalData externalData = new ExternalData(reader);
                        children.addItem(new ElementHolder("annotation", externalData));
                        break;
                    case 7:
                        EncodedReferenceElement encodedReferenceElement = new EncodedReferenceElement(reader);
                        children.addItem(new ElementHolder("annotationXML", encodedReferenceElement));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    public InkmlDocument()
    {
        initChildren();
    }

    private void initChildren()
    {
        children = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship("inkml", name, "http://www.w3.org/2003/InkML");
        if (documentId != null)
        {
            writer.setAttribute("documentID", documentId);
        }
        Iterator<ElementHolder> iterator = children.getIterator();
        try
        {
            while (iterator.hasNext()){
                ElementHolder child = iterator.next();
                // A holder whose name is not one of the seven child names, such as one passed to
                // addChild with another name, matches no case and is skipped without output.
                switch (ATTRIBUTE_NAMES.indexOf(child.getName())){
                    // Each case casts the target to the type that is read for that name, so a
                    // holder with a mismatched target throws ClassCastException here.
                    case 1:
                        ((InkChildContainer)child.getTarget()).writeTo("inkml", writer, child.getName());
                        break;
                    case 2:
                        ((InkContext)child.getTarget()).writeTo("inkml", writer, child.getName());
                        break;
                    case 3:
                        ((TraceElement)child.getTarget()).writeTo("inkml", writer, child.getName());
                        break;
                    case 4:
                        ((InkTrace3)child.getTarget()).writeTo("inkml", writer, child.getName());
                        break;
                    case 5:
                        ((TraceConnection)child.getTarget()).writeTo("inkml", writer, child.getName());
                        break;
                    case 6:
                        ((ExternalData)child.getTarget()).writeTo("inkml", writer, child.getName());
                        break;
                    case 7:
                        ((EncodedReferenceElement)child.getTarget()).writeTo("inkml", writer, child.getName());
                        break;
                }
            }
        }
        finally
        {
            // Sits in the finally block, so an iterator that implements Disposable is released
            // even when a child's write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends after the existing children, so this child is written last; its holder's name
     * decides how writeTo handles it.
     */
    public final void addChild(ElementHolder child)
    {
        children.addItem(child);
    }

    public final ItemList<ElementHolder> getChildren()
    {
        return children;
    }
}
