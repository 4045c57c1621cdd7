import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImageProcessorRulesTest {

	/** Palette: a red-brown, then (0, 0xf0, 0xfe) twice. */
	private static final byte[] PALETTE = { (byte) 200, 40, 10, 0, (byte) 0xf0, (byte) 0xfe, 0, (byte) 0xf0, (byte) 0xfe };

	/** Where the PLTE data starts in the PNG built below: signature 8, IHDR 25, PLTE length and type 8. */
	private static final int PLTE = 8 + 25 + 8;

	@BeforeClass
	public static void load() throws Exception {
		Phone.start();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("ISO-8859-1"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** A 3x1 8-bit indexed PNG, one pixel per palette entry. */
	private static byte[] png() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 3, 0, 0, 0, 1, 8, 3, 0, 0, 0 });
		chunk(out, "PLTE", PALETTE);
		Deflater deflater = new Deflater();
		deflater.setInput(new byte[] { 0, 0, 1, 2 });
		deflater.finish();
		byte[] idat = new byte[64];
		int n = deflater.deflate(idat);
		chunk(out, "IDAT", java.util.Arrays.copyOf(idat, n));
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	/** Runs one effect on the test PNG and returns the edited bytes, checked to be a well-formed PNG. */
	private static byte[] edit(String effect, Object... args) throws Exception {
		Object processor = Phone.type("ImageProcessor").newInstance();
		Phone.call(processor, "load", png());
		Phone.call(processor, effect, args);
		byte[] data = (byte[]) Phone.get(processor, "pngData");
		CRC32 crc = new CRC32();
		crc.update(data, PLTE - 4, 4 + PALETTE.length);
		int stored = 0;
		for (int i = 0; i < 4; i++)
			stored = stored << 8 | (data[PLTE + PALETTE.length + i] & 0xff);
		assertEquals(effect + ": palette CRC", (int) crc.getValue(), stored);
		Image img = Image.createImage(data, 0, data.length);
		assertEquals(3, img.getWidth());
		return data;
	}

	private static int[] entry(byte[] png, int i) {
		int p = PLTE + 3 * i;
		return new int[] { png[p] & 0xff, png[p + 1] & 0xff, png[p + 2] & 0xff };
	}

	/** Grayscale turns every entry grey at the mean of its channels. */
	@Test
	public void grayscaleMakesEveryEntryGrey() throws Exception {
		byte[] png = edit("toGrayscale");
		assertArrayEquals(new int[] { 83, 83, 83 }, entry(png, 0));
		assertArrayEquals(new int[] { 164, 164, 164 }, entry(png, 1));
	}

	/** Tint gives each entry the tint's shares of the entry's total, components past 127 too. */
	@Test
	public void tintSharesEachEntryAsTheTint() throws Exception {
		assertArrayEquals(new int[] { 187, 62, 0 }, entry(edit("tint", 0xc04000), 0));
	}

	/** replaceColor (as mode 2 of loadPkgImageEffect) changes only the first matching entry. */
	@Test
	public void replaceColorChangesOnlyTheMatch() throws Exception {
		byte[] png = edit("replaceColor", 0xf0fe, 0xffffff);
		assertArrayEquals(new int[] { 200, 40, 10 }, entry(png, 0));
		assertArrayEquals(new int[] { 255, 255, 255 }, entry(png, 1));
		assertArrayEquals(new int[] { 0, 240, 254 }, entry(png, 2));
	}
}
