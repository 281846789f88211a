/*
 * Reads and writes an element that has baseType and size attributes and an ordered list of typed
 * values, each held in an ElementHolder under its child element name. One index table,
 * propertyNames, drives every path: entries 0 and 1 are the attributes and entries 2 onward are
 * child names. The constructor, writeTo and createItem all switch on those positions, so the
 * table's order must not change. Only variant, i4, r4, r8, lpstr, lpwstr, filetime and bool
 * children are stored and written back; the other child types are skipped while reading.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FlipState extends XmlElementBase
{
    /**
     * Values in document order followed by any added in code. Each holder's name decides how
     * writeTo formats its target, so the name and the target's type must agree.
     */
    private ItemList<ElementHolder> items;
    private int baseType;
    /**
     * Stays 0 unless set, and writeTo writes it either way.
     */
    private long size;

    public FlipState( XmlReader source )
    {
        // Creates the list before the child loop appends to it, and resets baseType to 0.
        this.initFields();

        this.parseAttributes( source, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute( String value, String key )
            {
                // value holds the attribute name and key its text; only indices 0 and 1 are
                // attributes here.
                switch ( propertyNames.indexOf( value ) )
                {
                    case 0:
                    {
                        baseType = VariantTypeParser.parse( key );

                        return true;
                    }

                    case 1:
                    {
                        // Parsed as an unsigned long by the base class helper.
                        size = XmlElementBase.parseUnsignedLong( key );

                        return true;
                    }
                }

                return false;
            }
        } );

        // A self-closing element has no content. Returning here stops the loop below from reading
        // past the element into its siblings.
        if ( source.isEmptyElement() )
            return;

        // The element's own name is kept so the loop can find the node that ends its content.
        String elemName = source.getLocalName();

        // a skipped element leaves the reader already on the next node, so no extra read is needed
        boolean doRead = false;

        // When doRead is true and the input is not at its end, short-circuit evaluation skips
        // source.read(), so the node left current by skip is examined. Otherwise read() advances,
        // and the loop ends once it returns false.
        while ( doRead && !source.isEof() || source.read() )
        {
            doRead = false;

            // A node of type 15 carrying this element's own name ends the loop. Type-15 nodes with
            // other names fall through to the next check.
            if ( source.getNodeType() == 15 && StringUtil.equals( source.getLocalName(), elemName ) )
                break;

            // Only type-1 nodes are dispatched; all other node types are passed over by the next
            // read.
            if ( source.getNodeType() != 1 )
                continue;

            // Child names share propertyNames with the attributes. A child named baseType or size
            // lands at index 0 or 1, hits default, and is skipped.
            switch ( propertyNames.indexOf( source.getLocalName() ) )
            {
                case 2:
                {
                    // A variant child parses its own content from the reader and is stored under
                    // the name variant.
                    Variant variant = new Variant( source );

                    items.addItem( new ElementHolder( "variant", variant ) );

                    break;
                }

                case 3:
                {
                    // Types that have no stored form are skipped whole and leave no entry. Reading
                    // and then writing such an element drops them.
                    source.skip();

                    doRead = true;

                    break;
                }

                case 4:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 5:
                {
                    // Moves onto the child's content node and parses its value. This relies on the
                    // text following the start tag directly.
                    source.read();

                    int i4 = ValueConverter.parseInt( source.getValue() );

                    items.addItem( new ElementHolder( "i4", i4 ) );

                    break;
                }

                case 6:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 7:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 8:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 9:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 10:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 11:
                {
                    source.read();

                    // Parsed as a double by the inherited parseDouble and narrowed to float. For
                    // example, 0.1 is stored as the nearest float, 0.100000001…
                    float r4 = ( float ) this.parseDouble( source.getValue() );

                    items.addItem( new ElementHolder( "r4", r4 ) );

                    break;
                }

                case 12:
                {
                    source.read();

                    double r8 = this.parseDouble( source.getValue() );

                    items.addItem( new ElementHolder( "r8", r8 ) );

                    break;
                }

                case 13:
                {
                    source.read();

                    // lpstr and lpwstr keep the raw text as read, and writeTo writes it back
                    // unchanged.
                    String lpstr = source.getValue();

                    items.addItem( new ElementHolder( "lpstr", lpstr ) );

                    break;
                }

                case 14:
                {
                    source.read();

                    String lpwstr = source.getValue();

                    items.addItem( new ElementHolder( "lpwstr", lpwstr ) );

                    break;
                }

                case 15:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 16:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 17:
                {
                    source.read();

                    // Parsed with the invariant culture and flag value 16, and stored in universal
                    // time.
                    DateTimeValue filetime = DateTimeValue.parse( source.getValue(), CultureInfo2.getInvariantCulture(), 16 ).toUniversalTime();

                    items.addItem( new ElementHolder( "filetime", filetime.toUniversalTime() ) );

                    break;
                }

                case 18:
                {
                    source.read();

                    boolean b = ValueConverter.parseBoolean( source.getValue() );

                    items.addItem( new ElementHolder( "bool", b ) );

                    break;
                }

                case 19:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 20:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 21:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                case 22:
                {
                    source.skip();

                    doRead = true;

                    break;
                }

                default:
                {
                    // Unknown child names are skipped the same way as the unsupported types, and
                    // also set doRead.
                    source.skip();

                    doRead = true;
                }
            }
        }

    }

    private static final StringIndexMap propertyNames = new StringIndexMap(
            "baseType", "size", "variant", "i1", "i2", "i4", "i8", "ui1", "ui2", "ui4", "ui8", "r4", "r8",
            "lpstr", "lpwstr", "bstr", "date", "filetime", "bool", "cy", "error", "clsid", "cf" );

    /**
     * Starts with an empty item list, baseType 0 and size 0.
     */
    public FlipState()
    {
        this.initFields();
    }

    private void initFields()
    {
        this.baseType = 0;
        this.items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo( String nsKey, TransitionalUriWriter dest, String elemName )
    {
        // Opens the element, then writes both attributes on every call, even when baseType and
        // size are still 0.
        dest.addRelationship( nsKey, elemName, null );

        dest.setAttribute( "baseType", VariantTypeParser.format( this.baseType ) );

        dest.setAttribute( "size", ValueConverter.formatLong( this.size ) );

        Iterator iterator = this.items.getEnumerator();

        try
        {
            while ( iterator.hasNext() )
            {
                final ElementHolder item = ( ElementHolder ) iterator.next();

                int id = propertyNames.indexOf( item.getName() );

                // The holder's name picks the case, not its target's class. A name with no case
                // below, such as i8 or any other name added through addEntry, writes nothing.
                switch ( id )
                {
                    case 2:
                    {
                        ( ( Variant ) item.getTarget() ).writeTo( "vt", dest, item.getName() );

                        break;
                    }

                    case 5:
                    {
                        // Each scalar case casts the target to the type the reader or createItem
                        // stores for that name, then writes it as a vt-prefixed text child.
                        writeText( "vt", dest, "i4", ValueConverter.formatInt( TypeUtil.castTo( item.getTarget(), int.class ) ), false );

                        break;
                    }

                    case 11:
                    {
                        writeText( "vt", dest, "r4", ValueConverter.formatFloat( TypeUtil.castTo( item.getTarget(), float.class ) ), false );

                        break;
                    }

                    case 12:
                    {
                        writeText( "vt", dest, "r8", ValueConverter.formatDouble( TypeUtil.castTo( item.getTarget(), double.class ) ), false );

                        break;
                    }

                    case 13:
                    {
                        writeText( "vt", dest, "lpstr", ( String ) item.getTarget(), false );

                        break;
                    }

                    case 14:
                    {
                        writeText( "vt", dest, "lpwstr", ( String ) item.getTarget(), false );

                        break;
                    }

                    case 17:
                    {
                        // The date is converted to universal time again before it is formatted
                        // with the fixed pattern shown.
                        writeText( "vt", dest, "filetime", ValueConverter.formatDate( TypeUtil.castTo( item.getTarget(), DateTimeValue.class ).toUniversalTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK" ), false );

                        break;
                    }

                    case 18:
                    {
                        writeText( "vt", dest, "bool", ValueConverter.formatBoolean( TypeUtil.castTo( item.getTarget(), boolean.class ) ), false );

                        break;
                    }
                }
            }
        }
        finally
        {
            // The enumerator is disposed in the finally block even if writing an item throws.
            if ( TypeUtil.isInstanceOf( iterator, Disposable.class ) )
            {
                ( ( Disposable ) iterator ).dispose();
            }
        }

        dest.endElement();
    }

    /**
     * Appends and returns a holder with a default value for one of the eight writable names. Any
     * other name, including the types the reader skips, throws InvalidStateException before
     * anything is added.
     */
    public final ElementHolder createItem( String name )
    {
        ElementHolder item;

        switch ( propertyNames.indexOf( name ) )
        {
            case 2:
            {
                item = new ElementHolder( "variant", new Variant() );

                break;
            }

            case 5:
            {
                // Numeric and boolean defaults come from TypeUtil.defaultOf and are boxed,
                // matching the boxed values the reader stores.
                item = new ElementHolder( "i4", ( Integer ) TypeUtil.defaultOf( int.class ) );

                break;
            }

            case 11:
            {
                item = new ElementHolder( "r4", ( Float ) TypeUtil.defaultOf( float.class ) );

                break;
            }

            case 12:
            {
                item = new ElementHolder( "r8", ( Double ) TypeUtil.defaultOf( double.class ) );

                break;
            }

            case 13:
            {
                // Both string kinds start from StringUtil.DEFAULT_FONT.
                item = new ElementHolder( "lpstr", StringUtil.DEFAULT_FONT );

                break;
            }

            case 14:
            {
                item = new ElementHolder( "lpwstr", StringUtil.DEFAULT_FONT );

                break;
            }

            case 17:
            {
                item = new ElementHolder( "filetime", new DateTimeValue() );

                break;
            }

            case 18:
            {
                item = new ElementHolder( "bool", ( Boolean ) TypeUtil.defaultOf( boolean.class ) );

                break;
            }

            default:
            {
                throw new InvalidStateException( StringUtil.concat( "Wrong element: ", name ) );
            }
        }

        // Appended at the end, so items created in code are written after any that were parsed.
        items.addItem( item );

        return item;
    }

    /**
     * The entry is appended without checking its name; only the eight names writeTo handles
     * produce output.
     */
    public final void addEntry( ElementHolder entry )
    {
        items.addItem( entry );
    }

    /**
     * The value is not checked; writeTo passes it to VariantTypeParser.format.
     */
    public final void setBaseType( int type )
    {
        baseType = type;
    }

    public final long getSize()
    {
        return size;
    }

    public final void setSize( long size )
    {
        this.size = size;
    }
}
