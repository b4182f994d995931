// Stand-in for Minecraft 1.20.1's NbtIo: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Standard NBT binary layout: a named root compound, big-endian, gzip-compressed in files.
public class NbtIo {
    private static final int MAX_DEPTH = 512;

    public static CompoundTag m_128937_(File file) throws IOException { // readCompressed
        try (InputStream in = new FileInputStream(file)) {
            return m_128939_(in);
        }
    }

    public static CompoundTag m_128939_(InputStream in) throws IOException { // readCompressed
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return m_128928_(data);
        }
    }

    public static void m_128944_(CompoundTag tag, File file) throws IOException { // writeCompressed
        try (OutputStream out = new FileOutputStream(file)) {
            m_128947_(tag, out);
        }
    }

    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException { // writeCompressed
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        m_128941_(tag, data);
        data.close();
    }

    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException { // write (named root, empty name)
        out.writeByte(tag.m_7060_());
        out.writeUTF("");
        tag.m_6434_(out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException { // read
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag, found type " + type);
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("NBT tag nested deeper than " + MAX_DEPTH);
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 2: return new ShortTag(in.readShort());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elem = in.readByte();
                int n = in.readInt();
                if (n < 0) throw new IOException("Negative list length " + n);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(elem, in, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case 11: {
                int n = in.readInt();
                if (n < 0) throw new IOException("Negative array length " + n);
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            // Byte arrays (7) and long arrays (12) land here and throw in this stub, whereas
            // Minecraft reads both.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
