// Stand-in for KJFrame's DiskCache, written for this app: one file per key in a folder.
package org.kymjs.aframe.bitmap.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Byte store on disk. Each key is a file name in the cache folder; when the folder grows past
 * maxSize bytes the least recently written files are deleted.
 */
public class DiskCache {

    private final File folder;
    private final long maxSize;

    /**
     * encrypt is accepted for the callers' sake only: entries are always stored as the plain
     * bytes given to put.
     */
    public DiskCache(String cachePath, int maxSize, boolean encrypt) {
        this.folder = new File(cachePath);
        this.maxSize = maxSize;
        folder.mkdirs();
    }

    public boolean containsKey(String key) {
        return new File(folder, key).isFile();
    }

    /** The bytes stored under key, or null when there are none or they cannot be read. */
    public byte[] getByteArray(String key) {
        File file = new File(folder, key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores data under key, replacing what was there. */
    public void put(String key, byte[] data) {
        folder.mkdirs();
        File file = new File(folder, key);
        File temp = new File(folder, key + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        } catch (IOException e) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = folder.listFiles();
        if (files == null || maxSize <= 0) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
