/*
 * Holds one message item. It keeps text holders for location, summary and title; buffered header,
 * body and attachment values; links to a parent, children and a content source; and layout numbers
 * such as offsets and lengths. Two named parts, primary and secondary, are resolved by name
 * through a cache or TimeZoneResolver, and cachePart keeps only those two in the cache. toEntity
 * and toEntityWithMode serialize the message through CalendarWriter into a memory stream. They
 * wrap the result as a BodyPart whose owner is this message.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.engine.components.mime.system.DateTime;
import com.belvovio.viewer.internal.engine.components.mime.system.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.engine.components.mime.system.collections.generic.ItemList;
import com.belvovio.viewer.internal.engine.components.mime.system.collections.generic.LazyGenerator;
import com.belvovio.viewer.internal.engine.components.mime.system.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class MailMessage3 {
    /**
     * Setters copy into these held objects instead of replacing them, while the getters return the
     * held objects themselves.
     */
    private DateTime originalHeaders = new DateTime();
    private DateTime originalBody = new DateTime();
    private TextAttributeValued location = new TextAttributeValued();
    private LabelNode summaryHolder = new LabelNode();
    private TextProperty2 titleHolder = new TextProperty2();
    final ItemList<String> pendingKeys = new ItemList<String>();
    final ItemList<DateTime> pendingBuffers = new ItemList<DateTime>();
    private DateTime headersBuffer = new DateTime();
    private DateTime bodyBuffer = new DateTime();
    private DateTime attachmentBuffer = new DateTime();
    private MailAddressCollection parentEntity;
    MailAddressCollection childEntities = new MailAddressCollection();
    private MailAddress contentSource;
    String uniqueId;
    private AbstractState part;
    private int partCount;
    int encodingMode;
    private final Countable headers = new Countable();
    private final MimeEntityCollection parameters = new MimeEntityCollection();
    private int maxLength;
    /**
     * Cache of resolved parts by name. After each cachePart call it holds only the parts named by
     * primaryKey and secondaryKey.
     */
    private final BoundedMap<String, DateRuleTable> cachedParts = new BoundedMap<String, DateRuleTable>();
    private String primaryKey;
    private String secondaryKey;
    /**
     * These offsets and lengths stay at -1 until a setter assigns them.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    private int bodyOffset = -1;
    private int bodyLength = -1;
    /**
     * Plain stored values with defaults of 2 and 1; nothing in this class reads them apart from
     * their getters.
     */
    private int retryLimit = 2;
    private int status = 1;
    private String contentLocation;
    long timestamp;
    boolean dirty = false;
    BoundedMap<PropertyValue, Object> extras = new BoundedMap<PropertyValue, Object>();
    LazyGenerator<FillWriter> lazyGenerator;
    private final UniqueIdentifier settings = new UniqueIdentifier();
    private String charsetName;

    /**
     * Chains to the no-argument constructor to set encodingMode 2 and substitutes empty holders
     * for null ones. It copies headers and body into this message's own buffers, so both must be
     * non-null.
     */
    MailMessage3( TextAttributeValued location, LabelNode summary, TextProperty2 title, DateTime headers, DateTime body, MailAddress contentSource, MailAddressCollection parentEntity, String settingValue ) {
        this();
        this.location = location != null ? location : new TextAttributeValued();
        this.summaryHolder = summary != null ? summary : new LabelNode();
        this.titleHolder = title != null ? title : new TextProperty2();
        headers.copyTo( headersBuffer );
        body.copyTo( bodyBuffer );
        this.contentSource = contentSource;
        this.parentEntity = parentEntity;
        this.part = null;
        setSettingValue( settingValue );
        if ( FeatureFlags.isEnabled() )
            MemoryUsage.reportUsage();
    }

    /**
     * Same as the constructor above, but also keeps the given part instead of null.
     */
    MailMessage3( TextAttributeValued location, LabelNode summary, TextProperty2 title, DateTime headers, DateTime body, MailAddress contentSource, MailAddressCollection parentEntity, String settingValue, AbstractState part ) {
        this();
        this.location = location != null ? location : new TextAttributeValued();
        this.summaryHolder = summary != null ? summary : new LabelNode();
        this.titleHolder = title != null ? title : new TextProperty2();
        headers.copyTo( headersBuffer );
        body.copyTo( bodyBuffer );
        this.contentSource = contentSource;
        this.parentEntity = parentEntity;
        this.part = part;
        setSettingValue( settingValue );
        if ( FeatureFlags.isEnabled() )
            MemoryUsage.reportUsage();
    }

    MailMessage3() {
        // The default encoding mode is 2, and the constructors that take values start from here as
        // well.
        this.encodingMode = 2;
    }

    /**
     * Gets the location.
     *
     * @return The location.
     */
    public final String getLocation() {
        return this.location.getValue();
    }

    /**
     * Gets the start index.
     *
     * @return The start index.
     */
    public final int getStartIndex() {
        return this.startIndex;
    }

    /**
     * Sets the start index.
     *
     * @param offset Internal only.
     */
    public final void setStartIndex( int offset ) {
        this.startIndex = offset;
    }

    /**
     * Gets the end index.
     *
     * @return The end index.
     */
    public final int getEndIndex() {
        return this.endIndex;
    }

    /**
     * Sets the end index.
     *
     * @param endIndex Internal only.
     */
    public final void setEndIndex( int endIndex ) {
        this.endIndex = endIndex;
    }

    /**
     * Gets the body offset.
     *
     * @return The body offset.
     */
    public final int getBodyOffset() {
        return this.bodyOffset;
    }

    /**
     * Sets the body offset.
     *
     * @param value Internal only.
     */
    public final void setBodyOffset( int value ) {
        this.bodyOffset = value;
    }

    /**
     * Gets the body length.
     *
     * @return The body length.
     */
    public final int getBodyLength() {
        return this.bodyLength;
    }

    /**
     * Sets the body length.
     *
     * @param bodyLength Internal only.
     */
    public final void setBodyLength( int bodyLength ) {
        this.bodyLength = bodyLength;
    }

    /**
     * Gets the retry limit.
     *
     * @return The retry limit.
     */
    public final int getRetryLimit() {
        return this.retryLimit;
    }

    /**
     * Sets the retry limit.
     *
     * @param retryLimit Internal only.
     */
    public final void setRetryLimit( int retryLimit ) {
        this.retryLimit = retryLimit;
    }

    /**
     * Gets the status.
     *
     * @return The status.
     */
    public final int getStatus() {
        return this.status;
    }

    /**
     * Sets the status.
     *
     * @param value Internal only.
     */
    public final void setStatus( int value ) {
        this.status = value;
    }

    public final String getSummary() {
        return this.summaryHolder.getValue();
    }

    public final void setSummary( String value ) {
        this.summaryHolder.setValue( value );
    }

    public final String getTitle() {
        final String t = this.titleHolder.getValue();
        // The decoded marker in the stored title is replaced with the platform line separator; a
        // null title stays null.
        return t != null ? StringHelper.replaceString( t, XorStrings.decode(new byte[] {}), LineSeparators.getNewLine()) : null;
    }

    public final String getContentLocation() {
        return this.contentLocation;
    }

    public final void setContentLocation( String value ) {
        this.contentLocation = value;
    }

    DateTime getHeadersBuffer() {
        return this.headersBuffer;
    }

    DateTime getBodyBuffer() {
        return this.bodyBuffer;
    }

    DateTime getAttachmentBuffer() {
        // Returns a clone, so changing the result does not alter the stored buffer, unlike the
        // header and body getters.
        return this.attachmentBuffer.cloneValue();
    }

    void setAttachmentBuffer( DateTime value ) {
        // A null value clears the field; any other value is copied into the held buffer.
        if ( value == null )
            this.attachmentBuffer = null;
        else
            value.copyTo( this.attachmentBuffer );
    }

    DateTime getOriginalHeaders() {
        return this.originalHeaders;
    }

    void setOriginalHeaders( DateTime value ) {
        // The value must be non-null, since copyTo is called on it; the same holds for
        // setOriginalBody.
        value.copyTo( this.originalHeaders );
    }

    DateTime getOriginalBody() {
        return this.originalBody;
    }

    void setOriginalBody( DateTime value ) {
        value.copyTo( this.originalBody );
    }

    /**
     * The parent entity.
     *
     * @return The parent entity.
     */
    public final MailAddressCollection getParentEntity() {
        return this.parentEntity;
    }

    /**
     * The child entities.
     *
     * @return The child entities.
     */
    public final MailAddressCollection getChildEntities() {
        return this.childEntities;
    }

    /**
     * The content source.
     *
     * @return The content source.
     */
    public final MailAddress getContentSource() {
        return this.contentSource;
    }

    /**
     * The part of the message.
     *
     * @return The part of the message.
     */
    public final AbstractState getPart() {
        return this.part;
    }

    /**
     * Gets the unique id.
     *
     * @return The unique id.
     */
    public final String getUniqueId() {
        return this.uniqueId;
    }

    final void setCharsetName( String value ) {
        this.charsetName = value;
    }

    /**
     * Gets the max length.
     *
     * @return The max length.
     */
    public final int getMaxLength() {
        return this.maxLength;
    }

    /**
     * Sets the max length.
     *
     * @param value Internal only.
     */
    public final void setMaxLength( int value ) {
        this.maxLength = value;
    }

    /**
     * Gets the encoding mode.
     *
     * @return The encoding mode.
     */
    public final int getEncodingMode() {
        return this.encodingMode;
    }

    /**
     * Sets the encoding mode.
     *
     * @param value Internal only.
     */
    public final void setEncodingMode( int value ) {
        this.encodingMode = value;
    }

    /**
     * The headers.
     *
     * @return The headers.
     */
    public final Countable getHeaders() {
        return this.headers;
    }

    /**
     * The parameters.
     *
     * @return The parameters.
     */
    public final MimeEntityCollection getParameters() {
        return this.parameters;
    }

    /**
     * Sets the primary key.
     *
     * @param primaryKey Internal only.
     */
    public final void setPrimaryKey( String primaryKey ) {
        // Resolves the name through findPart and stores the resolved part's own name, which may
        // differ from the argument. An unknown name throws RecurrenceException2 and leaves the key
        // unchanged. Setting the same name again does nothing.
        Preconditions.requireNonNull( primaryKey, XorStrings.decode(new byte[] {}));
        if ( StringHelper.valueEquals( this.primaryKey, primaryKey ) )
            return;
        final DateRuleTable part = findPart( primaryKey );
        if ( part == null )
            throw new RecurrenceException2( XorStrings.decode(new byte[] {}));
        this.primaryKey = part.getName();
        cachePart( part );
    }

    /**
     * Sets the secondary key.
     *
     * @param secondaryKey Internal only.
     */
    public final void setSecondaryKey( String secondaryKey ) {
        // Follows the same steps as setPrimaryKey, but for the secondary slot.
        Preconditions.requireNonNull( secondaryKey, XorStrings.decode(new byte[] {}));
        if ( StringHelper.valueEquals( this.secondaryKey, secondaryKey ) )
            return;
        final DateRuleTable part = findPart( secondaryKey );
        if ( part == null )
            throw new RecurrenceException2( XorStrings.decode(new byte[] {}));
        this.secondaryKey = part.getName();
        cachePart( part );
    }

    final DateRuleTable getPrimaryPart() {
        // Returns null when no key is set or when the named part is no longer in the cache.
        return this.primaryKey != null && this.cachedParts.containsKey( this.primaryKey ) ?
                this.cachedParts.get_Item( this.primaryKey ) :
                null;
    }

    final void setPrimaryPart( DateRuleTable value ) {
        // Takes the part as given, without resolving its name through TimeZoneResolver.
        Preconditions.requireNonNull( value, XorStrings.decode(new byte[] {}));
        if ( StringHelper.valueEquals( this.primaryKey, value.getName() ) )
            return;
        this.primaryKey = value.getName();
        cachePart( value );
    }

    final DateRuleTable getSecondaryPart() {
        return this.secondaryKey != null && cachedParts.containsKey( this.secondaryKey ) ?
                cachedParts.get_Item( this.secondaryKey ) :
                null;
    }

    final void setSecondaryPart( DateRuleTable value ) {
        Preconditions.requireNonNull( value, XorStrings.decode(new byte[] {}) );

        if ( StringHelper.valueEquals( this.secondaryKey, value.getName() ) )
            return;

        this.secondaryKey = value.getName();
        cachePart( value );
    }

    final void setPartCount( int value ) {
        this.partCount = value;
    }

    /**
     * Converts the message to a body part.
     *
     * @return A body part.
     */
    public final BodyPart toEntity() {
        return toEntityWithMode( 0 );
    }

    /**
     * Converts the message to a body part.
     *
     * @param mode The encoding mode.
     * @return A body part.
     */
    public final BodyPart toEntityWithMode( int mode ) {
        // Kind 0 is set and the mode is stored as the code; buildBodyPart later reads the mode
        // back from these options.
        final FormatOptions options = new FormatOptions();
        options.setKind( 0 );
        options.setCode( mode );
        return buildBodyPart( options );
    }

    private BodyPart buildBodyPart( FormatOptions options ) {
        final MemoryStream2 stream = new MemoryStream2();
        // The whole message is serialized into the memory stream before the body part is built
        // around it.
        new CalendarWriter( stream, options ).write( this );
        // A code with no matching EncodingType falls back to EncodingType.defaultType.
        EncodingType mode = EncodingType.fromCode( options.getMode() );
        if ( mode == null )
            mode = EncodingType.defaultType;
        final String contentType = formatHeaderText( mode.getValue(), XorStrings.decode(new byte[] {}));
        final BodyPart bodyPart = new BodyPart( stream, new ContentType( contentType ) );
        // The part uses transfer encoding 1, its content is prepared, and owner links it back to
        // this message.
        bodyPart.setTransferEncoding( 1 );
        bodyPart.getContent().prepare();
        bodyPart.owner = this;
        return bodyPart;
    }

    static String formatHeaderText( String name, String value ) {
        return StringHelper.format( XorStrings.decode(new byte[] {}), new Object[] {} );
    }

    private DateRuleTable findPart( String partName ) {
        if ( this.cachedParts.containsKey( partName ) )
            return this.cachedParts.get_Item( partName );

        // A name not found in the cache goes to TimeZoneResolver.findZone. If that returns null,
        // it goes to findZoneOrCreate.
        DateRuleTable part = TimeZoneResolver.findZone( partName );
        if ( part == null )
            part = TimeZoneResolver.findZoneOrCreate( partName );
        return part;
    }

    private void cachePart( DateRuleTable part ) {
        // Callers set primaryKey or secondaryKey before calling this; otherwise the new part would
        // be pruned at once. For example, with primary A and secondary B, setting primary to C
        // adds C and removes A, leaving B and C.
        if ( !this.cachedParts.containsKey( part.getName() ) )
            this.cachedParts.addItem( part.getName(), part );

        // Keys are collected first and removed afterwards, so the map is not changed while its
        // keys are being iterated.
        final ItemList<String> itemsToRemove = new ItemList<String>();
        for ( String partName : this.cachedParts.getKeys() ) {
            final boolean isPrimary = StringHelper.valueEquals( this.primaryKey, partName );
            final boolean isSecondary = StringHelper.valueEquals( this.secondaryKey, partName );
            final boolean isCached = isPrimary || isSecondary;
            if ( !isCached )
                itemsToRemove.addItem( partName );
        }

        for ( String partName : itemsToRemove )
            this.cachedParts.removeItemByKey( partName );
    }

    /**
     * Gets the setting value.
     * 
     * @return Setting value
     */
    public final String getSettingValue() {
        // The value lives in the settings store under CalendarKeys.settingValueKey; both
        // value-taking constructors set it too.
        return getSettings().getStringValue( CalendarKeys.settingValueKey );
    }

    /**
     * Sets the setting value.
     *
     * @param value Internal only.
     */
    public final void setSettingValue( String value ) {
        getSettings().setValue( CalendarKeys.settingValueKey, value );
    }

    /**
     * Gets the settings.
     * 
     * @return Settings
     */
    final UniqueIdentifier getSettings() {
        return this.settings;
    }
}
