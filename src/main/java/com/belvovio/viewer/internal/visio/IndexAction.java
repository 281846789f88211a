package com.belvovio.viewer.internal.visio;

/**
 * Factory of XML mappers
 */
class IndexAction extends MapperXMLFactory
{
	/**
	 * Creates the event mapper for specified data
	 *
	 * @param source Source
	 */
	@Override
	public EventDataLoader createEventMapperXML(Event source, WriteContext t) throws Exception
	{
		// Each factory method returns one fixed concrete type and passes its source and context
		// straight to that type's constructor.
		return new EventMultiDropWriter(source, t);
	}

	/**
	 * Creates the layout mapper for specified data
	 *
	 * @param source Source
	 */
	@Override
	public ShapeLayoutReader createLayoutMapperXML(Layout2 source, WriteContext t) throws Exception
	{
		return new ShapePlaceStyleLoader(source, t);
	}

	/**
	 * Creates the protection mapper for specified data
	 *
	 * @param source Source
	 */
	@Override
	public ProtectionMapperXML createProtectionMapperXML(ShapeProtection source, WriteContext t) throws Exception
	{
		return new ShapeLockReader(source, t);
	}

	/**
	 * Creates the text block mapper for specified data
	 *
	 * @param source Source
	 */
	@Override
	public TextBlockSerializer createTextBlockMapperXML(TextBlock source, WriteContext t) throws Exception
	{
		// Replacing a returned type changes the handler for every caller of this factory.
		return new TextBackgroundLoader(source, t);
	}
}
