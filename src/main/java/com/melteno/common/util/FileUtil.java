/*
 * Reads, writes and copies files by path, builds paths inside the app's private files directory,
 * and reads or lists files bundled in assets. Failures go to AppContext.recordException and reach
 * the caller as null, false or an empty string rather than exceptions. fetchAssetsFileList walks
 * an asset directory with the recursive findByRecursively and returns every leaf path as a JSON
 * array string.
 */
package com.melteno.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.melteno.common.AppContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 文件辅助类
 *
 */

public final class FileUtil {

    public static String getFilePath(Context context, String fileName) {
        if (context == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        // Joins with the platform separator, e.g. a files directory D and name a.txt give D/a.txt;
        // a name containing separators gives a nested path.
        return context.getFilesDir() + File.separator + fileName;
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && !filePath.isEmpty() && new File(filePath).exists();
    }

    public static String readFile(String pathName) {
        if (pathName == null || pathName.isEmpty()) {
            return null;
        }
        File file = new File(pathName);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            AppContext.recordException(e);
            return null;
        }
        StringBuilder builder = new StringBuilder();
        boolean isExcept = false;
        String line;
        try {
            // readLine strips line terminators and nothing adds them back, so a file with lines a
            // and b reads back as ab.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            AppContext.recordException(e);
            // A read failure still lets the reader close below, then the method returns null
            // instead of partial content.
            isExcept = true;
        }
        try {
            reader.close();
        } catch (IOException e) {
            AppContext.recordException(e);
        }
        return !isExcept ? builder.toString() : null;
    }

    public static boolean writeFile(String pathName, String content) {
        if (pathName == null || pathName.isEmpty() || content == null) {
            return false;
        }
        File file = new File(pathName);
        BufferedWriter writer;
        try {
            // FileWriter truncates an existing file, so content replaces it rather than appending.
            writer = new BufferedWriter(new FileWriter(file));
        } catch (IOException e) {
            AppContext.recordException(e);
            return false;
        }
        try {
            writer.write(content);
            // Closing flushes the buffer, so a write error can surface here and is handled like a
            // failed write.
            writer.close();
        } catch (IOException e) {
            AppContext.recordException(e);
            try {
                // A second close releases the file handle after a failed write; its own failure is
                // ignored.
                writer.close();
            } catch (IOException ignore) {
            }
            return false;
        }
        return true;
    }

    public static boolean copyFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // Both streams are closed even on failure; a missing source or unwritable target returns
        // false, and a failure mid-copy can leave a partial target file.
        try (FileInputStream inStream = new FileInputStream(oldFile);
             FileOutputStream outStream = new FileOutputStream(newFile)) {
            // Copies in 16 KiB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[16 * 1024];
            int count;
            while ((count = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, count);
            }
            outStream.flush();
        } catch (Exception e) {
            AppContext.recordException(e);
            return false;
        }
        return true;
    }

    public static String readAssetFileData(Context context, String name) {
        String data = null;
        try (InputStream inputStream = context.getAssets().open(name)) {
            // available() reports the byte count readable without blocking; zero leaves data null,
            // and the bytes are decoded with the default charset.
            int length = inputStream.available();
            if (length > 0) {
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                data = new String(buffer);
            }
        } catch (IOException e) {
            AppContext.recordException(e);
        }
        return data;
    }

    public static String fetchAssetsFileList(String root) {
        // An empty root, missing context, unlistable root or empty directory all give an empty
        // string rather than null or an empty JSON array.
        if (TextUtils.isEmpty(root)) {
            return "";
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        String[] files = null;
        try {
            files = context.getAssets().list(root);
        } catch (Exception e) {
            AppContext.recordException(e);
        }

        if (files == null || files.length == 0) {
            return "";
        }

        List<String> assetsLists = new ArrayList<>();
        try {
            findByRecursively(context, root, files, assetsLists);
        } catch (Exception e) {
            AppContext.recordException(e);
            return "";
        }

        // Each element is a full asset path joined with /, starting with root.
        JSONArray fileArray = new JSONArray(assetsLists);
        return fileArray.toString();
    }

    private static void findByRecursively(Context context, String root, String[] children,
                                          List<String> assetsLists) throws Exception {
        for (String node : children) {
            // list returns an empty array for a file and for an empty directory alike, so an empty
            // subdirectory is recorded as if it were a file.
            String[] grandChildren = context.getAssets().list(root + "/" + node);
            if (grandChildren == null || grandChildren.length == 0) {
                assetsLists.add(root + "/" + node);
            } else {
                // Each level passes its own path as the new root, so leaf paths keep every parent
                // segment.
                findByRecursively(context, root + "/" + node, grandChildren, assetsLists);
            }
        }
    }
}
