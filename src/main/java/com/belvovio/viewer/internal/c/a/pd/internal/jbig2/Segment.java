/*
 * Base for the segments read from a StreamParser: a SegmentHeader parses the common fields first,
 * then the Segment constructor takes the header's parser and calls initialize, which runs the
 * overridable readHeader. Because this happens inside the constructor, a subclass's readHeader
 * runs before that subclass's own field initializers. getTable collects the referred segments that
 * are PatternDictionarySegment2 instances on first use and returns their Huffman tables by
 * position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

class Segment
{
    private static final int FLAG_MASK = 0x01;

    protected SegmentHeader header;
    protected StreamParser reader;
    private GenericList<Segment> childSegments = null;
    protected short segmentFlags;

    public Segment(Segment.SegmentHeader header)
    {
        // header.getReferredSegments() returns the header's parser, so the segment continues
        // reading where the header stopped.
        this.reader = header.getReferredSegments();
        this.header = header;
        initialize();
    }

    protected void readHeader()
    {
    }

    protected void initialize()
    {
        readHeader();
    }

    /**
     * Only PatternDictionarySegment2 references are kept, in referral order, so a table index
     * counts only those segments.
     */
    private void collectChildren()
    {
        if (childSegments == null)
        {
            childSegments = new GenericList<Segment>();
        }
        for (int i = 0; i < getReferredSegments().length; i++)
        {
            final Segment child = TypeHelper.<Segment> cast(reader.findObject(getReferredSegments()[i]), Segment.class);
            if (child instanceof PatternDictionarySegment2)
            {
                childSegments.addItem(child);
            }
        }
    }

    protected HuffmanTable getTable(int i)
    {
        if (childSegments == null)
        {
            collectChildren();
        }
        // Any index outside the collected list, including every index when no such segment is
        // referred to, raises DecodeException.
        if (i >= 0 && i < childSegments.size())
        {
            return TypeHelper.<PatternDictionarySegment2> cast(childSegments.get_Item(i), PatternDictionarySegment2.class).getHuffmanTable();
        }
        else
        {
            throw new DecodeException("Invalid code table index");
        }
    }

    protected int getHuffmanFlag()
    {
        // Returns 1 when bit 0 of segmentFlags is clear and 0 when it is set, e.g. flags 0x0001
        // give 0.
        return ((this.segmentFlags & 1) == 0) ? 1 : 0;
    }

    int getSegmentNumber()
    {
        return header.getSegmentNumber();
    }

    int getFlagsValue()
    {
        return header.getType();
    }

    int getPageAssociation()
    {
        return header.getPageAssociation();
    }

    int[] getReferredSegments()
    {
        // Returns the referred segment numbers, which the header stores behind getRetainCount.
        return header.getRetainCount();
    }

    boolean isPageAssociationLong()
    {
        return (header.getType() & 0x02) != 0;
    }

    static final class CodingMethod extends EnumBase
    {
        public static final int HUFFMAN = 0;
        public static final int ARITHMETIC = 1;

        private CodingMethod()
        {
        }

        static
        {
            EnumBase.register(new EnumBase.EnumBuilder(CodingMethod.class, Integer.class)
            {
                {
                    addValue("Huffman", 0L);
                    addValue("Arithmetic", 1L);
                }
            });
        }
    }

    static class SegmentHeader
    {
        private static final int MAX_REFERRED = 64;
        private int segmentNumber;
        private int flags;
        private int type;
        private int retainCount;
        private int[] referredSegments;
        private StreamParser reader;

        SegmentHeader(StreamParser reader)
        {
            this.reader = reader;
            this.parse();
        }

        int getSegmentNumber()
        {
            return segmentNumber;
        }

        int getFlags()
        {
            return flags;
        }

        int getType()
        {
            return type;
        }

        int getPageAssociation()
        {
            return retainCount;
        }

        int[] getRetainCount()
        {
            return referredSegments;
        }

        StreamParser getReferredSegments()
        {
            return reader;
        }

        /**
         * Reads the fields in a fixed order from the shared parser and throws ParseException2
         * whenever the stream ends before the next field.
         */
        void parse()
        {
            segmentNumber = getReferredSegments().readBits(4);
            if (getReferredSegments().isEndOfStream())
            {
                throw new ParseException2();
            }
            flags = getReferredSegments().readBits(1);
            // Type keeps the low six bits, while bit 0x40 of flags is tested later to size the
            // page field, e.g. flags 0x46 give type 6 and a page field read with width 4.
            type = (flags) & 0x3f;
            if (getReferredSegments().isEndOfStream())
            {
                throw new ParseException2();
            }
            int flagsByte = getReferredSegments().readBits(1);
            // The top three bits hold the referred count: 0x40 gives 2; 5 and 6 are rejected and 7
            // selects the long form.
            int count = flagsByte >> 5;
            if (count == 5 || count == 6)
            {
                throw new DecodeException("Segment count can not be 5 or 6");
            }
            else if (count == 7)
            {
                // Long form: the count takes 29 bits built from this byte and the next read, then
                // (count + 8) >> 3 single reads are skipped, e.g. 2 for a count of 10.
                count = ((flagsByte << 24) | getReferredSegments().readBits(3)) & 0x1fffffff;
                int paddedBytes = (count + 8) >> 3;
                for (int k = 0; k < paddedBytes; k++)
                {
                    if (getReferredSegments().isEndOfStream())
                    {
                        throw new ParseException2();
                    }
                    getReferredSegments().readBits(1);
                }
            }
            if (getReferredSegments().isEndOfStream())
            {
                throw new ParseException2();
            }

            // Each referred number is read with width 1 for segment numbers up to 256, 2 up to
            // 65536 and 4 above.
            int numberBytes = 4;
            if (segmentNumber <= 256)
            {
                numberBytes = 1;
            }
            else if (segmentNumber <= 65536)
            {
                numberBytes = 2;
            }
            referredSegments = new int[count];
            for (int k = 0; k < count; k++)
            {
                if (getReferredSegments().isEndOfStream())
                {
                    throw new ParseException2();
                }
                referredSegments[k] = getReferredSegments().readBits(numberBytes);
            }
            // The page field is read and discarded; getPageAssociation returns the value read
            // after it.
            int pageBits = ((flags & 0x40) == 0) ? 1 : 4;
            getReferredSegments().readBits(pageBits);
            if (getReferredSegments().isEndOfStream())
            {
                throw new ParseException2();
            }
            retainCount = getReferredSegments().readBits(4);
        }
    }
}
