package com.nhncorp.MOS5RELOAD;

import com.ixrorio.hsp.payment.constant.StoreId;

/**
 * Fixed launch settings for the KG market build: the LNC server, version, market code and payment
 * store.
 */
public final class GameDataConstants {

	public GameDataConstants() { 
	}

    // KOREALNC
	/**
	 * 한국 KG LNC 서버 주소
	 */
	public static final String KOREALNC = "http://lnc.game-portal.example:10080/hsp/lnc/";
	/**
	 * LNC.VERSION - 1.0.5.KG
	 */
	public static final String VERSION = "1.0.5.KG";
	/**
	 * LNC.MARKET - KG
	 */
	public static final String MARKET = "KG";
	/**
	 * 플랫폼의 게임 번호와 게임 ID
	 */
	public static final int GAMENO = 10052;
	public static final String GAMEID = "MOS5RELOAD";
    
    // 결제
	/**
	 * 결제 스토어 - 구글 결제
	 */
	public static final StoreId STOREID = StoreId.GOOGLE_CHECKOUT;
    
    public static final int IXRORIO_ID_PROVIDER = 1;
}
