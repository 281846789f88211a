/*
 * Reads opcode-tagged records until an end marker, turning each 0x43b record into a Transformable
 * added to the print-settings container and to the table by name; other opcodes are skipped by
 * length. readRecords stores the reader, source and class ID in fields that readEntry relies on.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.io.ByteConverter2;

class RecordParser
{
    private LoadContext context;
    private Argument settings;
    private int opcode;
    private int length;
    private byte[] data;
    private BinaryReader stream;
    private String name;
    private ObjectNode source;
    private ChartContext4 document;
    private String label;
    private KeyProvider resources;
    private PathData2 container;
    private ObjectNode table;
    private Transformable entry;

    RecordParser( LoadContext s, ObjectNode p )
    {
        context = s;
        settings = context.settings;
        resources = context.resources;
        table = p;
    }

    void readRecords( ObjectNode source, BinaryReader reader, String name, String classID ) throws Exception
    {
        // When cancellation is signalled, nothing is read.
        if ( settings.cancellation.refresh() )
        {
            return;
        }

        stream = reader;
        this.source = source;
        document = source.document;
        this.name = name;
        container = document.getPrintSettings();
        label = classID;
        // The loop exits only on opcode 0x45c or an exception.
        while ( true )
        {
            opcode = stream.readVarInt();
            switch ( opcode )
            {
                case 0x43b:
                    readEntry();
                    break;

                case 0x45c:
                    stream.skip( 1 );
                    return;

                default:
                    // Unknown records are length-prefixed, so they are skipped whole.
                    length = stream.readLargeVarInt();
                    stream.skip( length );
                    break;
            }
        }
    }

    private void readEntry() throws Exception
    {
        // The entry joins the container before its block is parsed, so a parse failure leaves a
        // partly filled entry there.
        entry = new Transformable( container );
        if ( label != null )
        {
            entry.classId = label;
        }
        container.add( entry );
        data = stream.readBlock();
        // Bits: 1 visible, 2 caption follows, 4 value text follows, 8 locked; for example 0x05
        // gives a visible entry with value text but no caption.
        int flags = 0xff & data[0];
        entry.setVisible( (flags & 1) != 0 );
        int hasCaption = ((flags & 2) != 0 ) ? 1 : 0;
        int hasValueText = ((flags & 4) != 0 ) ? 1 : 0;
        entry.setLocked( (flags & 0x08) != 0 );

        // Four ints at offsets 1, 5, 9 and 13 fill a 17-byte fixed head before the strings.
        entry.setIndex( ByteConverter2.readInt( data, 1 ) );
        entry.id = ByteConverter2.readInt( data, 5 );
        entry.type = ByteConverter2.readInt( data, 9 );

        entry.setTop( ByteConverter2.readInt( data, 13 ) );
        int[] offset = {17};

        entry.setName( StringWriter2.readString( data, offset ) );

        entry.setSource( StringWriter2.readString( data, offset ) );

        int count = offset[0];
        if ( hasCaption != 0 )
        {
            entry.setCaption( StringWriter2.readString( data, offset ) );
            count = offset[0];
        }

        if ( hasValueText != 0 )
        {
            entry.setValueText( StringWriter2.readString( data, offset ) );
            count = offset[0];
        }

        table.entries.put( entry.name, entry.settings );
    }
}
