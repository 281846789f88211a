/*
 * Copies the file named by the theme model's label into an XmlWriter as raw text. It reads from
 * the model's package container when there is one and from the file system otherwise. The same
 * source is read twice: once as text for output and once to load an ImageRecord kept in fontFace.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.core.packaging.PackageContainer;
import com.belvovio.viewer.internal.visio.core.packaging.PackageEntry;
import com.belvovio.viewer.internal.visio.core.util.FileStreams;
import com.belvovio.viewer.internal.visio.system.lang.io.ByteSource;
import com.belvovio.viewer.internal.visio.system.lang.io.TextReader;

class ImageRecordWriter
{
    private ThemeModel source = null;
    private ImageRecord fontFace = null;

    ImageRecordWriter(ThemeModel source)
    {
        this.source = source;
    }

    void writeImage(XmlWriter writer) throws Exception
    {

            PackageContainer container = source.getCustomColor();
            // With no label, nothing is written.
            if (source.label == null)
            {
                return;
            }
            ByteSource bis = null;
            if (container != null)
            {
                // A label that is not in the container also ends the call with no output.
                PackageEntry info = container.getEntry(source.label);
                if (info == null)
                {
                    return;
                }
                bis = container.openStream(info);
            }
            else
            {
                bis = FileStreams.openRead(source.label);
            }

            String id = new TextReader(bis).readToEnd();
            bis.close();
            // The first stream was read to its end, so a new one is opened on the same source for
            // the record loader.
            if (container != null)
            {
                bis = container.openStream(container.getEntry(source.label));
            }
            else
            {
                bis = FileStreams.openRead(source.label);
            }
            fontFace = ImageRecordLoader.load(bis);
            bis.close();

            // Raw output is switched on before writeRaw, and the writer is flushed afterwards.
            writer.setRawOutput(true);
            writer.writeRaw(id);
            writer.flush();
   
    }

}
