/*
 * Dispatches numeric indices to callbacks on a parse handler, and turns a byte chunk into zone
 * bytes. acceptsIndex calls one handler method for each known index. processChunk reads a zone
 * name from the chunk, may swap in another handler through ZoneLookup, and asks that handler for
 * the zone's bytes. getBytes and getHeader then return the result and whichever handler the last
 * chunk left in place. If the lookup fails, the bytes are replaced by shared REF error bytes.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Utility for reading commands
 *
 *
 */
class CommandDispatcher extends RecordReader2
{
    /**
     * Replaced by processChunk whenever a zone name is found, so later acceptsIndex and getHeader
     * calls use the handler resolved by the last chunk.
     */
    private ParseContext2 handler;    
    private byte[] data;
    /**
     * Error bytes built on the first failed lookup and reused for every later one.
     */
    private byte[] defaultData;
    
    CommandDispatcher(ParseContext2 handler)
    {
        this.handler = handler;        
    }

    @Override
    public boolean acceptsIndex(int index)
    {
        // Index 7, zero, negatives and anything above 13 reach the default branch and return
        // false; every listed index runs one callback and returns true.
        switch (index)
        {
            case 1:
            {
                handler.handleStart();
                break;
            }

            case 2:
            {
                handler.handleEnd();
                break;
            }

            case 3:
            {
                handler.handleSeparator();
                break;
            }

            case 4:
            {
                // Indices 4 and 5 both call handleOperator, so operatorCode is set before the call
                // to carry which one arrived.
                handler.operatorCode = 4;
                handler.handleOperator();
                break;
            }

            case 5:
            {
                handler.operatorCode = 5;
                handler.handleOperator();
                break;
            }

            case 6:
            {
                handler.handleReference();
                break;
            }

            case 8:
            {
                handler.handleArray();
                break;
            }

            case 9:
            {
                handler.handleName();
                break;
            }

            case 10:
            {
                handler.handleFunction();
                break;
            }

            case 11:
            {
                handler.handleValue();
                break;
            }

            case 12:
            {
                handler.handleMissing();
                break;
            }

            case 13:
            {
                handler.handleError();
                break;
            }

            default:
                return false;
        }

        return true;
    }//-- acceptsIndex (...)

    @Override
    public boolean processChunk(byte[] bytes, int offset, int length)
    {
        boolean error = false;

        // A null zone name and a zone with no bytes both end on the error path below.
        String zone = ZoneLookup.readZoneName(bytes);

        if (zone != null)
        {
            // The handler is resolved before findZoneBytes, so the zone bytes come from the
            // resolved handler.
            handler = ZoneLookup.resolveHandler(bytes, handler);

            data = handler.findZoneBytes(zone);

            if (data == null)
                error = true;
        }
        else
            error = true;

        if (error)
        {
            if (defaultData == null)
                defaultData = handler.buildErrorBytes(ErrorCodes.REF, null, false);

            data = defaultData;
        }

        // True is returned even after a failed lookup; failure shows only as data holding the
        // error bytes.
        return true;

    }//-- processChunk (...)

    @Override
    public byte[] getBytes()
    {
        return data;
    }//-- getBytes ()

    @Override
    public boolean isSeekable()
    {
        return true;
    }

    @Override
    public FormulaTokenBase getHeader()
    {
        // Returns the handler that processChunk may have replaced.
        return handler;
    }
    
}//-- class CommandDispatcher
