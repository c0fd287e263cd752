package parse.sys.uptime.rollup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rollup of a device's raw uptime rows into its summary rows.
 */
public class RollupCalculatorTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    private TimeZone m_TimeZone = TimeZone.getDefault();
    private DataConnection m_Con;


    @Before
    public void setUp() throws Exception {
        // UTC makes the midnights and hours computed here match fixed offsets of 24 h and 1 h;
        // tearDown puts the old zone back.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        System.setProperty("dbUrl", "jdbc:h2:" + m_Folder.getRoot() + "/db;MODE=MySQL;INIT=RUNSCRIPT FROM 'classpath:uptime.sql'");
        m_Con = DataManager.getInstance().getConnection();
    }

    @After
    public void tearDown() throws Exception {
        m_Con.close();
        TimeZone.setDefault(m_TimeZone);
    }

    @Test
    public void rollupWritesTheSummaryRowsOfTwoDaysWithOneReboot() throws Exception {
        // up from 01:00 of the day before yesterday; down from 02:00 yesterday, up again at 04:00
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Midnight two days ago.
        long day1 = cal.getTimeInMillis() - 48 * HOUR;
        long day2 = day1 + 24 * HOUR;
        // Each row is {Time, upTime in ms, reboot as 1/0}. For example, 5 h at 06:00 puts the boot
        // at 01:00, and 1 h at day2 05:00 puts it at 04:00.
        long[][] rows = {{day1 + 6 * HOUR, 5 * HOUR, 0}, {day1 + 12 * HOUR, 11 * HOUR, 0},
                {day2 + 2 * HOUR, 25 * HOUR, 0}, {day2 + 5 * HOUR, HOUR, 1}, {day2 + 20 * HOUR, 16 * HOUR, 0},
                {day2 + 20 * HOUR + HOUR / 2, 33 * HOUR / 2, 0}};
        List timeStamps = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            // Column order: DeviceID 5, Time, upTime, reboot.
            m_Con.executeUpdate("INSERT INTO ent_uptime VALUES (5, ?, ?, ?)", new Long(rows[i][0]), new Long(rows[i][1]), Boolean.valueOf(rows[i][2] == 1));
            timeStamps.add(new Long(rows[i][0]));
        }

        new RollupCalculator().performRollup(timeStamps, 5);

        // the first day's row is corrected at the next midnight: up from 01:00 to its end
        assertEquals("[" + day1 + " 23 1, " + day2 + " 18 2]", summary("daily"));
        // the months sum this run's days
        assertEquals(upTime("SummaryUnit = 'daily'"), upTime("SummaryUnit = 'monthly'"));
        // "[]" has length 2, so at least one weekly row is written.
        assertTrue(summary("weekly").length() > 2);
        // 06:00 of the first day to 20:00 of the second
        assertEquals(18 + 21, summary("hourly").split(",").length);
        // each hour from its own rows: up to the last row of 20:00, half an hour into it
        assertEquals(HOUR / 2, upTime("SummaryUnit = 'hourly' AND Time = " + (day2 + 20 * HOUR)));
    }

    @Test
    public void dayWithoutRowsHasNoUptimeAndAFailedReadIsThrown() throws Exception {
        long day = time(2026, 3, 10, 0).longValue();
        // No rows fall in that day, so upTime is 0 and no daily row is written.
        assertEquals(new Long(0), new RollupCalculator().calculateDailyUpDownTime(5, day, day + 24 * HOUR).get("upTime"));
        assertEquals("[]", summary("daily"));

        // a database without the tables
        System.setProperty("dbUrl", "jdbc:h2:" + m_Folder.getRoot() + "/bare");
        try {
            new RollupCalculator().calculateDailyUpDownTime(5, day, day + 24 * HOUR);
            fail();
        } catch (SQLException expected) {
        }
    }

    @Test
    public void countsRunAcrossMonthYearAndLeapDay() {
        RollupCalculator calculator = new RollupCalculator();
        List yearEnd = Arrays.asList(new Long[]{time(2025, 12, 30, 22), time(2026, 1, 2, 3)});
        // 2025-12 and 2026-01 are 2 months. Dec 30, Dec 31, Jan 1 and Jan 2 are 4 days. Hours
        // 22–23, then 48, then 00–03 make 54. Both end units are counted.
        assertEquals(new Integer(2), calculator.getMonthCount(yearEnd).get("loopCount"));
        assertEquals(new Integer(4), calculator.getDayCount(yearEnd).get("loopCount"));
        assertEquals(new Integer(2 + 48 + 4), calculator.getHourCount(yearEnd).get("loopCount"));

        // 2024-02-28 and its leap day, 365 days to 2025-02-28, and 2025-03-01
        List leapYear = Arrays.asList(new Long[]{time(2024, 2, 28, 0), time(2025, 3, 1, 0)});
        assertEquals(new Integer(2 + 365 + 1), calculator.getDayCount(leapYear).get("loopCount"));

        // 2024-02-28 to 2024-03-01 within the leap year
        List inLeapYear = Arrays.asList(new Long[]{time(2024, 2, 28, 0), time(2024, 3, 1, 0)});
        assertEquals(new Integer(3), calculator.getDayCount(inLeapYear).get("loopCount"));
        // 48 hours of Feb 28 and Feb 29, plus hour 0 of Mar 1.
        assertEquals(new Integer(2 * 24 + 1), calculator.getHourCount(inLeapYear).get("loopCount"));
    }

    private Long time(int year, int month, int day, int hour) {
        Calendar cal = Calendar.getInstance();
        // Clear zeroes seconds and ms; Calendar months start at 0, hence month - 1.
        cal.clear();
        cal.set(year, month - 1, day, hour, 0);
        return new Long(cal.getTimeInMillis());
    }

    /** the sum of the device's summary upTime where the condition holds */
    private long upTime(String condition) throws Exception {
        ResultSet rs = m_Con.executeQuery("SELECT SUM(upTime) FROM ent_sum_uptime WHERE DeviceID = 5 AND " + condition);
        rs.next();
        return rs.getLong(1);
    }

    /** Time, upTime and downTime in hours of the device's summary rows of that unit */
    private String summary(String unit) throws Exception {
        List rows = new ArrayList();
        // unit goes straight into the SQL; only fixed literals are passed here.
        ResultSet rs = m_Con.executeQuery("SELECT Time, upTime, downTime FROM ent_sum_uptime WHERE DeviceID = 5 AND SummaryUnit = '" + unit + "' ORDER BY Time");
        while (rs.next()) {
            // Integer division cuts to whole hours, for example 18.5 h gives 18.
            rows.add(rs.getLong(1) + " " + rs.getLong(2) / HOUR + " " + rs.getLong(3) / HOUR);
        }
        return rows.toString();
    }
}
