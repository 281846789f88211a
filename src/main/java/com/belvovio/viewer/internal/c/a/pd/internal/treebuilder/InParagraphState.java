/*
 * Handles tokens for this mode, where most exits require a TD in specific scope. TR and TH start
 * tags insert an element, switch to inFramesetMode and add a formatting marker. The other listed
 * tags call handleFormElements and pop one open element, then switch to inTextMode and either stop
 * or reprocess the token. A failed scope check drops the token with false, and unlisted tokens go
 * to inTableMode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class InParagraphState extends InsertionMode {

    @Override
    public boolean process(Token token, DomBuilder domBuilder) {
        switch (token.getType()) {
            case 0: // start tag
                Token.StartTag startTag = (Token.StartTag) token;
                startTag.getName();
                TagName tagStartName = startTag.getCachedName();

                // The steps run in this order: handleFormElements, insert the start tag, switch to
                // inFramesetMode, then add the formatting marker. The token is consumed and true
                // is returned.
                if (ObjectHelper.areEqual(MimeTypes.TagNames.TR, tagStartName) || ObjectHelper.areEqual(MimeTypes.TagNames.TH, tagStartName)) {
                    domBuilder.handleFormElements();
                    domBuilder.insertHtmlElement(startTag);
                    domBuilder.setState(inFramesetMode);
                    domBuilder.addFormattingMarker();
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, tagStartName) || ObjectHelper.areEqual(MimeTypes.TagNames.FRAME, tagStartName) || ObjectHelper.areEqual(MimeTypes.TagNames.TBODY, tagStartName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, tagStartName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, tagStartName) || ObjectHelper.areEqual(MimeTypes.TagNames.TFOOT, tagStartName) || ObjectHelper.areEqual(MimeTypes.TagNames.TD, tagStartName))
                {
                    // The check is always for TD, whatever the start tag is. For example, a
                    // CAPTION start tag with no TD in scope is reported and returns false, and
                    // nothing is popped.
                    if (!domBuilder.inSpecificScope(MimeTypes.TagNames.TD)) {
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    domBuilder.handleFormElements();
                    // Exactly one open element is popped before the switch, and then the same
                    // start tag is reprocessed under inTextMode.
                    domBuilder.popOpenElement();
                    domBuilder.setState(inTextMode);
                    return domBuilder.processToken(token);
                }
                else {
                    return processAnythingElse(token, domBuilder);
                }

                break;
            case 1: // end tag
                TagName tagEndName = ((Token.EndTag) token).getCachedName();
                // A TD end tag pops one element and is consumed, with nothing reprocessed.
                if (ObjectHelper.areEqual(MimeTypes.TagNames.TD, tagEndName)) {
                    if (!domBuilder.inSpecificScope(MimeTypes.TagNames.TD)) {
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    domBuilder.handleFormElements();
                    domBuilder.popOpenElement();
                    domBuilder.setState(inTextMode);
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.TABLE, tagEndName)) {
                    // Uses the same TD scope check and single pop as the TD end tag, but the TABLE
                    // end tag is then reprocessed in inTextMode.
                    if (!domBuilder.inSpecificScope(MimeTypes.TagNames.TD)) {
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    domBuilder.handleFormElements();
                    domBuilder.popOpenElement();
                    domBuilder.setState(inTextMode);
                    return domBuilder.processToken(token);
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, tagEndName) || ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, tagEndName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.TFOOT, tagEndName))
                {
                    // There are two checks, in this order: the end tag's own name must be in
                    // scope, and then TD must be. Failing either one reports the tag and returns
                    // false before any element is popped.
                    if (!domBuilder.inSpecificScope(tagEndName)) {
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    if (!domBuilder.inSpecificScope(MimeTypes.TagNames.TD)) {
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    domBuilder.handleFormElements();
                    domBuilder.popOpenElement();
                    domBuilder.setState(inTextMode);
                    return domBuilder.processToken(token);
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.HEAD, tagEndName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, tagEndName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.FRAME, tagEndName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.TBODY, tagEndName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.HTML, tagEndName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.TH, tagEndName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.TR, tagEndName))
                {
                    // These end tags are reported and ignored. TD is not in this list because it
                    // has its own branch above.
                    domBuilder.reportUnexpectedToken(this);
                    return false;
                }
                else {
                    return processAnythingElse(token, domBuilder);
                }

                break;
            default:
                return processAnythingElse(token, domBuilder);
        }

        return true;
    }

    @Override
    public boolean processAnythingElse(Token token, DomBuilder domBuilder) {
        // Unlisted tags and other token types are handed to inTableMode, and this method does not
        // set the state.
        return inTableMode.process(token, domBuilder);
    }
}
