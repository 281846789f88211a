/*
 * Holds signature information as text fields and writes them back. The fields are read from a root
 * element's xmlns attribute and child elements. The reading constructor stores xmlns as namespace
 * and collects the text of each recognized child into the matching field, while the setters let a
 * caller fill the same fields instead. writeTo sets the xmlns attribute, writes each non-null
 * field as an unprefixed child element in a fixed order, then ends the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Each field stays null until it is read or set, and writeTo omits any null field.
 */
public class SignatureInfo2 extends XmlElementBase {
    /**
     * The value of the xmlns attribute, written back as an attribute rather than as a child
     * element.
     */
    private String namespace;
    private String setupId;
    private String signatureText;
    private String signatureImage;
    private String signatureComments;
    /**
     * Version, monitor, resolution and color depth values are all kept as strings, so they are
     * written back exactly as read.
     */
    private String windowsVersion;
    private String officeVersion;
    private String applicationVersion;
    private String monitors;
    private String horizontalResolution;
    private String verticalResolution;
    private String colorDepth;
    /**
     * The provider fields are kept as plain strings.
     */
    private String signatureProviderId;
    private String signatureProviderUrl;
    private String signatureProviderDetails;
    private String signatureType;
    private String manifestHashAlgorithm;
    /**
     * Index 0 is the xmlns attribute and indexes 1 to 16 are child element names, each mapped to
     * the field declared in the same order.
     */
    private final static StringIndexMap attributeNames = new StringIndexMap("xmlns", "SetupID", "SignatureText", "SignatureImage", "SignatureComments", "WindowsVersion", "OfficeVersion", "ApplicationVersion", "Monitors", "HorizontalResolution", "VerticalResolution", "ColorDepth", "SignatureProviderId", "SignatureProviderUrl", "SignatureProviderDetails", "SignatureType", "ManifestHashAlgorithm");

    /**
     * Initializes SignatureInfo file instance.
     *
     * @param reader an XMLReader from which SignatureInfo is initialized.
     */
    public SignatureInfo2(XmlReader reader) {
        // Only xmlns is taken from the attributes, and every other attribute returns false.
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    // xmlns is read as an ordinary attribute and stored as text.
                    case 0: {
                        namespace = value;
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
        // Each recognized child follows the same steps. readString gives the first text piece, and
        // at end of input that piece stands alone. Otherwise the loop appends further pieces with
        // StringUtil.concat. For pieces "A" then "B" before the stop node, the field ends as "AB".
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // text of each element is read until its end element node (15)
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    // The gathered SetupID text replaces any earlier setupId, so a repeated
                    // element keeps the last one.
                    case 1: {
                        setupId = reader.readString();
                        if (reader.isEof())
                            break;
                        // Each pass moves the reader one node with read and appends that node's
                        // readString result. The loop ends on the first node of type 15, which is
                        // left as the current node.
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            setupId = StringUtil.concat(setupId, reader.readString());
                        }
                        break;
                    }
                    // SignatureText text is gathered the same way into signatureText.
                    case 2: {
                        signatureText = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            signatureText = StringUtil.concat(signatureText, reader.readString());
                        }
                        break;
                    }
                    // The SignatureImage text is kept as a plain string, and nothing here decodes
                    // it.
                    case 3: {
                        signatureImage = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            signatureImage = StringUtil.concat(signatureImage, reader.readString());
                        }
                        break;
                    }
                    // SignatureComments is the only field with a getter, which returns the
                    // gathered text, or null if the element was absent.
                    case 4: {
                        signatureComments = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            signatureComments = StringUtil.concat(signatureComments, reader.readString());
                        }
                        break;
                    }
                    // Cases 5 to 7 (WindowsVersion, OfficeVersion and ApplicationVersion) each
                    // store raw text, not parsed numbers.
                    case 5: {
                        windowsVersion = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            windowsVersion = StringUtil.concat(windowsVersion, reader.readString());
                        }
                        break;
                    }
                    case 6: {
                        officeVersion = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            officeVersion = StringUtil.concat(officeVersion, reader.readString());
                        }
                        break;
                    }
                    case 7: {
                        applicationVersion = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            applicationVersion = StringUtil.concat(applicationVersion, reader.readString());
                        }
                        break;
                    }
                    // Monitors, the two resolution children and ColorDepth (cases 8 to 11)
                    // likewise stay strings, so writeTo emits them exactly as read.
                    case 8: {
                        monitors = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            monitors = StringUtil.concat(monitors, reader.readString());
                        }
                        break;
                    }
                    case 9: {
                        horizontalResolution = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            horizontalResolution = StringUtil.concat(horizontalResolution, reader.readString());
                        }
                        break;
                    }
                    case 10: {
                        verticalResolution = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            verticalResolution = StringUtil.concat(verticalResolution, reader.readString());
                        }
                        break;
                    }
                    case 11: {
                        colorDepth = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            colorDepth = StringUtil.concat(colorDepth, reader.readString());
                        }
                        break;
                    }
                    // Cases 12 to 14 fill the three provider fields, and the URL and details text
                    // are stored as read.
                    case 12: {
                        signatureProviderId = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            signatureProviderId = StringUtil.concat(signatureProviderId, reader.readString());
                        }
                        break;
                    }
                    case 13: {
                        signatureProviderUrl = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            signatureProviderUrl = StringUtil.concat(signatureProviderUrl, reader.readString());
                        }
                        break;
                    }
                    case 14: {
                        signatureProviderDetails = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            signatureProviderDetails = StringUtil.concat(signatureProviderDetails, reader.readString());
                        }
                        break;
                    }
                    // SignatureType text is kept as a string and is not converted to any code.
                    case 15: {
                        signatureType = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            signatureType = StringUtil.concat(signatureType, reader.readString());
                        }
                        break;
                    }
                    // This is the last mapped child, and writeTo also writes it last.
                    case 16: {
                        manifestHashAlgorithm = reader.readString();
                        if (reader.isEof())
                            break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            manifestHashAlgorithm = StringUtil.concat(manifestHashAlgorithm, reader.readString());
                        }
                        break;
                    }
                    // Unknown child names return false and leave every field untouched.
                    default:
                        return false;
                }
                // Returns true for each recognized child after its text has been gathered.
                return true;
            }
        });
    }

    /**
     * Initializes SignatureInfo file instance.
     */
    public SignatureInfo2() {
    }

    /**
     * Writes SignatureInfo to {@link TransitionalUriWriter}
     * @param writer XML writer
     * @param prefix Namespace prefix
     * @param localName Element local name
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Child elements are written in map order from SetupID to ManifestHashAlgorithm, whatever
        // order they were read in, and each uses an empty prefix.
        writer.addRelationship(prefix, localName, null);

        // namespace
        if (this.namespace != null)
            writer.setAttribute("xmlns", this.namespace);
        // setupId
        if (this.setupId != null)
            writeText("", writer, "SetupID", this.setupId, false);
        // signatureText
        if (this.signatureText != null)
            writeText("", writer, "SignatureText", this.signatureText, false);
        // signatureImage
        if (this.signatureImage != null)
            writeText("", writer, "SignatureImage", this.signatureImage, false);
        // signatureComments
        if (this.signatureComments != null)
            writeText("", writer, "SignatureComments", this.signatureComments, false);
        // windowsVersion
        if (this.windowsVersion != null)
            writeText("", writer, "WindowsVersion", this.windowsVersion, false);
        // officeVersion
        if (this.officeVersion != null)
            writeText("", writer, "OfficeVersion", this.officeVersion, false);
        // applicationVersion
        if (this.applicationVersion != null)
            writeText("", writer, "ApplicationVersion", this.applicationVersion, false);
        // monitors
        if (this.monitors != null)
            writeText("", writer, "Monitors", this.monitors, false);
        // horizontalResolution
        if (this.horizontalResolution != null)
            writeText("", writer, "HorizontalResolution", this.horizontalResolution, false);
        // verticalResolution
        if (this.verticalResolution != null)
            writeText("", writer, "VerticalResolution", this.verticalResolution, false);
        // colorDepth
        if (this.colorDepth != null)
            writeText("", writer, "ColorDepth", this.colorDepth, false);
        // signatureProviderId
        if (this.signatureProviderId != null)
            writeText("", writer, "SignatureProviderId", this.signatureProviderId, false);
        // signatureProviderUrl
        if (this.signatureProviderUrl != null)
            writeText("", writer, "SignatureProviderUrl", this.signatureProviderUrl, false);
        // signatureProviderDetails
        if (this.signatureProviderDetails != null)
            writeText("", writer, "SignatureProviderDetails", this.signatureProviderDetails, false);
        // signatureType
        if (this.signatureType != null)
            writeText("", writer, "SignatureType", this.signatureType, false);
        // manifestHashAlgorithm
        if (this.manifestHashAlgorithm != null)
            writeText("", writer, "ManifestHashAlgorithm", this.manifestHashAlgorithm, false);
        // Ends the element after every present child has been written.
        writer.writeEndElement();
    }

    /**
     * Sets an xml namespace
     * @param namespace An xml namespace
     */
    public final void setNamespace(String namespace) {
        // Replaces the xmlns attribute value. A null value drops the attribute from writeTo's
        // output.
        this.namespace = namespace;
    }

    /**
     * Sets a setupId
     * @param setupId A setupId
     */
    public final void setSetupId(String setupId) {
        // A null value omits the SetupID element on the next writeTo.
        this.setupId = setupId;
    }

    /**
     * Sets a signature text
     * @param signatureText A signature text
     */
    public final void setSignatureText(String signatureText) {
        // Stored as given. writeTo writes it inside a SignatureText element when it is non-null.
        this.signatureText = signatureText;
    }

    /**
     * Sets a signature image
     * @param signatureImage A signature image
     */
    public final void setSignatureImage(String signatureImage) {
        // The image text is stored as given and is not checked or decoded.
        this.signatureImage = signatureImage;
    }

    /**
     * Gets a signature comments
     * @return Returns signature comments
     */
    public final String getSignatureComments() {
        // Returns null when no SignatureComments element was read and no value was set.
        return this.signatureComments;
    }

    /**
     * Sets a signature comments
     * @param signatureComments A signature comments
     */
    public final void setSignatureComments(String signatureComments) {
        // Overrides any value read from the element. A null value suppresses it on write.
        this.signatureComments = signatureComments;
    }

    /**
     * Sets windows version
     * @param windowsVersion Windows version
     */
    public final void setWindowsVersion(String windowsVersion) {
        // Stored as a string, and no version format is checked.
        this.windowsVersion = windowsVersion;
    }

    /**
     * Sets office version
     * @param officeVersion Office version
     */
    public final void setOfficeVersion(String officeVersion) {
        // Like the other version fields, stored as given and written only when non-null.
        this.officeVersion = officeVersion;
    }

    /**
     * Sets application version
     * @param applicationVersion Application version
     */
    public final void setApplicationVersion(String applicationVersion) {
        // A null value leaves ApplicationVersion out of the written output.
        this.applicationVersion = applicationVersion;
    }

    /**
     * Sets monitors
     * @param monitors Monitors
     */
    public final void setMonitors(String monitors) {
        // The text is stored whole, and nothing here parses it into a count.
        this.monitors = monitors;
    }

    /**
     * Sets horizontal resolution
     * @param horizontalResolution Horizontal resolution
     */
    public final void setHorizontalResolution(String horizontalResolution) {
        // Kept as text. writeTo writes it as a HorizontalResolution element when it is non-null.
        this.horizontalResolution = horizontalResolution;
    }

    /**
     * Sets vertical resolution
     * @param verticalResolution Vertical resolution
     */
    public final void setVerticalResolution(String verticalResolution) {
        // Kept as text and written right after HorizontalResolution in the output order.
        this.verticalResolution = verticalResolution;
    }

    /**
     * Sets color depth
     * @param colorDepth Color depth
     */
    public final void setColorDepth(String colorDepth) {
        // Kept as text, and no numeric range is checked.
        this.colorDepth = colorDepth;
    }

    /**
     * Sets signature provider id
     * @param signatureProviderId Signature provider id
     */
    public final void setSignatureProviderId(String signatureProviderId) {
        // Written back as SignatureProviderId when non-null.
        this.signatureProviderId = signatureProviderId;
    }

    /**
     * Sets signature provider url
     * @param signatureProviderUrl Signature provider url
     */
    public final void setSignatureProviderUrl(String signatureProviderUrl) {
        // The URL string is not validated or normalized here.
        this.signatureProviderUrl = signatureProviderUrl;
    }

    /**
     * Sets signature provider details
     * @param signatureProviderDetails Signature provider details
     */
    public final void setSignatureProviderDetails(String signatureProviderDetails) {
        // Stored as given and written as SignatureProviderDetails when non-null.
        this.signatureProviderDetails = signatureProviderDetails;
    }

    /**
     * Sets signature type
     * @param signatureType Signature type
     */
    public final void setSignatureType(String signatureType) {
        // No check against known signature types is made.
        this.signatureType = signatureType;
    }

    /**
     * Sets manifest hash algorithm
     * @param manifestHashAlgorithm Manifest hash algorithm
     */
    public final void setManifestHashAlgorithm(String manifestHashAlgorithm) {
        // Stored as given, and its element is written last among the children.
        this.manifestHashAlgorithm = manifestHashAlgorithm;
    }
}
