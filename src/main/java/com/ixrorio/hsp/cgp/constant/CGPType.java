package com.ixrorio.hsp.cgp.constant;

import android.content.pm.ActivityInfo;

/**
 * The codes of cross-game promotion, as the CGP server and the promotion pages use them.
 */
public class CGPType {

	public enum OSType {
		ANDROID(2);

		private final int value;

		OSType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** The state of a member's promotion. */
	public enum CGPStatus {
		PROMOTION_REQEUSTED(1);

		private final int value;

		CGPStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** The promotion's creative: a button leads to the promotion page, a banner to the store. */
	public enum ImageType {
		BUTTON(1), BANNER(2);

		private final int value;

		ImageType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** Another game's promotion, or an event of this game. */
	public enum EventType {
		CROSS_GAME_PROMOTION, IN_GAME_EVENT
	}

	/** The game's screen, as the pages and the web view take it. */
	public enum ScreenOrientation {
		LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		private final int value;

		ScreenOrientation(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
