/*
 * Reads the comment stored in the end-of-central-directory record of the app's own installed APK
 * and returns it as UTF-8 text, the channel id. The zip locator finds the record, and this code
 * only slices the comment out of it.
 */
package com.xiaomi.gamecenter.alipay.pay;

import android.content.Context;

import com.xiaomi.gamecenter.channel.zip.ZipCentralDirectoryLocator;
import com.xiaomi.gamecenter.sdk.Pair;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ChannelHelper {
    /**
     * The channel id is the comment of the app's own APK; "" when it has none or is no zip.
     */
    public static String getChannelId(Context context) {
        try (RandomAccessFile raf = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            Pair record = ZipCentralDirectoryLocator.readEndRecord(raf);
            if (record == null) {
                return "";
            }
            ByteBuffer eocd = (ByteBuffer) record.first;
            // Offset 20 of the end record holds the comment length as an unsigned 16-bit value,
            // and the comment bytes start at offset 22.
            byte[] comment = new byte[ZipCentralDirectoryLocator.getUnsignedShort(eocd, 20)];
            eocd.position(22);
            eocd.get(comment);
            return new String(comment, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read or format failure falls back to "" rather than an exception, including a
            // length that runs past the buffer.
            return "";
        }
    }
}
