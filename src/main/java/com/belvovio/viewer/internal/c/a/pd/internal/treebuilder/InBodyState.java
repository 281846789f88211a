package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Insertion mode that picks the mode for content by its first start tag. Each branch puts the
 * chosen mode on top of the template modes stack.
 */
public class InBodyState extends InsertionMode {

    @Override
    public boolean process(Token token, DomBuilder domBuilder) {
        switch (token.getType()) {
            case 0: // start tag
                TagName tagName = ((Token.StartTag) token).getCachedName();
                // The ten names BASE, APPLET, MARQUEE, OBJECT, BUTTON, A, B, I, TEMPLATE and U
                // skip the mode choice and go straight to inHeadMode3.
                if (!ObjectHelper.areEqual(MimeTypes.TagNames.BASE, tagName) && !ObjectHelper.areEqual(MimeTypes.TagNames.APPLET, tagName) &&
                        !ObjectHelper.areEqual(MimeTypes.TagNames.MARQUEE, tagName) && !ObjectHelper.areEqual(MimeTypes.TagNames.OBJECT, tagName) &&
                        !ObjectHelper.areEqual(MimeTypes.TagNames.BUTTON, tagName) && !ObjectHelper.areEqual(MimeTypes.TagNames.A, tagName) &&
                        !ObjectHelper.areEqual(MimeTypes.TagNames.B, tagName) && !ObjectHelper.areEqual(MimeTypes.TagNames.I, tagName) &&
                        !ObjectHelper.areEqual(MimeTypes.TagNames.TEMPLATE, tagName) && !ObjectHelper.areEqual(MimeTypes.TagNames.U, tagName))
                {
                    if (ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TBODY, tagName) ||
                            ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, tagName) ||
                            ObjectHelper.areEqual(MimeTypes.TagNames.TFOOT, tagName))
                    {
                        // The pop, push and setState steps must all happen before reprocessing.
                        // Otherwise the stack and the current state would disagree when the token
                        // arrives.
                        domBuilder.getTemplateModes().pop();
                        domBuilder.getTemplateModes().push(inTableMode);
                        domBuilder.setState(inTableMode);
                        return domBuilder.processToken(token);
                    }

                    if (ObjectHelper.areEqual(tagName, MimeTypes.TagNames.FRAME)) {
                        domBuilder.getTemplateModes().pop();
                        domBuilder.getTemplateModes().push(inColumnGroupMode);
                        domBuilder.setState(inColumnGroupMode);
                        return domBuilder.processToken(token);
                    }

                    if (ObjectHelper.areEqual(MimeTypes.TagNames.TD, tagName)) {
                        domBuilder.getTemplateModes().pop();
                        domBuilder.getTemplateModes().push(inTextMode);
                        domBuilder.setState(inTextMode);
                        return domBuilder.processToken(token);
                    }

                    if (ObjectHelper.areEqual(MimeTypes.TagNames.TH, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TR, tagName)) {
                        domBuilder.getTemplateModes().pop();
                        domBuilder.getTemplateModes().push(inBodyMode);
                        domBuilder.setState(inBodyMode);
                        return domBuilder.processToken(token);
                    }
                    else {
                        // Any other start tag takes a pop, push and switch path, with
                        // inBodyMode3 as the mode.
                        return processText(token, domBuilder);
                    }
                }
                else {
                    return inHeadMode3.process(token, domBuilder);
                }
            case 1: // end tag
                TagName tagNameEnd = ((Token.EndTag) token).getCachedName();
                if (ObjectHelper.areEqual(MimeTypes.TagNames.TEMPLATE, tagNameEnd)) {
                    return inHeadMode3.process(token, domBuilder);
                }
                // Only a TEMPLATE end tag is forwarded. Every other end tag is reported and
                // dropped.
                domBuilder.reportUnexpectedToken(this);
                return false;
            case 2: // character
            case 3: // comment
            case 4: // doctype
                // The result from inBodyMode3 is ignored. These token types always make process
                // return true.
                inBodyMode3.process(token, domBuilder);
                break;
            case 6: // end of file
                // At end of file with no TEMPLATE open, parsing finishes and false is returned.
                if (!domBuilder.getOpenElements().containsTag(MimeTypes.TagNames.TEMPLATE)) {
                    domBuilder.finish();
                    return false;
                }

                // With a TEMPLATE still open, everything up to it is popped, formatting entries
                // are cleared, the current template mode is popped, and the mode is chosen again.
                // The end-of-file token is then reprocessed in that mode.
                domBuilder.reportUnexpectedToken(this);
                domBuilder.popUntil(new TagName[]{MimeTypes.TagNames.TEMPLATE});
                domBuilder.clearFormattingEntries();
                domBuilder.getTemplateModes().pop();
                domBuilder.resetInsertionMode(false);
                return domBuilder.processToken(token);
            // Other token types are ignored and return true.
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean processText(Token token, DomBuilder domBuilder) {
        domBuilder.getTemplateModes().pop();
        domBuilder.getTemplateModes().push(inBodyMode3);
        domBuilder.setState(inBodyMode3);
        return domBuilder.processToken(token);
    }
}
