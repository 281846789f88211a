package com.belvovio.viewer.internal.c.a.cd.g.dwf2;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigNode;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.document.layout.ElementVisitor;
import com.belvovio.viewer.internal.document.layout.ElementVisitorBase;
import com.belvovio.viewer.internal.document.layout.TableCell;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.document.layout.TextRun;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.property.DescriptionProperty;
import com.belvovio.viewer.internal.document.property.EffectiveResolutionProperty;
import com.belvovio.viewer.internal.document.property.ExtentsProperty;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.document.property.InvertColorsProperty;
import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.LogfontNameProperty;
import com.belvovio.viewer.internal.document.property.MimeProperty;
import com.belvovio.viewer.internal.document.property.ModificationTimeProperty;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.document.property.OrientationProperty;
import com.belvovio.viewer.internal.document.property.OriginalExtentsProperty;
import com.belvovio.viewer.internal.document.property.ParentObjectIdProperty;
import com.belvovio.viewer.internal.document.property.PrivilegeProperty;
import com.belvovio.viewer.internal.document.property.ShowProperty;
import com.belvovio.viewer.internal.document.property.SizeProperty;
import com.belvovio.viewer.internal.document.property.TransformProperty;
import com.belvovio.viewer.internal.document.property.Described;
import com.belvovio.viewer.internal.document.property.ZOrderProperty;
import com.belvovio.viewer.internal.document.property.AuthorProperty;
import com.belvovio.viewer.internal.document.property.CanonicalNameProperty;
import com.belvovio.viewer.internal.document.property.CharacterCodeProperty;
import com.belvovio.viewer.internal.document.property.ClipProperty;
import com.belvovio.viewer.internal.document.property.ColorDepthProperty;
import com.belvovio.viewer.internal.document.property.Titled;
import com.belvovio.viewer.internal.document.property.IdProperty;
import com.belvovio.viewer.internal.document.property.RefsProperty;
import com.belvovio.viewer.internal.document.property.RequestProperty;
import com.belvovio.viewer.internal.document.property.RoleProperty;
import com.belvovio.viewer.internal.document.property.ScannedResolutionProperty;
import com.belvovio.viewer.internal.document.property.ScannedProperty;
import com.belvovio.viewer.internal.document.property.TitleProperty;
import com.belvovio.viewer.internal.document.property.Tagged;
import com.belvovio.viewer.internal.document.property.UnitsProperty;
import com.belvovio.viewer.internal.document.property.ValueProperty;
import com.belvovio.viewer.internal.document.property.CategoryProperty;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.support.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Base class for serializer types.
 *
 */
abstract class DwfMetadataSerializer
        implements ElementVisitor, ElementVisitorBase
{
    /**
     * These keys name the attributes and elements used for both writing and reading. Each read
     * looks up the same key that its matching write used, so changing a value here changes the
     * format in both directions.
     */
    private String nameKey =  "name";
    private String objectIdKey = "objectId";
    private String parentObjectIdKey =  "parentObjectId";
    private String idKey =  "id";
    private String categoryKey =  "category";
    private String versionKey =  "version";
    private String unitsKey =  "units";
    private String clipKey =  "clip";
    private String authorKey =  "author";
    private String descriptionKey =  "description";
    private String creationTimeKey =  "creationTime";
    private String modificationTimeKey =  "modificationTime";
    private String orientationKey =  "orientation";
    private String effectiveResolutionKey =  "effectiveResolution";
    private String zOrderKey =  "zOrder";
    private String roleKey =  "role";
    private String transformKey =  "transform";
    private String extentsKey =  "extents";
    private String mimeKey =  "mime";
    private String titleKey =  "title";
    private String typeKey =  "type";
    private String hrefKey =  "href";
    private String refsKey =  "refs";
    private String sizeKey =  "size";
    private String showKey =  "show";
    private String invertColorsKey =  "invertColors";
    private String scannedKey =  "scanned";
    private String originalExtentsKey =  "originalExtents";
    private String colorDepthKey =  "colorDepth";
    private String scannedResolutionKey =  "scannedResolution";
    private String requestKey =  "request";
    private String privilegeKey =  "privilege";
    private String characterCodeKey =  "characterCode";
    private String canonicalNameKey =  "canonicalName";
    private String logfontNameKey =  "logfontName";
    private String propertiesElementName =  "Properties";
    private String resourceElementName =  "Resource";
    private String resourcesElementName =  "Resources";
    private String propertyElementName =  "Property";
    private String valueKey =  "value";

    /**
     * These are the namespace values passed to createElement for every element this class creates.
     */
    private String namespaceUri;
    private String namespacePrefix;

    private String elementName;
    /**
     * Every element this class creates comes from this writer, so it must be set before the first
     * structural write.
     */
    private ConfigDocument writer;

    /**
     * This maps hrefs to content sinks. Keys must equal the href after slash trimming and query
     * removal, or after the backslash replacement.
     */
    private Dictionary2<String, OutputSink> table;

    /**
     * This is the element that attribute reads and writes act on. Structural writes and collection
     * reads move it and never restore it, so after a nested read it still points at the last child
     * processed.
     */
    private Element2 currentElement;
    /**
     * Structural writes chain through these fields. write(ParagraphList) sets resourcesRoot,
     * writeResource sets propertiesCollectionRoot, write(TableCell) sets propertiesElement, and
     * writeProperty appends a Property under it. Each step throws when the field its predecessor
     * sets is still null, so the calls must come in that order.
     */
    private Element2 propertiesElement;
    private Element2 propertiesCollectionRoot;
    private Element2 resourcesCollectionRoot;
    private Element2 resourcesRoot;

    private Element2 pendingElement;

    /**
     * Initializes a new instance of the {@link DwfMetadataSerializer} class.
     *
     * @param elementName the element name.
     * @param prefix the prefix.
     * @param uri the uri.
     */
    protected DwfMetadataSerializer(String elementName, String prefix, String uri)
    {
        // Only the names are stored here. No element is created until a writer is set and a
        // structural write runs.
        this.setElementName( elementName );
        this.setNamespaceUri( prefix );
        this.setNamespacePrefix( uri );
    }

    /**
     * Gets the element name.
     *
     * @return the element name.
     */
    protected final String getElementName(){
        return this.elementName;
    }

    /**
     * Sets the element name.
     * @param value The value.
     */
    protected final void setElementName(String value){
        this.elementName = value;
    }

    /**
     * Gets or sets the namespace prefix property.
     *
     * @return name space prefix.
     */
    protected final String getNamespacePrefix()
    {
        return this.namespacePrefix;
    }

    /**
     * Sets the namespace prefix property.
     *
     * @param value namespace prefix.
     */
    protected final void setNamespacePrefix(String value)
    {
        this.namespacePrefix = value;
    }

    /**
     * Gets or sets namespace uri property.
     *
     * @return namespace uri.
     */
    protected final String getNamespaceUri()
    {
        return this.namespaceUri;
    }

    /**
     * Sets namespace uri property.
     *
     * @param uri namespace uri.
     */
    protected final void setNamespaceUri(String uri)
    {
        this.namespaceUri = uri;
    }

    /**
     * Gets or sets writer property.
     *
     * @return writer.
     */
    protected final ConfigDocument getWriter()
    {
        return this.writer;
    }

    protected final void setWriter(ConfigDocument writer)
    {
        this.writer = writer;
    }

    /**
     * Gets the table property.
     *
     */
    protected final Dictionary2<String, OutputSink> getTable()
    {
        return this.table;
    }

    /**
     * Sets table property.
     *
     * @param table input sink table.
     */
    protected final void setTable(Dictionary2<String, OutputSink> table)
    {
        this.table = table;
    }

    /**
     * Gets or sets current element property.
     *
     * @return the current element.
     */
    protected final Element2 getCurrentElement()
    {
        return this.currentElement;
    }

    /**
     * Sets current element property.
     *
     * @param value value.
     */
    protected final void setCurrentElement(Element2 value)
    {
        this.currentElement = value;
    }

    /**
     * Gets or sets properties element property.
     *
     * @return properties element.
     */
    protected final Element2 getPropertiesElement()
    {
        return this.propertiesElement;
    }

    /**
     * Sets properties element property.
     *
     * @param value properties element.
     */
    protected final void setPropertiesElement(Element2 value)
    {
        this.propertiesElement = value;
    }

    /**
     * Gets properties collection property.
     *
     * @return the properties collection root element.
     */
    protected final Element2 getPropertiesCollectionRoot()
    {
        return this.propertiesCollectionRoot;
    }

    /**
     * Sets properties collection property.
     *
     * @param value the properties collection root element.
     */
    protected final void setPropertiesCollectionRoot(Element2 value)
    {
        this.propertiesCollectionRoot = value;
    }

    /**
     * Gets or sets resources collection custom.
     *
     * @return the resources collection root element.
     */
    protected final Element2 getResourcesCollectionRoot()
    {
        return this.resourcesCollectionRoot;
    }

    /**
     * Sets resources collection custom.
     *
     * @param value the resources collection root element.
     */
    protected final void setResourcesCollectionRoot(Element2 value)
    {
        this.resourcesCollectionRoot = value;
    }

    /**
     * Gets or sets  resources root element.
     *
     * @return the resources root element.
     */
    protected final Element2 getResourcesRoot()
    {
        return this.resourcesRoot;
    }

    /**
     * Sets resources root element.
     *
     * @param value the resources root element.
     */
    protected final void setResourcesRoot(Element2 value)
    {
        this.resourcesRoot = value;
    }

    /**
     * Gets property element name property.
     *
     * @return the property element name.
     */
    protected final String getPropertyElementName()
    {
        return this.propertyElementName;
    }

    /**
     * Gets properties element name property.
     *
     * @return the properties name.
     */
    protected final String getPropertiesElementName()
    {
        return this.propertiesElementName;
    }

    /**
     * Gets version attribute name property.
     *
     * @return the attribute name.
     */
    protected final String getVersionAttributeName()
    {
        return this.versionKey;
    }

    /**
     * Gets object id attribute name property.
     *
     * @return the attribute name.
     */
    protected final String getObjectIdAttributeName()
    {
        return this.objectIdKey;
    }


    /**
     * Gets or sets  pending element.
     *
     * @return the pending element.
     */

    protected final Element2 getPendingElement(){
       return this.pendingElement;
    }

    protected final void setPendingElement(Element2 value)
    {
        this.pendingElement = value;
    }

    /**
     * Writes the name.
     *
     * @param value data to save.
     */
    @Override
    public final void write(Labelled value){
        // Every attribute write needs a current element and throws when it or the value is null. A
        // null or empty alias writes nothing, so the element gets no "name" attribute rather than
        // an empty one.
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getAlias())) return;
        getCurrentElement().setAttribute( nameKey, value.getAlias() );
    }

    /**
     * Writes the beginning of a property element.
     *
     * @param tt the property data.
     */
    @Override
    public final void writeProperty(TextRun tt){
        // This needs a Properties element from write(TableCell). The new Property child becomes
        // the current element, so attribute writes that follow land on it until another element is
        // made current.
        if (getPropertiesElement() == null)
        throw new BaseException("Null reference to properties element while writing data.");
        Element2 propertyElement = getWriter().createElement(getNamespaceUri(), getPropertyElementName(), getNamespacePrefix());
        getPropertiesElement().appendChild((ConfigNode) (propertyElement));
        setCurrentElement(propertyElement);
    }

    /**
     * Writes the show.
     *
     * @param value the data.
     */
    @Override
    public final void write(ShowProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getShow())) return;
        getCurrentElement().setAttribute( showKey, value.getShow() );
    }



    /**
     * Writes the version.
     *
     * @param value the data.
     */
    @Override
    public final void write(Described value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getDescription())) return;
        // The description of a Described value is written under "version". read(Described) reads
        // it back from the same key.
        getCurrentElement().setAttribute( versionKey, value.getDescription() );
    }

    /**
     * Writes the beginning of a properties element.
     *
     * @param value the data.
     */
    @Override
    public final void write(TableCell value){
        if (getPropertiesCollectionRoot() == null)
        throw new BaseException("Null reference to properties collection root element while writing resource data.");
        // This needs the root set by writeResource. It creates a Properties element under the
        // resource and makes it both current and the parent for later writeProperty calls.
        setPropertiesElement(getWriter().createElement(getNamespaceUri(), this.propertiesElementName, getNamespacePrefix()));
        setCurrentElement( this.getPropertiesElement());
        setPropertiesElement(getCurrentElement());
        getPropertiesCollectionRoot().appendChild((ConfigNode)(this.getPropertiesElement()));
    }


    /**
     * Writes the transform.
     *
     * @param value the data.
     */
    @Override
    public final void write(TransformProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getTransform())) return;
        getCurrentElement().setAttribute( transformKey, value.getTransform() );
    }

    /**
     * Writes the beginning of resource data.
     *
     * @param value the resource data.
     */
    @Override
    public final void writeResource(Paragraph value){
        // This needs the Resources element from write(ParagraphList). The element name comes from
        // the paragraph level. The new element becomes current, so attributes written next go on
        // the resource itself, and it becomes the properties collection root for write(TableCell).
        if (getResourcesRoot() == null)
        throw new BaseException("Null reference to resources root while writing resource data.");
        Element2 element = getWriter().createElement(getNamespaceUri(), resourceTypeName(value), getNamespacePrefix());
        getResourcesRoot().appendChild((ConfigNode)(element));
        setCurrentElement(element);
        setPropertiesCollectionRoot(getCurrentElement());

    }

    /**
     * Writes the identifier.
     *
     * @param value the data.
     */
    @Override
    public final void write(IdProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getId())) return;
        getCurrentElement().setAttribute( idKey, value.getId() );
    }

    /**
     * Writes the refs.
     *
     * @param value the data.
     */
    @Override
    public final void write(RefsProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getRefs())) return;
        getCurrentElement().setAttribute( refsKey, value.getRefs() );
    }

    /**
     * Writes the size.
     *
     * @param value the data.
     */
    @Override
    public final void write(SizeProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getSize())) return;
        getCurrentElement().setAttribute( sizeKey, value.getSize() );
    }

    /**
     * Writes the parent object id.
     *
     * @param value the data.
     */
    @Override
    public final void write(ParentObjectIdProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getParentObjectId())) return;
        getCurrentElement().setAttribute( parentObjectIdKey, value.getParentObjectId() );
    }


    @Override
    public final void write(RequestProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getRequest())) return;
        getCurrentElement().setAttribute( requestKey, value.getRequest());
    }


    @Override
    public final void write(PrivilegeProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getPrivilege())) return;
        getCurrentElement().setAttribute( privilegeKey, value.getPrivilege());
    }

    @Override
    public final void write(CharacterCodeProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getCharacterCode())) return;
        getCurrentElement().setAttribute( characterCodeKey, value.getCharacterCode());
    }

    @Override
    public final void write(CanonicalNameProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getCanonicalName())) return;
        getCurrentElement().setAttribute( canonicalNameKey, value.getCanonicalName());
    }

    @Override
    public final void write(LogfontNameProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getLogfontName())) return;
        getCurrentElement().setAttribute( logfontNameKey, value.getLogfontName());
    }


    /**
     * Writes the scanned.
     *
     * @param value the data.
     */
    @Override
    public final void write(ScannedProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getScanned())) return;
        getCurrentElement().setAttribute( scannedKey, value.getScanned() );
    }

    /**
     * Writes the invert colors.
     *
     * @param value the data.
     */
    @Override
    public final void write(InvertColorsProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getInvertColors())) return;
        getCurrentElement().setAttribute( invertColorsKey, value.getInvertColors() );
    }

    /**
     * Writes the original extents.
     *
     * @param value the data.
     */
    @Override
    public final void write(OriginalExtentsProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getOriginalExtents())) return;
        getCurrentElement().setAttribute( originalExtentsKey, value.getOriginalExtents() );
    }

    /**
     * Writes the color depth.
     *
     * @param value the data.
     */
    @Override
    public final void write(ColorDepthProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getColorDepth())) return;
        getCurrentElement().setAttribute( colorDepthKey, value.getColorDepth() );
    }

    /**
     * Writes the scanned resolution.
     *
     * @param value the data.
     */
    @Override
    public final void write(ScannedResolutionProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getScannedResolution())) return;
        getCurrentElement().setAttribute( scannedResolutionKey, value.getScannedResolution() );
    }

    /**
     * Writes the extents.
     *
     * @param value the extents data.
     */
    @Override
    public final void write(ExtentsProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getExtents())) return;
        getCurrentElement().setAttribute( extentsKey, value.getExtents() );
    }

    /**
     * Writes the author data.
     *
     * @param value the author data.
     */
    @Override
    public final void write(AuthorProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getAuthor())) return;
        getCurrentElement().setAttribute( authorKey, value.getAuthor() );
    }

    /**
     * Writes the description data.
     *
     * @param value the description data.
     */
    @Override
    public final void write(DescriptionProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getDescription())) return;
        getCurrentElement().setAttribute( descriptionKey, value.getDescription() );
    }

    /**
     * Writes the creation time.
     *
     * @param value the creation time
     */
    @Override
    public final void write(Titled value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getHeading())) return;
        // The heading of a Titled value is stored under "creationTime", and read(Titled) uses the
        // same key.
        getCurrentElement().setAttribute( creationTimeKey, value.getHeading() );
    }

    /**
     * Writes the effective resolution.
     *
     * @param value the effective resolution.
     */
    @Override
    public final void write(EffectiveResolutionProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getEffectiveResolution())) return;
        getCurrentElement().setAttribute( effectiveResolutionKey, value.getEffectiveResolution() );
    }

    /**
     * Writes the object id.
     *
     * @param value the data.
     */
    @Override
    public final void write(Identified value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getTitle())) return;
        // The title of an Identified value is stored as the "objectId" attribute.
        getCurrentElement().setAttribute( getObjectIdAttributeName(), value.getTitle() );
    }

    /**
     * Writes the title.
     *
     * @param value the title data.
     */
    @Override
    public final void write(TitleProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getTitle())) return;
        getCurrentElement().setAttribute( titleKey, value.getTitle() );
    }

    /**
     * Writes the clip.
     *
     * @param value the clip property data.
     */
    @Override
    public final void write(ClipProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getClip())) return;
        getCurrentElement().setAttribute( clipKey, value.getClip() );
    }

    /**
     * Writes the type.
     *
     * @param value the data.
     */
    @Override
    public final void write(Tagged value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getType())) return;
        getCurrentElement().setAttribute( typeKey, value.getType() );
    }

    /**
     * Writes the value.
     *
     * @param value the data.
     */
    @Override
    public final void write(ValueProperty value){
       if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getValue())) return;
        getCurrentElement().setAttribute( valueKey, value.getValue());
    }

    /**
     * Writes the resources.
     *
     * @param paragraphList the resources.
     */
    @Override
    public final void write(ParagraphList paragraphList){
        // No method in this class sets resourcesCollectionRoot, so it must be set before this
        // call. The new Resources element becomes resourcesRoot but not the current element, so
        // attribute writes still go to whatever was current before.
        if(getResourcesCollectionRoot() == null)
            throw new BaseException("Null reference to resources collection root element while writing resources data.");
        setResourcesRoot(getWriter().createElement(getNamespaceUri(), this.resourcesElementName, getNamespacePrefix()));
        getResourcesCollectionRoot().appendChild((ConfigNode)(getResourcesRoot()));
    }

    /**
     * Writes the category.
     *
     * @param value the data.
     */
    @Override
    public final void write(CategoryProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getCategory())) return;
        getCurrentElement().setAttribute( categoryKey, value.getCategory() );
    }

    /**
     * Write resource href data.
     *
     * @param value The resource href data.
     */
    @Override
    public final void write(BookmarkResourceData value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        // Unlike the other writes, only null is skipped here, so an empty href is still written as
        // an empty attribute.
        if(value.getHref() == null) return;
        getCurrentElement().setAttribute( hrefKey, value.getHref() );
    }

    /**
     * Writes the units.
     *
     * @param value the data.
     */
    @Override
    public final void write(UnitsProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getUnits())) return;
        getCurrentElement().setAttribute( unitsKey, value.getUnits() );
    }

    /**
     * Writes the role.
     *
     * @param value the data.
     */
    @Override
    public final void write(RoleProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getRole())) return;
        getCurrentElement().setAttribute( roleKey, value.getRole() );
    }

    /**
     * Writes the mime data.
     *
     * @param value the mime data.
     */
    @Override
    public final void write(MimeProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getCaption())) return;
        // The caption is what is written as "mime". read(MimeProperty) restores it with
        // setCaption.
        getCurrentElement().setAttribute( mimeKey, value.getCaption() );
    }

    /**
     * Writes the orientation.
     *
     * @param value the data.
     */
    @Override
    public final void write(OrientationProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getOrientation())) return;
        getCurrentElement().setAttribute( orientationKey, value.getOrientation() );
    }

    /**
     * Writes the modification time.
     *
     * @param value the data.
     */
    @Override
    public final void write(ModificationTimeProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getModificationTime())) return;
        getCurrentElement().setAttribute( modificationTimeKey, value.getModificationTime() );
    }

    /**
     * Writes the Z order.
     *
     * @param value the data.
     */
    @Override
    public final void write(ZOrderProperty value){
        if( getCurrentElement() == null || value == null )
            throw new BaseException("Null reference to current element or data while writing data.");
        if(Strings.isNullOrEmpty( value.getZOrder())) return;
        getCurrentElement().setAttribute( zOrderKey, value.getZOrder() );
    }

    /**
     * Reads the name.
     *
     * @param value the data.
     * @return a value indicating whether the name data is available.
     */
    @Override
    public final boolean read(Labelled  value)
    {

        // Reads never throw. A null current element or value gives false. When the attribute is
        // absent the read still returns true and passes null to the setter, so an earlier value on
        // the object is overwritten.
        if (getCurrentElement() == null || value == null)
            return false;

        value.setAlias(this.findAttributeValue(getCurrentElement(), this.nameKey));

        return  true;
    }

    /**
     * Reads the units.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(UnitsProperty value){
        if (getCurrentElement() == null || value == null)
            return false;
        value.setUnits(this.findAttributeValue(getCurrentElement(), unitsKey));
        return  true;
    }

    /**
     * Reads the object id.
     *
     * @param value the data.
     * @return a value indicating whether the data is available.
     */
    @Override
    public final boolean read(Identified value){
        if (getCurrentElement() == null || value == null)
            return false;
        value.setTitle(this.findAttributeValue(getCurrentElement(), this.objectIdKey));
        return true;
    }

    /**
     * Reads the role.
     *
     * @param value the data.
     * @return a value indicating whether the data is available.
     */
    @Override
    public final boolean read(RoleProperty value){
        if (getCurrentElement() == null || value == null)
            return false;
        value.setRole(this.findAttributeValue(getCurrentElement(), this.roleKey));
        return true;
    }

    /**
     * Reads the title.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(TitleProperty value){
        if (getCurrentElement() == null || value == null)
            return false;
        value.setTitle(this.findAttributeValue(getCurrentElement(), this.titleKey));
        return true;
    }

    /**
     * Reads the contents of the property element.
     *
     * @param value the property element.
     * @return a value indicating whether the data read attempt is successful.
     */
    @Override
    public final boolean read(TableCell value){
        if (value  == null)
            return false;

        if (getPropertiesElement() == null)
            return false;

        // Only direct children of the current properties element are visited. That element is set
        // by read(TableRow) or write(TableCell).
        Iterator propertyElements = this.getPropertiesElement().getChildNodes().iterator();

        try
        {
        while (propertyElements.hasNext())
        {
            Element2 element = (Element2)propertyElements.next();
            // Children with any other name are skipped without affecting the result.
            if (Strings.areEqual(element.getName(), this.getPropertyElementName()))
            {
                // Each Property element is made current before its text run reads. Attribute reads
                // such as name, type and value therefore come from that element, and it stays
                // current after the loop.
                this.setCurrentElement(element);
                TextRun propertyRowData = value.createTextRun();
                // Passing this serializer lets the text run's reads come back to this class and
                // see the element just made current.
                propertyRowData.setSerializer(TypeHelper.as(this, ElementVisitor.class));

                // One failing property aborts the whole cell with false. Runs added earlier stay
                // in the cell.
                if (propertyRowData.readFailed())
                {
                    return false;
                }

                value.addItem(propertyRowData);
            }
        }
        }
        finally {
            // The iterator is released even when the loop returns early on a failed run.
            if( TypeHelper.is(propertyElements, Disposable.class)) ((Disposable)propertyElements).dispose();
        }

          // This is true only when the cell holds at least one run, so a Properties element
          // without Property children counts as unread.
          return value.size() > 0 ;

    }

    /**
     * Reads the author data.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(AuthorProperty value){

        if (this.getCurrentElement() == null || value == null)
            return false;

        value.setAuthor(this.findAttributeValue(this.getCurrentElement(), this.authorKey));
        return true;
    }

    /**
     * Reads mime data.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(MimeProperty value){

        if (this.getCurrentElement() == null || value == null)
            return false;

        value.setCaption(this.findAttributeValue(this.getCurrentElement(), this.mimeKey));

        return true;
    }

    /**
     * Reads resource href.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(BookmarkResourceData value){

        if (getCurrentElement() == null || value == null)
            return false;
            value.setHref(this.findAttributeValue(this.getCurrentElement(), this.hrefKey));

        return true;
    }

    /**
     * Reads the category.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(CategoryProperty value){
        if (getCurrentElement() == null || value == null){
            return false;
        }

        value.setCategory(this.findAttributeValue(this.getCurrentElement(), this.categoryKey));
        return true;
    }

    /**
     * Reads the type.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(Tagged value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setType(this.findAttributeValue(this.getCurrentElement(), this.typeKey));
        return true;
    }

    /**
     * Reads the value.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ValueProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setValue(this.findAttributeValue(this.getCurrentElement(), this.valueKey));
        return true;
    }

    /**
     * Reads the version.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(Described value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setDescription(this.findAttributeValue(this.getCurrentElement(), this.getVersionAttributeName()));
        return true;
    }

    /**
     * Reads all properties.
     *
     * @param propertyRows the data.
     * @return a value indicating whether the properties are read.
     */
    @Override
    public final boolean read(TableRow propertyRows)
    {
        if (propertyRows == null)
            return false;

        if (this.getPropertiesCollectionRoot() == null)
            return false;

        Iterator properties = this.getPropertiesCollectionRoot().getChildNodes().iterator();
        try
        {
        while (properties.hasNext())
        {
            Element2 property = (Element2)properties.next();
            // Only children named "Properties" are read. Each one becomes both the properties
            // element and the current element, and read(TableCell) and the attribute reads then
            // use them.
            if (Strings.areEqual(property.getName(), this.getPropertiesElementName()))
            {
                setPropertiesElement(property);
                setCurrentElement(property);

                TableCell propertyRowContentData = propertyRows.getRowCells();
                // This serializer is handed to the cell, so its reads call back here against the
                // Properties element just selected.
                propertyRowContentData.setSerializer(TypeHelper.as(this, ElementVisitor.class));

                // The first cell that fails ends the read with false. Cells already added to the
                // rows remain.
                if (propertyRowContentData.readFailed()){
                    return false;
                }

                propertyRows.addItem(propertyRowContentData);
            }
        }
        }
        finally {
            // The iterator is disposed on the early return as well.
            if( TypeHelper.is(properties, Disposable.class)) ((Disposable)properties).dispose();
        }

        // The result depends on the row count after the loop. An empty properties collection root
        // yields false even though nothing failed.
        return propertyRows.size()> 0;
    }

    /**
     * Reads the identifier.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(IdProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setId(this.findAttributeValue(this.getCurrentElement(), this.idKey));
        return true;
    }

    /**
     * Reads the refs.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(RefsProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setRefs(this.findAttributeValue(this.getCurrentElement(), this.refsKey));

        return true;
    }

    /**
     * Reads the collection of resources.
     *
     * @param resources the data.
     * @return a value indicating whether resources are read.
     */
    @Override
    public final boolean read(ParagraphList resources){
        if (resources == null)
            return false;

        if (this.getResourcesRoot() == null)
            return false;

        Iterator resourceElements = this.getResourcesRoot().getChildNodes().iterator();

        try
        {
        while (resourceElements.hasNext())
        {
            Element2 elem = (Element2)resourceElements.next();
            // The match is by suffix, so "Resource", "GraphicResource", "ImageResource" and
            // "FontResource" from resourceTypeName all qualify. "ContentPresentation" does not end
            // in "Resource" and is passed over here, as is any other child.
            if (Strings.endsWith(elem.getName(), this.resourceElementName))
            {
                // Each resource element becomes both the current element and the properties
                // collection root before the resource reads itself. Its attribute reads and
                // read(TableRow) therefore see this element.
                this.setCurrentElement(elem);
                this.setPropertiesCollectionRoot(this.getCurrentElement());

                // The paragraph is chosen by the element's name. An unrecognised name stops the
                // whole read with false.
                Paragraph resource = resources.findParagraph(elem.getName());
                if (resource == null){
                    return false;
                }

                resource.setSerializer(TypeHelper.as(this, ElementVisitor.class));

                // The first resource that fails ends the read with false. Resources added before
                // it stay in the list.
                if (resource.readFailed()){
                    return false;
                }

                resources.addItem(resource);
            }
        }
        }
        finally {
            // This runs on every exit, including the early returns for an unknown name or a failed
            // resource.
            if( TypeHelper.is(resourceElements, Disposable.class)) ((Disposable)resourceElements).dispose();
        }

        // This is true only when the list holds at least one item afterwards. Without earlier
        // items, a Resources element with no matching child reads as a failure.
        return resources.size() > 0;
    }

    /**
     * Reads an image resource data.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean readResourceContent(Paragraph value) {
        // A null value or a missing table yields false rather than an exception. Only this method
        // uses the table.
        if (value == null)
            return false;

        if (this.getTable() == null)
            return false;

        // Trim slashes from the reference and drop any query part before the table lookup.
        String href = Strings.trim(value.getHref(), new char[]{'/'});

        // (int) 0xffffffff is -1 in Java, so the query part is cut only when indexOf gives another
        // index. For example, "/pages/p1.png?v=2" is trimmed to "pages/p1.png?v=2" and then cut to
        // "pages/p1.png".
        int queryIndex = Strings.indexOf(href, '?');
        if (queryIndex != (int) 0xffffffff) {
            href = Strings.substring(href, 0, queryIndex);
        }

        // The exact href is tried first. Backslashes are turned into forward slashes only after
        // that lookup misses, so a key stored with backslashes still matches the first lookup. For
        // example, "img\a.png" becomes "img/a.png".
        if (!getTable().containsKey(href)){
            // Try to replace backslashes with forward slashes in filename
            href = Strings.replace(href, "\\", "/");
        }

        // When neither form is a key, the content is left unset and the read reports false.
        if (!getTable().containsKey(href)){
            return false;
        }

        value.setContent(getTable().get_Item(href));
        return true;
    }

    /**
     * Reads the size.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(SizeProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setSize(this.findAttributeValue(this.getCurrentElement(), this.sizeKey));
        return true;
    }

    /**
     * Reads the parent object id.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ParentObjectIdProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setParentObjectId(this.findAttributeValue(this.getCurrentElement(), this.parentObjectIdKey));
        return true;
    }

    /**
     * Reads the transform.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(TransformProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setTransform(this.findAttributeValue(this.getCurrentElement(), this.transformKey));
        return true;
    }

    /**
     * Reads the extents.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ExtentsProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setExtents(this.findAttributeValue(this.getCurrentElement(), this.extentsKey));
        return true;
    }

    /**
     * Reads the clip.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ClipProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setClip(this.findAttributeValue(this.getCurrentElement(), this.clipKey));
        return true;
    }

    /**
     * Reads the description.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(DescriptionProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setDescription(this.findAttributeValue(this.getCurrentElement(), this.descriptionKey));
        return true;
    }

    /**
     * Reads the creation time.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(Titled value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setHeading(this.findAttributeValue(getCurrentElement(), creationTimeKey));
        return true;
    }

    /**
     * Reads the modification time.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ModificationTimeProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setModificationTime(this.findAttributeValue(getCurrentElement(), this.modificationTimeKey));
        return true;
    }

    /**
     * Reads the orientation.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(OrientationProperty value){
        if (getCurrentElement() == null || value == null){
            return false;
        }

        value.setOrientation(this.findAttributeValue(getCurrentElement(), this.orientationKey));
        return true;
    }

    /**
     * Reads the effective resolution.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(EffectiveResolutionProperty value){
        if (getCurrentElement() == null || value == null){
            return false;
        }

        value.setEffectiveResolution(this.findAttributeValue(getCurrentElement(), this.effectiveResolutionKey));
        return true;
    }

    /**
     * Reads the z-order value.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ZOrderProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setZOrder(this.findAttributeValue(getCurrentElement(), this.zOrderKey));
        return true;
    }

    /**
     * Reads the show data.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ShowProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setShow(this.findAttributeValue(getCurrentElement(), this.showKey));
        return true;
    }

    /**
     * Reads the invert colors data.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(InvertColorsProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setInvertColors(this.findAttributeValue(getCurrentElement(), this.invertColorsKey));

        return true;
    }

    /**
     * Reads the scanned data.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ScannedProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setScanned(this.findAttributeValue(getCurrentElement(), this.scannedKey));
        return true;
    }

    /**
     * Reads the original extents.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(OriginalExtentsProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setOriginalExtents(this.findAttributeValue(getCurrentElement(), this.originalExtentsKey));
        return true;
    }

    /**
     * Reads the color depth.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ColorDepthProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setColorDepth(this.findAttributeValue(getCurrentElement(), this.colorDepthKey));
        return true;
    }

    /**
     * Reads the scanned resolution.
     *
     * @param value the data.
     * @return a value indicating whether the data is read.
     */
    @Override
    public final boolean read(ScannedResolutionProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setScannedResolution(this.findAttributeValue(getCurrentElement(), this.scannedResolutionKey));
        return true;
    }

    @Override
    public final boolean read(RequestProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }

        value.setRequest(this.findAttributeValue(getCurrentElement(), this.requestKey));
        return true;
    }

    @Override
    public final boolean read(PrivilegeProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }
        value.setPrivilege(this.findAttributeValue(getCurrentElement(), this.privilegeKey));
        return true;
    }

    @Override
    public final boolean read(CharacterCodeProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }
        value.setCharacterCode(this.findAttributeValue(getCurrentElement(), this.characterCodeKey));
        return true;
    }

    @Override
    public final boolean read(CanonicalNameProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }
        value.setCanonicalName(this.findAttributeValue(getCurrentElement(), this.canonicalNameKey));
        return true;
    }

    @Override
    public final boolean read(LogfontNameProperty value){
        if (this.getCurrentElement() == null || value == null){
            return false;
        }
        value.setLogfontName(this.findAttributeValue(getCurrentElement(), this.logfontNameKey));
        return true;
    }

    /**
     * This returns the value of the first attribute whose name equals alias exactly. The
     * "dwf:"-prefixed name is tried only when no such attribute exists, so for alias "units" the
     * fallback is "dwf:units" and the unprefixed form wins when both are present. It returns null
     * when neither is found.
     */
    protected final String findAttributeValue(Element2 propElement, String alias){

        Iterator attributes = propElement.getAttributes().iterator();
        try
        {
        while (attributes.hasNext())
        {
            XmlAttribute2 attr = (XmlAttribute2)attributes.next();
            if (Strings.areEqual(attr.getName(), alias)){
                return attr.getValue();
            }
        }
        }
        finally {
            // This also runs on the early return from inside the loop, so the iterator is released
            // whether or not a match was found.
            if( TypeHelper.is(attributes, Disposable.class)) ((Disposable)attributes).dispose();
        }

        // Fall back to the dwf-prefixed attribute name
        String extendedAlias = Strings.format("dwf:{0}", new Object[]{alias});
        if (propElement.hasAttribute(extendedAlias)){
            return propElement.getAttribute(extendedAlias);
        }

        return null;
    }



    /**
     * Levels 0 to 4 map to fixed element names. Any other level, negative included, falls back to
     * "Resource".
     */
    private String resourceTypeName(Paragraph data)
    {
        switch (data.getLevel())
        {
            case 0: return "Resource";
            case 1: return "GraphicResource";
            case 2: return "ImageResource";
            case 3: return "FontResource";
            case 4: return "ContentPresentation";
            default: return "Resource";
        }
    }
}
