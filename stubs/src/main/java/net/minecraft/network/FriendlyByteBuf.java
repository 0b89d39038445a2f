// Stand-in for the game's FriendlyByteBuf: a byte buffer with the game's encodings (VarInt,
// UTF-8 strings with a length, enums as their ordinal, block positions as a long).
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] in;
    private int readIndex;

    public FriendlyByteBuf() {
    }

    /** The host's part: a buffer to read the bytes that were sent. */
    public FriendlyByteBuf(byte[] bytes) {
        this.in = bytes;
    }

    /** The host's part: what was written, as it goes over the wire. */
    public byte[] toBytes() {
        return this.out.toByteArray();
    }

    public FriendlyByteBuf writeByte(int value) {
        this.out.write(value);
        return this;
    }

    public byte readByte() {
        if (this.in == null) {
            // The first read takes a copy of what was written so far, so later writes can't be
            // read; the game's buffer keeps one store with separate read and write positions.
            this.in = toBytes();
        }
        if (this.readIndex >= this.in.length) {
            throw new IndexOutOfBoundsException("readerIndex " + this.readIndex + " past the end " + this.in.length);
        }
        return this.in[this.readIndex++];
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        this.out.write(bytes, 0, bytes.length);
        return this;
    }

    public byte[] readRemaining() {
        byte[] rest = Arrays.copyOfRange(this.in, this.readIndex, this.in.length);
        this.readIndex = this.in.length;
        return rest;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    public FriendlyByteBuf m_130103_(long value) {
        for (int i = 7; i >= 0; i--) {
            writeByte((int) (value >>> (i * 8)));
        }
        return this;
    }

    public long m_130258_() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (readByte() & 0xFFL);
        }
        return value;
    }

    /** writeUtf: fails for a string longer than maxLength. */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // This throws IllegalArgumentException where the game's buffer throws Netty's
        // EncoderException, so a catch for that type misses it.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Likewise this throws IllegalArgumentException, where the game throws DecoderException.
        if (length > maxLength * 3 || length < 0) {
            throw new IllegalArgumentException("The received encoded string buffer length is out of bounds: " + length);
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = readByte();
        }
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        return m_130103_(pos.m_121878_());
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(m_130258_());
    }
}
