/*
 * Carries out one operation on PDF files, chosen by the runtime type of the options object that
 * process receives. Four of the operations share one pattern: adding annotations, deleting fields,
 * flattening fields, and running an action on fields. Each takes the input path from the first
 * data source, takes the output path from the first save target or reuses the input path, opens
 * the document, changes it, saves it, and returns an OperationResult listing the output path.
 * Exporting instead reads every input file and writes one line of separated field values per file
 * to a single target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operations2;

import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.values.StringValue;
import com.belvovio.viewer.internal.pdf.values.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.annotations.AnnotationHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.annotations.AnnotationInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.OperationResult;
import com.belvovio.viewer.internal.c.a.pd.internal.operations.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options.AddAnnotationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options.DeleteFieldsOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options.ExportOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options.FlattenOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options.ProcessOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds no fields, so one instance can serve any number of process calls.
 */
public final class OperationProcessor implements ConstructorLoader {
    @Override
    public final OperationResult process(DefaultBlock options) {
        // A null options object fails at once with ArgumentException3 naming the parameter, before
        // any type test runs.
        if (options == null) {
            throw new ArgumentException3("Must not be null.", "options");
        }

        // Determine which type of option we got and redirect to the according method
        AddAnnotationOptions saveAllOptions = TypeHelper.safeCast(options, AddAnnotationOptions.class);
        // Types are tried in a fixed order and the first successful safeCast wins. An object that
        // matches more than one option type is therefore handled by the earliest branch.
        if (saveAllOptions != null) {
            return saveAll(saveAllOptions);
        }
        DeleteFieldsOptions filterOptions = TypeHelper.safeCast(options, DeleteFieldsOptions.class);
        if (filterOptions != null) {
            return saveFilteredPages(filterOptions);
        }

        FlattenOptions flattenOptions = TypeHelper.safeCast(options, FlattenOptions.class);
        if (flattenOptions != null) {
            return flattenPages(flattenOptions);
        }

        ProcessOptions processOptions = TypeHelper.safeCast(options, ProcessOptions.class);
        if (processOptions != null) {
            return processPages(processOptions);
        }

        ExportOptions exportOptions = TypeHelper.safeCast(options, ExportOptions.class);
        if (exportOptions != null) {
            return exportCollection(exportOptions);
        }

        // Reached only when none of the five casts succeeded.
        throw new InvalidOperationException2("Unknown option type on call Process method.");
    }

    /**
     * Requires a file source, meaning input 0 must be a StringValue. Output goes to save target 0
     * when the target list is non-empty; otherwise the input file is overwritten. A
     * non-StringValue at save target 0 is rejected before the document is opened.
     */
    private OperationResult saveAll(AddAnnotationOptions options) {
        // 1. Retrieve the source and target files first
        String sourceFile = null;
        String targetFile = null;

        if (options.isFileSource()) {
            sourceFile = options.getFirstPath();
            // Only the first save target is consulted; any further targets are ignored.
            if (options.getSaveTargets().size() < 1) {
                targetFile = sourceFile; // Use source
            } else {
                StringValue saveTarget = TypeHelper.safeCast(options.getSaveTargets().get_Item(0), StringValue.class);
                if (saveTarget != null) {
                    targetFile = saveTarget.getString();
                } else {
                    throw new ArgumentException3(
                            "For this operation, the first parameter in the SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
            }
        } else {
            throw new ArgumentException3(
                    "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");

        }


        PdfDocument doc = new PdfDocument(sourceFile);

        PdfFactory.setIntAf(doc, 7);

        // 2. Add each annotation
        Iterator iterator = options.getAnnotations().iterator();
        // The annotation iterator is disposed in finally when it is Disposable, so a failing
        // addAnnotation still releases it. The document is not saved in that case, because the
        // exception leaves the method before doc.save.
        try {
            while (iterator.hasNext()) {
                // Each element is cast to AnnotationInfo. A collection holding another type throws
                // ClassCastException at that element, after the earlier annotations were already
                // added to the in-memory document.
                AnnotationHelper.addAnnotation(doc, (AnnotationInfo) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // 3. Save the document
        doc.save(targetFile);

        // 4. Return the result object
        OperationResult result = new OperationResult();
        // The result lists the path actually written, which equals the source path when no save
        // target was given.
        result.getItems().add(new TextItem(targetFile));

        return result;
    }


    /**
     * Uses the same source and target rules as saveAll; step 2 differs and removes form fields.
     */
    private OperationResult saveFilteredPages(DeleteFieldsOptions options) {
        // 1. Retrieve the source and target files first
        String sourceFile = null;
        String targetFile = null;

        if (options.isFileSource()) {
            sourceFile = options.getFirstPath();
            if (options.getSaveTargets().size() < 1) {
                targetFile = sourceFile; // Use source
            } else {
                StringValue saveTarget = TypeHelper.safeCast(options.getSaveTargets().get_Item(0), StringValue.class);
                if (saveTarget != null) {
                    targetFile = saveTarget.getString();
                } else {
                    throw new ArgumentException3(
                            "For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");
                }
            }
        } else {
            throw new ArgumentException3(
                    "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");

        }


        PdfDocument doc = new PdfDocument(sourceFile);
        PdfFactory.setIntAf(doc, 7);

        // A set filter takes precedence, and page indexes are then not consulted at all.
        PageFilter filter = options.getFilter();
        // 2. Delete the form fields chosen by the filter or by the page indexes
        if (filter != null) {

            for (FormField annotation : doc.getForm().getFields()) {
                if (filter.accept(annotation)) {
                    doc.getForm().delete(annotation);
                }
            }
        } else {
            // Used only when there is no filter; getPageIndexes must then return a non-null set
            // whenever the form has fields.
            HashSet<Integer> otherFilter = options.getPageIndexes();
            for (FormField annotation : doc.getForm().getFields()) {
                // A field is deleted when its page index is in the set. For example, with indexes
                // {0, 2}, fields on pages 0 and 2 are removed and those on page 1 stay; the index
                // base is whatever FormField.getPageIndex uses.
                if (otherFilter.contains(annotation.getPageIndex())) {

                    doc.getForm().delete(annotation);
                }
            }
        }
        // 3. Save the document
        doc.save(targetFile);

        // 4. Return the result object
        OperationResult result = new OperationResult();
        result.getItems().add(new TextItem(targetFile));
        return result;
    }


    /**
     * Uses the same source and target rules as saveAll, but the fields chosen by the filter or by
     * the page index set are flattened instead of deleted.
     */
    private OperationResult flattenPages(FlattenOptions options) {
        // 1. Retrieve the source and target files first
        String sourceFile = null;
        String targetFile = null;

        if (options.isFileSource()) {
            sourceFile = options.getFirstPath();
            if (options.getSaveTargets().size() < 1) {
                targetFile = sourceFile; // Use source
            } else {
                StringValue saveTarget = TypeHelper.safeCast(options.getSaveTargets().get_Item(0), StringValue.class);
                if (saveTarget != null) {
                    targetFile = saveTarget.getString();
                } else {
                    throw new ArgumentException3(
                            "For this operation, the first parameter in the SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
            }
        } else {
            throw new ArgumentException3(
                    "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");

        }


        PdfDocument doc = new PdfDocument(sourceFile);
        PdfFactory.initIntAf(doc, 7);
        PageFilter filter = options.getFilter();
        // 2. Flatten the form fields chosen by the filter or by the page indexes
        if (filter != null) {

            for (FormField annotation : doc.getForm().getFields()) {
                if (filter.accept(annotation)) {
                    annotation.flatten();
                }
            }
        } else {
            HashSet<Integer> otherFilter = options.getPageIndexes();
            for (FormField annotation : doc.getForm().getFields()) {
                if (otherFilter.contains(annotation.getPageIndex())) {

                    annotation.flatten();
                }
            }
        }
        // Refreshing happens once, after every selected field was flattened and before the save.
        PdfFactory.refreshForm(doc.getForm());
        // 3. Save the document
        doc.save(targetFile);

        // 4. Return the result object
        OperationResult result = new OperationResult();
        result.getItems().add(new TextItem(targetFile));

        return result;
    }


    /**
     * Runs the action from the options on each field the filter accepts, then saves. Unlike delete
     * and flatten, there is no page index fallback: the filter is always used and must be non-null
     * when the form has fields.
     */
    private OperationResult processPages(ProcessOptions options) {
        // 1. Retrieve the source and target files first
        String sourceFile = null;
        String targetFile = null;

        if (options.isFileSource()) {
            sourceFile = options.getFirstPath();
            if (options.getSaveTargets().size() < 1) {
                targetFile = sourceFile; // Use source
            } else {
                StringValue saveTarget = TypeHelper.safeCast(options.getSaveTargets().get_Item(0), StringValue.class);
                if (saveTarget != null) {
                    targetFile = saveTarget.getString();
                } else {
                    throw new ArgumentException3(
                            "For this operation, the first parameter in the SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
            }
        } else {
            throw new ArgumentException3(
                    "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");

        }


        PdfDocument doc = new PdfDocument(sourceFile);
        PdfFactory.initIntAf(doc, 7);
        PageFilter filter = options.getFilter();
        // The action is fetched once and reused for every accepted field, in form field order.
        SubjectBlock block = options.getAction();
        for (FormField annotation : doc.getForm().getFields()) {
            if (filter.accept(annotation)) {
                block.execute(annotation);
            }
        }
        doc.save(targetFile);

        // Return the result object
        OperationResult result = new OperationResult();
        result.getItems().add(new TextItem(targetFile));
        return result;
    }


    /**
     * Needs at least one data source, every one a StringValue, since allFileSources returns false
     * on an empty list. Save target 0 must also be a StringValue, and it names the single output
     * file.
     */
    private OperationResult exportCollection(ExportOptions options) {
        // Retrieve the target file first
        String targetFile = null;

        if (!options.allFileSources()) {
            throw new ArgumentException3(
                    "For this operation, all parameters in the DataCollection must be must be of type FileDataSource.");
        }


        StringValue targetFileSource = TypeHelper.safeCast(options.getSaveTargets().get_Item(0), StringValue.class);
        if (targetFileSource != null) {
            targetFile = targetFileSource.getString();
        } else {
            throw new ArgumentException3(
                    "For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");
        }

        // All inputs are written before the result is built, so an exception while reading any
        // input propagates and no result is returned.
        writeCollection(options, targetFile);

        // Return the result object
        OperationResult result = new OperationResult();
        result.getItems().add(new TextItem(targetFile));
        return result;
    }


    /**
     * Writes one line per input file, in data collection order. Each line joins the values of the
     * fields the filter accepts, each value followed by the separator.
     */
    private static void writeCollection(ExportOptions options, String targetFile) {
        // Open writer against the target file
        StreamWriter2 writer = new StreamWriter2(targetFile, true);

        try {
            for (ColorBlend dataObject : options.getDataCollection()) {

                TextBuilder line = new TextBuilder();
                // Each input is opened as its own PdfDocument. The cast cannot fail here, because
                // exportCollection checked allFileSources first.
                PdfDocument pdfa = new PdfDocument(TypeHelper.safeCast(dataObject, StringValue.class).getString());

                PdfFactory.initIntAf(pdfa, 7);
                // Filter and separator are read again for every input, but they come from the same
                // options, so every line uses the same separator.
                PageFilter filter = options.getFilter();
                char separator = options.getSeparator();


                for (FormField annotation : pdfa.getForm().getFields()) {
                    if (filter.accept(annotation)) {
                        line.append(StringExtensions.concat(new Object[]{annotation.getValue(), Character.valueOf(separator)}));
                    }
                }
                // Drop the trailing separator
                if (line.getLength() > 1) {
                    // Example: values "a" and "b" with separator ';' build "a;b;" (length 4),
                    // which is trimmed to "a;b".
                    line.setLength(line.getLength() - 1);
                }
                // A line with no accepted fields is written as an empty line, so the output keeps
                // one line per input file.
                writer.writeLine(line);

            }
        } finally {
            // Close writer in any case
            if (writer != null) {
                writer.dispose();
            }
        }
    }

}
