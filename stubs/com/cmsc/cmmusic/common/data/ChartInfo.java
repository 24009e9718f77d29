// Stand-in for the music SDK's chart entry: a chart's name and code.
package com.cmsc.cmmusic.common.data;

public class ChartInfo {

	private final String chartName;
	private final String chartCode;

	public ChartInfo(String chartName, String chartCode) {
		this.chartName = chartName;
		this.chartCode = chartCode;
	}

	public String getChartName() {
		return chartName;
	}

	public String getChartCode() {
		return chartCode;
	}
}
