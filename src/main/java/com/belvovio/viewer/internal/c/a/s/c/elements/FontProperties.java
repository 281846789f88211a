/*
 * Reads the child elements of a font formatting element into one ordered list and writes them back
 * out. The constructor walks the reader's children and looks up each local name in a fixed name
 * table. It builds a typed element for each known name and stores it in an ElementHolder under
 * that name. writeTo looks up the stored name in the same table to choose the cast, then calls the
 * child's own writeTo with the ssml prefix, so the table's order ties both switches together. The
 * parameterless constructor gives an empty list that serializes as a bare element.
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
 * Specifies font attributes for the parent run formatting.
 * 
 */
public class FontProperties extends ElementBase
{
    /**
     * Children are kept in the order they were read, duplicates included, so two b elements
     * produce two holders and both are written back.
     */
    private ItemList<ElementHolder> children;
    
    // The order of element names is important: the indexes are used in the switches below.
    private static final StringIndexMap fontChildNames = new StringIndexMap(
        "name", "charset", "family", "b", "i", "strike", "outline", "shadow", "condense", "extend", "color", "sz", "u", "vertAlign", "scheme");
    
    /**
     * Initializes a new instance of the font element.
     * 
     * @param reader
     *            XMLReader.
     */
    public FontProperties(final XmlReader reader)
    {
        // The list must exist before parseChildren runs, because the handler appends to it during
        // that call.
        initChildren();
        
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // The index is the name's position in fontChildNames; for example "sz" gives 11
                // and takes the DoubleValueElement3 branch, while a name not in the table reaches
                // default.
                switch (fontChildNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        ValueElement4 displayName = new ValueElement4(reader);
                        children.addItem(new ElementHolder("name", displayName));
                        break;
                    
                    // charset and family both parse as IntegerValueElement and differ only by the
                    // name stored in the holder, which later decides how each is written.
                    case 1:
                        IntegerValueElement charset = new IntegerValueElement(reader);
                        children.addItem(new ElementHolder("charset", charset));
                        break;
                    
                    case 2:
                        IntegerValueElement family = new IntegerValueElement(reader);
                        children.addItem(new ElementHolder("family", family));
                        break;
                    
                    case 3:
                        // Cases 3 to 9 all build a BoolValueElement, which is why writeTo handles
                        // those same indexes in one shared branch.
                        BoolValueElement bold = new BoolValueElement(reader);
                        children.addItem(new ElementHolder("b", bold));
                        break;
                    
                    case 4:
                        BoolValueElement italic = new BoolValueElement(reader);
                        children.addItem(new ElementHolder("i", italic));
                        break;
                    
                    case 5:
                        BoolValueElement strikeThrough = new BoolValueElement(reader);
                        children.addItem(new ElementHolder("strike", strikeThrough));
                        break;
                    
                    case 6:
                        BoolValueElement outline = new BoolValueElement(reader);
                        children.addItem(new ElementHolder("outline", outline));
                        break;
                    
                    case 7:
                        BoolValueElement shadow = new BoolValueElement(reader);
                        children.addItem(new ElementHolder("shadow", shadow));
                        break;
                    
                    case 8:
                        BoolValueElement condense = new BoolValueElement(reader);
                        children.addItem(new ElementHolder("condense", condense));
                        break;
                    
                    case 9:
                        BoolValueElement extend = new BoolValueElement(reader);
                        children.addItem(new ElementHolder("extend", extend));
                        break;
                    
                    case 10:
                        ColorStyle color = new ColorStyle(reader);
                        children.addItem(new ElementHolder("color", color));
                        break;
                    
                    case 11:
                        DoubleValueElement3 fontSize = new DoubleValueElement3(reader);
                        children.addItem(new ElementHolder("sz", fontSize));
                        break;
                    
                    case 12:
                        SingleValueElement underlineStyle = new SingleValueElement(reader);
                        children.addItem(new ElementHolder("u", underlineStyle));
                        break;
                    
                    case 13:
                        ValElement verticalTextAlignment = new ValElement(reader);
                        children.addItem(new ElementHolder("vertAlign", verticalTextAlignment));
                        break;
                    
                    case 14:
                        ValueElement20 scheme = new ValueElement20(reader);
                        children.addItem(new ElementHolder("scheme", scheme));
                        break;
                    
                    default:
                        // Returning false reports the child as not taken by this element, and
                        // nothing is added to the list.
                        return false;
                }
                
                // Every matched case breaks out of the switch to here, reporting the child as
                // consumed.
                return true;
            }
        });
    }
    
    /**
     * Initializes a new instance of the font element.
     */
    public FontProperties()
    {
        // Starts with an empty list, so writeTo on a new instance writes only the enclosing
        // element.
        initChildren();
    }
    
    private void initChildren()
    {
        this.children = new ItemList<ElementHolder>();
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        // Called before any child is written, so every child follows it, and the writeEndElement
        // at the end comes after them all.
        writer.addRelationship(prefix, localName, null);
        
        Iterator<ElementHolder> iterator = this.children.getIterator();
        try
        {
            while (iterator.hasNext())
            {
                ElementHolder holder = iterator.next();
                // The holder's name, not the target's runtime type, chooses the cast; a target
                // whose type does not match its name's branch throws ClassCastException.
                switch (fontChildNames.indexOf(holder.getName()))
                {
                    // Each child is written with the fixed ssml prefix whatever prefix this
                    // element received, and with the holder's name as its local name.
                    case 0:
                        ((ValueElement4) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    
                    case 1:
                        ((IntegerValueElement) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    
                    case 2:
                        ((IntegerValueElement) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    
                    // Indexes 3 to 9 share one branch because every flag child is a
                    // BoolValueElement.
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        ((BoolValueElement) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    
                    case 10:
                        ((ColorStyle) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    
                    case 11:
                        ((DoubleValueElement3) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    
                    case 12:
                        ((SingleValueElement) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    
                    case 13:
                        ((ValElement) holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                    
                    // Index 14 is the last name in the table; any other index, such as one for a
                    // name outside the table, matches no case, so that holder is skipped without
                    // output.
                    case 14:
                        ((ValueElement20)holder.getTarget()).writeTo("ssml", writer, holder.getName());
                        break;
                }
            }
        }
        finally
        {
            // This runs even when a child's writeTo throws, so an iterator that is a
            // DisposableIterator is disposed either way; other iterators are left alone.
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class))
            {
            	((DisposableIterator) iterator).dispose();
            }
        }
        
        // Reached only when the loop ends without an exception, and written after the last child.
        writer.writeEndElement();
    }
}
