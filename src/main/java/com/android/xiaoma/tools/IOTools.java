/*
 * Static helpers for storing Java-serialized objects on disk and for pruning old files;
 * UserInfoService persists the login through readObject and writeObject. Failures are swallowed:
 * readObject gives null, writeObject gives false, and delete results are ignored.
 */
package com.android.xiaoma.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件读写
 */
public class IOTools {

    /**
     * @return 文件中序列化的对象，文件不存在或读取失败时为 null
     */
    public static Object readObject(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so both return null before
        // any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any Exception, such as a corrupt file or an unknown class, becomes null, the same as
            // a missing file.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeObject(String path, Object object) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is ignored. If the directory cannot be made, the stream below
            // throws and the method returns false.
            file.getParentFile().mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // Opening the stream truncates any existing file, so a write that fails partway leaves
            // a broken file that readObject later reads back as null.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 删除目录下最后修改时间早于 time 的文件
     */
    public static void deletePathFilesOldFile(String path, long time) {
        if (path == null) {
            return;
        }
        // listFiles is null when the path is not a directory or cannot be read.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files strictly older than time are removed. Subdirectories are skipped,
            // not descended into.
            if (file.isFile() && file.lastModified() < time) {
                file.delete();
            }
        }
    }

    /**
     * Close errors are ignored because the caller's result is already decided by then.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
