/*
 * System exception for XML schema errors whose message is built once, at construction, by a static
 * helper and passed to the base constructor. The constructors take the line, position, URI and
 * optional schema object from explicit arguments, from an AsyncResult sender, or from the schema
 * object itself, and store some of them in fields. Every message starts with a fixed prefix;
 * location text is appended only for a positive line, and schema-object text only when an object
 * is given.
 */
package com.belvovio.viewer.internal.layout4.system.exceptions.Xml;

import com.belvovio.viewer.internal.layout4.internal.expressions.AsyncResult;
import com.belvovio.viewer.internal.c.a.n.internal.expressions.SchemaObject;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.SystemException;

public class XmlSchemaException extends SystemException {
    private int lineNumber;
    private int linePosition;
    private SchemaObject sourceObject;
    private String sourceUri;

    public XmlSchemaException() {
        this("A schema error occurred.");
    }

    public XmlSchemaException(String message) {
        this(message, (Exception) null);
    }

    /**
     * Stores exactly the values the message was built from.
     */
    public XmlSchemaException(String message, int lineNumber, int linePosition, SchemaObject schemaObject, String sourceUri, Exception innerException) {
        super(buildMessage(message, sourceUri, lineNumber, linePosition, schemaObject), innerException);
        this.lineNumber = lineNumber;
        this.linePosition = linePosition;
        this.sourceObject = schemaObject;
        this.sourceUri = sourceUri;
    }

    public XmlSchemaException(String message, Object argument, String sourceUri, SchemaObject sObj, Exception innerException) {
        super(buildMessageFromSender(message, sourceUri, argument, sObj), innerException);
        // Line data is stored only when the sender is an AsyncResult that reports having it, while
        // the message helper uses the line of any AsyncResult; the URI goes into the message but
        // is not stored.
        AsyncResult res = argument instanceof AsyncResult ? (AsyncResult) argument : null;
        if (res != null && res.hasLineInfo()) {
            this.lineNumber = res.getLineNumber();
            this.linePosition = res.getLinePosition();
        }

        this.sourceObject = sObj;
    }

    public XmlSchemaException(String message, SchemaObject sourceObject, Exception innerException) {
        super(buildMessage(message, (String) null, 0, 0, sourceObject), innerException);
        this.lineNumber = sourceObject.getLineNumber();
        this.linePosition = sourceObject.getLinePosition();
        this.sourceObject = sourceObject;
        this.sourceUri = sourceObject.getSourceUri();
    }

    /**
     * Leaves line and position at 0 and the URI and schema object null.
     */
    public XmlSchemaException(String message, Exception innerException) {
        super(buildMessage(message, (String) null, 0, 0, (SchemaObject) null), innerException);
    }

    private static String buildMessageFromSender(String message, String sourceUri, Object argument, SchemaObject sObj) {
        // Anything that is not an AsyncResult, null included, yields line and position 0, so no
        // location text is added.
        AsyncResult res = argument instanceof AsyncResult ? (AsyncResult) argument : null;
        if (res == null) {
            return buildMessage(message, sourceUri, 0, 0, sObj);
        } else {
            int currentLineNumber = res.getLineNumber();
            int currentLinePosition = res.getLinePosition();
            return buildMessage(message, sourceUri, currentLineNumber, currentLinePosition, sObj);
        }
    }

    private static String buildMessage(String message, String sourceUri, int lineNumber, int linePosition, SchemaObject sourceObject) {
        String result = StringUtils.concat(new String[]{"XmlSchema error: ", message});
        // A line of 0 or below skips the location part, even when a URI is given.
        if (lineNumber > 0) {
            String uriString = "";
            if (sourceUri != null && !"".equals(sourceUri)) {
                uriString = StringUtils.concat(new String[]{"URI: ", sourceUri, " ."});
            }

            result = StringUtils.concat(result, StringUtils.formatCulture(CultureInfo2.getInvariantCulture(), " XML {0} Line {1}, Position {2}.", new Object[]{uriString, lineNumber, linePosition}));
        }

        // Checked apart from the line, so the schema-item text can appear without the location
        // part.
        if (sourceObject != null) {
            result = StringUtils.concat(result, StringUtils.formatCulture(CultureInfo2.getInvariantCulture(), " Related schema item SourceUri: {0}, Line {1}, Position {2}.", new Object[]{sourceObject.getSourceUri(), sourceObject.getLineNumber(), sourceObject.getLinePosition()}));
        }

        return result;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
