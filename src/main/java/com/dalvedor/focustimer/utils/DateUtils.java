/*
 * Date helpers built on Joda-Time. They provide calendar-day and standard-hour day comparison,
 * week, month and year keys derived from the Wednesday of a week, and the week-of-month ordinal.
 * They also format second counts into localized text or size-spanned text, and convert between
 * seconds and noon-normalized dates.
 */
package com.dalvedor.focustimer.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.dalvedor.focustimer.R;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * provide a method related DateTime
 */
public class DateUtils {

    /**
     * check if day1 and day2 is same day
     */
    public static boolean isSameDay(DateTime day1, DateTime day2) {
        // Compares year, month and day only, each in its own DateTime's zone, so the time of day
        // is ignored.
        return day1.getYear() == day2.getYear() && day1.getMonthOfYear() == day2.getMonthOfYear() && day1.getDayOfMonth() == day2.getDayOfMonth();
    }

    /**
     * compare 2 days
     * @return 0 if same day, 1 if day1 is before day2, otherwise -1
     */
    public static int compareDay(DateTime day1, DateTime day2) {
		if ( isSameDay( day1, day2 ) ) {
			return 0;
	 	} else if ( day1.getYear() == day2.getYear() ) {
			if ( day1.getDayOfYear() >= day2.getDayOfYear() ) {
				return -1;
			}
	 	} else {
	 		if ( day1.getYear() >= day2.getYear() ) {
				return -1;
			}
	 	}
		
		return 1;
	}
	
	/**
	 * check if day1 and day2 are same day with standard time consideration
	 */
	public static boolean isSameDay( DateTime day1, DateTime day2, int standardTime ) {
		// A time before the standard hour belongs to the previous day. Example: with standard hour
		// 4, 02:00 on the 10th is treated as the 9th.
		if ( day1.getHourOfDay() < standardTime ) {
			day1 = day1.minusDays(1);
		}

		if( isSameDay( day1, day2 ) ) {
			// On the same date, day2 must also be at or past the standard hour, or it belongs to
			// the day before.
			return day2.getHourOfDay() >= standardTime;
		}
		
		// Otherwise day2 must fall on the date after day1 and before the standard hour. For
		// example, 23:00 on the 9th and 03:00 on the 10th give true.
		return compareDay( day1, day2 ) > 0 && Days.daysBetween( day1.toLocalDate(), day2.toLocalDate() ).getDays() == 1 && day2.getHourOfDay() < standardTime;
	}

    /**
     * get Wednesday of the week containing date
     * @param startDateOfWeek start day of the week setting
     */
    public static DateTime getWednesday(Date date, int startDateOfWeek) {
        DateTime dateTime = new DateTime(date);
        // Joda numbers days 1 for Monday through 7 for Sunday.
        int dayOfWeek = dateTime.getDayOfWeek();

        // Moves to the Wednesday of the Monday-based week. For a Sunday the offset is 3 - 7 = -4,
        // giving the previous Wednesday.
        DateTime wedParam = dateTime.plusDays(3 - dayOfWeek);

        // With week start 0, a Sunday begins the new week instead. Sunday the 14th then yields
        // Wednesday the 17th instead of the 10th.
        if ( 0 == startDateOfWeek && 7 == dayOfWeek) {
            wedParam = dateTime.plusDays( 3 );
        }
        return wedParam;
    }

    public static String getDateFormat(DateTime dateTime) {
        return dateTime.toString("yyyyMMdd");
    }

    public static String getWednesdayIndex(Date date, int startDateOfWeek) {
        DateTime wedParam = getWednesday(date, startDateOfWeek);
        return wedParam.toString("yyyyMMdd");
    }

    public static String getMonthIndex(Date date, int startDateOfWeek) {
        DateTime wedParam = getWednesday(date, startDateOfWeek);
        // Keying months and years by the Wednesday assigns a week that spans a month boundary
        // wholly to the month holding its Wednesday.
        return wedParam.toString("yyyyMM");
    }

    public static String getYearIndex(Date date, int startDateOfWeek) {
        DateTime wedParam = getWednesday(date, startDateOfWeek);
        return wedParam.toString("yyyy");
    }

    public static int getNthWeek(DateTime dateTime) {
        // Steps back in whole weeks until leaving the month, then forward one step to the first
        // same-weekday date of the month. The second loop counts the steps up to the input date.
        // Example: for the 17th it goes back to the 3rd, so the 3rd is week 1, the 10th week 2 and
        // the 17th week 3.
        DateTime checkDate = new DateTime(dateTime.minusDays(7));
        int week = 1;

        while (checkDate.getMonthOfYear() == dateTime.getMonthOfYear()) {
            checkDate = checkDate.minusDays(7);
        }
        checkDate = checkDate.plusDays(7);
        while (checkDate.getDayOfMonth() != dateTime.getDayOfMonth()) {
            checkDate = checkDate.plusDays(7);
            week++;
        }

        return week;
    }

    public static String getRecordsTime(Context context, long second, String nullMessage) {
        String time = nullMessage;
        // Above one hour, hours and minutes are shown and seconds are dropped. Example: 3725 gives
        // 1 hour 2 minutes. Exactly 3600 falls through to the else branch and shows 60 minutes.
        if (second > 3600) {
            long h = second / 3600;
            long m = (second - (h * 3600)) / 60;
            if (m > 0) {
                time = h + context.getString(R.string.hour) + " " + m + context.getString(R.string.minutes);
            } else {
                time = h + context.getString(R.string.hour);
            }
        } else {
            long m = second / 60;
            long s = second % 60;
            // Zero seconds matches no branch and returns nullMessage.
            if (m != 0) {
                if (s > 0) {
                    time = m + context.getString(R.string.minutes) + " " + s + context.getString(R.string.second);
                } else {
                    time = m + context.getString(R.string.minutes);
                }
            } else if ( s > 0) {
                time = s + context.getString(R.string.second);
            }
        }

        return time;
    }

    /**
     * get time record string
     */
    public static String getRecordsTime(Context context, long time) {
        return getRecordsTime(context, time, "-");
    }

    /**
     * get customized text
     * @param time seconds
     * @param h text size of the numbers
     * @param unit text size of the units
     */
    public static CharSequence getTimeToString(long time, int h, int unit) {
        // Splits the time the same way as getRecordsTime, but uses fixed h, m and s unit letters.
        // Numbers are sized with h and units with unit, and 0 gives "-".
        CharSequence sequence = "-";

        if (time > 3600) {
            long hour = time / 3600;
            long min = (time - (hour * 3600)) / 60;

            SpannableString hSpan = new SpannableString(hour + "");
            hSpan.setSpan(new AbsoluteSizeSpan(h), 0, (hour + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString mSpan = new SpannableString(min + "");
            mSpan.setSpan(new AbsoluteSizeSpan(h), 0, (min + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString ehSpan = new SpannableString("h");
            ehSpan.setSpan(new AbsoluteSizeSpan(unit), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString emSpan = new SpannableString("m");
            emSpan.setSpan(new AbsoluteSizeSpan(unit), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            if (min > 0) {
                sequence = TextUtils.concat(hSpan, ehSpan, " ", mSpan, emSpan);
            } else {
                sequence = TextUtils.concat(hSpan, ehSpan);
            }
        } else {
            long min = time / 60;
            long sec = time % 60;
            SpannableString mSpan = new SpannableString(min + "");
            mSpan.setSpan(new AbsoluteSizeSpan(h), 0, (min + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString sSpan = new SpannableString(sec + "");
            sSpan.setSpan(new AbsoluteSizeSpan(h), 0, (sec + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString emSpan = new SpannableString("m");
            emSpan.setSpan(new AbsoluteSizeSpan(unit), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString esSpan = new SpannableString("s");
            esSpan.setSpan(new AbsoluteSizeSpan(unit), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            if (min != 0) {
                if (sec > 0) {
                    sequence = TextUtils.concat(mSpan, emSpan, " ", sSpan, esSpan);
                } else {
                    sequence = TextUtils.concat(mSpan, emSpan);
                }
            } else if (sec > 0) {
                sequence = TextUtils.concat(sSpan, esSpan);
            }
        }
        return sequence;
    }

    /**
     * get customized text with one decimal place
     * @param time seconds
     * @param h text size of the numbers
     * @param unit text size of the units
     */
    public static CharSequence getTimeToDotString(long time, int h, int unit) {
        CharSequence sequence = "-";
        if (time > 3600) {
            long hour = time / 3600;
            long min = (time - (hour * 3600)) / 60;

            // Rounds hours plus the minute fraction to one decimal place. Example: 5400 gives hour
            // 1 and min 30, so the text is 1.5h.
            String hStr = Math.round( ( hour + (float)min / 60 ) * 10 ) / 10.0 + "";
            SpannableString hSpan = new SpannableString( hStr );
            hSpan.setSpan(new AbsoluteSizeSpan(h), 0, hStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString ehSpan = new SpannableString("h");
            ehSpan.setSpan(new AbsoluteSizeSpan(unit), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sequence = TextUtils.concat(hSpan, ehSpan);
        } else if (time > 60) {
            long min = time / 60;
            long sec = time % 60;
            // Example: 90 seconds gives 1.5m. Exactly 3600 reaches this branch and shows 60.0m.
            String mStr = Math.round( ( min + (float)sec / 60 ) * 10 ) / 10.0 + "";
            SpannableString mSpan = new SpannableString(mStr);
            mSpan.setSpan(new AbsoluteSizeSpan(h), 0, mStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString emSpan = new SpannableString("m");
            emSpan.setSpan(new AbsoluteSizeSpan(unit), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sequence = TextUtils.concat(mSpan, emSpan);
        } else if (time > 0) {
            String sStr = time + "";
            SpannableString sSpan = new SpannableString(sStr);
            sSpan.setSpan(new AbsoluteSizeSpan(h), 0, sStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString esSpan = new SpannableString("s");
            esSpan.setSpan(new AbsoluteSizeSpan(unit), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sequence = TextUtils.concat(sSpan, esSpan);
        }
        return sequence;
    }

    public static DateTime get12DateTime(DateTime dateTime) {
        // Keeps the date and fixes the time at 12:00, the stamp used for Day rows.
        return new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 12, 0);
    }

    public static long dateToSeconds(Date date) {
        // Truncates toward zero, so milliseconds are lost.
        return new DateTime(date).getMillis() / 1000L;
    }

    public static Date secondsToDate(Long date) {
    	// Takes epoch seconds; a null argument throws when it is unboxed for the multiplication.
    	DateTime dateTime = new DateTime( date * 1000 );
    	DateTime dateTime12 = new DateTime( dateTime.getYear(), dateTime.getMonthOfYear(), dateTime
                .getDayOfMonth(), 12, 0 );
    	return dateTime12.toDate();
    }
}
