/*
 * Animated sprite read from a binary resource plus a separate image: region rectangles within the
 * image, frames that place regions at offsets with per-region transforms, and sequences that list
 * frame ids with optional per-frame durations. Every frame and sequence record is an int array
 * whose element 0 is its own length, which the copy constructor relies on. update advances the
 * current frame of a timed sequence from the system clock, and paint draws the current frame,
 * combining each region's transform with the sequence's transform through the static transforms
 * table. A failed load leaves loaded false, and paint then draws nothing.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    /**
     * Each entry: [0] length, [1] frame count, [2] 1 if timed, [3] transform that paint applies to
     * the whole frame, then frame ids, or frame id and duration pairs when timed.
     */
    private int[][] sequences; 
    private int sequenceCount;
    /**
     * Each entry: [0] length, [1] region count, [2] and [3] counts of the 4-int and 2-int records
     * after the region records, [4] to [7] four header ints, then 4 ints per region: region index,
     * x offset, y offset, transform.
     */
    private int[][] frames; 
    private int frameCount;
    /**
     * Each row holds the source x, y, width and height of one rectangle in SpriteImage.
     */
    private int[][] regions; 
    private int regionCount;
    
    private int sequenceIndex; 
    /**
     * Position within the current sequence, not a frame id; getFrameId maps it to one.
     */
    int frameIndex; 
    
    private Image SpriteImage = null; 
    private int originX;
    private int originY;
    private boolean loaded = false;
    private long animStartTime;
    private boolean timerStarted;
    private boolean paused;

    /**
     * Indexed [region transform][sequence transform]; row 0 and column 0 return the other index
     * unchanged, and the diagonal is 0, so equal transforms cancel.
     */
    private static int[][] transforms;
    
    static {
        int[][] t = new int[8][8]; 
        t[0][0] = 0;
        t[0][1] = 1;
        t[0][2] = 2;
        t[0][3] = 3;
        t[0][4] = 4;
        t[0][5] = 5;
        t[0][6] = 6;
        t[0][7] = 7;
        t[1][0] = 1;
        t[1][1] = 0;
        t[1][2] = 3;
        t[1][3] = 2;
        t[1][4] = 5;
        t[1][5] = 4;
        t[1][6] = 7;
        t[1][7] = 6;
        t[2][0] = 2;
        t[2][1] = 3;
        t[2][2] = 0;
        t[2][3] = 1;
        t[2][4] = 6;
        t[2][5] = 7;
        t[2][6] = 4;
        t[2][7] = 5;
        t[3][0] = 3;
        t[3][1] = 2;
        t[3][2] = 1;
        t[3][3] = 0;
        t[3][4] = 7;
        t[3][5] = 6;
        t[3][6] = 5;
        t[3][7] = 4;
        t[4][0] = 4;
        t[4][1] = 6;
        t[4][2] = 5;
        t[4][3] = 7;
        t[4][4] = 0;
        t[4][5] = 2;
        t[4][6] = 1;
        t[4][7] = 3;
        t[5][0] = 5;
        t[5][1] = 7;
        t[5][2] = 4;
        t[5][3] = 6;
        t[5][4] = 1;
        t[5][5] = 3;
        t[5][6] = 0;
        t[5][7] = 2;
        t[6][0] = 6;
        t[6][1] = 4;
        t[6][2] = 7;
        t[6][3] = 5;
        t[6][4] = 2;
        t[6][5] = 0;
        t[6][6] = 3;
        t[6][7] = 1;
        t[7][0] = 7;
        t[7][1] = 5;
        t[7][2] = 6;
        t[7][3] = 4;
        t[7][4] = 3;
        t[7][5] = 1;
        t[7][6] = 2;
        t[7][7] = 0;

        transforms = t;
    }

    static {
        int[][] cornerMap = {{6, 5, 2, 1}, {7, 4, 3, 0}, {4, 7, 0, 3}, {5, 6, 1, 2}, {1, 2, 5, 6}, {0, 3, 4, 7}, {3, 0, 7, 4},
                {2, 1, 6, 5}};
    }

    /**
     * An image that fails to load is only reported; loadSprite still parses the data, then throws
     * at its final null check, so the sprite stays unloaded.
     */
    public Sprite(String dataPath, String imgPath) {
        Image temp = null;
        try {
            temp = Image.createImage(imgPath);
        } catch (IOException e) {
            System.out.println("can't load spx image\n");
        }
        loadSprite(dataPath, temp);
    }

    /**
     * Reads big-endian ints and bytes in a fixed order: a magic int and two check bytes, then
     * regions, frames and sequences; any mismatch or read error is caught and printed, leaving
     * loaded false, and the stream is closed in every case.
     */
    private void loadSprite(String path, Image image) {
        InputStream resourceStream = null;
        try {
            resourceStream = getClass().getResourceAsStream(path);
            DataInputStream in = new DataInputStream(resourceStream);
            if (in.readInt() != 1397772888) throw new Exception("invalid SpriteX format\n");
            if (in.readByte() != 33) throw new Exception("version no matching\n");
            if (in.readByte() != 1) throw new Exception("byte sequence error\n");
            
            regionCount = in.readInt();
            regions = new int[regionCount][4];
            for (int i = 0; i < regionCount; i++) {
                regions[i][0] = in.readInt();
                regions[i][1] = in.readInt();
                regions[i][2] = in.readInt();
                regions[i][3] = in.readInt();
            }
            
            frameCount = in.readInt();
            frames = new int[frameCount][];
            for (int i = 0; i < frameCount; i++) {
                int regionTransforms = in.readInt();
                int boxesA = in.readInt();
                int boxesB = in.readInt();
                // Length is 8 header slots plus 4 per region record, 4 per boxesA record and 2 per
                // boxesB record; 2 regions, 1 boxesA and 0 boxesB records give 8 + 8 + 4 = 20.
                int totalIndices = 8 + (regionTransforms << 2) + (boxesA << 2) + (boxesB << 1);
                frames[i] = new int[totalIndices];
                frames[i][0] = totalIndices;
                frames[i][1] = regionTransforms;
                frames[i][2] = boxesA;
                frames[i][3] = boxesB;
                frames[i][4] = in.readInt();
                frames[i][5] = in.readInt();
                frames[i][6] = in.readInt();
                frames[i][7] = in.readInt();
                int a = 8;
                
                for (int j = 0; j < regionTransforms; j++) {
                    frames[i][a + 0] = in.readInt();
                    frames[i][a + 1] = in.readInt();
                    frames[i][a + 2] = in.readInt();
                    frames[i][a + 3] = in.readInt();
                    a += 4;
                }
                
                for (int j = 0; j < boxesA; j++) {
                    frames[i][a + 0] = in.readInt();
                    frames[i][a + 1] = in.readInt();
                    frames[i][a + 2] = in.readInt();
                    frames[i][a + 3] = in.readInt();
                    a += 4;
                }
                
                for (int j = 0; j < boxesB; j++) {
                    frames[i][a + 0] = in.readInt();
                    frames[i][a + 1] = in.readInt();
                    a += 2;
                }
            }
            
            sequenceCount = in.readInt();
            sequences = new int[sequenceCount][];
            for (int i = 0; i < sequenceCount; i++) {
                // This local count shadows the frames field inside the loop.
                int frames = in.readInt();
                int timed = in.readByte();
                int totalIndices;
                if (timed == 1) {
                    // Timed sequences store frame id and duration pairs, so 3 frames take 4 + 6 =
                    // 10 slots; untimed ones take 4 + 3 = 7.
                    totalIndices = 4 + (frames << 1);
                } else {
                    totalIndices = 4 + frames;
                }
                sequences[i] = new int[totalIndices];
                sequences[i][0] = totalIndices;
                sequences[i][1] = frames;
                sequences[i][2] = timed;
                sequences[i][3] = in.readInt();
                int a = 4;
                if (timed == 1) {
                    for (int j = 0; j < frames; j++) {
                        sequences[i][a] = in.readInt();
                        sequences[i][a + 1] = in.readInt();
                        a += 2;
                    }
                } else {
                    for (int j = 0; j < frames; j++) {
                        sequences[i][a] = in.readInt();
                        a++;
                    }
                }
            }
            
            // loaded becomes true only after parsing succeeded and an image is present.
            if (image == null) throw new NullPointerException();
            else SpriteImage = image;
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (resourceStream != null) resourceStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Deep-copies the three tables, taking element 0 of each sequence and frame array as its
     * length, but shares the Image; playback state is copied too, so the copy resumes at the same
     * frame and timer.
     */
    public Sprite(Sprite sprite) {
        sequenceCount = sprite.sequenceCount;
        frameCount = sprite.frameCount;
        regionCount = sprite.regionCount;

        sequences = new int[sequenceCount][];
        frames = new int[frameCount][];
        regions = new int[regionCount][];

        for (int i = 0; i < sequenceCount; i++) {
            int length = sprite.sequences[i][0];
            sequences[i] = new int[length];
            System.arraycopy(sprite.sequences[i], 0, sequences[i], 0, length);
        }

        for (int i = 0; i < frameCount; i++) {
            int length = sprite.frames[i][0];
            frames[i] = new int[length];
            System.arraycopy(sprite.frames[i], 0, frames[i], 0, length);
        }

        for (int i = 0; i < regionCount; i++) {
            regions[i] = new int[4];
            System.arraycopy(sprite.regions[i], 0, regions[i], 0, 4);
        }

        sequenceIndex = sprite.sequenceIndex;
        frameIndex = sprite.frameIndex;
        SpriteImage = sprite.SpriteImage;
        originX = sprite.originX;
        originY = sprite.originY;
        loaded = sprite.loaded;
        animStartTime = sprite.animStartTime;
        timerStarted = sprite.timerStarted;
        paused = sprite.paused;
    }

    private boolean isRunning() {
        return !paused;
    }

    /**
     * Switching resets the frame to 0 and restarts timing; an index outside 0 to sequenceCount - 1
     * throws and keeps the old sequence, though frameAdvances is zeroed even then.
     */
    public final void setSequence(int seq) {
        frameAdvances = 0;
        if (seq >= 0 && seq < sequenceCount) {
            sequenceIndex = seq;
            frameIndex = 0;
            timerStarted = false;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Throws when the current sequence has no frames; otherwise returns to frame 0 and restarts
     * timing on the next update.
     */
    public final void rewind(int frames) {
        if (0 >= this.getFrameCount()) {
            throw new IndexOutOfBoundsException();
        } else {
            frameIndex = 0;
            timerStarted = false;
        }
    }

    /**
     * Number of frame steps update has made since the last setSequence.
     */
    int frameAdvances = 0;
    /**
     * Only timed sequences advance. The first call after a reset records the start time, and a
     * later call moves to the next frame, wrapping to 0, once the current frame's duration has
     * passed; with a start at 1000 ms and duration 100, a call at 1100 advances and restarts
     * timing from 1100. At most one frame is advanced per call.
     */
    public final void update() {
        if (!isRunning()) return;
        long time = System.currentTimeMillis();
            if (isRunning() && isTimedSequence()) {
                if (!timerStarted) {
                    timerStarted = true;
                    animStartTime = time;
                }
                // The duration sits right after the frame id: frameIndex 2 reads slot 4 + 4 + 1 =
                // 9.
                int timeLeft = sequences[sequenceIndex][4 + (frameIndex << 1) + 1];
                if (time - animStartTime >= timeLeft) {
                    frameAdvances++;
                    frameIndex = (frameIndex + 1) % this.getFrameCount();
                    timerStarted = false;
                    animStartTime = time;
                }
        }
    }

    private int getFrameId() {
        // Timed sequences interleave durations, so ids sit at every second slot from 4.
        if (isTimedSequence()) return sequences[sequenceIndex][4 + (frameIndex << 1)];
        else return sequences[sequenceIndex][4 + frameIndex];
    }
    
    public final int getFrameCount() {
        return sequences[sequenceIndex][1];
    }
    
    private boolean isTimedSequence() {
        return sequences[sequenceIndex][2] == 1;
    }

    /**
     * Edges are inclusive, so a region that only touches the clip still counts as overlapping and
     * is drawn.
     */
    private static boolean intersects(int aX, int aY, int aW, int aH, int bX, int bY, int bW, int bH) {
        return bY + bH >= aY && bY <= aY + aH && bX + bW >= aX && bX <= aX + aW;
    }
    
    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * Draws each region of the current frame at its offset from x, y, skipping regions wholly
     * outside the current clip; a null Graphics throws and an unloaded sprite draws nothing.
     */
    public final void paint(Graphics g, int x, int y) {
        if (g == null) {
            throw new NullPointerException();
        }
        if (!loaded) return;
        
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // A sequence transform of 0 uses offsets and region transforms as stored; any other value
        // is combined through transforms and also moves each region's position.
        int th = sequences[sequenceIndex][3];
        if (th == 0) {
            int frameInd = getFrameId();
            int regionIndices = frames[frameInd][1];
            int a = 8;
            for (int i = 0; i < regionIndices; i++) {
                int ind = frames[frameInd][a + 0];
                int x1 = frames[frameInd][a + 1] + x;
                int y1 = frames[frameInd][a + 2] + y;
                int t = frames[frameInd][a + 3];
                int rx = regions[ind][0];
                int ry = regions[ind][1];  
                int width = regions[ind][2];
                int height = regions[ind][3];
                if (intersects(x1, y1, width, height, clipX, clipY, clipW, clipH)) {
                    drawRegion(g, SpriteImage, rx, ry, width, height, t, x1, y1, 20);
                }
                a += 4;
            }
        } else {
            int frameInd = getFrameId();
            int regionIndices = frames[frameInd][1];
            int a = 8;
            for (int i = 0; i < regionIndices; i++) {
                int ind = frames[frameInd][a + 0];
                int x1 = frames[frameInd][a + 1] + x;
                int y1 = frames[frameInd][a + 2] + y;
                int t = frames[frameInd][a + 3];
                int rx = regions[ind][0];
                int ry = regions[ind][1];
                int width = regions[ind][2];
                int height = regions[ind][3];
                // tx and ty are the stored offsets negated, and each case mirrors or swaps them
                // about x, y. Example for case 2 with offset 5, width 10 and x 100: tx is -5 and
                // x1 becomes 100 - 15 = 85, so the region spans 85 to 95 instead of 105 to 115,
                // mirrored about x.
                int tx = x - x1;
                int ty = y - y1;
                int t1 = transforms[t][th];
                switch (th) {
                    case 0: break;
                    case 1: y1 = y - (height - ty); break;
                    case 2: x1 = x - (width - tx); break;
                    case 3: {
                        x1 = x - (width - tx);
                        y1 = y - (height - ty);
                        break;
                    }
                    // Cases 4 to 7 take the new x from the y offset and the new y from the x
                    // offset, swapping the axes.
                    case 4: {
                        x1 = x - ty;
                        y1 = y - tx;
                        break;
                    }
                    case 5: {
                        x1 = x - (height - ty);
                        y1 = y - tx;
                        break;
                    }
                    case 6: {
                        x1 = x - ty;
                        y1 = y - (width - tx);
                        break;
                    }
                    case 7: {
                        x1 = x - (height - ty);
                        y1 = y - (width - tx);
                        break;
                    }
                }
                // Transforms 4 to 7 turn the region a quarter, so it covers height x width.
                if (t1 < 4 ? intersects(x1, y1, width, height, clipX, clipY, clipW, clipH) : intersects(x1, y1, height, width, clipX, clipY, clipW, clipH)) {
                    drawRegion(g, SpriteImage, rx, ry, width, height, t1, x1, y1, 20);
                }
                a += 4;
            }
        }
    }
    
    /**
     * Always passes anchor 20, TOP|LEFT, to Graphics.drawRegion.
     */
    private static void drawRegion(Graphics g, Image image, int x_src, int y_src, int width, int height, int transform, int x_dst, int y_dst, int anchor) {
        g.drawRegion(image, x_src, y_src, width, height, transform, x_dst, y_dst, 20);
    }
}
