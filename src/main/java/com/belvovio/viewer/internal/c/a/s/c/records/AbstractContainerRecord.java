/*
 * Abstract Escher container whose header starts as record type 5003, version 0; initForType
 * appends one child record picked by type.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public abstract class AbstractContainerRecord extends EscherContainer
{
	protected AbstractContainerRecord()
	{
		getHeader().setRecordType(5003);
		getHeader().setVersion((byte)0);
	}

	void initForType(int type)
	{
		// Type 0 appends a BorderRecord with start and end index both 46448; any other value
		// appends a FeatureRecord.
		switch (type)
		{
			case 0:
				BorderRecord borderRecord = new BorderRecord();
				borderRecord.setStartIndex(46448);
				borderRecord.setEndIndex(46448);
				borderRecord.getHeader().setVersion((byte)0);
				borderRecord.getHeader().setInstance((short)0x0000);

				getChildren().addItem(borderRecord);

				break;

			default:
				FeatureRecord featureRecord = new FeatureRecord();
				featureRecord.getHeader().setVersion((byte)0);
				featureRecord.getHeader().setInstance((short)0x0000);

				getChildren().addItem(featureRecord);

				break;
		}
	}
}
