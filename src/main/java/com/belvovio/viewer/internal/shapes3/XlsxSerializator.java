/*
 * Writes a workbook as an XLSX ZIP package. It builds the package, creates the workbook part of
 * the requested kind, writes its relations and content, and then adds the core, extended and
 * custom properties, the styles and the shared strings before saving to the stream. One context
 * object, created per write and kept in a field, is handed to every part serializer, and a flag
 * limits each instance to a single write.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.core.contenttypes.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ExcelTemplateMacroPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.MacroEnabledWorkbookContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.WorkbookPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.WorkbookTemplatePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SharedStringsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.StylesPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CorePropertiesPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ExtendedPropertiesPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomPropertiesPart;
import com.belvovio.viewer.internal.shapes3.core.contenttypes.ZipPackage;
import com.belvovio.viewer.internal.shapes3.core.zlib.ZipStream;

class XlsxSerializator
{
	private LegendParserContext partWriter;
	/**
	 * Set before any other work in the write method, so a write that throws partway still blocks
	 * later calls.
	 */
	private boolean alreadyWritten = false;

	XlsxSerializator()
	{
	}

	/**
	 * Writes the workbook to the specified ZIP output in XLSX format.
	 * This method can be called only once per instance.
	 * 
	 * @param workbook
	 *            The workbook to write.
	 * @param output
	 *            The output ZIP stream.
	 * @param i
	 *            The kind of the workbook part to create (0 to 3).
	 * @throws InvalidStateException
	 *             The method has already been called on this instance.
	 */
	public void writeWorkbookToZipFile(Workbook workbook, ZipStream output, int i)
	{
		// Checking the flag first rejects a second call before a new package or context is built.
		if (alreadyWritten)
			throw new InvalidStateException("XlsxSerializator instance can call " +
					"WriteWorkbookToZipFile() method only once.");
		alreadyWritten = true;
		// Create the XLSX package.
		ZipPackage zipPackage = new ZipPackage();
		// The private helpers below read partWriter, so they work only after this assignment.
		partWriter = new LegendParserContext(zipPackage, workbook);
		if (workbook.getWorkbookRoot() != null)
		{
			// Chart ranges are updated only when the workbook root exists; otherwise this step is
			// skipped.
			workbook.updateChartRange();
		}
		// Shared strings are prepared before any part is serialized, so the workbook and
		// shared-strings serializers both run after this step.
		workbook.sharedStrings.prepare();
		// An out-of-range i throws here, after the flag is set and the package is created but
		// before anything reaches the output stream.
		RelationshipOwnerPart workbookPart = zipPackage.createPart("/xl/workbook.xml", null, createOutputPart(i));
		// Relations are written to the workbook part before the workbook serializer runs.
		writeWorkbookRelations(workbook, workbookPart);
		WorkbookSerializer writer = new WorkbookSerializer(workbookPart, partWriter);
		writer.writeWorkbook(workbook);
		// Add the global workbook part to the package.
		zipPackage.getRelationships().add(workbookPart);
		// These parts are added only after the workbook part is related to the package; styles and
		// shared strings attach to the package's main part rather than to the package itself.
		writeCoreProperties(zipPackage, workbook);
		writeAppProperties(zipPackage, workbook);
		writeCustomProperties(zipPackage, workbook);
		writeStyles(zipPackage, workbook);
		writeSharedStrings(zipPackage, workbook);
		// Nothing is written to the output until this save, so a failure in any earlier step
		// leaves the stream untouched by this method.
		zipPackage.save(output);
	}

	/**
	 * Maps i to one of four part types: 0 gives WorkbookPart, 1 MacroEnabledWorkbookContentType, 2
	 * WorkbookTemplatePart and 3 ExcelTemplateMacroPart; any other value, such as 4 or -1, throws
	 * ArgumentOutOfRangeException2.
	 */
	private ANSI_ENCODING createOutputPart(int i)
	{
		ANSI_ENCODING part;
		switch(i)
		{
			case 0 :
				part = new WorkbookPart();
				break;
			case 1 :
				part = new MacroEnabledWorkbookContentType();
				break;
			case 2 :
				part = new WorkbookTemplatePart();
				break;
			case 3 :
				part = new ExcelTemplateMacroPart();
				break;
			default :
				// This must never happen!
				throw new ArgumentOutOfRangeException2("outputType");
		}
		return part;
	}

	private void writeSharedStrings(ZipPackage zipPackage, Workbook workbook)
	{
		// The part is created, filled by the serializer and then related from the main part, in
		// that order.
		RelationshipOwnerPart sharedStringsPart = zipPackage.createPart("/xl/sharedStrings.xml", null,
				new SharedStringsPart());
		SharedStringsSerializer writer = new SharedStringsSerializer(sharedStringsPart, partWriter);
		writer.writeSharedStrings(workbook);
		zipPackage.getMainPart().getRelationships().add(sharedStringsPart);
	}

	private void writeStyles(ZipPackage zipPackage, Workbook workbook)
	{
		RelationshipOwnerPart stylesPart = zipPackage.createPart("/xl/styles.xml", null, new StylesPart());
		StyleSheetSerializer writer = new StyleSheetSerializer(stylesPart, partWriter);
		writer.writeStyleSheet(workbook);
		zipPackage.getMainPart().getRelationships().add(stylesPart);
	}

	private void writeWorkbookRelations(Workbook workbook, RelationshipOwnerPart workbookPart)
	{
		DiagramModel dvc = workbook.getDataValidations();
		// The owner and elements of the data-validations model are applied to the workbook part
		// first, and then each item of the owner is inserted separately.
		ShapeRecordApplier.applyShapeRecords(workbookPart, dvc.getOwner(), dvc.getElements());
		// The owner is cast to an Iterable of EmbeddedResource, so an element of another type
		// throws ClassCastException when it is reached in the loop.
		for (EmbeddedResource image : (Iterable<EmbeddedResource>) dvc.getOwner())
		{
			// Inserts into the owner of partWriter, so this relies on the field having been set in
			// the write method.
			ShapeRecordApplier.insertShapeNode(partWriter.getOwner(), image);
		}
	}

	private void writeCoreProperties(ZipPackage zipPackage, Workbook workbook)
	{
		// An existing part at this path is kept as is, and no second core-properties part or
		// relationship is added.
		if (zipPackage.getPart("/docProps/core.xml") != null)
			return; // Core properties part already exists.
		RelationshipOwnerPart coreDocPropsPart = zipPackage.createPart("/docProps/core.xml", null, new CorePropertiesPart());
		DocumentProperties coreProperties = workbook.getDataValidations().getMetadata();
		CorePropertiesHandler writer = new CorePropertiesHandler(coreDocPropsPart, partWriter);
		writer.writeCoreProperties(coreProperties);
		// Add the relationship between the package and the
		// core properties part.
		zipPackage.getRelationships().add(coreDocPropsPart);
	}

	private void writeAppProperties(ZipPackage zipPackage, Workbook workbook)
	{
		// Unlike the core properties, this part is created without checking whether one already
		// exists.
		RelationshipOwnerPart partProperties = zipPackage.createPart("/docProps/app.xml", null, new ExtendedPropertiesPart());
		DocumentProperties coreProperties = workbook.getDataValidations().getMetadata();
		PresentationPropertiesWriter writer = new PresentationPropertiesWriter(partProperties, partWriter);
		// The second argument is null, and the metadata read here is the same object that the
		// core-properties step uses.
		writer.writeAppProperties(coreProperties, null);
		// Add the relationship between the package and the
		// extended properties part.
		zipPackage.getRelationships().add(partProperties);
	}

	private void writeCustomProperties(ZipPackage zipPackage, Workbook workbook)
	{
		DocumentProperties coreProps = workbook.getDataValidations().getMetadata();
		// A workbook with zero custom properties gets no custom part at all; here the relationship
		// is added before the part is serialized, unlike the other helpers.
		if (coreProps.getCustomPropertiesCount() > 0)
		{
			RelationshipOwnerPart part = zipPackage.createPart("/docProps/custom.xml", null, new CustomPropertiesPart());
			zipPackage.getRelationships().add(part);
			CustomPropertiesSerializer writer = new CustomPropertiesSerializer(part, partWriter);
			writer.writeCustomProperties(coreProps);
		}
	}
}
