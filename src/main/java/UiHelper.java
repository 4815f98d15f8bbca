/*
 * Static toolkit for a MIDlet's user interface, also serving as the base of the screen objects
 * that carry menuId and hidden. Resources come from one packed blob that getResourceBytes reads on
 * first use; createImage turns entries into images, and getCachedImage keeps up to 150 of them
 * with least-recently-used eviction. loadResources must run before any text call, because it fills
 * the glyph tables and string table that drawText, measureText, wrapText and getString read. Font
 * sheets 4 to 6 are tinted to the current drawing colour and rebuilt as PNG with a table-driven
 * CRC. handleCommand drives GameCanvas's screen stack, OkApi requests and platform URL requests,
 * and recordData holds the login fields that saveRecord persists.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class UiHelper {

	/**
	 * Right edge used by the scroll bar, the header, header title width and drawText, which stops
	 * drawing once the pen passes it.
	 */
	public static int screenWidth = 240;

	public static int canvasHeight = 0;

	public static int contentHeight;

	/**
	 * Cleared together with keyAction by openUrl before control goes to the platform.
	 */
	public static int heldKey;

	public static int keyAction;

	public static int lastKeyCode;

	public static int leftPressCount;

	public static int rightPressCount;

	private static Font arial = Font.getDefaultFont();

	/**
	 * Receives the menuId of the screen that becomes current when command 111 pops the stack.
	 */
	public static int currentMenu;

	/**
	 * On a back step this goes to currentMenu, or to pendingCommand when the revealed screen is
	 * hidden.
	 */
	public int menuId;

	/**
	 * Set on every screen below the top by command 114; command 111 then does not show a hidden
	 * screen and posts its menuId instead.
	 */
	public boolean hidden = false;

	/**
	 * Command left for the caller: unknown commands from handleCommand land here, and openUrl sets
	 * 1 when the platform must exit the MIDlet before handling a request.
	 */
	public static int pendingCommand;

	/**
	 * 907-byte copy of the saved record; writeUtfAt and readUtfAt use two 452-byte windows at 3
	 * and 455, so 455 + 452 = 907 ends exactly at the array end.
	 */
	public static byte[] recordData;
	/**
	 * Tick copied into imageCacheStamps on every cache hit or load; lower stamps are evicted
	 * first.
	 */
	public static int screenTicks;

	/**
	 * One entry per line of resource 0, filled by loadResources and read only through getString.
	 */
	private static String[] stringTable;

	/**
	 * Left, middle and right soft-key labels, compared by reference in setLabels.
	 */
	public static String[] lastLabels = new String[3];

	public static void loadResources() {
		// The buffer is allocated before reading, so with no stored record it stays all zero and
		// readUtfAt then yields empty strings.
		recordData = new byte[907];

		try {
			RecordStore record = RecordStore.openRecordStore("Knock_Blocks",
					false);

			// getting the latest record
			byte[] temp = record.getRecord(record.getNextRecordID() - 1);
			// Copies at most 907 bytes, so a longer stored record is cut and a shorter one leaves
			// the tail unchanged.
			System.arraycopy(temp, 0, recordData, 0, Math.min(recordData.length,
					temp.length));

			record.closeRecordStore();
		}
		catch (Exception e) {
		} // no saved record yet

		// parse font descriptors
		glyphWidths = new int[3][];
		glyphX = new int[3][];
		glyphY = new int[3][];
		glyphFirst = new int[3];
		glyphLast = new int[3];
		glyphHeight = new int[3];
		// Resource font+1 describes font 0 to 2: first char, last char, line height, then one
		// width byte per char; image font+4 is the matching glyph sheet.
		for (int font = 0; font < 3; font++) {
			glyphWidths[font] = new int[256];
			glyphX[font] = new int[256];
			glyphY[font] = new int[256];

			byte[] data = getResourceBytes(font + 1);
			glyphFirst[font] = data[0] & 0xff;
			glyphLast[font] = data[1] & 0xff;
			glyphHeight[font] = data[2] & 0xff;

			// Fetching the sheet here runs getCachedImage with the current tintColor, which also
			// caches that tinted copy.
			int imageWidth = getCachedImage(font + 4).getWidth();
			int x = 0;
			int y = 0;

			// Glyphs are packed left to right in rows of glyphHeight; with imageWidth 100, x 95
			// and width 8 the glyph moves to x 0 on the next row.
			for (int ch = glyphFirst[font]; ch <= glyphLast[font]; ch++) {
				// Width bytes follow the three header bytes; with first char 32, 'A' (65) reads
				// data[36]. Entries outside first..last stay 0, and drawText skips zero-width
				// glyphs.
				glyphWidths[font][ch] = data[ch + 3 - glyphFirst[font]];

				if (x + glyphWidths[font][ch] > imageWidth) {
					x = 0;
					y += glyphHeight[font];
				}

				glyphX[font][ch] = x;
				glyphY[font][ch] = y;
				x += glyphWidths[font][ch];
			}
		}

		// Any failure here leaves stringTable null, in which case getString returns null for every
		// index.
		try {
			byte strData[] = getResourceBytes(0);

			String txt;

			// falling back to the default encoding if UTF-8 is not supported
			try {
				txt = new String(strData, "utf-8");
			}
			catch (Exception e) {
				txt = new String(strData);
			}

			int num;
			// Removes each carriage return one at a time, so CRLF text splits on the newline
			// alone.
			for (; (num = txt.indexOf('\r')) >= 0; txt = txt.substring(0, num)
					+ txt.substring(num + 1)) {
				;
			}

			// parsing string lines
			for (int start = 0; start < txt.length();) {
				int end = txt.indexOf('\n', start);

				if (end < 0) {
					end = txt.length();
				}

				String str = txt.substring(start, end);

				// A backslash followed by n in the resource becomes a real newline, which wrapText
				// and fitTextIndex treat as a forced break.
				for (int pos = str.indexOf("\\n"); pos >= 0;) {
					str = str.substring(0, pos) + '\n' + str.substring(pos + 2);

					pos = str.indexOf("\\n");
				}

				stringTable = appendString(stringTable, str);

				start = end + 1;
			}

		}
		catch (Exception e) {
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		calendar.get(Calendar.DAY_OF_MONTH);
		calendar.get(Calendar.MONTH);
	}

	public static void setLabels(int left, int middle, int right) {
		// A negative id means no label in that slot, stored as null.
		String lbLeft = (left >= 0) ? getString(left) : null;

		String lbMiddle = (middle >= 0) ? getString(middle) : null;

		String lbRight = (right >= 0) ? getString(right) : null;

		// Reference comparison works because getString hands back the same table strings each
		// time; the fields only change when a label differs.
		if (lbLeft != lastLabels[0] || lbMiddle != lastLabels[1]
				|| lbRight != lastLabels[2]) {
			lastLabels[0] = lbLeft;
			lastLabels[1] = lbMiddle;
			lastLabels[2] = lbRight;

		}
	}

	public void update() {
	}

	public void paint(Graphics g) {
	}

	public void handleKeys() {
	}

	/**
	 * Setting every stamp to -1 makes all cached images rank older than any image stamped
	 * afterwards with a nonnegative screenTicks.
	 */
	public static void resetImageStamps() {
		if (imageCacheStamps != null) {
			for (int i = 0; i < imageCacheStamps.length; i++) {
				imageCacheStamps[i] = -1;
			}
		}
	}

	public static void saveRecord() {
		try {
			RecordStore record = RecordStore.openRecordStore("Knock_Blocks",
					true);
			// Overwrites the record with the highest id when the store has records, otherwise adds
			// the first one; the whole 907-byte buffer is written each time and errors are
			// dropped.
			if (record.getNumRecords() > 0) {
				record.setRecord(record.getNextRecordID() - 1, recordData, 0,
						recordData.length);
			}
			else {
				record.addRecord(recordData, 0, recordData.length);
			}
			record.closeRecordStore();
		}
		catch (Exception e) {
		}
	}

	/**
	 * writeUTF emits a two-byte length and the modified UTF-8 bytes; at most 452 bytes are copied
	 * so the field stays inside its window.
	 */
	private static void writeUtfAt(String s, int pos) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeUTF(s);

			byte data[] = baos.toByteArray();

			System.arraycopy(data, 0, recordData, pos, Math.min(data.length,
					452));

		}
		catch (Exception e) {
		}
	}

	public static String readUtfAt(int pos) {
		try {
			// Reading is limited to the 452-byte window at pos; any failure, such as a length
			// beyond the window, gives an empty string.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					recordData, pos, 452));
			return dis.readUTF();
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * A null array acts as empty; each call returns a new array one longer with str last, so
	 * callers must keep the returned reference.
	 */
	public static String[] appendString(String[] data, String str) {
		String[] newData;

		if (data == null) {
			newData = new String[1];
		}
		else {
			newData = new String[data.length + 1];

			System.arraycopy(data, 0, newData, 0, data.length);
		}

		newData[newData.length - 1] = str;

		return newData;
	}

	public static String getString(int num) {
		// Indexes outside the table, or a table not yet loaded, give null.
		if (num >= 0 && stringTable != null && num < stringTable.length) {
			return stringTable[num];
		}
		return null;
	}

	public static int getImageHeight(int id) {
		return getCachedImage(id).getHeight();
	}

	public static int getImageWidth(int id) {
		return getCachedImage(id).getWidth();
	}

	/**
	 * RIGHT and BOTTOM are turned into LEFT and TOP by subtracting the image size; a 30-pixel-wide
	 * image at x 240 with RIGHT is drawn LEFT at 210, while centre flags pass to drawImage
	 * unchanged.
	 */
	public static void drawImageAnchored(Graphics g, int id, int x, int y,
			int anchor) {
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= getCachedImage(id).getWidth();
			anchor &= ~Graphics.RIGHT;
			anchor |= Graphics.LEFT;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getCachedImage(id).getHeight();
			anchor &= ~Graphics.BOTTOM;
			anchor |= Graphics.TOP;
		}

		g.drawImage(getCachedImage(id), x, y, anchor);
	}

	/**
	 * Slots 0 to 149 of four parallel arrays: image, resource id, last-use tick and tint colour
	 * (-1 for images that are not font sheets).
	 */
	protected static Image[] imageCache;

	protected static int[] imageCacheIds;

	private static int[] imageCacheStamps;

	private static int[] imageCacheColors;

	/**
	 * Non-font ids below 100 are sliced straight from the loaded blob, and equal neighbouring
	 * offsets mean an empty entry with no image; font sheets 4 to 6 are tinted and rebuilt as PNG.
	 */
	private static Image createImage(int id) {
		if (resourceData != null && (id < 4 || id >= 7) && id < 100) {

			if (resourceOffsets[id + 1] == resourceOffsets[id])
				return null;
			else
				return Image.createImage(resourceData, resourceOffsets[id],
						resourceOffsets[id + 1] - resourceOffsets[id]);

		}

		byte[] imageData = null;

		if (id >= 4 && id < 7) {
			// we need to recolor the font
			try {
				// getResourceBytes returns a fresh copy, so tinting the palette in place never
				// alters resourceData.
				byte[] sheet = getResourceBytes(id);

				// Recoloring the palette
				int cnt = sheet[3] & 0xff;

				// Keeps the high nibble of each tint channel; tint 0xFF8000 gives 0xF, 0x8 and
				// 0x0.
				int r = (tintColor >> 20) & 0xf;
				int g = (tintColor >> 12) & 0xf;
				int b = (tintColor >> 4) & 0xf;

				for (int i = 0; i < cnt; i++) {
					// Only entries with nonzero alpha and a zero red nibble take the tint; with
					// tint 0xFF8000, bytes F0 00 become FF 80, later written as alpha 0xFF and
					// colour FF 88 00.
					if ((sheet[4 + i * 2] & 0xf0) != 0) {
						int r1 = (sheet[4 + i * 2] & 0xf0) >> 4;
						int g1 = (sheet[4 + i * 2] & 0xf);
						int b1 = (sheet[4 + i * 2 + 1] & 0xf0) >> 4;
						int a1 = (sheet[4 + i * 2 + 1] & 0xf);

						if (g1 == 0) {
							g1 = r;
							b1 = g;
							a1 = b;
						}

						sheet[4 + i * 2] = (byte) ((r1 << 4) | g1);
						sheet[4 + i * 2 + 1] = (byte) ((b1 << 4) | a1);
					}
				}

				// Checking if we need to recode the file to PNG
				int i = 0;
				// Counts leading bytes equal to pngSignature; matching all of them means the sheet
				// is already PNG and goes through as is.
				while (i < sheet.length && i < pngSignature.length
						&& sheet[i] == pngSignature[i]) {
					i++;
				}

				byte[] png;

				if (i >= pngSignature.length) {
					// It's PNG
					png = sheet;
				}
				else {
					// Recoding to PNG
					int bitDepth = sheet[0];
					// Width and height are single unsigned bytes, so this custom format tops out
					// at 255 pixels.
					int width = sheet[1] & 255;
					int height = sheet[2] & 255;
					int palLength = sheet[3] & 255;

					// Pairs of start and count; the one pair covers the whole palette, so
					// chunksCount equals palLength.
					int offsets[] = new int[] { 0, palLength };

					// Everything after the palette is written unchanged as the IDAT chunk data.
					int chunkOffset = 4 + palLength * 2;
					int chunkLength = sheet.length - chunkOffset;

					int chunksCount = 0;
					for (int k = 0; k != offsets.length; k += 2) {
						chunksCount += offsets[k + 1];
					}

					// resetting the CRC
					crcFinish();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);

					dos.write(pngSignature);

					// Each chunk's CRC covers its type and data but not the length, which is why
					// crcUpdate follows every write after the length.
					dos.writeInt(13); // chunk length
					dos.write(pngTypeIhdr);
					crcUpdate(pngTypeIhdr, 0, pngTypeIhdr.length);
					dos.writeInt(width);
					crcUpdateInt(width);
					dos.writeInt(height);
					crcUpdateInt(height);
					dos.writeByte(bitDepth);
					crcUpdate(bitDepth);
					// Colour type 3 is indexed colour in the PNG standard, matching the PLTE and
					// tRNS chunks that follow.
					dos.writeByte(3);
					crcUpdate(3);
					dos.writeByte(0); // compressionMethod
					crcUpdate(0);
					dos.writeByte(0); // filterMethod
					crcUpdate(0);
					dos.writeByte(0); // interlaceMethod
					crcUpdate(0);
					dos.writeInt(crcFinish());

					// Three bytes per entry; a 16-entry palette gives a 48-byte PLTE and a 16-byte
					// tRNS.
					dos.writeInt(chunksCount * 3);
					dos.write(pngTypePlte);
					crcUpdate(pngTypePlte, 0, pngTypePlte.length);
					for (int k = 0; k != offsets.length; k += 2) {
						for (int c = offsets[k]; c != offsets[k]
								+ offsets[k + 1]; ++c) {
							int value = ((0xff & sheet[4 + c * 2]) << 8)
									| (0xff & sheet[4 + c * 2 + 1]);
							// 4 bits per color sample
							int r8 = (value >> 8) & 0xf;
							int g8 = (value >> 4) & 0xf;
							int b8 = (value >> 0) & 0xf;
							// Repeating the nibble in the high half widens 4 bits to 8, so 0x8
							// becomes 0x88 and 0xF becomes 0xFF.
							r8 |= r8 << 4;
							g8 |= g8 << 4;
							b8 |= b8 << 4;
							dos.writeByte(r8);
							crcUpdate(r8);
							dos.writeByte(g8);
							crcUpdate(g8);
							dos.writeByte(b8);
							crcUpdate(b8);
						}
					}
					dos.writeInt(crcFinish());

					dos.writeInt(chunksCount);
					dos.write(pngTypeTrns);
					crcUpdate(pngTypeTrns, 0, pngTypeTrns.length);

					for (int k = 0; k != offsets.length; k += 2) {
						for (int c = offsets[k]; c != offsets[k]
								+ offsets[k + 1]; ++c) {
							int value = ((0xff & sheet[4 + c * 2]) << 8)
									| (0xff & sheet[4 + c * 2 + 1]);
							// alpha is the top 4 bits
							int a8 = (value >> 12) & 0xf;
							a8 |= a8 << 4;
							dos.writeByte(a8);
							crcUpdate(a8);
						}
					}
					dos.writeInt(crcFinish());

					dos.writeInt(chunkLength);
					dos.write(pngTypeIdat);
					crcUpdate(pngTypeIdat, 0, pngTypeIdat.length);
					dos.write(sheet, chunkOffset, chunkLength);
					crcUpdate(sheet, chunkOffset, chunkLength);
					dos.writeInt(crcFinish());

					// The closing chunk has no data, so its CRC covers only the type bytes.
					dos.writeInt(0);
					dos.write(pngTypeIend);
					crcUpdate(pngTypeIend, 0, pngTypeIend.length);
					dos.writeInt(crcFinish());
					dos.close();

					png = baos.toByteArray();
				}

				imageData = png;
			}
			catch (Exception e) {
			}
		}
		else {
			imageData = getResourceBytes(id);
		}

		if (imageData.length == 0)
			return null;
		else
			return Image.createImage(imageData, 0, imageData.length);
	}

	private static Image getCachedImage(int id) {
		// Lazy allocation: the four slot arrays are created on first lookup.
		if (imageCache == null) {
			imageCache = new Image[150];
			imageCacheIds = new int[150];
			imageCacheStamps = new int[150];
			imageCacheColors = new int[150];
		}

		// -1 matches any stored colour; font sheets use tintColor, so copies tinted in different
		// colours coexist in separate slots.
		int color = -1;

		// font images are cached per text color
		if (id >= 4 && id < 7) {
			color = tintColor;
		}

		// Trying to find the image first

		int freeSlot = -1;
		// A hit refreshes the stamp; the scan also notes the first empty slot for a load.
		for (int i = 0; i < 150; i++) {
			if (imageCacheIds[i] == id && imageCache[i] != null
					&& (color < 0 || color == imageCacheColors[i])) {

				imageCacheStamps[i] = screenTicks;
				return imageCache[i];
			}

			if (freeSlot < 0 && imageCache[i] == null) {
				freeSlot = i;
			}
		}

		// Loading image if such slot was found
		if (freeSlot >= 0) {
			try {
				imageCache[freeSlot] = createImage(id);
			}
			catch (Throwable t) {
			}
		}

		// If loading fails or memory is low -- evicting the least recently
		// used images until nothing is left to evict
		int maxOld = 0;

		// Repeats while there is no slot, the load failed, or free memory is under 50000 bytes;
		// each pass drops the oldest image other than freeSlot and retries the load, stopping once
		// nothing is left to drop.
		while (maxOld >= 0
				&& (freeSlot < 0 || imageCache[freeSlot] == null || Runtime
						.getRuntime().freeMemory() < 50000)) {
			maxOld = -1;

			// Looking for the least recently used image
			for (int i = 0; i < 150; i++) {
				// The ongoing load slot is never a victim, and lower stamps mean older use.
				if (i != freeSlot
						&& imageCache[i] != null
						&& (maxOld < 0 || imageCacheStamps[maxOld] > imageCacheStamps[i])) {

					maxOld = i;
				}
			}

			// An image is found -- removing it
			if (maxOld >= 0) {
				imageCache[maxOld] = null;

				// Reusing its slot if there was no free one
				if (freeSlot < 0) {
					// With all 150 slots full on entry, the first victim's slot becomes the load
					// target.
					freeSlot = maxOld;
				}
			}

			// No need to run GC if memory is fine
			if (Runtime.getRuntime().freeMemory() < 50000) {
				System.gc();
				Thread.yield();
			}

			// Loading image if we can
			if (imageCache[freeSlot] == null) {
				try {
					imageCache[freeSlot] = createImage(id);
				}
				catch (Throwable t) {
				}
			}

		}

		// The slot is tagged with this id and colour even if loading failed, in which case null is
		// returned.
		imageCacheColors[freeSlot] = color;

		// Saving somewhere
		imageCacheIds[freeSlot] = id;
		imageCacheStamps[freeSlot] = screenTicks;

		return imageCache[freeSlot];
	}

	public static void clearImageCache() {
		// Only the images are dropped; ids and stamps stay, and each later lookup misses on the
		// null and reloads.
		if (imageCache != null) {
			for (int i = 0; i < imageCache.length; i++) {
				imageCache[i] = null;
			}
		}
		System.gc();
		Thread.yield();
	}

	public static void drawScrollBar(Graphics g, int y, int h, int offset,
			int showed, int total) {
		// A 10-pixel column at the right edge: border in backgroundColor, then a 6-pixel thumb
		// inset by 2.
		int x = screenWidth - 10;

		g.setColor(backgroundColor);
		g.drawRect(x, y, 9, h - 1);

		x += 2;
		y += 2;
		h -= 4;

		// Thumb spans proportional to offset and showed out of total; with h 104 (100 inside),
		// total 50, offset 10, showed 5, it runs 20 to 30 below the inner top. total must not be
		// zero.
		int y0 = y + offset * h / total;
		int y1 = y + (offset + showed) * h / total;

		g.setColor(scrollFillColor);
		g.fillRect(x, y0, 6, y1 - y0);
	}

	private static byte[] getResourceBytes(int id) {
		if (id >= 100) {
			// Ids 100 and up address photoBytes directly, bypassing the blob.
			return photoBytes[id - 100];
		}

		if (resourceOffsets == null) {
			try {
				DataInputStream dis = new DataInputStream(
						Application.instance.getClass().getResourceAsStream(
								"/a"));
				if (resourceOffsets == null) {
					// Blob layout: a little-endian 16-bit count N, then N-1 little-endian 16-bit
					// sizes, then all data; sizes 10 and 20 give offsets 0, 10, 30.
					resourceOffsets = new int[(dis.readByte() & 0xff) + ((dis
							.readByte() & 0xff) << 8)];

					resourceOffsets[0] = 0;

					for (int i = 1; i < resourceOffsets.length; i++) {
						resourceOffsets[i] = resourceOffsets[i - 1]
								+ (dis.readByte() & 0xff)
								+ ((dis.readByte() & 0xff) << 8);
					}

					resourceData = new byte[resourceOffsets[resourceOffsets.length - 1]
							- resourceOffsets[0]];

					int pos = 0;

					// read may return fewer bytes than asked, so reading repeats until the buffer
					// is full.
					while (pos < resourceData.length) {
						int len = dis.read(resourceData, pos, resourceData.length
								- pos);

						if (len > 0) {
							pos += len;
						}
					}
				}
				dis.close();
			}
			catch (Throwable t) {
			}
		}

		// Valid ids run 0 to N-2, since entry id spans offsets[id] to offsets[id+1]; anything
		// higher gives null.
		if (id + 1 >= resourceOffsets.length) {
			return null;
		}

		byte[] data = new byte[resourceOffsets[id + 1] - resourceOffsets[id]];

		System.arraycopy(resourceData, resourceOffsets[id], data, 0,
				resourceOffsets[id + 1] - resourceOffsets[id]);

		return data;
	}

	private static int[] resourceOffsets;

	private static byte[] resourceData;

	/**
	 * Per-font tables for fonts 0 to 2: char range, line height, and width and sheet position
	 * indexed by glyph index 0 to 255.
	 */
	private static int[] glyphFirst, glyphLast, glyphWidths[], glyphX[],
			glyphY[], glyphHeight;

	/**
	 * Offsets from the top of a line to the baseline, used for the BASELINE anchor.
	 */
	private static int[] glyphBaseline = new int[] { 6, 19, 21 };

	/**
	 * Extra pixels between glyphs, added by drawText, measureText and fitTextIndex; zero for all
	 * three fonts.
	 */
	private static int[] glyphSpacing = new int[] { 0, 0, 0 };

	/**
	 * RGB of the colour passed to the last drawText call; font sheets are tinted to it and cached
	 * under it.
	 */
	private static int tintColor;

	public static void drawText(Graphics g, String txt, int x, int y,
			int anchor, int fontId) {

		// Font ids of 3 or more fall back to font 0, as in measureText and getCharWidth.
		if (fontId >= 3)
			fontId = 0;

		// Must be set before getCachedImage below, so the sheet looked up is tinted in this
		// colour.
		tintColor = g.getColor() & 0xffffff;

		// Calculating optimal position
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= measureText(txt, fontId) / 2;
		}
		else if ((anchor & Graphics.RIGHT) != 0) {
			x -= measureText(txt, fontId);
		}

		if ((anchor & Graphics.VCENTER) != 0) {
			y -= glyphHeight[fontId] / 2;
		}
		else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= glyphHeight[fontId];
		}
		else if ((anchor & Graphics.BASELINE) != 0) {
			y -= glyphBaseline[fontId];
		}

		// Each glyph narrows the clip, so the caller's clip is saved and restored per smiley and
		// at the end.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		Image fontImage = getCachedImage(4 + fontId);

		for (int i = 0; i < txt.length(); i++) {
			if (x >= screenWidth)
				break;

			char c = txt.charAt(i);

			// 50 private code points map to smileyCodes rows; the 20-pixel tile is centred on the
			// line, e.g. y-2 for a 16-pixel font, and advances 21 pixels.
			if (c >= 0xfb6f && c < 0xfba1) { // Custom smiley
				g.setClip(clipX, clipY, clipWidth, clipHeight);

				drawSmiley(g, c - 0xfb6f, x, y
						+ (glyphHeight[fontId] - 20) / 2);
				x += 21;
				continue;
			}

			// Handling normal letters
			int glyph = mapCharCode(c, fontId);
			if (glyph < 0)
				continue; // this char is not avaliable
			int w = glyphWidths[fontId][glyph];

			if (w == 0)
				continue;

			// The clip cuts one glyph cell from the sheet, intersected with the caller's clip; the
			// sheet is shifted so that cell lands at x, y.
			g.setClip(x, y, w, glyphHeight[fontId]);
			g.clipRect(clipX, clipY, clipWidth, clipHeight);
			g.drawImage(fontImage, x - glyphX[fontId][glyph], y
					- glyphY[fontId][glyph], Graphics.LEFT | Graphics.TOP);
			x += w + glyphSpacing[fontId];
		}

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public static int measureText(String txt, int fontId) {
		if (fontId >= 3)
			fontId = 0;

		int width = 0;

		for (int i = 0; i < txt.length(); i++) {
			width += getCharWidth(txt.charAt(i), fontId);
		}

		// Spacing counts only between characters, so "abc" adds it twice and an empty string
		// measures 0.
		return width + glyphSpacing[fontId] * Math.max(0, txt.length() - 1);
	}

	// Returns width of a char in pixels
	public static int getCharWidth(char c, int font) {
		// Smileys take 21 pixels whatever the font, matching the advance in drawText.
		if (c >= 0xfb6f && c < 0xfba1) {
			// Smiley
			return 21;
		}

		if (font >= 3) {
			font = 0;
		}

		int charCode = mapCharCode(c, font);
		// Characters with no glyph take no width.
		if (charCode < 0) {
			return 0;
		}

		return glyphWidths[font][charCode];
	}

	// Maps a character to its index in the font glyph table, or -1 if the
	// font has no glyph for it
	private static int mapCharCode(int charCode, int fontId) {
		// ASCII works
		if (charCode < (1 << 7))
			return charCode;

		// Cyrillic letters А..Я,а..я are stored from index 192 in the font
		if (charCode >= 1040 && charCode <= 1103)
			return 192 + (charCode - 1040);
		if (charCode == 1025) // Ё
			return 177;
		if (charCode == 1105) // ё
			return 171;

		// Codes 128 to 191 pass through unchanged; other codes of 192 and above get no glyph.
		if (charCode < 192)
			return charCode;

		return -1;
	}

	public static int getGlyphHeight(int fontId) {
		return glyphHeight[fontId];
	}

	/**
	 * Written verbatim as the PNG file signature and the chunk type fields, and fed to the CRC
	 * with each chunk.
	 */
	private static byte[] pngSignature = new byte[] { -119, 80, 78, 71, 13,
			10, 26, 10 }, pngTypeIhdr = new byte[] { 73, 72, 68, 82 },
			pngTypePlte = new byte[] { 80, 76, 84, 69 },
			pngTypeIdat = new byte[] { 73, 68, 65, 84 },
			pngTypeIend = new byte[] { 73, 69, 78, 68 },
			pngTypeTrns = new byte[] { 116, 82, 78, 83 };

	/**
	 * crcState is the running CRC register, all ones at the start of each chunk.
	 */
	private static int crcState = -1, crcTable[] = new int[256];

	// Building the CRC-32 lookup table
	static {
		byte[] terms = { 0, 1, 2, 4, 5, 7, 8, 10, 11, 12, 16, 22, 23, 26 };
		// Sets bit 31-t for each listed term, building the polynomial in reversed bit order so the
		// table serves a right-shifting CRC.
		int poly = 0;
		for (int i = 0; i < 14; i++) {
			poly |= 1 << 31 - terms[i];
		}
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				// Masking after the arithmetic shift clears the copied sign bit, making it a
				// logical shift.
				int shifted = c >> 1 & 0x7fffffff;
				c = (c & 1) != 0 ? poly ^ shifted : shifted;
			}
			crcTable[n] = c;
		}
	}

	// Returns the CRC of the bytes fed so far and starts a new one
	private static int crcFinish() {
		// The final register is complemented, and resetting lets the next chunk start clean; that
		// is why one extra call runs before the header chunk.
		int r = ~crcState;
		crcState = -1;
		return r;
	}

	private static void crcUpdate(int value) {
		// Only the low byte of value counts, so negative byte arguments work; the 24-bit mask
		// removes sign extension from the shift.
		crcState = crcTable[(crcState ^ value) & 0xff]
				^ ((crcState >> 8) & ((1 << 24) - 1));
	}

	private static void crcUpdate(byte[] array, int offset, int length) {
		for (int i = 0; i < length; i++) {
			crcUpdate(array[i + offset]);
		}
	}

	private static void crcUpdateInt(int value) {
		// Most significant byte first, matching DataOutputStream.writeInt.
		crcUpdate(value >> 24);
		crcUpdate(value >> 16);
		crcUpdate(value >> 8);
		crcUpdate(value);
	}

	/**
	 * Splits at newlines, then breaks an over-wide segment at the last space that fits; without
	 * spaces it fills char by char and prefers ending after '-', '.' or '@'. An empty string gives
	 * null.
	 */
	public static String[] wrapText(String str, int maxWidth, int fontId) {
		char[] delimiters = new char[] { '-', '.', '@' }; // characters that
															// should be
															// displayed at the
															// end of the line

		String[] result = null;

		int start = 0;

		while (start < str.length()) {
			// end is the last index in the line; a newline end is left out of the line text.
			int end = str.indexOf('\n', start);

			if (end < 0) {
				end = str.length() - 1;
			}

			int width = measureText(str.substring(start, end + 1), fontId);

			if (width > maxWidth) {
				// Looking for the exact position

				int pos = start;

				// Moves from space to space while the text up to pos still fits, stopping at the
				// first space that overflows or at -1 when none remains.
				while (pos >= 0
						&& measureText(str.substring(start, pos + 1), fontId) <= maxWidth) {
					pos = str.indexOf(' ', pos + 1);
				}

				if (pos < 0) { // End of line
					end = str.lastIndexOf(' ');
				}
				else {
					end = str.lastIndexOf(' ', pos - 1);
				}

				if (end <= start) { // We have no spaces -- looking for the
									// delimiter char
					end = start + 1;
					int lastPrinted = -1;

					// Grows end while the text through end+1 still fits, so start..end fits when
					// the loop stops; starting at start+1 keeps at least two characters per line.
					while (measureText(str.substring(start, end + 2), fontId) <= maxWidth) {
						for (int i = 0; i < delimiters.length; i++) {
							if (str.charAt(end) == delimiters[i]) {
								lastPrinted = end;
							}
						}
						end++;
					}

					// Cutting after the last delimiter that fit keeps it at the end of this line.
					if (lastPrinted > 0) {
						end = lastPrinted;
					}
				}
			}

			// Cutting line
			String line;

			if (str.charAt(end) == '\n') {
				line = str.substring(start, end);
			}
			else {
				line = str.substring(start, end + 1);
			}

			// Remaining carriage returns turn into spaces, and trim drops spaces at the break.
			line = line.replace('\r', ' ');
			line = line.trim();

			// appending the line
			if (result == null) {
				result = new String[1];
			}
			else {
				String[] newResult = new String[result.length + 1];

				System.arraycopy(result, 0, newResult, 0, result.length);

				result = newResult;
			}

			result[result.length - 1] = line;

			// going on
			start = end + 1;
		}

		return result;
	}

	public static String replaceWithInt(String origStr, String replaceWith,
			int num) {
		return replaceAll(origStr, replaceWith, Integer.toString(num));
	}

	/* Replaces all occurrences of replaceWith by with in origStr */
	public static String replaceAll(String origStr, String replaceWith,
			String with) {
		int pos = 0;

		// Searching resumes one character past the start of each replacement; an empty origStr
		// comes back unchanged.
		while (pos >= 0 && pos < origStr.length()) {
			pos = origStr.indexOf(replaceWith, pos);

			if (pos >= 0) {
				origStr = origStr.substring(0, pos) + with
						+ origStr.substring(pos + replaceWith.length());

				pos++;
			}
		}

		return origStr;
	}

	// Draws the 20x20 tile number id of image 10 at (x0, y0)
	public static void drawSmiley(Graphics g, int id, int x0, int y0) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		Image smileys = getCachedImage(10);

		// Single tile only
		g.clipRect(x0, y0, 20, 20);

		// The sheet has width/20 tiles per row; with width 200, id 23 is column 3, row 2, so the
		// sheet is drawn at x0-60, y0-40.
		g.drawImage(smileys, x0 - (id % (smileys.getWidth() / 20)) * 20,
				y0 - (id / (smileys.getWidth() / 20)) * 20, Graphics.LEFT
						| Graphics.TOP);

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Row i is the character 0xfb6f+i; all 50 rows are matched by encodeSmileys, and the first
	 * code of each row is what decodeSmileys writes back.
	 */
	private static String smileyCodes[][] = new String[][] {
			new String[] { ":-)", "=-)", ":)", "=)" },
			new String[] { ":-(", "=-(", ":(", "=(" },

			new String[] { ";-)", ";)" },

			new String[] { ":-D", "=-D", ":D", "=D", ":-d", "=-d", ":d", "=d" },

			new String[] { ":-@", "=-@", ":@", "=@" },

			new String[] { "^o)" },

			new String[] { ":-S", "=-S", ":S", "=S", ":-s", "=-s", ":s", "=s" },

			new String[] { "*-)" },

			new String[] { ":-|", "=-|", ":|", "=|", ":-I", "=-I", ":I", "=I" },

			new String[] { "8oI" },

			new String[] { ":'(" },

			new String[] { ":-P", "=-P", ":P", "=P", ":-p", "=-p", ":p", "=p" },

			new String[] { ":-$", "=-$", ":$", "=$" },

			new String[] { ":-O", "=-O", ":-o", "=-o", ":-0", "=-0" },

			new String[] { "|-)" },

			new String[] { "(ch)", "(Ch)", "(cH)", "(CH)" },

			new String[] { "(lo)", "(Lo)", "(lO)", "(LO)" },

			new String[] { "(sr)", "(Sr)", "(sR)", "(SR)" },

			new String[] { "|-(" },

			new String[] { "(H)", "(h)" },

			new String[] { "(hu)", "(Hu)", "(hU)", "(HU)" },

			new String[] { "(tr)", "(Tr)", "(tR)", "(TR)" },

			new String[] { "(md)", "(Md)", "(mD)", "(MD)" },

			new String[] { "(fr)", "(Fr)", "(fR)", "(FR)" },

			new String[] { "(dt)", "(Dt)", "(dT)", "(DT)" },

			new String[] { "(sc)", "(Sc)", "(sC)", "(SC)" },

			new String[] { "(Y)", "(y)" },

			new String[] { "(N)", "(n)" },

			new String[] { "(v)", "(V)" },

			new String[] { "(L)", "(l)" },

			new String[] { "(U)", "(u)" },

			new String[] { "(K)", "(k)" },

			new String[] { "(F)", "(f)" },

			new String[] { "(*)" },

			new String[] { "(^)" },

			new String[] { "(G)", "(g)" },

			new String[] { "(B)", "(b)" },

			new String[] { "(D)", "(d)" },

			new String[] { "(C)", "(c)" },

			new String[] { "(pi)" },

			new String[] { "(pl)" },

			new String[] { "(ic)", "(Ic)", "(iC)", "(IC)" },

			new String[] { "($)" },

			new String[] { "(so)", "(So)", "(sO)", "(SO)" },

			new String[] { "(te)", "(Te)", "(tE)", "(TE)" },

			new String[] { "(nt)", "(Nt)", "(nT)", "(NT)" },

			new String[] { "(E)", "(e)" },

			new String[] { "(Z)", "(z)" },

			new String[] { "(X)", "(x)" },

			new String[] { "(S)", "(s)" },
	};

	// Encoding smileyCodes to private characters
	public static String encodeSmileys(String txt) {
		for (int emotion = 0; emotion < 50; emotion++) {
			for (int code = 0; code < smileyCodes[emotion].length; code++) {
				// Rows are replaced in table order and longer forms first within a row, so ":-)"
				// becomes one character before ":)" is tried.
				txt = UiHelper.replaceAll(txt, smileyCodes[emotion][code],
						"" + (char) (0xfb6f + emotion));
			}
		}

		return txt;
	}

	// Turning private characters to text key codes
	public static String decodeSmileys(String txt) {
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);

			if (c >= 0xfb6f && c < 0xfba1) {
				// The first code of the row replaces the private character.
				txt = txt.substring(0, i) + smileyCodes[c - 0xfb6f][0]
						+ txt.substring(i + 1);
			}
		}

		return txt;
	}

	public static int scrollFillColor = 0xFF9933, accentColor = 0xFF9933,
			panelColor = 0xE4E8CE, panelBorderColor = 0xE4E8CE,
			backgroundColor = 0x9DA37C;

	public static int headerHeight = 20;

	public static void drawHeader(Graphics g, String header) {
		g.setColor(backgroundColor);
		// Fills the full-width band, draws image 8 centred at (30, 10), then the title in font 2
		// and white from x 45.
		g.fillRect(0, 0, screenWidth, headerHeight);

		drawImageAnchored(g, 8, 30, headerHeight / 2, Graphics.HCENTER
				| Graphics.VCENTER);

		g.setColor(0xffffff);

		if (header != null) {
			// The title is cut with an ellipsis to screenWidth-40 and centred vertically using
			// font 2's line height.
			drawEllipsizedText(g, header, 45,
					(headerHeight - glyphHeight[2]) / 2,
					Graphics.TOP | Graphics.LEFT, 2, screenWidth - 40);
		}
	}

	/* Returns number of chars that fit maxWidth */
	public static int fitTextIndex(String str, int maxWidth, int fontId) {
		if (fontId >= 3)
			fontId = 0;

		int c = 0;
		int len = 0;

		// A newline counts as taken and ends the scan; with 5-pixel chars and maxWidth 12, len
		// reaches 15 at c 3, and the overflow step returns 2.
		while (c < str.length() && len <= maxWidth) {
			if (str.charAt(c) == '\n') {
				c++;
				break;
			}

			len += getCharWidth(str.charAt(c), fontId)
					+ ((c > 0) ? glyphSpacing[fontId] : 0);

			c++;
		}

		if (len > maxWidth) { // The last letter won't fit? delete it
			c--;
		}

		return c;
	}

	public static void drawEllipsizedText(Graphics g, String txt, int x, int y,
			int anchor, int fontId, int maxWidth) {
		// One pixel less is allowed; if the text is too wide it is cut to what fits beside "..."
		// and the dots appended, e.g. maxWidth 100 with a 9-pixel "..." leaves 91 for the text.
		// Drawing is anchored at the top-left corner.
		maxWidth--;

		if (measureText(txt, fontId) > maxWidth) {
			// Calculating where to cut it
			int textLength = fitTextIndex(txt, maxWidth
					- (measureText("...", fontId) - 1), fontId);

			txt = txt.substring(0, textLength) + "...";
		}

		drawText(g, txt, x, y, Graphics.LEFT | Graphics.TOP, fontId);
	}

	public static long[] photoUseTimes = new long[100];

	protected static String userId;

	/**
	 * Slots 0 to 99 are served as resource ids 100 to 199 by getResourceBytes.
	 */
	public static byte[][] photoBytes = new byte[100][];

	public static String[] photoUids = new String[100];

	protected static Vector friendUids;

	protected static Hashtable people;

	protected static String refUserId;

	public static int presentCount;

	public static int newMessagesCount;

	public static int guestsCount;

	public static int photoMarksCount;

	public static int discussionsCount;

	public static int notificationsCount;

	public static int activitiesCount;

	public static boolean loggedIn;

	public static boolean birthdayToday;

	public static byte[] snapshotData;

	public static String pickedFileUrl;

	public static long lastSyncTime;

	public static long lastRefreshTime;

	public static Vector threads, messages;

	// Returns true if the request was handled without the MIDlet having to
	// exit first
	private static boolean openUrl(String url) {
		try {
			// Key state is cleared before control goes to the platform.
			heldKey = 0;
			keyAction = 0;

			// A false result means the request is already handled, so true is returned; otherwise
			// pendingCommand 1 is posted and false returned, as it is after an exception.
			if (!Application.instance.platformRequest(url)) {
				return true;
			}

			pendingCommand = 1;
		}
		catch (Exception e) {
		}
		return false;
	}

	public static void handleCommand(int command) {
		switch (command) {
			// Command 100 stores the username at offset 3 and the password at 455 of recordData,
			// then starts request 14; nothing is saved to the store here.
			case 100:
				// Logging in
				writeUtfAt(LoginForm.usernameField.text, 3);
				writeUtfAt(LoginForm.passwordField.text, 455);

				OkApi.startRequest(14);
				return;

			case 101:
				// Command 101 clears both stored fields before starting the same request 14.
				writeUtfAt("", 3);
				writeUtfAt("", 455);

				OkApi.startRequest(14);
				return;

			// Commands 102 and 103 only hand a fixed page to the platform.
			case 102:
				openUrl("http://odnoklassniki.ru/dk?st.cmd=anonymRegistrationEdit"
						+ "&nomr=on&client=NokiaJava01");
				return;

			case 103:
				openUrl("http://odnoklassniki.ru/dk?st.cmd=anonymPasswordRecovery"
						+ "&nomr=on&client=NokiaJava01");
				return;

			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
				// If the last refresh is over 25 minutes (1,500,000 ms) old, request 13 is queued
				// with the command number as text instead of opening the page.
				if (UiHelper.lastRefreshTime + 1000 * 60 * 25 < System
						.currentTimeMillis()) {
					OkApi.queueRequest(13, 0, "" + command);

					return;
				}

				String requests[] = new String[] { "make_present", "guests",
						"photo_marks", "discussions", "notifications",
						"activities", };

				// The path comes from the table by command-104, so 105 gives "guests"; only 104
				// adds ref_uid.
				String req = requests[command - 104] + "?uid=" + userId
						+ "&client=NokiaJava01";

				if (command == 104) {
					req += "&ref_uid=" + refUserId;
				}

				req = req
						+ "&application_key=YOUR_APPLICATION_KEY&session_key="
						+ OkApi.sessionKey;

				// The signature covers req before "&sig=" is added; on success the matching
				// counter is zeroed.
				if (openUrl("http://m.odnoklassniki.ru/api/" + req + "&sig="
						+ OkApi.computeSignature(req))) {
					switch (command) {
						case 105:
							guestsCount = 0;
							break;
						case 106:
							photoMarksCount = 0;
							break;
						case 107:
							discussionsCount = 0;
							break;
						case 108:
							notificationsCount = 0;
							break;
						case 109:
							activitiesCount = 0;
							break;
						default:
							break;
					}

					// Clearing the count on the matching tabs of the main menus
					for (int i = GameCanvas.stackDepth; i >= 0; i--) {
						if (GameCanvas.screenStack[i] instanceof MainMenuScreen) {
							MainMenuScreen form = (MainMenuScreen) GameCanvas.screenStack[i];

							TabStrip tabStrip = (TabStrip) form.items[0];

							for (int j = 0; j < tabStrip.tabs.length; j++) {
								MenuItem tab = tabStrip.tabs[j];

								// Tabs whose commandId matches lose their badge, in every
								// MainMenuScreen on the stack.
								if (tab.commandId == command) {
									tab.badge = 0;
								}
							}
						}
					}
				}

				return;

			case 110:
				// Command 110 opens the URL stored in the application property named by
				// OkApi.updateProperty and posts pendingCommand 1 in any case.
				openUrl(Application.instance.getAppProperty(OkApi.updateProperty));
				pendingCommand = 1;
				return;

			// back
			case 111:
				// Command 111 closes and pops the top screen; at depth 0 it does nothing.
				if (GameCanvas.stackDepth > 0) {
					GameCanvas.closeTop();

					GameCanvas.screenStack[GameCanvas.stackDepth] = null;
					GameCanvas.stackDepth--;

					// A hidden screen is not made current; its menuId goes to pendingCommand
					// instead.
					if (GameCanvas.screenStack[GameCanvas.stackDepth].hidden) {
						pendingCommand = GameCanvas.screenStack[GameCanvas.stackDepth].menuId;
						return;
					}

					GameCanvas.current = GameCanvas.screenStack[GameCanvas.stackDepth];
					currentMenu = GameCanvas.current.menuId;
					return;
				}
				break;

			case 112:
				OkApi.startRequest(14);
				return;

			case 113:
				OkApi.startRequest(3);
				return;

			case 114:
				// Marking all screens below the top as hidden
				for (int i = 0; i < GameCanvas.stackDepth; i++) {
					GameCanvas.screenStack[i].hidden = true;
				}
				OkApi.startRequest(12);
				return;

			case 115:
				OkApi.startRequest(6);
				return;

			case 116:
				// Command 116 steps back first, so the screen below must be a MainMenuScreen whose
				// selected item is a ChatBubble; its messageId goes with request 8, then that item
				// is removed.
				handleCommand(111);
				// Getting selected item
				MainMenuScreen menuForm = (MainMenuScreen) GameCanvas.current;

				OkApi.queueRequest(8, 1,
						((ChatBubble) menuForm.items[menuForm.selected]).messageId);

				// Removing the selected item from the list
				int removed = menuForm.selected;
				MenuItem[] items = new MenuItem[menuForm.items.length - 1];
				System.arraycopy(menuForm.items, 0, items, 0, removed);
				System.arraycopy(menuForm.items, removed + 1, items, removed,
						menuForm.items.length - removed - 1);
				menuForm.items = items;

				// removed always equals selected, so this always runs; removing the last item
				// moves the selection up one.
				if (menuForm.selected == removed) {
					if (menuForm.selected >= menuForm.items.length) {
						menuForm.selected--;
					}
					menuForm.items[menuForm.selected].setHighlight(true);
				}
				return;

			case 117:
				// Command 117 steps back and queues request 9 for the selected bubble without
				// removing it.
				handleCommand(111);
				// Getting selected item
				menuForm = (MainMenuScreen) GameCanvas.current;

				OkApi.queueRequest(9, 1,
						((ChatBubble) menuForm.items[menuForm.selected]).messageId);
				return;

			default:
				pendingCommand = command;
				break;
		}
	}

	// Returns the current date and time as year-month-day hour:minute:second
	public static String currentDateTime() {
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date(System.currentTimeMillis()));

		// Calendar.MONTH counts from 0 and only the month is zero-padded: month value 2 prints as
		// 03, while day 5, hour 9 and minute 7 print as 5, 9 and 7.
		return calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) >= 9 ? "" : "0")
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
	}

}
