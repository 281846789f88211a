/*
 * Runs a typesetting job over an input stream and saves the pages it draws into the given
 * document. The options' job name and directories are first copied into the shared config, and
 * PageReader is registered on it through ConverterRegistry. Any directory still null is then
 * filled from fallbacks. The typesetter runs over the rewound stream, drawing into a fresh
 * ObjectModelGraphics, and its result is stored back on the options.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.ObjectModelGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.Bootstrap;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.DirectoryResourceProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.FileOutputFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.MemoryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.NullOutputFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.Typesetter;

import java.util.List;
import java.util.logging.Logger;

class ConversionRunner extends DocumentSaveHelper {
    private static final Logger logger = Diagnostics.createLogger(ConversionRunner.class.getName());

    static void runConversion(Stream inputStream, PdfDocument2 self, TypesetterOptions options) {
        options.getConfig().setJobName(options.getJobName());
        options.getConfig().setInputWorkingDirectory(options.getInputDirectory());
        options.getConfig().setOutputWorkingDirectory(options.getOutputDirectory());
        options.getConfig().setRequiredInputDirectory(options.getRequiredInputDirectory());
        ConverterRegistry.setToApsConverter(options.getConfig(), new PageReader());

        FileStream2 fs = TypeHelper.cast(inputStream, FileStream2.class);
        // This reads the options' job name, not the config's, so an empty name copied into the
        // config above is replaced by the file name only when the input is a file stream.
        if (StringHelper.isNullOrEmpty(options.getJobName()) && fs != null) {
            options.getConfig().setJobName(PathUtils2.getFileName(fs.getPath()));
        }

        Object input = null;
        if (fs != null) {
            // Both directory defaults point at the input file's own folder, but only where the
            // options supplied none.
            String workingDirectory = PathUtils2.getDirectory(fs.getPath());

            if (options.getConfig().getInputWorkingDirectory() == null) {
                options.getConfig().setInputWorkingDirectory(new DirectoryResourceProvider(workingDirectory));
            }

            if (options.getConfig().getOutputWorkingDirectory() == null) {
                options.getConfig().setOutputWorkingDirectory(new FileOutputFactory(workingDirectory));
            }
        }

        // The fallback order matters: output is settled first, input may then reuse the output
        // object, and the required input directory may then reuse the input. For a non-file stream
        // with no directories given, all three end up as the same NullOutputFactory instance.
        if (options.getConfig().getOutputWorkingDirectory() == null) {
            options.getConfig().setOutputWorkingDirectory(new NullOutputFactory());
        }

        if (options.getConfig().getInputWorkingDirectory() == null) {
            options.getConfig().setInputWorkingDirectory(options.getConfig().getOutputWorkingDirectory());
        }

        if (options.getConfig().getRequiredInputDirectory() == null) {
            options.getConfig().setRequiredInputDirectory(options.getConfig().getInputWorkingDirectory());
        }

        // The execution must be silent if the terminal is disabled.
        if (!options.isTerminalEnabled()) {
            options.getConfig().setTerminalOut(new MemoryBuffer());
        }

        options.getConfig().repeat(options.getRepeat());
        ObjectModelGraphics graphics = new ObjectModelGraphics();
        // Rewinds to the start so the typesetter sees the whole input even if the stream was read
        // before, which means the stream must allow setting its position.
        inputStream.setPosition(0L);
        Typesetter typesetter = new Typesetter(inputStream.toInputStream(), graphics, options.getConfig());

        Bootstrap.dispatch(typesetter, self.isEvaluationAllowed(), " ");
        // The run result goes back to the caller through the options object rather than a return
        // value.
        options.runResult = typesetter.run();

        List elements = graphics.getElements();
        // savePages runs only when the run drew at least one element; otherwise the document is
        // left untouched.
        if (elements.size() > 0) {
            savePages(elements, self, options);
        }
    }
}
