/*
 * Writes the common fields and data size of a CommentBase, then picks one of four writers by the
 * record's runtime type, with FlagsWriter as the fallback. classify and the switch in write share
 * the numeric codes, so a change to a code in one needs the same change in the other.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectRecordMarker;

/// \class ObjectTypeDispatcher
public class ObjectTypeDispatcher extends RecordCodec
{
    public ObjectTypeDispatcher()
    {
    }

    @Override
    public boolean write(DocumentObject rec, RecordWriter writer)
    {
        boolean retval = false;
        writeFields(rec, writer);
        com.belvovio.viewer.internal.metafile.records8.CommentBase r8ItemData = (com.belvovio.viewer.internal.metafile.records8.CommentBase) rec;

        // The data size is written before dispatch, so every branch, the fallback included,
        // follows it in the stream.
        writer.writeUInt32(r8ItemData.getDataSize() & 0xFFFFFFFFL);

        switch ((int) this.classify(r8ItemData))
        {
            case 0: retval = new CommentRecordWriter().writeComment(r8ItemData, writer); break;
            case 726027589: retval = new AnchorWriter().write(r8ItemData, writer); break;
            case 1128875079: retval = new CommentDispatcher().dispatch(r8ItemData, writer); break;
            default:
            {
                retval = new FlagsWriter().writeFlags(r8ItemData, writer); break;
            }
        }

        return retval;
    }

    /// Maps the record's runtime type to the identifier used by the dispatch switch.
    private long classify(CommentBase rec)
    {
        // The starting value of 1 matches no case, so a record of none of the three tested types
        // goes to FlagsWriter.
        long retval = 1;
        // The tests run in this order and the first match wins, so a record that passes more than
        // one check gets the earliest code.
        if (TypeUtil.isInstance(rec, ObjectRecordMarker.class))
        {
            retval = 0;
        }
        else if (TypeUtil.isInstance(rec, CommentRecord.class))
        {
            retval = 726027589;
        }
        else if (TypeUtil.isInstance(rec, CommentRecord2.class))
        {
            retval = 1128875079;
        }

        return retval;
    }
}
