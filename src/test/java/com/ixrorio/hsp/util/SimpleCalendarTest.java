package com.ixrorio.hsp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleCalendarTest {

	@Test
	public void fourteenDigitsInTheGivenZoneAcrossAYearEnd() {
		// 2025-12-31T15:00:07Z is already 2026-01-01 in Korea
		assertEquals("20260101000007", new SimpleCalendar(9, 1767193207000L).toString14());
		// 2024-02-29T03:04:05Z, a leap day
		assertEquals("20240229120405", new SimpleCalendar(9, 1709175845000L).toString14());
		// 2031-02-28T20:00:05Z, after the 2020s
		assertEquals("20310301050005", new SimpleCalendar(9, 1930075205000L).toString14());
	}
}
