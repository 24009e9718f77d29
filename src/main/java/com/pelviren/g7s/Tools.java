/*
 * Static helpers for a MIDP game: key, anchor, direction and action codes, text reading and
 * wrapping, drawing, random numbers, pixel recolouring and readers for packed binary resources.
 * Text files are read as two-byte characters. read_Uni_big_en2 finds one numbered line, splits it
 * on '^' and passes the pieces to manageLetterArray, which wraps them to paintW pixels. The static
 * state is shared by every caller: the Random, the imgs image cache, and the pixel_MIDP buffer
 * with its colour arpg. initAlphe must run before drawAlphe draws anything; until then PaintKuang
 * and drawDialogBox2 fall back to plain black fills.
 */
package com.pelviren.g7s;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tools{
	/**
	 * Screen size in pixels. Juzhong centres against ScreenW, and hConvert, PaintKuang and
	 * drawAlphe reset the clip to the full ScreenW by ScreenH area when they finish.
	 */
	public static int ScreenW = 480;
	public static int ScreenH = 320;
	public static boolean isSamSungSMS = false;
	public static final byte JING_KEY = '*';
	public static final byte MI_KEY = '#';
	public static final byte ZERO_KEY = '0';
	public static final byte ONE_KEY = '1';
	public static final byte TWO_KEY = '2';
	public static final byte THREE_KEY = '3';
	public static final byte FOUR_KEY = '4';
	public static final byte FIVE_KEY = '5';
	public static final byte SIX_KEY = '6';
	public static final byte SEVEN_KEY = '7';
	public static final byte EIGHT_KEY = '8';
	public static final byte NINE_KEY = '9';
	public static final byte UP_KEY = (byte) -1;
	public static final byte DOWN_KEY = (byte) -2;
	public static final byte LEFT_KEY = (byte) -3;
	public static final byte RIGHT_KEY = (byte) -4;
	public static final byte FIRE_KEY = (byte) -5;
	public static final byte LEFT_SOFT_KEY = (byte) -6;
	public static final byte RIGHT_SOFT_KEY = (byte) -7;
	public static final byte LEFT_UP_KEY = (byte) -8;
	public static final byte RIGHT_UP_KEY = (byte) -9;
	public static final Tools self = new Tools();
	/**
	 * These are sums of MIDP Graphics anchor bits (HCENTER 1, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32);
	 * for example 20 is TOP|LEFT and 33 is BOTTOM|HCENTER.
	 */
	public static final int graLT = 20; // 左上角
	public static final int graHT = 17;// 上居中
	public static final int graRT = 24; // 右上角
	public static final int graLB = 36; // 左下角
	public static final int graRB = 40; // 右下角
	public static final int grahb = 33; // 下居中

	/**
	 * Each opposite direction is the negative of the other (20 and -20, 21 and -21), so one
	 * direction can be reversed by negating it.
	 */
	static byte DIR_UP = 20;// 上
	static byte DIR_DOWN = -20;// 下
	static byte DIR_LEFT = 21;// 左
	static byte DIR_RIGHT = -21;// 右

	static byte DIR_XIBEI = 22;// 西北
	static byte DIR_DONGNAN = -22;// 东南
	static byte DIR_DONGBEI = 23;// 东北
	static byte DIR_XINAN = -23;// 西南

	// 敌人状态
	static byte S_COLD = 10;
	static byte S_CLEAR = 20;
	static byte S_LIVE = 30;

	// 精灵动作
	public static byte ACT_STAND = 0;
	static byte ACT_MOVE = 1;
	static byte ACT_spit = 10;//口吐
	static byte ACT_Eat = -10;//吞下
	
	static byte ACT_ATTACK = 2;
	static byte ACT_M = 4;
	static byte ACT_Fy = 13;
	
	static byte ACT_FIGHTED = 5;

	static byte ACT_DAO = 6;
	static byte ACT_FLY = 7;
	static byte ACT_DEAD = 8;
	static byte ACT_YUN = 9;
	static byte ACT_WIN = 11;//win
	static byte ACT_CAM = 12;

	static int grid = 0;// 号码键码框坐标

	public static final boolean isQQ_NETWORKING = false;// qq体验版是否测试，
	public static final boolean isPoint = false;
	/**
	 * Pixel width at which manageLetterArray wraps lines; it is public and not final, so changing
	 * it changes wrapping for every caller.
	 */
	public static int paintW = 180;// 普通文本框宽
	static final int paintH = 200;// 普通文本框高
	static final int paintjg = 24;// 字体间隔
	public static final int black_col = 0x000000; // 黑色
	public static final int white_col = 0xffffFF; // 白色
	/**
	 * Stays null until initAlphe allocates it; PaintKuang and drawDialogBox2 test it for null to
	 * choose between a translucent fill and a black one.
	 */
	public static int[] pixel_MIDP;

	/**
	 * Holds the same value as fontH further down, since both come from the small plain system
	 * font.
	 */
	public static int Str_SMALL_H = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();

	public static Font Str_SMALL = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/** 中号字体 */
	public static Font Str_MEDIUM = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/** 大号字体 */
	public static Font Str_LARGE = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_LARGE);
	// 获取普通文本框换行数组 m
	public static String[] setString(String m, int maxe) {
		// Cuts by character count, not pixel width, rounding the chunk count up: a 10-char string
		// with maxe 4 gives "4+4+2" chars, an empty string gives an empty array, and maxe 0 throws
		// ArithmeticException.
		String[] s;
		int Snum;
		if (m.length() % maxe == 0) {
			Snum = m.length() / maxe;
		} else {
			Snum = m.length() / maxe + 1;
		}
		s = new String[Snum];
		for (int i = 0; i < s.length; i++) {
			if (i < Snum - 1) {
				s[i] = new String(m.substring(i * maxe, (i + 1) * maxe));
			} else {
				s[i] = new String(m.substring(i * maxe, m.length()));
			}
		}

		return s;
	}

	/**
	 * Wraps each input string to paintW pixels. Each input always starts a new output line, so a
	 * string that fits stays one line.
	 */
	static final String[] manageLetterArray(String[] str, Font font) {
		Vector ctext = new Vector(0, 1);
		int start = 0;
		for (int i = 0; i < str.length; i++) {
			for (int j = 0; j <= str[i].length(); j++) {
				// Measures the growing prefix from start to j. As soon as it is wider than paintW,
				// the text up to j-1 becomes a line and the next line starts at j-1.
				String str2 = str[i].substring(start, j);
				int aa = font.stringWidth(str2);
				if (aa > paintW) {
					ctext.addElement(str[i].substring(start, j - 1));
					// Clamping to length-1 keeps start a valid index even when the overflow
					// happens on the final character.
					start = Math.min(j - 1, str[i].length() - 1);
				} 			
			}

			if (start < str[i].length()) {
				ctext.addElement(str[i].substring(start));
			}
			// start is shared across inputs, so it must return to 0 before the next string is
			// scanned.
			start = 0;
		}
		String[] str1 = new String[ctext.size()];
		for (int i = 0; i < str1.length; i++) {
			str1[i] = (String) ctext.elementAt(i);
		}
		return str1;
	}
	
	/**
	 * Groups a flat array into rows of pcount items, with a shorter last row for the remainder.
	 * Seven items with pcount 3 give rows of 3, 3 and 1; pcount 0 throws ArithmeticException.
	 */
	static String[][]manString(String[] str1,int pcount){
	     String[][] str;
		int remainder = str1.length % pcount;//余数
	     int rowCount = str1.length / pcount;//行数
	     if (remainder != 0) {
	       rowCount++;
	     }
	     str = new String[rowCount][];
	     if (remainder == 0) 
	      for (int i = 0; i < rowCount; i++)
	       str[i] = new String[pcount];
	    else {
	     for (int i = 0; i < rowCount; i++) {
	      if (i != rowCount - 1) {
	       str[i] = new String[pcount];
	      } else {
	       str[i] = new String[remainder];
	      }
	     }
	    }
	    for (int i = 0; i < str.length; i++) {
	         for (int j = 0; j < str[i].length; j++) {
	          // Row i, column j maps back to flat index i*pcount+j.
	          str[i][j] = str1[i * pcount + j];
	         }
	    }
	    return str;
	 }
	/**
	 * Splits lines into pages of 8. For example, 17 lines give three Vectors holding 8, 8 and 1
	 * lines, and an empty input gives zero pages.
	 */
	static final Vector[] managerPage(String[] str) {
		int pageSize = 8;
		int pageCount = str.length / pageSize;
		int rest = str.length % pageSize;
		if (rest != 0)
			pageCount++;
			// Only pageCount++ is governed by the if above; this allocation always runs.
			Vector[] ctext = new Vector[pageCount];
		for (int i = 0; i < ctext.length; i++)
			ctext[i] = new Vector(0, 1);
		int count = 0;
		for (int i = 0; i < str.length; i++) {
			if (i != 0)
				if (i % pageSize == 0) {
					count += 1;
				}
			ctext[count].addElement(str[i]);
		}
		return ctext;
	}
	// 读对话
	public static final Vector[] read_Uni_big_en(String name,
			int CommandStart, int num) {
		// Collects num consecutive numbered lines, starting with CommandStart, into one Vector
		// each. readChar decodes two bytes big-endian per character. A line only matches the
		// current number, and after a match the number moves up by one, so the lines must appear
		// in the file in ascending order. Element 0 of each Vector is the number itself, and the
		// rest are the space-separated words.
		char temp;
		Vector[] ctext;
		int control;
		boolean IsStop;
		String strReturn = "";
		DataInputStream dis = new DataInputStream(GameTools.getResourceAsStream(name));
		ctext = new Vector[num];
		for (int i = 0; i < ctext.length; i++)
			ctext[i] = new Vector();
		control = 0;
		String s;
		int start=0;
		while (num > 0) {
			IsStop = false;
			while (true) {
				try {

					// readChar throws at end of stream; the catch below then stops the outer loop,
					// and any Vectors not yet filled stay empty.
					temp = dis.readChar();
					if (temp == '\n')
						break;
					strReturn = strReturn + temp;

				} catch (Exception e) {
					IsStop = true;
					break;
				}
			}
			if (IsStop == false) {
				{
					// A line without '.' cannot carry a number and is discarded, like any line
					// whose number does not match.
					int index = strReturn.indexOf('.');
					if (index != -1) {
						s = strReturn.substring(0, index);
						if (s.equals(String.valueOf(CommandStart))) {
							ctext[control].addElement(s);
							// Keeps the text after the '.' but drops the last character before the
							// newline.
							strReturn = strReturn.substring(index + 1,strReturn.length() - 1);
							for (int i = 0; i < strReturn.length(); i++) {
								
								if(strReturn.charAt(i) == ' '){
									ctext[control].addElement(strReturn.substring(start, i));
										start = Math.min(i+1, strReturn.length() - 1);
										
									
									}								
								}
							if (start < strReturn.length()) {
								ctext[control].addElement(strReturn.substring(start));
							}
							start=0;
							num--;
							CommandStart++;
							control++;
						}
					}
					strReturn = "";
				}
			} else
				break;
		}
		try {
			dis.close();
		} catch (Exception e) {
		}
		return ctext;
	}
	
	// 读默认文字
	public static final String[] read_Uni_big_en2(String name, int CommandStart) {
		// Returns the single line numbered CommandStart, split on '^' and then wrapped by
		// manageLetterArray with the small font. Lines are buffered in 1024 chars, so a longer
		// line overruns the array. If the number is never found, readChar hits end of stream, the
		// IOException branch prints a message, strReturn stays empty and an empty array comes
		// back.
		char[] word_uni_b_e = new char[1024];
		char temp;
		int counter = 0;

		String strReturn="";
		DataInputStream dis = new DataInputStream(GameTools.getResourceAsStream(name));
		Vector v = new Vector(0, 1);
		try {

			while (true) {
				temp = dis.readChar();
				if (temp == '\n') {
					String str = String.valueOf(word_uni_b_e, 0, counter);
					int index = str.indexOf('.');

					if (index == -1) {
						counter = 0;
						word_uni_b_e = new char[1024];
						continue;
					}
					String s = str.substring(0, index);

					// 行格式为“编号.内容”，找到对应编号的行
					if (s.equals(String.valueOf(CommandStart))) {
						// As in the Vector version, the final character of the matched line is
						// dropped along with the newline.
						strReturn = str.substring(index + 1, str.length() - 1);
						break;
					}
					counter = 0;
					word_uni_b_e = new char[1024];
					continue;
				}
				word_uni_b_e[counter++] = temp;
			}

		} catch (IOException e) {
			System.out.println("read_Uni_b_e error!" + e.getMessage());
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
		int start = 0;
		for (int i = 0; i < strReturn.length(); i++) {
			char teme = strReturn.charAt(i);
			
			if(teme=='^'){
				v.addElement(strReturn.substring(start, i));
				// After a '^', the next piece starts one character later; the clamp keeps the
				// index inside the string when '^' is last.
				start = Math.min(i+1, strReturn.length() - 1);
				
			
			}
			
		}
		if (start < strReturn.length()) {
			v.addElement(strReturn.substring(start));
		}
		String str[] = new String[v.size()];
		for (int i = 0; i < str.length; i++) {
			str[i] = (String) v.elementAt(i);
		}
		return manageLetterArray(str, Str_SMALL);
	}

	/**
	 * Has the same body, step for step, as read_Uni_big_en2: find the line numbered CommandStart,
	 * split on '^', wrap to paintW with Str_SMALL.
	 */
	public static final String[] read_Uni_big_en(String name, int CommandStart) {
		char[] word_uni_b_e = new char[1024];
		char temp;
		int counter = 0;

		String strReturn="";
		DataInputStream dis = new DataInputStream(GameTools.getResourceAsStream(name));
		Vector v = new Vector(0, 1);
		try {

			while (true) {
				temp = dis.readChar();
				if (temp == '\n') {
					String str = String.valueOf(word_uni_b_e, 0, counter);
					int index = str.indexOf('.');

					if (index == -1) {
						counter = 0;
						word_uni_b_e = new char[1024];
						continue;
					}
					String s = str.substring(0, index);

					// 行格式为“编号.内容”，找到对应编号的行
					if (s.equals(String.valueOf(CommandStart))) {
						strReturn = str.substring(index + 1, str.length() - 1);
						break;
					}
					counter = 0;
					word_uni_b_e = new char[1024];
					continue;
				}
				word_uni_b_e[counter++] = temp;
			}

		} catch (IOException e) {
			System.out.println("read_Uni_b_e error!" + e.getMessage());
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
		int start = 0;
		for (int i = 0; i < strReturn.length(); i++) {
			char teme = strReturn.charAt(i);
			
			if(teme=='^'){
				v.addElement(strReturn.substring(start, i));
				start = Math.min(i+1, strReturn.length() - 1);
				
			
			}
			
		}
		if (start < strReturn.length()) {
			v.addElement(strReturn.substring(start));
		}
		String str[] = new String[v.size()];
		for (int i = 0; i < str.length; i++) {
			str[i] = (String) v.elementAt(i);
		}
		return manageLetterArray(str, Str_SMALL);
	}
	/**
	 * Decodes a whole resource as two-byte characters with the low byte first. For example, bytes
	 * 0x41 0x00 become 'A' (0x0041).
	 */
	public static final StringBuffer readFileToString(String name) {
		byte[] word_uni = new byte[1024];
		StringBuffer strReturn = new StringBuffer(200*1024); // 初始容量200k
		try {
			InputStream is = GameTools.getResourceAsStream(name);
			while (true) {
				int flag = is.read(word_uni);
				if (flag == -1) {
					break;
				}
				// Keeps reading until the 1024-byte buffer is full or the stream ends, so every
				// chunk except the last has an even length and no character is split between
				// chunks.
				for (int n; flag < word_uni.length && (n = is.read(word_uni, flag, word_uni.length - flag)) != -1;) {
					flag += n;
				}
				int index = 0;
				// 每两个字节组成一个字符，低字节在前；只解码读到的字节
				while (index < flag - 1) {
					// Java bytes are signed, so adding 256 turns a value such as -1 back into 255
					// before the bytes are combined. A trailing odd byte is never decoded, because
					// the loop needs index < flag-1.
					int temp1 = word_uni[index];
					if (temp1 < 0) {
						temp1 += 256;
					}
					int temp2 = word_uni[index + 1];
					if (temp2 < 0) {
						temp2 += 256;
					}
					temp2 <<= 8;
					char temp = (char) (temp1 + temp2);
					strReturn.append(temp);
					index = index + 2;
					if (index > 1022) {
						word_uni = new byte[1024];
					}
				}
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strReturn;
	}
	// 画栏方框
	public static void fillRoundRect1(Graphics bg, int color, int rectx,
			int recty, int rectwidth, int rectheight, int r1, int r2) {
		bg.setColor(color);
		bg.fillRoundRect(rectx, recty, rectwidth, rectheight, r1, r2);
	}

	// 得到颜色梯度
	static int GetNextColor(int nstart, int nbegin, int ncur, int ntotal) {
		// Interpolates each RGB channel linearly from nstart to nbegin at step ncur of ntotal;
		// alpha is dropped. Blending 0x000000 toward 0x0000FF at step 1 of 4 gives blue 255*1/4 =
		// 63, that is 0x00003F. ncur 0 returns nstart's RGB, and ntotal 0 throws
		// ArithmeticException.
		int blueS = (nstart) & 0xff;
		int greenS = (nstart >> 8) & 0xff;
		int redS = (nstart >> 16) & 0xff;

		int blueE = (nbegin) & 0xff;
		int greenE = (nbegin >> 8) & 0xff;
		int redE = (nbegin >> 16) & 0xff;

		blueS = (blueS + (blueE - blueS) * ncur / ntotal);
		greenS = (greenS + (greenE - greenS) * ncur / ntotal);
		redS = (redS + (redE - redS) * ncur / ntotal);
		return (greenS << 8) + blueS + (redS << 16);

	}
	// 从左上角起以ocolor填充w*h的区域
	public static void Fill_Rect_Draw(Graphics g,int ocolor,int x,int y,int w,int h) {
		g.setColor(ocolor);
		g.fillRect(0, 0, w, h);
	}

	public static int Juzhong(Font font, String str) { // 居中位置
		// Left x that centres the string on the screen: a 100-pixel string on a 480-pixel screen
		// starts at 190.
		return (ScreenW - font.stringWidth(str)) / 2;
	}

	public static void setColor(Graphics g, int color) {
		g.setColor(color);
	}
	
	static Random random = new Random();
	public static final int GetRandom(int xiao, int da) {
		// nextInt can be negative, and Java's % keeps the dividend's sign, so a negative remainder
		// is negated. For the range 3..5, nextInt -7 gives -7 % 3 = -1, which becomes 1 + 3 = 4.
		int r = random.nextInt() % (da - xiao + 1);
		if (r >= 0)
			return r + xiao;
		else
			return -r + xiao;
	}

	/** 存放图片的hashtable */
	protected static Hashtable imgs = new Hashtable();

	/** 取得图片 */
	public static final Image getImage(String imageName) {
		// Caches images by name, so repeated calls return the same Image. If createImage fails it
		// returns null, Hashtable.put rejects the null value with an exception that is swallowed
		// here, and the method returns null without caching, so a later call tries again.
		Image image = null;
		try {
			if (!imgs.containsKey(imageName))
				imgs.put(imageName, createImage(imageName));
			image = (Image) imgs.get(imageName);
		} catch (Exception e) {
		}
		return image;
	}


	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final int getOnlyRand(int value1, int value2) {
		// Picks one argument from the remainder of abs(nextInt) by the argument count.
		int r = Math.abs(random.nextInt()) % 2;
		if (r == 0)
			return value1;
		else
			return value2;
	}

	public static final int getOnlyRand(int value1, int value2, int value3) {
		int r = Math.abs(random.nextInt()) % 3;
		if (r == 0)
			return value1;
		else if (r == 1)
			return value2;
		else
			return value3;
	}

	public static final int getOnlyRand(int value1, int value2, int value3,
			int value4) {
		int r = Math.abs(random.nextInt()) % 4;
		if (r == 0)
			return value1;
		else if (r == 1)
			return value2;
		else if (r == 2)
			return value3;
		else
			return value4;
	}

	public static final int getRand(int min, int max) {
		// The remainder spans max-min+1 values: for min 2 and max 5, r % 4 + 2 lies in 2..5.
		int r = Math.abs(random.nextInt());
		return r % (max - min + 1) + min;
	}

	public static final long getRand(long min, long max) {
		long r = Math.abs(random.nextLong());
		return r % (max - min + 1) + min;
	}


	public static int abs(int value) {
		return Math.abs(value);
	}
	
	
	/** 创建图片 */
	public static Image createImage(String str) {
		// Returns null when loading fails, after printing the stack trace.
		Image img = null;
		try {
			img = Image.createImage(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	/** 读取/map/目录下的png图片 */
	static Image loadPNG(String name) {
		// Builds the path "/map/<name>.png". Unlike getImage, the result is not cached, so each
		// call decodes the file again.
		if (name == null)
			return null;
		Image image = null;
		try {
			image = Image.createImage("/map/" + name + ".png");
		} catch (IOException e) {
			System.out.println(name);
			e.printStackTrace();
		}
		return image;
	}

	/** 清除图片缓存 */
	public static final void free(String imageName) {
		// Drops the cached entry, so the next getImage for this name loads the file again.
		imgs.remove(imageName);
	}


	/** 获取用于读取资源文件的DataInputStream */
	public static DataInputStream getDataInputStream(String fileName) {
		// Returns null when the resource is missing or the lookup throws, so callers must check
		// before reading.
		InputStream in = getInputStream(fileName);
		return null != in ? new DataInputStream(in) : null;
	}

	/** 获取用于读取资源文件的InputStream */
	public static InputStream getInputStream(String fileName) {
		InputStream stream = null;
		try {
			stream = GameTools.getResourceAsStream(fileName);
		} catch (Exception e) {
		}
		return stream;
	}

	/**
	 * 按指定宽度把字符串以每行多少截取成字符串数组
	 * 
	 * @param s
	 *            需要处理的字符串
	 * @param font
	 *            字型
	 * @param width
	 *             字型截取宽度
	 * @param specialString
	 *            分隔字符串
	 * @return Vector
	 */
	public static Vector splitString(String s, Font font, int width, String specialString) {
		// Breaks s into lines no wider than width pixels. i carries the previous line's length as
		// the first guess for the next line. From that guess the search moves one character at a
		// time, forward if the prefix fits and backward if not, until the prefix fits and one more
		// character would not. Any exception ends the loop and returns the lines found so far.
		Vector vector = new Vector();
		int i = 1;
		String str = s;
		try {
			while (!str.equals("")){
				// A newline at index 0 leaves l at 0, so an empty line is emitted and the newline
				// is stripped below.
				int l = str.indexOf("\n");
				// A newline is honoured only if the text before it fits; otherwise the line is
				// wrapped by width.
				if (l > 0 &&font.stringWidth(str.substring(0, l)) >= width) {
					l = -1;
				}
				if (l == -1) {
					if (i > str.length()) {
						l = str.length();
					} else {
						l = i;
						// The search direction is fixed once here: +1 grows a prefix that fits,
						// and -1 shrinks one that is too wide.
						int j = font.stringWidth(str.substring(0, l)) <= width ? 1: -1;
						if (l < str.length()) {
							do {
								if ((font.stringWidth(str.substring(0, l)) <= width)&& font.stringWidth(str.substring(0, l + 1)) > width) {
									break;
								}
								l += j;
							} while (l != str.length());
							
						}
					}
					if (!specialString.equals("")) {
						int nk = l;
						if (l < str.length()) {
							do {
								// Backs l up so that the line ends just after the last character
								// that appears in specialString; nk restores the width-based break
								// when no such character is found.
								if (specialString.indexOf(str.substring(l - 1, l)) != -1) {
									break;
								}
							} while (--l != 0);
							// 没有找到分隔字符时恢复原位置
							if (l == 0)
								l = nk;
						}
					}
				}
				i = l;
				vector.addElement(str.substring(0, l));
				if (l == str.length()) {
					str = "";
				} else {
					str = str.substring(l);
					// The newline that ended this line is removed so the next line does not start
					// with it.
					if (str.substring(0, 1).equals("\n")) {
						str = str.substring(1);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("getSubsection:" + e);
		}
		return vector;
	}


	// 角色阴影
	static Image AlphaImgEx(Image img, int value, int morealpha, int NoAlphnum) {

		// Treats each pixel's blue channel, minus morealpha, as an intensity; pixels below
		// NoAlphnum become fully transparent. The rest become opaque, with each channel equal to c
		// + tempA*(255-c)/255 for tint channel c. With red tint 0xFF0000 and intensity 100, R is
		// 255 and G and B are 100, giving 0xFF6464.
		int width = img.getWidth();

		int height = img.getHeight();

		int count = width * height;

		int[] alphaimgs = new int[count];

		img.getRGB(alphaimgs, 0, width, 0, 0, width, height);

		int tempR, tempG, tempA, tempK;

		tempK = value & 0xff;

		tempG = (value >> 8) & 0xff;

		tempR = (value >> 16) & 0xff;

		for (int i = 0; i < count; i++) {

			tempA = (alphaimgs[i] & 0x00ffffff & 0xff) - morealpha;
			if (tempA < NoAlphnum) {
				alphaimgs[i] = 0;
				continue;
			}
			int outR = tempA - tempR * tempA / 255 + tempR;

			int outG = tempA - tempG * tempA / 255 + tempG;

			int outB = tempA - tempK * tempA / 255 + tempK;

			// + binds tighter than |, so the three channels are added first and then forced fully
			// opaque with 0xff<<24.
			alphaimgs[i] = outB + (outG << 8) + (outR << 16) | 0xff << 24;
		}

		return Image.createRGBImage(alphaimgs, width, height, true);

	}

	/**
	 * Blends ban's RGB over dise using ban's alpha: channel = c0*a/255 + c1*(255-a)/255.
	 * Half-alpha white 0x80FFFFFF over black gives 255*128/255 = 128 per channel, 0x808080. The
	 * result carries no alpha bits.
	 */
	static int bianseEx(int ban, int dise) {

		int ta, tk0, tg0, tr0, tk1, tg1, tr1;

		// Shifting binds tighter than &, so masking after >> 24 clears the sign extension that a
		// negative ARGB value would bring.
		ta = ban >> 24 & 0xff;
		tk0 = ban & 0xff;
		tg0 = ban >> 8 & 0xff;
		tr0 = ban >> 16 & 0xff;

		tk1 = dise & 0xff;
		tg1 = dise >> 8 & 0xff;
		tr1 = dise >> 16 & 0xff;

		tr0 = tr0 * ta / 255 + (255 - ta) * tr1 / 255;
		tg0 = tg0 * ta / 255 + (255 - ta) * tg1 / 255;
		tk0 = tk0 * ta / 255 + (255 - ta) * tk1 / 255;

		ta = (tg0 << 8) + tk0 + (tr0 << 16);

		return ta;
	}

	// 可调整透明度像素点 特效(加红) 可普通图片
	static Image AlphaImgBlood(Image img, int value, int morealpha) {

		// Again keys on the blue channel: 0 and 255 become fully transparent, 127 becomes exactly
		// the tint, lower values darken toward black and higher values lighten toward white, all
		// with alpha morealpha.
		int width = img.getWidth();

		int height = img.getHeight();

		int count = width * height;

		int[] alphaimgs = new int[count];

		img.getRGB(alphaimgs, 0, width, 0, 0, width, height);

		int tempR, tempG, tempA, tempK;

		tempK = value & 0xff;

		tempG = (value >> 8) & 0xff;

		tempR = (value >> 16) & 0xff;

		for (int i = 0; i < count; i++) {

			tempA = (alphaimgs[i] & 0x00ffffff & 0xff);
			if (tempA != 255 && tempA != 0) {
				if (tempA == 127)
					alphaimgs[i] = tempK + (tempG << 8) + (tempR << 16)
							| morealpha << 24;
				else {
					if (tempA < 127) {
						// Darkening scales the tint by tempA/127: tint R 192 at tempA 63 gives
						// 192*63/127 = 95.
						int outR = tempR * tempA / 127;
						int outG = tempG * tempA / 127;
						int outB = tempK * tempA / 127;
						alphaimgs[i] = outB + (outG << 8) + (outR << 16)
								| morealpha << 24;
					}

					if (tempA > 127) {
						// Lightening moves the tint toward 255 by (tempA-127)/128: tint R 192 at
						// tempA 191 gives 64*63/128 + 192 = 223.
						int outR = (tempA - 127) * (255 - tempR) / 128 + tempR;
						int outG = (tempA - 127) * (255 - tempG) / 128 + tempG;
						int outB = (tempA - 127) * (255 - tempK) / 128 + tempK;
						alphaimgs[i] = outB + (outG << 8) + (outR << 16)
								| morealpha << 24;
					}
				}

			} else
				alphaimgs[i] = 0;
		}

		return Image.createRGBImage(alphaimgs, width, height, true);

	}

	// 可调整透明度像素点 特效(只是变色) 可普通图片
	static Image AlphaImg(Image img, int value, int morealpha, int NoAlphnum) {

		// Replaces every pixel's colour with value and uses the blue channel minus morealpha as
		// the new alpha. Blue 200 with morealpha 50 gives alpha 150, and results below NoAlphnum
		// become fully transparent.
		int width = img.getWidth();

		int height = img.getHeight();

		int count = width * height;

		int[] alphaimgs = new int[count];

		img.getRGB(alphaimgs, 0, width, 0, 0, width, height);

		int tempA;

		for (int i = 0; i < count; i++) {

			tempA = (alphaimgs[i] & 0x00ffffff & 0xff) - morealpha;
			if (tempA < NoAlphnum)
				tempA = 0;
			// Bits of value above the low 24 are ORed into the alpha byte, so value should be a
			// plain RGB colour.
			alphaimgs[i] = tempA << 24 | value;
		}
		return Image.createRGBImage(alphaimgs, width, height, true);

	}

	// 求直线Line与水平线段(MinX~MaxX, y=CollY)的交点，不相交返回null
	static int[] CollLineSegH(int[] Line, int MinX, int MaxX, int CollY, int RX) {

		// Line holds three coefficients of y = Line[0]*x/Line[1] + Line[2], the same form
		// CollLineSegV uses, and this solves that line for x at y = CollY. For Line {2,1,0} and
		// CollY 10, x = 10*1/2 = 5. Integer division truncates.
		int Realx = 0;
		int[] crossPoint = null;
		// Line[0] 0 means a horizontal line, which yields no crossing here. Line[1] 0 means a
		// vertical line, whose x is taken from RX.
		if (Line[0] != 0) {
			if (Line[1] == 0) {
				Realx = RX;
			} else
				Realx = (CollY - Line[2]) * Line[1] / Line[0];
			if (Realx >= MinX && Realx <= MaxX) {
				crossPoint = new int[] { Realx, CollY };
			}
		}
		return crossPoint;
	}

	// 牛顿迭代法求整数平方根
	public static final int sqrt(int dat) {
		// Newton iteration for an integer square root: it starts at (dat/2+2)/2 and repeats y =
		// (dat/y + y)/2 until two estimates differ by at most 1, so the result can be one off the
		// floor root. For 100 the estimates go 26, 14, 10, 10, returning 10; for 0 it returns 0.
		int rot;
		{
			int y1, y2, xg;
			int xg2;
			y1 = dat / 2 + 2;
			y1 /= 2;
			xg = 10;

			while (xg > 1 || xg < -1) {
				xg2 = dat / y1;
				xg2 += y1;
				y2 = xg2 / 2;
				xg = y1 - y2;
				y1 = y2;
			}

			rot = y1;
		}
		return rot;

	}

	// 求直线Line与竖直线段(x=CollX, MinY~MaxY)的交点，不相交返回null
	static int[] CollLineSegV(int[] Line, int MinY, int MaxY, int CollX) {

		// Evaluates the line at x = CollX. For Line {2,1,3} and CollX 4, y = 8/1 + 3 = 11. A
		// vertical line (Line[1] 0) returns null.
		int Realy = 0;
		int[] crossPoint = null;
		if (Line[1] != 0) {
			Realy = (Line[0] * CollX) / Line[1] + Line[2];
			if (Realy >= MinY && Realy <= MaxY)
			{
				crossPoint = new int[] { CollX, Realy };
			}
		}
		return crossPoint;
	}

	/**
	 * Empties the Vector in place, so every holder of the same reference sees it emptied; null is
	 * ignored.
	 */
	static void ReleaseV(Vector v) {
		if (v != null) {
			v.removeAllElements();
		}
	}

	/**
	 * Draws an outline by drawing the text four times in ground_color, each offset one pixel up,
	 * down, left or right, then drawing it in color on top.
	 */
	public static final void drawGroovyText(Graphics g, String text, int x,
			int y, int gar, int ground_color, int color, Font font) {
		g.setFont(font);
		g.setColor(ground_color);
		g.drawString(text, x + 1, y, gar);
		g.drawString(text, x, y + 1, gar);
		g.drawString(text, x - 1, y, gar);
		g.drawString(text, x, y - 1, gar);

		g.setColor(color);
		g.drawString(text, x, y, gar);
	}

	/***************************************************************************
	 * 水平翻转绘制图片
	 */
	public static void hConvert(Graphics g, Image img, int x, int y, int gr) {
		// Mirrors the image by drawing it once per column through a one-pixel-wide clip.
		// Destination column x+i then shows source column w-1-i, so a 10-pixel-wide image takes 10
		// draw calls.
		if (img != null) {
			int w = img.getWidth();
			int h = img.getHeight();

			for (int i = 0; i < w; i++) {
				g.setClip(x + i, y, 1, h);
				g.drawImage(img, x - w + 1 + i * 2, y, gr);
			}
			// The clip is reset to the full screen, which discards whatever clip the caller had
			// set.
			g.setClip(0, 0, ScreenW, ScreenH);
		}

	}
	
	//info框
	public static void PaintKuang(Graphics g,Image[] kuang, int x,int y, int w, int h,int type,boolean isSet) {
		// kuang needs at least 8 images: 0 to 3 are the corners (top-left, bottom-left, top-right,
		// bottom-right), 4 and 6 tile the top and bottom edges, and 5 and 7 tile the left and
		// right edges.
		int O_w = kuang[4].getWidth();
		int O_h = kuang[4].getHeight();
		int cellw = kuang[4].getWidth();
		int cellh = kuang[5].getHeight();
		// Rounds the width down to whole top-edge tiles: with 16-pixel tiles, w 100 becomes 96.
		if (isSet) 
			w = w / cellw*cellw;// 除整
		// Type 11 draws no background. Without the alpha buffer the inside is filled black, inset
		// 16 pixels. With it, type 4 gets alpha 0x88 inset 4 pixels, types 0 and 3 get
		// alphaValue[17-8] = 0x99000000 inset 16 pixels, and other types get no fill.
		if(type!=11){			
				if (pixel_MIDP == null) {
					g.setColor(0x000000);
					g.fillRect(x + 16, y + 16, w - 32, h - 32);
				} else {
					if(type==4)
					drawAlphe(g, x + 4, y + 4, w>8?w - 8:0, h>8?h - 8:0, alphaValue[8]);
					
					if(type==0||type==3)
					drawAlphe(g, x + 16, y + 16, w - 32, h - 32, alphaValue[alphaValue.length-8]);
				}
		}
		{
			// 重复画上下边
			g.setClip(x+2, 0, w-4,ScreenH);
			// One extra tile is drawn so that the edge always reaches the far side; the clip set
			// just above trims the overhang two pixels in from each end.
			int ww=w / cellw+1;
			int hh=h / cellh+1;
			int i; 
				for (i = 0; i < ww; i++) {
					g.drawImage(kuang[4], i * cellw + x, y, graLT);
				}
				for (i = 0; i < ww; i++) {
					g.drawImage(kuang[6], i * cellw + x, y + h, graLB);
				}
	
				// 重复画左右变
				g.setClip(0, y+2, ScreenW,h -4);
				for (i = 0; i < hh; i++) {
					g.drawImage(kuang[5], x, i * cellh + y, graLT);
				}
				for (i = 0; i < hh; i++) {
					g.drawImage(kuang[7], x + w, i * cellh + y, graRT);
				}
	
				// 画四角
				g.setClip(0, 0, ScreenW, ScreenH);
		}
		// Only types 0, 2 and 4 get corner pieces; other types show bare edges.
		if(type==0||type==2||type==4){
			g.drawImage(kuang[0], x, y, graLT);
			g.drawImage(kuang[2], x + w, y, graRT);
			g.drawImage(kuang[1], x, y + h, graLB);
			g.drawImage(kuang[3], x + w, y + h, graRB);
		}
	}
	/**
	 * Entry k is black with alpha 0x11*k for k up to 15, and the last two entries are both fully
	 * opaque.
	 */
	public static int alphaValue[] = { 0x00000000, 0x11000000, 0x22000000,
		0x33000000, 0x44000000, 0x55000000, 0x66000000, 0x77000000, 0x88000000,
		0x99000000, 0xAA000000, 0xBB000000, 0xCC000000, 0xDD000000,
		0xEE000000, 0xFF000000, 0xFF000000 };
	/**
	 * White with rising alpha; the first entry has alpha 0, so it is fully transparent.
	 */
	public static int alphaWrite[] = { 0xFFFFFF, 0x22FFFFFF, 0x44FFFFFF,
		0x66FFFFFF, 0x88FFFFFF, 0xAAFFFFFF, 0xCCFFFFFF, 0xDDFFFFFF, 0xFFFFFFFF };
	/**
	 * Tile size of the shared alpha buffer; drawAlphe covers any area by repeating tiles of this
	 * size.
	 */
	public static int alphe_w = 240, alphe_h =40;
	public static int arpg = 0xffffffff;
	
	// 画半透明底色初始化函数
	public static void initAlphe(int _arpg) {
		arpg = _arpg;
		// Allocates 240*40 = 9600 pixels, all set to _arpg; the buffer must exist before drawAlphe
		// draws anything.
		pixel_MIDP = new int[alphe_w * alphe_h];
		for (int i = 0; i < pixel_MIDP.length; i++)
			pixel_MIDP[i] = arpg;

	}
	
	// 画半透明底色函数
	public static void drawAlphe(Graphics g, int _x, int _y, int _w, int _h,
			int color_arpg) {
		// Draws nothing when initAlphe has not run.
		if (pixel_MIDP == null)
			return;
		// arpg records the colour now in the buffer, so the 9600-pixel refill only happens when
		// the colour changes.
		if (arpg != color_arpg) {
			for (int i = 0; i < pixel_MIDP.length; i++)
				pixel_MIDP[i] = color_arpg;
		}
		arpg = color_arpg;

		g.setClip(_x, _y, _w, _h);
		// Tiles the region and lets the clip crop the last row and column: a 500 by 50 area takes
		// tiles at x 0, 240 and 480 and y 0 and 40, which is 6 drawRGB calls.
		for (int i = 0; i < _w; i += alphe_w)
			for (int j = 0; j < _h; j += alphe_h)
				g.drawRGB(pixel_MIDP, 0, alphe_w, _x + i, _y + j, alphe_w,
						alphe_h, true);
		g.setClip(0, 0, ScreenW, ScreenH);
	}
	
	// 画线划
	public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {

		g.setColor(color);

		g.drawRect(x, y, w, h);

	}
	/**
	 * Java's remainder takes the sign of a, so a negative a gives a negative result.
	 */
	public static int _mod(int a, int n) {
		return a % n;
	}
	/**
	 * Every character advances by this fixed width, one wide CJK glyph plus 2 pixels, so
	 * drawWrapString and drawWrapStr lay text out on a fixed grid.
	 */
	public static int fontW = Str_SMALL.charWidth('\u5f3a') + 2;//字库字体的宽和高
	public static int fontH = Str_SMALL.getHeight();
	//绘制缓冲文字（自动换行）
	public static void drawWrapString(Graphics g,String Message, int x, int y,
			int width, int height, int color) {
		// Lays characters on a fixed grid of fontW by fontH cells. '$' toggles between color and
		// red and, in this version, also takes up one cell. '|' forces a line break unless the
		// line is still empty.
		if (Message == null || Message.length() == 0) return;
		// Half the width left over after whole cells centres the grid: width 180 with 14-pixel
		// cells leaves 12, so x0 is 6.
		int x0 = Tools._mod(width, fontW)/2;
		int cx = x + x0;
		int cy = y;
		int _c = color;
		char[] mchar = Message.toCharArray();
		char c = mchar[0];
		g.setColor( color);
		for (int i = 0; i < mchar.length; i++) {
			c = mchar[i];
			if (c == '$') { //改变文字颜色
				 _c = _c==color?0xff0000:color;
				cx += fontW;
				if (cx > x + width-fontW) {
					cx = x+x0;
					cy += fontH;
				}
				g.setColor(_c);
			} else if (c == '|') { //强制换行
				if (cx > x + x0) {
					cx = x+x0;
					cy += fontH;
				}
			} else {
				g.drawChar(c, cx, cy, Graphics.LEFT | Graphics.TOP);
				cx += fontW;
				// A new line starts once fewer than one full cell remains on the current one.
				if (cx > x + width - fontW) {//字符串必须多要一个字符的余量
					cx = x+x0;
					cy += fontH;
				}
			}
		}
	}
	public static void drawWrapStr(Graphics g,String Message, int x, int y,
			int width, int height, int color) {
		// Same grid as drawWrapString, except that '$' changes the colour without taking up a
		// cell, and each character is drawn with a black one-pixel outline.
		if (Message == null || Message.length() == 0) return;
		int x0 = Tools._mod(width, fontW)/2;
		int cx = x + x0;
		int cy = y;
		int _c = color;
		char[] mchar = Message.toCharArray();
		char c = mchar[0];
		g.setColor( color);
		for (int i = 0; i < mchar.length; i++) {
			c = mchar[i];
			if (c == '$') { //改变文字颜色
				 _c = _c==color?0xff0000:color;
				g.setColor(_c);
			} else if (c == '|') { //强制换行
				if (cx > x + x0) {
					cx = x+x0;
					cy += fontH;
				}
			} else {
				// Anchor 0 is treated by MIDP as TOP|LEFT, which matches the drawChar call in
				// drawWrapString.
				drawGroovyText(g, "" + c, cx, cy, 0, 0, _c, Str_SMALL);
				cx += fontW;
				if (cx > x + width - fontW) {//字符串必须多要一个字符的余量
					cx = x+x0;
					cy += fontH;
				}
			}
		}
	}


	public static void drawDialogBox2(Graphics g, int x, int y, int w, int h, int alpha_index ){
		// A translucent fill from alphaValue is used only when the buffer exists and the index is
		// nonzero; otherwise the box is filled opaque black.
		if(alpha_index != 0 && pixel_MIDP != null)
			drawAlphe(g, x, y, w+1, h+1, alphaValue[alpha_index]);
		else {
			g.setColor(0);
			g.fillRect(x, y, w+1, h+1);
		}
		
		// Three nested outlines, inset 1, 2 and 3 pixels, form the border inside the fill.
		drawRect(g,x+1, y+1, w-2, h-2, 0xb27602);
		drawRect(g,x+2, y+2, w-4, h-4, 0x1C0000);
		drawRect(g,x+3, y+3, w-6, h-6, 0x211900);
	}
	

	/***************************************************************************
	 * 读图片数组
	 */
	public static final Image[] readImages(String _name) {
		// The payload holds an int count, then one int size per image, then the encoded images
		// back to back. Any failure, including a missing resource, makes the method return null.
		DataInputStream in;
		Image[] images;
		byte[] data = new byte[4];
		try {
			in = getDataInputStream(_name);
			in.readFully(data);
			// The file starts with a 4-byte big-endian length, and the payload of that many bytes
			// follows.
			data = new byte[byte2Int(data)];
			in.readFully(data);
			in.close();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			int len = dis.readInt();
			images = new Image[len];
			int[] size = new int[len];
			int i;
			for (i = 0; i < len; i++)
				size[i] = dis.readInt();
			// The first image starts after the count and the size table: with 2 images of 100 and
			// 50 bytes, they begin at offsets 12 and 112.
			int start = 4 + 4*len;
			for(i = 0; i < size.length; i++) {
				images[i] = Image.createImage(data, start, size[i]);
				start += size[i];
			}
		} catch (Exception exception) {
			System.out.println("从资源【"+_name+"】读取图片数组发生错误");
			images = null;
		}
		return images;
	}

	/***************************************************************************
	 * 读取数组文件
	 */
	public static short[][][] readXml(String _name) {
		// After the same 4-byte length header, the payload holds two blocks. Each block is an int
		// row count, then for each row an int length followed by that many shorts.
		DataInputStream in;
		short[][][] temp = new short[2][][];
		byte[] data = new byte[4];
		try {
			in = getDataInputStream(_name);
			in.readFully(data);
			data = new byte[byte2Int(data)];
			in.readFully(data);
			in.close();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			temp[0] = new short[dis.readInt()][];
			int i = 0, j;
			for (i = 0; i < temp[0].length; i++) {
				temp[0][i] = new short[dis.readInt()];
				for (j = 0; j < temp[0][i].length; j++)
					temp[0][i][j] = dis.readShort();
			}
			temp[1] = new short[dis.readInt()][];
			for (i = 0; i < temp[1].length; i++) {
				temp[1][i] = new short[dis.readInt()];
				for (j = 0; j < temp[1][i].length; j++)
					temp[1][i][j] = dis.readShort();
			}
		} catch (IOException exception) {
			// After an IOException the partly filled array is still returned; rows and blocks not
			// reached stay null.
			data = null;
		}
		return temp;
	}


	public static void printArray(short[] v) {
		System.out.print("short {");
		for (int i = 0; i < v.length; i++)
			System.out.print(v[i] + ",");
		System.out.println("}");
	}

	/***************************************************************************
	 * 四字节转int，高字节在前
	 */
	public static int byte2Int(byte[] a) {
		// Masking each byte with 0xFF stops sign extension: {0,0,1,2} gives 258.
		return (a[0] & 0xFF) << 24 | (a[1] & 0xFF) << 16 | (a[2] & 0xFF)
				<< 8 | a[3] & 0xFF;
	}
	/**
	 * Splits _text at '^' and by pixel width _w, after stripping one leading and one trailing '^'.
	 * _text must be non-empty and more than a lone '^', since charAt is called before the try. add
	 * counts characters of the first line that lie before _spos; the first line starts at
	 * _spos-add, and add is 0 for every later line.
	 */
	public static final String[] getStringArray(String _text, int _w,
			int add,Font _font) {
		if (_text.charAt(0) == '^')
			_text = _text.substring(1);
		if (_text.charAt(_text.length() - 1) == '^')
			_text = _text.substring(0, _text.length() - 1);
		int _textLen = _text.length();
		int _breakPos = _text.indexOf('^');
		String[] strArray = new String[200];
		// Lines are collected in a 200-slot array. Once it is full, the store throws, the catch
		// prints a message and the lines gathered so far are returned.
		int _spos = add,_posIdx = 0,_len = 0;
		while (_spos < _textLen) {
			try {
				// At a '^', text that fits becomes a line and scanning resumes after the '^'. Text
				// that is too wide is cut one character early, and the same '^' is tested again on
				// the next pass.
				if (_spos + _len == _breakPos) {
					// 说明需要换行
					if (_font.substringWidth(_text, _spos, _len) > _w) {
						strArray[_posIdx++] = _text.substring(_spos - add,
								_spos + _len - 1);
						_spos = _spos + _len - 1;
						_len = 0;
						add = 0;
					} else {
						strArray[_posIdx++] = _text.substring(_spos - add,
								_spos + _len);
						_spos = _breakPos + 1;
						_breakPos = _text.indexOf('^', _spos);
					
						_len = 0;
						add = 0;
					}
					
				} else if (_spos + _len == _textLen) {
				
					if (_font.substringWidth(_text, _spos, _len) > _w) {
						// 有必要进行折断
						strArray[_posIdx++] = _text.substring(_spos - add, _spos
								+ _len - 1);
						_spos = _spos + _len - 1;
						_len = 0;
						add = 0;
					} else {
						// 不需要折断
						strArray[_posIdx++] = _text.substring(_spos - add);
						break;
					}
				} else {
					// _len grows while the span fits; once it is too wide, the line keeps _len-1
					// characters. When three characters fit in _w, "abcdef" is cut as "abc", and
					// scanning resumes at index 3.
					if (_font.substringWidth(_text, _spos, _len) <= _w) {
						_len++;
					} else {
						// 需要进行折断
						strArray[_posIdx++] = _text.substring(_spos - add,
								_spos + _len - 1);
						_spos = _spos + _len - 1;
						_len = 0;
						add = 0;
					}

				}
			} catch (Exception e) {
				System.out.println("getStringArrayErro");
				break;
			}
		}
		String[] returnArryay = new String[_posIdx];
		System.arraycopy(strArray, 0, returnArryay, 0, _posIdx);
		strArray = null;
		return returnArryay;
	}
}
