/*
 * Builds the HTML flavour of DOM objects for a browsing context: documents, script and property
 * event listeners, and elements. createElement maps an element's local name to a concrete element
 * class through the position of that name in TAG_NAMES, so the static table and the switch in
 * createElement must change together. New documents take the browsing context handed to the
 * constructor, while listeners take theirs from the sender's own document or window. The only
 * shared state is the read-only TAG_NAMES table and the context kept by the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.AudioElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAddressElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAppletElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBRElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBaseFontElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBodyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDataListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDirectoryElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDivElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFieldSetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFontElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFrameElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFrameSetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHRElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHeadElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHeadingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHtmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLIFrameElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLabelElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLegendElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLinkElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLMapElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLMetaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLModElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLNoScriptElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptGroupElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLParagraphElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLParamElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLPreElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLQuoteElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLScriptElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLStyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCaptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableColElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableSectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTemplateElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTitleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLUListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLUnknownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.EmbedElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TimeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.VideoElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.domlisteners.EventDispatchListener;
import com.belvovio.viewer.internal.c.a.pd.internal.domlisteners.ScriptEvalListener;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.window.DocumentWindow;

/// <summary>
/// Provides an implementation of DOM that is specific to the HTML DOM.
/// </summary>
@DOMObjectAttribute
@DOMNameAttribute(name = "DOMImplementationHTML")
public class HtmlDomImplementation extends DOMImplementationBase {

  //
  // * HTML tag names; the index of a name selects the element class created for it.
  //

  private static final NameIndex TAG_NAMES = new NameIndex(
      "A",
      "ADDRESS",
      "APPLET",
      "AREA",
      "BASE",
      "BASEFONT",
      "BODY",
      "BR",
      "BUTTON",
      "CANVAS",
      "DATALIST",
      "DIR",
      "DIV",
      "DL",
      "FIELDSET",
      "FONT",
      "FORM",
      "FRAME",
      "FRAMESET",
      "HEAD",
      "H1",
      "H2",
      "H3",
      "H4",
      "H5",
      "H6",
      "HR",
      "HTML",
      "IFRAME",
      "IMG",
      "INPUT",
      "LABEL",
      "LEGEND",
      "LI",
      "LINK",
      "MAP",
      "META",
      "INS",
      "DEL",
      "OBJECT",
      "OL",
      "OPTGROUP",
      "OPTION",
      "P",
      "PARAM",
      "PRE",
      "Q",
      "SCRIPT",
      "NOSCRIPT",
      "SELECT",
      "STYLE",
      "CAPTION",
      "TH",
      "TD",
      "COL",
      "TABLE",
      "TR",
      "TBODY",
      "THEAD",
      "TFOOT",
      "TEXTAREA",
      "UL",
      "EMBED",
      "TITLE",
      "TEMPLATE",
      "ARTICLE",
      "SECTION",
      "NAV",
      "ASIDE",
      "HEADER",
      "FOOTER",
      "EM",
      "STRONG",
      "DFN",
      "CODE",
      "SAMP",
      "KBD",
      "VAR",
      "CITE",
      "ABBR",
      "ACRONYM",
      "WBR",
      "DD",
      "DT",
      "NOFRAMESET",
      "SPAN",
      "B",
      "I",
      "U",
      "BLOCKQUOTE",
      "TIME",
      "AUDIO",
      "VIDEO");

  /// <summary>
  /// Constructs a new HtmlDomImplementation instance
  /// </summary>
  /// <param name="context">
  /// The browsing context to attach to.
  /// </param>
  public HtmlDomImplementation(BrowsingContext context) {
    // The base class keeps this context, and getContext() later returns it to each HTMLDocument
    // that createDocument and createHTMLDocument build.
    super(context);
  }

  //
  // * Creates a new document with the given attributes.
  // *
  // * @param namespaceUri Namespace URI
  // * @param qualifiedName The qualified name
  // * @param doctype The doctype
  // * @return The document instance
  //

  @Override
  public Document2 createDocument(String namespaceUri, String qualifiedName, DocumentType doctype) {
    // Every document made here is an HTMLDocument bound to this implementation's context, whatever
    // namespace or qualified name is passed.
    Document2 document = new HTMLDocument(getContext());

    // A null doctype is allowed, and then this call appends nothing to the new document.
    if (doctype != null) {
      // The doctype is appended before the document is returned, so it is in place as a child
      // before any caller can add a root element after it.
      document.appendChild(doctype);
    }

    // The caller receives the document already holding the doctype, if one was given.
    return document;
  }

  //
  // * Creates a new HTML document.
  // *
  // * @param title The title of the document
  // * @return The new DOM document
  //

  @Override
  public Document2 createHTMLDocument(String title) {
    // The document is built the same way createDocument builds one, but without a doctype.
    return new HTMLDocument(getContext());
  }

  //
  // * Creates an event listener that evaluates the given script code.
  // *
  // * @param sender The sender of the event.
  // * @param code The script code.
  // * @return The newly created listener.
  //

  @Override
  public IEventListener createEventListener(EventTarget sender, String code) {
    // The sender must be a Node, since the cast fails on any other type. The listener runs in the
    // browsing context of the node's own document, not in this implementation's context, so a node
    // from another document evaluates its code in that document's context.
    return new ScriptEvalListener(((Node) sender).nodeDocument.getBrowsingContext(), sender, code);
  }

  //
  // * Creates a new event listener (used to attach an event listener to elements).
  // *
  // * @param sender The sender of the event.
  // * @param listener The properties value.
  // * @return The newly created listener.
  //

  @Override
  public IEventListener createEventListener(EventTarget sender, PropertyValue listener) {
    // The context is chosen by sender type, because listeners can be attached to windows as well
    // as to nodes.
    BrowsingContext context;

    // Nodes reach their browsing context through the document that owns them.
    if (TypeHelper.isInstanceOf(sender, Node.class)) {
      // For example, a click listener on a button in a frame gets that frame document's context.
      context = ((Node) sender).nodeDocument.getBrowsingContext();
    } else {
      // Any sender that is not a Node is cast to DocumentWindow, so it must be a window, which
      // supplies its context directly.
      context = ((DocumentWindow) sender).getContext();
    }

    // The listener keeps the sender and the property value together with the resolved context and
    // uses them when the event is dispatched.
    return new EventDispatchListener(context, sender, listener);
  }

  //
  // * Creates a new element by the given qualified name.
  // *
  // * @param qualifiedName The name of the element
  // * @param document The document to be used as the owner
  // * @return The element
  //

  @Override
  public Element createElement(QualifiedElementName qualifiedName, Document2 document) {
    // The local name is upper-cased so that "div", "Div" and "DIV" all match the upper-case "DIV"
    // entry. Only the local name decides the class: the prefix and namespace play no part in the
    // lookup.
    final String tagName = StringHelper.toUpperInvariant(qualifiedName.getLocalName());

    // Each case number is the zero-based position of a name in TAG_NAMES. Inserting or removing a
    // name shifts the positions of every name after it, and each case label below must then be
    // renumbered. For example, "h3" becomes "H3", which sits at position 0x16, and gives an
    // HTMLHeadingElement.
    switch (TAG_NAMES.lookup(tagName)) {
      // Position 0x00 is "A", so anchors are the first entry in the table.
      case 0x00:
        return new HTMLAnchorElement(qualifiedName, document);
      case 0x01:
        return new HTMLAddressElement(qualifiedName, document);
      case 0x02:
        return new HTMLAppletElement(qualifiedName, document);
      case 0x03:
        return new HTMLAreaElement(qualifiedName, document);
      case 0x04:
        return new HTMLBaseElement(qualifiedName, document);
      case 0x05:
        return new HTMLBaseFontElement(qualifiedName, document);
      case 0x06:
        return new HTMLBodyElement(qualifiedName, document);
      case 0x07:
        return new HTMLBRElement(qualifiedName, document);
      case 0x08:
        return new HTMLButtonElement(qualifiedName, document);
      case 0x09:
        return new HTMLCanvasElement(qualifiedName, document);
      case 0x0a:
        return new HTMLDataListElement(qualifiedName, document);
      case 0x0b:
        return new HTMLDirectoryElement(qualifiedName, document);
      case 0x0c:
        return new HTMLDivElement(qualifiedName, document);
      case 0x0d:
        return new HTMLDListElement(qualifiedName, document);
      case 0x0e:
        return new HTMLFieldSetElement(qualifiedName, document);
      case 0x0f:
        return new HTMLFontElement(qualifiedName, document);
      case 0x10:
        return new HTMLFormElement(qualifiedName, document);
      case 0x11:
        return new HTMLFrameElement(qualifiedName, document);
      case 0x12:
        return new HTMLFrameSetElement(qualifiedName, document);
      case 0x13:
        return new HTMLHeadElement(qualifiedName, document);
      // H1 through H6 sit at 0x14 to 0x19, and all six share one heading class.
      case 0x14:
      case 0x15:
      case 0x16:
      case 0x17:
      case 0x18:
      case 0x19:
        return new HTMLHeadingElement(qualifiedName, document);
      case 0x1a:
        return new HTMLHRElement(qualifiedName, document);
      case 0x1b:
        return new HTMLHtmlElement(qualifiedName, document);
      case 0x1c:
        return new HTMLIFrameElement(qualifiedName, document);
      case 0x1d:
        return new HTMLImageElement(qualifiedName, document);
      case 0x1e:
        return new HTMLInputElement(qualifiedName, document);
      case 0x1f:
        return new HTMLLabelElement(qualifiedName, document);
      case 0x20:
        return new HTMLLegendElement(qualifiedName, document);
      case 0x21:
        return new HTMLLIElement(qualifiedName, document);
      case 0x22:
        return new HTMLLinkElement(qualifiedName, document);
      case 0x23:
        return new HTMLMapElement(qualifiedName, document);
      case 0x24:
        return new HTMLMetaElement(qualifiedName, document);
      // INS at 0x25 and DEL at 0x26 both produce the modification element class.
      case 0x25:
      case 0x26:
        return new HTMLModElement(qualifiedName, document);
      case 0x27:
        return new HTMLObjectElement(qualifiedName, document);
      case 0x28:
        return new HTMLOListElement(qualifiedName, document);
      case 0x29:
        return new HTMLOptGroupElement(qualifiedName, document);
      case 0x2a:
        return new HTMLOptionElement(qualifiedName, document);
      case 0x2b:
        return new HTMLParagraphElement(qualifiedName, document);
      case 0x2c:
        return new HTMLParamElement(qualifiedName, document);
      case 0x2d:
        return new HTMLPreElement(qualifiedName, document);
      // "Q" at 0x2e is the only name that gives HTMLQuoteElement. "BLOCKQUOTE" at 0x59 falls into
      // the plain HTMLElement group below.
      case 0x2e:
        return new HTMLQuoteElement(qualifiedName, document);
      case 0x2f:
        return new HTMLScriptElement(qualifiedName, document);
      // NOSCRIPT at 0x30 comes directly after SCRIPT at 0x2f in the table.
      case 0x30:
        return new HTMLNoScriptElement(qualifiedName, document);
      case 0x31:
        return new HTMLSelectElement(qualifiedName, document);
      case 0x32:
        return new HTMLStyleElement(qualifiedName, document);
      case 0x33:
        return new HTMLTableCaptionElement(qualifiedName, document);
      // TH at 0x34 and TD at 0x35 share the table cell class.
      case 0x34:
      case 0x35:
        return new HTMLTableCellElement(qualifiedName, document);
      case 0x36:
        return new HTMLTableColElement(qualifiedName, document);
      case 0x37:
        return new HTMLTableElement(qualifiedName, document);
      case 0x38:
        return new HTMLTableRowElement(qualifiedName, document);
      // TBODY, THEAD and TFOOT at 0x39 to 0x3b all produce a table section element.
      case 0x39:
      case 0x3a:
      case 0x3b:
        return new HTMLTableSectionElement(qualifiedName, document);
      case 0x3c:
        return new HTMLTextAreaElement(qualifiedName, document);
      case 0x3d:
        return new HTMLUListElement(qualifiedName, document);
      // EMBED at 0x3e maps to EmbedElement, which has no HTML prefix in its name.
      case 0x3e:
        return new EmbedElement(qualifiedName, document);
      case 0x3f:
        return new HTMLTitleElement(qualifiedName, document);
      case 0x40:
        return new HTMLTemplateElement(qualifiedName, document);
      // The 25 names from ARTICLE at 0x41 through BLOCKQUOTE at 0x59 have no dedicated class. Each
      // of them is built as a plain HTMLElement that keeps its own qualified name.
      case 0x41:
      case 0x42:
      case 0x43:
      case 0x44:
      case 0x45:
      case 0x46:
      case 0x47:
      case 0x48:
      case 0x49:
      case 0x4a:
      case 0x4b:
      case 0x4c:
      case 0x4d:
      case 0x4e:
      case 0x4f:
      case 0x50:
      case 0x51:
      case 0x52:
      case 0x53:
      case 0x54:
      case 0x55:
      case 0x56:
      case 0x57:
      case 0x58:
      case 0x59:
        return new HTMLElement(qualifiedName, document);
      // TIME, AUDIO and VIDEO come after the generic block, at 0x5a, 0x5b and 0x5c, so their
      // positions depend on all 25 names in that block. Adding a generic name there means
      // renumbering these three cases.
      case 0x5a:
        return new TimeElement(qualifiedName, document);
      case 0x5b:
        return new AudioElement(qualifiedName, document);
      case 0x5c:
        return new VideoElement(qualifiedName, document);
      // Any lookup result outside 0x00 to 0x5c produces an HTMLUnknownElement, so an unlisted tag
      // such as "marquee" still yields an element instead of failing.
      default:
        return new HTMLUnknownElement(qualifiedName, document);
    }
  }
}
