/*
 * Loads an index entry from the active store and registers its records in context.tables.
 * loadIndex builds the entry path from a uuid, reads all its bytes and closes the entry stream
 * even if parsing fails. parseIndex then alternates between reading one tagged record and reading
 * the raw payload of each of that record's chunks from the same stream. readRecord,
 * readRecordFields, readMetadata and readFlags each begin a nested message and loop until tag 0,
 * keeping only the record key and each chunk's start and length. All of them share the stream
 * field, which only parseIndex sets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.shapes.runtime.system.io.OutputStream2;

/**
 * Reads an object index file
 *
 *
 */
class ObjectIndexReader
{
    private WorkbookReader context;
    private DocumentContext document;
    /**
     * Created per parse in parseIndex; readRecord relies on it being set first.
     */
    private RecordReader4 stream;
    
    ObjectIndexReader(WorkbookReader context, DocumentContext document)
    {
        this.context = context;
        this.document = document;
        
    }//-- ObjectIndexReader (...)

    void loadIndex(String uuid) throws Exception
    {
        // A uuid of "abc" gives "index/abc.iwa".
        String path = "index/" + uuid + ".iwa";
        
        ZipEntry2 entry = context.activeStore.findEntry(path);
        
        // A missing entry is not an error; tables is left untouched.
        if (entry == null)
            return; //Got no index. So nothing to load

        OutputStream2 s = context.activeStore.openEntry(entry);
        
        try
        {
            // Parsing works on the fully read byte array, and the finally block closes the entry
            // stream even if parsing throws.
            byte[] bytes = new StreamBytesReader().readAll(s);
            parseIndex(bytes);
        }
        finally
        {
            s.close();
        }
        
    }//-- loadIndex ()    
        
    private void parseIndex(byte[] bytes)
    {
        stream = new RecordReader4(bytes, null);

        // Each pass reads one record header, then that record's chunk payloads in item order.
        while (stream.isEnd() == false)
        {
            PathSegmentList segment = readRecord();
            segment.anchor = document;

            // A repeated count key throws code 18, which stops parsing; records registered earlier
            // stay in tables.
            if (context.tables.containsKey(segment.count))
                throw new FormatException2(18, "Corrupted file.");

            context.tables.put(segment.count, segment);

            if (segment.items.size() == 0)
              continue;

            for(BinaryChunk chunk: segment.items)
            {
                int length = chunk.length;
                int offset = chunk.start;

                // Payloads are consumed in sequence, so chunks of lengths 4, 0 and 6 take 10
                // bytes; the zero-length one gets no bytes assigned.
                if (length != 0)
                    chunk.bytes = stream.readBytes(length);
            }

        }


    }//-- parseIndex (...)
    
    PathSegmentList readRecord()
    {
        PathSegmentList record = new PathSegmentList();
                
        stream.beginMessage();
        
        while (true)
        {
            Point2 e = stream.readTag();
            // Tag 0 ends the message; x selects the field and y is handed to skipField for unknown
            // fields.
            switch (e.x)
            {
                case 0:
                    return record;

                case 1:
                    // The cast keeps only the low 32 bits of the 64-bit value.
                    record.count = (int)stream.readUInt64();
                    break;

                case 2:
                    // Each occurrence of field 2 adds one chunk, so items follow field order.
                    readRecordFields(record);
                    break;

                default:
                    stream.skipField(e.y);
                    break;
            }
        }
        
    }//-- readRecord ()

    private void readRecordFields(PathSegmentList record)
    {
        BinaryChunk chunk = new BinaryChunk();
        // The chunk is added before its fields are read, so it is listed even if its message holds
        // none of them.
        record.items.add(chunk);

        stream.beginMessage();

        while (true)
        {
            Point2 e = stream.readTag();
            
            switch (e.x)
            {
                case 0:
                    return;

                case 1:
                    chunk.start = stream.readUInt32(); 
                    break;

                case 2:
                {
                    // Fields 2, 5 and 6 are read only to advance the stream; their values are
                    // discarded.
                    stream.readVarint();
                    break;
                }

                case 3:
                    chunk.length = stream.readUInt32();
                    break;

                case 4:
                    // The nested metadata is parsed only to move past it.
                    readMetadata();
                    break;

                case 5:
                {
                    stream.readLengthDelimited();
                    break;
                }

                case 6:
                {
                    stream.readLengthDelimited();
                    break;
                }

                default:
                    stream.skipField(e.y);
                    break;
            }

        }

    }//-- readRecordFields ()

    /**
     * Consumes a nested message, discarding its booleans and length-delimited values and
     * descending into readFlags for field 1.
     */
    private void readMetadata()
    {
        stream.beginMessage();
        while (true)
        {
            Point2 e = stream.readTag();
            switch (e.x)
            {
                case 0:
                    return;

                case 1:
                    readFlags();
                    break;

                case 2:
                {
                    stream.readBoolean();
                    break;
                }

                case 3:
                {
                    stream.readBoolean();
                    break;
                }

                case 4:
                {
                    stream.readLengthDelimited();
                    break;
                }

                case 5:
                {
                    stream.readLengthDelimited();
                    break;
                }

                default:
                    stream.skipField(e.y);
                    break;
                
            }
            
        }
        
    }

    /**
     * Consumes a nested message whose field 1 varint is read and discarded.
     */
    private void readFlags()
    {
        stream.beginMessage();
        while (true)
        {
            Point2 e = stream.readTag();

            switch (e.x)
            {
                case 0:
                    return;

                case 1:
                {
                    stream.readVarint();
                    break;
                }

                default:
                    stream.skipField(e.y);
                    break;
            }
            
        }
        
    }//-- readFlags ()
    
}//-- class ObjectIndexReader
