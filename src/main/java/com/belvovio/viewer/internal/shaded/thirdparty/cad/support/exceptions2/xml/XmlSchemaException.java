/*
 * Exception for XML schema validation errors whose message buildMessage composes once, at
 * construction. The message is a fixed prefix, then a location part when the line number is
 * positive, then the related schema item's source URI, line and position when such an item is
 * given. The constructors differ in where the line and position come from: explicit numbers, a
 * BoundsInfo's minimum and maximum, or the related FontFormatException2 itself. The fields keep
 * that location and the related item; the source URI is stored by two of the constructors.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.xml;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.BoundsInfo;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.serialization.FontFormatException2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/// Represents an XML schema validation error that occurred while validating the XML document.
@MarkerAttribute
public class XmlSchemaException extends SystemException2
{
    private int lineNumber;
    private int linePosition;
    private String schemaUri;
    private FontFormatException2 relatedItem;

    public XmlSchemaException()
    {
        this("A schema error occurred.");
    }

    public XmlSchemaException(String message)
    {
        this(message, null);
    }

    public XmlSchemaException(String message, int lineNumber, int linePosition, FontFormatException2 sourceObject, String sourceUri, BaseException innerException)
    {
        super(buildMessage(message, sourceUri, lineNumber, linePosition, sourceObject), innerException);
        this.lineNumber = lineNumber;
        this.linePosition = linePosition;
        relatedItem = sourceObject;
        schemaUri = sourceUri;
    }

    public XmlSchemaException(String message, Object objBoundsInfo, String sourceUri, FontFormatException2 sourceObject, BaseException innerException)
    {
        super(buildMessage(message, sourceUri, objBoundsInfo, sourceObject), innerException);
        // Processing of BoundsInfo
        BoundsInfo boundsInfo = objBoundsInfo instanceof BoundsInfo? (BoundsInfo)objBoundsInfo:null;
        // The message uses the bounds whenever objBoundsInfo is a BoundsInfo, but these fields are
        // set only when it also reports isBounded(); otherwise they stay 0. sourceUri goes into
        // the message only and is not stored in schemaUri.
        if (boundsInfo != null && boundsInfo.isBounded())
        {
            lineNumber = boundsInfo.getMinimum();
            linePosition = boundsInfo.getMaximum();
        }
        relatedItem = sourceObject;
    }

    public XmlSchemaException(String message, FontFormatException2 sourceObject, BaseException innerException)
    {
        super(buildMessage(message, null, 0, 0, sourceObject), innerException);

        lineNumber = sourceObject.getLineNumber();
        linePosition = sourceObject.getLinePosition();
        relatedItem = sourceObject;
        schemaUri = sourceObject.getSourceUri();
    }

    public XmlSchemaException(String message, BaseException innerException)
    {
        super(buildMessage(message, null, 0, 0, null), innerException);
    }

    private static String buildMessage(String message, String sourceUri, Object objBoundsInfo, FontFormatException2 sourceObject)
    {
        // Processing of BoundsInfo
        BoundsInfo boundsInfo = objBoundsInfo instanceof BoundsInfo? (BoundsInfo)objBoundsInfo:null;
        if (boundsInfo == null)
        {
            return buildMessage(message, sourceUri, 0, 0, sourceObject);
        }
        else
        {
            return buildMessage(message, sourceUri, boundsInfo.getMinimum(), boundsInfo.getMaximum(), sourceObject);
        }
    }

    private static String buildMessage(String message, String sourceUri, int lineNumber, int linePosition, FontFormatException2 sourceObject)
    {
        String errMessage = Strings.concat(new String[] { "XmlSchema error: ", message });

        if (lineNumber > 0)
        {
            String xmlSource = sourceUri != null && !("".equals(sourceUri))?"URI: " + sourceUri + " .":"";
            errMessage += Strings.format(Binder.getCulture(), " XML {0} Line {1}, Position {2}.", new Object[] { xmlSource, lineNumber, linePosition });
        }

        // The related item's own URI and position are appended whether or not an XML location was
        // added.
        if (sourceObject != null)
        {
            errMessage += Strings.format(Binder.getCulture(), " Related schema item SourceUri: {0}, Line {1}, Position {2}.", new Object[] { sourceObject.getSourceUri(), sourceObject.getLineNumber(), sourceObject.getLinePosition() });
        }
        return errMessage;
    }

    @Override
    public String getMessage()
    {
        String message = super.getMessage();

        return message;
    }
}
