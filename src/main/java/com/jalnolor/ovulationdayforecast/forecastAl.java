/*
 * Forecasts fertile windows and an ovulation day from a list of daily UserData records, each
 * holding a temperature, texture and wetness grades, a period mark and exclusion flags. Both
 * forecasts sort the records, find the latest period start and end with getPeriodStartEnd, and
 * then analyse one cycle of records at a time. forecastTheNextOvulation merges a mucus day, a
 * temperature rise from temp_test_fertile and a peak day from getPeakDay into a fertile window;
 * forcastOvulation uses only the temperature rise. Either result is then moved by whole multiples
 * of period_days into the cycle that contains today. Dates travel as ovulationTime year, month and
 * day values, where a year of 0 means not found, and every date step goes through
 * java.util.Calendar.
 */
package com.jalnolor.ovulationdayforecast;

import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static methods and public, non-final static settings that are read on each call, so
 * changing a setting changes every later forecast.
 */
public class forecastAl {
	public static int peakDayThreshold = 80;// 判断是高峰的阈值，等于该值为高峰日
	/**
	 * Both getPeriodStartEnd overloads match this against UserData.periodType, and match the end
	 * flag below the same way.
	 */
	public static int periodStartFlag = 1;// 判断是经期开始的标志
	public static int periodEndFlag = 2;// 判断是经期结束的标志
	/**
	 * Both forecast methods compare this with the day count from period_start to period_end; a
	 * larger gap makes them recompute the start as period_end minus cycle_days.
	 */
	public static int timeSpan = 21;// 21天时间间隔，判断是经期有没有延迟
	public static int defaltPeriodStartFertileEndSpan = 16;// 默认月经开始日到易受孕期结束日的间隔天数
	/**
	 * Used only as a multiplier: forcastOvulation accepts an older period mark only when it lies
	 * fewer than thresholdTime * period_days days away, e.g. under 84 days for period_days of 28.
	 */
	public static int thresholdTime = 3;// 两个经期间不能跨越3个周期

	/**
	 * @param:用户的每日采集数据UserData
	 * @return:用户的此时此刻的数据是否有效，true or false
	 */
	public static boolean testDataValid(UserData data) {
		// A record counts only when all four exclusion flags are false and the temperature is at
		// least 35. A reading of exactly 35 passes here, but both forecast methods also require a
		// temperature above 35 before they use a record.
		boolean EffectiveDay;
		if (data.hadchiyao == false && data.hadhejiu == false
				&& data.hadshengbing == false && data.hadshimian == false
				&& !(data.temperature < 35)) {
			EffectiveDay = true;
		} else {
			EffectiveDay = false;
		}
		return EffectiveDay;
	}

	/**
	 * @param:月经干净的最后一天end，以及该周期的黏液日mocu_day
	 * @return:易受孕期始第1天
	 */
	public static ovulationTime fertile_start(ovulationTime end,
			ovulationTime mocu_day) {
		ovulationTime fertile_start;
		// A year of 0 marks a mucus day that was never found. Example: an end of 3/5 gives 3/11,
		// but with a mucus day of 3/9 the earlier date, 3/9, is returned instead.
		if (mocu_day.getYear() == 0) {
			fertile_start = timePlusXDays(end, 6);// 若没有黏液日，则end后第6天为易受孕期始日
		} else {
			ovulationTime someday = new ovulationTime();
			System.out.println("ccccccccccc---------------fertile_start: timePlusXDays(end, 6):"
					+ timePlusXDays(end, 6).getYear()
					+ "/"
					+ timePlusXDays(end, 6).getMouth()
					+ "/"
					+ timePlusXDays(end, 6).getDay());
			System.out.println("ccccccccccc---------------fertile_start: mocu_day:"
					+ mocu_day.getYear()
					+ "/"
					+ mocu_day.getMouth()
					+ "/" + mocu_day.getDay());
			// Mode true of the three-argument timeCompare returns the earlier of the two dates.
			someday = timeCompare(timePlusXDays(end, 6), mocu_day, true);
			fertile_start = someday;
		}
		return fertile_start;
	}

	/**
	 * @param:巅峰日peakDay与根据体温判断的排卵日thermometerDay
	 * @return:易受孕期最末日
	 */
	public static ovulationTime fertile_end(ovulationTime peakDay,
			ovulationTime thermometerDay) {
		// Starting from the temperature date covers the one case the outer test skips: there is no
		// peak day but there is a temperature date, which is then returned as it is.
		ovulationTime fer_end = thermometerDay;
		if (peakDay.getYear() != 0 || thermometerDay.getYear() == 0) {
			if (peakDay.getYear() != 0 && thermometerDay.getYear() == 0) // 当存在巅峰日但是体温判断无法获得排卵日时
																			// 则取
																			// 巅峰日+3
			{
				fer_end = timePlusXDays(peakDay, 3);
			} else if (peakDay.getYear() == 0 && thermometerDay.getYear() == 0) {
				// Neither source was found, so the zero peak date is returned and callers see year
				// 0.
				fer_end = peakDay;
			} else {
				// Both were found. Example: a peak of 3/14 gives 3/17, and against a temperature
				// date of 3/15 the later date, 3/17, wins. This Calendar block computes the same
				// date as timePlusXDays(peakDay, 3).
				ovulationTime fer_end3 = new ovulationTime();
				Calendar calendar = Calendar.getInstance();
				calendar.set(peakDay.getYear(), peakDay.getMouth() - 1,
						peakDay.getDay());
				calendar.add(Calendar.DATE, 3);
				fer_end3.setDay(calendar.get(Calendar.DATE));
				fer_end3.setMouth(calendar.get(Calendar.MONTH) + 1);
				fer_end3.setYear(calendar.get(Calendar.YEAR));
				// 取巅峰日+3与体温排卵日中较晚的一天
				ovulationTime time;
				time = timeCompare(fer_end3, thermometerDay, false);
				fer_end = time;

			}
		}
		return fer_end;
	}

	/**
	 * @param:用户某日数据
	 * @return:该日是否属于黏液日，条件：texture与wetness为(0,40)、(40,40)或(80,80)
	 */
	public static boolean getMocuDay(UserData data) {
		// Only three exact (texture, wetness) pairs raise the grade above 1. Any other pair,
		// including near values such as (40, 80), leaves grade 0 and returns false. While
		// peakDayThreshold is 80, the (80, 80) pair is also what judgePeakDay treats as a peak, so
		// every peak day is a mucus day too.
		boolean isMoCuDay = true;
		int grade = 0;
		System.out.println("ccccccccccc ---------- data.texture:"
				+ data.texture + " data.wetness:" + data.wetness);
		if (data.texture == 0 && data.wetness == 40) {
			grade = 2;
		}
		if (data.texture == 40 && data.wetness == 40) {
			grade = 3;
		}
		if (data.texture == 80 && data.wetness == 80) {
			grade = 4;
		}
		if (grade <= 1) {
			isMoCuDay = false;
		}
		return isMoCuDay;
	}

	/**
	 * @param:用户该周期数据
	 * @return:根据体温判断的排卵日所在的范围
	 */
	public static ovulationTime temp_test_fertile(ArrayList<UserData> data) {
		// Expects the list in date order. Each run of ten consecutive records is first checked by
		// judgeTheTempData. The first six readings then give a baseline high, and the run is
		// accepted when the later readings stay above it. The first accepted run ends the scan
		// through break, and the code after the loop uses that break to tell success from failure.
		ovulationTime time_result = new ovulationTime();
		ovulationTime time6 = new ovulationTime();
		ovulationTime time7 = new ovulationTime();
		int index;
		for (int index_test = 0; index_test < data.size(); index_test++) {
			System.out
					.println("ccccccccccc temp_test_fertile get the data is -->"
							+ index_test + ":" + data.get(index_test).year
							+ "/" + data.get(index_test).month + "/"
							+ data.get(index_test).day + "---->"
							+ data.get(index_test).temperature);
		}
		// Fewer than ten records cannot fill one run, so the zero date is returned.
		if (data.size() >= 10) {
			ArrayList<UserData> select_data = new ArrayList<UserData>();
			// index stops at size - 10, the last start that still leaves ten records; for example,
			// 12 records give starts 0, 1 and 2.
			for (index = 0; index < (data.size() - 9); index++) {

				select_data.clear();
				int j;
				for (j = index; j < index + 10; j++) {
					select_data.add(data.get(j));// 从index起取连续10条体温数据
				}

				boolean judge_the_data = judgeTheTempData(select_data);

				if (judge_the_data == true) {
					for (int index_test = 0; index_test < select_data.size(); index_test++) {
						System.out
								.println("cccccccccc---------- temp_test_fertile select data "
										+ index_test
										+ " :"
										+ select_data.get(index_test).year
										+ "/"
										+ select_data.get(index_test).month
										+ "/"
										+ select_data.get(index_test).day
										+ " temp:"
										+ select_data.get(index_test).temperature);
					}
					float high_temp = getHighestTemp(select_data);// 是前6天最高温度
					System.out
							.println("ccccccccc-------- the high temp is "
									+ high_temp);
					// The seventh reading must be above the baseline. If the eighth is also above
					// it, the ninth and tenth must both be above it. If the eighth is not, the
					// ninth must be above it and the tenth more than 0.2 above it. Example: a
					// baseline of 36.5 followed by 36.6, 36.4, 36.6 and 36.8 passes through that
					// second rule.
					if (select_data.get(6).temperature > high_temp) {
						if (select_data.get(7).temperature > high_temp) {
							if (select_data.get(8).temperature > high_temp + 0.2
									&& select_data.get(9).temperature > high_temp) {
								System.out
										.println("ccccccccc-------- temp fertile day 1 ");
								break;
							} else if (select_data.get(8).temperature > high_temp
									&& select_data.get(9).temperature > high_temp) {
								break;
							} else {
								select_data.clear();// 继续测试下一段数据
							}
						} else {
							if (select_data.get(8).temperature > high_temp
									&& select_data.get(9).temperature > high_temp + 0.2) {
								break;
							} else {
								select_data.clear();
							}
						}
					} else {
						System.out
								.println("ccccccccc-------- temp fertile day 7 ");
						select_data.clear();
					}
				}
			}// end of for
			// Reaching this line with index below size - 9 means a run was accepted, and
			// select_data still holds that run.
			if (index < (data.size() - 9) && index != data.size()) {// 循环提前跳出，则获得排卵日
				time6.setTime(select_data.get(5).year,
						select_data.get(5).month, select_data.get(5).day);
				time7.setTime(select_data.get(6).year,
						select_data.get(6).month, select_data.get(6).day);
				// The estimate is the midpoint between the last baseline day and the first raised
				// day, rounded down. For 3/10 and 3/12 the span is 2 and the result is 3/11. For
				// adjacent days the span is 1, which halves to 0, so the sixth day itself is used.
				int time_span = judgeTimeSpan(time7, time6);
				// 得到第六天与第七天的时间差
				time_result = timePlusXDays(time6, time_span / 2);

			} else {
				// No run passed, so year 0 tells callers that no date was found.
				time_result.setTime(0, 0, 0);
				System.out
						.println("ccccccccc-------- temp fertile day 8 x="
								+ index + ", data size = " + data.size());
			}
			System.out.println("ccccccccccc--------------- get the temp fertile day is :"
					+ time_result.getYear()
					+ "/"
					+ time_result.getMouth()
					+ "/" + time_result.getDay());
		} else {
			time_result.setTime(0, 0, 0);// 没有找到
		}
		return time_result;
	}

	/**
	 * @param:用户十天内数据，周期内连续十天，时间跨度不超过15天，任意相邻两天的时间间隔不超过2天
	 * @return:这十天的数据是否满足要求
	 */
	public static boolean judgeTheTempData(ArrayList<UserData> dataArray) {
		// With the records in date order, the run passes when the first and tenth dates are less
		// than 15 days apart and no two neighbours are more than 2 days apart. Any list whose size
		// is not 10 fails.
		boolean judge_result = false;
		if (dataArray.size() == 10) {
			ArrayList<ovulationTime> timeArray = new ArrayList<ovulationTime>();
			int index;
			for (index = 0; index < 10; index++) {
				ovulationTime temp_time = new ovulationTime();
				temp_time.setTime(dataArray.get(index).year,
						dataArray.get(index).month, dataArray.get(index).day);
				timeArray.add(temp_time);
			}
			// 判断10天的连续性与其他的条件
			if (judgeTimeSpan(timeArray.get(9), timeArray.get(0)) < 15) {// 判断第一天与第十天的时间差
				for (index = 0; index < 9; index++) {
					if (judgeTimeSpan(timeArray.get(index + 1),
							timeArray.get(index)) <= 2) {// 判断相邻两天的时间差
						continue;// 循环继续,条件不成立就跳出
					} else {
						break;
					}

				}
				// index reaches 9 only when no neighbour pair triggered the break.
				if (index == 9) {
					judge_result = true;// 条件都满足了
				} else {
					judge_result = false;
				}
			}
		}

		if (judge_result) {
			System.out.println("ccccccccc forecastAl judgeTheTempData success!");
		} else {
			System.out.println("ccccccccc forecastAl judgeTheTempData fail!");
		}

		return judge_result;
	}

	/**
	 * @param:易受孕期始日fertileStart与该周期数据
	 * @return:该周期的巅峰日最新一天
	 */
	public static ovulationTime getPeakDay(ovulationTime fertileStart,
			ArrayList<UserData> data) {
		// Works on records in date order. It first finds the fertile start, or the first record
		// after it when that date has no record, then looks forward for a qualifying peak day. The
		// zero date set here is returned whenever no such day is found.
		ovulationTime peakDay = new ovulationTime();
		boolean bSuccess = false;
		boolean findFertileStart = false;// true:found in data; false:not found
		peakDay.setTime(0, 0, 0);// 初始化
		int index;
		// find the fertile start
		for (index = 0; index < data.size(); index++) {
			// The search stops at the exact fertile start, or early at the first record after
			// it. When neither happens, index equals the size and the zero date is returned.
			if (data.get(index).day == fertileStart.getDay()
					&& data.get(index).month == fertileStart.getMouth()
					&& data.get(index).year == fertileStart.getYear()) {
				findFertileStart = true;
				break;
			} else if (timeCompare(data.get(index), fertileStart) > 0) {
				break;
			}
		}

		if (index != data.size()) {// 已经从数据中找到易受孕期始日，往后寻找峰值日
			int i = 0;
			if (findFertileStart == true) {
				// An exact match is skipped so the fertile start itself cannot be the peak. A
				// position found by the early stop is already after the start, so it is kept.
				i = index + 1;// 跳过易受孕期始日
			} else {
				i = index;
			}

			// 从该位置起寻找巅峰日
			for (; i < data.size(); i++) {

				// A candidate at the end of the data is accepted at once, since no later day can
				// disqualify it.
				if (judgePeakDay(data.get(i))) {// 为峰值日
					if (i == data.size() - 1) {// 数据的末尾
						bSuccess = true;
						break;
					}
					ovulationTime temp1 = new ovulationTime();
					ovulationTime temp2 = new ovulationTime();
					ovulationTime temp3 = new ovulationTime();
					ovulationTime temp0 = new ovulationTime();
					temp0.setTime(data.get(i).year, data.get(i).month,
							data.get(i).day);
					temp1 = timePlusXDays(temp0, 1);
					temp2 = timePlusXDays(temp0, 2);
					temp3 = timePlusXDays(temp0, 3);
					// Scans every later record for one dated 1, 2 or 3 days after the candidate
					// that is also a peak. Finding one rejects this candidate, and the outer loop
					// moves on to the next record. Example: peaks on 3/14 and 3/16 reject 3/14, so
					// 3/16 can become the result.
					int tempfoot = i + 1;
					// rule2: peakDay之后1，2，3日不允许再是峰值日
					while (tempfoot < data.size()) {
						if ((timeCompare(data.get(tempfoot), temp1) == 0 && judgePeakDay(data
								.get(tempfoot)))
								|| (timeCompare(data.get(tempfoot), temp2) == 0 && judgePeakDay(data
										.get(tempfoot)))
								|| (timeCompare(data.get(tempfoot), temp3) == 0 && judgePeakDay(data
										.get(tempfoot)))) {
							break;
						} else {
							tempfoot++;
						}
					}
					// A candidate is accepted only when the scan runs off the end without finding
					// a nearby later peak. i still points at that candidate for the assignment
					// below.
					if (tempfoot == data.size()) {// 不满足条件之前的天数到达周期末尾
						bSuccess = true;
						break;
					}
				}
			}

			if (bSuccess) {
				peakDay.setTime(data.get(i).year, data.get(i).month,
						data.get(i).day);// 巅峰日的最新一天设置成功
			}
		}
		return peakDay;
	}

	/**
	 * @param:某个用户的某天的采集数据
	 * @return:判断用户的该天数据为峰值，标准为texture,wetness都等于peakDayThreshold即为峰值日
	 */
	public static boolean judgePeakDay(UserData data) {
		// Both values must equal peakDayThreshold exactly; for example, texture 80 with wetness 40
		// is not a peak.
		if (data.texture == peakDayThreshold
				&& data.wetness == peakDayThreshold) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param:比较两个时间的先后，mode为true时返回较早的时间，false时返回较晚的时间
	 */
	public static ovulationTime timeCompare(ovulationTime time1,
			ovulationTime time2, boolean mode) {
		// Despite its name, greater ends up holding the earlier date and lesser the later one.
		// Dates are compared field by field: year, then month, then day. When the dates are equal,
		// both variables hold one of the two equal inputs, so either mode gives the same date.
		// Example: 2/28 and 3/1 of one year give 2/28 for mode true and 3/1 for mode false.
		ovulationTime greater = new ovulationTime();
		ovulationTime lesser = new ovulationTime();
		if ((time1.getYear() < time2.getYear())) {
			greater = time1;
			lesser = time2;
		} else if ((time1.getYear() == time2.getYear())) {
			if (time1.getMouth() < time2.getMouth()) {
				greater = time1;
				lesser = time2;
			} else if (time1.getMouth() == time2.getMouth()) {
				if (time1.getDay() < time2.getDay()) {
					greater = time1;
					lesser = time2;
				} else {
					greater = time2;
					lesser = time1;
				}
			} else {
				greater = time2;
				lesser = time1;
			}
		} else {
			greater = time2;
			lesser = time1;
		}

		if (mode) {
			return greater;
		} else {
			return lesser;
		}
	}

	/**
	 * @param:数组六天的温度数据
	 * @return: 取六天内的最大体表温度
	 */
	public static float getHighestTemp(ArrayList<UserData> data) {
		// Only the first six entries are read, so the list needs at least six. In
		// temp_test_fertile these are the baseline days before the expected rise.
		float highest_temp;
		highest_temp = data.get(0).temperature;
		if (highest_temp < data.get(1).temperature) {
			highest_temp = data.get(1).temperature;
		}
		if (highest_temp < data.get(2).temperature) {
			highest_temp = data.get(2).temperature;
		}
		if (highest_temp < data.get(3).temperature) {
			highest_temp = data.get(3).temperature;
		}
		if (highest_temp < data.get(4).temperature) {
			highest_temp = data.get(4).temperature;
		}
		if (highest_temp < data.get(5).temperature) {
			highest_temp = data.get(5).temperature;
		}
		return highest_temp;
	}

	/**
	 * 预测函数
	 * 
	 * @param cycle_days
	 * @param period_days
	 * @param userData_new
	 * @param start_this_time
	 * @param end_this_time
	 * @param start_next_time
	 * @param end_next_time
	 * @return fourOvulation 预测的两个周期的易受孕期始末日，无法预测时都为0
	 */
	public static fourOvulation forecastTheNextOvulation(int cycle_days,
			int period_days, ArrayList<UserData> userData_new,
			ovulationTime start_this_time, ovulationTime end_this_time,
			ovulationTime start_next_time, ovulationTime end_next_time) {

		// The result holds four dates: the fertile window that falls in the current cycle, then
		// the window of the cycle after it. Every early return gives back the zero dates set
		// below.
		fourOvulation four_Ovulation_result = new fourOvulation();

		boolean bSuccess = false;

		ovulationTime temp = new ovulationTime();
		temp.setTime(0, 0, 0);
		// One zero instance fills all four slots until the final assignments replace them.
		four_Ovulation_result.setTime1(temp);// 首先初始化都为0,表示测试不出来或者不正确
		four_Ovulation_result.setTime2(temp);
		four_Ovulation_result.setTime3(temp);
		four_Ovulation_result.setTime4(temp);

		ArrayList<UserData> userData = new ArrayList<UserData>();
		ovulationPair ovulationPairOld;
		ArrayList<ovulationPair> ovulationPairList = new ArrayList<ovulationPair>();

		// The walks below read this list with later dates at lower indexes: a cycle's records are
		// collected from the period-start index down toward index 0.
		userData = ArrangeData.arrangeArrayPreLater(userData_new);// 数据按时间前后先后排序
		for (int i = 0; i < userData.size(); i++) {
			System.out
					.println("ccccccccccc--------------- 1 output all userdata arrangeAllData:"
							+ userData.get(i).year
							+ "/"
							+ userData.get(i).month
							+ "/"
							+ userData.get(i).day);
		}
		// Today comes from the device clock, so the same data can give different forecasts on
		// different days.
		Date nowDate = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(nowDate);

		ovulationTime timenow = new ovulationTime();
		timenow.setTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DATE));
		System.out
				.println("ccccccccccc---------------2, out nowtime now:"
						+ timenow.getYear()
						+ "/"
						+ timenow.getMouth()
						+ "/" + timenow.getDay());

		ovulationTime period_start = new ovulationTime();
		ovulationTime period_end = new ovulationTime();
		ovulationTime time = new ovulationTime();
		// result counts each end mark seen before the first start mark, plus one for that start,
		// so a value of 2 can mean one start with one end.
		int result = getPeriodStartEnd(userData, period_start, period_end);
		if (result == 2)// 获取到了周期开始和结束的时间
		{
			// Example: a start of 3/1 and an end of 3/30 are 29 days apart, above timeSpan of 21,
			// so with cycle_days of 5 the start becomes 3/25.
			if (judgeTimeSpan(period_end, period_start) > timeSpan) {
				// 月经周期延迟过多，则由结束时间往前推算开始时间
				period_start = timePlusXDays(period_end, -cycle_days);
			}

		} else if (result == 1)// 只有一个值，/需要根据时间判断
		{
			// Only a start is known. If today is more than cycle_days past it, the end is placed
			// cycle_days after it. Otherwise the start is first moved back by period_days and the
			// end is placed cycle_days after that.
			if (period_start.getYear() != 0) // 有开始无结束
			{
				if (judgeTimeSpan(timenow, period_start) > cycle_days)// 当前时间与开始月经时间差大于cycle_days时
				{
					period_end = timePlusXDays(period_start, cycle_days);
				} else {
					period_start = timePlusXDays(period_start, -period_days);
					period_end = timePlusXDays(period_start, cycle_days);
				}
			} else if (period_end.getYear() != 0) {
				period_start = timePlusXDays(period_end, -cycle_days);
			}
		} else if (result == 0) {
			// 如果什么值都没有，此时需要顺序判断，目前不做任何处理
			return four_Ovulation_result;
		}
		System.out
				.println("ccccccccccc---------------3 get the lastest yuejing: period_start:"
						+ period_start.getYear()
						+ "/"
						+ period_start.getMouth()
						+ "/" + period_start.getDay());
		System.out
				.println("cccccccccccc --------------3 get the lastest yuejing period_end:"
						+ period_end.getYear()
						+ "/"
						+ period_end.getMouth()
						+ "/" + period_end.getDay());

		// Keeps the start found before the loop, because the loop moves period_start back on each
		// failed pass; the final shift to the current cycle counts from this date.
		ovulationTime time_firstStart = period_start;

		int allDataFoot = 0;// userData中下一次查找的起始索引
		int flag2 = 0;
		// Each pass analyses one cycle. A pass that gives no usable window moves period_start and
		// period_end back by period_days and tries older data. flag2 allows at most three such
		// passes, and a usable window stops the loop.
		while (allDataFoot < userData.size() && flag2 < 3) {

			ArrayList<UserData> userData_Now = new ArrayList<UserData>();
			userData_Now.clear();
			ovulationTime period_nowStart = new ovulationTime();
			ovulationTime next_period_nowStart = new ovulationTime();
			ovulationTime menstruation_end = new ovulationTime();
			ArrayList<UserData> userData_temperature = new ArrayList<UserData>();
			ovulationTime ovulationDateByTemp = new ovulationTime();

			System.out
					.println("cccccccccc --------- 4.0 prePeriodStartIndex : "
							+ allDataFoot);
			int i = 0;
			// Looks for the record dated exactly on period_start, searching only from allDataFoot
			// on. Without such a record the loop stops, keeping whatever pairs were already
			// stored.
			for (i = allDataFoot; i < userData.size(); i++) {// userData中放置的都是按时间前后排序了的数据
				if (userData.get(i).year == period_start.getYear()
						&& userData.get(i).month == period_start.getMouth()
						&& userData.get(i).day == period_start.getDay()) {
					break;
				}
			}
			if (i == userData.size()) {
				break;
			}
			// Reset for each pass; only the success branch at the end of the loop sets it to true.
			bSuccess = false;
			// 如果下一个周期的开始时间已经在现在时间后面，则用现在的时间
			if (timeCompare(timePlusXDays(period_start, period_days), now)) {

				next_period_nowStart = timenow;
			} else {
				next_period_nowStart = timePlusXDays(period_start, period_days);
			}

			System.out
					.println("ccccccccccc--------------- 4.1 next period_start:"
							+ next_period_nowStart.getYear()
							+ "/"
							+ next_period_nowStart.getMouth()
							+ "/"
							+ next_period_nowStart.getDay());

			// Walking from the period-start index down to allDataFoot lists the cycle from its
			// start date onward, which is the order getPeakDay and temp_test_fertile read. Records
			// with a valid reading above 35 go to the temperature list. The first mucus day met
			// becomes menstruation_end, which fertile_start then treats as the mucus day.
			for (int j = i; j > allDataFoot - 1; j--) {
				userData_Now.add(userData.get(j));
				if ((userData.get(j).temperature > 35)
						&& (testDataValid(userData.get(j)) == true)) {
					userData_temperature.add(userData.get(j));// 周期的体温数据
				}
				if (getMocuDay(userData.get(j)) && menstruation_end.getYear() == 0) {// 记录第一个黏液日
					menstruation_end.setTime(userData.get(j).year,
							userData.get(j).month, userData.get(j).day);
				}
			}
			System.out
					.println("ccccccccccc--------------- 4.2 periodUserData size:"
							+ userData_Now.size());
			System.out
					.println("ccccccccccc--------------- 4.3 periodUserDataHasTemp size:"
							+ userData_temperature.size());

			for (int index_test = 0; index_test < userData_Now.size(); index_test++) {
				System.out
						.println("ccccccccccc--------------- 4.4 periodUserData:"
								+ userData_Now.get(index_test).year
								+ "/"
								+ userData_Now.get(index_test).month
								+ "/" + userData_Now.get(index_test).day);
			}

			for (int index_test = 0; index_test < userData_temperature.size(); index_test++) {
				System.out
						.println("ccccccccccc--------------- 4.5 periodUserDataHasTemp:"
								+ userData_temperature.get(index_test).year
								+ "/"
								+ userData_temperature.get(index_test).month
								+ "/"
								+ userData_temperature.get(index_test).day);
			}

			// The next pass searches only beyond this index, among records older than this period
			// start.
			allDataFoot = i + 1;

			// date process
			ovulationTime this_period_start_time = new ovulationTime();
			ovulationTime this_period_end_time = new ovulationTime();

			// 易受孕期始日-这个周期的易受孕开始时间
			this_period_start_time = fertile_start(period_end, menstruation_end);
			System.out
					.println("ccccccccccc---------------4.6 this_period_start_time:"
							+ this_period_start_time.getYear()
							+ "/"
							+ this_period_start_time.getMouth()
							+ "/"
							+ this_period_start_time.getDay());
			ovulationDateByTemp = temp_test_fertile(userData_temperature); // 根据体温所得到的排卵日
			System.out
					.println("ccccccccccc---------------4.7thermometerDay:"
							+ ovulationDateByTemp.getYear()
							+ "/"
							+ ovulationDateByTemp.getMouth()
							+ "/"
							+ ovulationDateByTemp.getDay());
			ovulationTime peak_day = getPeakDay(this_period_start_time,
					userData_Now);// 根据宫颈黏液数据，获取这个周期内的最后一个峰值日
			System.out.println("ccccccccccc---------------4.8peakDay:"
					+ peak_day.getYear() + "/" + peak_day.getMouth() + "/"
					+ peak_day.getDay());

			this_period_end_time = fertile_end(peak_day, ovulationDateByTemp);// 根据巅峰日与体温日期得到此次周期的易受孕结束日，
			System.out
					.println("ccccccccccc---------------4.9 thisPeriodEndTime:"
							+ this_period_end_time.getYear()
							+ "/"
							+ this_period_end_time.getMouth()
							+ "/"
							+ this_period_end_time.getDay());

			// The pair counts as a success only when the window end is after its start. When the
			// end comes before the start, the end is replaced by period_start + 16 days and the
			// pair is stored, but the search still moves to an older cycle. When both fall on the
			// same day, nothing is stored.
			ovulationPairOld = new ovulationPair();
			ovulationPairOld.setTime1(this_period_start_time);
			if (timeCompare(this_period_end_time, this_period_start_time) <= 0) {
				if (timeCompare(this_period_end_time, this_period_start_time) < 0) {
					// end<start
					System.out
							.println("cccccccccccc ------------- 4.11 compare flase");
					this_period_end_time = timePlusXDays(period_start, 16);// period_start+16天
					ovulationPairOld.setTime2(this_period_end_time);
					ovulationPairList.add(ovulationPairOld);
					System.out
							.println("ccccccccccc--------------- 4.12 new thisPeriodEndTime:"
									+ ovulationPairOld.getTime2().getYear()
									+ "/" + ovulationPairOld.getTime2().getMouth() + "/"
									+ ovulationPairOld.getTime2().getDay());
				}
				// Steps back one cycle; for example, with period_days of 28 a start of 3/29
				// becomes 3/1.
				period_start = timePlusXDays(period_start, -period_days);
				period_end = timePlusXDays(period_end, -period_days);
				flag2++;
			} else {
				bSuccess = true;
				ovulationPairOld.setTime2(this_period_end_time);
				ovulationPairList.add(ovulationPairOld);
				System.out
						.println("cccccccccccc ------------- 4.10 compare true");
				break;
			}
		}
		System.out.println("ccccccccccc --------------- forecast 4.13");
		// With no pair at all, nothing can be projected, so the zero result is returned.
		if (bSuccess == false && ovulationPairList.size() == 0) {
			System.out
					.println("ccccccccccc --------------- 4.14 forecast flase");
			return four_Ovulation_result;
		}

		int x = 0;
		ovulationTime timeStart1 = new ovulationTime();
		ovulationTime timeStart2 = new ovulationTime();
		ovulationTime originalStart = time_firstStart;
		// Finds which of three cycles, counted from time_firstStart, contains today, with both
		// bounds inclusive. Example: a first start of 3/1, period_days of 28 and today 4/10 give x
		// = 1, the span 3/29 to 4/26. When today lies outside all three, x ends at 3 and the zero
		// result stands.
		for (x = 0; x < 3; x++) {

			timeStart1 = timePlusXDays(originalStart, period_days * (x));
			timeStart2 = timePlusXDays(originalStart, (x + 1) * period_days);
			System.out
					.println("ccccccccccc---------------+ x = " + x
							+ " timeStart1:" + timeStart1.getYear() + "/"
							+ timeStart1.getMouth() + "/" + timeStart1.getDay());
			System.out.println("ccccccccccc---------------now:"
					+ timenow.getYear() + "/" + timenow.getMouth() + "/"
					+ timenow.getDay());
			System.out.println("ccccccccccc---------------timeStart2:"
					+ timeStart2.getYear() + "/" + timeStart2.getMouth() + "/"
					+ timeStart2.getDay());

			if ((timeCompare(timenow, timeStart1) >= 0)
					&& timeCompare(timeStart2, timenow) >= 0) {
				break;
			}
		}
		System.out
				.println("ccccccccccc --------------- this x value is:" + x);
		if (x != 3) {// 若不等于3，表示now时间在timeStart1与timeStart2之间
			ovulationTime timeStart = new ovulationTime();
			ovulationTime timeEnd = new ovulationTime();
			timePlusXDays(timeStart2, period_days);
			ovulationTime timeStart12;
			ovulationTime timeEnd12;
			ovulationTime timeStart123;
			ovulationTime timeEnd123;
			System.out.println("ccccccccccc --------------- forecast 4");
			// The window from a successful pass is used when the list holds at most two pairs.
			// Otherwise the first stored pair, from the newest cycle tried, is used.
			if ((bSuccess == true) && (ovulationPairList.size() <= 2)) {
				timeStart = ovulationPairList.get(ovulationPairList.size() - 1)
						.getTime1();
				timeEnd = ovulationPairList.get(ovulationPairList.size() - 1)
						.getTime2();
			} else {
				ovulationPairOld = ovulationPairList.get(0);
				timeStart = ovulationPairOld.getTime1();
				timeEnd = ovulationPairOld.getTime2();
			}
			System.out
					.println("ccccccccccc--------------- 6 int the end use timeStart:"
							+ timeStart.getYear()
							+ "/"
							+ timeStart.getMouth() + "/" + timeStart.getDay());
			System.out
					.println("ccccccccccc--------------- 6 int the end use timeEnd:"
							+ timeEnd.getYear()
							+ "/"
							+ timeEnd.getMouth() + "/" + timeEnd.getDay());

			{ // 找到落在当前周期内的易受孕期
				int k = 0;
				// Shifts the window by whole periods until it starts on or after timeStart1 and
				// ends on or before timeStart2. If no k from 0 to 3 fits, k ends at 4 and the
				// window moves four periods. Example: a window of 3/10 to 3/20, a period of 28 and
				// a cycle of 4/5 to 5/3 give k = 1, so the window becomes 4/7 to 4/17.
				for (k = 0; k < 4; k++) {
					if ((timeCompare(timePlusXDays(timeStart, period_days * k),
							timeStart1) >= 0)
							&& (timeCompare(
									timePlusXDays(timeEnd, period_days * k),
									timeStart2) <= 0)) {
						break;
					}
				}
				System.out.println("xxxxxxxxxxxxxxxxxxx forecast6 gap is " + k);
				timeStart123 = timePlusXDays(timeStart, period_days * k);
				timeEnd123 = timePlusXDays(timeEnd, period_days * k);
				// The second window is the same one, one period later.
				timeEnd12 = timePlusXDays(timeEnd, (k + 1) * period_days);
				timeStart12 = timePlusXDays(timeStart, (k + 1) * period_days);
				if ((bSuccess == true) && (ovulationPairList.size() <= 2)) {
					System.out.println("ccccccccccc --------------- forecast 5");
				} else {
					System.out.println("ccccccccccc --------------- forecast 6");
				}
			}

			four_Ovulation_result.setTime1(timeStart123);
			four_Ovulation_result.setTime2(timeEnd123);
			four_Ovulation_result.setTime3(timeStart12);
			four_Ovulation_result.setTime4(timeEnd12);
		}

		return four_Ovulation_result;
	}

	/**
	 * 排卵日预测函数
	 * 
	 * @param userData
	 * @param period_days
	 * @param cycle_days
	 * @return ovulationTime
	 */
	public static ovulationTime forcastOvulation(ArrayList<UserData> userData,
			int period_days, int cycle_days) {

		// Returns one ovulation date, moved into the cycle that contains today. The sorted list
		// keeps every record for finding period marks, while userData_new keeps only records with
		// a valid reading above 35 for the temperature analysis.
		Date nowDate = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(nowDate);

		ovulationTime timenow = new ovulationTime();
		timenow.setTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DATE));
		
		ovulationTime forcastOvulation_reslut = new ovulationTime();

		ArrayList<UserData> userData_temp = ArrangeData
				.arrangeArrayPreLater(userData);// 数据按时间前后先后排序
		ArrayList<UserData> userData_new = new ArrayList<UserData>();
		for (int j = 0; j < userData_temp.size(); j++) {// 筛选有用数据
			if ((userData_temp.get(j).temperature > 35)
					&& testDataValid(userData_temp.get(j))) {// 体温大于35且数据有效
				userData_new.add(userData_temp.get(j));
			}
		}

		// 获取到最新一次的月经期
		ovulationTime period_start = new ovulationTime();
		ovulationTime period_end = new ovulationTime();
		ovulationTime original_start = new ovulationTime();// 第一次开始时间

		ovulationTime period_start1 = new ovulationTime();
		ovulationTime period_end1 = new ovulationTime();
		// Period marks are searched in the unfiltered list, since a record carrying a mark may
		// have no usable temperature.
		int result = getPeriodStartEnd(userData_temp, period_start, period_end);

		if (result == 2) // 获取到了周期开始和结束的时间
		{
			if (judgeTimeSpan(period_end, period_start) > timeSpan) {
				// 月经周期延迟过多，则由结束时间往前推算开始时间
				period_start = timePlusXDays(period_end, -cycle_days);
			}

		} else if (result == 1)// 只有一个值，/需要根据时间判断
		{
			if (period_start.getYear() != 0) // 有开始无结束
			{
				if (judgeTimeSpan(timenow, period_start) > cycle_days)// 当前时间与月经开始时间的间隔超过cycle_days
				{
					period_end = timePlusXDays(period_start, cycle_days);
				} else {
					// Only a start is known and it is still within cycle_days of today, so older
					// records past the start are searched for another period mark to decide which
					// start to use.
					int foot;
					for (foot = 0; foot < userData_temp.size(); foot++) {// 查找period_start所在位置
						if (timeCompare(userData_temp.get(foot), period_start) == 0) {
							break;
						}
					}
					// The search begins one record past the current start, among older records. If
					// the start was not found, foot equals the size and the search finds nothing.
					getPeriodStartEnd(userData_temp, foot + 1, period_start1, period_end1);// 再次获取月经开始与结束

					// An older start found within thresholdTime periods replaces the current one
					// only when no end mark was seen between them.
					if ((period_start1.getYear() != 0)
							&& (judgeTimeSpan(period_start, period_start1) < thresholdTime
									* period_days)// 若两次月经间隔<一定时间
					) {

						if (period_end1.getYear() == 0)
						{
							period_start = period_start1;// 取前次月经开始日为此次月经开始日
							timePlusXDays(original_start, period_days);
						} else {
							// 不作处理，保留第1次开始作为周期开始日
						}
					} else if (period_end1.getYear() != 0
							&& period_start1.getMouth() == 0
							&& (judgeTimeSpan(period_start, period_end1) < period_days
									* thresholdTime) // 若月经间隔<thresholdTime个周期
					) {
						// An older end within range becomes the end, and the start is recomputed
						// cycle_days before it.
						period_end = period_end1;
						period_start = timePlusXDays(period_end, -cycle_days);
					} else {
						return forcastOvulation_reslut;
					}
				}
			} else if (period_end.getYear() != 0) { // 周期有结束无开始
				period_start = timePlusXDays(period_end, -cycle_days);
			}
		} else if (result == 0) {
			// 如果什么值都没有，此时需要顺序判断，目前不做任何处理
			return forcastOvulation_reslut;
		}

		// Each pass collects one span of temperature records and runs temp_test_fertile on it. On
		// failure it moves period_start to the next older period and repeats from the end of the
		// span just tried.
		for (int originalStart = 0; originalStart < userData_new.size(); originalStart++) {


			ArrayList<UserData> userData_Now = new ArrayList<UserData>();

			ovulationTime peak_day = new ovulationTime();

			int foot = 0;
			// Stops at the first position whose record is on or after period_start while the next
			// record is on or before it, which is the boundary at the period start in a list with
			// later dates first. Without such a boundary, foot ends at the last index.
			for (foot = originalStart; foot < userData_new.size() - 1; foot++) {// userData中放置的都是按时间前后排序了的真实体温数据
				if (timeCompare(userData_new.get(foot), period_start) >= 0
						&& timeCompare(userData_new.get(foot + 1), period_start) <= 0) {
					break;
				}
			}

			int i = foot;
			// Copying downward puts the span in date order, from period_start forward.
			for (int j = i; j >= originalStart; j--) {
				userData_Now.add(userData_new.get(j));
			}

			peak_day = temp_test_fertile(userData_Now);
			if (peak_day.getYear() != 0) {// 当排卵日可以准确计算出的时候
				forcastOvulation_reslut = peak_day;
				break;
			} else {// 当无法根据体温计算得出正确排卵日时

				// Looks for the next older period marks after this span. A missing start is placed
				// cycle_days before the end, and a missing end cycle_days after the start.
				result = getPeriodStartEnd(userData_temp, foot + 1,
						period_start1, period_end1);// 获取下一个周期开始和结束的时间
				if (result == 0) {// 最后一次月经也没有，退出
					break;
				} else if (period_start1.getYear() == 0) { // 无开始
					period_start1 = timePlusXDays(period_end1, 0
							- cycle_days);
				} else if (period_end1.getYear() == 0) {// 有开始无结束
					period_end1 = timePlusXDays(period_start1, cycle_days);
				}
				period_start = period_start1;
				// Set to foot so that the loop increment starts the next span at foot + 1.
				originalStart = foot;
			}

		}

		// Finds x from 0 to 4 where the shifted date is on or before today and the next shift is
		// after today. If none fits, x stays 5 and the date moves five periods. Example: an
		// ovulation date of 1/10, period_days of 28 and today 3/1 give x = 1 and a result of 2/7.
		if (forcastOvulation_reslut.getYear() != 0) {// 将排卵日推算到包含当前时间的周期
			int x = 0;
			for (; x < 5; x++)// x最大值为5
			{
				if ((timeCompare(
						timePlusXDays(forcastOvulation_reslut, x * period_days),
						timenow) == -1 || timeCompare(
						timePlusXDays(forcastOvulation_reslut, x * period_days),
						timenow) == 0)
						&& timeCompare(
								timePlusXDays(forcastOvulation_reslut, (x + 1)
										* period_days), timenow) == 1) {
					break;
				}
			}
			forcastOvulation_reslut = timePlusXDays(forcastOvulation_reslut, x
					* period_days);
		}

		return forcastOvulation_reslut;
	}

	/**
	 * 日期加指定天数
	 * 
	 * @param timePlus
	 * @param XDays
	 * @return ovulationTime
	 */
	public static ovulationTime timePlusXDays(ovulationTime timePlus, int XDays) {
		// Calendar.getInstance starts at the current moment, set replaces only the date fields,
		// and add rolls the month and year as needed. Example: 1/30 plus 3 gives 2/2, and negative
		// counts move backwards. ovulationTime months start at 1 and Calendar months at 0, hence
		// the -1 and +1.
		Calendar calendar = Calendar.getInstance();
		calendar.set(timePlus.getYear(), timePlus.getMouth() - 1,
				timePlus.getDay());
		calendar.add(Calendar.DATE, XDays);
		ovulationTime time = new ovulationTime();
		time.setTime(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		return time;
	}

	/**
	 * 日期比较函数
	 * 
	 * @param time
	 * @param now
	 * @return time是否晚于now
	 */
	public static boolean timeCompare(UserData time, Calendar now) {
		// The record's date is set to midnight and compared with now, which carries its own time
		// of day. When now is the current moment, a record dated today is not after it, so only
		// later dates return true.
		Calendar calendar1 = Calendar.getInstance();

		calendar1.set(time.year, time.month - 1, time.day, 0, 0, 0);

		calendar1.set(Calendar.MILLISECOND, 0);
		if (calendar1.compareTo(now) > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * 日期比较函数
	 * 
	 * @param time
	 * @param now
	 * @return time是否晚于now
	 */
	public static boolean timeCompare(ovulationTime time, Calendar now) {
		// Same rule as the UserData overload, for an ovulationTime. forecastTheNextOvulation uses
		// it to test a computed date against the current moment.
		Calendar calendar1 = Calendar.getInstance();

		calendar1.set(time.getYear(), time.getMouth() - 1, time.getDay(), 0, 0,
				0);

		calendar1.set(Calendar.MILLISECOND, 0);
		if (calendar1.compareTo(now) > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * 日期比较函数
	 * 
	 * @param time1
	 * @param time2
	 * @return int Calendar.compareTo的结果
	 */
	public static int timeCompare(ovulationTime time1, ovulationTime time2) {
		// Both dates are set to midnight so that only the calendar day decides. The sign follows
		// Calendar.compareTo: negative when time1 is earlier, zero for the same day, positive when
		// it is later.
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.set(time1.getYear(), time1.getMouth() - 1, time1.getDay(), 0,
				0, 0);

		calendar1.set(Calendar.MILLISECOND, 0);

		calendar2.set(time2.getYear(), time2.getMouth() - 1, time2.getDay(), 0,
				0, 0);

		calendar2.set(Calendar.MILLISECOND, 0);

		return calendar1.compareTo(calendar2);
	}

	/**
	 * 日期比较函数
	 * 
	 * @param time1
	 * @param time2
	 * @return int Calendar.compareTo的结果
	 */
	public static int timeCompare(UserData time1, ovulationTime time2) {
		// Same comparison, with the first date read from a record's fields; used to locate dates
		// in the record lists.
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.set(time1.year, time1.month - 1, time1.day, 0, 0, 0);

		calendar1.set(Calendar.MILLISECOND, 0);

		calendar2.set(time2.getYear(), time2.getMouth() - 1, time2.getDay(), 0,
				0, 0);

		calendar2.set(Calendar.MILLISECOND, 0);

		return calendar1.compareTo(calendar2);
	}

	/**
	 * 获取第一个月经开始记录以及它之前的月经结束记录，结果存放在PeriodStart与PeriodEnd中
	 * 
	 * @param data
	 * @param PeriodStart
	 * @param PeriodEnd
	 * @return int 找到的记录数
	 */
	public static int getPeriodStartEnd(ArrayList<UserData> data,
			ovulationTime PeriodStart, ovulationTime PeriodEnd) {
		// Scans from index 0 and stops at the first start mark. Each end mark met before it
		// overwrites PeriodEnd, so with later dates at lower indexes the stored end is the one
		// nearest to that start and after it. The count is the number of end marks met plus one
		// for a start, so it can exceed 2. A side that is not found is left as it was passed in.
		int result = 0;

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).periodType == periodStartFlag) {
				PeriodStart.setTime(data.get(i).year, data.get(i).month,
						data.get(i).day);
				System.out
						.println("cccccccccccccccc ------- getPeriodStartEnd the start is:"
								+ data.get(i).year
								+ "/"
								+ data.get(i).month
								+ "/" + data.get(i).day);
				result++;
				break;
			}
			if (data.get(i).periodType == periodEndFlag) {
				PeriodEnd.setTime(data.get(i).year, data.get(i).month,
						data.get(i).day);
				System.out
						.println("cccccccccccccccc ------- getPeriodStartEnd the end is:"
								+ data.get(i).year
								+ "/"
								+ data.get(i).month
								+ "/" + data.get(i).day);
				result++;
			}
		}
		System.out.println("cccccccccccccccc ------- getPeriodStartEnd the result is "
				+ result);

		return result;
	}

	/**
	 * 从localFlag位置起获取第一个月经开始记录以及它之前的月经结束记录，结果存放在PeriodStart与PeriodEnd中
	 * 
	 * @param data
	 * @param localFlag
	 * @param PeriodStart
	 * @param PeriodEnd
	 * @return int 找到的记录数
	 */
	public static int getPeriodStartEnd(ArrayList<UserData> data,
			int localFlag, ovulationTime PeriodStart, ovulationTime PeriodEnd) {
		// Same scan, starting at localFlag, which lets callers look past an earlier mark; a
		// localFlag at or beyond the size finds nothing and returns 0.
		int result = 0;

		for (int i = localFlag; i < data.size(); i++) {
			if (data.get(i).periodType == periodStartFlag) {
				PeriodStart.setTime(data.get(i).year, data.get(i).month,
						data.get(i).day);
				System.out
						.println("cccccccccccccccc ------- getPeriodStartEnd the start is:"
								+ data.get(i).year
								+ "/"
								+ data.get(i).month
								+ "/" + data.get(i).day);
				result++;
				break;
			}
			if (data.get(i).periodType == periodEndFlag) {
				PeriodEnd.setTime(data.get(i).year, data.get(i).month,
						data.get(i).day);
				System.out
						.println("cccccccccccccccc ------- getPeriodStartEnd the end is:"
								+ data.get(i).year
								+ "/"
								+ data.get(i).month
								+ "/" + data.get(i).day);
				result++;
			}
		}
		System.out.println("cccccccccccccccc ------- getPeriodStartEnd the result is "
				+ result);

		return result;
	}

	/**
	 * 判断两个时间点之间的时间跨度
	 * 
	 * @param time1
	 * @param time2
	 * @return int
	 */
	public static int judgeTimeSpan(ovulationTime time1, ovulationTime time2) {
		System.out
				.println("cccccccccccccccc judge time span time1:"
						+ time1.getYear() + "/" + time1.getMouth() + "/"
						+ time1.getDay());
		System.out
				.println("cccccccccccccccc judge time span time2:"
						+ time2.getYear() + "/" + time2.getMouth() + "/"
						+ time2.getDay());

		// Both dates are taken at midnight, and the millisecond difference is divided as a long
		// before the conversion, so any remainder is truncated toward zero. The result is time1
		// minus time2: 3/12 and 3/10 give 2, and the reverse order gives -2.
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.set(time1.getYear(), time1.getMouth() - 1, time1.getDay(), 0,
				0, 0);
		calendar1.set(Calendar.MILLISECOND, 0);
		calendar2.set(time2.getYear(), time2.getMouth() - 1, time2.getDay(), 0,
				0, 0);
		calendar2.set(Calendar.MILLISECOND, 0);

		double getDays = (calendar1.getTimeInMillis() - calendar2
				.getTimeInMillis()) / 86400000;
		int day = (int) getDays;
		System.out.println("cccccccccccccccccccc ------- judgeTimeSpan is "
				+ day);

		return day;
	}

}
