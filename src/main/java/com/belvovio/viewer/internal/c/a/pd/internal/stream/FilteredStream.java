/*
 * Holds encoded stream data together with the StreamFilter and parameter dictionary that describe
 * it, and hands out decoded or raw views built on first use. The decoded, raw and source streams
 * are guarded by syncLock, cached until they stop being readable, and rewound before they are
 * returned. initialize swaps in new data, drops both caches, rewrites the Filter and Length
 * entries and then runs onChange, which calls every handler in listeners. dispose closes the
 * cached streams so the next request rebuilds them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stream;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.events.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CompositeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterNames;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FilteredStream implements StreamHandle {
    private static final Logger logger = Diagnostics.createLogger(FilteredStream.class.getName());
    private final Object syncLock = new Object();
    private Stream decodedStream;
    private Stream rawStream;
    private StreamFilter decoder;
    private Stream sourceData;
    private long length;
    private PdfDictionary2 parameters;
    private Task onChange;
    /**
     * The anonymous list's initializer assigns onChange while the field initializers run, so
     * onChange is already set when the constructor's call to initialize checks it.
     */
    private EventHandlerList<Task> listeners = new EventHandlerList<Task>() {
        {
            // Notifies every registered listener
            onChange = new Task() {
                @Override
                public void execute() {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        Task handler = (Task) iterator.next();
                        handler.execute();
                    }
                }
            };
        }
    };

    public FilteredStream(StreamFilter filter, PdfDictionary2 parameters, Stream originalData) {
        initialize(filter, parameters, originalData);
    }

    @Override
    public Stream getRawStream() {
        synchronized (syncLock) {
            // Only filters that support a raw form get a cached raw stream from decode. Other
            // filters fall back to the decoded stream, which is fetched after the lock is released
            // because getDecodedStream takes the lock itself.
            if (decoder.supportsRawStream()) {
                // Rebuilt when absent (as after dispose) or no longer readable.
                if (rawStream == null || !rawStream.canRead()) {
                    rawStream = decoder.decode(getSourceStream(), 0, new Object[]{parameters});
                }

                if (rawStream.canSeek()) {
                    rawStream.seek(0, 0);
                }

                return rawStream;
            }
        }

        return getDecodedStream();
    }

    public StreamFilter getDecoder() {
        return decoder;
    }

    @Override
    public Stream getDecodedStream() {
        Stream result;
        synchronized (syncLock) {
            if (decodedStream == null || !decodedStream.canRead()) {
                // An unreadable source is replaced by an empty MemoryStream2 through initialize,
                // which also sets length to 0 and fires onChange.
                if (!getSourceStream().canRead()) {
                    initialize(decoder, parameters, new MemoryStream2());
                }

                // While TempFiles.isCleaning() is true, the decoded bytes go to a FileStream2;
                // otherwise they are kept in memory.
                if (TempFiles.isCleaning()) {
                    String path = PdfFactory.formatString("");
                    decodedStream = new FileStream2(path, 2, 3, 3);
                } else {
                    decodedStream = new MemoryStream2();
                }

                decoder.decodeInto(getSourceStream(), decodedStream, 0, new Object[]{parameters});
            }

            // The same cached stream is handed to every caller, so each call resets its position
            // to the start.
            decodedStream.seek(0, 0);
            result = decodedStream;
        }

        return result;
    }

    @Override
    public PdfDictionary2 getParameters() {
        return parameters;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public Stream getSourceStream() {
        Stream result;
        synchronized (syncLock) {
            // The shared source is rewound on every access, so a reader cannot rely on its
            // position surviving another call here.
            sourceData.seek(0, 0);
            result = sourceData;
        }

        return result;
    }

    @Override
    public void initialize(StreamFilter newDecoder, PdfDictionary2 newParameters, Stream originalData) {
        synchronized (syncLock) {
            // Both null checks run before any field changes, so a rejected call leaves the
            // previous data and caches in place.
            if (newDecoder == null) {
                throw new ArgumentNullException2("decoder");
            }

            if (originalData == null) {
                throw new ArgumentNullException2("originalData");
            }

            decoder = newDecoder;
            sourceData = originalData;
            decodedStream = null;
            rawStream = null;
            newParameters.remove("Length");
            newParameters.remove("Filter");
            if (!newParameters.containsKey("Filter")) {
                // Type 0 writes no Filter entry, and every other type except 11 writes a single
                // name.
                if (newDecoder.getFilterType() != 0) {
                    if (newDecoder.getFilterType() != 11) {
                        newParameters.put("Filter", PdfObjectFactory.createName2(FilterNames.getFilterName(newDecoder.getFilterType())));
                    } else {
                        // Filter type 11 is a chain of filters, written as an array of names
                        CompositeFilter compositeFilter = (CompositeFilter) newDecoder;
                        PdfArray filterArray = PdfObjectFactory.createArray((PdfDictionaryObject) newParameters);
                        StreamFilter[] filters = compositeFilter.getFilters();
                        int filterCount = filters.length;

                        for (int index = 0; index < filterCount; ++index) {
                            StreamFilter filter = filters[index];
                            filterArray.add(PdfObjectFactory.createName2(FilterNames.getFilterName(filter.getFilterType())));
                        }

                        newParameters.put("Filter", filterArray);
                    }
                }
            }

            // Length is the size of the encoded source, not of the decoded output.
            length = originalData.getLength();
            newParameters.put("Length", PdfObjectFactory.createReal(length));
            // A direct dictionary is kept as it is. Otherwise the parent's resolved dictionary is
            // stored, and a dictionary with no parent is rejected after the entries above have
            // already been written.
            if (newParameters.isDirect()) {
                parameters = newParameters;
            } else {
                if (!newParameters.hasParent()) {
                    throw new ArgumentException3("parameters");
                }

                parameters = newParameters.getParent().getDictionary().resolve();
            }

            // Fires after every successful initialize, including the one from the constructor and
            // the reset inside getDecodedStream.
            if (onChange != null) {
                onChange.execute();
            }

        }
    }

    @Override
    public void dispose() {
        // Each close has its own try, so a failure on one still lets the other run. Failures are
        // only logged, and finally clears both fields so that later calls rebuild them. The source
        // stream is not closed here.
        try {
            try {
                if (decodedStream != null) {
                    decodedStream.close();
                }
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
            }

            try {
                if (rawStream != null) {
                    rawStream.close();
                }
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
            }

        } finally {
            decodedStream = null;
            rawStream = null;
        }
    }

    /**
     * Handlers added to this list run each time initialize completes.
     */
    public EventHandlerList<Task> getListeners() {
        return listeners;
    }


}
