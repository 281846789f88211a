package com.belvovio.viewer.internal.svg;

import com.belvovio.viewer.internal.c.a.cd.f.a.EncodingMode;
import com.belvovio.viewer.internal.shaded.graphics.core.system.svg.Converter;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.options.PdfOptions;
import com.belvovio.viewer.internal.encoding2.Charsets;

/**
 Default SVG save handler that leaves the page text unchanged.
 */
public class ColorSpaces implements SvgSaveHandler {
    /**
     Marks the page as changed and returns the text unchanged.

     @param dataSource
     A byte array of page data.
     @param textEncoding
     The encoding of the page text.
     @param textElement
     A value of textual element of the page.
     @param pageChanged
     A single-element array that receives whether the page has been changed.
     @return The given text.
     */
    @Override
    public String transformText(byte[] dataSource, com.belvovio.viewer.internal.c.a.cd.f.a.TextEncoding textEncoding, String textElement, boolean[] pageChanged) {
        // Always reports a change; pageChanged must have at least one element.
        pageChanged[0] = true;
        return textElement;
    }

    /**
     Sets the encoding mode of the page to None.

     @param settings
     The settings of the page.
     */
    @Override
    public void configure(SvgPageSettings settings) {
        // Overwrites whatever mode the options carried.
        settings.setMode(EncodingMode.None);
    }

    /**
     Decodes the data with the default encoding; the mode is not used.

     @param data
     A byte array of page data.
     @param mode
     A string passed along with the data.
     @return The decoded string of the given data.
     */
    @Override
    public String encodeData(byte[] data, String mode) {
        // The mode argument is ignored; data is always decoded with the default encoding.
        return Charsets.getEncoding().decode(data);
    }

    /**
     * Exposes any SvgSaveHandler through the Converter interface.
     */
    public static Converter asAdapter(SvgSaveHandler handler) {
        return new HandlerAdapter(handler);
    }

    static class HandlerAdapter implements Converter {

        private SvgSaveHandler handler;

        HandlerAdapter(SvgSaveHandler handler) {
            this.handler = handler;
        }

        @Override
        public String convertDocument(byte[] documentData, com.belvovio.viewer.internal.c.a.cd.f.a.TextEncoding encoding, String line, boolean[] mustConvert) {
            // The mustConvert array is passed through unchanged, so the handler's write to element
            // 0 reaches the caller.
            return handler.transformText(documentData,
                    encoding,
                    line,
                    mustConvert);
        }

        // Copies the options into page settings, lets the handler change them and copies them back.
        @Override
        public void configure(PdfOptions options) {
            SvgPageSettings settings = new SvgPageSettings();
            settings.setTarget(options.getSecondValue());
            settings.setEnabled(options.isEnabled());
            settings.setTitle(options.getLabel());
            settings.setMode(options.getStyle());
            settings.setSourceName(options.getName());
            settings.setSource(options.getFirstValue());

            handler.configure(settings);

            // Only target, enabled, title and mode are copied back; source name and source flow
            // one way into the handler.
            options.setSecondValue(settings.getTarget());
            options.setEnabled(settings.isEnabled());
            options.setLabel(settings.getTitle());
            options.setStyle(settings.getMode());
        }

        @Override
        public String convertText(byte[] mainFileData, String encoding) {
            return handler.encodeData(mainFileData, encoding);
        }
    }
}
