package com.belvovio.viewer.internal.shapes;

class FontNameResolver {
	Shape2 source;

	/**
	 * Initializes this instance of the <see cref="FontNameResolver"/> class.
	 * @param shape The shape.
	 */
	FontNameResolver(Shape2 shape)
	{
		this(shape, true);
	}

	/**
	 * Initializes this instance of the <see cref="FontNameResolver"/> class.
	 * @param shape The shape.
	 * @param useFallback if set to true, use fallback shape family when specific font type not known.
	 */
	FontNameResolver(Shape2 shape, boolean useFallback)
	{
		source = shape;
		
		//specified name
		if (source.fontInfo != null) {
			if (source.fontInfo.name != null) {
                name = source.fontInfo.name;

                if (source.fontInfo.alias == null) {
					switch (source.getFontType()) {
						case 24:
                            encodedName = NumberParser.toCodeString(NumberParser.parseCode(name));
                            break;
						default:
							break;
					}
				}
			}
			
			if (source.fontInfo.alias != null) {
				alias = source.fontInfo.alias;
			}
			
            //encoded name from the font table entry or the fallback code
			if (encodedName == null) {
                if (source.fontId < 1024 && source.fontId != source.getFontTable().getEntry().getCode()) {
                    encodedName = NumberParser.toCodeString(source.getFontTable().getEntry().getCode());
                } else {
                    encodedName = NumberParser.toCodeString(source.getFallbackCode());
                }
            }
		}
		
		//default names
		if (name == null) {
			switch (source.getFontType())
			{
				case 24:
	                encodedName = NumberParser.toCodeString(source.getFontTable().getEntry().getCode());
	                name = "\u0000s" + encodedName;
	                break;
	            case 8:
	            	name = source.getName();
	            	break;
				default:
					if (useFallback) {
						encodedName = NumberParser.toCodeString(source.getFontTable().getEntry().getCode());
						name =  "\u0000s" + encodedName;
					} else {
						name = source.getName();
					}
					break;
			}
		}
		
		//default aliases
		if (alias == null) {
			switch (source.getFontType()) {
				case 8:
					encodedName = NumberParser.toCodeString(source.getFontTable().getEntry().getCode());
					alias = "\u0000s" + encodedName;
					break;
				default:
					break;
			}
		}
    }
	
	String name;
	String alias;
	String encodedName;
	String displayName;

}
