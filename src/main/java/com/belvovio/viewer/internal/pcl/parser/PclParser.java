/*
 * Drives a parse: configure turns the options into a stream, and parseStream runs a ParseRunner on
 * its own thread and waits for it. All tokens, ending with an EofToken, are therefore on the
 * results queue before any composer thread starts. The runner and composer are created lazily and
 * kept across calls; the composer defaults to a QueueWorker given this parser and the result
 * collector. After parseStream returns, isFailed reports how the parse ended, and
 * getComposerThread gives the composer thread if one was started.
 */
package com.belvovio.viewer.internal.pcl.parser;

import com.belvovio.viewer.internal.pcl5.render.QueueWorker;
import com.belvovio.viewer.internal.pcl5.render.WorkerBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.typed.Marker;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.LocalFilePath;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ClosableBlockingQueue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.formats.pcl.runtime.threading.Countable;
import com.belvovio.viewer.internal.core.formats.pcl.runtime.threading.DateTime;

public class PclParser extends ResultProvider {

    public static class PclParserOptions {
        /**
         * Initialized to true, and this class has no setter for it.
         */
        private boolean enabled = true;
        private IndexedTermList<RuntimeException> exceptionHandler = new ItemList<RuntimeException>();

        /**
         * Package-private and set by the two-argument constructor; it is used when no input stream
         * is given.
         */
        String fileName;

        public String getFileName() {
            return fileName;
        }

        private ClosableBlockingQueue<PageSize2> resultCollector;

        public ClosableBlockingQueue<PageSize2> getResultCollector() {
            return resultCollector;
        }

        public void setResultCollector(ClosableBlockingQueue<PageSize2> value) {
            resultCollector = value;
        }

        public IndexedTermList<RuntimeException> getExceptionHandler() {
            return exceptionHandler;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        private OutputSink inputStream;

        /**
         * Gets Stream
         */
        public final OutputSink getInputStream() {
            return this.inputStream;
        }

        public PclParserOptions() {

        }

        /**
         * Initializes a new instance of the PCLParserOptions class.
         * 
         * @param stream
         *            The stream.
         * @param fileName
         *            Name of the file.
         */
        public PclParserOptions(OutputSink stream, String fileName) {
            this.inputStream = stream;
            this.fileName = fileName;
        }
    }

    private PclParserOptions options;

    /**
     * Token queue shared with the runner, which writes to it through getResults during the parse.
     */
    private ClosableBlockingQueue<Token> results = new ClosableBlockingQueue<Token>();

    private DateTime parseThread;
    private DateTime composerThread;

    /**
     * Gets Runner
     */
    private StreamTarget task;

    /**
     * Sets Runner
     * 
     * @param value
     *            The value.
     */
    void setTask(StreamTarget value) {
        this.task = value;
    }

    private boolean failed;

    /**
     * Gets Composer
     */
    private WorkerBase composer;

    /**
     * Sets Composer
     * 
     * @param value
     *            The value.
     */
    public final void setComposer(WorkerBase value) {
        this.composer = value;
        // Until a composer thread exists, this only stores the composer, which parseStream then
        // uses instead of creating a QueueWorker. Once a thread exists, a new thread is started
        // for the new composer.
        if (this.composerThread == null) {
            return;
        }
        this.composerThread = new DateTime(new Countable() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(composer) + "Aspose.Pcl.Composer.Composer.Run()";
            }

            @Override
            public void invoke() {
                composer.onFinished();
            }
        });
        this.composerThread.start();
    }

    /**
     * Gets the composer thread.
     */
    public DateTime getComposerThread() {
        return this.composerThread;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    final void setFailed(boolean value) {
        this.failed = value;
    }

    public void configure(PclParserOptions options) {
        this.options = options;
        // Mode 3 makes resolveStream check that the file exists before opening it.
        OutputSink inputStream = resolveStream(options, 3);

        try {
            this.parseStream(inputStream, options.getResultCollector());
        } finally {
            // A stream opened here from the file name is closed once parsing has finished.
            if (inputStream != options.getInputStream()) {
                inputStream.close();
            }
        }
    }

    public final void parseStream(OutputSink stream, ClosableBlockingQueue<PageSize2> resultCollector) {
        if (stream == null) {
            throw new ArgumentException2("PCL strem cannot be null");
        }

        // A missing collector is replaced by an empty queue; it only matters when the composer is
        // created below.
        if (resultCollector == null) {
            resultCollector = new ClosableBlockingQueue<PageSize2>();
        }

        // The runner is made on the first call only; later calls reuse it and just swap its
        // stream.
        if (this.task == null) {
            this.initRunner(stream);
        }
        this.task.setStream(stream);

        // An existing composer is kept, so the collector passed to a later call is not given to
        // it.
        if (this.composer == null) {
            this.composer = new QueueWorker(this, resultCollector);
        }

        // Sets the calling thread's culture to en-US before the parse thread is created.
        DateTime.currentThread().setCurrentCulture(new Binder("en-US"));
        this.parseThread = new DateTime(new Countable() {
            @Override
            public String getDelegateId() {
                // The thread id is the task's identity hash followed by a fixed label.
                return System.identityHashCode(task) + "Aspose.Pcl.Model.Runnable.Run()";
            }

            @Override
            public void invoke() {
                task.onFinished();
            }
        });
        this.parseThread.start();
        // Blocks until the runner's onFinished returns, so parsing, including the final EofToken,
        // is complete before a composer runs.
        this.parseThread.join(); // wait for parse complete

        if (TypeHelper.isType(this.composer, Marker.class)) {
            // no composer thread is started for this composer type
            return;
        }
        this.composerThread = new DateTime(new Countable() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(composer) + "Aspose.Pcl.Composer.Composer.Run()";
            }

            @Override
            public void invoke() {
                composer.onFinished();
            }
        });
        // The composer thread is not joined; callers can reach it through getComposerThread.
        this.composerThread.start();
    }

    /**
     * Gets Results
     */
    @Override
    public ClosableBlockingQueue<Token> getResults() {
        return this.results;
    }

    public final PclParserOptions getOptions() {
        return this.options;
    }

    void initRunner(OutputSink stream) {
        this.setTask(new ParseRunner(this));
    }

    private OutputSink resolveStream(PclParserOptions options, int fileMode) {
        OutputSink inputStream = null;
        // An input stream takes precedence: the file name is used only when no stream is set and
        // the name is non-empty.
        if ((options.getInputStream() == null) && (options.getFileName() != null && options.getFileName().length() > 0)) {
            if (fileMode == 3) {
                // check if file exists
                LocalFilePath filePath = new LocalFilePath(options.getFileName());
                boolean fileExist = false;
                // A directory at the path also passes this check.
                if (FileOperations.fileExists(filePath.getFullPath())) {
                    fileExist = true;
                } else if (Directory2.exists(filePath.getFullPath())) {
                    fileExist = true;
                }
                if (!fileExist) {
                    throw new ArgumentException2(Strings.concat(new String[] { "File ", options.getFileName(), " doesn't exist." }));
                }
                inputStream = new FileStream2(options.getFileName(), 3, 1);
            } else {
                inputStream = new FileStream2(options.getFileName(), 2, 2);
            }
        } else if (options.getInputStream() != null) {
            inputStream = options.getInputStream();
        } else {
            // Neither a stream nor a non-empty file name was supplied.
            throw new ArgumentException2("PCL file name or PCL stream must be set in PCLParserOptions.");
        }

        return inputStream;
    }

}
