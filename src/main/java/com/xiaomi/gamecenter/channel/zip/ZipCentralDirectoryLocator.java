/*
 * Finds a ZIP file's end-of-central-directory record by reading the file's tail into a
 * little-endian buffer and scanning backwards for the record's signature. readEndRecord first
 * tries the no-comment case, reading only the last 22 bytes, and only then rereads up to 65535 +
 * 22 bytes. The result pairs a buffer that starts at the record with the record's absolute file
 * offset, or is null when no record is found.
 */
package com.xiaomi.gamecenter.channel.zip;

import com.xiaomi.gamecenter.sdk.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ZipCentralDirectoryLocator {
    /**
     * Masking drops the sign extension, so the bytes FF FF read as 65535 rather than -1.
     */
    public static int getUnsignedShort(ByteBuffer value, int offset) {
        return value.getShort(offset) & 65535;
    }

    private static int findEocdOffset(ByteBuffer eocd) {
        if (eocd.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        int size = eocd.capacity();
        if (size < 22) {
            return -1;
        }
        int maxCommentSize = Math.min(size - 22, 65535);
        int eocdOffset = size - 22;
        // Scans backwards from the end over every comment size from 0 to maxCommentSize inclusive;
        // a candidate is accepted only if its comment-length field at offset 20 equals the bytes
        // after the 22-byte record.
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int candidateOffset = eocdOffset - commentSize;
            // 101010256 is the end-of-central-directory signature 0x06054b50
            if (eocd.getInt(candidateOffset) == 101010256 && getUnsignedShort(eocd, candidateOffset + 20) == commentSize) {
                return candidateOffset;
            }
        }
        return -1;
    }

    public static Pair readEndRecord(RandomAccessFile raf) throws IOException {
        if (raf.length() < 22) {
            return null;
        }
        // The 22-byte read handles an archive without a comment, so the larger read is needed only
        // when that fails.
        Pair result = readEndRecordWithMaxComment(raf, 0);
        if (result != null) {
            return result;
        }
        return readEndRecordWithMaxComment(raf, 65535);
    }

    private static Pair readEndRecordWithMaxComment(RandomAccessFile raf, int maxCommentSize) throws IOException {
        Pair record = null;

        if (maxCommentSize < 0 || maxCommentSize > 65535) {
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize);
        }
        long fileSize = raf.length();
        if (fileSize >= 22) {
            // The buffer holds the record plus the largest comment that fits in the file: a
            // 100-byte file with maxCommentSize 65535 reads all 100 bytes from offset 0.
            ByteBuffer eocd = ByteBuffer.allocate((int) Math.min(maxCommentSize, fileSize - 22) + 22);
            eocd.order(ByteOrder.LITTLE_ENDIAN);
            long eocdStartOffset = fileSize - eocd.capacity();
            raf.seek(eocdStartOffset);
            raf.readFully(eocd.array(), eocd.arrayOffset(), eocd.capacity());

            int eocdOffset = findEocdOffset(eocd);
            if (eocdOffset != -1) {
                ((Buffer) eocd).position(eocdOffset);
                // The slice runs from the record to the end of the tail, comment included; a slice
                // does not keep the source byte order, so little-endian is set again.
                ByteBuffer endRecord = eocd.slice();
                endRecord.order(ByteOrder.LITTLE_ENDIAN);
                record = Pair.of(endRecord, eocdStartOffset + eocdOffset);
            }
        }
        return record;
    }
}
