package com.belvovio.viewer.internal.mime;

class StreamReadException extends ParseException2
{
    /**
     Gets the locator of stream.

     @return The gtream locator.
     */
    private final StreamSource stream;

    public StreamSource getStream()
    {
        return stream;
    }

    /**
     Initializes a new instance of the StreamReadException class for the named stream.

     @param streamName Name of the stream.
     */
    public StreamReadException(String streamName)
    {
        this(new StreamSource(Strings.unquote(streamName)));
    }

    /**
     Initializes a new instance of the StreamReadException class for the given stream locator.

     @param streamLocator The stream locator.
     */
    public StreamReadException(StreamSource streamLocator)
    {
        super(READ_ERROR);

        stream = streamLocator;
    }

    @Override
    protected String getText()
    {
        return getStream().toString();
    }
}
