/*
 * Reads a whole input stream into memory and decodes it as text.
 */
package com.valnonix.lljz.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpHelper {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4096 bytes at a time, but the whole content is still held in memory before
            // decoding.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding all bytes at once means a multibyte UTF-8 character split across two reads
            // is still decoded whole.
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
