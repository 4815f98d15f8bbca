/*
 * Builds the program's resource pack "/a" from src/main/pack (run by the build, see pom.xml):
 *   java PackBuilder.java <pack sources> <output file>
 * The pack: u16 LE count N, then N-1 u16 LE lengths, then the resources one after another.
 *   0      the strings of strings.txt, UTF-8, one a line (line number = string id)
 *   1-3    fonts 0-2: first char, last char, height, then one width byte a char
 *   4-6    their glyph sheets: bit depth, width, height, palette size, ARGB4444 palette, zlib data
 *   7-99   PNG images, plain placeholders of the sizes in images.txt
 * Glyph index: ASCII and 128-191 as they are, Cyrillic A..ya at 192..255, YO at 177, yo at 171.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.Deflater;
import javax.imageio.ImageIO;

public class PackBuilder {
	static final int COUNT = 100, FIRST = 32, LAST = 255, SHEET_WIDTH = 255;

	public static void main(String[] args) throws Exception {
		Path dir = Paths.get(args[0]);
		byte[][] res = new byte[COUNT][];
		res[0] = strings(Files.readAllLines(dir.resolve("strings.txt"), StandardCharsets.UTF_8));
		for (String line : Files.readAllLines(dir.resolve("fonts.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 4 || f[0].startsWith("#")) continue;
			int id = Integer.parseInt(f[0]);
			Font font = loadFont(f[1], f[2]).deriveFont(Float.parseFloat(f[3]));
			font(font, res, id);
		}
		for (String line : Files.readAllLines(dir.resolve("images.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 4 || f[0].startsWith("#")) continue;
			String[] ids = f[0].split("-");
			int from = Integer.parseInt(ids[0]), to = Integer.parseInt(ids[ids.length - 1]);
			for (int id = from; id <= to; id++)
				res[id] = placeholder(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3], 16));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		u16(out, COUNT + 1);
		for (byte[] r : res) u16(out, r == null ? 0 : r.length);
		for (byte[] r : res) if (r != null) out.write(r);
		File target = new File(args[1]);
		target.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(target)) {
			out.writeTo(f);
		}
	}

	// "id=text" lines become line id of the resource; ids nobody wrote stay empty lines
	static byte[] strings(List<String> lines) {
		String[] table = new String[0];
		for (String line : lines) {
			int eq = line.indexOf('=');
			if (line.startsWith("#") || eq < 0) continue;
			int id = Integer.parseInt(line.substring(0, eq).trim());
			if (id >= table.length) table = java.util.Arrays.copyOf(table, id + 1);
			table[id] = line.substring(eq + 1);
		}
		StringBuilder sb = new StringBuilder();
		for (String s : table) sb.append(s == null ? "" : s).append('\n');
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	static Font loadFont(String file, String logical) throws Exception {
		File f = new File(file);
		if (f.isFile()) return Font.createFont(Font.TRUETYPE_FONT, f);
		return new Font(logical, logical.endsWith("Bold") ? Font.BOLD : Font.PLAIN, 1);
	}

	static char charFor(int glyph) {
		if (glyph == 171) return '\u0451';
		if (glyph == 177) return '\u0401';
		if (glyph >= 192) return (char) (0x410 + glyph - 192);
		return (char) glyph;
	}

	// Font id: its widths as resource 1 + id, its glyph sheet (16 levels of alpha) as 4 + id
	static void font(Font font, byte[][] res, int id) throws Exception {
		Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics fm = probe.getFontMetrics(font);
		int height = fm.getAscent() + fm.getDescent();
		int[] width = new int[LAST + 1], gx = new int[LAST + 1], gy = new int[LAST + 1];
		int x = 0, y = 0;
		for (int g = FIRST; g <= LAST; g++) {
			char c = charFor(g);
			boolean shown = (g < 127 || g >= 160) && font.canDisplay(c);
			width[g] = shown ? fm.charWidth(c) : 0;
			if (x + width[g] > SHEET_WIDTH) {
				x = 0;
				y += height;
			}
			gx[g] = x;
			gy[g] = y;
			x += width[g];
		}
		int sheetHeight = y + height;
		BufferedImage sheet = new BufferedImage(SHEET_WIDTH, sheetHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = sheet.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(font);
		g2.setColor(Color.BLACK);
		for (int g = FIRST; g <= LAST; g++) {
			if (width[g] == 0) continue;
			g2.setClip(gx[g], gy[g], width[g], height);
			g2.drawString(String.valueOf(charFor(g)), gx[g], gy[g] + fm.getAscent());
		}
		ByteArrayOutputStream desc = new ByteArrayOutputStream();
		desc.write(FIRST);
		desc.write(LAST);
		desc.write(height);
		for (int g = FIRST; g <= LAST; g++) desc.write(width[g]);
		res[1 + id] = desc.toByteArray();

		// 4 bits a pixel: the palette index is the alpha; an opaque entry with red 0 takes the text colour
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int row = 0; row < sheetHeight; row++) {
			rows.write(0);
			for (int col = 0; col < SHEET_WIDTH; col += 2) {
				int hi = (sheet.getRGB(col, row) >>> 28);
				int lo = col + 1 < SHEET_WIDTH ? (sheet.getRGB(col + 1, row) >>> 28) : 0;
				rows.write(hi << 4 | lo);
			}
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(4);
		data.write(SHEET_WIDTH);
		data.write(sheetHeight);
		data.write(16);
		for (int a = 0; a < 16; a++) {
			data.write(a << 4);
			data.write(0);
		}
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(rows.toByteArray());
		deflater.finish();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) data.write(buf, 0, deflater.deflate(buf));
		res[4 + id] = data.toByteArray();
	}

	static byte[] placeholder(int w, int h, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void u16(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write(v >> 8 & 0xff);
	}
}
