/*
 * Edits the colour palette of an in-memory PNG and turns the result into an LCDUI Image. load
 * copies the bytes and finds the palette chunk, recording where its entries and its CRC field sit.
 * Each colour edit rewrites the palette entries in place and then recomputes that chunk's CRC.
 * shiftHue goes through a packed fixed-point HSV form built by rgbToHsv and read back by hsvToRgb.
 * toImage decodes the buffer and drops it, so load must run again before further edits.
 */
import javax.microedition.lcdui.Image;

public final class ImageProcessor {

  /**
   * Working copy of the PNG bytes; null before load and after toImage.
   */
  public byte[] pngData;

  /**
   * Index of the first palette byte, just past the chunk's length and type fields.
   */
  private int paletteOffset;
  /**
   * Index of the palette chunk's four-byte CRC field, straight after its data.
   */
  private int crcOffset;
  /**
   * Number of three-byte RGB entries, the chunk length divided by 3.
   */
  private int paletteSize;
  /**
   * 256-entry lookup table for the standard reflected CRC-32 used by PNG, filled by the
   * constructor.
   */
  private int[] crcTable;

  public ImageProcessor() {

    initCrcTable();
  }

  public final void load(byte[] aData) {

    // Copies the input so edits never touch the caller's array.
    pngData = new byte[aData.length];

    System.arraycopy(aData, 0, pngData, 0, aData.length);

    // Precondition: the data holds a palette chunk; the walk in locatePalette has no end bound and
    // throws past the end of the array otherwise.
    locatePalette();
  }

  public final void brighten(byte aIncrement) {

    int i = 0;

    int value;

    // Each entry becomes a grey level: its red byte plus aIncrement, clamped to 0..255, is copied
    // to green and blue; e.g. red 200 with increment 80 gives 280, stored as 255 in all three.
    for (int x = paletteOffset; i < paletteSize; x += 3) {

      if ((value = (pngData[x] & 0xff) + aIncrement) > 0xff)
        pngData[x] = (byte) 0xff;
      else if (value < 0)
        pngData[x] = 0;
      else
        pngData[x] = (byte) value;

      pngData[x + 1] = pngData[x];
      pngData[x + 2] = pngData[x];

      i++;
    }

    // Keeps the chunk's CRC in step with the new palette bytes, which a PNG decoder checks.
    writeCrc();
  }

  public final void shiftHue(int aOffset) {

    // pngData is null after toImage; an offset of 0 returns without rewriting the CRC.
    if (pngData == null) {

      return;
    } else if (aOffset == 0) {

      return;
    }

    int hue = 0;
    int rgb = 0;
    int hsv;
    int n = 0;
    int count = 0;

    for (n = paletteOffset; count < paletteSize; n += 3) {

      // Packed result: hue in the upper 16 bits (0..359), saturation in bits 8-15 (0..100) and
      // value in the low byte (0..99).
      hsv = rgbToHsv(pngData[n] & 0xff, pngData[n + 1] & 0xff, pngData[n + 2] & 0xff);

      hue = (hsv >>> 16) & 0xffff;

      hue += aOffset;

      // Adding 360 before the modulo keeps offsets down to -360 in range; e.g. hue 350 with offset
      // 20 gives 370, stored as 10, and hue 10 with offset -30 gives -20, stored as 340.
      hue = (hue + 360) % 360;

      rgb = hsvToRgb(hue,
          (hsv >>> 8) & 0xff,
          hsv & 0xff);

      pngData[n] = (byte) ((rgb >> 16) & 0xff);
      pngData[n + 1] = (byte) ((rgb >> 8) & 0xff);
      pngData[n + 2] = (byte) (rgb & 0xff);

      count++;
    }

    writeCrc();
  }

  private void writeCrc() {

    writeChunkCrc();
  }

  public final Image toImage() {

    Image img = Image.createImage(pngData, 0, pngData.length);

    // Releases the buffer after decoding; shiftHue then returns early.
    pngData = null;

    return img;
  }

  private void locatePalette() {

    // Chunks start after the 8-byte PNG signature; each is a 4-byte big-endian length, a 4-byte
    // type, the data and a 4-byte CRC, hence the step of 8 + length + 4.
    int i = 8;
    int length = 0;

    // Walk the chunks until the palette (PLTE) chunk is found
    while (true) {
      if ((pngData[i + 4] == 80) &&
          (pngData[i + 5] == 76) &&
          (pngData[i + 6] == 84) &&
          (pngData[i + 7] == 69))
        break;
      i += 8 + readChunkLength(i) + 4;
    }

    length = readChunkLength(i);

    // e.g. a 48-byte palette gives 16 entries, data at i + 8 and the CRC at i + 56.
    paletteSize = (length / 3);
    paletteOffset = (i + 8);
    crcOffset = (i + 8 + length);
  }

  private int readChunkLength(int aStart) {

    // Masking each byte with 0xff stops sign extension before the big-endian bytes are combined.
    return ((pngData[aStart] & 0xff) << 24) |
        ((pngData[aStart + 1] & 0xff) << 16) |
        ((pngData[aStart + 2] & 0xff) << 8) |
        (pngData[aStart + 3] & 0xff);
  }

  // The CRC covers the chunk type and the palette data
  private void writeChunkCrc() {

    // paletteOffset - 4 is the type field; the length field is left out.
    int crc = checksum(pngData, paletteOffset - 4, paletteSize * 3 + 4);

    // The CRC is stored big-endian, as PNG lays out every chunk field.
    pngData[crcOffset] = (byte) ((crc >> 24) & 0xff);
    pngData[crcOffset + 1] = (byte) ((crc >> 16) & 0xff);
    pngData[crcOffset + 2] = (byte) ((crc >> 8) & 0xff);
    pngData[crcOffset + 3] = (byte) (crc & 0xff);
  }

  private void initCrcTable() {

    crcTable = new int[256];

    for (int n = 0; n < 256; n++) {

      int c = n;

      for (int k = 0; k < 8; k++) {
        if ((c & 1) == 1)
          c = 0xedb88320 ^ (c >>> 1);
        else
          c = c >>> 1;
      }

      crcTable[n] = c;
    }
  }

  private int computeCrc(byte[] aBytes, int aStart, int aLength) {

    // Starts with all bits set; checksum inverts the result, giving the standard CRC-32.
    int crc = 0xffffffff;

    if (crcTable == null) {

      initCrcTable();
    }

    for (int m = aStart; m < aLength + aStart; m++) {

      // Masking the index with 0xff undoes the sign extension of negative bytes.
      crc = crcTable[(crc ^ aBytes[m]) & 0xff] ^ (crc >>> 8);
    }

    return crc;
  }

  private int checksum(byte[] aByteArray, int aStart, int aLength) {

    return ~computeCrc(aByteArray, aStart, aLength);
  }

  // Fixed-point ratio with 8 fractional bits
  private long scaleRatio(long aWholeNum, long aScale) {

    // e.g. (90, 360) gives 23040 / 360 = 64, a quarter in 1/256 units; aScale must not be zero.
    return (aWholeNum << 8) / aScale;
  }

  /**
   * Takes hue in degrees and saturation and value in 0..100, works in 1/256 units and packs the
   * result as red << 16 | green << 8 | blue; e.g. (0, 100, 99) scales value to 253, lands in
   * sector 0 with fraction 0 and returns red 252, green 0, blue 0.
   */
  private int hsvToRgb(long aHueVal, long aSatVal, long aValVal) {

    long valResult = 0;
    long satResult = 0;
    long hueResult = 0;
    int sectorStart = 0;
    int resultInt = 0;
    long rnum = 0;
    long gnum = 0;
    long bnum = 0;

    hueResult = scaleRatio(aHueVal % 360, 360);
    satResult = scaleRatio(aSatVal, 100);
    valResult = scaleRatio(aValVal, 100);

    // Zero saturation means grey: all three channels equal the value.
    if (satResult <= 0) {
      rnum = gnum = bnum = valResult;
    } else {
      if (hueResult >= 256) {
        hueResult = 0;
      }

      // 6 * hue splits the circle into six sectors: the high byte is the sector, fraction the
      // 0..255 position inside it.
      long scaledHue = 6 * hueResult;
      // e.g. hue 90 scales to 64; 6 * 64 = 384 gives sector 1 with fraction 128, halfway through
      // it.
      sectorStart = (int) ((scaledHue / 256) << 8);
      long fraction = scaledHue - sectorStart;
      // In 1/256 units: low = v(1-s), falling = v(1-s*f), rising = v(1-s(1-f)).
      long low = valResult * (256 - satResult);
      long falling = valResult * (256 - ((satResult * fraction) >> 8));
      long rising = valResult * (256 - ((satResult * (256 - fraction)) >> 8));

      low = low >> 8;
      falling = falling >> 8;
      rising = rising >> 8;

      // Each sector holds one channel at the value and one at the low level, while the third rises
      // or falls with the fraction.
      switch (sectorStart >> 8) {
        case 0:
          rnum = valResult;
          gnum = rising;
          bnum = low;

          break;
        case 1:
          rnum = falling;
          gnum = valResult;
          bnum = low;

          break;
        case 2:
          rnum = low;
          gnum = valResult;
          bnum = rising;

          break;
        case 3:
          rnum = low;
          gnum = falling;
          bnum = valResult;

          break;
        case 4:
          rnum = rising;
          gnum = low;
          bnum = valResult;

          break;
        case 5:
          rnum = valResult;
          gnum = low;
          bnum = falling;

          break;
      }
    }

    resultInt = (int) ((Math.min((rnum * 255) >> 8, 255) << 16) +
        (Math.min((gnum * 255) >> 8, 255) << 8) +
        Math.min((bnum * 255) >> 8, 255));

    return resultInt;
  }

  /**
   * e.g. (255, 0, 0): value 255, saturation 256, green and blue distances 256 each, so the red-max
   * hue is 0 and the packing gives hue 0, saturation 100, value 99.
   */
  private int rgbToHsv(long aRedVal, long aGreenVal, long aBlueVal) {

    long hueResult = 0;
    long satResult = 0;
    long valResult = 0;
    int resultInt = 0;
    long rnum = 0;
    long gnum = 0;
    long bnum = 0;
    long lowest = Math.min(aRedVal, Math.min(aGreenVal, aBlueVal));

    valResult = Math.max(aRedVal, Math.max(aGreenVal, aBlueVal));

    if (valResult > 0) {
      satResult = scaleRatio(valResult - lowest, valResult);
    }

    // Greys keep hue 0; this test also keeps valResult - lowest non-zero for the divisions below.
    if (satResult > 0) {
      rnum = scaleRatio(valResult - aRedVal, valResult - lowest);
      gnum = scaleRatio(valResult - aGreenVal, valResult - lowest);
      bnum = scaleRatio(valResult - aBlueVal, valResult - lowest);

      // Hue is found per 60-degree sector in 1/256 steps, from the distances of the other two
      // channels to the maximum.
      if (aRedVal == valResult) {
        hueResult = bnum - gnum;
      } else if (aGreenVal == valResult) {
        hueResult = 2 * 256 + rnum - bnum;
      } else if (aBlueVal == valResult) {
        hueResult = 4 * 256 + gnum - rnum;
      }

      // Scaled by 60 so one full circle is 6 * 256 * 60; a negative red-sector result wraps by one
      // circle.
      hueResult *= 60;

      if (hueResult < 0) {
        hueResult += 6 * 256 * 60;
      }
    }

    resultInt = (int) (((scaleRatio(hueResult, 6 * 256 * 60) * 360) >> 8 << 16) +
        ((satResult * 100) >> 8 << 8) +
        ((valResult * 100) >> 8));

    return resultInt;
  }

  public final void replaceColor(int aOldColor, int aNewColor) {

    byte r1 = (byte) ((aOldColor >> 16) & 0xff);
    byte g1 = (byte) ((aOldColor >> 8) & 0xff);
    byte b1 = (byte) (aOldColor & 0xff);

    int i = 0;

    // Only the first matching entry is changed; the CRC is rewritten even when nothing matched.
    for (int x = paletteOffset; i < paletteSize; x += 3) {

      if ((r1 == pngData[x]) &&
          (g1 == pngData[x + 1]) &&
          (b1 == pngData[x + 2])) {

        pngData[x] = (byte) ((aNewColor >> 16) & 0xff);
        pngData[x + 1] = (byte) ((aNewColor >> 8) & 0xff);
        pngData[x + 2] = (byte) (aNewColor & 0xff);

        break;
      }

      i++;
    }

    writeCrc();
  }

  public final int clampByte(int aInt) {

    int j = aInt;

    if (j < 0)
      j = 0;
    else if (j > 0xff)
      j = 0xff;

    return j;
  }

  public final void toGrayscale() {

    int i = 0;

    for (int x = paletteOffset; i < paletteSize; x += 3) {

      // Plain average of the three channels; e.g. (30, 60, 90) becomes 60 in each.
      int grey = clampByte(((pngData[x] & 0xff) +
          (pngData[x + 1] & 0xff) +
          (pngData[x + 2] & 0xff)) / 3);

      pngData[x] = (byte) (grey & 0xff);
      pngData[x + 1] = (byte) (grey & 0xff);
      pngData[x + 2] = (byte) (grey & 0xff);

      i++;
    }
    writeCrc();
  }

  public final void tint(int aTintColor) {

    int r1 = (aTintColor >> 16) & 0xff;
    int g1 = (aTintColor >> 8) & 0xff;
    int b1 = aTintColor & 0xff;
    // Divides every entry's share, so aTintColor needs at least one non-zero channel.
    int rgbSum = (r1 +
        g1 +
        b1);
    int i = 0;

    for (int x = paletteOffset; i < paletteSize; x += 3) {

      // Keeps the entry's channel sum and splits it in the tint's proportions, clamped; e.g. tint
      // (100, 100, 0) on (255, 255, 255) gives 100 * 765 / 200 = 382, stored as 255 for red and
      // green, and 0 for blue.
      int total = (pngData[x] & 0xff) + (pngData[x + 1] & 0xff) + (pngData[x + 2] & 0xff);
      int k = clampByte(r1 * total / rgbSum);
      int m = clampByte(g1 * total / rgbSum);
      int n = clampByte(b1 * total / rgbSum);

      pngData[x] = (byte) (k & 0xff);
      pngData[x + 1] = (byte) (m & 0xff);
      pngData[x + 2] = (byte) (n & 0xff);

      i++;
    }

    writeCrc();
  }
}
