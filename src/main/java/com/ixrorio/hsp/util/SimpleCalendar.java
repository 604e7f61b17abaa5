package com.ixrorio.hsp.util;

import java.util.Calendar;

/**
 * 간단한 Calendar 유틸리티.<br>
 */
public class SimpleCalendar {
	
	/**
	 * The offset is in whole hours and is added to UTC millis before the value is split into
	 * fields.
	 */
	private static final int GMT_KOREA = 9;
	private static final int MILLISECONDS_PER_HOUR = 60 * 60 * 1000;
	
	// 1970년부터 각 해(1970 ~ 2099)의 마지막 날까지의 누적 일수.
	private static final int[] DATES_AFTER_1970 = {
									  365,  730, 1096, 1461, 1826, 2191, 2557, 2922, 3287, 3652,
									 4018, 4383, 4748, 5113, 5479, 5844, 6209, 6574, 6940, 7305,
									 7670, 8035, 8401, 8766, 9131, 9496, 9862,10227,10592,10957,
									11322,11687,12052,12417,12783,13148,13513,13878,14244,14609,
									14974,15339,15705,16070,16435,16800,17166,17531,17896,18261,
									18627,18992,19357,19722,20088,20453,20818,21183,21549,21914,
									22279,22644,23010,23375,23740,24105,24471,24836,25201,25566,
									25932,26297,26662,27027,27393,27758,28123,28488,28854,29219,
									29584,29949,30315,30680,31045,31410,31776,32141,32506,32871,
									33237,33602,33967,34332,34698,35063,35428,35793,36159,36524,
									36889,37254,37620,37985,38350,38715,39081,39446,39811,40176,
									40542,40907,41272,41637,42003,42368,42733,43098,43464,43829,
									44194,44559,44925,45290,45655,46020,46386,46751,47116,47481
	  };
	
	// 평년 각 월 말까지의 누적 일수.
	private static final int[] DATES_MONTH = {
									  0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365
	};
	
	// 윤년 각 월 말까지의 누적 일수.
	private static final int[] DATES_MONTH_LEAF = {
									  0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366
	};

	/**
	 * Filled by setTime; month and date are 1-based. They keep their values until setTime runs
	 * again, so setGmt alone does not change them.
	 */
	public int year;
	public int month;
	public int date;
	public int hour;
	public int minute;
	public int second;
	public int milliSecond;
	
	/**
	 * Holds the unshifted epoch millis as passed to setTime. The gmt offset only affects the
	 * fields.
	 */
	private long time;
	
	private int gmt = GMT_KOREA;
	
	public SimpleCalendar() {
	}
	
	/**
	 * SimpleCalendar를 생성시 GMT정보를 지정한다.
	 * @param gmt 그리니치 시간을 기준으로 시간을 지정. 한국은 +09.
	 */
	public SimpleCalendar(int gmt) {
		this.gmt = gmt;
	}
	
	/**
	 * SimpleCalendar를 생성시 GMT정보와 시간을 지정한다.
	 * @param gmt 그리니치 시간을 기준으로 시간을 지정한다. 
	 * @param time System.currentTimeMillis()을 참조한다.
	 */
	public SimpleCalendar(int gmt, long time) {
		this.gmt = gmt;
		this.setTime(time);
	}
	
	/**
	 * System.currentTimeMillis()값을 리턴한다.
	 * @return
	 */
	public long getTime() {
		return time;
	}
	
	public void setTime() {
		this.setTime(System.currentTimeMillis());
	}
	
	/**
	 * 시간을 설정한다.
	 * @param time System.currentTimeMillis()값을 전달한다.
	 */
	public void setTime(long time) {
		this.time = time;
		
		// Shifting by the offset turns UTC millis into local wall-clock millis, so the division
		// below splits at local midnight.
		time = time + gmt * MILLISECONDS_PER_HOUR;
		
		long days = time / (24 * MILLISECONDS_PER_HOUR);
		long msecsInDay = time % (24 * MILLISECONDS_PER_HOUR);
		
		// 1년을 366일로 보고 년도를 추정한 뒤 필요하면 1년을 보정한다.
		int estYear = 1970 + (int) (days / 366);
		
		// The estimate can only be too low, so at most one increment is needed. The table stops at
		// 2099, so later times index past its end.
		if (DATES_AFTER_1970[estYear - 1970] <= days - 1) {
			estYear++;
		}
		
		year = estYear;
		days -= DATES_AFTER_1970[year - 1971];
		
		if (isLeafYear(year)) {
			for (int i=1; i<=12; i++) {
				if (days <= DATES_MONTH_LEAF[i]) {
					month = i;
					break;
				}
			}
			date = (int) days - DATES_MONTH_LEAF[month - 1];
			
		} else {
			for (int i=1; i<=12; i++) {
				if (days <= DATES_MONTH[i]) {
					month = i;
					break;
				}
			}
			
			date = (int) days - DATES_MONTH[month - 1];
		}
		
		// For example, msecsInDay = 50715123 gives 14:05:15.123.
		hour = (int) msecsInDay / MILLISECONDS_PER_HOUR;
		minute = (int) (msecsInDay % MILLISECONDS_PER_HOUR) / (60 * 1000);
		second = (int) (msecsInDay % (60 * 1000)) / 1000;
		milliSecond = (int) msecsInDay % 1000;
	}
	
	public int getGmt() {
		return gmt;
	}
	
	public void setGmt(int gmt) {
		this.gmt = gmt;
	}
	
	/**
	 * 현재 시간을 GMT시간 기준에서 지역시간으로  변환한다.
	 * @return 성공시 현재 시간값을 지역 시간으로 변환하여 리턴한다.
	 */
	public static SimpleCalendar getInstance() {
		// The raw offset excludes daylight saving, and integer division drops fractions, so +5:30
		// becomes 5.
		int gmt = Calendar.getInstance().getTimeZone().getRawOffset() / MILLISECONDS_PER_HOUR;
		return new SimpleCalendar(gmt, System.currentTimeMillis());
	}
	
	/**
	 * 현재 시간을 GMT시간 기준에서 지역시간으로  변환한다.
	 * @return 성공시 현재 시간값을 지역 시간으로 변환하여 리턴한다.
	 */
	public static SimpleCalendar getInstance(int gmt) {
		return new SimpleCalendar(gmt, System.currentTimeMillis());
	}
	
	/**
	 * 두 개 날짜의 차이를 계산한다.
	 * @param startYear 처음날짜 년
	 * @param startMonth 처음날짜 월
	 * @param startDay 처음날짜 일
	 * @param finishYear 두번째 날짜 년
	 * @param finishMonth 두번째 날짜 월
	 * @param finishDay 두번째 날짜 일
	 * @return 처음날짜와 두번째 날짜의 차이를 리턴한다. 타당하지 않은 범위의 날짜가 지정되면 -1을 리턴한다.
	 */
	public static int howManyDays(int startYear, int startMonth, int startDay,
							 	  int finishYear, int finishMonth, int finishDay) {
		// Returns -1 when finishYear is before startYear. Example: 2011-12-30 to 2012-01-02 is 1
		// remaining day in 2011 plus day 2 of 2012, so 3.
		int howManyDays = -1;
		
		if (finishYear == startYear) {
			howManyDays = howManyDays(startYear, startMonth, startDay,
									  finishMonth, finishDay);
		
		} else if (finishYear == startYear + 1) {
			howManyDays = getRemainDay(startYear, startMonth, startDay) + 
						  getNthDay(finishYear, finishMonth, finishDay);
		
		} else if (finishYear > startYear + 1) {
			howManyDays = getRemainDay(startYear, startMonth, startDay) +
				  		  getNthDay(finishYear, finishMonth, finishDay);
			
			// Each full year strictly between the two adds 365 or 366.
			for (int i=startYear+1; i<finishYear; i++) {
				howManyDays += isLeafYear(i) ? 366 : 365;
			}
		}
		
		return howManyDays;		
	}
	
	/**
	 * 두 개 날짜의 차이를 계산한다.
	 * @param startYear 년도는 전달 받아 윤달계산에 참조한다.
	 * @param startMonth 시작 월
	 * @param startDay 시작 일
	 * @param finishMonth 끝 월
	 * @param finishDay 끝 일
	 * @return 두 개 날짜의 차이를 리턴한다. 차이가 나타나지 않는 범위가 지정되면 -1을 리턴한다(달을 넘는경우).
	 */
	public static int howManyDays(int startYear, int startMonth, int startDay,
									int finishMonth, int finishDay) {
		// Returns -1 when finishMonth is before startMonth. Within one month the result is
		// finishDay - startDay, which is negative if finishDay is smaller. Example: Jan 30 to Mar
		// 2, 2011 is 31 + 2 - 30 + 28 = 31.
		int howManyDays = -1;
		
		if (finishMonth == startMonth) {
			howManyDays = finishDay - startDay;
		
		} else if (finishMonth == startMonth + 1) {
			howManyDays = getLastDay(startYear, startMonth) + finishDay - startDay;
		
		} else if (finishMonth > startMonth + 1) {
			howManyDays = getLastDay(startYear, startMonth) + finishDay - startDay;
			
			for (int i=startMonth + 1; i<finishMonth; i++) {
				howManyDays += getLastDay(startYear, i); 
			}
		}
		
		return howManyDays;
	}
	
	/**
	 * 해당 날짜가 지정되었을때 년도 몇째 날인가 계산한다.(윤년반영)
	 * @param year 년도는 전달 받아 윤달계산에 참조한다.
	 * @param month 월
	 * @param day 일
	 * @return 해당 날짜가 년도 몇째 날인지를 리턴한다.
	 */
	public static int getNthDay(int year, int month, int day) {
		// The result is 1-based, so Jan 1 gives 1. month must be 1..12 or the table lookup throws.
		int nthDay = 0;
		
		if (isLeafYear(year)) {
			nthDay += DATES_MONTH_LEAF[month - 1];
		} else {
			nthDay += DATES_MONTH[month - 1];
		}
		
		nthDay += day;
		
		return nthDay;
	}
	
	/**
	 * 해당 날짜가 지정되었을때 그 해의 마지막날까지 몇 남았는지 계산한다.(윤년반영)
	 * @param year Dates
	 * @param month Dates
	 * @param day Dates
	 * @return Dates
	 */
	public static int getRemainDay(int year, int month, int day) {
		// Dec 31 gives 0.
		int remainDay = getLastDay(year, month) - day;
		
		for (int i=month+1; i<=12; i++) {
			remainDay += getLastDay(year, i);
		}
		
		return remainDay;
	}
	
	/**
	 * 해당 년도와 날짜를 기준으로 그 달의 마지막날짜를 계산한다.
	 * @param year 년도는 전달 받아 윤달계산에 참조한다.
	 * @param month Dates
	 * @return Dates
	 */
	public static int getLastDay(int year, int month) {
		// Months outside 1..12 return -1.
		int lastDay = -1;
		
		switch (month) {
			case 2 : 
				lastDay = isLeafYear(year) ? 29 : 28;
				break;
			case 4 : 
			case 6 : 
			case 9 :
			case 11 : 
				lastDay = 30;
				break;
			case 1 : 
			case 3 :
			case 5 :
			case 7 :
			case 8 :
			case 10 :
			case 12 : 
				lastDay = 31;
				break;
		}
		
		return lastDay;
	}
	
	/**
	 * 해당년이 윤년인지 계산.
	 * @param year 2000년은 복잡하구나.
	 * @return 윤년이면 true, 평년이면 false.
	 */
	public static boolean isLeafYear(int year) {
		return (year % 4) == 0 && ((year % 100) != 0 || (year % 400) == 0);
	}
	
	/**
	 * 원하는 포멧으로 날짜를 변경한다.
	 * @return ex) 20080808142315123 => 17자리
	 */
	@Override
	public String toString() {
		// Fields below 10, and milliseconds below 100, get zero padding so the layout has a fixed
		// width for four-digit years.
		StringBuilder timestamp = new StringBuilder(18);
		
		timestamp.append(year);
		
		if (month < 10) {
			timestamp.append('0');
		}
		timestamp.append(month);
		
		if (date < 10) {
			timestamp.append('0');
		}
		timestamp.append(date);
		
		if (hour < 10) {
			timestamp.append('0');
		}
		timestamp.append(hour);
		
		if (minute < 10) {
			timestamp.append('0');
		}
		timestamp.append(minute);
		
		if (second < 10) {
			timestamp.append('0');
		}
		timestamp.append(second);
		
		if (milliSecond < 100) {
			timestamp.append('0');
		}
		if (milliSecond < 10) {
			timestamp.append('0');
		}
		timestamp.append(milliSecond);
		
		return timestamp.toString();
	}
	
	public String toString8() {
		StringBuilder timestamp = new StringBuilder(9);
		
		timestamp.append(year);
		
		if (month < 10) {
			timestamp.append('0');
		}
		timestamp.append(month);
		
		if (date < 10) {
			timestamp.append('0');
		}
		timestamp.append(date);
		
		return timestamp.toString();
	}
	
	public String toString10() {
		StringBuilder timestamp = new StringBuilder(11);
		
		timestamp.append(year);
		
		if (month < 10) {
			timestamp.append('0');
		}
		timestamp.append(month);
		
		if (date < 10) {
			timestamp.append('0');
		}
		timestamp.append(date);
		
		if (hour < 10) {
			timestamp.append('0');
		}
		timestamp.append(hour);
		
		return timestamp.toString();
	}
	
	public String toString12() {
		StringBuilder timestamp = new StringBuilder(13);
		
		timestamp.append(year);
		
		if (month < 10) {
			timestamp.append('0');
		}
		timestamp.append(month);
		
		if (date < 10) {
			timestamp.append('0');
		}
		timestamp.append(date);
		
		if (hour < 10) {
			timestamp.append('0');
		}
		timestamp.append(hour);
		
		if (minute < 10) {
			timestamp.append('0');
		}
		timestamp.append(minute);
		
		return timestamp.toString();
	}
	
	public String toString14() {
		StringBuilder timestamp = new StringBuilder(15);
		
		timestamp.append(year);
		
		if (month < 10) {
			timestamp.append('0');
		}
		timestamp.append(month);
		
		if (date < 10) {
			timestamp.append('0');
		}
		timestamp.append(date);
		
		if (hour < 10) {
			timestamp.append('0');
		}
		timestamp.append(hour);
		
		if (minute < 10) {
			timestamp.append('0');
		}
		timestamp.append(minute);
		
		if (second < 10) {
			timestamp.append('0');
		}
		timestamp.append(second);
		
		return timestamp.toString();
	}
	
	public String toString17() {
		return toString();
	}
	
	public static void main(String[] args) {
		System.out.println(SimpleCalendar.getInstance());
		System.out.println(Calendar.getInstance().toString());
		// The 10-digit yyyyMMddHH value stays below 2147483647 for these years, so it fits in an
		// int.
		System.out.println(Integer.parseInt(SimpleCalendar.getInstance().toString10()));
	}
}
