/*
 * Thin front for XmlProcessorCore. The constructors build the core from a namespace context and a
 * token, enableOption turns an option on in it, and parse passes the source and handler through
 * and returns the core's result.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class XmlProcessor
{
    private XmlProcessorCore delegate;
    
    public XmlProcessor(ProcessorContext namespaceContext)
    {
        // The public constructor always supplies a DefaultProcessorToken, so callers cannot choose
        // the token.
        this(namespaceContext, new DefaultProcessorToken());
    }
    
    private XmlProcessor(ProcessorContext namespaceContext, ProcessorToken token)
    {
        this.delegate = new XmlProcessorCore(namespaceContext, token);
    }
    
    // The argument is ignored; the option is always switched on.
    public final XmlProcessor enableOption(boolean enabled)
    {
        this.delegate.setOptionEnabled(true);
        // Returns this so parse can be chained.
        return this;
    }

    public final ProcessResult parse(ProcessSource source, ProcessHandler handler) throws ProcessException
    {
        return this.delegate.parse(source, handler);
    }
}
