/*
 * Builds a fixed 12-byte type 0x859 record with preset bytes.
 */
package com.belvovio.viewer.internal.shapes;

class HeaderRecord extends DataRecord2
{

    HeaderRecord()
    {
        setTypeFromInt( 0x859 );
        setDataLengthFromInt( 12 );
        data = new byte[getDataLength()];

        data[0] = (byte) 'Y';
        data[1] = 8;
        data[4] = 1;
    }

    /**
     * False clears byte 4; true leaves it unchanged.
     */
    void setEnabledFlag( boolean mode )
    {
        if ( !mode )
            data[4] = 0;
    }
}
