// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growing big-endian byte buffer with Minecraft's var-ints.
package net.minecraft.network;

import java.util.Arrays;

/**
 * Keeps the bytes in an array that doubles when full and carries no registry access, unlike the
 * game's class, which wraps a Netty buffer together with the registries.
 */
public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public void writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            writeByte((int) (value >>> shift));
        }
    }

    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    public void writeFloat(float value) {
        int bits = Float.floatToIntBits(value);
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(bits >>> shift);
        }
    }

    /**
     * Seven bits a byte, low bits first, the high bit set while more bytes follow.
     */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public long readLong() {
        long value = 0L;
        for (int index = 0; index < 8; index++) {
            value = value << 8 | (readByte() & 0xFFL);
        }
        return value;
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public float readFloat() {
        int bits = 0;
        for (int index = 0; index < 4; index++) {
            bits = bits << 8 | (readByte() & 0xFF);
        }
        return Float.intBitsToFloat(bits);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    private void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("Read past the " + writerIndex + " written bytes");
        }
        return bytes[readerIndex++];
    }
}
