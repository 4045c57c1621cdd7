import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameUtilRulesTest {

	@BeforeClass
	public static void load() throws Exception {
		Phone.start();
	}

	/** Every entry comes back as exactly its body in ns.pkg, at the offset the header sizes add up to. */
	@Test
	public void packageEntriesComeBackWhole() throws Exception {
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/ns.pkg"));
		assertEquals("PKG0", in.readUTF());
		int n = in.readInt();
		String[] names = new String[n];
		int[] sizes = new int[n];
		for (int i = 0; i < n; i++) {
			names[i] = in.readUTF();
			sizes[i] = in.readInt();
		}
		for (int i = 0; i < n; i++) {
			byte[] body = new byte[sizes[i]];
			in.readFully(body);
			byte[] got = (byte[]) Phone.call("GameUtil", "readPackageEntry", "ns.pkg", names[i]);
			assertArrayEquals(names[i], body, got);
			if (names[i].equals("but.png"))
				assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(got, 4));
		}
		assertEquals(0, ((byte[]) Phone.call("GameUtil", "readPackageEntry", "ns.pkg", "none.png")).length);
	}

	/** saveRecord then a read gives the bytes back; a second write replaces the one record. */
	@Test
	public void recordStoreKeepsOneRecord() throws Exception {
		Phone.call("GameUtil", "saveRecord", new byte[] { 1, 2, 3 }, "rulesA");
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) Phone.call("GameUtil", "readWriteRecord", true, null, "rulesA"));
		Phone.call("GameUtil", "saveRecord", new byte[] { 9 }, "rulesA");
		assertArrayEquals(new byte[] { 9 }, (byte[]) Phone.call("GameUtil", "readWriteRecord", true, null, "rulesA"));

		Phone.call("GameUtil", "readWriteRecord", false, new byte[] { 4, 5 }, "rulesB");
		Phone.call("GameUtil", "readWriteRecord", false, new byte[] { 6 }, "rulesB");
		assertArrayEquals(new byte[] { 6 }, (byte[]) Phone.call("GameUtil", "readWriteRecord", true, null, "rulesB"));
		javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("rulesB", false);
		assertEquals(1, rs.getNumRecords());
		rs.closeRecordStore();
	}

	/** Draws the module (xSrc, ySrc, w, h) of a 3x2 image and returns the 4x4 result's pixels. */
	private static int[] draw(int xSrc, int ySrc, int w, int h, int transform) throws Exception {
		int[] src = { 0xff000001, 0xff000002, 0xff000003, 0xff000004, 0xff000005, 0xff000006 };
		Image img = Image.createRGBImage(src, 3, 2, false);
		Image dst = Image.createImage(4, 4);
		Phone.call("GameUtil", "drawTransformed", dst.getGraphics(), img, xSrc, ySrc, w, h, 1, 1, transform);
		int[] out = new int[16];
		dst.getRGB(out, 0, 4, 0, 0, 4, 4);
		for (int i = 0; i < 16; i++)
			out[i] &= 0xffffff;
		return out;
	}

	/** A flipped or turned module lands with its own pixels at (x, y), the rest clipped away. */
	@Test
	public void drawTransformedPlacesTheModule() throws Exception {
		int W = 0xffffff;
		// Module (1,0) 2x2 = {2,3 / 5,6}, flipped: {3,2 / 6,5}.
		assertArrayEquals(new int[] { W, W, W, W, W, 3, 2, W, W, 6, 5, W, W, W, W, W }, draw(1, 0, 2, 2, 8192));
		// Module (1,0) 2x2 turned 90 degrees counter-clockwise: {3,6 / 2,5}.
		assertArrayEquals(new int[] { W, W, W, W, W, 3, 6, W, W, 2, 5, W, W, W, W, W }, draw(1, 0, 2, 2, 90));
		// Module (0,0) 1x2 turned 270 degrees counter-clockwise is one row: {4,1}.
		assertArrayEquals(new int[] { W, W, W, W, W, 4, 1, W, W, W, W, W, W, W, W, W }, draw(0, 0, 1, 2, 270));
	}
}
