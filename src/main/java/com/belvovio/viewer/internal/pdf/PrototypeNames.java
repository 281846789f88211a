/*
 * Describes the proto element. Beyond its name, it supplies the list of child tags it accepts,
 * which spans the form's element types, so definitions of many kinds can sit under it; newElement
 * returns a fresh PrototypeNames.
 */
package com.belvovio.viewer.internal.pdf;

class PrototypeNames extends ElementContainer
{
    @Override
    ContentElement2 newElement() {
        return new PrototypeNames();
    }
    
    static String elementName() {
        return "proto";
    }
    
    @Override
    String getElementName() {
        return elementName();
    }
    
    @Override
    String[] getChildNames() {
        // Most names come from each element class's own accessor, so renaming a tag there also
        // updates this list. area, boolean, contentArea, date, dateTime, decimal, draw, exData,
        // exclGroup, field, float, integer, pageArea, pageSet, subform, subformSet, text and time
        // are written as literals and must be changed here by hand. A new array is built on each
        // call.
        return new String[] { AppearanceFilterElement.getName61(), ArcElement.getName60(), "area", AssistAttributeSet.getAssistName(), BarcodeElement.getName66(), BindItemsElement.getName64(), BookendElement.getName63(), "boolean", BorderElement.getName65(), BreakElement.getName62(), BreakAfterElement.getName69(), BreakBeforeElement.getBreakBeforeName(), ButtonField.typeName(), CalculateField.typeName(), Caption.getCaption(), CertificateField.typeName(), Corner.cornerName(), CheckButtonElement.elementName(), ChoiceListElement.elementName(), ColorElement.getName68(), CombElement.getTagName(), ConnectElement.elementName(), "contentArea", CertificatesElement.getName70(), "date", "dateTime", DateTimeEdit.dateTimeEditName(), "decimal", DefaultUiElement.getTagName(), DescElement.getTagName(), DigestMethod.digestMethodName(), DigestMethods.digestMethodsName(), "draw", Edge.edgeName(), Encoding2.encodingName(), Encodings.getName80(), Encrypt.getName83(), Event2.getName84(), "exData", ExObject.getName81(), "exclGroup", ExecuteElement.getExecuteName(), Extras.getName82(), "field", FillElement.tagName(), FilterElement.tagName(), "float", FontElement2.tagName(), FormatElement.tagName(), HandlerElement.tagName(), HyphenationElement.getHyphenationName(), ImageElement.elementName(), ImageEdit.elementName(), "integer", Issuers.elementName(), Items.elementName(), KeepElement.elementName(), KeyUsage.elementName(), LineElement.getNodeName(), LinearElement.getNodeName(), DocumentLockAttributes.lockDocumentName(), ManifestElement.getNodeName(), MarginElement.getNodeName(), PermissionsElement.getNodeName(), ImagingAttributes.mediumValue(), MessageElement.getMessageName(), NumericEdit.elementName2(), Occur.elementName(), OidElement.getOidName(), Oids.elementName(), OverflowElement.getNodeName(), "pageArea", "pageSet", ParagraphElement.getNodeName(), PasswordEdit.getElementName9(), Pattern2.getElementName12(), Picture.getElementName11(), RadialGradient.elementName(), Reason.getElementName10(), Reasons.elementName(), RectangleElement.getTagName(), RefElement.getTagName(), XfaScript.elementName(), XfaSetProperty.elementName(), SignDataElement.getTagName(), Signature2.getElementName14(), XfaSigning.elementName(), SolidElement.getTagName(), Speak.getElementName13(), XfaStipple.elementName(), "subform", "subformSet", SubjectDnElement.getElementName2(), XfaSubjectDns.elementName(), XfaSubmit.elementName(), "text", XfaTextEdit.elementName(), "time", TimeStampElement.getElementName7(), ToolTipElement.getElementName6(), TraversalElement.getElementName8(), TraverseElement.getElementName4(), UiElement.getElementName3(), ValidationTests.getValidateName(), ValueElement2.getTypeName(), VariablesElement.getElementName5() };
    }
}
