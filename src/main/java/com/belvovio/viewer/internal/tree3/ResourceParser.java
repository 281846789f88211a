/*
 * Parses a token stream in two passes over the same bytes. The first pass runs only when the sink
 * is a ResourceHandler: it reads each Resource element inside Aps/Resources and passes the Id and
 * the decoded text bytes to the sink. The stream position is then restored, and the second pass
 * forwards elements and text to the sink, mapping Aps to beginRoot/endRoot and skipping the
 * Resources section. Any RuntimeException in either pass is reported to the error handler by
 * message and then rethrown. The stream must support setPosition.
 */
package com.belvovio.viewer.internal.tree3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.xml.Token;
import com.belvovio.viewer.internal.c.a.i.internal.xml.TrackKernTextBlock;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class ResourceParser
{
    /**
     * Receives all callbacks; setSink must be called before parse.
     */
    private ArcTo sink;
    private DateTime errorHandler;

    private static final String TAG_APS = "Aps";
    private static final String TAG_RESOURCES = "Resources";
    private static final String TAG_RESOURCE = "Resource";

    /**
     * Shared by all parsers, but copied into each one only at construction, so a later change to
     * it leaves existing parsers untouched.
     */
    private static DateTime defaultErrorHandler;

    public ResourceParser()
    {
        // The instance handler stays null when no default is set, and errors are then only
        // rethrown.
        if (ResourceParser.defaultErrorHandler != null)
            this.errorHandler = ResourceParser.defaultErrorHandler;
    }

    static DateTime getDefaultErrorHandler()
    {
        return defaultErrorHandler;
    }

    static void setDefaultErrorHandler(DateTime value)
    {
        defaultErrorHandler = value;
    }

    public void setErrorHandler(DateTime value)
    {
        this.errorHandler = value;
    }

    public void setSink(ArcTo sink)
    {
        this.sink = sink;
    }

    // Reads the stream twice: first for the embedded resources, then for the elements
    public void parse(Stream2 stream)
    {
        // The start position is saved so that the second pass rereads exactly the bytes the first
        // pass consumed.
        long position = stream.getPosition();
        TrackKernTextBlock trackKernTextBlock = new Token(stream);
        parseResources(trackKernTextBlock);
        stream.setPosition(position);
        parseElements(new Token(stream));
    }

    public void parseElements(Token textBlock)
    {
        try
        {
            while (textBlock.moveNext())
            {
                // Type 1 is handled as an element start and 15 as an element end, as the
                // processElement and finishElement calls show.
                switch (textBlock.getTokenType())
                {
                    case 1:
                    processElement(textBlock);
                    break;

                    case 3:
                    this.sink.text(textBlock.getValue());
                    // The type is read again after the text callback; if it is now 1 or 15, that
                    // token is handled here before the next moveNext.
                    if (textBlock.getTokenType() == 1)
                        processElement(textBlock);
                    else
                    {
                        if (textBlock.getTokenType() == 15)
                            finishElement(textBlock);
                    }
                    break;

                    case 15:
                    finishElement(textBlock);
                    break;

                    case 13:
                    this.sink.text(textBlock.getValue());
                    break;
                }
            }
        }
        catch (RuntimeException e)
        {
            if (this.errorHandler != null)
                this.errorHandler.reportError(e.getMessage());
            // Reporting does not swallow the error; the caller still gets the original exception.
            throw e;
        }
    }

    //<Aps><Resources>...</Resources></Aps>
    void parseResources(TrackKernTextBlock trackKernTextBlock)
    {
        // When asType yields null, the resource pass does nothing and the stream is only read by
        // the element pass.
        ResourceHandler resourceHandler = TypeHelper.asType(this.sink, ResourceHandler.class);
        if (resourceHandler == null)
            return;

        try
        {
            // An id of -1 means no usable Id was seen; a null value means no text has arrived for
            // the current Resource.
            int id = -1;
            byte[] value = null;
            while (trackKernTextBlock.moveNext())
            {
                switch (trackKernTextBlock.getTokenType())
                {
                    case 1:
                        String name = trackKernTextBlock.getName();
                        if (TAG_APS.equals(name))
                        {
                            // The token right after Aps must be named Resources, otherwise the
                            // resource pass ends; if it matches, reading continues inside it
                            // through enterChildren.
                            if (trackKernTextBlock.moveNext())
                            {
                                if (!trackKernTextBlock.nameEquals(TAG_RESOURCES))
                                {
                                    return;
                                }
                                trackKernTextBlock = trackKernTextBlock.enterChildren();
                            }
                        }
                        else
                        {
                            if (TAG_RESOURCE.equals(name))
                            {
                                // One-element array used as the out parameter of tryParse.
                                int[] idHolder = new int[]{id};
                                // For example, Id="7" gives id 7 and resets value, while Id="x" or
                                // a missing Id sets id to -1.
                                boolean result = trackKernTextBlock.hasAttribute("Id") &&
                                        IntFormatter.tryParse(trackKernTextBlock.getValue(), idHolder);
                                id = idHolder[0];
                                if (result)
                                    value = null;
                                else
                                    id = -1;
                            }
                        }
                        break;

                    case 3:
                        // Any text token overwrites value, so the last text seen before the
                        // closing Resource tag is the one delivered.
                        value = Convert2.toBytes(trackKernTextBlock.getValue());
                    break;

                    case 15:
                        if (TAG_RESOURCE.equals(trackKernTextBlock.getName()))
                        {
                            // A Resource without a parsable Id or without text is dropped.
                            if (id != -1 && value != null)
                                resourceHandler.addResource(id, value);
                        }
                    break;
                }
            }
        }
        catch (RuntimeException e)
        {
            if (this.errorHandler != null)
                this.errorHandler.reportError(e.getMessage());
            throw e;
        }
    }

    private void finishElement(Token trackKernTextBlock)
    {
        // Closing Aps ends the root, which is when NodeBuilder captures its result.
        if (TAG_APS.equals(trackKernTextBlock.getName()))
            this.sink.endRoot();
        else
            this.sink.endElement(trackKernTextBlock);
    }

    private void processElement(Token trackKernTextBlock)
    {
        String name = trackKernTextBlock.getName();
        if (TAG_APS.equals(name))
            this.sink.beginRoot();
        else
            this.sink.startElement(trackKernTextBlock);

        // An empty element is finished at once so that the sink still gets a matching end call;
        // the contents of Resources are skipped because the first pass already consumed them.
        if (trackKernTextBlock.isEmpty())
            finishElement(trackKernTextBlock);
        else if (TAG_RESOURCES.equals(name))
            trackKernTextBlock.skipElement();
    }
}
