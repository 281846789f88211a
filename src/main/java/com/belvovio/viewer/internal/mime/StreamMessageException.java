/*
 * A ParseException2 with the MESSAGE_ERROR code that carries a StreamSource and reports its
 * toString as the text. The string constructor unquotes the name before wrapping it.
 */
package com.belvovio.viewer.internal.mime;

class StreamMessageException extends ParseException2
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

    public StreamMessageException(String streamName)
    {
        this(new StreamSource(Strings.unquote(streamName)));
    }

    public StreamMessageException(StreamSource streamLocator)
    {
        super(MESSAGE_ERROR);

        stream = streamLocator;
    }

    @Override
    protected String getText()
    {
        return getStream().toString();
    }
}
