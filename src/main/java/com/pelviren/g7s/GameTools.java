/*
 * Loads game resources from the app's assets: numeric tables and packed images. readFromFile walks
 * a data file of consecutive arrays, each with a type byte, 16-bit dimensions and a body length.
 * It skips to the requested array and decodes its run-length-compressed values. The createArray
 * and GetArray methods reshape that flat result into 1-, 2- or 3-D arrays using the dimensions
 * readFromFile leaves in length_1 to length_3, so those fields only hold for the most recent read.
 * createImage reads an image pack (a count, the sizes, then the image bytes) into Image objects,
 * and static helpers draw images scaled through a matrix and split slash-delimited text into lines
 * that fit a pixel width.
 */
package com.pelviren.g7s;

import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameTools 
{
	/**
	 * Stream of the image pack currently being read, kept in a field so the finally block in
	 * createImage can close it.
	 */
	private static InputStream input;
	/**
	 * Holds one image's encoded bytes while it is decoded.
	 */
	private static byte byteArray[]; 
	/**
	 * Dimensions of the array last read by readFromFile; unused dimensions stay 1, so their
	 * product is the element count.
	 */
	public int length_1, length_2, length_3;
	public int[] Array_1;
	public int[][] Array_2;
	public int[][][] Array_3;
	/**
	 * Byte size of each image in the last pack opened by createImage, indexed from 0.
	 */
	public int[]image_size;
	public static int dv_h, dv_w;
	/**
	 * Reset to 0 before each read; 1, 2 or 3 reads that many dimensions, and any other value
	 * leaves all three at 1.
	 */
	public byte type;//数组数据的维数类型

	//一维数组
	public void createArray_1(int index, String FileName)
	{
		Array_1 = readFromFile(FileName, index);
	}

	/**
	 * Replaced by a new Matrix on every draw call, so it carries nothing from one call to the
	 * next.
	 */
	static Matrix matrix;
    public static void drawScalingImg(Graphics g, Image scalingBufImg, float w,
            float h) {
        // 以左上角为原点缩放
        g.g.save();
        // Anti-aliasing and bitmap filtering smooth the scaled image; the positioned overload
        // below does not set this filter.
        g.g.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // With only a scale, image pixel (px,py) lands at (px*w, py*h); for example, w=1.5 draws a
        // 100-pixel-wide image 150 wide.
        matrix = new Matrix();
        matrix.postScale(w, h);
        g.g.concat(matrix);
        g.drawImage(scalingBufImg, 0, 0, 0);
        g.g.restore();
    }

    public static void drawScalingImg(Graphics g, Image scalingBufImg, int x,
            int y, float w, float h) {
        g.g.save();
        matrix = new Matrix();
        matrix.postScale(w, h);
        // Translation comes after scaling, so x and y are screen units and are not multiplied by w
        // or h; for example, w=2 and x=10 map image column 5 to 20.
        matrix.postTranslate(x, y);
        g.g.concat(matrix);
        g.drawImage(scalingBufImg, 0, 0, 0);
        g.g.restore();
    }

	//二维数组
	public void createArray_2(int index, String FileName)
	{
		int[] data = readFromFile(FileName, index);
		if(data == null)
		{
			Array_2 = null;
		}
		else
		{
			// The data is filled row by row using the header's sizes; with 4 columns, i=5 goes to
			// row 1, column 1.
			Array_2 = new int[length_1][length_2];
			for (int i=0; i<data.length; i++) 
			{
				int row = i/length_2;
				int colume = i%length_2;
				Array_2[row][colume] = data[i];
			}
		}
	}
	
	
	//三维数组
		public void createArray_3(int index, String FileName)
		{
			int index0=0;
			
			int[] data = readFromFile(FileName, index);
			// The last index varies fastest, matching the flat order that readFromFile produced.
			Array_3 = new int[length_1][length_2][length_3];
			for(int i=0; i<length_1; i++)
			{
				for(int j=0; j<length_2; j++)
				{
					for(int k=0; k<length_3; k++)
					{
						Array_3 [i][j][k] = data[index0];
						index0++;
					}
				}
			}
		}
		
	//读取并返回数组
		public int[] GetArray_1(int index,String FileName)
		{
			// Each getter re-reads the file and overwrites the shared field before returning it.
			createArray_1(index, FileName);
			return Array_1;
		}
		public int[][] GetArray_2(int index,String FileName)
		{
			createArray_2(index, FileName);
			return Array_2;
		}
		public int[][][] GetArray_3(int index,String FileName)
		{
			createArray_3(index, FileName);
			return Array_3;
		}
	
	//从数据文件中读取第index个数组的数据
		public int[] readFromFile(String fileName, int index)
		{
			int i=0, data[], header=0, current;

			DataInputStream dis =
				new DataInputStream(getResourceAsStream(fileName));//从数据文件中读取数据

			try
			{
				type=0;
				//跳过前面的数组，直到第index个
				do
				{
					// Each pass reads one array header; every array before the target is skipped
					// using the byte length stored last in its header, and index counts down to 1.
					current=index;
					length_1=1;
					length_2=1;
					length_3=1;
					type=dis.readByte();

					switch(type) 
					{ 
					case 1:
						 // Fields are little-endian 16-bit with the high byte sign-extended: bytes
						 // 0x10,0x00 give 16, while 0xFF,0xFF give -1.
						 length_1=(dis.readByte()&0xff)|(dis.readByte()<<8);
						 header=(dis.readByte()&0xff)|(dis.readByte()<<8);
						break; 
					case 2:
						length_1=(dis.readByte()&0xff)|(dis.readByte()<<8);
						length_2=(dis.readByte()&0xff)|(dis.readByte()<<8);
						header=(dis.readByte()&0xff)|(dis.readByte()<<8);
						break; 
					case 3:
						length_1=(dis.readByte()&0xff)|(dis.readByte()<<8);
						length_2=(dis.readByte()&0xff)|(dis.readByte()<<8);
						length_3=(dis.readByte()&0xff)|(dis.readByte()<<8);
						header=(dis.readByte()&0xff)|(dis.readByte()<<8);
						break; 
					// An unknown type byte leaves all dimensions at 1 and header at its previous
					// value.
					default: 
						break; 
					} 

					if(current!=1)
						{
						dis.skipBytes(header);
						}
					index=current-1;
				}
				while(current!=1);

				// For example, type 2 with 3 rows and 4 columns yields 12 values.
				int size=length_1*length_2*length_3;
 
				data=new int[size];
				for(i=0;i<size; i++)
				{
					byte a = dis.readByte();

					if(a==-128)//-128为压缩标记
					{
						switch(dis.readByte())
						{
						
							case 2://后跟b个两字节的值
							{
								byte b = dis.readByte();
								for(int j=1; j<=b; j++)
								{
									// A run of b explicit 16-bit values, each decoded like the
									// header fields; bytes -128, 2, 2, 0x2C,0x00, 0x05,0x00 store
									// 44 and then 5.
									data[i] = (dis.readByte()&0xff)|(dis.readByte()<<8);
									i++;
								}
						
								// Steps back one because the inner loop already moved i past the
								// last written slot, and the outer loop will increment it again.
								i--;
							}
		
						break;
		
					case 3://同一个值c重复b次
						{
							byte b = dis.readByte();
							byte c = dis.readByte();
					
							for(int j=1; j<=b; j++)
							{
								// For example, -128, 3, 4, 7 fills four entries with 7; c is a
								// signed byte, so a repeated value lies in -128..127.
								data[i] = c;
								i++;
							}
					
							i--;
						}
		
					break;
		
					// Any other mode byte reads nothing more and leaves this entry at 0.
					default: 
						break; 
		
				} 
					}
					else
					{
						// Unmarked entries are single signed bytes, so they range from -127 to
						// 127.
						data[i] = a;
					}
			}
				
				return data;
			}
			catch (EOFException eof)
			{
				return null;
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				return null;
			}
			
			finally
			{
				try
				{
					dis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		//打包流
		public void createImage(Image[] img, String imgname, int ID, int Image_Num)
		{
			/*参数介绍：
			 * img  获得的图片的数组；
			 * imgname  图片所在的打包文件
			 * ID  所需图片数组，在打包文件中的断点ID（第几个开始）
			 * Image_Num 一共需要多少个图片（一般都是一个）
			 * 
			 * */
			try 
			{
			// Pack layout: one unsigned count byte, a little-endian 16-bit size per image, then
			// each image's bytes followed by one separator byte.
			input=getResourceAsStream(imgname);
			DataInputStream datainputstream = new DataInputStream(input);
			
			int AllImage , start=1;
			
				AllImage = datainputstream.readUnsignedByte();//读出里面全部多少的图片
				image_size = new int[AllImage];
				for(int i=0; i<AllImage; i++)//此循环是为了读出这些图片的size
				{
					image_size[i] = (datainputstream.readByte()&0xff)|(datainputstream.readByte()<<8);
					
					if(i<=Image_Num)
						start += 2;
				}
				
				// ID is 0-based; each earlier image is skipped together with its trailing
				// separator byte, hence size+1.
				for(int i=0; i<ID; i++)
				{
					datainputstream.skip( image_size[i]+1);
				}
				
				for(int i=0; i<Image_Num; i++)
				{
					byteArray = null;
					byteArray = new byte [ image_size[ID+i] ];
					// img must have at least Image_Num slots, which are filled from img[0].
					datainputstream.readFully(byteArray);
					img[i] = Image.createImage(byteArray, 0, byteArray.length);
					// Consumes the separator byte so the next image starts at its first byte.
					datainputstream.readByte();
					
					start += image_size[ID+i]+1;
				}
				
				
			}
			catch (Exception e)
			{
				// Any failure, including a missing asset, is only logged with the pack name;
				// unfilled slots of img keep their previous contents.
				e.printStackTrace();
				System.out.println(imgname);
			}
			finally
			{
				try
				{
					if (input != null)
					{
						input.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		//上面的图片压缩后的Image数组形式，这里直接获取Image对象
		public Image createImage(String imgname, int ID, int Image_Num)
		{
			// Only the first decoded image is returned.
			Image[]tmp = new Image[1];
			createImage(tmp,imgname,ID, Image_Num);
			return tmp[0];
		}
		
		
		/**
		 * Returns the single image at 0-based position ID, or null if loading fails.
		 */
		public Image createImage(String imgname, int ID)
        {
            Image[]tmp = new Image[1];
            createImage(tmp,imgname,ID, 1);
            return tmp[0];
        }
		
		/**
		* 获得图片或文件的流.
		*/
		public static InputStream getResourceAsStream(String fileName)
		{
		    // Asset names are relative to the assets root, so a leading slash is dropped;
		    // "/map.dat" opens "map.dat".
		    if (fileName.startsWith("/"))
		    {
		        fileName=fileName.substring(1); 
		    }

		    //在"/assets"源目录中根据给定的名称寻找文件。
		    AssetManager asset = MIDlet.DEFAULT_ACTIVITY.getAssets();
		    InputStream input=null;
		    try
		    {
		        input = asset.open(fileName);
		    }
		    catch (IOException e)
		    {
		        System.out.println("getResourceAsStream in GameTools");
		        e.printStackTrace();
		    }
		    
		    // Null if the asset could not be opened; the error is logged.
		    return input;

		}

		//获取分行的文字
		public static final String[] getStringArray(String _text,
				int _w, int add,Font _font)
		{

	  // A slash marks a forced line break; one leading and one trailing slash are removed so they
	  // do not produce empty lines.
	  if(_text.charAt(0)=='/')
	   _text=_text.substring(1);
	  if(_text.charAt(_text.length()-1)=='/')
	   _text=_text.substring(0,_text.length()-1);
	  int _textLen=_text.length();
	  int _breakPos=_text.indexOf('/');
	  
	  // The first add characters are copied into the first line but left out of its width
	  // measurement; add is reset to 0 after that line.
	  int _spos=add;
	  int _posIdx=0;
	  int _len=0;
	  // At most 200 lines are kept; one more throws, the exception is logged, and the lines
	  // gathered so far are returned.
	  String[] strArray=new String[200];

	  try{
	   _len=0;
	   while(_spos<_textLen)
	   {
	    // Each pass measures _len characters from _spos and grows _len by one until a slash, the
	    // end of the text or the width limit ends the line.
	    if((_spos+_len)==_breakPos)
	    {
	     
	    	int _width=_font.substringWidth(_text, _spos, _len);
	     if(_width>_w)
	     {
	      //超过限宽，去掉最后一个字后放入数组
	      strArray[_posIdx++]=_text.substring(_spos-add, _spos+_len-1);
	      // The character that overflowed starts the next line: if three characters fit _w and
	      // four do not, the line keeps three and _spos advances by three.
	      _spos=_spos+_len-1;
	      _len=0;
	      add=0;
	     }
	     else
	     {
	      //当前line没有超过限宽，放入数组
	      strArray[_posIdx++]=_text.substring(_spos-add, _spos+_len);
	      // Skips the slash itself; once no slash remains, indexOf gives -1 and this branch is not
	      // taken again.
	      _spos=_breakPos+1;
	      _breakPos=_text.indexOf('/', _spos);
	      _len=0;
	      add=0;
	     }
	    }
	    else if((_spos+_len)==_textLen)
	    {
	     
	    	 int _width=_font.substringWidth(_text, _spos, _len);
	     if(_width>_w)
	     {
	      //超过限宽，去掉最后一个字后放入数组
	      strArray[_posIdx++]=_text.substring(_spos-add, _spos+_len-1);
	      _spos=_spos+_len-1;
	      _len=0;
	      add=0;
	     }
	     else
	     {
	      //当前line没有超过限宽，放入数组
	      strArray[_posIdx++]=_text.substring(_spos-add);
	      break;
	     }
	    }
	    else
	    { 
	     
	    	 int _width=_font.substringWidth(_text, _spos, _len);
	     if(_width>_w)
	     {
	      //超过限宽，去掉最后一个字后放入数组
	      strArray[_posIdx++]=_text.substring(_spos-add, _spos+_len-1);
	      _spos=_spos+_len-1;
	      _len=0;
	      add=0;
	     }
	     else
	     {
	      //当前line没有超过限宽，继续取字
	      _len=_len+1;  
	     }
	    }
	   }
	  }catch(Exception my)
	  {
	   System.out.println("getStringArrayErro");
	  }
	  
	  // Trims to the lines produced: "ab/cd" with a wide limit and add 0 gives ["ab", "cd"].
	  String[] returnArryay=new String[_posIdx];
	  System.arraycopy(strArray,0,returnArryay,0,_posIdx);
	  strArray=null;
	  return returnArryay;
	
		}
		
}
