/*
 * Holds the attributes of a signature line element: flags, two GUIDs and several optional text
 * values. The reader constructor sets defaults, then a handler matches each attribute by its full
 * name, prefix included, stores the parsed value, and parseEmpty follows. writeTo writes an
 * attribute only when it differs from its default: a nonzero flag, a GUID unlike the empty ones,
 * or a non-null string. An int field at 0 and a string at null both mean absent.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlSignatureLine extends XmlElementBase {
    /**
     * A ProtectionMode code; 0 means not set and is not written.
     */
    private int ext;
    /**
     * This field and the other int flags hold BooleanLiteral codes; 0 is treated as unset.
     */
    private int signatureLine;
    /**
     * Created at construction so that resetDefaults has an existing object to copy the empty GUID
     * into; parsing an id attribute replaces the object instead.
     */
    private StyleGuid signatureId = new StyleGuid();
    private StyleGuid providerId = new StyleGuid();
    private int instructionsSet;
    private int allowComments;
    private int showSignDate;
    /**
     * Text attributes have no default: null means absent, while an empty string is still written.
     */
    private String suggestedSigner;
    private String suggestedSigner2;
    private String suggestedSignerEmail;
    private String signingInstructions;
    private String addlXml;
    private String sigProvUrl;
    /**
     * writeTo compares against these values and leaves out any GUID equal to them.
     */
    public static final StyleGuid emptySignatureId = StyleGuid.EMPTY.copy();
    public static final StyleGuid emptyProviderId = StyleGuid.EMPTY.copy();
    /**
     * Keys include the namespace prefix, so an attribute matches only by that exact qualified
     * name, such as "o:suggestedsigner"; each key's position is its case number below.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("v:ext", "issignatureline", "id", "provid", "signinginstructionsset", "allowcomments", "showsigndate", "o:suggestedsigner", "o:suggestedsigner2", "o:suggestedsigneremail", "signinginstructions", "addlxml", "sigprovurl");

    public VmlSignatureLine(XmlReader reader) {
        this.resetDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (VmlSignatureLine.attributeNames.indexOf(name)) {
                    case 0: {
                        VmlSignatureLine.this.ext = ProtectionMode.parseValue(value);
                        return true;
                    }
                    case 1: {
                        VmlSignatureLine.this.signatureLine = BooleanLiteral.parseValue(value);
                        return true;
                    }
                    case 2: {
                        VmlSignatureLine.this.signatureId = new StyleGuid(value);
                        return true;
                    }
                    case 3: {
                        VmlSignatureLine.this.providerId = new StyleGuid(value);
                        return true;
                    }
                    case 4: {
                        VmlSignatureLine.this.instructionsSet = BooleanLiteral.parseValue(value);
                        return true;
                    }
                    case 5: {
                        VmlSignatureLine.this.allowComments = BooleanLiteral.parseValue(value);
                        return true;
                    }
                    case 6: {
                        VmlSignatureLine.this.showSignDate = BooleanLiteral.parseValue(value);
                        return true;
                    }
                    case 7: {
                        VmlSignatureLine.this.suggestedSigner = value;
                        return true;
                    }
                    case 8: {
                        VmlSignatureLine.this.suggestedSigner2 = value;
                        return true;
                    }
                    case 9: {
                        VmlSignatureLine.this.suggestedSignerEmail = value;
                        return true;
                    }
                    case 10: {
                        VmlSignatureLine.this.signingInstructions = value;
                        return true;
                    }
                    case 11: {
                        VmlSignatureLine.this.addlXml = value;
                        return true;
                    }
                    case 12: {
                        VmlSignatureLine.this.sigProvUrl = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    public VmlSignatureLine() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.ext = 0;
        this.signatureLine = 0;
        // The field initializers have already created these objects when the constructor body
        // runs, so the empty values can be copied into them.
        emptySignatureId.copyTo(this.signatureId);
        emptyProviderId.copyTo(this.providerId);
        this.instructionsSet = 0;
        this.allowComments = 0;
        this.showSignDate = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (this.ext != 0) {
            writer.setAttribute("v:ext", ProtectionMode.toXmlValue(this.ext));
        }
        if (this.signatureLine != 0) {
            writer.setAttribute("issignatureline", BooleanLiteral.toXmlValue(this.signatureLine));
        }
        if (StyleGuid.notEquals(this.signatureId, emptySignatureId)) {
            // GUIDs are written in braces with upper-case letters; guidToString receives a copy of
            // the stored value.
            writer.setAttribute("id", StringUtil.concat("{", StringUtil.toUpper(ValueConverter.guidToString(this.signatureId.copy())), "}"));
        }
        if (StyleGuid.notEquals(this.providerId, emptyProviderId)) {
            writer.setAttribute("provid", StringUtil.concat("{", StringUtil.toUpper(ValueConverter.guidToString(this.providerId.copy())), "}"));
        }
        if (this.instructionsSet != 0) {
            writer.setAttribute("signinginstructionsset", BooleanLiteral.toXmlValue(this.instructionsSet));
        }
        if (this.allowComments != 0) {
            writer.setAttribute("allowcomments", BooleanLiteral.toXmlValue(this.allowComments));
        }
        if (this.showSignDate != 0) {
            writer.setAttribute("showsigndate", BooleanLiteral.toXmlValue(this.showSignDate));
        }
        // Strings are written whenever they are non-null, empty ones included.
        if (this.suggestedSigner != null) {
            writer.setAttribute("o:suggestedsigner", this.suggestedSigner);
        }
        if (this.suggestedSigner2 != null) {
            writer.setAttribute("o:suggestedsigner2", this.suggestedSigner2);
        }
        if (this.suggestedSignerEmail != null) {
            writer.setAttribute("o:suggestedsigneremail", this.suggestedSignerEmail);
        }
        if (this.signingInstructions != null) {
            writer.setAttribute("signinginstructions", this.signingInstructions);
        }
        if (this.addlXml != null) {
            writer.setAttribute("addlxml", this.addlXml);
        }
        if (this.sigProvUrl != null) {
            writer.setAttribute("sigprovurl", this.sigProvUrl);
        }
        writer.writeEndElement();
    }
}
