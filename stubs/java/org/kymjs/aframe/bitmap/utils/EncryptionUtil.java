// Stand-in for KJFrame's EncryptionUtil, written for this app: no cipher, the bytes are written
// out as given.
package org.kymjs.aframe.bitmap.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes cached image bytes out to a file. */
public final class EncryptionUtil {

    private EncryptionUtil() {
    }

    /** Writes data to path, creating missing parent folders; returns false if that fails. */
    public static boolean getFile(byte[] data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
