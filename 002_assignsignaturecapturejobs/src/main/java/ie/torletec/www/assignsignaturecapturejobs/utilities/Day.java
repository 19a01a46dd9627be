package ie.torletec.www.assignsignaturecapturejobs.utilities;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * A calendar day in the server's time zone: the time of day of the date it is made from is
 * dropped, so days compare whole.
 */
public class Day implements Serializable {

    private final LocalDate localDate;

    public Day(Date date) {
        this(Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    private Day(LocalDate localDate) {
        this.localDate = localDate;
    }

    public Day addDays(int days) {
        return new Day(localDate.plusDays(days));
    }

    /**
     * The start (midnight) of the day.
     */
    public Date getDate() {
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public boolean isBefore(Day other) {
        return localDate.isBefore(other.localDate);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Day && localDate.equals(((Day) object).localDate);
    }

    @Override
    public int hashCode() {
        return localDate.hashCode();
    }
}
