/*
 * Turns an attribute name, its attribute list and its header value into a typed AttributeBase by
 * looking the name up in a table of per-name factories. The one shared instance fills that table
 * in its private constructor with 66 registrations, each pairing a name constant with a small
 * factory whose createAttribute builds one attribute type. createAttribute on the shared instance
 * finds the factory for the name and delegates to it, or builds a BooleanStringProperty when the
 * name has no entry. Every factory is itself an Element5, so the dispatcher and the factories
 * share one method signature.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.formats.mime.array.collections.generic.BoundedMap;

final class HeaderSource extends Element5 
{
	/**
	 * Name-to-factory table. Its initializer runs before the constructor body, so the map exists
	 * when the set_Item calls fill it; createAttribute reads it on every lookup.
	 */
	BoundedMap<String, Element5> handlers = new BoundedMap<>();
	/**
	 * Created eagerly during class initialization, so the table is built once and every caller
	 * shares it.
	 */
	private static final HeaderSource INSTANCE = new HeaderSource();

	/**
	 * Needs no lazy creation or locking, because INSTANCE is already set when the class is
	 * initialized.
	 */
	public static HeaderSource getInstance() 
	{
		return INSTANCE;
	}

	/**
	 * To add an attribute type, add a factory class, a create method and one set_Item line here; a
	 * name left out falls through to BooleanStringProperty in createAttribute.
	 */
	private HeaderSource() 
	{
		this.handlers.set_Item(AttributeBase.GLITTER_MAPPER_NAME, createGlitterMapperFactory());
		this.handlers.set_Item(AttributeBase.PARSED_VALUE_PART_NAME, createParsedValuePartFactory());
		this.handlers.set_Item(AttributeBase.PARSED_TEXT_VALUE_NAME, createParsedTextValueFactory());

		this.handlers.set_Item(AttributeBase.TEXT_VALUE2_NAME, createTextValue2Factory());
		this.handlers.set_Item(AttributeBase.STRING_LIST_PROPERTY_NAME, createStringListPropertyFactory());
		this.handlers.set_Item(AttributeBase.OBJECT_ATTRIBUTE_NAME, createObjectAttributeFactory());
		this.handlers.set_Item(AttributeBase.TEXT_PROPERTY_NAME, createTextPropertyFactory());
		this.handlers.set_Item(AttributeBase.STRING_ATTRIBUTE2_NAME, createStringAttribute2Factory());
		this.handlers.set_Item(AttributeBase.COLOR_VALUE_PROPERTY_NAME, createColorValuePropertyFactory());
		this.handlers.set_Item(AttributeBase.FLAGGED_STRING_ATTRIBUTE_NAME, createFlaggedStringAttributeFactory());
		this.handlers.set_Item(AttributeBase.OPAQUE_ATTRIBUTE_NAME, createOpaqueAttributeFactory());
		this.handlers.set_Item(AttributeBase.LABEL_ATTRIBUTE_NAME, createLabelAttributeFactory());
		this.handlers.set_Item(AttributeBase.STRING_ITEM_NAME, createStringItemFactory());
		this.handlers.set_Item(AttributeBase.DATE_PROPERTY_NAME, createDatePropertyFactory());
		this.handlers.set_Item(AttributeBase.TEXT_PROPERTY2_NAME, createTextProperty2Factory());
		this.handlers.set_Item(AttributeBase.DATE_TIME_VALUE_NAME, createDateTimeValueFactory());
		this.handlers.set_Item(AttributeBase.TIME_SPAN_VALUE_NAME, createTimeSpanValueFactory());
		this.handlers.set_Item(AttributeBase.DATE_TIME_OFFSET_VALUE_NAME, createDateTimeOffsetValueFactory());
		this.handlers.set_Item(AttributeBase.LOCAL_DATE_TIME_VALUE_NAME, createLocalDateTimeValueFactory());
		this.handlers.set_Item(AttributeBase.TEXT_ATTRIBUTE3_NAME, createTextAttribute3Factory());
		this.handlers.set_Item(AttributeBase.TIME_VALUE_PROPERTY_NAME, createTimeValuePropertyFactory());
		this.handlers.set_Item(AttributeBase.TIME_ZONE_PROPERTY_NAME, createTimeZonePropertyFactory());
		this.handlers.set_Item(AttributeBase.TEXT_FLAG_PROPERTY_NAME, createTextFlagPropertyFactory());
		this.handlers.set_Item(AttributeBase.TEXT_PROPERTY4_NAME, createTextProperty4Factory());
		this.handlers.set_Item(AttributeBase.RANGE_PAIR_PROPERTY_NAME, createRangePairPropertyFactory());
		this.handlers.set_Item(AttributeBase.HYPERLINK_HOLDER_NAME, createHyperlinkHolderFactory());
		this.handlers.set_Item(AttributeBase.TEXT_ATTRIBUTE2_NAME, createTextAttribute2Factory());
		this.handlers.set_Item(AttributeBase.EVENT_LISTENER_NAME, createEventListenerFactory());
		this.handlers.set_Item(AttributeBase.LIST_ATTRIBUTE_NAME, createListAttributeFactory());
		this.handlers.set_Item(AttributeBase.ENCODING_TYPE_NAME, createEncodingTypeFactory());
		this.handlers.set_Item(AttributeBase.STRING_SETTING_NAME, createStringSettingFactory());
		this.handlers.set_Item(AttributeBase.INDEXED_VALUE_PROPERTY_NAME, createIndexedValuePropertyFactory());
		this.handlers.set_Item(AttributeBase.INT_SETTING_NAME, createIntSettingFactory());
		this.handlers.set_Item(AttributeBase.STRING_SETTING2_NAME, createStringSetting2Factory());
		this.handlers.set_Item(AttributeBase.COMPRESSION_LEVEL_NAME, createCompressionLevelFactory());
		this.handlers.set_Item(AttributeBase.TEXT_SETTING_NAME, createTextSettingFactory());
		this.handlers.set_Item(AttributeBase.SMART_ART_SHAPE_NAME, createSmartArtShapeFactory());
		this.handlers.set_Item(AttributeBase.ITEM_RECORD_NAME, createItemRecordFactory());
		this.handlers.set_Item(AttributeBase.RENDER_CONTEXT7_NAME, createRenderContext7Factory());
		this.handlers.set_Item(AttributeBase.WHEEL_FILL_NAME, createWheelFillFactory());
		this.handlers.set_Item(AttributeBase.IMAGE_STORE_NAME, createImageStoreFactory());
		this.handlers.set_Item(AttributeBase.TRIPLE_FIELD_NAME, createTripleFieldFactory());
		this.handlers.set_Item(AttributeBase.READER_CONTEXT_NAME, createReaderContextFactory());
		this.handlers.set_Item(AttributeBase.CHAR_CLASSIFIER_NAME, createCharClassifierFactory());
		this.handlers.set_Item(AttributeBase.INT64_VALUE_NAME, createInt64ValueFactory());
		this.handlers.set_Item(AttributeBase.NAMED_STRING_NAME, createNamedStringFactory());
		this.handlers.set_Item(AttributeBase.BOOLEAN_VALUE_NAME, createBooleanValueFactory());
		this.handlers.set_Item(AttributeBase.LABEL_NODE_NAME, createLabelNodeFactory());
		this.handlers.set_Item(AttributeBase.NAMED_OPTION2_NAME, createNamedOption2Factory());
		this.handlers.set_Item(AttributeBase.FILL_FORMAT_NAME, createFillFormatFactory());
		this.handlers.set_Item(AttributeBase.FLAGGED_VALUE_PROPERTY_NAME, createFlaggedValuePropertyFactory());
		this.handlers.set_Item(AttributeBase.SHAPE_COLLECTION_NAME, createShapeCollectionFactory());
		this.handlers.set_Item(AttributeBase.TEXT_VALUE_PROPERTY_NAME, createTextValuePropertyFactory());
		this.handlers.set_Item(AttributeBase.NAME_REF_PROPERTY_NAME, createNameRefPropertyFactory());
		this.handlers.set_Item(AttributeBase.SECONDARY_NAME_REF_PROPERTY_NAME, createSecondaryNameRefPropertyFactory());
		this.handlers.set_Item(AttributeBase.WRAPPED_VALUE_PROPERTY_NAME, createWrappedValuePropertyFactory());
		this.handlers.set_Item(AttributeBase.STRING_PROPERTY_NAME, createStringPropertyFactory());
		this.handlers.set_Item(AttributeBase.PARSED_VALUE_NAME, createParsedValueFactory());
		this.handlers.set_Item(AttributeBase.MEDIA_TYPE_HEADER_NAME, createMediaTypeHeaderFactory());
		this.handlers.set_Item(AttributeBase.STRING_ATTRIBUTE_NAME, createStringAttributeFactory());
		this.handlers.set_Item(AttributeBase.STRING_ATTRIBUTE3_NAME, createStringAttribute3Factory());
		this.handlers.set_Item(AttributeBase.KIND_VALUE_NAME, createKindValueFactory());
		this.handlers.set_Item(AttributeBase.STYLE_VALUE_NAME, createStyleValueFactory());
		this.handlers.set_Item(AttributeBase.FLAG_VALUE_NAME, createFlagValueFactory());
		this.handlers.set_Item(AttributeBase.TEXT_WRAPPER_NAME, createTextWrapperFactory());
		this.handlers.set_Item(AttributeBase.PLAIN_VALUE_PROPERTY_NAME, createPlainValuePropertyFactory());
	}

	/**
	 * Only the constructor calls this, for GLITTER_MAPPER_NAME.
	 */
	private Element5 createGlitterMapperFactory() 
	{
		return new GlitterMapperFactory();
	}


	/**
	 * Only the constructor calls this, for PARSED_VALUE_PART_NAME.
	 */
	private Element5 createParsedValuePartFactory() 
	{
		return new ParsedValuePartFactory();
	}


	/**
	 * Only the constructor calls this, for PARSED_TEXT_VALUE_NAME.
	 */
	private Element5 createParsedTextValueFactory() 
	{
		return new ParsedTextValueFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_VALUE2_NAME.
	 */
	private Element5 createTextValue2Factory() 
	{
		return new TextValue2Factory();
	}


	/**
	 * Only the constructor calls this, for STRING_LIST_PROPERTY_NAME.
	 */
	private Element5 createStringListPropertyFactory() 
	{
		return new StringListPropertyFactory();
	}


	/**
	 * Only the constructor calls this, for OBJECT_ATTRIBUTE_NAME.
	 */
	private Element5 createObjectAttributeFactory() 
	{
		return new ObjectAttributeFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_PROPERTY_NAME.
	 */
	private Element5 createTextPropertyFactory() 
	{
		return new TextPropertyFactory();
	}


	/**
	 * Only the constructor calls this, for STRING_ATTRIBUTE2_NAME.
	 */
	private Element5 createStringAttribute2Factory() 
	{
		return new StringAttribute2Factory();
	}


	/**
	 * Only the constructor calls this, for COLOR_VALUE_PROPERTY_NAME.
	 */
	private Element5 createColorValuePropertyFactory() 
	{
		return new ColorValuePropertyFactory();
	}


	/**
	 * Only the constructor calls this, for FLAGGED_STRING_ATTRIBUTE_NAME.
	 */
	private Element5 createFlaggedStringAttributeFactory() 
	{
		return new FlaggedStringAttributeFactory();
	}


	/**
	 * Only the constructor calls this, for OPAQUE_ATTRIBUTE_NAME.
	 */
	private Element5 createOpaqueAttributeFactory() 
	{
		return new OpaqueAttributeFactory();
	}


	/**
	 * Only the constructor calls this, for LABEL_ATTRIBUTE_NAME.
	 */
	private Element5 createLabelAttributeFactory() 
	{
		return new LabelAttributeFactory();
	}


	/**
	 * Only the constructor calls this, for STRING_ITEM_NAME.
	 */
	private Element5 createStringItemFactory() 
	{
		return new StringItemFactory();
	}


	/**
	 * Only the constructor calls this, for DATE_PROPERTY_NAME.
	 */
	private Element5 createDatePropertyFactory() 
	{
		return new DatePropertyFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_PROPERTY2_NAME.
	 */
	private Element5 createTextProperty2Factory() 
	{
		return new TextProperty2Factory();
	}


	/**
	 * Only the constructor calls this, for DATE_TIME_VALUE_NAME.
	 */
	private Element5 createDateTimeValueFactory() 
	{
		return new DateTimeValueFactory();
	}


	/**
	 * Only the constructor calls this, for TIME_SPAN_VALUE_NAME.
	 */
	private Element5 createTimeSpanValueFactory() 
	{
		return new TimeSpanValueFactory();
	}


	/**
	 * Only the constructor calls this, for DATE_TIME_OFFSET_VALUE_NAME.
	 */
	private Element5 createDateTimeOffsetValueFactory() 
	{
		return new DateTimeOffsetValueFactory();
	}


	/**
	 * Only the constructor calls this, for LOCAL_DATE_TIME_VALUE_NAME.
	 */
	private Element5 createLocalDateTimeValueFactory() 
	{
		return new LocalDateTimeValueFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_ATTRIBUTE3_NAME.
	 */
	private Element5 createTextAttribute3Factory()
	{
		return new TextAttribute3Factory();
	}


	/**
	 * Only the constructor calls this, for TIME_VALUE_PROPERTY_NAME.
	 */
	private Element5 createTimeValuePropertyFactory() 
	{
		return new TimeValuePropertyFactory();
	}


	/**
	 * Only the constructor calls this, for TIME_ZONE_PROPERTY_NAME.
	 */
	private Element5 createTimeZonePropertyFactory() 
	{
		return new TimeZonePropertyFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_FLAG_PROPERTY_NAME.
	 */
	private Element5 createTextFlagPropertyFactory() 
	{
		return new TextFlagPropertyFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_PROPERTY4_NAME.
	 */
	private Element5 createTextProperty4Factory() 
	{
		return new TextProperty4Factory();
	}


	/**
	 * Only the constructor calls this, for RANGE_PAIR_PROPERTY_NAME.
	 */
	private Element5 createRangePairPropertyFactory() 
	{
		return new RangePairPropertyFactory();
	}


	/**
	 * Only the constructor calls this, for HYPERLINK_HOLDER_NAME.
	 */
	private Element5 createHyperlinkHolderFactory() 
	{
		return new HyperlinkHolderFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_ATTRIBUTE2_NAME.
	 */
	private Element5 createTextAttribute2Factory() 
	{
		return new TextAttribute2Factory();
	}


	/**
	 * Only the constructor calls this, for EVENT_LISTENER_NAME.
	 */
	private Element5 createEventListenerFactory() 
	{
		return new EventListenerFactory();
	}


	/**
	 * Only the constructor calls this, for LIST_ATTRIBUTE_NAME.
	 */
	private Element5 createListAttributeFactory() 
	{
		return new ListAttributeFactory();
	}


	/**
	 * Only the constructor calls this, for ENCODING_TYPE_NAME.
	 */
	private Element5 createEncodingTypeFactory() 
	{
		return new EncodingTypeFactory();
	}


	/**
	 * Only the constructor calls this, for STRING_SETTING_NAME.
	 */
	private Element5 createStringSettingFactory() 
	{
		return new StringSettingFactory();
	}


	/**
	 * Only the constructor calls this, for INDEXED_VALUE_PROPERTY_NAME.
	 */
	private Element5 createIndexedValuePropertyFactory() 
	{
		return new IndexedValuePropertyFactory();
	}


	/**
	 * Only the constructor calls this, for INT_SETTING_NAME.
	 */
	private Element5 createIntSettingFactory() 
	{
		return new IntSettingFactory();
	}


	/**
	 * Only the constructor calls this, for STRING_SETTING2_NAME.
	 */
	private Element5 createStringSetting2Factory() 
	{
		return new StringSetting2Factory();
	}


	/**
	 * Only the constructor calls this, for COMPRESSION_LEVEL_NAME.
	 */
	private Element5 createCompressionLevelFactory() 
	{
		return new CompressionLevelFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_SETTING_NAME.
	 */
	private Element5 createTextSettingFactory() 
	{
		return new TextSettingFactory();
	}


	/**
	 * Only the constructor calls this, for SMART_ART_SHAPE_NAME.
	 */
	private Element5 createSmartArtShapeFactory() 
	{
		return new SmartArtShapeFactory();
	}


	/**
	 * Only the constructor calls this, for ITEM_RECORD_NAME.
	 */
	private Element5 createItemRecordFactory() 
	{
		return new ItemRecordFactory();
	}


	/**
	 * Only the constructor calls this, for RENDER_CONTEXT7_NAME.
	 */
	private Element5 createRenderContext7Factory() 
	{
		return new RenderContext7Factory();
	}


	/**
	 * Only the constructor calls this, for WHEEL_FILL_NAME.
	 */
	private Element5 createWheelFillFactory() 
	{
		return new WheelFillFactory();
	}


	/**
	 * Only the constructor calls this, for IMAGE_STORE_NAME.
	 */
	private Element5 createImageStoreFactory() 
	{
		return new ImageStoreFactory();
	}


	/**
	 * Only the constructor calls this, for TRIPLE_FIELD_NAME.
	 */
	private Element5 createTripleFieldFactory() 
	{
		return new TripleFieldFactory();
	}


	/**
	 * Only the constructor calls this, for READER_CONTEXT_NAME.
	 */
	private Element5 createReaderContextFactory() 
	{
		return new ReaderContextFactory();
	}


	/**
	 * Only the constructor calls this, for CHAR_CLASSIFIER_NAME.
	 */
	private Element5 createCharClassifierFactory() 
	{
		return new CharClassifierFactory();
	}


	/**
	 * Only the constructor calls this, for INT64_VALUE_NAME.
	 */
	private Element5 createInt64ValueFactory() 
	{
		return new Int64ValueFactory();
	}


	/**
	 * Only the constructor calls this, for NAMED_STRING_NAME.
	 */
	private Element5 createNamedStringFactory() 
	{
		return new NamedStringFactory();
	}


	/**
	 * Only the constructor calls this, for BOOLEAN_VALUE_NAME.
	 */
	private Element5 createBooleanValueFactory() 
	{
		return new BooleanValueFactory();
	}


	/**
	 * Only the constructor calls this, for LABEL_NODE_NAME.
	 */
	private Element5 createLabelNodeFactory() 
	{
		return new LabelNodeFactory();
	}


	/**
	 * Only the constructor calls this, for NAMED_OPTION2_NAME.
	 */
	private Element5 createNamedOption2Factory() 
	{
		return new NamedOption2Factory();
	}


	/**
	 * Only the constructor calls this, for FILL_FORMAT_NAME.
	 */
	private Element5 createFillFormatFactory() 
	{
		return new FillFormatFactory();
	}


	/**
	 * Only the constructor calls this, for FLAGGED_VALUE_PROPERTY_NAME.
	 */
	private Element5 createFlaggedValuePropertyFactory() 
	{
		return new FlaggedValuePropertyFactory();
	}


	/**
	 * Only the constructor calls this, for SHAPE_COLLECTION_NAME.
	 */
	private Element5 createShapeCollectionFactory() 
	{
		return new ShapeCollectionFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_VALUE_PROPERTY_NAME.
	 */
	private Element5 createTextValuePropertyFactory() 
	{
		return new TextValuePropertyFactory();
	}


	/**
	 * Only the constructor calls this, for NAME_REF_PROPERTY_NAME.
	 */
	private Element5 createNameRefPropertyFactory() 
	{
		return new NameRefPropertyFactory();
	}


	/**
	 * Only the constructor calls this, for SECONDARY_NAME_REF_PROPERTY_NAME.
	 */
	private Element5 createSecondaryNameRefPropertyFactory() 
	{
		return new SecondaryNameRefPropertyFactory();
	}


	/**
	 * Only the constructor calls this, for WRAPPED_VALUE_PROPERTY_NAME.
	 */
	private Element5 createWrappedValuePropertyFactory() 
	{
		return new WrappedValuePropertyFactory();
	}


	/**
	 * Only the constructor calls this, for STRING_PROPERTY_NAME.
	 */
	private Element5 createStringPropertyFactory() 
	{
		return new StringPropertyFactory();
	}


	/**
	 * Only the constructor calls this, for PARSED_VALUE_NAME.
	 */
	private Element5 createParsedValueFactory() 
	{
		return new ParsedValueFactory();
	}


	/**
	 * Only the constructor calls this, for MEDIA_TYPE_HEADER_NAME.
	 */
	private Element5 createMediaTypeHeaderFactory() 
	{
		return new MediaTypeHeaderFactory();
	}


	/**
	 * Only the constructor calls this, for STRING_ATTRIBUTE_NAME.
	 */
	private Element5 createStringAttributeFactory() 
	{
		return new StringAttributeFactory();
	}


	/**
	 * Only the constructor calls this, for STRING_ATTRIBUTE3_NAME.
	 */
	private Element5 createStringAttribute3Factory() 
	{
		return new StringAttribute3Factory();
	}


	/**
	 * Only the constructor calls this, for KIND_VALUE_NAME.
	 */
	private Element5 createKindValueFactory() 
	{
		return new KindValueFactory();
	}


	/**
	 * Only the constructor calls this, for STYLE_VALUE_NAME.
	 */
	private Element5 createStyleValueFactory() 
	{
		return new StyleValueFactory();
	}


	/**
	 * Only the constructor calls this, for TEXT_WRAPPER_NAME.
	 */
	private Element5 createTextWrapperFactory() 
	{
		return new TextWrapperFactory();
	}


	/**
	 * Only the constructor calls this, for PLAIN_VALUE_PROPERTY_NAME.
	 */
	private Element5 createPlainValuePropertyFactory() 
	{
		return new PlainValuePropertyFactory();
	}

	/**
	 * Only the constructor calls this, for FLAG_VALUE_NAME.
	 */
	private Element5 createFlagValueFactory() 
	{
		return new FlagValueFactory();
	}


	/**
	 * Hands back the registered factory's result when the name is in the table. For a name
	 * matching none of the registered constants, it returns a BooleanStringProperty that keeps the
	 * name, which most registered factories drop.
	 */
	@Override
	public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue) 
	{
		// tryGetValue fills slot 0 as an out parameter; the slot starts as null and is read only
		// on a hit.
		Element5[] elementFactories = { null };
		boolean found = this.handlers.tryGetValue(name, elementFactories);
		Element5 elementFactory = elementFactories[0];
		if (found) 
		{
			return elementFactory.createAttribute(name, attrList, headerValue);
		}

		// Fallback for unregistered names, so every lookup returns an attribute rather than null.
		return new BooleanStringProperty(name, attrList, headerValue);
	}

	/**
	 * Serves PLAIN_VALUE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class PlainValuePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
	    	return new PlainValueProperty(attrList, headerValue);
	    }
	}

	/**
	 * Serves TEXT_WRAPPER_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextWrapperFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
	    	return new TextWrapper(attrList, headerValue);
	    }
	}

	/**
	 * Serves FLAG_VALUE_NAME; the name is dropped, attrList and headerValue go to the constructor.
	 */
	private static class FlagValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new FlagValue(attrList, headerValue);
		}
	}

	/**
	 * Serves STYLE_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class StyleValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StyleValue(attrList, headerValue);
		}
	}

	/**
	 * Serves KIND_VALUE_NAME; the name is dropped, attrList and headerValue go to the constructor.
	 */
	private static class KindValueFactory extends Element5 {
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new KindValue(attrList, headerValue);
		}
	}

	/**
	 * Serves STRING_ATTRIBUTE3_NAME and uses only headerValue; both the name and attrList are
	 * dropped.
	 */
	private static class StringAttribute3Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StringAttribute3(headerValue);
		}
	}

	/**
	 * Serves STRING_ATTRIBUTE_NAME and uses only headerValue; both the name and attrList are
	 * dropped.
	 */
	private static class StringAttributeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StringAttribute(headerValue);
		}
	}

	/**
	 * Serves MEDIA_TYPE_HEADER_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class MediaTypeHeaderFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new MediaTypeHeader(attrList, headerValue);
		}
	}

	/**
	 * Serves PARSED_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ParsedValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ParsedValue(attrList, headerValue);
		}
	}

	/**
	 * Serves STRING_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class StringPropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StringProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves WRAPPED_VALUE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class WrappedValuePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new WrappedValueProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves SECONDARY_NAME_REF_PROPERTY_NAME; the name is dropped, attrList and headerValue go to
	 * the constructor.
	 */
	private static class SecondaryNameRefPropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new SecondaryNameRefProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves NAME_REF_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class NameRefPropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new NameRefProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_VALUE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextValuePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextValueProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves SHAPE_COLLECTION_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ShapeCollectionFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ShapeCollection(attrList, headerValue);
		}
	}

	/**
	 * Serves FLAGGED_VALUE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class FlaggedValuePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new FlaggedValueProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves FILL_FORMAT_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class FillFormatFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new FillFormat(attrList, headerValue);
		}
	}

	/**
	 * Serves NAMED_OPTION2_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class NamedOption2Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new NamedOption2(attrList, headerValue);
		}
	}

	/**
	 * Serves LABEL_NODE_NAME; the name is dropped, attrList and headerValue go to the constructor.
	 */
	private static class LabelNodeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new LabelNode(attrList, headerValue);
		}
	}

	/**
	 * Serves BOOLEAN_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class BooleanValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new BooleanValue(attrList, headerValue);
		}
	}

	/**
	 * Serves NAMED_STRING_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class NamedStringFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new NamedString(attrList, headerValue);
		}
	}

	/**
	 * Serves INT64_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class Int64ValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new Int64Value(attrList, headerValue);
		}
	}

	/**
	 * Serves CHAR_CLASSIFIER_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class CharClassifierFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new CharClassifier(attrList, headerValue);
		}
	}

	/**
	 * Serves READER_CONTEXT_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ReaderContextFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ReaderContext(attrList, headerValue);
		}
	}

	/**
	 * Serves TRIPLE_FIELD_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TripleFieldFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TripleField(attrList, headerValue);
		}
	}

	/**
	 * Serves IMAGE_STORE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ImageStoreFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ImageStore(attrList, headerValue);
		}
	}

	/**
	 * Serves WHEEL_FILL_NAME; the name is dropped, attrList and headerValue go to the constructor.
	 */
	private static class WheelFillFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new WheelFill(attrList, headerValue);
		}
	}

	/**
	 * Serves RENDER_CONTEXT7_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class RenderContext7Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new RenderContext7(attrList, headerValue);
		}
	}

	/**
	 * Serves ITEM_RECORD_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ItemRecordFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ItemRecord(attrList, headerValue);
		}
	}

	/**
	 * Serves SMART_ART_SHAPE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class SmartArtShapeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new SmartArtShape(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_SETTING_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextSettingFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextSetting(attrList, headerValue);
		}
	}

	/**
	 * Serves COMPRESSION_LEVEL_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class CompressionLevelFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new CompressionLevel(attrList, headerValue);
		}
	}

	/**
	 * Serves STRING_SETTING2_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class StringSetting2Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StringSetting2(attrList, headerValue);
		}
	}

	/**
	 * Serves INT_SETTING_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class IntSettingFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new IntSetting(attrList, headerValue);
		}
	}

	/**
	 * Serves INDEXED_VALUE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class IndexedValuePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new IndexedValueProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves STRING_SETTING_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class StringSettingFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StringSetting(attrList, headerValue);
		}
	}

	/**
	 * Serves ENCODING_TYPE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class EncodingTypeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new EncodingType(attrList, headerValue);
		}
	}

	/**
	 * Serves LIST_ATTRIBUTE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ListAttributeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ListAttribute(attrList, headerValue);
		}
	}

	/**
	 * Serves EVENT_LISTENER_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class EventListenerFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new EventListener(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_ATTRIBUTE2_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextAttribute2Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextAttribute2(attrList, headerValue);
		}
	}

	/**
	 * Serves HYPERLINK_HOLDER_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class HyperlinkHolderFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new HyperlinkHolder(attrList, headerValue);
		}
	}

	/**
	 * Serves RANGE_PAIR_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class RangePairPropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new RangePairProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_PROPERTY4_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextProperty4Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextProperty4(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_FLAG_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextFlagPropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextFlagProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves TIME_ZONE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TimeZonePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TimeZoneProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves TIME_VALUE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TimeValuePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TimeValueProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_ATTRIBUTE3_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextAttribute3Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextAttribute3(attrList, headerValue);
		}
	}

	/**
	 * Serves LOCAL_DATE_TIME_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class LocalDateTimeValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new LocalDateTimeValue(attrList, headerValue);
		}
	}

	/**
	 * Serves DATE_TIME_OFFSET_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class DateTimeOffsetValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new DateTimeOffsetValue(attrList, headerValue);
		}
	}

	/**
	 * Serves TIME_SPAN_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TimeSpanValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TimeSpanValue(attrList, headerValue);
		}
	}

	/**
	 * Serves DATE_TIME_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class DateTimeValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new DateTimeValue(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_PROPERTY2_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextProperty2Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextProperty2(attrList, headerValue);
		}
	}

	/**
	 * Serves DATE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class DatePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new DateProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves STRING_ITEM_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class StringItemFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StringItem(attrList, headerValue);
		}
	}

	/**
	 * Serves LABEL_ATTRIBUTE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class LabelAttributeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new LabelAttribute(attrList, headerValue);
		}
	}

	/**
	 * Serves OPAQUE_ATTRIBUTE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class OpaqueAttributeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new OpaqueAttribute(attrList, headerValue);
		}
	}

	/**
	 * Serves FLAGGED_STRING_ATTRIBUTE_NAME; the name is dropped, attrList and headerValue go to
	 * the constructor.
	 */
	private static class FlaggedStringAttributeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new FlaggedStringAttribute(attrList, headerValue);
		}
	}

	/**
	 * Serves COLOR_VALUE_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ColorValuePropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ColorValueProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves STRING_ATTRIBUTE2_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class StringAttribute2Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StringAttribute2(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextPropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves OBJECT_ATTRIBUTE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ObjectAttributeFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ObjectAttribute(attrList, headerValue);
		}
	}

	/**
	 * Serves STRING_LIST_PROPERTY_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class StringListPropertyFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new StringListProperty(attrList, headerValue);
		}
	}

	/**
	 * Serves TEXT_VALUE2_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class TextValue2Factory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new TextValue2(attrList, headerValue);
		}
	}

	/**
	 * Serves PARSED_TEXT_VALUE_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ParsedTextValueFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ParsedTextValue(attrList, headerValue);
		}
	}

	/**
	 * Serves PARSED_VALUE_PART_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class ParsedValuePartFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new ParsedValuePart(attrList, headerValue);
		}
	}

	/**
	 * Serves GLITTER_MAPPER_NAME; the name is dropped, attrList and headerValue go to the
	 * constructor.
	 */
	private static class GlitterMapperFactory extends Element5 
	{
	    @Override
	    public AttributeBase createAttribute(String name, ShapeTransform2 attrList, String headerValue)
	    {
		    return new GlitterMapper(attrList, headerValue);
		}
	}

}
