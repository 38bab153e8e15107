// Stand-in for Minecraft's packet buffer: bytes written in order, read back from the start.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/**
 * Only VarInts and booleans can be written or read here; the game's buffer carries many more
 * types.
 */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        int next;
        do {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            next = readByte();
            value |= (next & 0x7F) << shift;
            shift += 7;
        } while ((next & 0x80) != 0);
        return value;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    private int readByte() {
        byte[] bytes = written.toByteArray();
        if (readerIndex >= bytes.length) {
            throw new IndexOutOfBoundsException("No byte left at " + readerIndex);
        }
        return bytes[readerIndex++] & 0xFF;
    }
}
