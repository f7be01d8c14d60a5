package daltara.max.apiadapter.models;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A date split into year, month and day; toString() gives the yyyy-MM-dd form the API takes. */
public class DateParts {
    private final int year;
    private final int month;
    private final int day;

    public DateParts(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
