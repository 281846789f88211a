/*
 * Loads DXF drawings into a DxfImage and decides whether a stream is DXF for the variant it was
 * built with. canApply probes the stream, by marker detection plus a header read or, for ASCII, a
 * section search, and ends by rewinding it. apply reads every section with a DxfDocumentReader,
 * copies each part the reader produced onto the image, adds a default layer when none was read,
 * then runs the image's post-processing steps. Load failures reach callers as invalid-version or
 * image-format exceptions, chosen by the header's ACADVER value.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileStreamContainer;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.InputSink;
import com.belvovio.viewer.internal.codepages.LoadSettings;
import com.belvovio.viewer.internal.c.a.cd.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ParseErrorKind;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ParseIssue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.DxfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.DxfFileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.shaded.vendor.cad.engine.dxfutil.DxfDetector;
import com.belvovio.viewer.internal.cad.dxf.DxfDocumentReader;
import com.belvovio.viewer.internal.rendering.export.ExportErrorFactory;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.AcadVersions;

import java.util.List;

class DxfLoader implements EntityHandler
{
    /**
     * DXF variant used both to detect the format and to configure the document reader.
     */
    private final DxfFileFormat format;

    static {
        // Registers this loader's entry with RecordRegistry once, when the class is first
        // initialized.
        RecordRegistry.addEntry(10, 22223, 3, 358088509);
    }
    /**
     * Initializes a new instance of the <see cref="DxfLoader" /> class.
     *
     * @param format The format.
     */
    public DxfLoader(DxfFileFormat format)
    {
        this.format = format;
    }

    @Override
    public final boolean canApply(InputSink stream, LoadSettings loadOptions)
    {
        // Stays false unless one of the checks below succeeds; any RuntimeException leaves it
        // false.
        boolean result = false;
        try
        {
            // Detection reads from the start, whatever position earlier probes left behind.
            stream.seekBegin();
            if (DxfDetector.isFormat(format, stream.unwrap()))
            {
                // Rewound again because isFormat may have moved the position before the header
                // read.
                stream.seekBegin();
                DxfDocumentReader reader = new DxfDocumentReader(stream.unwrap(), format, new EntityProperties(), null);
                reader.readHeader();
                CadHeader header = reader.getHeader();
                // A marker match alone is not enough: the header must contain ACADVER and its
                // first parameter must hold a value.
                if (header.getHeaderProperties().containsKey(CadHeaderAttribute.ACADVER) && ((CadParameter) ((List) header.getHeaderProperties().get(CadHeaderAttribute.ACADVER)).get(0)).hasValue())
                {
                    result = true;
                }
            }
            else
            {
                stream.seek(0, 0);
                // Without the marker, only the ASCII variant gets a second chance, by searching
                // the text for a section.
                if ((format == DxfFileFormat.Ascii) && DxfDetector.hasSection(stream.unwrap(), new EntityProperties()))
                {
                    result = true;
                }

                stream.seek(0, 0);
            }
        }
        catch (java.lang.RuntimeException e)
        {
            // an unreadable stream is not a DXF stream
        }

        // Rewinds on every path, including after a caught exception, so the chosen loader starts
        // at the beginning.
        stream.seekBegin();
        return result;
    }

    @Override
    public final Image2 apply(InputSink stream, LoadSettings loadOptions)
    {
        // Passes this loader's image class, the stream and the same first value used in the static
        // registration.
        RecordRegistry.writeIfAllowed(DxfImage.class, stream, 10);

        DxfImage image = new DxfImage();
        image.ucss = false;
        EntityProperties props = new EntityProperties();
        // Encoding, limit and enabled settings are copied only when options are given; otherwise
        // the reader uses the defaults of a fresh EntityProperties.
        if (loadOptions != null)
        {
            props.setInputMode(loadOptions.getSpecifiedEncoding());
            props.setLimit(loadOptions.getSpecifiedMifEncoding());
            props.setEnabled(loadOptions.isEnabled());
            image.setSpecifiedEncoding(loadOptions.getSpecifiedEncoding());
            image.setSpecifiedMifEncoding(loadOptions.getSpecifiedMifEncoding());
        }

        // Final copy captured by the anonymous handler below.
        final LoadSettings options = loadOptions;
        DxfDocumentReader reader = new DxfDocumentReader(stream.unwrap(), format, props, loadOptions == null ? null : loadOptions.getReaderOptions());
        // Unknown classes met during reading are recorded as MissingClass issues in the options'
        // error list and do not stop the load; with null options they are skipped without a
        // record.
        reader.unknownObjectHandlers.add(new DxfDocumentReader.UnknownObjectHandler()
        {
            @Override
            public void onUnknownObject(Object args, String className)
            {
                if (options != null)
                {
                    options.getErrors().addItem(
                            new ParseIssue(Strings.concat(new String[]{"Unknown class ", className}),
                                    ParseErrorKind.MissingClass));
                }
            }
        });
        try
        {
            // Reads every section before anything is copied; a RuntimeException here or in any
            // later step goes to the outer catch.
            reader.readSections();
            if (TypeHelper.isInstance(stream, FileStreamContainer.class))
            {
                image.fileName = ((FileStreamContainer)stream).getFilePath();
            }

            // Each reader part is copied only when non-null, so parts absent from the file leave
            // the image's setting untouched.
            if (reader.getEntities() != null)
            {
                image.setEntities(reader.getEntities().toArray(new CadEntityBase[]{}));
            }

            if (reader.getClasses() != null)
            {
                image.setClassEntities(reader.getClasses());
            }

            if (reader.getLineTypes() != null)
            {
                image.setLineTypes(reader.getLineTypes());
            }

            image.setHeader(reader.getHeader());
            if (reader.getTextStyles() != null)
            {
                image.setStyles(reader.getTextStyles());
            }

            // Dimension styles are set only when at least one key exists; a failure reading them
            // is recorded as MissingDimensionStyles when errors are ignored, and otherwise
            // rethrown into the outer catch.
            try
            {
                if (reader.getDimensionStyles() != null && reader.getDimensionStyles().getKeys().size() > 0)
                {
                    image.setDimensionStyles(reader.getDimensionStyles());
                }
            }
            catch (java.lang.RuntimeException e)
            {
                if ((loadOptions != null) && loadOptions.getIgnoreErrors())
                {
                    loadOptions.getErrors().addItem(new ParseIssue(e.getMessage(), ParseErrorKind.MissingDimensionStyles));
                }
                else
                {
                    throw e;
                }
            }

            if (reader.getLayers() != null && reader.getLayers().size() > 0)
            {
                image.setLayers(reader.getLayers());
            }
            else
            {
                // With no layers read, a layer named "0" with color 7, flags 0 and line type
                // CONTINUOUS is appended, creating the layer list first if the image has none.
                if (image.getLayersInternal() == null)
                {
                    image.setLayers(new CadLayersList());
                }

                CadLayerTable L0layer = new CadLayerTable();
                L0layer.setName("0");
                L0layer.setColorId((short)7);
                L0layer.setFlags((short)0);
                L0layer.setLineTypeName("CONTINUOUS");
                image.getLayersInternal().addItem(L0layer);
            }

            if (reader.getBlockDictionary() != null)
            {
                image.setBlockEntities(reader.getBlockDictionary());
            }

            if (reader.getBlockRecords() != null)
            {
                image.setBlocksTables(reader.getBlockRecords());
            }

            if (reader.getObjects() != null)
            {
                image.setObjects(reader.getObjects().toArray(new CadBaseObject[]{}));
            }

            if (reader.getViewports() != null)
            {
                image.setViewPorts(reader.getViewports());
            }

            if (reader.getViews() != null)
            {
                image.setViews(reader.getViews());
            }

            if (reader.getUcsList() != null)
            {
                image.setUCSs(reader.getUcsList());
            }

            if (reader.getAppIds() != null)
            {
                image.setAppIdTables(reader.getAppIds());
            }

            if (reader.getThumbnail() != null)
            {
                image.setThumbnailImage(reader.getThumbnail());
            }

            if (reader.getApplicationData() != null)
            {
                image.setCadAcds(reader.getApplicationData());
            }

            if (reader.getRootDictionary() != null)
            {
                image.setRootDictionary(reader.getRootDictionary());
            }

            // The post-processing runs in a fixed order after all parts are set; setFileEncoding
            // reads the file version that setFileVersion stores just before it, so those two must
            // stay in this order.
            image.sortEntitiesByBlock();

            image.assignUids();
            image.updateBoundsFromHeader();
            image.updateUnitType();
            image.resolveReferences();
            image.setMode(0);
            image.setFileVersion(props);
            image.setFileEncoding(image.getFileVersion().getOutputMode());
        }
        catch (java.lang.RuntimeException ex)
        {
            // Every failure becomes one of two exceptions: an ACADVER value that AcadVersions
            // rejects, a missing header or no ACADVER at all gives the invalid version exception,
            // while a valid version wraps the original as an ImageFormatException.
            CadHeader header = reader.getHeader();
            if ((header != null) && header.getHeaderProperties().containsKey(CadHeaderAttribute.ACADVER))
            {
                if (!AcadVersions.isValid(((CadStringParameter) ((List) header.getHeaderProperties().get(CadHeaderAttribute.ACADVER)).get(0)).getValue()))
                {
                    throw new ExportErrorFactory().newInvalidVersionException(1);
                }
                else
                {
                    throw new ImageFormatException(ex.getMessage(), ex);
                }
            }
            else
            {
                throw new ExportErrorFactory().newInvalidVersionException(1);
            }
        }

        return image;
    }
}
