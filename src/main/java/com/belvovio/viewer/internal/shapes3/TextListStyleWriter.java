/*
 * Transfers text list styles between a parsed TextListStyle element and a text style source that
 * holds a default level plus nine indexed paragraph levels. applyTextStyle reads the element's
 * default and level 1 to 9 paragraph properties into the source through
 * ParagraphPropertiesConverter.applyParagraphProperties. applyTextStyleDelegates goes the other
 * way: it hands writeParagraphProperties one factory per level, and each factory adds the matching
 * properties element only when invoked. In both methods, source index i pairs with element level i
 * + 1.
 */
package com.belvovio.viewer.internal.shapes3;

class TextListStyleWriter {
	/**
	 * Does nothing for a null list style. The default properties are applied first, then the nine
	 * levels in order. A null level is skipped, and that source level keeps what it had.
	 */
	public static void applyTextStyle(ITextStyleSource source, com.belvovio.viewer.internal.c.a.s.c.elements.TextListStyle listStyle, SlideRenderContext context) {
		if (listStyle == null) {
			return;
		}

		ParagraphPropertiesConverter.applyParagraphProperties(source.getDefaultLevel(),
				listStyle.getDefaultParagraphProperties(), context);

		// Gathering the nine getters into an array lets a single loop pair index 0 with level 1 up
		// to index 8 with level 9.
		com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2[] properties = new com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2[9];
		properties[0] = listStyle.getLevel1Properties();
		properties[1] = listStyle.getLevel2Properties();
		properties[2] = listStyle.getLevel3Properties();
		properties[3] = listStyle.getLevel4Properties();
		properties[4] = listStyle.getLevel5Properties();
		properties[5] = listStyle.getLevel6Properties();
		properties[6] = listStyle.getLevel7Properties();
		properties[7] = listStyle.getLevel8Properties();
		properties[8] = listStyle.getLevel9Properties();

		for (int i = 0; i < 9; i++) {
			if (properties[i] != null) {
				// The cast to TextStyleSource happens only for non-null levels. A source of
				// another ITextStyleSource type therefore fails with ClassCastException as soon as
				// any level is present. The properties are applied to whatever removeLevel(i)
				// returns for that index.
				ParagraphPropertiesConverter.applyParagraphProperties(((TextStyleSource) source).removeLevel(i), properties[i], context);
			}
		}
	}

	/**
	 * Returns before invoking listStyleDelegate when styleSource is null, so no list style element
	 * is obtained. Otherwise the delegate is invoked once, and all ten factories capture the
	 * listStyle it returns.
	 */
	public static void applyTextStyleDelegates(ITextStyleSource styleSource, final com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.TextListStyle> listStyleDelegate, SlideExportContext context) {
		if (styleSource == null) {
			return;
		}

        final com.belvovio.viewer.internal.c.a.s.c.elements.TextListStyle listStyle = listStyleDelegate.invoke();

        // The default level is written without the null check that the numbered levels get below.
        ParagraphPropertiesConverter.writeParagraphProperties(styleSource.getDefaultLevel(),
            // AddDefPPr
            new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
                @Override
                public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
                    Object paragraphProperties = getParagraphProperties();
                    return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
                }

                @Override
                public String getDelegateId() {
                    // Each factory's id joins listStyle's identity hash with a method-name string
                    // of its own, so the ten factories built in one call report distinct ids.
                    return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddDefPPr()";
                }

                public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
                    // Invoking the factory adds a default properties element to listStyle. Nothing
                    // is added until writeParagraphProperties invokes it.
                    return listStyle.addDefaultParagraphProperties();
                }
            },
            context
        );

		// functions[i] adds the level i + 1 properties element. The nine factories differ only in
		// the add method they call and in their id string.
		com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction[] functions = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction[9];
		functions[0] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties = getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl1pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel1Properties();
			}
		};
		functions[1] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties =getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl2pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel2Properties();
			}
		};
		functions[2] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties =  getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl3pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel3Properties();
			}
		};
		functions[3] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties =
						getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl4pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel4Properties();
			}
		};
		functions[4] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties =
						getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl5pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel5Properties();
			}
		};
		functions[5] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties =
						getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl6pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel6Properties();
			}
		};
		functions[6] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties =    getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl7pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel7Properties();
			}
		};
		functions[7] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties = getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl8pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel8Properties();
			}
		};
		functions[8] = new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2>() {
			@Override
			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 invoke() {
				Object paragraphProperties = getParagraphProperties();
				return (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2)paragraphProperties;
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl9pPr()";
			}

			public com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties2 getParagraphProperties() {
				return listStyle.addLevel9Properties();
			}
		};

		// Levels whose format is null are skipped, so their factories are never invoked and
		// listStyle gets no element for those levels.
		for (int i = 0; i <= 8; i++) {
			ParagraphFormat2 paragraphFormat = styleSource.getLevel(i);
			if (paragraphFormat != null) {
				ParagraphPropertiesConverter.writeParagraphProperties(paragraphFormat, functions[i], context);
			}
		}
	}
}
