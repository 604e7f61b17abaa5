package com.ixrorio.hsp.mhg;

import android.content.Context;

public interface GameData {
	public int getGameNo();
	public String getGameId();
	public String getGameVersion();
	public String getLocale();
	public String getLaunchingServerUrl();//LNC 주소를 셋팅해 주면, 마지막에 / 가 없을 경우 붙여서 완성한다.
	public Context getContext();
	public String getMarketInfo();
	public boolean getIsUseNPush();
	public String getAppName();
}
