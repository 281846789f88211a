/*
 * Passes run properties between a nullable text-portion holder and a run-properties element.
 * setDefaultContent hands the holder's value and the element's run properties to
 * TextCharacterPropertiesParser.write under a render context. setLazyContent hands an existing
 * value, plus a function that adds run properties to the element, to
 * TextCharacterPropertiesParser.read under an export context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties3;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;

class ContentDefaults {
    public static void setDefaultContent(
            NullableValue content,
            RunPropsHolderElement data,
            SlideRenderContext context
    ) {
        // A null element leaves the holder untouched, so a holder that was empty stays empty.
        if (data != null) {
            if (content.getValue() == null) {
                content.setValue(new PortionFormat());
            }
            TextCharacterPropertiesParser.write(
                    content.getValue(),
                    data.getRunProps(),
                    context
            );
        }
    }

    public static void setLazyContent(
            NullableValue content,
            NullaryFunction<RunPropsHolderElement> dataFn,
            SlideExportContext context
    ) {
        // An empty holder gives the parser nothing to work on, so dataFn is never invoked and no
        // run properties are added.
        if (content.getValue() != null) {
            final RunPropsHolderElement data = dataFn.invoke();
            TextCharacterPropertiesParser.read(
                    content.getValue(),
                    new NullaryFunction<RunProperties3>() {
                        @Override
                        public String getDelegateId() {
                            // The id joins the element's identity hash with fixed text, so
                            // delegates built over the same element report the same id.
                            return System.identityHashCode(data) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_CtrlPrElementData.AddRPr()";
                        }

                        public RunProperties3 addRunProps() {
                            return data.addRunProps();
                        }

                        @Override
                        public RunProperties3 invoke() {
                            return addRunProps();
                        }
                    },
                    context
            );
        }
    }
}
