/*
 * Scores a grid for how evenly its cells are spread and decides which cells a numbered pattern
 * marks. Cells holding 1 count as dark. Four independent scores cover long runs, uniform 2x2
 * squares, a fixed 1,0,1,1,1,0,1 shape with a clear margin, and the share of dark cells.
 * isMaskCell answers, for a pattern number 0 to 7, whether a cell at column x and row y is marked,
 * so candidate grids can be built and then scored.
 */
package com.google.qrcode.matrix;

final class MaskUtil {
    /**
     * Scores each row (horizontal) or each column (vertical) on its own: every maximal run of five
     * or more equal cells adds 3 plus its length beyond five, so a run of 7 adds 5.
     */
    private static int countRuns(ByteMatrix matrix, boolean isHorizontal) {
        int numPixelsInRun = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int numPixelsInLine = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] matrixBytes = matrix.getArray();
        int penalty = 0;
        for (int y = 0; y < numPixelsInRun; y++) {
            // Starting from -1 makes the first cell open a run; if that cell holds -1 itself, the
            // equal branch raises the count from 0 to 1, giving the same result.
            byte prevAnalyzedBit = (byte) -1;
            int numAnalyzedBitsInRun = 0;
            for (int x = 0; x < numPixelsInLine; x++) {
                byte currAnalyzedBit;
                if (isHorizontal) {
                    currAnalyzedBit = matrixBytes[y][x];
                } else {
                    currAnalyzedBit = matrixBytes[x][y];
                }
                if (currAnalyzedBit == prevAnalyzedBit) {
                    numAnalyzedBitsInRun++;
                } else {
                    if (numAnalyzedBitsInRun >= 5) {
                        penalty += (numAnalyzedBitsInRun - 5) + 3;
                    }
                    numAnalyzedBitsInRun = 1;
                    prevAnalyzedBit = currAnalyzedBit;
                }
            }
            // The last run of a line has no following change to close it, so it is scored here.
            if (numAnalyzedBitsInRun >= 5) {
                penalty += (numAnalyzedBitsInRun - 5) + 3;
            }
        }
        return penalty;
    }

    static int computeRunPenalty(ByteMatrix matrix) {
        return countRuns(matrix, true) + countRuns(matrix, false);
    }

    static int computeBlockPenalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Each 2x2 square with four equal values counts once and overlapping squares count
        // separately, so a uniform 3x3 area holds 4 squares and scores 12.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                byte value = array[y][x];
                if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return penalty * 3;
    }

    static int computeFinderPenalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] arrayY = array[y];
                // Matches 1,0,1,1,1,0,1 starting at x, counted when the four cells before it or
                // the four after it hold no 1; the check is clipped to the row, so at x = 0 the
                // left range is empty and counts as clear.
                if (x + 6 < width && arrayY[x] == (byte) 1 && arrayY[x + 1] == (byte) 0 && arrayY[x + 2] == (byte) 1 && arrayY[x + 3] == (byte) 1 && arrayY[x + 4] == (byte) 1 && arrayY[x + 5] == (byte) 0 && arrayY[x + 6] == (byte) 1 && (isRangeClear(arrayY, x - 4, x) || isRangeClear(arrayY, x + 7, x + 11))) {
                    penalty++;
                }
                // The same test down column x, with rows y-4 to y-1 above and y+7 to y+10 below.
                if (y + 6 < height && array[y][x] == (byte) 1 && array[y + 1][x] == (byte) 0 && array[y + 2][x] == (byte) 1 && array[y + 3][x] == (byte) 1 && array[y + 4][x] == (byte) 1 && array[y + 5][x] == (byte) 0 && array[y + 6][x] == (byte) 1 && (isColumnRangeClear(array, x, y - 4, y) || isColumnRangeClear(array, x, y + 7, y + 11))) {
                    penalty++;
                }
            }
        }
        return penalty * 40;
    }

    /**
     * Clips the half-open range start to end to the line; a range that is empty after clipping
     * returns true.
     */
    private static boolean isRangeClear(byte[] line, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, line.length);
        for (int i = start; i < end; i++) {
            if (line[i] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isColumnRangeClear(byte[][] matrix, int column, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, matrix.length);
        for (int i = start; i < end; i++) {
            if (matrix[i][column] == (byte) 1) {
                return false;
            }
        }
        return true;
    }

    static int computeBalancePenalty(ByteMatrix matrix) {
        int blackCount = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int y = 0; y < height; y++) {
            byte[] arrayY = array[y];
            for (int x = 0; x < width; x++) {
                if (arrayY[x] == (byte) 1) {
                    blackCount++;
                }
            }
        }
        int totalCells = matrix.getHeight() * matrix.getWidth();
        // Measures how far the dark share is from one half, in whole steps of five percent, times
        // 10: 60 dark cells of 100 give 20*10/100 = 2, so 20. A grid with no cells divides by zero
        // and throws ArithmeticException.
        return Math.abs((blackCount << 1) - totalCells) * 10 / totalCells * 10;
    }

    /**
     * True when the pattern's formula gives 0; pattern 0 marks cells where x + y is even, pattern
     * 1 marks even rows. Numbers outside 0 to 7 throw.
     */
    static boolean isMaskCell(int maskPattern, int x, int y) {
        int intermediate;
        switch (maskPattern) {
            case 0:
                intermediate = (y + x) & 1;
                break;
            case 1:
                intermediate = y & 1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = ((y / 2) + (x / 3)) & 1;
                break;
            case 5:
                // Unlike patterns 6 and 7 this sum is not reduced to one bit, so it is 0 only when
                // y*x is divisible by both 3 and 2; x = 2, y = 3 gives 6, so 0 + 0, and the cell
                // is marked.
                intermediate = ((y * x) % 3) + ((y * x) & 1);
                break;
            case 6:
                intermediate = (((y * x) % 3) + ((y * x) & 1)) & 1;
                break;
            case 7:
                intermediate = (((y * x) % 3) + ((y + x) & 1)) & 1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        if (intermediate == 0) {
            return true;
        }
        return false;
    }
}
