/*
 * A property group whose token the caller chooses; it only forwards the token and the content
 * lines to PropertyBase.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class ExtendedDocumentProperties extends PropertyBase
{
    public ExtendedDocumentProperties(String token, ContentLineList contentLines)
    {
        super(token, contentLines);
    }
}
