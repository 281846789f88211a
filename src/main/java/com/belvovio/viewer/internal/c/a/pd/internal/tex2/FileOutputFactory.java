/*
 * Opens files for writing under the base directory given to the constructor, which is also handed
 * to DirectoryResourceProvider.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import java.io.FileOutputStream;

public class FileOutputFactory extends DirectoryResourceProvider implements OutputFileFactory {
    private String basePath;

    public FileOutputFactory(String p) {
        super(p);
        this.basePath = p;
    }

    @Override
    public FileOutput getOutputFile(String f) {
        String fullPath = PathHelper.combine(this.basePath, f);
        try {
            FileOutput file = new FileOutput(new FileOutputStream(fullPath), fullPath);
            return file;
        } catch (Exception ex) {
            return new FileOutput(null, fullPath);
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
