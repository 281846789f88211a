/*
 * Builds a MultiPassImage from a stream while holding the stream's sync root, so other code
 * locking the same object cannot use the stream during the load. It prepares a parse state that
 * reads the base stream, an image context and parse info, and lets MultiPassImage.readPasses fill
 * or replace them. It stores readPasses' result as the multipass flag, then initialises the image
 * with that state and an adapter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.context.ImageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.multipass.MultiPassImage;
import com.belvovio.viewer.internal.c.a.pd.internal.options.DocumentOptions;

public class MultiPassLoader implements ImageLoader {
    @Override
    public FloatValue load(OffsetStream stream, ImageDataOptions options) {
        synchronized (stream.getSyncRoot()) {
            // Rewinds so the reader starts at the beginning of the data.
            stream.seek(0L, 0);
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.StreamDataReader dataReader = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.StreamDataReader(stream.getBaseStream());
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.ParseState parseState = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.ParseState();
            parseState.getInput().setStream(dataReader);
            ImageContext imageContext = new ImageContext();
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.ParseInfo parseInfo = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.ParseInfo();

            // Rewinds again so readPasses also starts at offset 0.
            stream.seek(0L, 0);
            // readPasses hands its results back through these one-element arrays
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.ParseState[] parseStates = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.ParseState[]{parseState};
            ImageContext[] imageContexts = new ImageContext[]{imageContext};
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.ParseInfo[] parseInfos = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.ParseInfo[]{parseInfo};
            // readPasses may put new objects into the arrays, so the locals are reloaded from them
            // afterwards.
            boolean result = MultiPassImage.readPasses(stream, options, parseStates, imageContexts, parseInfos);
            parseState = parseStates[0];
            imageContext = imageContexts[0];
            parseInfo = parseInfos[0];
            // A true result sets the multipass flag to 1, and false sets it to 0.
            if (result)
                parseState.getInput().setMultiPass(1);
            else
                parseState.getInput().setMultiPass(0);
            MultiPassImage image = new MultiPassImage();
            if ((options != null) && (options.getTag() != null)) {
                image.setTag(options.getTag());
            }

            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adapters.ImageAdapter adapter = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adapters.ImageAdapter(image);
            // The adapter receives whether options is a DocumentOptions, not the options object
            // itself.
            adapter.setOptions(TypeHelper.isInstanceOf(options, DocumentOptions.class));
            // initialize runs last, after the tag is set, using the state that readPasses left
            // behind.
            image.initialize(parseState, imageContext, parseInfo, adapter);
            return image;
        }
    }
}
