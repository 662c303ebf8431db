/*
 * Builds the zip's local headers and data in memory, then adds one last stored entry sized so the
 * file comes to exactly totalSize. The central directory is gathered alongside and written after
 * the padding, with the end record. The padding's bytes are skipped by a seek and never written.
 * Entries keep the map's iteration order.
 */
package com.obvotix.maic.testing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

/** Writes a zip of stored entries whose last entry is zeros that bring the file to a given size. */
final class StoredZip {
    private StoredZip() {}

    static void write(File file, Map<String, byte[]> entries, String paddingName, long totalSize) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        ByteArrayOutputStream central = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            CRC32 crc = new CRC32();
            crc.update(entry.getValue());
            byte[] name = entry.getKey().getBytes(StandardCharsets.UTF_8);
            // The central record goes first because head.size() is still the offset where this
            // entry's local header begins.
            centralRecord(central, name, crc.getValue(), entry.getValue().length, head.size());
            localHeader(head, name, crc.getValue(), entry.getValue().length);
            head.write(entry.getValue());
        }
        byte[] padName = paddingName.getBytes(StandardCharsets.UTF_8);
        // The directory's final size, counting the padding entry's 46-byte record that is still to
        // be added.
        int centralSize = central.size() + 46 + padName.length;
        // The padding takes every byte the other parts leave. Example: total 1000, head 200, a
        // 19-byte name and a directory of 150 give 1000 - 200 - 49 - 215 - 22 = 514.
        long padding = totalSize - head.size() - (30 + padName.length) - centralSize - 22;
        CRC32 crc = new CRC32();
        byte[] zeros = new byte[1 << 20];
        // The zeros' CRC is computed a megabyte at a time, so no padding-sized buffer is needed.
        for (long left = padding; left > 0; left -= zeros.length) crc.update(zeros, 0, (int) Math.min(left, zeros.length));
        long padOffset = head.size();
        centralRecord(central, padName, crc.getValue(), padding, padOffset);
        localHeader(head, padName, crc.getValue(), padding);
        ByteArrayOutputStream end = new ByteArrayOutputStream();
        end.write(central.toByteArray());
        int count = entries.size() + 1;
        writeInt(end, 0x06054b50); writeShort(end, 0); writeShort(end, 0); writeShort(end, count); writeShort(end, count);
        writeInt(end, central.size()); writeInt(end, head.size() + padding); writeShort(end, 0);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(head.toByteArray());
            // The seek moves past the padding, so its bytes are never written.
            out.seek(head.size() + padding);
            out.write(end.toByteArray());
        }
    }

    private static void localHeader(ByteArrayOutputStream out, byte[] name, long crc, long size) {
        // Little-endian fields: version 10, no flags and compression method 0 (stored), so both
        // sizes are equal.
        writeInt(out, 0x04034b50); writeShort(out, 10); writeShort(out, 0); writeShort(out, 0);
        writeShort(out, 0); writeShort(out, 0x21);
        writeInt(out, crc); writeInt(out, size); writeInt(out, size); writeShort(out, name.length); writeShort(out, 0);
        out.write(name, 0, name.length);
    }

    private static void centralRecord(ByteArrayOutputStream out, byte[] name, long crc, long size, long offset) {
        // The same fields as the local header, plus zeroed extra fields and the local header's
        // offset.
        writeInt(out, 0x02014b50); writeShort(out, 20); writeShort(out, 10); writeShort(out, 0); writeShort(out, 0);
        writeShort(out, 0); writeShort(out, 0x21);
        writeInt(out, crc); writeInt(out, size); writeInt(out, size); writeShort(out, name.length);
        writeShort(out, 0); writeShort(out, 0); writeShort(out, 0); writeShort(out, 0); writeInt(out, 0); writeInt(out, offset);
        out.write(name, 0, name.length);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        // Low byte first, as zip fields are little-endian.
        out.write(value & 0xff); out.write((value >> 8) & 0xff);
    }

    private static void writeInt(ByteArrayOutputStream out, long value) {
        writeShort(out, (int) (value & 0xffff)); writeShort(out, (int) ((value >> 16) & 0xffff));
    }
}
