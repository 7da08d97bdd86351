package app.calendar;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 평일/토요일/일요일/공휴일 구분. Public holidays: the fixed solar ones, and 설날 (lunar 12/30 to 1/2),
 * 부처님 오신 날 (4/8) and 추석 (8/14 to 8/16) through the lunar calendar. Substitute holidays are
 * not counted.
 */
public class HolidayChecker {

    public static final List<String> SOLAR_HOLIDAYS = Arrays.asList("0101", "0301", "0505", "0606", "0815", "1003", "1009", "1225");
    public static final List<String> LUNAR_HOLIDAYS = Arrays.asList("0101", "0102", "0408", "0814", "0815", "0816");

    /**
     * @param yyyyMMdd date such as "20240917"
     * @return "HOLI", "SATUR", "SUN" or "WEEK"; "ERROR_VERIFY" when the date cannot be read
     */
    public static String getDayType(String yyyyMMdd) {
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            format.setLenient(false);
            date = format.parse(yyyyMMdd);
        } catch (Exception e) {
            return "ERROR_VERIFY";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        if (SOLAR_HOLIDAYS.contains(yyyyMMdd.substring(4))
                || LUNAR_HOLIDAYS.contains(lunarMonthDay(date))
                // 설날 전날
                || "0101".equals(lunarMonthDay(calendar.getTime()))) {
            return "HOLI";
        }

        calendar.setTime(date);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
                return "SATUR";
            case Calendar.SUNDAY:
                return "SUN";
            default:
                return "WEEK";
        }
    }

    /**
     * Lunar "MMdd" of the date; a leap month gives "".
     */
    public static String lunarMonthDay(Date date) {
        ChineseCalendar lunar = new ChineseCalendar(date);
        if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
            return "";
        }
        return String.format(Locale.KOREA, "%02d%02d", lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.DAY_OF_MONTH));
    }
}
