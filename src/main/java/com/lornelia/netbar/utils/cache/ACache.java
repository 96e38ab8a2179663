/*
 * File-backed key-value cache in the app cache directory: each key maps to a file named after the
 * key's hash code, holding either UTF-8 text or a Java-serialized object. One lazily created
 * instance, built from the application context, serves the nested Error and Message helpers.
 * Methods that touch files are synchronized on that instance, and Message.putMessage holds the
 * same lock across its read-modify-write so that concurrent pushes are not lost.
 */
package com.lornelia.netbar.utils.cache;

import android.content.Context;

import com.lornelia.netbar.app.App;
import com.lornelia.netbar.entities.PushMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件缓存：每个key一个文件，存放在应用缓存目录的 ACache 文件夹中
 */
public class ACache {
    /**
     * volatile so that the double-checked creation in getInstance hands a fully built object to
     * other threads.
     */
    private static volatile ACache instance;
    private final File cacheDir;

    private ACache(Context context) {
        cacheDir = new File(context.getCacheDir(), "ACache");
        cacheDir.mkdirs();
    }

    public static ACache getInstance() {
        if (instance == null) {
            synchronized (ACache.class) {
                if (instance == null) {
                    instance = new ACache(App.getAppContext());
                }
            }
        }
        return instance;
    }

    private File file(String key) {
        // Recreates the folder on every access, in case the cache directory was cleared after
        // construction.
        cacheDir.mkdirs();
        // The file name is the key's hashCode in decimal, so key "a" is stored in file "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        if (value == null) {
            // Putting null removes the entry, so a later read returns null.
            remove(key);
            return;
        }
        try {
            write(file(key), value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取字符串，不存在时返回null
     */
    public synchronized String getAsString(String key) {
        byte[] bytes = read(file(key));
        try {
            // Decoded as UTF-8 to match the bytes written by put.
            return bytes == null ? null : new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The value and everything it references must be serializable; otherwise the write
            // throws, is only logged, and the old file stays.
            oos.writeObject(value);
            oos.close();
            write(file(key), bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，不存在或无法解析时返回null
     */
    public synchronized Object getAsObject(String key) {
        byte[] bytes = read(file(key));
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new java.io.ByteArrayInputStream(bytes));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            // Any failure, such as bytes that no longer match the stored class, reads as absent.
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when there was no file to delete.
        return file(key).delete();
    }

    private static void write(File f, byte[] bytes) throws IOException {
        // Opening the stream truncates an existing file, so put replaces the old value rather than
        // appending.
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static byte[] read(File f) {
        if (!f.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(f);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                // Reads in 4 KB chunks until end of stream instead of relying on the file length.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 待上报的错误信息（JSON格式的键值对）
     */
    public static class Error {
        private static final String KEY = "Error_Key";

        public static String getError() {
            // Returns null when no error is pending.
            return getInstance().getAsString(KEY);
        }

        public static void delete() {
            getInstance().remove(KEY);
        }
    }

    /**
     * 推送消息列表，新消息在前，最多保留 MAX 条
     */
    public static class Message {
        private static final String KEY = "Push_Message_Key";
        private static final int MAX = 100;

        public static void putMessage(PushMessage message) {
            ACache cache = getInstance();
            synchronized (cache) {
                // Read, prepend and trim run under the cache lock; the synchronized get and put
                // re-enter it, so two messages arriving together both stay in the list.
                ArrayList<PushMessage> list = getMessages();
                list.add(0, message);
                // Drops the oldest entries from the end: with 100 stored, a new message makes 101
                // and the last one is removed.
                while (list.size() > MAX) {
                    list.remove(list.size() - 1);
                }
                cache.put(KEY, list);
            }
        }

        @SuppressWarnings("unchecked")
        public static ArrayList<PushMessage> getMessages() {
            Object o = getInstance().getAsObject(KEY);
            // Anything other than a stored ArrayList, including a missing file, gives a fresh
            // empty list, so callers never get null.
            return o instanceof ArrayList ? (ArrayList<PushMessage>) o : new ArrayList<PushMessage>();
        }
    }
}
