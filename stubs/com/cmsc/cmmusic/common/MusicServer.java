// Stand-in for the music SDK's content and billing server: answers from catalogue.properties and what the user did.
package com.cmsc.cmmusic.common;

import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderPolicy;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.cmsc.cmmusic.common.data.UserInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class MusicServer {

	static final String OK = "000000";
	static final String ALREADY_ORDERED = "302011";
	static final String NOT_MEMBER = "302001";
	static final String NOT_FOUND = "301001";
	static final String UNPAID = "303001";

	private static final Properties catalogue = load();

	private static boolean paid;
	private static String memLevel;
	// The user's ringtone box; the default tone is the first.
	private static final ArrayList<String> box = new ArrayList<String>();

	static {
		reset();
	}

	private MusicServer() {
	}

	/** For tests: orders from now on are paid (true) or not (false, the default). */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests: the user as the catalogue gives them, and orders unpaid. */
	public static synchronized void reset() {
		paid = false;
		memLevel = catalogue.getProperty("user.memLevel");
		box.clear();
		box.addAll(list("user.box"));
	}

	static synchronized ChartListRsp charts(int page, int count) {
		ArrayList<ChartInfo> charts = new ArrayList<ChartInfo>();
		for (String code : page(list("charts"), page, count)) {
			charts.add(new ChartInfo(catalogue.getProperty("chart." + code), code));
		}
		return new ChartListRsp(OK, charts);
	}

	static synchronized MusicListRsp chartSongs(String code, int page, int count) {
		if (catalogue.getProperty("chart." + code) == null) {
			return new MusicListRsp(NOT_FOUND, new ArrayList<MusicInfo>());
		}
		return new MusicListRsp(OK, musics(page(list("chart." + code + ".songs"), page, count)));
	}

	/** Songs whose name holds the key; a blank key matches none. */
	static synchronized MusicListRsp search(String key, int page, int count) {
		ArrayList<String> found = new ArrayList<String>();
		for (String id : list("songs")) {
			if (key.trim().length() > 0 && song(id, "name").contains(key)) {
				found.add(id);
			}
		}
		return new MusicListRsp(OK, musics(page(found, page, count)));
	}

	static synchronized CrbtListRsp crbtBox() {
		ArrayList<ToneInfo> tones = new ArrayList<ToneInfo>();
		for (String id : box) {
			tones.add(new ToneInfo(song(id, "name"), song(id, "singer"), id));
		}
		return new CrbtListRsp(OK, tones);
	}

	static synchronized Result setDefaultTone(String id) {
		if (!box.remove(id)) {
			return new Result(NOT_FOUND);
		}
		box.add(0, id);
		return new Result(OK);
	}

	static synchronized Result deleteTone(String id) {
		return new Result(box.remove(id) ? OK : NOT_FOUND);
	}

	/** Orders the song's first ringback offer into the box. */
	static synchronized Result buyRingback(String id) {
		if (box.contains(id)) {
			return new Result(ALREADY_ORDERED);
		}
		ArrayList<BizInfo> offers = offers("song." + id + ".crbt");
		if (offers.isEmpty()) {
			return new Result(NOT_FOUND);
		}
		String code = charge(offers.get(0));
		if (OK.equals(code)) {
			box.add(id);
		}
		return new Result(code);
	}

	static synchronized GetUserInfoRsp userInfo() {
		return new GetUserInfoRsp(memLevel.length() > 0 ? OK : NOT_MEMBER);
	}

	/** Orders the membership offer; once paid the user is a special (level 3) member. */
	static synchronized Result openMember() {
		String code = charge(offers("member").get(0));
		if (OK.equals(code)) {
			memLevel = "3";
		}
		return new Result(code);
	}

	static synchronized DownloadResult prelisten(String id) {
		if (song(id, "name") == null) {
			return new DownloadResult(NOT_FOUND, null);
		}
		return new DownloadResult(OK, songUrl());
	}

	/** Orders a download ("ring" or "full") of the song with one of its offers. */
	static synchronized DownloadResult download(String id, String kind, String bizCode,
			String bizType) {
		for (BizInfo offer : offers("song." + id + "." + kind)) {
			if (offer.getBizCode().equals(bizCode) && offer.getBizType().equals(bizType)) {
				String code = charge(offer);
				return new DownloadResult(code, OK.equals(code) ? songUrl() : null);
			}
		}
		return new DownloadResult(NOT_FOUND, null);
	}

	static synchronized OrderPolicy policy(String id, String kind) {
		return new OrderPolicy(offers("song." + id + "." + kind),
				catalogue.getProperty("user.restTimes"), new UserInfo(memLevel),
				catalogue.getProperty("user.mobile"));
	}

	static synchronized String song(String id, String field) {
		return catalogue.getProperty("song." + id + "." + field);
	}

	/** Hands an answer to the caller's callback on the main thread. */
	static <T> void answer(final CMMusicCallback<T> callback, final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.operationResult(result);
			}
		});
	}

	/** Free biz types and special members pay nothing; anything else needs the payment. */
	private static String charge(BizInfo offer) {
		String type = offer.getBizType();
		if ("00".equals(type) || "20".equals(type) || "3".equals(memLevel) || paid) {
			return OK;
		}
		return UNPAID;
	}

	private static String songUrl() {
		return MusicServer.class.getResource("song.mp3").toString();
	}

	private static ArrayList<MusicInfo> musics(List<String> ids) {
		ArrayList<MusicInfo> musics = new ArrayList<MusicInfo>();
		for (String id : ids) {
			musics.add(new MusicInfo(song(id, "name"), song(id, "singer"), id));
		}
		return musics;
	}

	/** Offers are written "type:code:price", comma separated. */
	private static ArrayList<BizInfo> offers(String key) {
		ArrayList<BizInfo> offers = new ArrayList<BizInfo>();
		for (String offer : list(key)) {
			String[] fields = offer.split(":", -1);
			offers.add(new BizInfo(fields[0], fields[1], fields[2]));
		}
		return offers;
	}

	/** Page numbers start at 1. */
	private static List<String> page(List<String> items, int page, int count) {
		int from = Math.min((page - 1) * count, items.size());
		return items.subList(from, Math.min(from + count, items.size()));
	}

	private static List<String> list(String key) {
		String value = catalogue.getProperty(key, "").trim();
		if (value.length() == 0) {
			return new ArrayList<String>();
		}
		return Arrays.asList(value.split("\\s*,\\s*"));
	}

	private static Properties load() {
		Properties catalogue = new Properties();
		try {
			Reader in = new InputStreamReader(
					MusicServer.class.getResourceAsStream("catalogue.properties"), "UTF-8");
			catalogue.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return catalogue;
	}
}
