/*
 * Loads and plays a composite sprite whose resource holds its size, the image sets it draws from,
 * a table of parts, the frames built from those parts, a clip flag and named sequences of frame
 * numbers. sequence is the active list of frame numbers and frameIndex is the position in it, so
 * getCurrentFrame resolves frames[sequence[frameIndex]]. paint draws the current frame straight to
 * the target or, when the frame asks for it, into an offscreen image that is recoloured with tint
 * and copied back as RGB data. The static loaders open resources under a base path, which also
 * locates the image sets.
 */
package app.sprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.image.ImageSet;

public class Sprite2 {
    public short width;
    public short height;
    /**
     * One entry per id in the stream; an id with no resource leaves a null entry.
     */
    public ImageSet[] images;
    public SpritePart[] frames;
    public SpriteEntry[] parts;
    public boolean clipEnabled;
    public Vector sequences;
    public int anchorX;
    public int anchorY;
    public int x;
    public int y;
    public int frameIndex;
    /**
     * Positions in the active playback list; each value is an index into frames.
     */
    public short[] sequence;
    public boolean visible = true;
    public boolean buffered;
    public Sprite2 parent;
    public boolean unusedFlag1;
    public boolean unusedFlag2;
    public boolean blended;
    public boolean forceBuffer;
    public boolean useBuffer;
    public byte blendMode;
    public Image buffer;
    public Graphics bufferGraphics;
    public int bufferPixels[];
    /**
     * -1 by default, that is 0xFFFFFFFF, so an unblended buffered frame draws opaque white
     * wherever it has content.
     */
    public int tint;
    public int transform;

    public Sprite2(DataInputStream dis, String content) {
        width = 100;
        height = 100;
        useBuffer = true;
        tint = -1;
        transform = 0;
        read(dis, content);
        // Sequence 0 becomes active. When it is empty, or when there are no sequences, playback
        // falls back to every frame in order, so 4 frames give 0, 1, 2, 3.
        if (sequences.size() > 0) {
            selectSequence(0);
            if (sequence.length == 0) {
                sequence = new short[frames.length];
                for (int j = 0; j < sequence.length; j++) {
                    sequence[j] = (short) j;
                }
            }
        } else {
            sequence = new short[frames.length];
            for (int i = 0; i < sequence.length; i++) {
                sequence[i] = (short) i;
            }
        }
    }

    /**
     * Shares the source's arrays and sequence vector rather than copying them. sequence stays null
     * here, so selectSequence or setSequence must run before any frame or duration call.
     */
    public Sprite2(Sprite2 sprite2) {
        width = 100;
        height = 100;
        useBuffer = true;
        tint = -1;
        transform = 0;
        width = sprite2.width;
        height = sprite2.height;
        images = sprite2.images;
        frames = sprite2.frames;
        parts = sprite2.parts;
        clipEnabled = sprite2.clipEnabled;
        sequences = sprite2.sequences;
    }

    public void read(DataInputStream dis, String filename) {
        try {
            width = dis.readShort();
            height = dis.readShort();
            images = new ImageSet[dis.readByte()];
            for (int i = 0; i < images.length; i++) {
                // Image sets are looked up under the base path plus "imagecontent/", so
                // loadById(5) reads set descriptions from "/animation/newsprite/imagecontent/".
                images[i] = ImageSet.loadImage(dis.readInt(), filename + "imagecontent/");
            }

            parts = new SpriteEntry[dis.readShort()];
            for (int j = 0; j < parts.length; j++) {
                parts[j] = new SpriteEntry(dis);
            }

            frames = new SpritePart[dis.readShort()];
            for (int k = 0; k < frames.length; k++) {
                frames[k] = new SpritePart(dis);
            }

            clipEnabled = dis.readBoolean();
            sequences = new Vector();
            int sequenceCount = dis.readByte();
            for (int i1 = 0; i1 < sequenceCount; i1++) {
                // The sequence name is read only to advance the stream and is then dropped.
                dis.readUTF();
                // Each sequence entry stores three shorts; selectSequence uses only the first, the
                // frame number.
                short sequenceData[][] = new short[dis.readShort()][3];
                for (int j1 = 0; j1 < sequenceData.length; j1++) {
                    sequenceData[j1][0] = dis.readShort();
                    sequenceData[j1][1] = dis.readShort();
                    sequenceData[j1][2] = dis.readShort();
                }
                sequences.addElement(sequenceData);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setSequence(short[] sequence) {
        this.sequence = sequence;
        frameIndex = 0;
    }

    /**
     * index must be below sequences.size(), otherwise elementAt throws.
     */
    public void selectSequence(int index) {
        short sequenceData[][] = (short[][]) sequences.elementAt(index);
        sequence = new short[sequenceData.length];
        for (int j = 0; j < sequence.length; j++) {
            sequence[j] = sequenceData[j][0];
        }

        frameIndex = 0;
    }

    // Returns true when the sequence wrapped around to its start.
    public boolean nextFrame() {
        // With three entries at position 2, next is 3, the position wraps to 0 and true is
        // returned.
        int next = frameIndex + 1;
        frameIndex = next % sequence.length;
        if (next >= sequence.length)
            return true;
        else
            return false;
    }

    // Returns true when the sequence wrapped around to its end.
    public boolean previousFrame() {
        int previous = frameIndex - 1;
        // Adding the length keeps the remainder non-negative: at position 0 of three entries, -1
        // becomes 2.
        frameIndex = (previous + sequence.length) % sequence.length;
        if (previous < 0)
            return true;
        else
            return false;
    }

    public int getCurrentDuration() {
        return getCurrentFrame().duration;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Throws if frameIndex is outside the sequence, because setFrameIndex does not check it.
     */
    public SpritePart getCurrentFrame() {
        return frames[sequence[frameIndex]];
    }

    /**
     * start is the time the sequence starts. Returns the frame number whose window
     * [start, start + duration) holds time, or -1. With durations 2 and 3 starting from 0, time 4
     * gives the second frame.
     */
    public int frameAt(int start, long time) {
        for (int j = 0; j < sequence.length; j++) {
            int duration = frames[sequence[j]].duration;
            // A time before start returns -1, because each later window starts later still.
            if (time >= start && time < start + duration)
                return sequence[j];
            start += duration;
        }

        return -1;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    public void setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    public void attachTo(Sprite2 sprite2) {
        parent = sprite2;
        parent.setAnchor(anchorX, anchorY);
        parent.setOffset(x, y);
    }

    public void setOffset(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void moveBy(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public boolean isVisible() {
        return visible;
    }

    public void paint(Graphics g2d, int x, int y) {
        if (!visible) {
            return;
        }
        // The caller's clip is saved here and restored at the end, since clipEnabled narrows it to
        // the sprite's own rectangle.
        int cx = g2d.getClipX();
        int cy = g2d.getClipY();
        int cw = g2d.getClipWidth();
        int ch = g2d.getClipHeight();
        if (clipEnabled) {
            g2d.setClip(this.x, this.y, width, height);
        }
        SpritePart spritepart = getCurrentFrame();
        // The same test guards clearing, drawing and copying, so the buffer is used for all three
        // steps or for none.
        if (useBuffer && (spritepart.needsBuffer || forceBuffer)) {
            ensureBuffer();
            // Clears the buffer with the current colour of bufferGraphics, which is black unless
            // changed, and the loop below treats that colour as empty.
            bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
        }
        if (useBuffer && (spritepart.needsBuffer || forceBuffer)) {
            spritepart.paint(bufferGraphics, this, 0, 0, transform);
        } else {
            // Without the buffer, parts are drawn straight at the sprite position with the
            // transform.
            spritepart.paint(g2d, this, this.x, this.y, transform);
        }
        if (useBuffer && (spritepart.needsBuffer || forceBuffer)) {
            buffer.getRGB(bufferPixels, 0, width, 0, 0, width, height);
            for (int i1 = 0; i1 < bufferPixels.length; i1++) {
                // Opaque black is the background left by the clear, so it becomes fully
                // transparent 0 before tinting. Any frame pixel that is exactly opaque black is
                // dropped as well.
                if (bufferPixels[i1] == 0xff000000) {
                    bufferPixels[i1] = 0;
                } else if (blended) {
                    if (blendMode == 0) {
                        // OR raises bits: tint 0x00400000 on 0xFF102030 gives 0xFF502030. A
                        // blendMode other than 0 or 1 leaves the pixel as drawn.
                        bufferPixels[i1] = tint | bufferPixels[i1];
                    } else if (blendMode == 1) {
                        bufferPixels[i1] = tint & bufferPixels[i1];
                    }
                } else {
                    // Unblended content becomes a solid silhouette in the tint colour.
                    bufferPixels[i1] = tint;
                }
            }
            // processAlpha true makes the zeroed background pixels invisible.
            g2d.drawRGB(bufferPixels, 0, buffer.getWidth(), this.x, this.y, buffer.getWidth(), buffer.getHeight(), true);
        }
        g2d.setClip(cx, cy, cw, ch);
    }

    public void paintAt(Graphics graphics) {
        paint(graphics, 0, 0);
    }

    public static void paintAll(Graphics graphics, Vector vector) {
        // Walks backwards so that removing a finished effect does not shift entries not yet
        // visited.
        for (int i = vector.size() - 1; i >= 0; i--) {
            ShakeEffect effect = (ShakeEffect) vector.elementAt(i);
            effect.apply(graphics);
            if (effect.isFinished()) {
                vector.removeElementAt(i);
            }
        }

    }

    /**
     * Allocated once at the size current at the first call; later size changes do not resize it.
     */
    void ensureBuffer() {
        if (buffer == null) {
            buffer = Image.createImage(width, height);
            bufferGraphics = buffer.getGraphics();
            bufferPixels = new int[width * height];
        }
    }

    public void setForceBuffer(boolean forceBuffer) {
        this.forceBuffer = forceBuffer;
    }

    public void setTint(int tint) {
        this.tint = tint;
        // Allocates the buffer now rather than on the first buffered paint.
        ensureBuffer();
    }

    public int getTotalDuration() {
        int sum = 0;
        // Goes through sequence, so a frame listed twice in it counts twice.
        for (int index = 0; index < sequence.length; index++)
            sum += getDurationOf(sequence[index]);
        return sum;
    }

    public int getDurationOf(int frame) {
        return this.frames[frame].duration;
    }

    public int getDurationRange(int start, int end) {

        int sum = 0;
        // Sums over frame numbers start to end - 1 directly, not sequence positions, so the range
        // (1, 3) adds frames 1 and 2.
        for (int index = start; index < end; index++)
            sum += getDurationOf(index);

        return sum;
    }

    public int getWidthForTransform() {
        return isRotated() ? height : width;
    }

    public int getHeightForTransform() {
        return isRotated() ? width : height;
    }

    /**
     * Transforms of 90 and 270 degrees, mirrored or not, swap width and height.
     */
    private boolean isRotated() {
        if (transform == Sprite.TRANS_ROT270 || transform == Sprite.TRANS_MIRROR_ROT270) {
            return true;
        }
        if (transform == Sprite.TRANS_ROT90 || transform == Sprite.TRANS_MIRROR_ROT90) {
            return true;
        }
        return false;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getLeft() {
        // Integer division: a width of 7 puts the left edge 3 to the left of anchorX.
        return anchorX - width / 2;
    }

    public int getTop() {
        return anchorY - height / 2;
    }

    public int getFrameCount() {
        return frames.length;
    }

    public static Sprite2 loadById(int id) {
        return loadFromPath(String.valueOf(id), "/animation/newsprite/");
    }

    public static Sprite2 loadByName(String name) {
        return loadFromPath(name, "/animation/newsprite/");
    }

    public static Sprite2 loadById(int id, String path) {
        return loadFromPath(String.valueOf(id), path);
    }

    public static Sprite2 loadFromPath(String fileName, String basePath) {
        // basePath is also passed to the constructor, which makes it the root for the image sets.
        // A missing resource prints a message and returns null.
        InputStream in = Runtime.getRuntime().getClass().getResourceAsStream(basePath + fileName);
        if (in != null) {
            DataInputStream dis = new DataInputStream(in);
            Sprite2 newSprite = new Sprite2(dis, basePath);
            try {
                dis.close();
                dis = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newSprite;
        }
        System.out.println("newsprite error " + fileName);
        return null;
    }
}
