package com.belvovio.viewer.internal.drawing3;

/**
     * Class for implementing object that produces or provide access to some stream.
     */
    public abstract class  StreamProvider
    {
        /**
         * <p>Gets stream from current provider.</p>
         * 
         * @return <strong>OffsetStream</strong> instance.
         */
        public abstract OffsetStream createStream();
    }
