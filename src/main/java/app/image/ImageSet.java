/*
 * Loads one image sheet from a binary description resource holding a file name, a table of frame
 * rectangles and an optional byte patch. The named PNG is read from basePath + "images/", either
 * directly or through PngBuffer when a patch is present, so the patch is written over the file
 * bytes before decoding. Frame geometry is kept flat in frames, four shorts per frame, and read
 * back by the getFrame methods.
 */
package app.image;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageSet {
    public short[] frames;

    public ImageSet(DataInputStream dis, String basePath) {
        read(dis, basePath);
    }

    public void read(DataInputStream dis, String basePath) {
        try {
            String imagePath = basePath + "images/" + dis.readUTF();
            // The stored count is a number of frames, so the array holds count * 4 shorts in x, y,
            // width, height order; a count of 3 reads 12 shorts.
            frames = new short[dis.readShort() * 4];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = dis.readShort();
            }
            int patchOffset = 0;
            byte patch[] = null;
            boolean hasPatch = dis.readBoolean();
            // The patch offset and length appear in the stream only when this flag is true.
            if (hasPatch) {
                patchOffset = dis.readInt();
                patch = new byte[dis.readInt()];
                for (int j = 0; j < patch.length; j++) {
                    patch[j] = dis.readByte();
                }
            }
            try {
                if (patch == null) {
                    image = Image.createImage(imagePath);
                } else {
                    PngBuffer pngBuffer = new PngBuffer();
                    pngBuffer.loadResourcePatched(imagePath, patchOffset, patch);
                    image = pngBuffer.toImage();
                }
            } catch (IOException e) {
                // When the PNG cannot be read, image keeps its previous value, which is null on a
                // new object.
                System.out.println(imagePath + " \u74dc\ue657\u0442\u3043\ue7cf");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Image getImage() {
        return image;
    }

    /**
     * Null until read loads the PNG.
     */
    public Image image;

    /**
     * Reads the description from the resource basePath + id and returns null when it is absent.
     */
    public static ImageSet loadImage(int id, String basePath) {
        // The resource name is basePath followed by the decimal id, so id 7 with basePath "/a/"
        // opens "/a/7".
        InputStream in = Runtime.getRuntime().getClass().getResourceAsStream(basePath + id);
        if (in != null) {
            DataInputStream dis = new DataInputStream(in);
            ImageSet imageSet = new ImageSet(dis, basePath);
            try {
                dis.close();
                dis = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return imageSet;
        } else {
            System.out.println("imagecontent error " + basePath + id);
            return null;
        }
    }

    public int getFrameX(int frame) {
        // Frame n's four values start at n * 4, so frame 2 reads x, y, width and height from
        // frames[8] through frames[11].
        return frames[frame * 4];
    }

    public int getFrameY(int frame) {
        return frames[frame * 4 + 1];
    }

    public int getFrameWidth(int frame) {
        return frames[frame * 4 + 2];
    }

    public int getFrameHeight(int frame) {
        return frames[frame * 4 + 3];
    }
}
