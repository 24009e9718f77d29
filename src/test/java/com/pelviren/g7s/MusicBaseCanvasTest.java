package com.pelviren.g7s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cmsc.cmmusic.common.CMMusicActivity;
import com.cmsc.cmmusic.common.MusicServer;
import com.talvovik.hlxxl.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class MusicBaseCanvasTest {
	private MainMIDlet midlet;
	private MusicBaseCanvas canvas;
	private View view;

	@Before
	public void start() {
		// Clears the paid flag and any server state a previous test left.
		MusicServer.reset();
		midlet = Host.startMidlet(Main::toMusicBase);
		canvas = (MusicBaseCanvas) midlet.canvas;
		// The canvas view is the only child of the content frame.
		view = ((ViewGroup) midlet.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void tap(Tool_Button button) {
		Host.tap(view, button);
	}

	private void tapRow(int row) {
		// Drawing first makes the canvas compute the row layout that the touch point below is
		// taken from.
		Host.draw(view);
		// Touches the centre of the row: musciTopy + musicSpace * row + musicRecth / 2.
		Host.touch(view, canvas.musicLeftx + canvas.musicRectw / 2,
				canvas.musciTopy + canvas.musicSpace * row + canvas.musicRecth / 2);
	}

	/** Waits until the canvas's thread has served the request and its dialog is gone. */
	private void served() {
		// getData returns to -1 once the request is served, and only then is the progress dialog
		// cleared, so the two waits run in this order.
		Host.until(() -> canvas.getData == -1);
		Host.until(() -> canvas.mProgress == null);
	}

	/** Does the action and returns the toast it leads to. */
	private String toast(Runnable action) {
		// The count is taken before the action, so a toast shown earlier cannot end the wait.
		int shown = ShadowToast.shownToastCount();
		action.run();
		Host.until(() -> ShadowToast.shownToastCount() > shown);
		served();
		return ShadowToast.getTextOfLatestToast();
	}

	private File storage() {
		// Downloads need mounted external storage and an existing /sdcard folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdirs();
		return new File("/sdcard");
	}

	private void openSong(int chart, int page, int row) {
		// Menu 0 opens the chart list, the chart button loads one chart, and each next tap moves
		// one page.
		tap(canvas.button_menu[0]);
		served();
		tap(canvas.button_top[chart]);
		served();
		for (int i = 0; i < page; i++) {
			tap(canvas.button_next);
		}
		tapRow(row);
	}

	private void search(String name) {
		// Menu button 1 opens the name dialog. Confirming starts the search, which the caller
		// waits for.
		tap(canvas.button_menu[1]);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private Activity order(int button) {
		// The order button starts CMMusicActivity, which is built here from that intent so its
		// buttons can be clicked.
		tap(canvas.button_set_music[button]);
		Intent intent = shadowOf(midlet).getNextStartedActivity();
		return Robolectric.buildActivity(CMMusicActivity.class, intent).setup().get();
	}

	private void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches parts of the text, so the loop clicks only buttons whose whole
		// label is the text.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				v.performClick();
			}
		}
	}

	@Test
	public void savesAPreviewFromAChartAndGoesBack() {
		File saved = new File(storage(), "听风的人(试听).mp3");
		tap(canvas.button_menu[0]);
		served();
		assertArrayEquals(new String[] { "新歌榜", "民谣榜", "情歌榜" }, canvas.tipStr);
		tap(canvas.button_top[0]);
		served();
		assertEquals("新歌榜", canvas.menuTipStr[canvas.state]);
		// Two pages, and row 0 of the second page is the song checked below.
		assertEquals(2, canvas.maxPageNum);
		tap(canvas.button_next);
		tapRow(0);
		assertEquals("听风的人", canvas.musicName);

		assertEquals("歌曲【 听风的人 】\n已保存到SD卡根目录下", toast(() -> tap(canvas.button_set_music[0])));
		// The saved preview has 3336 bytes.
		assertEquals(3336, saved.length());
		saved.delete();

		// set_music button 4 closes the song. Two backs return to state 0, and a third goes back
		// to Main and finishes the MIDlet.
		tap(canvas.button_set_music[4]);
		tap(canvas.button_back);
		tap(canvas.button_back);
		assertEquals(0, canvas.state);
		tap(canvas.button_back);
		assertEquals(Main.class.getName(), shadowOf(midlet).getNextStartedActivity().getComponent().getClassName());
		assertTrue(midlet.isFinishing());
	}

	@Test
	public void needsMountedStorageForADownload() {
		// storage() is not called here, so the external storage is not mounted.
		openSong(1, 0, 0);
		assertEquals("   请插入SD卡   ", toast(() -> tap(canvas.button_set_music[0])));
	}

	@Test
	public void searchesByNameAndFindsNothingForAnEmptyName() {
		search("风");
		served();
		assertEquals("歌曲【 风】搜索结果", canvas.menuTipStr[canvas.state]);
		// Seven results fill more than one page, so next and row 1 reach the second page.
		assertEquals(7, canvas.foundMusicStr[0].length);
		tap(canvas.button_next);
		tapRow(1);
		assertEquals("风铃与你", canvas.musicName);
		tap(canvas.button_set_music[4]);
		tap(canvas.button_back);
		// An empty name finds nothing and leaves the canvas in state 0.
		assertEquals("   没有搜索到符合条件的歌曲！   ", toast(() -> search("")));
		assertEquals(0, canvas.state);
	}

	@Test
	public void setsTheDefaultToneAndDeletesOne() {
		tap(canvas.button_menu[2]);
		served();
		// toneStr[0] holds the tone names. After setting row 1, toneStr[3] marks only that row
		// with "1".
		assertArrayEquals(new String[] { "月光小路", "一起去看海", "山那边的歌" }, canvas.toneStr[0]);
		tapRow(1);
		assertEquals("   铃音设置成功！   ", toast(() -> tap(canvas.button_set_tone[0])));
		assertArrayEquals(new String[] { "0", "1", "0" }, canvas.toneStr[3]);
		tapRow(0);
		assertEquals("    铃音删除成功！    ", toast(() -> tap(canvas.button_set_tone[1])));
		// A deleted tone stays in the list until it is reloaded, and tapping it gives a toast.
		assertEquals("   铃音已删除，无法操作！", toast(() -> tapRow(0)));

		tap(canvas.button_back);
		tap(canvas.button_menu[2]);
		served();
		// Reloading the list leaves out the deleted tone.
		assertArrayEquals(new String[] { "一起去看海", "山那边的歌" }, canvas.toneStr[0]);
	}

	@Test
	public void opensMembershipOnlyOncePaid() {
		// Membership fails while unpaid, succeeds once paid, and is refused the second time.
		assertEquals("会员开通失败，\n请稍候再试", toast(() -> tap(canvas.button_menu[3])));
		MusicServer.setPaid(true);
		assertEquals("恭喜您，成功开通\n【咪咕特级会员】", toast(() -> tap(canvas.button_menu[3])));
		assertEquals("您之前已经开通会员\n无需重复开通！", toast(() -> tap(canvas.button_menu[3])));
	}

	@Test
	public void ordersARingbackOnlyOncePaidAndOnce() {
		openSong(0, 1, 0);
		assertEquals("   订购失败，请稍候再试    ", toast(() -> tap(canvas.button_set_music[1])));
		MusicServer.setPaid(true);
		assertEquals("   恭喜您，订购成功！    ", toast(() -> tap(canvas.button_set_music[1])));
		assertEquals("   您已经订购过该彩铃！    ", toast(() -> tap(canvas.button_set_music[1])));
	}

	@Test
	public void downloadsOrderedSongsOnlyOncePaid() {
		File full = new File(storage(), "听风的人(全曲).mp3");
		File ring = new File("/sdcard/听风的人.mp3");
		openSong(0, 1, 0);
		// Order button 3 saves the full song and button 2 the ringtone file, as the file checks
		// below show.
		Activity unpaid = order(3);
		assertEquals("   加载失败，请稍后再试！   ", toast(() -> click(unpaid, "确认")));
		assertFalse(full.exists());

		click(order(2), "取消");
		// Cancelling sends no request, so getData stays at -1.
		assertEquals(-1, canvas.getData);

		MusicServer.setPaid(true);
		Activity paid = order(3);
		ArrayList<View> price = new ArrayList<>();
		paid.getWindow().getDecorView().findViewsWithText(price, "歌曲下载价格: 3.00元", View.FIND_VIEWS_WITH_TEXT);
		// The paid order screen shows the price line exactly once.
		assertEquals(1, price.size());
		assertEquals("歌曲【 听风的人 】\n已保存到SD卡根目录下", toast(() -> click(paid, "确认")));
		assertTrue(paid.isFinishing());
		// The full song is saved at 3336 bytes, and the ringtone saved next has the same size.
		assertEquals(3336, full.length());
		assertEquals("歌曲【 听风的人 】\n已保存到SD卡根目录下", toast(() -> click(order(2), "确认")));
		assertEquals(3336, ring.length());
		full.delete();
		ring.delete();
	}
}
