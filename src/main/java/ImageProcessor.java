import javax.microedition.lcdui.Image;

/**
 * Edits the palette of an in-memory PNG in place and rewrites the palette chunk's CRC so the bytes
 * stay a well-formed PNG.
 */
public final class ImageProcessor {

  public byte[] pixels;

  private int dataOffset;
  private int crcOffset;
  private int pixelCount;
  private int[] crcTable;

  public ImageProcessor() {

    initCrcTable();
  }

  public final void load(byte[] aData) {

    // Works on a copy, so the caller's array is never modified.
    pixels = new byte[aData.length];

    System.arraycopy(aData, 0, pixels, 0, aData.length);

    // Precondition: the data holds a palette chunk; the walk in locateChunk has no end bound and
    // throws past the end of the array otherwise.
    locateChunk();
  }

  /**
   * Uses only the red channel and copies the clamped result to green and blue, so every palette
   * entry turns gray. Example: red 250 with increment 10 gives 255.
   */
  public final void brighten(byte aIncrement) {

    int i = 0;

    int intsVal;

    for (int x = dataOffset; i < pixelCount; x += 3) {

      if ((intsVal = (pixels[x] & 0xff) + aIncrement) > 0xff)
        pixels[x] = (byte) 0xff;
      else if (intsVal < 0)
        pixels[x] = 0;
      else
        pixels[x] = (byte) intsVal;

      pixels[x + 1] = pixels[x];
      pixels[x + 2] = pixels[x];

      i++;
    }

    writeCrc();
  }

  public final void shiftHue(int aOffset) {

    // pixels is null after toImage; an offset of 0 returns without rewriting the CRC.
    if (pixels == null) {

      return;
    } else if (aOffset == 0) {

      return;
    }

    int j = 0;
    int k = 0;
    int m;
    int n = 0;
    int count = 0;

    for (n = dataOffset; count < pixelCount; n += 3) {

      // rgbToHsv packs hue degrees from bit 16 up, saturation in bits 8-15 and value in bits 0-7.
      m = rgbToHsv(pixels[n] & 0xff, pixels[n + 1] & 0xff, pixels[n + 2] & 0xff);

      j = (m >>> 16) & 0xffff;

      j += aOffset;

      // Wraps the hue into 0..359 for offsets down to -360, e.g. 350 + 20 = 370 gives 10.
      j = (j + 360) % 360;

      k = hsvToRgb(j,
          (m >>> 8) & 0xff,
          m & 0xff);

      pixels[n] = (byte) ((k >> 16) & 0xff);
      pixels[n + 1] = (byte) ((k >> 8) & 0xff);
      pixels[n + 2] = (byte) (k & 0xff);

      count++;
    }

    writeCrc();
  }

  private void writeCrc() {

    writeChunkCrc();
  }

  public final Image toImage() {

    Image img = Image.createImage(pixels, 0, pixels.length);

    // Releases the buffer; load must run again before another edit, and only shiftHue checks for
    // null.
    pixels = null;

    return img;
  }

  private void locateChunk() {

    // Starts after the 8-byte PNG signature. Each chunk is length (4), type (4), data, CRC (4),
    // hence the step of 8 + length + 4.
    int i = 8;
    int length = 0;

    // Walk the chunks until the palette (PLTE) chunk is found
    while (true) {
      if ((pixels[i + 4] == 80) &&
          (pixels[i + 5] == 76) &&
          (pixels[i + 6] == 84) &&
          (pixels[i + 7] == 69))
        break;
      i += 8 + readChunkLength(i) + 4;
    }

    length = readChunkLength(i);

    // Three bytes per palette entry; a 48-byte chunk gives 16 entries, data at i + 8 and the CRC
    // at i + 56.
    pixelCount = (length / 3);
    dataOffset = (i + 8);
    crcOffset = (i + 8 + length);
  }

  private int readChunkLength(int aStart) {

    // Big-endian 32-bit length.
    return ((pixels[aStart] & 0xff) << 24) |
        ((pixels[aStart + 1] & 0xff) << 16) |
        ((pixels[aStart + 2] & 0xff) << 8) |
        (pixels[aStart + 3] & 0xff);
  }

  // The CRC covers the chunk type and the palette data
  private void writeChunkCrc() {

    // dataOffset - 4 is the type field; the length field is left out.
    int i = checksum(pixels, dataOffset - 4, pixelCount * 3 + 4);

    pixels[crcOffset] = (byte) ((i >> 24) & 0xff);
    pixels[crcOffset + 1] = (byte) ((i >> 16) & 0xff);
    pixels[crcOffset + 2] = (byte) ((i >> 8) & 0xff);
    pixels[crcOffset + 3] = (byte) (i & 0xff);
  }

  /**
   * Standard CRC-32 table for the reflected polynomial used by PNG and zlib.
   */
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

    // The register starts at all ones and checksum inverts the result, as CRC-32 requires.
    int k = 0xffffffff;

    if (crcTable == null) {

      initCrcTable();
    }

    for (int m = aStart; m < aLength + aStart; m++) {

      k = crcTable[(k ^ aBytes[m]) & 0xff] ^ (k >>> 8);
    }

    return k;
  }

  private int checksum(byte[] aByteArray, int aStart, int aLength) {

    int j = ~computeCrc(aByteArray, aStart, aLength);

    return j;
  }

  // Fixed-point ratio with 8 fractional bits
  private long scaleRatio(long aWholeNum, long aScale) {

    long ratio = 0;

    // Example: scaleRatio(50, 100) = 128, i.e. 0.5 in 1/256 units. aScale must not be zero.
    ratio = (aWholeNum << 8) / aScale;

    return ratio;
  }

  /**
   * Takes hue in degrees and saturation and value in 0..100; returns 0xRRGGBB.
   */
  private int hsvToRgb(long aHueVal, long aSatVal, long aValVal) {

    long valResult = 0;
    long satResult = 0;
    long hueResult = 0;
    int highByteFlag = 0;
    int resultInt = 0;
    long rnum = 0;
    long gnum = 0;
    long bnum = 0;

    hueResult = scaleRatio(aHueVal % 360, 360);
    satResult = scaleRatio(aSatVal, 100);
    valResult = scaleRatio(aValVal, 100);

    if (satResult <= 0) {
      rnum = gnum = bnum = valResult;
    } else {
      if (hueResult >= 256) {
        hueResult = 0;
      }

      // 6 * hue splits the circle into six sectors: the high byte is the sector, temp2 the 0..255
      // position inside it.
      long temp = 6 * hueResult;
      highByteFlag = (int) ((temp / 256) << 8);
      long temp2 = temp - highByteFlag;
      // In 1/256 units: newVal = v(1-s), newSat = v(1-s*f), newSat2 = v(1-s(1-f)).
      long newVal = valResult * (256 - satResult);
      long newSat = valResult * (256 - ((satResult * temp2) >> 8));
      long newSat2 = valResult * (256 - ((satResult * (256 - temp2)) >> 8));

      newVal = newVal >> 8;
      newSat = newSat >> 8;
      newSat2 = newSat2 >> 8;

      switch (highByteFlag >> 8) {
        case 0:
          rnum = valResult;
          gnum = newSat2;
          bnum = newVal;

          break;
        case 1:
          rnum = newSat;
          gnum = valResult;
          bnum = newVal;

          break;
        case 2:
          rnum = newVal;
          gnum = valResult;
          bnum = newSat2;

          break;
        case 3:
          rnum = newVal;
          gnum = newSat;
          bnum = valResult;

          break;
        case 4:
          rnum = newSat2;
          gnum = newVal;
          bnum = valResult;

          break;
        case 5:
          rnum = valResult;
          gnum = newVal;
          bnum = newSat;

          break;
      }
    }

    // Scales 0..256 back to 0..255 and caps at 255; value 100 gives 256 * 255 >> 8 = 255.
    resultInt = (int) ((Math.min((rnum * 255) >> 8, 255) << 16) +
        (Math.min((gnum * 255) >> 8, 255) << 8) +
        Math.min((bnum * 255) >> 8, 255));

    return resultInt;
  }

  /**
   * Returns hue in degrees, saturation 0..100 and value as max * 100 >> 8, so a maximum of 255
   * gives 99.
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
      // Guarded by valResult > 0, and the hue block below by satResult > 0, so scaleRatio never
      // divides by zero.
      satResult = scaleRatio(valResult - lowest, valResult);
    }

    if (satResult > 0) {
      long ratio = 0;
    
      ratio = scaleRatio(valResult - aRedVal, valResult - lowest);
      rnum = ratio;
      ratio = scaleRatio(valResult - aGreenVal, valResult - lowest);
      gnum = ratio;
      ratio = scaleRatio(valResult - aBlueVal, valResult - lowest);
      bnum = ratio;

      if (aRedVal == valResult) {
        hueResult = bnum - gnum;
      } else if (aGreenVal == valResult) {
        hueResult = 2 * 256 + rnum - bnum;
      } else if (aBlueVal == valResult) {
        hueResult = 4 * 256 + gnum - rnum;
      }

      // One sector is 256 units; times 60 a full circle is 6 * 256 * 60, and negatives from the
      // red case wrap into it.
      hueResult *= 60;

      if (hueResult < 0) {
        hueResult += 6 * 256 * 60;
      }
    }

    // Example: pure red (255, 0, 0) gives hue 0, saturation 100, value 99.
    resultInt = (int) (((scaleRatio(hueResult, 6 * 256 * 60) * 360) >> 8 << 16) +
        ((satResult * 100) >> 8 << 8) +
        ((valResult * 100) >> 8));

    return resultInt;
  }

  /**
   * Replaces only the first palette entry equal to aOldColor; the CRC is rewritten even when
   * nothing matches.
   */
  public final void replaceColor(int aOldColor, int aNewColor) {

    byte r1 = (byte) ((aOldColor >> 16) & 0xff);
    byte g1 = (byte) ((aOldColor >> 8) & 0xff);
    byte b1 = (byte) (aOldColor & 0xff);

    int i = 0;

    for (int x = dataOffset; i < pixelCount; x += 3) {

      if ((r1 == pixels[x]) &&
          (g1 == pixels[x + 1]) &&
          (b1 == pixels[x + 2])) {

        pixels[x] = (byte) ((aNewColor >> 16) & 0xff);
        pixels[x + 1] = (byte) ((aNewColor >> 8) & 0xff);
        pixels[x + 2] = (byte) (aNewColor & 0xff);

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

    for (int x = dataOffset; i < pixelCount; x += 3) {

      // Example: (30, 60, 90) becomes 60 in all three channels.
      int j = clampByte(((pixels[x] & 0xff) +
          (pixels[x + 1] & 0xff) +
          (pixels[x + 2] & 0xff)) / 3);

      int k = j;
      int m = j;

      pixels[x] = (byte) (j & 0xff);
      pixels[x + 1] = (byte) (k & 0xff);
      pixels[x + 2] = (byte) (m & 0xff);

      i++;
    }
    writeCrc();
  }

  public final void tint(int aTintColor) {

    int r1 = (aTintColor >> 16) & 0xff;
    int g1 = (aTintColor >> 8) & 0xff;
    int b1 = aTintColor & 0xff;
    // A tint whose components sum to zero makes the divisions below throw.
    int rgbSum = (r1 +
        g1 +
        b1);
    int i = 0;

    for (int x = dataOffset; i < pixelCount; x += 3) {

      int j = (pixels[x] & 0xff) + (pixels[x + 1] & 0xff) + (pixels[x + 2] & 0xff);
      // Each channel gets the tint's share of the entry's total, e.g. tint (100, 50, 50) on (60,
      // 60, 60): total 180 gives 90, 45, 45.
      int k = clampByte(r1 * j / rgbSum);
      int m = clampByte(g1 * j / rgbSum);
      int n = clampByte(b1 * j / rgbSum);

      pixels[x] = (byte) (k & 0xff);
      pixels[x + 1] = (byte) (m & 0xff);
      pixels[x + 2] = (byte) (n & 0xff);

      i++;
    }

    writeCrc();
  }
}
