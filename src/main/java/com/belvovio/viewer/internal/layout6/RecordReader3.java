package com.belvovio.viewer.internal.layout6;

abstract class RecordReader3
{
    /**
     * Indicates whether records with a rotation value other than 1 are read.
     *
     * @return <value>True</value> if such records are read; otherwise <value>False</value>.
     */
    protected abstract boolean isExtended();

    /**
     * Length of a single record with rotation value 1.
     *
     * @return Length defined in bytes.
     */
    protected abstract int getRecordLength();

    /**
     * Fills a record with rotation value 1 from the stream.
     *
     * @param record       The record to fill.
     * @param extStream    The stream data.
     * @param currentIndex Position of the record in the stream.
     */
    protected abstract void fillRecord(PageState record, ByteSlice2 extStream, int currentIndex);

    protected abstract int getStreamId();

    public final void readRecords(LoadResult segmentBuffer, BufferProvider<ByteSlice2> segmentProvider)
    {
        ByteSlice2 segmentData = new ByteSlice2();
        ByteSlice2[] segmentHolder = new ByteSlice2[]{segmentData};
        boolean notFound = !segmentProvider.tryGet(getStreamId(), segmentHolder);
        segmentData = segmentHolder[0];
        if (notFound)
        {
            return;
        }

        int dataLength = segmentData.getLength();
        if (dataLength < 2)
        {
            return;
        }

        int itemCount = BinaryDates.readInt16(segmentData.copy(), 0);
        int currentIndex = 2;
        for (int i = 0; i < (itemCount & 0xFFFF); i++)
        {
            if (currentIndex + 4 > dataLength)
            {
                break;
            }

            int rotateAngle = (BinaryDates.readInt16(segmentData.copy(),
                    currentIndex)) & 0xFFFF;
            if ((rotateAngle != 1) && (!isExtended()))
            {
                break;
            }

            int width = BinaryDates.readInt16(segmentData.copy(),
                    currentIndex + 2);
            if (rotateAngle != 1)
            {
                if (currentIndex + (width & 0xFFFF) > dataLength)
                {
                    break;
                }

                PageState record = new PageState();
                record.setRotation(rotateAngle);
                record.setPayload(segmentData
                        .subBytes(currentIndex, width & 0xFFFF));
                segmentBuffer.getImages()
                        .addItem(record);

                currentIndex += (width & 0xFFFF);
            }
            else
            {
                if (currentIndex + getRecordLength() > dataLength)
                {
                    break;
                }

                PageState record = new PageState();
                record.setRotation(rotateAngle);
                record.setPayload(segmentData.subBytes(currentIndex, getRecordLength()));
                fillRecord(record, segmentData.copy(), currentIndex);
                currentIndex += getRecordLength();

                segmentBuffer.getThumbnails()
                        .addItem(record);
            }
        }
    }
}
