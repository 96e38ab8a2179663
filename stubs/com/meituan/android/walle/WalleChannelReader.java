// Stand-in for Walle's channel reader, written for this project: reads the channel written into the
// installed APK's signing block (entry id 0x71777777 holding JSON such as {"channel":"..."}).
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    /** The channel of the installed APK; null when it has none or cannot be read. */
    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null || context.getApplicationInfo().sourceDir == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] value = findBlockValue(apk, CHANNEL_BLOCK_ID);
            if (value == null) return null;
            String channel = new JSONObject(new String(value, Charset.forName("UTF-8"))).optString("channel", null);
            return channel == null || channel.isEmpty() ? null : channel;
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    /** Finds the value of one id/value pair of the APK Signing Block that sits just before the central directory. */
    private static byte[] findBlockValue(RandomAccessFile apk, int id) throws IOException {
        long length = apk.length();
        // End of central directory: 22 bytes plus a comment of at most 65535 bytes, at the end of the file.
        int tail = (int) Math.min(length, 22 + 65535);
        ByteBuffer end = read(apk, length - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == EOCD_SIGNATURE && (end.getShort(i + 20) & 0xffff) == tail - 22 - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) return null;
        long cdOffset = end.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32) return null;
        // The block ends with its size (8 bytes) and the 16-byte magic.
        ByteBuffer footer = read(apk, cdOffset - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))) return null;
        long size = footer.getLong(0);
        long start = cdOffset - size - 8;
        if (size < 24 || size > (16 << 20) || start < 0) return null; // real blocks are a few KB
        ByteBuffer block = read(apk, start, (int) (size + 8));
        if (block.getLong(0) != size) return null;
        int pos = 8, pairsEnd = (int) (size + 8 - 24);
        while (pos + 12 <= pairsEnd) {
            long pairLength = block.getLong(pos);
            if (pairLength < 4 || pairLength > pairsEnd - pos - 8) return null;
            if (block.getInt(pos + 8) == id) {
                byte[] value = new byte[(int) pairLength - 4];
                block.position(pos + 12);
                block.get(value);
                return value;
            }
            pos += 8 + (int) pairLength;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int count) throws IOException {
        byte[] bytes = new byte[count];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
