package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Same computation as LevelRecord and ValueRecord, based only on the low byte of the flags.
 */
public class LowByteValueRecord extends ValueRecordBase 
    {
        // Properties

        /**
        <summary>
        Gets level
        </summary>
        */

        public final byte getLevel()
    
        {
            // The result depends only on the low byte of the flags.
            return TypeUtil.toByte(getLowByte(),6);
        }

        /**
        <summary>
        Creates a new instance of the LowByteValueRecord class.
        </summary>
        <param name="rec">Base records</param>
        */
        public LowByteValueRecord(RecordBase rec)
            
        {
            super(rec);
        }
    }
