/*
 * Fills the session's mail merge settings from keyword and text tokens. The constructor binds
 * mergeTarget to those settings. handleKeyword maps each keyword found in fieldKeywords to one
 * setter, reading a string or integer argument from the token where needed. handleText stores text
 * according to the current token's value. createChildHandler returns this handler for token values
 * 237–243 so their text reaches handleText, gives 244 to a NestedMergeHandler, and delegates
 * everything else.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class MailMergeHandler extends ElementHandler
{
  private FieldOptions mergeTarget;

  MailMergeHandler(Registrar outer)
  {
    super(outer);

    this.mergeTarget = getSession().getSettings().mailMerge;
  }

  // Content Handler

  /**
   * Applies the mail merge keywords to the mail merge options.
   */
  @Override
  final void handleKeyword(TokenBuffer token) throws Exception
  {
    // Case indexes follow fieldKeywords: 0–5 are main types, 6–11 data types, 12–15 destinations,
    // and the rest single flags or integers; each group passes the next string read from the token
    // to the matching CharsetUtil parser.
    switch (fieldKeywords.indexOf(token.readString()))
    {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        mergeTarget.setMainDocumentType(CharsetUtil.parseMainType(token.readString()));
        break;
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        mergeTarget.setDataType(CharsetUtil.parseDataType(token.readString()));
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        mergeTarget.setDestination(CharsetUtil.parseDestination(token.readString()));
        break;
      case 16:
        mergeTarget.setLinkToQuery(true);
        break;
      // \mmdefaultsql is recognized but sets nothing, which keeps it from reaching the base
      // handler.
      case 17:
        break;
      case 18:
        mergeTarget.setBlankLinks(true);
        break;
      case 19:
        mergeTarget.setActiveRecord(token.parseInt());
        break;
      case 20:
        mergeTarget.setCheckErrors(token.parseInt());
        break;
      case 21:
        mergeTarget.setMailAsAttachment(true);
        break;
      case 22:
        mergeTarget.setViewMergedData(true);
        break;
      default:
        super.handleKeyword(token);
        break;
    }
  }

  @Override
  final void handleText(TokenBuffer contentTask) throws Exception
  {
    // The branch is chosen by the value of the reader's current token, the same values that
    // createChildHandler routes back to this handler.
    switch (currentFieldType())
    {
      case 237:
        // Value 237 decodes the raw token bytes with the default CharsetInfo instead of using the
        // token text.
        mergeTarget.setDataSource(CharsetInfo.getDefault().getString(contentTask.getBytes()));
        break;
      case 238:
        // Text for 238 is used only while the data source still equals the empty string, so a
        // value already set, for example by 237, is not replaced.
        if (StringUtil.areEqual(mergeTarget.getDataSource(), ""))
        {
          mergeTarget.setDataSource(contentTask.getText());
        }
        break;
      case 239:
        mergeTarget.setQuery(contentTask.getText());
        break;
      case 240:
        mergeTarget.setHeaderSource(contentTask.getText());
        break;
      case 241:
        mergeTarget.setConnectString(contentTask.getText());
        break;
      case 242:
        mergeTarget.setAddressFieldName(contentTask.getText());
        break;
      case 243:
        mergeTarget.setMailSubject(contentTask.getText());
        break;
      default:
        super.handleText(contentTask);
        break;
    }
  }

  @Override
  final ContextHandler createChildHandler(NamedValue2 tokenKind) throws Exception
  {
    switch (tokenKind.getValue())
    {
      case 237:
      case 238:
      case 239:
      case 240:
      case 241:
      case 242:
      case 243:
        return this;
      case 244:
        return new NestedMergeHandler(host);
      default:
        return super.createChildHandler(tokenKind);
    }
  }

  private int currentFieldType()
  {
    return host.getReader().getContext().getCurrentToken().getValue();
  }

  // Tag Content

  private static final NameIndex fieldKeywords = new NameIndex(
    "\\mmmaintypecatalog",
    "\\mmmaintypeenvelopes",
    "\\mmmaintypelabels",
    "\\mmmaintypeletters",
    "\\mmmaintypeemail",
    "\\mmmaintypefax",
    "\\mmdatatypeaccess",
    "\\mmdatatypeexcel",
    "\\mmdatatypeqt",
    "\\mmdatatypeodbc",
    "\\mmdatatypeodso",
    "\\mmdatatypefile",
    "\\mmdestnewdoc",
    "\\mmdestprinter",
    "\\mmdestemail",
    "\\mmdestfax",
    "\\mmlinktoquery",
    "\\mmdefaultsql",
    "\\mmblanklinks",
    "\\mmreccur",
    "\\mmerrors",
    "\\mmattach",
    "\\mmshowdata");
}
