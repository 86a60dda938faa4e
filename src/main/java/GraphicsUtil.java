/*
 * Static drawing helpers for a 240 by 320 pixel screen: outlined text, numbers drawn from a strip
 * image of glyph cells one clipped cell at a time, fixed-width text wrapping, image loading,
 * whole-image transforms and an LZSS decoder for packed data. The three number drawers set a clip
 * for each glyph and then call resetClip, so any clip the caller had set is replaced by the full
 * 240 by 320 area afterwards. wrapText reads per-paragraph flags from GameStrings.itemStock and
 * writes line positions into GameStrings.levelStates, indexing both once per newline, including
 * the one it appends itself.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    
    public GraphicsUtil() {
        Font font = Font.getFont(0, 0, 8);
    }
    
    /**
     * Paints a black copy two pixels down and right as a shadow, then four copies one pixel left,
     * right, up and down in outlineColor, and last the text itself in fillColor; each later draw
     * covers the earlier ones, so this order matters, and fillColor is left as the current color.
     */
    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int fillColor, int anchor) {
        graphics.setColor(0);
        graphics.drawString(text, x + 2, y + 2, anchor);
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }
    
    /**
     * The digits image is a row of twelve equal cells as tall as the image: cells 0 to 9 hold '0'
     * to '9', cell 10 is used for '%', ':' and '#', and cell 11 for '/', '+' and '*'; any other
     * character is used as its code minus '0'.
     */
    public static void drawImageNumber(Graphics graphics, String text, Image digits, int x, int y) {
        int width = digits.getHeight();
        int col = digits.getWidth() / 12;
        for (int i = 0; i < text.length(); i++) {
            int digit;
            if (text.charAt(i) == '/' || text.charAt(i) == '+') {
                digit = 11;
            } else if (text.charAt(i) == '%' || text.charAt(i) == ':' || text.charAt(i) == '#') {
                digit = 10;
            } else if (text.charAt(i) == '*') {
                digit = 11;
            } else {
                digit = text.charAt(i) - 48;
            }
            // Each character gets a clip one cell wide at x + i*col, and the whole strip is drawn
            // shifted so that cell digit falls inside it: with col 8, i 1 and digit 3 the clip
            // starts at x+8 and the strip at x-16, whose cell 3 begins at x-16+24 = x+8.
            graphics.setClip(x + i * col, y, col, width);
            graphics.drawImage(digits, x + (i - digit) * col, y, 0);
            resetClip(graphics);
        }
    }
    
    /**
     * Same clip-and-shift method as drawImageNumber, but a cell is one tenth of the strip width,
     * '/', '+' and '*' select cell 10, '%', ':' and '#' cell 11, '-' cell 12, and the glyphs are
     * laid out from a fixed left edge of 85.
     */
    public static void drawImageNumberOffset(Graphics graphics, String text, Image digits, int x, int y) {
        int width = digits.getHeight();
        int col = digits.getWidth() / 10;
        for (int i = 0; i < text.length(); i++) {
            int digit;
            if (text.charAt(i) == '/' || text.charAt(i) == '+' || text.charAt(i) == '*') {
                digit = 10;
            } else if (text.charAt(i) == '%' || text.charAt(i) == ':' || text.charAt(i) == '#') {
                digit = 11;
            } else if (text.charAt(i) == '-' || text.charAt(i) == '-' || text.charAt(i) == '-') {
                digit = 12;
            } else {
                digit = text.charAt(i) - 48;
            }
            graphics.setClip(85 + i * col, y, col, width);
            graphics.drawImage(digits, 85 + (i - digit) * col, y, 0);
            resetClip(graphics);
        }
    }
    
    /**
     * Like drawImageNumberOffset but laid out from x, with '-' sharing cell 11 with '%' and '#';
     * ':' has no case of its own and falls to its code minus '0', which is cell 10.
     */
    public static void drawImageNumberCentered(Graphics graphics, String text, Image digits, int x, int y) {
        int width = digits.getHeight();
        int col = digits.getWidth() / 10;
        for (int i = 0; i < text.length(); i++) {
            int digit;
            if (text.charAt(i) == '/' || text.charAt(i) == '+' || text.charAt(i) == '*') {
                digit = 10;
            } else if (text.charAt(i) == '%' || text.charAt(i) == '-' || text.charAt(i) == '#') {
                digit = 11;
            } else {
                digit = text.charAt(i) - 48;
            }
            graphics.setClip(x + i * col, y, col, width);
            graphics.drawImage(digits, x + (i - digit) * col, y, 0);
            resetClip(graphics);
        }
    }
    
    /**
     * Sets a fixed clip of 240 by 320 pixels from the origin; the clip in place before a number
     * was drawn is not saved, so a caller that needs its own clip must set it again.
     */
    public static void resetClip(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Every character is counted as wide as one CJK glyph of GameCanvas.smallPlainFont, and a line
     * ends when the running width reaches maxWidth or at a newline; appending a newline first
     * makes the last line end through the same branch as any other.
     */
    public static String[] wrapText(String text, int maxWidth) {
        int start = 0;
        int width = 0;
        int lineIndex = 0;
        int paragraphIndex = 0;
        Vector lines = new Vector();
        
        text = new StringBuffer().append(text).append('\n').toString();
        
        for (int i = 0; i < text.length(); i++) {
            width += GameCanvas.smallPlainFont.charWidth('宋');
            // A width break keeps the breaking character as the first of the next line (start =
            // i), while a newline is dropped by moving start past it. Example: maxWidth 24 with
            // glyphs 12 wide breaks at i = 1, so the first line holds one character and later
            // lines two.
            if (width >= maxWidth || text.charAt(i) == '\n') {
                int end = i;
                lines.addElement(new String(text.substring(start, end)));
                start = i;
                if (text.charAt(i) == '\n') {
                    start++;
                    // When the paragraph's flag is nonzero an extra empty line is added (start - 1
                    // equals end here, so the substring is empty), and lineIndex, already counted
                    // past that line, is stored for the paragraph in GameStrings.levelStates.
                    if (GameStrings.itemStock[paragraphIndex] != 0) {
                        lines.addElement(new String(text.substring(start - 1, end)));
                        lineIndex++;
                        GameStrings.levelStates[paragraphIndex] = lineIndex;
                    }
                    paragraphIndex++;
                }
                lineIndex++;
                width = 0;
            }
        }
        
        String[] result = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            result[i] = (String)lines.elementAt(i);
        }
        
        return result;
    }
    
    /**
     * Returns null instead of throwing when the resource cannot be read, so callers must check the
     * result.
     */
    public static Image loadImage(String resourcePath) {
        Image image = null;
        try {
            image = Image.createImage(resourcePath);
        } catch (IOException e) {
        }
        return image;
    }
    
    /**
     * Draws the whole image with transform values 1 to 7 passed through and any other value drawn
     * as 0, untransformed; anchor 0 places x, y at the top-left corner, as MIDP treats a zero
     * anchor as TOP|LEFT.
     */
    public static void drawTransformed(Graphics graphics, Image image, byte transform, int x, int y) {
        int w = image.getWidth();
        int h = image.getHeight();
        int t;
        switch (transform) {
            default: t = 0;
                break;
            case 1: t = 1;
                break;
            case 2: t = 2;
                break;
            case 3: t = 3;
                break;
            case 4: t = 4;
                break;
            case 5: t = 5;
                break;
            case 6: t = 6;
                break;
            case 7: t = 7;
                    break;
        }
        graphics.drawRegion(image, 0, 0, w, h, t, x, y, 0);
    }

    /**
     * Skips a 4-byte header and LZSS-decodes the rest; if an exception escapes before the decoded
     * bytes are taken, the input array itself is returned, while input with nothing after the
     * header yields an empty array.
     */
    public static byte[] decompress(byte[] data) {
        byte[] result = data;
        ByteArrayInputStream in = new ByteArrayInputStream(result);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] header = new byte[4];
            in.read(header);
            decodeLzss(in, out, 0);
            result = out.toByteArray();
        } catch (Exception e) {
        }
        return result;
    }

    // LZSS with a 4 KiB ring buffer; each flag bit selects a literal byte or a back-reference
    private static int decodeLzss(ByteArrayInputStream in, ByteArrayOutputStream out, int mode) {
        int state = 0;
        int matchPos = 0;
        int length = 0;
        int offset = 0;
        byte[] buffer = new byte[4113];
        int bytesWritten = 0;
        // Writing starts 18 bytes before the end of the 4096-byte window; since the buffer starts
        // zero-filled, a reference to a position not yet written copies zero bytes.
        int bufPos = 4078;
        int flags = 0;

        while (true) {
            // While a back-reference is active, one byte per pass is copied from the window and
            // also written back into it, so a reference may overlap the bytes it is producing and
            // repeat them.
            if (state == 2 && matchPos <= length) {
                // + binds tighter than &, so the source index is (offset + matchPos) wrapped into
                // 0..4095.
                byte b = buffer[offset + matchPos & 4095];
                buffer[bufPos++] = b;
                out.write(b);
                bufPos &= 4095;
                matchPos++;
                bytesWritten++;
                continue;
            }
            // OR-ing 65280 (0xFF00) into a new flag byte plants eight marker bits; after eight
            // shifts bit 8 is clear, which means the next flag byte must be read, and because
            // flags starts at 0 the first pass reads one.
            flags >>>= 1;
            if ((flags & 256) == 0) {
                int flagByte = in.read();
                if (flagByte == -1) break;
                flags = flagByte | 65280;
            }
            if ((flags & 1) == 1) {
                int b = in.read();
                if (b == -1) break;
                buffer[bufPos++] = (byte)b;
                bufPos &= 4095;
                out.write((byte)b);
                bytesWritten++;
                state = 1;
            } else {
                int b1 = in.read();
                int b2;
                if (b1 == -1 || (b2 = in.read()) == -1) break;
                // The 12-bit offset is b1 plus the high nibble of b2 as bits 8 to 11; the low
                // nibble plus 2 is stored, and the copy runs matchPos 0 through length inclusive,
                // so 3 to 18 bytes. Example: b1 0x34 and b2 0x52 give offset 0x534 and length 4,
                // copying 5 bytes.
                offset = b1 | ((b2 & 240) << 4);
                length = (b2 & 15) + 2;
                matchPos = 0;
                state = 2;
            }
        }
        // Decoding stops at the first end of input, even in the middle of a token; a count of 0 is
        // reported as -1.
        if (bytesWritten == 0) return -1;
        return bytesWritten;
    }
}
