package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class InBodyMode2 extends InsertionMode {
    @Override
    public boolean processToken(Token token, DomBuilder domBuilder) {
        switch (token.getType()) {
            case 0:
                Token.StartTag startTag = (Token.StartTag) token;
                TagName tagName = startTag.getCachedName();
                // Start tags that break out of foreign content
                if (!ObjectHelper.equals(MimeTypes.TagNames.B, tagName)) {
                    if (!ObjectHelper.equals(MimeTypes.TagNames.BIG, tagName)) {
                        if (!ObjectHelper.equals(MimeTypes.TagNames.BLOCKQUOTE, tagName)) {
                            if (!ObjectHelper.equals(MimeTypes.TagNames.BODY, tagName)) {
                                if (!ObjectHelper.equals(MimeTypes.TagNames.BR, tagName)) {
                                    if (!ObjectHelper.equals(MimeTypes.TagNames.CENTER, tagName)) {
                                        if (!ObjectHelper.equals(MimeTypes.TagNames.CODE, tagName)) {
                                            if (!ObjectHelper.equals(MimeTypes.TagNames.DD, tagName)) {
                                                if (!ObjectHelper.equals(MimeTypes.TagNames.DIV, tagName)) {
                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.DL, tagName)) {
                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.DT, tagName)) {
                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.EM, tagName)) {
                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.EMBED, tagName)) {
                                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.H1, tagName)) {
                                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.H2, tagName)) {
                                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.H3, tagName)) {
                                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.H4, tagName)) {
                                                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.H5, tagName)) {
                                                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.H6, tagName)) {
                                                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.HEAD, tagName)) {
                                                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.HR, tagName)) {
                                                                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.I, tagName)) {
                                                                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.IMG, tagName)) {
                                                                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.LI, tagName)) {
                                                                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.LISTING, tagName)) {
                                                                                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.MENU, tagName)) {
                                                                                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.META, tagName)) {
                                                                                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.NOBR, tagName)) {
                                                                                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.OL, tagName)) {
                                                                                                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.P, tagName)) {
                                                                                                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.PRE, tagName)) {
                                                                                                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.RUBY, tagName)) {
                                                                                                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.S, tagName)) {
                                                                                                                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.SMALL, tagName)) {
                                                                                                                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.SPAN, tagName)) {
                                                                                                                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.STRONG, tagName)) {
                                                                                                                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.STRIKE, tagName)) {
                                                                                                                                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.SUB, tagName)) {
                                                                                                                                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.SUP, tagName)) {
                                                                                                                                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.TABLE, tagName)) {
                                                                                                                                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.TT, tagName)) {
                                                                                                                                                                                    if (!ObjectHelper.equals(MimeTypes.TagNames.U, tagName)) {
                                                                                                                                                                                        if (!ObjectHelper.equals(MimeTypes.TagNames.UL, tagName)) {
                                                                                                                                                                                            if (!ObjectHelper.equals(MimeTypes.TagNames.VAR, tagName)) {
                                                                                                                                                                                                if (!ObjectHelper.equals(MimeTypes.TagNames.FONT, startTag.getCachedName()) || !startTag.attributes.containsAny("color", "face", "size")) {
                                                                                                                                                                                                    return processInForeignContent(token, domBuilder);
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                domBuilder.reportUnexpectedToken(this);
                if (domBuilder.isFragmentContext()) {
                    return processInForeignContent(token, domBuilder);
                }
                domBuilder.hasNonHtmlInScope();
                return domBuilder.processToken(token);
            case 1:
                domBuilder.reportUnexpectedToken(this);
                Token.EndTag endTag = (Token.EndTag) token;
                if (!ObjectHelper.equals(MimeTypes.TagNames.SCRIPT, endTag.getCachedName()) || !ObjectHelper.equals(MimeTypes.TagNames.SCRIPT, domBuilder.currentNode()._Tag) || !ObjectHelper.equals(MimeTypes.Namespaces.SVG, domBuilder.currentNode().getNamespaceURI())) {
                    return endTagOther(token, domBuilder);
                }
                handleSelfClosing(token, domBuilder);
                break;
            case 2:
                Token.CharacterToken characterToken = (Token.CharacterToken) token;
                if (characterToken.isSingleChar('\u0000')) {
                    domBuilder.reportUnexpectedToken(this);
                    domBuilder.insertCharacter(Token.createCharacterToken('\ufffd'));
                    break;
                } else if (characterToken.isWhitespace()) {
                    domBuilder.insertCharacter(characterToken);
                    break;
                } else {
                    domBuilder.insertCharacter(characterToken);
                    domBuilder.setFramesetOk(false);
                    break;
                }
            case 3:
                domBuilder.insertComment((Token.CommentToken) token);
                break;
            case 4:
                domBuilder.reportUnexpectedToken(this);
                break;
            case 6:
                domBuilder.finish();
                break;
        }
        return true;
    }

    @Override
    public boolean processInForeignContent(Token token, DomBuilder domBuilder) {
        Element top = domBuilder.adjustedCurrentNode();
        if (ObjectHelper.equals(top.getNamespaceURI(), MimeTypes.Namespaces.MATHML)) {
            token = domBuilder.ignoreToken(token);
        }
        if (ObjectHelper.equals(top.getNamespaceURI(), MimeTypes.Namespaces.SVG)) {
            token = domBuilder.adjustSvgAttributes(domBuilder.passThroughToken(token));
        }
        Token token2 = domBuilder.adjustForeignAttributes(token);
        domBuilder.insertForeignElement((Token.StartTag) token2, top.getNamespaceURI());
        Token.StartTag startTag = (Token.StartTag) token2;
        if (startTag.selfClosing) {
            if (ObjectHelper.equals(MimeTypes.TagNames.SCRIPT, startTag.getCachedName())) {
                domBuilder.acknowledgeSelfClosing();
                return handleSelfClosing(token2, domBuilder);
            } else {
                domBuilder.popOpenElement();
                domBuilder.acknowledgeSelfClosing();
            }
        }
        return true;
    }

    private boolean handleSelfClosing(Token token, DomBuilder domBuilder) {
        domBuilder.popOpenElement();
        return true;
    }

    @Override
    public boolean endTagOther(Token token, DomBuilder domBuilder) {
        Element element;
        Element element2 = domBuilder.currentNode();
        TagName tagName = ((Token.Tag) token).getCachedName();
        if (!ObjectHelper.equals(element2._Tag, tagName)) {
            domBuilder.reportUnexpectedToken(this);
        }
        do {
            if (domBuilder.getOpenElements().getFirst() == element2) {
                return true;
            }
            if (StringHelper.equals(StringHelper.toLowerCase(element2._Tag.getName()), TagName.normalize(tagName))) {
                domBuilder.openElementsContain(element2);
                return true;
            }
            element = domBuilder.getOpenElements().previousElement(element2);
            element2 = element;
        } while (!ObjectHelper.equals(MimeTypes.Namespaces.HTML, element.getNamespaceURI()));
        // Reached an HTML element: let the current insertion mode handle the end tag
        return domBuilder.getState().processToken(token, domBuilder);
    }
}
