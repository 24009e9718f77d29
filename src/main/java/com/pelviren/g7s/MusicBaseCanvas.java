/*
 * A touch-driven music browser drawn on a virtual canvas 320 pixels high. The field state picks
 * which page paint and pointerReleased work with: 0 main menu, 1 chart list, 2 songs of a chart, 4
 * search results, 5 ringtone box. isSetMusic and isSetTone lay an action panel over that page.
 * Touches do not run the blocking service queries; they store a request code in getData, which the
 * thread started by the constructor serves in run before resetting getData to -1. A few actions
 * instead start asynchronous service calls whose callbacks set fields or getData later, and
 * dialogs and toasts reach the UI thread through mUIHandler.
 */
package com.pelviren.g7s;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.talvovik.hlxxl.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MusicBaseCanvas
  extends Canvas
  implements Runnable
{
  /**
   * Logical drawing size; the constructor fixes the height at 320 and derives the width, and every
   * layout in paintGame works in these units.
   */
  int screenw = 240;
  int screenh = 320;
  /**
   * Content length of the current download, with downLoadFileSize counting the bytes written so
   * far; only the download branch of run sets them.
   */
  public int fileSize;
  int downLoadFileSize;
  public Font font_small;
  /**
   * Font height minus 6, used as the text height when centering a line inside a box: y = boxTop +
   * boxHeight/2 - fonth/2.
   */
  int fonth;
  /**
   * Message built by the asynchronous purchase and membership callbacks before it is toasted.
   */
  public String showStr;
  Activity activity;
  /**
   * The activity whose isFinishing ends the work loop in run.
   */
  Activity midlet = MIDlet.DEFAULT_ACTIVITY;
  SurfaceView surfaceView;
  public static Image backImg;
  /**
   * Scratch layout values that paintGame overwrites for each page and overlay; pointerReleased
   * reads the button objects and the music* fields instead of these.
   */
  int leftx;
  int topy;
  int rectw;
  int recth;
  int spacew;
  int spaceh;
  boolean isScaling;
  /**
   * Off-screen image and its graphics, created only when isScaling; paintGame draws into them at
   * the logical size and paint stretches the result to the real screen.
   */
  Image bufImg;
  Graphics bufg;
  /**
   * Real pixels per logical pixel on each axis; pointerReleased divides touch coordinates by them
   * to get logical coordinates.
   */
  float scaling_width;
  float scaling_height;
  int space;
  /**
   * Labels of the song action panel; a button's index here is the index pointerReleased switches
   * on, so reordering the labels changes which action a button runs.
   */
  String[] button_set_music_str = { "下载试听", "设为彩铃", "振铃下载", "全曲下载", "返回" };
  /**
   * Labels of the tone action panel, indexed the same way as the song panel: 0 set default, 1
   * delete, 2 close.
   */
  String[] button_set_tone_str = { "设为默认铃音", "删除铃音", "返回" };
  /**
   * Current page: 0 main menu, 1 chart list, 2 songs of a chart, 4 search results, 5 ringtone box;
   * it also indexes menuTipStr for the title, and paintGame lays out 3 like 0.
   */
  int state = 0;
  /**
   * Page titles indexed by state; run overwrites entry 2 with the chosen chart name and entry 4
   * with the search text.
   */
  String[] menuTipStr = { "我的音乐", "音乐排行", "音乐排行", "我的音乐", "搜索结果", "铃音库" };
  /**
   * Main menu labels; their count sets how many menu buttons the constructor builds, and their
   * order matches the request codes chosen in pointerReleased.
   */
  String[] menuStr = { "歌曲榜单", "搜索歌曲", "我的铃音库", "开通咪咕特级会员" };
  String[] TopTipStr = { "排名", "歌曲名称", "歌手" };
  /**
   * Chart names shown on page 1 and the chart codes sent with the song query; run replaces both
   * with the service result, keeping them the same length as button_top.
   */
  String[] tipStr = { "情歌榜", "民歌榜", "世界名曲" };
  String[] tipCode = { "情歌榜", "民歌榜", "世界名曲" };
  /**
   * Song table of the chosen chart; run rebuilds it as three rows (name, singer, music id) indexed
   * by the same song position.
   */
  String[][] tipMusicStr = { { "01感受1", "02心情1", "03七里香1", "04感受2", "05心情2", "06七里香2", "07感受3", "08心情3", "09七里香3" }, { "01许茹芸", "02梁静茹", "03周杰伦", "04许茹芸", "05梁静茹", "06周杰伦", "07许茹芸", "08梁静茹", "09周杰伦" } };
  Tool_Button[] button_top;
  Tool_Button[] button_menu;
  Tool_Button[] button_set_music;
  Tool_Button[] button_set_tone;
  Tool_Button button_back;
  Tool_Button button_previous;
  Tool_Button button_next;
  int musicLeftx;
  int musciTopy;
  int musicRectw;
  int musicRecth;
  int musicSpace;
  boolean isSetMusic;
  /**
   * Current page, zero-based, and page count; pagePireNum rows fit on a page, so item k sits on
   * page k / 5 in row k % 5.
   */
  int pageNum;
  int maxPageNum;
  int pagePireNum = 5;
  String[] foundTipStr = { "歌曲名称", "歌手" };
  /**
   * Search result table, built by run in the same three-row shape as tipMusicStr.
   */
  String[][] foundMusicStr = { { "感受1", "心情1", "七里香1", "感受2", "心情2", "七里香2", "感受3", "心情3", "七里香3" }, { "许茹芸", "梁静茹", "周杰伦", "许茹芸", "梁静茹", "周杰伦", "许茹芸", "梁静茹", "周杰伦" } };
  String fountSongName;
  String[] toneTipStr = { "铃音名称", "演唱歌手" };
  /**
   * Ringtone table built by request 7: rows 0 name, 1 singer, 2 tone id, 3 holds "1" for the tone
   * set as default here, 4 holds "1" for a tone deleted here.
   */
  String[][] toneStr;
  boolean isSetTone;
  /**
   * Absolute index of the tapped row in the current table, page offset included.
   */
  int musicSelctId;
  /**
   * Index of the tapped chart, used by request 1 to pick the chart code and the page title.
   */
  int tipIndex;
  /**
   * Id and display name of the song or tone the open panel acts on; both are filled when a row is
   * tapped.
   */
  String setMusicId;
  String musicName;
  /**
   * Download address, filled either by the ring and full-song URL callbacks or, for a preview, by
   * run itself.
   */
  String musicDownUrl;
  /**
   * Set to 1 when request 6 finds no active membership; hideProgressBar then starts the membership
   * purchase and resets it to 0. While it is 1, pointerReleased ignores page touches.
   */
  int setUserState;
  int runNum;
  /**
   * Message that hideProgressBar toasts after a request; run clears it at the start of each
   * request, and a null value means nothing to report.
   */
  String erroStr;
  String filename;
  String fileEx;
  String fileNa;
  /**
   * Pending request code for the work thread, -1 when idle: 0 charts, 1 songs of a chart, 2
   * search, 3 preview download, 4 ring download, 5 full-song download, 6 membership check, 7
   * ringtone box, 8 set default tone. While it is not -1, pointerReleased ignores every touch.
   */
  int getData = -1;
  /**
   * Progress dialog shown by showProgressBar; non-null means a dialog is up, and only runnables
   * posted to the UI thread touch it.
   */
  public ProgressDialog mProgress = null;
  private ProgressDialog dialog;
  /**
   * Created together with the canvas, so the Handler binds to the looper of the constructing
   * thread; the canvas has to be built on a thread with a looper, normally the main thread, for
   * the posted dialog and toast code to run there.
   */
  private UIHandler mUIHandler = new UIHandler();
  
  /**
   * Fixes the logical height at 320 and keeps the aspect ratio: for an 800 by 480 screen the
   * logical width is 320*800/480 = 533 and both scale factors are about 1.5, for 480 by 800 it is
   * 192 and both factors are 2.5. It then builds the buttons, loads the shared images and starts
   * the work thread.
   */
  public MusicBaseCanvas(int _screenw, int _screenh, Activity _activity, SurfaceView _surfaceView)
  {
    if (_screenh == 320)
    {
      this.screenw = _screenw;
      this.screenh = _screenh;
    }
    else
    {
      this.isScaling = true;
      this.screenh = 320;
      // Integer division truncates the width, so the two scale factors below can differ slightly.
      this.screenw = ((this.screenh * _screenw / _screenh));
      this.bufImg = Image.createImage(this.screenw, this.screenh);
      this.bufg = this.bufImg.getGraphics();
      this.scaling_width = ((float) _screenw / this.screenw);
      this.scaling_height = ((float) _screenh / this.screenh);
    }
    this.activity = _activity;
    this.surfaceView = _surfaceView;
    
    // Large bold system font; the text layout assumes its height minus 6.
    this.font_small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    this.fonth = (this.font_small.getHeight() - 6);
    int i;
    this.button_menu = new Tool_Button[this.menuStr.length];
    for (i = 0; i < this.button_menu.length; i++) {
      this.button_menu[i] = new Tool_Button();
    }
    this.button_previous = new Tool_Button();
    this.button_next = new Tool_Button();
    
    // Back button sits in the bottom-right corner; each page positions its content relative to the
    // back button's top, and the paging buttons reuse its top and height.
    this.button_back = new Tool_Button(this.screenw - 60, this.screenh - 40, 55, 34, "返回");
    
    this.button_set_music = new Tool_Button[this.button_set_music_str.length];
    for (i = 0; i < this.button_set_music_str.length; i++) {
      this.button_set_music[i] = new Tool_Button();
    }
    this.button_set_tone = new Tool_Button[this.button_set_tone_str.length];
    for (i = 0; i < this.button_set_tone.length; i++) {
      this.button_set_tone[i] = new Tool_Button();
    }
    // Three placeholder chart buttons match the three default chart names until run replaces them
    // with the service's list.
    this.button_top = new Tool_Button[3];
    for (i = 0; i < this.button_top.length; i++) {
      this.button_top[i] = new Tool_Button();
    }
    // A missing image leaves backImg null, and paintGame then draws a plain colored header and
    // body instead.
    try
    {
      backImg = Image.createImage("/menu_back.png");
      Tool_Button.buttonImg = Image.createImage("/button_back.png");
    }
    catch (IOException e) {}
    // The work thread starts here and runs until the MIDlet showing this canvas finishes; it also
    // drives every repaint.
    new Thread(this).start();
  }
  
  /**
   * When scaling, the whole frame is drawn at the logical size into bufImg and then stretched onto
   * the screen, so paintGame never deals with real pixels.
   */
  protected void paint(Graphics g)
  {
    if (this.isScaling)
    {
      paintGame(this.bufg);
      GameTools.drawScalingImg(g, this.bufImg, this.scaling_width, this.scaling_height);
    }
    else
    {
      paintGame(g);
    }
  }
  
  /**
   * Draws the header, the page chosen by state, the back button and, on top, the open action
   * panel. It also stores the row geometry (musicLeftx, musciTopy, musicRecth, musicSpace) that
   * pointerReleased uses for hit tests, so row taps on a list page depend on that page having been
   * painted.
   */
  protected void paintGame(Graphics g)
  {
    g.setFont(this.font_small);
    
    this.topy = 0;
    this.spaceh = 36;
    if (backImg == null)
    {
      g.setColor(0xA3CAEB);
      g.drawRect(0, this.topy, this.screenw - 1, this.spaceh);
      g.setColor(0x83B7DF);
      g.fillRect(1, 1, this.screenw - 2, this.spaceh - 1);
    }
    else
    {
      // Background is scaled as if it were 480 by 320 pixels so that it covers the logical screen.
      GameTools.drawScalingImg(g, backImg, this.screenw / 480.0F, this.screenh / 320.0F);
    }
    g.setColor(0x999999);
    // Title drawn twice, offset by one pixel in a darker color, to give a shadow; the anchor
    // centers the text horizontally at the given x with y as its top.
    g.drawString(this.menuTipStr[this.state], this.screenw / 2 + 1, this.spaceh / 2 - this.fonth / 2 + 2, Graphics.TOP | Graphics.HCENTER);
    g.setColor(0xFFFFFF);
    g.drawString(this.menuTipStr[this.state], this.screenw / 2, this.spaceh / 2 - this.fonth / 2 + 2, Graphics.TOP | Graphics.HCENTER);
    
    // Content area starts just below the 36-pixel header.
    this.topy += this.spaceh + 1;
    if (backImg == null)
    {
      g.setColor(0x6D9CD0);
      g.drawRect(0, this.topy, this.screenw - 1, this.screenh - this.topy - 1);
    }
    this.topy += 1;
    if (backImg == null)
    {
      g.setColor(0x103F75);
      g.fillRect(1, this.topy, this.screenw - 2, this.screenh - this.topy - 1);
    }
    int i;
    if ((this.state == 0) || (this.state == 3))
    {
      this.recth = 40;
      this.rectw = 170;
      this.spacew = (this.rectw + 40);
      // Number of buttons in the first column, half rounded up: with four items the first two go
      // left and the other two right.
      int setLeftxId = this.menuStr.length / 2 + this.menuStr.length % 2;
      if (this.menuStr.length == 1)
      {
        this.leftx = (this.screenw / 2 - this.rectw / 2);
        this.topy = (this.screenh / 2 - this.recth / 2);
      }
      else if (this.menuStr.length == 2)
      {
        this.leftx = (this.screenw / 2 - (this.spacew - this.rectw) / 2 - this.rectw);
        this.topy = (this.screenh / 2 - this.recth / 2);
      }
      else
      {
        // Two columns side by side with a 40-pixel gap, centered: for a logical width of 533 the
        // left column starts at 266-20-170 = 76 and the right one at 76+210 = 286.
        this.leftx = (this.screenw / 2 - (this.spacew - this.rectw) / 2 - this.rectw);
        this.topy += 10;
        // Spreads a column's rows between the content top and 5 pixels above the back button; it
        // divides by setLeftxId - 1, so this branch needs at least three items. With topy 48 and a
        // back button top of 280: (320-48-40-5-40)/1 = 187.
        this.spaceh = ((this.screenh - this.topy - (this.screenh - this.button_back.topy) - 5 - this.recth) / (setLeftxId - 1));
        // The gap between rows is capped at 30 pixels and the block is then centered: in the
        // example spaceh becomes 70 and topy grows by (320-48-40-5-40-70)/2 = 58, to 106.
        if (this.spaceh - this.recth > 30)
        {
          this.spaceh = (this.recth + 30);
          this.topy += (this.screenh - this.topy - (this.screenh - this.button_back.topy) - 5 - this.recth - (setLeftxId - 1) * this.spaceh) / 2;
        }
      }
      int tempy = this.topy;
      for (i = 0; i < this.button_menu.length; i++)
      {
        // Reaching the first item of the second column moves one column right and back to the
        // first row.
        if (i == setLeftxId)
        {
          this.leftx += this.spacew;
          this.topy = tempy;
        }
        this.button_menu[i].paint(g, this.leftx, this.topy, this.rectw, this.recth, 0x009900, this.menuStr[i], 0xFFFFFF);
        
        this.topy += this.spaceh;
      }
    }
    else
    {
      // Chart list uses the main menu's two-column layout with narrower buttons and at most a
      // 20-pixel gap; the loop reads tipStr by the index of button_top, so both must keep the same
      // length.
      if (this.state == 1)
      {
        this.recth = 40;
        this.rectw = 140;
        this.spacew = (this.rectw + 40);
        int setLeftxId = this.tipStr.length / 2 + this.tipStr.length % 2;
        if (this.tipStr.length == 1)
        {
          this.leftx = (this.screenw / 2 - this.rectw / 2);
          this.topy = (this.screenh / 2 - this.recth / 2);
        }
        else if (this.tipStr.length == 2)
        {
          this.leftx = (this.screenw / 2 - (this.spacew - this.rectw) / 2 - this.rectw);
          this.topy = (this.screenh / 2 - this.recth / 2);
        }
        else
        {
          this.leftx = (this.screenw / 2 - (this.spacew - this.rectw) / 2 - this.rectw);
          this.topy += 10;
          this.spaceh = ((this.screenh - this.topy - (this.screenh - this.button_back.topy) - 5 - this.recth) / (setLeftxId - 1));
          if (this.spaceh - this.recth > 20)
          {
            this.spaceh = (this.recth + 20);
            this.topy += (this.screenh - this.topy - (this.screenh - this.button_back.topy) - 5 - this.recth - (setLeftxId - 1) * this.spaceh) / 2;
          }
        }
        int tempy = this.topy;
        for (i = 0; i < this.button_top.length; i++)
        {
          if (i == setLeftxId)
          {
            this.leftx += this.spacew;
            this.topy = tempy;
          }
          this.button_top[i].paint(g, this.leftx, this.topy, this.rectw, this.recth, 0x009900, this.tipStr[i], 0xFFFFFF);
          
          this.topy += this.spaceh;
        }
      }
      else if (this.state == 2)
      {
        // Three centered columns (rank, name, singer) at one sixth, one half and five sixths of
        // the width.
        this.spacew = (this.screenw / 3);
        this.leftx = (this.screenw / 3 / 2);
        this.spaceh = 38;
        this.recth = 34;
        // Centers the header line plus pagePireNum rows of 38 pixels in the space above the back
        // button; if they do not fit, the offset is negative and the block moves up.
        this.topy += (this.screenh - this.button_back.h - 5 - this.topy - this.recth - this.spaceh * this.pagePireNum) / 2;
        
        g.setColor(0x999999);
        g.drawString(this.TopTipStr[0], this.leftx + this.spacew * 0 + 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString(this.TopTipStr[1], this.leftx + this.spacew * 1 + 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString(this.TopTipStr[2], this.leftx + this.spacew * 2 + 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        g.setColor(0xFFFFFF);
        g.drawString(this.TopTipStr[0], this.leftx + this.spacew * 0, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        g.drawString(this.TopTipStr[1], this.leftx + this.spacew * 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        g.drawString(this.TopTipStr[2], this.leftx + this.spacew * 2, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        this.topy += this.recth;
        
        // Row geometry saved for pointerReleased: boxes are 34 pixels high on a 38-pixel pitch,
        // leaving a 4-pixel gap.
        this.musicLeftx = 20;
        this.musciTopy = this.topy;
        this.musicRectw = (this.screenw - this.musicLeftx * 2);
        this.musicRecth = this.recth;
        this.musicSpace = this.spaceh;
        for (i = 0; i < this.pagePireNum; i++)
        {
          drawRect(g, this.musicLeftx, this.topy + this.spaceh * i, this.musicRectw, this.recth, 0x006600);
          // Rows past the end of the table stay empty boxes, so a short last page still shows five
          // boxes.
          if (this.pageNum * this.pagePireNum + i < this.tipMusicStr[0].length)
          {
            g.setColor(0x999999);
            // Rank is the absolute 1-based position: row 2 of page 1 shows 1*5+2+1 = 8.
            g.drawString("" + (this.pageNum * this.pagePireNum + i + 1), this.leftx + this.spacew * 0 + 1, this.topy + this.recth / 2 - this.fonth / 2 + this.spaceh * i, Graphics.TOP | Graphics.HCENTER);
            
            g.setColor(0xFFFFFF);
            g.drawString("" + (this.pageNum * this.pagePireNum + i + 1), this.leftx + this.spacew * 0, this.topy + this.recth / 2 - this.fonth / 2 + this.spaceh * i, Graphics.TOP | Graphics.HCENTER);
            
            g.setColor(0xFFFFFF);
            g.drawString(this.tipMusicStr[0][(this.pageNum * this.pagePireNum + i)], this.leftx + this.spacew * 1, this.topy + this.recth / 2 - this.fonth / 2 + this.spaceh * i, Graphics.TOP | Graphics.HCENTER);
            
            g.drawString(this.tipMusicStr[1][(this.pageNum * this.pagePireNum + i)], this.leftx + this.spacew * 2, this.topy + this.recth / 2 - this.fonth / 2 + this.spaceh * i, Graphics.TOP | Graphics.HCENTER);
          }
        }
        // Paging buttons appear only with more than one page; they are centered around the middle
        // with a 20-pixel gap and take the back button's top and height.
        if (this.maxPageNum > 1)
        {
          this.spacew = 10;
          this.rectw = 100;
          this.leftx = (this.screenw / 2 - this.spacew - this.rectw);
          // Gray text marks a paging button that cannot move further; it still receives taps, and
          // pointerReleased clamps the page instead.
          if (this.pageNum == 0) {
            this.button_previous.paint(g, this.leftx, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "上一页", 0x808080);
          } else {
            this.button_previous.paint(g, this.leftx, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "上一页", 0xFFFFFF);
          }
          if (this.pageNum == this.maxPageNum - 1) {
            this.button_next.paint(g, this.leftx + this.spacew * 2 + this.rectw, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "下一页", 0x808080);
          } else {
            this.button_next.paint(g, this.leftx + this.spacew * 2 + this.rectw, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "下一页", 0xFFFFFF);
          }
        }
      }
      else if (this.state == 4)
      {
        // Search results use two columns centered at one quarter and three quarters of the width;
        // the rest of the layout matches the chart song list.
        this.spacew = (this.screenw / 2);
        this.leftx = (this.screenw / 4);
        this.spaceh = 38;
        this.recth = 34;
        this.topy += (this.screenh - this.button_back.h - 5 - this.topy - this.recth - this.spaceh * this.pagePireNum) / 2;
        
        g.setColor(0x336699);
        g.drawString(this.foundTipStr[0], this.leftx + this.spacew * 0 + 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString(this.foundTipStr[1], this.leftx + this.spacew * 1 + 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        g.setColor(0x99CCFF);
        g.drawString(this.foundTipStr[0], this.leftx + this.spacew * 0, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        g.drawString(this.foundTipStr[1], this.leftx + this.spacew * 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        this.topy += this.recth;
        
        this.musicLeftx = 20;
        this.musciTopy = this.topy;
        this.musicRectw = (this.screenw - this.musicLeftx * 2);
        this.musicRecth = this.recth;
        this.musicSpace = this.spaceh;
        for (i = 0; i < this.pagePireNum; i++)
        {
          drawRect(g, this.musicLeftx, this.topy + this.spaceh * i, this.musicRectw, this.recth, 0x006600);
          if (this.pageNum * this.pagePireNum + i < this.foundMusicStr[0].length)
          {
            g.setColor(0xFFFFFF);
            g.drawString(this.foundMusicStr[0][(this.pageNum * this.pagePireNum + i)], this.leftx + this.spacew * 0, this.topy + this.recth / 2 - this.fonth / 2 + this.spaceh * i, Graphics.TOP | Graphics.HCENTER);
            
            g.drawString(this.foundMusicStr[1][(this.pageNum * this.pagePireNum + i)], this.leftx + this.spacew * 1, this.topy + this.recth / 2 - this.fonth / 2 + this.spaceh * i, Graphics.TOP | Graphics.HCENTER);
          }
        }
        if (this.maxPageNum > 1)
        {
          this.spacew = 10;
          this.rectw = 100;
          this.leftx = (this.screenw / 2 - this.spacew - this.rectw);
          if (this.pageNum == 0) {
            this.button_previous.paint(g, this.leftx, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "上一页", 0x808080);
          } else {
            this.button_previous.paint(g, this.leftx, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "上一页", 0xFFFFFF);
          }
          if (this.pageNum == this.maxPageNum - 1) {
            this.button_next.paint(g, this.leftx + this.spacew * 2 + this.rectw, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "下一页", 0x808080);
          } else {
            this.button_next.paint(g, this.leftx + this.spacew * 2 + this.rectw, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "下一页", 0xFFFFFF);
          }
        }
      }
      else if (this.state == 5)
      {
        this.spacew = (this.screenw / 2);
        this.leftx = (this.screenw / 4);
        this.spaceh = 38;
        this.recth = 34;
        this.topy += (this.screenh - this.button_back.h - 5 - this.topy - this.recth - this.spaceh * this.pagePireNum) / 2;
        
        g.setColor(0x336699);
        g.drawString(this.toneTipStr[0], this.leftx + this.spacew * 0 + 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString(this.toneTipStr[1], this.leftx + this.spacew * 1 + 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        g.setColor(0x99CCFF);
        g.drawString(this.toneTipStr[0], this.leftx + this.spacew * 0, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        g.drawString(this.toneTipStr[1], this.leftx + this.spacew * 1, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
        
        this.topy += this.recth;
        
        this.musicLeftx = 20;
        this.musciTopy = this.topy;
        this.musicRectw = (this.screenw - this.musicLeftx * 2);
        this.musicRecth = this.recth;
        this.musicSpace = this.spaceh;
        for (i = 0; i < this.pagePireNum; i++)
        {
          drawRect(g, this.musicLeftx, this.topy + this.spaceh * i, this.musicRectw, this.recth, 0x006600);
          if (this.pageNum * this.pagePireNum + i < this.toneStr[0].length)
          {
            // Tones deleted during this session (row 4 holds "1") are drawn in gray.
            if (this.toneStr[4][(this.pageNum * this.pagePireNum + i)].equals("1")) {
              g.setColor(0x808080);
            } else {
              g.setColor(0xFFFFFF);
            }
            g.drawString(this.toneStr[0][(this.pageNum * this.pagePireNum + i)], this.leftx + this.spacew * 0, this.topy + this.recth / 2 - this.fonth / 2 + this.spaceh * i, Graphics.TOP | Graphics.HCENTER);
            
            g.drawString(this.toneStr[1][(this.pageNum * this.pagePireNum + i)], this.leftx + this.spacew * 1, this.topy + this.recth / 2 - this.fonth / 2 + this.spaceh * i, Graphics.TOP | Graphics.HCENTER);
          }
        }
        if (this.maxPageNum > 1)
        {
          this.spacew = 10;
          this.rectw = 100;
          this.leftx = (this.screenw / 2 - this.spacew - this.rectw);
          if (this.pageNum == 0) {
            this.button_previous.paint(g, this.leftx, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "上一页", 0x808080);
          } else {
            this.button_previous.paint(g, this.leftx, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "上一页", 0xFFFFFF);
          }
          if (this.pageNum == this.maxPageNum - 1) {
            this.button_next.paint(g, this.leftx + this.spacew * 2 + this.rectw, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "下一页", 0x808080);
          } else {
            this.button_next.paint(g, this.leftx + this.spacew * 2 + this.rectw, this.button_back.topy, this.rectw, this.button_back.h, 0x009900, "下一页", 0xFFFFFF);
          }
        }
      }
    }
    // Back button is drawn with its own stored position after the page content.
    this.button_back.paint(g, 0x009900, 0xFFFFFF);
    // Action panel overlays the page; isSetMusic wins if both flags are set.
    if (this.isSetMusic)
    {
      this.rectw = 140;
      this.recth = 34;
      this.spaceh = (this.recth + 8);
      // Subtraction binds before the shift, so this is (screenw - rectw) / 2, centering the
      // 140-pixel buttons.
      this.leftx = this.screenw - this.rectw >> 1;
      // Centers the title row plus all buttons: for the five song actions (320 - 42*5 - 34) >> 1 =
      // 38, so the title sits at 38 and the buttons at 80, 122, up to 248.
      this.topy = (this.screenh - this.spaceh * this.button_set_music.length - this.recth >> 1);
      
      // Backing panel reaches 60 pixels left of and 10 pixels above the buttons and is mirrored on
      // the other sides, so it stays centered.
      drawRect(g, this.leftx - 60, this.topy - 10, this.screenw - (this.leftx - 60) * 2, this.screenh - (this.topy - 10) * 2, 0x03244A);
      
      g.setColor(0xFFFFFF);
      g.drawString("歌曲【 " + this.musicName + " 】", this.screenw / 2, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
      for (i = 0; i < this.button_set_music.length; i++) {
        this.button_set_music[i].paint(g, this.leftx, this.topy + (i + 1) * this.spaceh, this.rectw, this.recth, 0x009900, this.button_set_music_str[i], 0xFFFFFF);
      }
    }
    else if (this.isSetTone)
    {
      this.rectw = 140;
      this.recth = 34;
      this.spaceh = (this.recth + 8);
      this.leftx = this.screenw - this.rectw >> 1;
      this.topy = (this.screenh - this.spaceh * this.button_set_tone.length - this.recth >> 1);
      
      drawRect(g, this.leftx - 60, this.topy - 10, this.screenw - (this.leftx - 60) * 2, this.screenh - (this.topy - 10) * 2, 0x03244A);
      
      g.setColor(0xFFFFFF);
      g.drawString("铃音【 " + this.musicName + " 】设置", this.screenw / 2, this.topy + this.recth / 2 - this.fonth / 2, Graphics.TOP | Graphics.HCENTER);
      for (i = 0; i < this.button_set_tone.length; i++) {
        this.button_set_tone[i].paint(g, this.leftx, this.topy + (i + 1) * this.spaceh, this.rectw, this.recth, 0x009900, this.button_set_tone_str[i], 0xFFFFFF);
      }
    }
  }
  
  /**
   * Handles taps in priority order: nothing while a request is pending, then the tone panel, then
   * the song panel, then the current page. Slow service queries are not run here; the handler sets
   * getData for the work thread or starts an asynchronous call whose callback updates fields
   * later.
   */
  protected void pointerReleased(int x, int y)
  {
    if (this.getData != -1) {
      return;
    }
    if (this.isScaling)
    {
      // Converts real pixels to logical ones, e.g. a tap at y = 500 with scale 2.5 becomes y =
      // 200, matching the coordinates paintGame used.
      x = (int)(x / this.scaling_width);
      y = (int)(y / this.scaling_height);
    }
    int i;
    if (this.isSetTone)
    {
      for (i = 0; i < this.button_set_tone.length; i++) {
        if (this.button_set_tone[i].isTouchButton(x, y)) {
          if (i == 0)
          {
            // Only a tone not yet set as default here raises request 8; otherwise the success
            // toast is shown again without a service call.
            if (this.toneStr[3][this.musicSelctId].equals("0"))
            {
              this.getData = 8;
            }
            else
            {
              Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "    铃音设置成功！    ", Toast.LENGTH_SHORT).show();
              this.isSetTone = false;
            }
          }
          else if (i == 1)
          {
            // Row 4 "0" means the tone has not been deleted yet; the delete runs asynchronously
            // and, on success, row 4 becomes "1" so the row is grayed and can no longer open the
            // panel.
            if (this.toneStr[4][this.musicSelctId].equals("0")) {
              RingbackManagerInterface.deletePersonRing(MIDlet.DEFAULT_ACTIVITY, this.setMusicId, new CMMusicCallback<Result>()
              {
                public void operationResult(Result result)
                {
                  // Result code "000000" is the value each service check in this class treats as
                  // success.
                  if ((result != null) && (result.getResCode().equals("000000")))
                  {
                    MusicBaseCanvas.this.toneStr[4][MusicBaseCanvas.this.musicSelctId] = "1";
                    Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "    铃音删除成功！    ", Toast.LENGTH_SHORT).show();
                  }
                  else
                  {
                    Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "    铃音删除失败，请稍后再试！    ", Toast.LENGTH_SHORT).show();
                  }
                  // The panel closes in both outcomes, but only once the callback arrives.
                  MusicBaseCanvas.this.isSetTone = false;
                }
              });
            } else {
              Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "    铃音删除成功！    ", Toast.LENGTH_SHORT).show();
            }
          }
          else if (i == 2) {
            this.isSetTone = false;
          }
        }
      }
    }
    else if (this.isSetMusic)
    {
      for (i = 0; i < this.button_set_music.length; i++) {
        if (this.button_set_music[i].isTouchButton(x, y)) {
          if (i == 0)
          {
            // Preview download runs entirely on the work thread, which first asks the service for
            // the preview address.
            this.getData = 3;
          }
          else if (i == 1)
          {
            // Purchase runs asynchronously and leaves getData alone; its callback only picks the
            // message, keeping the failure text when the result is null or carries a code not
            // listed.
            RingbackManagerInterface.buyRingbackByNet(MIDlet.DEFAULT_ACTIVITY, this.setMusicId, false, new CMMusicCallback<Result>()
            {
              public void operationResult(Result ret)
              {
                MusicBaseCanvas.this.showStr = "   订购失败，请稍候再试    ";
                if (ret != null)
                {
                  if (ret.getResCode().equals("000000")) {
                    MusicBaseCanvas.this.showStr = "   恭喜您，订购成功！    ";
                  } else if (ret.getResCode().equals("302011")) {
                    MusicBaseCanvas.this.showStr = "   您已经订购过该彩铃！    ";
                  }
                }
                else
                {
                  System.out.println(" == null");
                }
                Toast.makeText(MIDlet.DEFAULT_ACTIVITY, MusicBaseCanvas.this.showStr, Toast.LENGTH_SHORT).show();
              }
            });
          }
          else if (i == 2)
          {
            // Asks for the ring download address; when it arrives, the callback stores it and
            // raises request 4 so the work thread downloads the file. A null result leaves nothing
            // pending and shows no message.
            VibrateRingManagerInterface.queryVibrateRingDownloadUrlByNet(MIDlet.DEFAULT_ACTIVITY, this.setMusicId, false, new CMMusicCallback<DownloadResult>()
            {
              public void operationResult(DownloadResult downloadResult)
              {
                if (downloadResult != null)
                {
                  MusicBaseCanvas.this.musicDownUrl = downloadResult.getDownUrl();
                  MusicBaseCanvas.this.getData = 4;
                }
              }
            });
          }
          else if (i == 3)
          {
            // Same as the ring case but for the full song, raising request 5.
            FullSongManagerInterface.getFullSongDownloadUrlByNet(MIDlet.DEFAULT_ACTIVITY, this.setMusicId, false, new CMMusicCallback<DownloadResult>()
            {
              public void operationResult(DownloadResult downloadResult)
              {
                if (downloadResult != null)
                {
                  MusicBaseCanvas.this.musicDownUrl = downloadResult.getDownUrl();
                  MusicBaseCanvas.this.getData = 5;
                }
              }
            });
          }
          else if (i == 4)
          {
            this.isSetMusic = false;
            
            // Returning ends the loop so no other panel button is tested for the same tap.
            return;
          }
        }
      }
    }
    else if (this.setUserState == 0)
    {
      // Page taps only count when no membership purchase is waiting to start.
      if (this.state == 0)
      {
        if (this.button_back.isTouchButton(x, y))
        {
          // Back on the main menu leaves this screen: it starts the Main activity with a "name"
          // extra and finishes the current one.
          Intent intent = new Intent();
          intent.putExtra("name", "LeiPei");
          intent.setClass(MIDlet.DEFAULT_ACTIVITY, Main.class);
          MIDlet.DEFAULT_ACTIVITY.startActivity(intent);
          MIDlet.DEFAULT_ACTIVITY.finish();
        }
        else
        {
          for (i = 0; i < this.menuStr.length; i++) {
            if (this.button_menu[i].isTouchButton(x, y)) {
              if (i == 0)
              {
                this.getData = 0;
                break;
              }
              if (i == 1)
              {
                // Search asks for a song name in a dialog; its confirm callback runs later, cuts
                // input longer than 15 characters to its first 14 (a 15-character name is kept
                // whole) and raises request 2.
                showParameterDialog("请输入歌曲名称:", new ParameterCallback()
                {
                  public void callback(String songName)
                  {
                    if (songName.length() > 15) {
                      MusicBaseCanvas.this.fountSongName = songName.substring(0, 14);
                    } else {
                      MusicBaseCanvas.this.fountSongName = songName;
                    }
                    MusicBaseCanvas.this.getData = 2;
                  }
                });
                
                break;
              }
              if (i == 2)
              {
                this.getData = 7;
                break;
              }
              // Any index past 3 ends the loop; index 3 raises the membership check and returns.
              if (i != 3) {
                break;
              }
              this.getData = 6;
              
              return;
            }
          }
        }
      }
      else if (this.state == 1)
      {
        if (this.button_back.isTouchButton(x, y))
        {
          this.state = 0;
        }
        else
        {
          for (i = 0; i < this.button_top.length; i++) {
            if (this.button_top[i].isTouchButton(x, y))
            {
              // Remembers which chart was tapped so request 1 can look up its code and title.
              this.tipIndex = i;
              this.getData = 1;
              
              break;
            }
          }
        }
      }
      else if (this.state == 2)
      {
        if (this.button_back.isTouchButton(x, y))
        {
          this.state = 1;
        }
        else if ((this.maxPageNum > 1) && (this.button_previous.isTouchButton(x, y)))
        {
          // Both paging buttons clamp the page to the range 0 to maxPageNum - 1.
          this.pageNum -= 1;
          if (this.pageNum < 0) {
            this.pageNum = 0;
          }
        }
        else if ((this.maxPageNum > 1) && (this.button_next.isTouchButton(x, y)))
        {
          this.pageNum += 1;
          if (this.pageNum == this.maxPageNum) {
            this.pageNum = (this.maxPageNum - 1);
          }
        }
        else if (isTouchButton(x, y, this.musicLeftx, this.musciTopy, this.musicRectw, this.musicSpace * this.pagePireNum))
        {
          // Rejects taps in the gap between boxes: with a 38-pixel pitch and 34-pixel boxes, an
          // offset of 80 gives 80 % 38 = 4 and selects row 80 / 38 = 2, while an offset of 36
          // falls in the gap.
          if ((y - this.musciTopy) % this.musicSpace <= this.musicRecth)
          {
            this.musicSelctId = ((y - this.musciTopy) / this.musicSpace + this.pageNum * this.pagePireNum);
            // Empty boxes on the last page map past the table end and are ignored.
            if (this.musicSelctId < this.tipMusicStr[0].length)
            {
              this.isSetMusic = true;
              
              // Row 2 holds the music id that every panel action sends to the service.
              this.setMusicId = this.tipMusicStr[2][this.musicSelctId];
              this.musicName = this.tipMusicStr[0][this.musicSelctId];
            }
          }
        }
      }
      else if (this.state == 4) {
        // Search results behave like the chart song list, except that back returns to the main
        // menu.
        if (this.button_back.isTouchButton(x, y))
        {
          this.state = 0;
        }
        else if ((this.maxPageNum > 1) && (this.button_previous.isTouchButton(x, y)))
        {
          this.pageNum -= 1;
          if (this.pageNum < 0) {
            this.pageNum = 0;
          }
        }
        else if ((this.maxPageNum > 1) && (this.button_next.isTouchButton(x, y)))
        {
          this.pageNum += 1;
          if (this.pageNum == this.maxPageNum) {
            this.pageNum = (this.maxPageNum - 1);
          }
        }
        else if (isTouchButton(x, y, this.musicLeftx, this.musciTopy, this.musicRectw, this.musicSpace * this.pagePireNum))
        {
          if ((y - this.musciTopy) % this.musicSpace <= this.musicRecth)
          {
            this.musicSelctId = ((y - this.musciTopy) / this.musicSpace + this.pageNum * this.pagePireNum);
            if (this.musicSelctId < this.foundMusicStr[0].length)
            {
              this.isSetMusic = true;
              
              this.setMusicId = this.foundMusicStr[2][this.musicSelctId];
              this.musicName = this.foundMusicStr[0][this.musicSelctId];
            }
          }
        }
      }
      else if (this.state == 5) {
        if (this.button_back.isTouchButton(x, y))
        {
          this.state = 0;
        }
        else if ((this.maxPageNum > 1) && (this.button_previous.isTouchButton(x, y)))
        {
          this.pageNum -= 1;
          if (this.pageNum < 0) {
            this.pageNum = 0;
          }
        }
        else if ((this.maxPageNum > 1) && (this.button_next.isTouchButton(x, y)))
        {
          this.pageNum += 1;
          if (this.pageNum == this.maxPageNum) {
            this.pageNum = (this.maxPageNum - 1);
          }
        }
        else if (isTouchButton(x, y, this.musicLeftx, this.musciTopy, this.musicRectw, this.musicSpace * this.pagePireNum))
        {
          if ((y - this.musciTopy) % this.musicSpace <= this.musicRecth)
          {
            this.musicSelctId = ((y - this.musciTopy) / this.musicSpace + this.pageNum * this.pagePireNum);
            if (this.musicSelctId < this.toneStr[0].length) {
              // In the ringtone box, only tones not deleted here open the tone panel; a deleted
              // one only gets a toast.
              if (this.toneStr[4][this.musicSelctId].equals("0"))
              {
                this.isSetTone = true;
                
                this.setMusicId = this.toneStr[2][this.musicSelctId];
                this.musicName = this.toneStr[0][this.musicSelctId];
              }
              else
              {
                Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "   铃音已删除，无法操作！", Toast.LENGTH_SHORT).show();
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Draws a beveled box: an optional fill (a negative color skips it), a gray inner border, a
   * light outer border, then dark right and bottom edges, so the box covers w+1 by h+1 pixels.
   */
  void drawRect(Graphics g, int _x, int _y, int _w, int _h, int _color)
  {
    if (_color >= 0)
    {
      g.setColor(_color);
      g.fillRect(_x, _y, _w, _h);
    }
    g.setColor(0x808080);
    g.drawRect(_x, _y, _w - 1, _h - 1);
    
    g.setColor(0xCCCCCC);
    g.drawRect(_x, _y, _w, _h);
    
    g.setColor(0x404040);
    g.drawLine(_x + _w, _y, _x + _w, _y + _h);
    g.drawLine(_x, _y + _h, _x + _w, _y + _h);
  }
  
  /**
   * Edges are inclusive, so a box of width w accepts w+1 columns, from rectx through rectx+rectw.
   */
  public boolean isTouchButton(int x, int y, int rectx, int recty, int rectw, int recth)
  {
    if (x < rectx) {
      return false;
    }
    if (y < recty) {
      return false;
    }
    if (x > rectx + rectw) {
      return false;
    }
    if (y > recty + recth) {
      return false;
    }
    return true;
  }
  
  /**
   * Work loop: every 100 ms it serves at most one pending request, then repaints and waits for the
   * paint to finish. A request shows a progress dialog, leaves a message in erroStr or leaves it
   * null, may switch state, then hides the dialog (which toasts erroStr) and sets getData back to
   * -1 so touches are accepted again. The loop ends once the activity is finishing.
   */
  public void run()
  {
    while (!this.midlet.isFinishing())
    {
      this.runNum += 1;
      if (this.getData != -1)
      {
        // Download requests 3, 4 and 5 get a different progress message from the queries.
        if ((this.getData != 3) && (this.getData != 4) && (this.getData != 5)) {
          showProgressBar("数据加载中...");
        } else {
          showProgressBar("歌曲下载中，请稍候...");
        }
        this.erroStr = null;
        try
        {
          if (this.getData == 0)
          {
            // Asks for the first page of charts with 10 entries; any entries beyond 10 are dropped
            // below.
            ChartListRsp charListRsp = MusicQueryInterface.getChartInfo(MIDlet.DEFAULT_ACTIVITY, 1, 10);
            if (charListRsp == null) {
              System.out.println("null");
            } else {
              System.out.println("code=" + charListRsp.getResCode());
            }
            if ((charListRsp != null) && (charListRsp.getResCode().equals("000000")))
            {
              List<ChartInfo> temp = charListRsp.getChartInfos();
              int num = temp.size();
              if (num > 0)
              {
                if (num > 10) {
                  num = 10;
                }
                // Rebuilds the chart buttons and the name and code arrays with the same length,
                // which the state 1 loops in paintGame and pointerReleased rely on.
                this.button_top = new Tool_Button[num];
                this.tipStr = new String[num];
                this.tipCode = new String[num];
                int i;
                for (i = 0; i < this.button_top.length; i++) {
                  this.button_top[i] = new Tool_Button();
                }
                for (i = 0; i < num; i++)
                {
                  ChartInfo chartInfo = temp.get(i);
                  this.tipStr[i] = chartInfo.getChartName();
                  this.tipCode[i] = chartInfo.getChartCode();
                }
                this.state = 1;
              }
              else
              {
                this.erroStr = "   榜单为空   ";
              }
            }
            else
            {
              this.erroStr = "   加载失败，请稍后再试！   ";
            }
          }
          else if (this.getData == 1)
          {
            // Songs of the chosen chart, first page of up to 30; 30 songs make 6 pages.
            MusicListRsp list = MusicQueryInterface.getMusicsByChartId(MIDlet.DEFAULT_ACTIVITY, this.tipCode[this.tipIndex], 1, 30);
            if ((list != null) && (list.getResCode().equals("000000")))
            {
              List<MusicInfo> temp = list.getMusics();
              int num = temp.size();
              if (num > 0)
              {
                this.tipMusicStr = new String[3][num];
                for (int i = 0; i < num; i++)
                {
                  MusicInfo musicInfo = temp.get(i);
                  this.tipMusicStr[0][i] = musicInfo.getSongName();
                  // Long texts are cut to fit the columns: a name over 10 characters keeps its
                  // first 8 plus an ellipsis, a singer over 8 keeps 7 plus an ellipsis.
                  if (this.tipMusicStr[0][i].length() > 10) {
                    this.tipMusicStr[0][i] = (this.tipMusicStr[0][i].substring(0, 8) + "…");
                  }
                  this.tipMusicStr[1][i] = musicInfo.getSingerName();
                  if (this.tipMusicStr[1][i].length() > 8) {
                    this.tipMusicStr[1][i] = (this.tipMusicStr[1][i].substring(0, 7) + "…");
                  }
                  this.tipMusicStr[2][i] = musicInfo.getMusicId();
                }
                this.pageNum = 0;
                // Ceiling division: 7 songs give (7+4)/5 = 2 pages, 10 give 2, 11 give 3.
                this.maxPageNum = ((num + this.pagePireNum - 1) / this.pagePireNum);
                
                // The chart name becomes the page title, since paintGame shows menuTipStr[state].
                this.menuTipStr[2] = this.tipStr[this.tipIndex];
                this.state = 2;
              }
              else
              {
                this.erroStr = "   榜单为空   ";
              }
            }
            else
            {
              this.erroStr = "   加载失败，请稍后再试！   ";
            }
          }
          else if (this.getData == 2)
          {
            // The search text is URL-encoded with the platform's default encoding before it is
            // passed to the query.
            MusicListRsp list = MusicQueryInterface.getMusicsByKey(MIDlet.DEFAULT_ACTIVITY, URLEncoder.encode(this.fountSongName), "2", 1, 30);
            if ((list != null) && (list.getResCode().equals("000000")))
            {
              List<MusicInfo> temp = list.getMusics();
              int num = temp.size();
              if (num > 0)
              {
                this.foundMusicStr = new String[3][num];
                for (int i = 0; i < num; i++)
                {
                  MusicInfo musicInfo = temp.get(i);
                  this.foundMusicStr[0][i] = musicInfo.getSongName();
                  if (this.foundMusicStr[0][i].length() > 10) {
                    this.foundMusicStr[0][i] = (this.foundMusicStr[0][i].substring(0, 8) + "…");
                  }
                  this.foundMusicStr[1][i] = musicInfo.getSingerName();
                  if (this.foundMusicStr[1][i].length() > 8) {
                    this.foundMusicStr[1][i] = (this.foundMusicStr[1][i].substring(0, 7) + "…");
                  }
                  this.foundMusicStr[2][i] = musicInfo.getMusicId();
                }
                this.pageNum = 0;
                this.maxPageNum = ((num + this.pagePireNum - 1) / this.pagePireNum);
                this.menuTipStr[4] = ("歌曲【 " + this.fountSongName + "】搜索结果");
                
                this.state = 4;
              }
              else
              {
                this.erroStr = "   没有搜索到符合条件的歌曲！   ";
              }
            }
            else
            {
              this.erroStr = "   搜索失败，请稍后再试！   ";
            }
          }
          else if ((this.getData == 3) || (this.getData == 4) || (this.getData == 5))
          {
            // Downloads need mounted external storage; an exception while checking counts as not
            // mounted.
            boolean isHavaSD;
            try
            {
              isHavaSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            }
            catch (Exception e)
            {
              isHavaSD = false;
            }
            try
            {
              if (!isHavaSD)
              {
                this.erroStr = "   请插入SD卡   ";
              }
              else
              {
                if (this.getData == 3)
                {
                  // For a preview the work thread looks up the address itself; for 4 and 5 the
                  // callbacks in pointerReleased have already stored it.
                  DownloadResult c = VibrateRingManagerInterface.getRingPrelisten(MIDlet.DEFAULT_ACTIVITY, this.setMusicId);
                  this.musicDownUrl = c.getDownUrl();
                }
                URL url = new URL(this.musicDownUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                // A missing or zero content length stops the download and closes the stream before
                // any file is created.
                this.fileSize = conn.getContentLength();
                if (this.fileSize <= 0)
                {
                  this.erroStr = "   无法获知文件大小   ";
                  if (is != null) {
                    is.close();
                  }
                }
                else if (is != null)
                {
                  FileOutputStream fos = null;
                  // The file name comes from the display name, which may already be shortened with
                  // an ellipsis; slashes are replaced so it stays a single file in the storage
                  // root, and the suffix tells preview, ring and full song apart.
                  String saveName = toFileName(this.musicName);
                  if (this.getData == 3) {
                    fos = new FileOutputStream("/sdcard/" + saveName + "(试听).mp3");
                  } else if (this.getData == 4) {
                    fos = new FileOutputStream("/sdcard/" + saveName + ".mp3");
                  } else if (this.getData == 5) {
                    fos = new FileOutputStream("/sdcard/" + saveName + "(全曲).mp3");
                  }
                  byte[] buf = new byte[10240];
                  this.downLoadFileSize = 0;
                  try
                  {
                    // Copies in 10 KB chunks until end of stream while counting bytes; the finally
                    // block closes both streams even if a read or write fails, and that failure
                    // then reaches the catch below.
                    for (;;)
                    {
                      int numread = is.read(buf);
                      if (numread == -1) {
                        break;
                      }
                      fos.write(buf, 0, numread);
                      this.downLoadFileSize += numread;
                    }
                  }
                  finally
                  {
                    is.close();
                    if (fos != null) {
                      fos.close();
                    }
                  }
                }
                else
                {
                  this.erroStr = "   无法获取资源   ";
                }
              }
            }
            catch (Exception e)
            {
              this.erroStr = "   加载失败，请稍后再试！   ";
            }
            // With no error recorded, the success message goes into erroStr, so hideProgressBar
            // has a message to show after each download request.
            if (this.erroStr == null) {
              this.erroStr = ("歌曲【 " + this.musicName + " 】\n已保存到SD卡根目录下");
            }
          }
          else if (this.getData == 6)
          {
            // A successful user info lookup is taken to mean an existing membership; any other
            // result sets setUserState to 1 and leaves erroStr null, so hideProgressBar starts the
            // purchase instead of toasting.
            GetUserInfoRsp getInfo = UserManagerInterface.getUserInfo(MIDlet.DEFAULT_ACTIVITY);
            if ((getInfo != null) && (getInfo.getResCode().equals("000000")))
            {
              this.erroStr = "您之前已经开通会员\n无需重复开通！";
            }
            else
            {
              this.erroStr = null;
              this.setUserState = 1;
            }
          }
          else if (this.getData == 7)
          {
            // A null ringtone box response is reported with the same message as an empty box.
            CrbtListRsp list = RingbackManagerInterface.getCrbtBox(MIDlet.DEFAULT_ACTIVITY);
            if (list == null)
            {
              System.out.println("1111111111");
              this.erroStr = "   您的铃音库没有铃音！   ";
            }
            else if (list.getResCode().equals("000000"))
            {
              List<ToneInfo> temp = list.getToneInfos();
              int num = temp.size();
              if (num > 0)
              {
                this.toneStr = new String[5][num];
                for (int i = 0; i < num; i++)
                {
                  ToneInfo toneInfo = temp.get(i);
                  this.toneStr[0][i] = toneInfo.getToneName();
                  // Same shortening rules as the song lists; a null tone name is kept as is.
                  if ((this.toneStr[0][i] != null) && (this.toneStr[0][i].length() > 10)) {
                    this.toneStr[0][i] = (this.toneStr[0][i].substring(0, 8) + "…");
                  }
                  this.toneStr[1][i] = toneInfo.getSingerName();
                  if (this.toneStr[1][i].length() > 8) {
                    this.toneStr[1][i] = (this.toneStr[1][i].substring(0, 7) + "…");
                  }
                  this.toneStr[2][i] = toneInfo.getToneID();
                  // Both flags start at "0": not default, not deleted.
                  this.toneStr[4][i] = "0";this.toneStr[3][i] = "0";
                }
                this.pageNum = 0;
                this.maxPageNum = ((num + this.pagePireNum - 1) / this.pagePireNum);
                
                this.state = 5;
              }
              else
              {
                this.erroStr = "   您的铃音库没有铃音！   ";
              }
            }
            else
            {
              System.out.println(list.getResCode());System.out.println("2222222222");
              this.erroStr = "   加载失败，请稍后再试！   ";
            }
          }
          else if (this.getData == 8)
          {
            // Sets the chosen tone as default; on success the row 3 flags are cleared so only the
            // chosen tone is marked "1". The tone panel closes in either outcome.
            Result c = RingbackManagerInterface.setDefaultCrbt(MIDlet.DEFAULT_ACTIVITY, this.setMusicId);
            if ((c != null) && (c.getResCode().equals("000000")))
            {
              this.erroStr = "   铃音设置成功！   ";
              for (int i = 0; i < this.toneStr[3].length; i++) {
                this.toneStr[3][i] = "0";
              }
              this.toneStr[3][this.musicSelctId] = "1";
            }
            else
            {
              this.erroStr = "   铃音设置失败，请稍后再试！   ";
            }
            this.isSetTone = false;
          }
        }
        catch (Exception e)
        {
          // Any exception from a request cancels a pending membership purchase and reports a
          // generic failure.
          this.setUserState = 0;
          this.erroStr = "   加载失败，请稍后再试！   ";
        }
        // This hide runnable is posted after the show runnable from the start of the request, and
        // the handler runs them in that order.
        hideProgressBar();
        // Clearing the code last keeps touches blocked for the whole request.
        this.getData = -1;
      }
      repaint();
      serviceRepaints();
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException e) {}
    }
  }
  
  /**
   * String.valueOf turns a null name into the text "null" instead of throwing.
   */
  private static String toFileName(String name)
  {
    return String.valueOf(name).replace('/', '_').replace('\\', '_');
  }
  
  /**
   * Runs on the UI thread; if a dialog is already up, the new message is dropped and the existing
   * dialog stays.
   */
  void showProgressBar(final String msg)
  {
    this.mUIHandler.post(new Runnable()
    {
      public void run()
      {
        if (MusicBaseCanvas.this.mProgress == null)
        {
          MusicBaseCanvas.this.mProgress = new ProgressDialog(MIDlet.DEFAULT_ACTIVITY);
          MusicBaseCanvas.this.mProgress.setMessage(msg);
          MusicBaseCanvas.this.mProgress.setIndeterminate(false);
          MusicBaseCanvas.this.mProgress.setCancelable(false);
          MusicBaseCanvas.this.mProgress.show();
        }
      }
    });
  }
  
  /**
   * Posted to the UI thread; with no dialog up it does nothing, not even a toast. Otherwise it
   * dismisses the dialog and then either toasts erroStr or, when setUserState is 1, resets it and
   * starts the asynchronous membership purchase whose callback toasts the outcome; erroStr is
   * cleared afterwards.
   */
  void hideProgressBar()
  {
    this.mUIHandler.post(new Runnable()
    {
      public void run()
      {
        if (MusicBaseCanvas.this.mProgress != null)
        {
          MusicBaseCanvas.this.mProgress.dismiss();
          MusicBaseCanvas.this.mProgress = null;
          if (MusicBaseCanvas.this.setUserState == 0)
          {
            if (MusicBaseCanvas.this.erroStr != null) {
              Toast.makeText(MIDlet.DEFAULT_ACTIVITY, MusicBaseCanvas.this.erroStr, Toast.LENGTH_SHORT).show();
            }
          }
          else if (MusicBaseCanvas.this.setUserState == 1)
          {
            MusicBaseCanvas.this.setUserState = 0;
            
            UserManagerInterface.openMemberByNet(MIDlet.DEFAULT_ACTIVITY, false, new CMMusicCallback<Result>()
            {
              public void operationResult(Result ret)
              {
                MusicBaseCanvas.this.showStr = "会员开通失败，\n请稍候再试";
                if ((ret != null) && (ret.getResCode().equals("000000"))) {
                  MusicBaseCanvas.this.showStr = "恭喜您，成功开通\n【咪咕特级会员】";
                }
                Toast.makeText(MIDlet.DEFAULT_ACTIVITY, MusicBaseCanvas.this.showStr, Toast.LENGTH_SHORT).show();
              }
            });
          }
          MusicBaseCanvas.this.erroStr = null;
        }
      }
    });
  }
  
  /**
   * Shows a text-input dialog: Cancel only closes it, Confirm passes the raw text, possibly empty,
   * to callback.
   */
  void showParameterDialog(String title, final ParameterCallback callback)
  {
    View view = View.inflate(MIDlet.DEFAULT_ACTIVITY, R.layout.parameter_dialog, null);
    final EditText edt = (EditText)view.findViewById(R.id.editText1);
    
    new AlertDialog.Builder(MIDlet.DEFAULT_ACTIVITY).setTitle(title).setView(view).setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        String parameter = edt.getText().toString();
        if (callback != null) {
          callback.callback(parameter);
        }
      }
    }).show();
  }
  
  /**
   * Receives the text typed into the dialog of showParameterDialog.
   */
  interface ParameterCallback
  {
    void callback(String parameter);
  }
  
  /**
   * Any message it receives hides the progress dialog and also dismisses dialog when that field is
   * set.
   */
  private class UIHandler
    extends Handler
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      MusicBaseCanvas.this.hideProgressBar();
      if (MusicBaseCanvas.this.dialog != null) {
        MusicBaseCanvas.this.dialog.dismiss();
      }
    }
  }
}
