package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
///     Non-visual properties: photo and user-drawn flags, placeholder,
///     media, custom data and extensions.
/// </summary>
public class NonVisualPicture extends XmlElementBase {

    /**
     * The isPhoto attribute; written as "1" only when set.
     */
    private boolean isPhoto;

    /**
     * The userDrawn attribute; written as "1" only when set.
     */
    private boolean userDrawn;

    /**
     * Placeholder.
     * -- p:ph
     */
    private Placeholder ph;

    /**
     * Media element: one of a:audioCd, a:wavAudioFile, a:audioFile,
     * a:videoFile or a:quickTimeFile.
     */
    private ElementHolder media;

    /**
     * Custom data list.
     * -- p:custDataLst
     */
    private CustomDataList custDataLst;

    /**
     * Extension list.
     * -- p:extLst
     */
    private ExtensionList7 extLst;

    /**
     * Positions are case labels in the reading constructor, in writeTo and in createMedia. Indices
     * 0 and 1 are attributes, and 2 to 9 are child local names. The media names at 3 to 7 also
     * serve as dispatch keys when writing, so they must match the names stored in ElementHolder.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "isPhoto",
            "userDrawn",
            "ph",
            "audioCd",
            "wavAudioFile",
            "audioFile",
            "videoFile",
            "quickTimeFile",
            "custDataLst",
            "extLst");

    /// <summary>
    ///     Initializes a new instance of the <see cref="NonVisualPicture"/> class.
    /// </summary>
    public NonVisualPicture() {
        initDefaults();
    }

    /// <summary>
    ///     Initializes a new instance of the <see cref="NonVisualPicture"/> class and
    ///     load all related element and attributes from document.
    /// </summary>
    /// <param name="reader">The <see cref="XmlReader"/> object.</param>
    public NonVisualPicture(XmlReader reader) {
        // Defaults are set before parsing so that absent flags stay false.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        isPhoto = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        userDrawn = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // There is only one media slot. A later media child of any of the five kinds
                // replaces an earlier one, and a repeated ph, custDataLst or extLst child likewise
                // keeps only the last.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        ph = new Placeholder(reader);
                        break;
                    case 3:
                        media = new ElementHolder("audioCd", new ChartRange(reader));
                        break;
                    case 4:
                        media = new ElementHolder("wavAudioFile", new EmbedReference(reader));
                        break;
                    case 5:
                        media = new ElementHolder("audioFile", new HyperlinkElement(reader));
                        break;
                    case 6:
                        media = new ElementHolder("videoFile", new RelationLinkElement(reader));
                        break;
                    case 7:
                        media = new ElementHolder("quickTimeFile", new HyperlinkElement5(reader));
                        break;
                    case 8:
                        custDataLst = new CustomDataList(reader);
                        break;
                    case 9:
                        extLst = new ExtensionList7(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    private void initDefaults() {
        isPhoto = false;
        userDrawn = false;
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String tagName) {
        // Output order is fixed: flags, ph, media, custDataLst, extLst, regardless of input order.
        writer.addRelationship(elementName, tagName, null);

        if (isPhoto) {
            writer.setAttribute("isPhoto", isPhoto ? "1" : "0");
        }
        if (userDrawn) {
            writer.setAttribute("userDrawn", userDrawn ? "1" : "0");
        }

        if (ph != null) {
            ph.writeTo("p", writer, "ph");
        }

        if (media != null) {
            // Dispatches on the stored name, so the target must be of the class paired with that
            // name or the cast throws ClassCastException. A holder whose name is not one of the
            // five media names writes nothing.
            switch (ATTRIBUTE_NAMES.indexOf(media.getName())) {
                case 3:
                    ((ChartRange) media.getTarget()).writeTo("a", writer, media.getName());
                    break;
                case 4:
                    ((EmbedReference) media.getTarget()).writeTo("a", writer, media.getName());
                    break;
                case 5:
                    ((HyperlinkElement) media.getTarget()).writeTo("a", writer, media.getName());
                    break;
                case 6:
                    ((RelationLinkElement) media.getTarget()).writeTo("a", writer, media.getName());
                    break;
                case 7:
                    ((HyperlinkElement5) media.getTarget()).writeTo("a", writer, media.getName());
                    break;
                default:
                    break;
            }
        }

        if (custDataLst != null) {
            custDataLst.writeTo("p", writer, "custDataLst");
        }

        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }

        writer.endElement();
    }

    /// <summary>
    ///     Creates the <see cref="Placeholder"/>.
    /// </summary>
    /// <returns>Return the <see cref="Placeholder"/> object.</returns>
    /// <exception cref="InvalidStateException">Only one <c>p:ph</c> element can be added.
    /// </exception>
    public final Placeholder createPh() {
        // Also throws when ph was loaded by the reading constructor.
        if (ph != null) {
            throw new InvalidStateException("Only one <ph> element can be added.");
        }

        ph = new Placeholder();
        return ph;
    }

    /// <summary>
    ///     Creates the <see cref="CustomDataList"/>.
    /// </summary>
    /// <returns>Return the <see cref="CustomDataList"/> object.</returns>
    /// <exception cref="InvalidStateException">Only one
    ///     <c>p:custDataLst</c> element can be added.
    /// </exception>
    public final CustomDataList createCustDataLst() {
        if (custDataLst != null) {
            throw new InvalidStateException("Only one <custDataLst> element can be added.");
        }
        custDataLst = new CustomDataList();
        return custDataLst;
    }

    /// <summary>
    ///     Creates the Extension List.
    /// </summary>
    /// <returns>Return the <see cref="DrawingContainer"/> object.
    /// </returns>
    /// <exception cref="InvalidStateException">Only one
    ///     <c>p:extLst</c>
    ///     element can be added.
    /// </exception>
    public final DrawingContainer createExtLst() {
        if (extLst != null) {
            throw new InvalidStateException("Only one <extLst> element can be added.");
        }
        extLst = new ExtensionList7();
        return extLst;
    }

    /// <summary>
    ///     Sets the extension list.
    /// </summary>
    /// <param name="extensionList">The <see cref="DrawingContainer"/> object.</param>
    public final void setExtLst(DrawingContainer extensionList) {
        // A container that is not an ExtensionList7 fails the cast with ClassCastException. Null
        // passes the cast and leaves extLst unset.
        extLst = (ExtensionList7) extensionList;
    }

    /// <summary>
    ///     Creates the media element specifying the <c>name</c>.
    /// </summary>
    /// <param name="name">The media element name.</param>
    /// <returns>Returns the new instance of the <see cref="ElementHolder"/>.</returns>
    /// <exception cref="InvalidStateException">
    ///     Media is already initialized, or <c>name</c> is not
    ///     <c>audioCd</c>, <c>wavAudioFile</c>, <c>audioFile</c>,
    ///     <c>videoFile</c> or <c>quickTimeFile</c>.
    /// </exception>
    public final ElementHolder createMedia(String name) {
        // Checked before the switch so an existing media element is never replaced here.
        if (media != null) {
            throw new InvalidStateException("Media already is initialized.");
        }
        // Names outside indices 3 to 7 are rejected, including other table entries such as "ph" or
        // "extLst". media then stays null.
        switch (ATTRIBUTE_NAMES.indexOf(name)) {
            case 3:
                media = new ElementHolder("audioCd", new ChartRange());
                break;
            case 4:
                media = new ElementHolder("wavAudioFile", new EmbedReference());
                break;
            case 5:
                media = new ElementHolder("audioFile", new HyperlinkElement());
                break;
            case 6:
                media = new ElementHolder("videoFile", new RelationLinkElement());
                break;
            case 7:
                media = new ElementHolder("quickTimeFile", new HyperlinkElement5());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return media;
    }

    /// <summary>
    ///     Gets or sets the isPhoto flag.
    /// </summary>
    public final boolean getIsPhoto() {
        return isPhoto;
    }

    public final void setIsPhoto(boolean value) {
        isPhoto = value;
    }

    /// <summary>
    ///     Gets or sets the userDrawn flag.
    /// </summary>
    public final boolean getUserDrawn() {
        return userDrawn;
    }

    public final void setUserDrawn(boolean value) {
        userDrawn = value;
    }

    /// <summary>
    ///     Gets the placeholder <c>p:ph</c>.
    /// </summary>
    /// <value>The <see cref="Placeholder"/> object.</value>
    public final Placeholder getPh() {
        return ph;
    }

    /// <summary>
    ///     Gets or sets the media element holder.
    /// </summary>
    /// <value>
    ///     The <see cref="ElementHolder"/> object.
    /// </value>
    public final ElementHolder getMedia() {
        return media;
    }

    /**
     * This setter does not check the name or the target type, so writeTo relies on the caller
     * keeping them paired.
     */
    public final void setMedia(ElementHolder value) {
        media = value;
    }

    /// <summary>
    ///     Gets the custom data list <c>p:custDataLst</c>.
    /// </summary>
    /// <value>
    ///     The <see cref="CustomDataList"/> object.
    /// </value>
    public final CustomDataList getCustDataLst() {
        return custDataLst;
    }

    /// <summary>
    ///     Gets the extension list <c>p:extLst</c>.
    /// </summary>
    /// <value>
    ///     The <see cref="DrawingContainer"/> object.
    /// </value>
    public final DrawingContainer getExtLst() {
        return extLst;
    }
}
