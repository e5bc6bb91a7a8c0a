/*
 * A two-dimensional grid of byte cells stored row by row as bytes[y][x], so every accessor takes
 * the column x first and the row y second but indexes the row first. Cells are written through
 * set, setBoolean or fill and read through get, or through the backing array that getArray hands
 * out, where writes change the matrix itself.
 */
package com.google.qrcode.matrix;

import java.lang.reflect.Array;

public final class ByteMatrix {
    private final byte[][] bytes;
    private final int height;
    private final int width;

    public byte[][] getArray() {
        return this.bytes;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public ByteMatrix(int width, int height) {
        // Allocates height rows of width bytes each; Java zero-fills new arrays, so every cell
        // starts at 0.
        this.bytes = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{height, width});
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return this.bytes[y][x];
    }

    public void set(int x, int y, int value) {
        // Keeps only the low 8 bits of value, so 256 is stored as 0 and -1 stays -1.
        this.bytes[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        this.bytes[y][x] = (byte) (value ? 1 : 0);
    }

    public void fill(byte value) {
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                this.bytes[y][x] = value;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder((this.width * 2) * this.height + 2);
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                byte value = this.bytes[y][x];
                switch (value) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    // Any value other than 0 or 1, such as -1, prints as two spaces, keeping each
                    // cell two characters wide.
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
