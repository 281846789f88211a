package com.belvovio.viewer.internal.core.rendering.fonts.internal.glyphs;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.rendering.fonts.internal.data.FontFile;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;

/**
 * Lazily parses one glyph record: a 16-bit end point per contour starting at byte 10, then the
 * instruction length, the instructions, the flag stream, and the x and y coordinate streams. Every
 * public accessor calls parse() first.
 */
public class PackedIndex extends IndexTable
{
    /**
     * Flag masks. With the short bit set, one byte is stored and the matching same bit makes it
     * positive (clear makes it negative). Without the short bit, a set same bit stores nothing and
     * repeats the previous value, and a clear one stores a signed 16-bit delta.
     */
    private static int onCurveBit = 1;
    private static int xShortBit = 2;
    private static int yShortBit = 4;
    private static int repeatBit = 8;
    private static int xSameBit = 16;
    private static int ySameBit = 32;

    private int instructionByteCount;
    private int pointCount;

    private int tableOffset;
    private int instructionOffset;

    private int xCoordinateOffset;
    private int yCoordinateOffset;

    private int flagBytes;
    private int xByteCount;
    private int yByteCount;

    private int[] xCoords;
    private int[] yCoords;

    private boolean[] onCurveFlags;
    private int[] contourEnds;

    public PackedIndex( FontFile source, int startOffset, int endOffset )
    {
        super( source, startOffset, endOffset, 0 );
    }

    @Override
    protected void parse()
    {
        // Parsing runs once. Later calls return here.
        if( super.isParsed )
            return;

        if( super.isParsed )
            return;

        //If there is no data then there is nothing to parse.
        if( source().size() == 0 )
        {
            instructionByteCount = 0;
            pointCount = 0;
            tableOffset = 0;
            instructionOffset = 0;
            xCoordinateOffset = 0;
            yCoordinateOffset = 0;
            return;
        }

        //Read the instruction byte count.
        instructionByteCount = data.readUInt16( 10 + ( ( getContourCount() ) * 2 ) );

        //The instructions follow the end-point table; the flags follow the instructions.
        tableOffset = ( 10 + ( ( ( getContourCount() ) + 1 ) * 2 ) );
        // Flags start right after the instructions. Example: 2 contours put end points at 10 and
        // 12, the length at 14, the instructions at 16, and with 5 instruction bytes the flags at
        // 21.
        instructionOffset = ( tableOffset + ( instructionByteCount * 1 ) );

        //The last end point gives the total number of points.
        pointCount = ( readOffset( ( getContourCount() - 1 ) ) + 1 );

        //Generate the coordinate arrays based on the point count.
        xCoords = new int[pointCount];
        yCoords = new int[pointCount];
        onCurveFlags = new boolean[pointCount];

        //First pass: measure the flag and coordinate data.
        readEntries( false );

        //Offsets of the x- and y-coordinate data.
        xCoordinateOffset = ( instructionOffset + ( flagBytes * 1 ) );
        // Example: flags at 21 taking 6 bytes with 9 x bytes give x at 27 and y at 36.
        yCoordinateOffset = ( xCoordinateOffset + ( xByteCount * 1 ) );

        //Store end-points within arrays.
        contourEnds = new int[getContourCount() + 1];
        // contourEnds[c] is the first point of contour c and contourEnds[c + 1] is one past its
        // last, so index 0 is always 0.
        contourEnds[0] = 0;

        for( int contour = 0; contour < SystemArray.wrapVector( contourEnds ).getLength() - 1; contour++ )
        {
            // Stored end points are inclusive; the +1 makes them exclusive bounds.
            int contourEnd = ( readOffset( contour ) + 1 );

            //End points must be in ascending order and lie within the point count.
            if( contourEnd < contourEnds[contour] || contourEnd > pointCount )
                throw new IllegalStateException( "Invalid contour end point in glyph data." );

            contourEnds[contour + 1] = contourEnd;
        }

        //Read coordinates.
        readEntries( true );

        //If there is data left in the source, throw it out.
        int totalRead = ( 10 + ( ( getContourCount() ) * 2 ) + 2 + ( instructionByteCount * 1 ) + ( flagBytes * 1 ) + ( xByteCount * 1 ) + ( yByteCount * 1 ) );

        // The sum is 10 header bytes, 2 per end point, 2 for the instruction length, then the
        // instruction, flag, x and y bytes. Whatever else the record holds is skipped.
        skipBytes( getByteLength() - totalRead );

        isParsed = true;
    }

    /**
     * Walks every point's flags. Both passes must decode flags the same way, because the counting
     * pass decides the offsets the reading pass uses. Only the reading pass fills the arrays.
     */
    private void readEntries( boolean isReadPhase )
    {
        int flags = 0;
        int repeat = 0;

        //The source current index, on the flag stream.
        int flagPos = 0;

        //The index on the xPosition and yPosition streams.
        int xStart = 0;
        int yStart = 0;

        for( int point = 0; point < pointCount; point++ )
        {
            //If repeat is 0, read the flags; otherwise, decrement the repeat until it's 0.
            if( repeat == 0 )
            {
                // The byte after a flag with the repeat bit counts extra points that reuse it. For
                // example, a flag followed by 3 covers four points.
                flags = readFlagByte( flagPos++ );

                //If the flags byte has the repeat bit, the next byte after it specifies the number of times to repeat.
                if( ( flags & repeatBit ) == repeatBit )
                    repeat = readFlagByte( flagPos++ );
            }
            else
                repeat--;

            //If this is the read phase, we want to store whether or not each point is on the curve of the glyph.
            if( isReadPhase )
                onCurveFlags[point] = ( ( flags & onCurveBit ) == onCurveBit );

            //Read the x coordinate.
            if( ( flags & xShortBit ) == xShortBit )
            {
                //Set the value of this coordinate to that specified on the x coordinates stream.
                if( isReadPhase )
                {
                    xCoords[point] = data.readByte( xCoordinateOffset + xStart );
                    xCoords[point] *= ( ( flags & xSameBit ) == xSameBit ? 1 : -1 );
                }

                xStart++;
            }

            //Position of the x coordinate isn't the same, so it has to be a 16-bit number.
            else if( ( flags & xSameBit ) != xSameBit )
            {
                //Store the x-coordinate.
                if( isReadPhase )
                    xCoords[point] = data.readInt16( xCoordinateOffset + xStart );

                xStart += 2;
            }

            //Otherwise, position of the x coordinate is the same, so we don't need to store an x-coordinate.

            //If this is the reading phase, the x-coordinate read in will be relative to the previous x-coordinate.
            if( isReadPhase && point > 0 )
                xCoords[point] += xCoords[point - 1];

            //Read the y coordinate.
            if( ( flags & yShortBit ) == yShortBit )
            {
                //Set the value of this coordinate to that specified on the y coordinates stream.
                if( isReadPhase )
                {
                    yCoords[point] = data.readByte( yCoordinateOffset + yStart );
                    yCoords[point] *= ( ( flags & ySameBit ) == ySameBit ? 1 : -1 );
                }

                yStart++;
            }

            //Position of the y coordinate isn't the same, so it has to be a 16-bit number.
            else if( ( flags & ySameBit ) != ySameBit )
            {
                //Offset the table's source by yStart variable.
                if( isReadPhase )
                    yCoords[point] = data.readInt16( yCoordinateOffset + yStart );

                yStart += 2;
            }

            //Otherwise, the y-coordinate is the same, so we don't need to store an y-coordinate.

            //If this is the reading phase, the y-coordinate read in will be relative to the previous y-coordinate.
            if( isReadPhase && point > 0 )
                yCoords[point] += yCoords[point - 1];
        }

        // Both passes compute the same counts. The reading pass just writes them again.
        flagBytes = flagPos;
        xByteCount = xStart;
        yByteCount = yStart;
    }

    /**
     * index is relative to the start of the flag stream.
     */
    private int readFlagByte( int index )
    {
        return data.readByte( instructionOffset + index * 1 );
    }

    /**
     * index is a contour number. Its end point is the 16-bit entry at 10 + 2 × index.
     */
    public int readOffset( int index )
    {
        return data.readUInt16( 10 + index * 2 );
    }

    /**
     * Gets the length of the instruction set.
     *
     * @return The number of bytes in the instruction set.
     */
    @Override
    public int getInstructionByteCount()
    {
        parse();
        return instructionByteCount;
    }

    /**
     * Gets a stream containing only the instruction set.
     *
     * @return A readable stream containing the instruction set stored in the glyf table.
     */
    @Override
    public FontFile getSource()
    {
        parse();
        // The slice covers only the instruction bytes that follow the end-point table and the
        // length field.
        return (FontFile)data.slice( tableOffset, getInstructionByteCount() );
    }

    /**
     * Gets the number of points in a contour.
     *
     * @param contour Contour index
     * @return The number of points in this contour.
     */
    public int getSegmentLength( int contour )
    {
        parse();

        // Only the upper bound is checked. A contour at or past the count gives 0, while a
        // negative one throws on the array.
        if( contour >= getContourCount() )
            return 0;

        return contourEnds[contour + 1] - contourEnds[contour];
    }

    /**
     * Gets the coordinate of the x-axis of the indexed point.
     *
     * @param contour Contour index
     * @param point   Point index
     * @return The x-axis coordinate of the point at the specified index.
     */
    public int getCoordinateX( int contour, int point )
    {
        parse();
        // point must be below getSegmentLength(contour). A larger one reads into the next contour
        // or throws past the last point.
        return xCoords[contourEnds[contour] + point];
    }

    /**
     * Gets the coordinate of the y-axis of the indexed point.
     *
     * @param contour Contour index
     * @param point   Point index
     * @return The y-axis coordinate of the point at the specified index.
     */
    public int getCoordinateY( int contour, int point )
    {
        parse();
        return yCoords[contourEnds[contour] + point];
    }

    /**
     * Returns a bool indicating whether or not the point lies on the curve of the outline.
     *
     * @param contour Contour index
     * @param point   Point index
     * @return true if the point lies on the curve of the outline; otherwise, false.
     */
    public boolean isOnCurve( int contour, int point )
    {
        parse();
        return onCurveFlags[contourEnds[contour] + point];
    }

    @Override
    public String toString()
    {
        parse();
        MessageBuilder result = new MessageBuilder( super.toString() );

        // Write instructions length
        result.append(
                StringUtils.concat( new Object[]{ "\tinstruction bytes = ",
                                Integer.valueOf( getInstructionByteCount() ),
                                "\n" } ) );

        // Write contour segments
        for( int contour = 0; contour < getContourCount(); contour++ )
        {
            for( int point = 0; point < getSegmentLength( contour ); point++ )
            {
                result.append( StringUtils.concat( new Object[]{
                        "\t",
                        Integer.valueOf( contour ),
                        ":",
                        Integer.valueOf( point ),
                        " = [",
                        Integer.valueOf( getCoordinateX( contour, point ) ),
                        ", ",
                        Integer.valueOf( getCoordinateY( contour, point ) ),
                        ", ",
                        Boolean.valueOf( isOnCurve( contour, point ) ),
                        "]\n" } ) );
            }
        }
        return result.toString();
    }
}
