/*
 * Converts between dd/MM/yyyy text, Date or Calendar values, and LocalDate, and counts the
 * barcode's due factor in days. Each conversion goes through LocalDate, moved field by field to or
 * from a calendar in the default time zone, so the time of day is dropped on the way.
 */
package com.mirerix.boleto;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class DateHelper {
    /**
     * With STRICT resolving, days that don't exist, such as 30/02/2000, are refused instead of
     * being moved to the month's last day. Under STRICT, 'yyyy' would also need an era, which is
     * why 'uuuu' is used.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final LocalDate BASE_DATE = LocalDate.of(1997, 10, 7);
    
    private DateHelper() {
    }
    
    // Reads a day written as dd/MM/yyyy, refusing any other form and days that don't exist.
    static Date parse(final String text) throws ParseException {
        try {
            return DateHelper.toDate(LocalDate.parse(text, DateHelper.FORMAT));
        }
        catch (DateTimeParseException cause) {
            // Rethrown as the checked ParseException, keeping the text and the index where parsing
            // stopped.
            throw new ParseException(text, cause.getErrorIndex());
        }
    }
    
    static String format(final Calendar calendar) {
        return DateHelper.FORMAT.format(DateHelper.toLocalDate(calendar.getTime()));
    }
    
    static Date today() {
        return DateHelper.toDate(LocalDate.now());
    }
    
    // Compares by day, the time of day left aside.
    static boolean isAfter(final Date date, final Date other) {
        return DateHelper.toLocalDate(date).isAfter(DateHelper.toLocalDate(other));
    }
    
    // Days from 07/10/1997 to the given day: the due factor of the barcode.
    static int dateFactor(final Calendar calendar) {
        // 03/07/2000 gives 1000 and 21/02/2025 gives 9999. Any day before the base date gives a
        // negative count.
        return (int) ChronoUnit.DAYS.between(DateHelper.BASE_DATE, DateHelper.toLocalDate(calendar.getTime()));
    }
    
    private static Date toDate(final LocalDate day) {
        // GregorianCalendar months count from zero, hence the minus one. The result is midnight of
        // that day in the default time zone.
        return new GregorianCalendar(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()).getTime();
    }
    
    private static LocalDate toLocalDate(final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
