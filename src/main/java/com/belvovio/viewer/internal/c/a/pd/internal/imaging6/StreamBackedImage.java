/*
 * Base for images whose data lives in an OffsetStream, offering saves to the current stream, to
 * another stream or to a file path. Every save path ends in saveTo, which may first call
 * writeToStream and then hands the target to the subclass through assignStream. The image owns its
 * stream: releaseManaged disposes it when the image is disposed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.casting.TypeHelper;

public abstract class StreamBackedImage extends DisposableBase {
    private OffsetStream stream;

    public OffsetStream getStream() {
        return stream;
    }

    /**
     * Null is rejected. The onStreamChanged hook sees the new stream before it is stored, and the
     * finally block stores it even when the hook throws.
     */
    public void setStream(OffsetStream value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        try {
            onStreamChanged(value);
        } finally {
            stream = value;
        }
    }

    public abstract boolean canReuseStream();

    public abstract void writeToStream();

    public void save() {
        checkNotDisposed();

        if (stream == null) {
            throw new IllegalStateException("Cannot perform save operation when underlying stream is not defined.");
        }

        stream.rewind();
        saveTo(stream.getBaseStream());
    }

    /**
     * When the target is the image's own base stream and the data cannot be reused in place,
     * writeToStream runs first. The target position is then restored, so assignStream starts where
     * the caller left it.
     */
    public void saveTo(Stream stream) {
        checkNotDisposed();

        // Saving into the image's own stream needs the data written first when it cannot be reused.
        if (this.stream != null
                && stream == this.stream.getBaseStream()
                && !canReuseStream()) {
            long pos = stream.getPosition();
            writeToStream();
            stream.setPosition(pos);
        }

        assignStream(stream);
    }

    protected abstract void assignStream(Stream streamBase);

    public void saveAs(String filePath) {
        checkNotDisposed();

        // A path that points at the current backing file reuses its stream from the start instead
        // of opening the file a second time.
        if (isSameFile(filePath)) {
            stream.rewind();
            saveTo(stream.getBaseStream());
        } else {
            FileStream2 file = null;
            try {
                file = File2.create(filePath);
                saveTo(file);
            } finally {
                if (file != null) {
                    file.dispose();
                }
            }
        }
    }

    /**
     * For the image's own file, keepSelf chooses between rewinding its stream and calling seek(0,
     * 2) on it. For another path that already exists with keepSelf false, the file is opened
     * rather than created, and seek(0, 2) is applied before saving.
     */
    public void saveAsWithMode(String filePath, boolean keepSelf) {
        checkNotDisposed();

        if (isSameFile(filePath)) {
            if (keepSelf) {
                stream.rewind();
            } else {
                stream.seek(0, 2);
            }

            saveTo(stream.getBaseStream());
        } else if (keepSelf || !File2.exists(filePath)) {
            FileStream2 file = null;
            try {
                file = File2.create(filePath);
                saveTo(file);
            } finally {
                if (file != null) {
                    file.dispose();
                }
            }
        } else {
            FileStream2 file = null;
            try {
                file = File2.open(filePath);
                file.seek(0, 2);
                saveTo(file);
            } finally {
                if (file != null) {
                    file.dispose();
                }
            }
        }
    }

    @Override
    protected void releaseManaged() {
        if (stream != null) {
            stream.dispose();
            stream = null;
        }
        super.releaseManaged();
    }

    protected void onStreamChanged(OffsetStream newStream) {
    }

    /**
     * Only file-backed streams can match, and paths are compared by full path ignoring case, so
     * any other stream type always yields false.
     */
    private boolean isSameFile(String filePath) {
        boolean result = false;

        if (stream instanceof FileBackedStream) {
            FileBackedStream currentStream = TypeHelper.cast(stream, FileBackedStream.class);
            Directory2 directory1 = new Directory2(currentStream.getFilePath());
            Directory2 directory2 = new Directory2(filePath);
            result = StringHelper.equalsIgnoreCase(directory1.getFullPath(), directory2.getFullPath());
        }

        return result;
    }


}
