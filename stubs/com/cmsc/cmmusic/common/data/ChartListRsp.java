// Stand-in for the music SDK's answer to a chart list query.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class ChartListRsp extends Result {

	private final List<ChartInfo> chartInfos;

	public ChartListRsp(String resCode, List<ChartInfo> chartInfos) {
		super(resCode);
		this.chartInfos = chartInfos;
	}

	public List<ChartInfo> getChartInfos() {
		return chartInfos;
	}
}
