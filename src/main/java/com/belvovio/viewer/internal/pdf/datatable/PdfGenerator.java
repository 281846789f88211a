/*
 * Places tables built from DatatableOptions items onto pages of a PDF and saves it. generate loads
 * or creates the document. sortItemsByPage orders the items by their page cursor and checks each
 * page index. placeElements then turns each item into one table on its computed page, so placement
 * relies on that order. The output goes to the single save target or back to the source file.
 */
package com.belvovio.viewer.internal.pdf.datatable;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.DataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.GenerationResult;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.Generator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.CellGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.ChildNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.ContainerNode;
import com.belvovio.viewer.internal.pdf.LayoutElement;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Table;
import com.belvovio.viewer.internal.pdf.TableCell;
import com.belvovio.viewer.internal.pdf.TableRow;
import com.belvovio.viewer.internal.pdf.values.StringValue;
import com.belvovio.viewer.internal.pdf.values.TextItem;

public final class PdfGenerator implements Generator, Disposable {
    @Override
    public final GenerationResult process(DataOptions options) {
        if (options == null)
            throw new ArgumentException3("Must not be null.", "options");

        if (TypeHelper.isInstance(options, DatatableOptions.class))
            return this.generate(TypeHelper.cast(options, DatatableOptions.class));

        throw new InvalidOperationException2("Processing PdfGenerator assumes an options object of PdfGeneratorDatatableOptions.");
    }

    private GenerationResult generate(DatatableOptions options) {
        PdfDocument document;

        if (options.isFileSource()) {
            String path = options.getFileSourcePath();
            document = new PdfDocument(path);
        } else {
            // Data sources that are not a file source are rejected; with none, the tables go into
            // a new empty document.
            if (options.getDataSources().size() != 0)
                throw new ArgumentException3("For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");

            document = new PdfDocument();
        }

        PdfFactory.setDocumentOption(document, 6);

        // Sorting must come first, because the page numbers computed in placeElements assume the
        // sorted order.
        placeElements(sortItemsByPage(options.getItems(), document), document);

        String targetPath;

        // One StringValue save target names the output; with none the source file is overwritten,
        // and two or more targets throw.
        if (options.getSaveTargets().size() == 1) {
            StringValue targetSource = TypeHelper.cast(options.getSaveTargets().get_Item(0), StringValue.class);
            if (targetSource == null)
                throw new ArgumentException3("For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");

            targetPath = targetSource.getString();
            document.save(targetPath);
        } else {
            if (options.getSaveTargets().size() != 0 || !options.isFileSource())
                throw new ArgumentException3("For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");

            targetPath = options.getFileSourcePath();
            document.save(targetPath);
        }

        GenerationResult result = new GenerationResult();
        result.getResults().add(new TextItem(targetPath));
        return result;
    }

    private static void placeElements(GenericList<ContainerNode> itemsByPage, PdfDocument document) {
        for (int i = 0; i < itemsByPage.size(); i++) {
            ContainerNode item = itemsByPage.get_Item(i);

            // Each earlier item has already added a page, so the target index shifts by i
            int pageNumber;
            // For items sorted as an atEnd item and then an atStart item, both on page 3, the
            // first gets 3 + 0 + 0 = 3 and the second 3 + 1 + 1 = 5. An item with no page, on a
            // document that currently has 5 pages, gets page 6.
            if (item.getCursor()[0] != null) {
                pageNumber = (int) item.getCursor()[0] + i + (item.isFinished() ? 1 : 0);
            } else {
                pageNumber = document.getPages().size() + 1;
            }

            Page2 page = document.getPages().getPageAt(pageNumber);
            Table table = new Table();                        
            // Each child becomes one row, each CellGroup in it one cell, and the group's layout
            // elements become that cell's paragraphs in order.
            for (ChildNode child : item.getChildren()) {
                TableRow row = table.getRows().addRow();
                for (CellGroup ce : child.getItems()) {
                    TableCell cell = row.getCells().addCell();

                    for (LayoutElement e : ce.getElements()) {
                        cell.getParagraphs().add(e);
                    }
                }
            }

            // The whole table is added to the page as one artifact.
            page.getArtifacts().add(table);
        }
    }

    private static GenericList<ContainerNode> sortItemsByPage(Enumerable<ContainerNode> orderedPageItems, PdfDocument document) {
        GenericList<ContainerNode> itemsByPage = new GenericList<ContainerNode>();

        for (ContainerNode itemToInsert : orderedPageItems) {
            // Items without a page skip the range check and go to the end in creation order.
            if (itemToInsert.getCursor()[0] == null) {
                itemsByPage.addItem(itemToInsert);
                continue;
            }

            int pageIndex = (int) itemToInsert.getCursor()[0];

            // Page indexes are 1-based; with 4 pages, 0 or 5 throws.
            if (pageIndex < 1 || pageIndex > document.getPages().size())
                throw new ArgumentException3(StringHelper.format("Invalid page index: {0}. Page index must be in the following range: 1 : {1}", new Object[] { pageIndex, document.getPages().size() }));

            // Insert before the first item without a page, on a later page, or on the same page but placed after this one
            for (int i = 0; i < itemsByPage.size(); i++) {
                ContainerNode pageItem = itemsByPage.get_Item(i);
                // Ties on the same page keep creation order, except that an item not marked
                // finished moves ahead of finished ones. For example, an atEnd item on page 2
                // lands before an atStart item already queued for page 2.
                if (pageItem.getCursor()[0] == null || pageItem.getCursor()[0] >= pageIndex && (pageItem.getCursor()[0] != pageIndex || (!itemToInsert.isFinished() && pageItem.isFinished()))) {
                    // Inserts at position i by shifting: each step swaps the carried item with
                    // slot j, so after the loop itemToInsert holds the former last element, which
                    // the add below appends.
                    for (int j = i; j < itemsByPage.size(); j++) {
                        ContainerNode tmp = itemToInsert;
                        itemToInsert = itemsByPage.get_Item(j);
                        itemsByPage.set_Item(j, tmp);
                    }
                    break;
                }
            }

            // Also reached when no position matched, in which case the item itself is appended.
            itemsByPage.addItem(itemToInsert);
        }

        return itemsByPage;
    }

    @Override
    public final void dispose() {
    }
}
