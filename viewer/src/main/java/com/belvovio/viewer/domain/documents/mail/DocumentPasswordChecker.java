package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.pdf.converter.o;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.InputStream;

public class DocumentPasswordChecker {

    public static PasswordStatus checkPassword(InputStream stream, String password) {
        ReusableByteStream inputStream = new ReusableByteStream();

        try {
            StreamUtils.copy(stream, inputStream);

            o fileInfo = new o(inputStream.openAutoReleasingStream());

            try {
                boolean requiresPassword = fileInfo.isEncrypted()
                        && fileInfo.hKu() == 3
                        && fileInfo.hKv();

                if (!requiresPassword) {
                    return PasswordStatus.NOT_REQUIRED;
                } else if (password == null) {
                    return PasswordStatus.INVALID;
                } else {
                    o infoWithPassword = new o(inputStream.openAutoReleasingStream(), password);

                    try {
                        requiresPassword = infoWithPassword.hKu() != 3;
                        return requiresPassword ? PasswordStatus.VALID : PasswordStatus.INVALID;
                    } finally {
                        infoWithPassword.dispose();
                    }
                }
            } finally {
                fileInfo.dispose();
            }
        } finally {
            inputStream.release();
        }
    }

}
