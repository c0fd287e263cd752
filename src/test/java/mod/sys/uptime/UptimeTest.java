/*
 * Runs the uptime module against an H2 database in MySQL mode, built from uptime.sql in a
 * temporary folder, with os.name set to the platform under test. The module's blocking start runs
 * on its own thread while the test polls ent_uptime. The first row is checked against this
 * machine's /proc/uptime, then the module is stopped and its thread awaited.
 */
package mod.sys.uptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The uptime module, made and started as the agent does it on each platform, writes this
 * machine's uptime to ent_uptime and stops when asked.
 */
public class UptimeTest {

    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    private String m_OSName = System.getProperty("os.name");


    @Before
    public void setUp() {
        System.setProperty("persistDir", m_Folder.getRoot().getPath());
        System.setProperty("dbUrl", "jdbc:h2:" + m_Folder.getRoot() + "/db;MODE=MySQL;INIT=RUNSCRIPT FROM 'classpath:uptime.sql'");
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so os.name is put back for the tests that
        // follow.
        System.setProperty("os.name", m_OSName);
    }

    @Test
    public void unixUptimeIsCollected() throws Exception {
        // the uptime command gives whole minutes
        collect(m_OSName, 3 * 60 * 1000L);
    }

    @Test
    public void windowsUptimeIsCollected() throws Exception {
        collect("Windows 10", 60 * 1000L);
    }

    @Test
    public void netwareUptimeIsCollected() throws Exception {
        collect("NetWare", 60 * 1000L);
    }

    private void collect(String osName, long toleranceInMs) throws Exception {
        System.setProperty("os.name", osName);
        final Uptime module = new Uptime();
        Thread agent = new Thread() {
            public void run() {
                module.startGenericParserModule();
            }
        };
        DataConnection con = DataManager.getInstance().getConnection();
        try {
            agent.start();
            ResultSet rs = null;
            // Each try runs the query afresh, every 100 ms for up to 300 tries (about 30 s). A
            // true next() leaves the cursor on the first row for the reads below; running out of
            // tries leaves no current row, and those reads then fail.
            for (int i = 0; i < 300 && (rs == null || !rs.next()); i++) {
                Thread.sleep(100);
                rs = con.executeQuery("SELECT DeviceID, upTime, reboot FROM ent_uptime");
            }
            // The first field of /proc/uptime is seconds since boot, so "3600.52 ..." gives
            // 3600520 ms; it is read after the row was written.
            double machineUptime = Double.parseDouble(new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split(" ")[0]) * 1000;
            assertEquals(1, rs.getInt("DeviceID"));
            assertEquals(machineUptime, rs.getLong("upTime"), toleranceInMs);
            // the boot time was worked out: no reboot on the first reading
            assertEquals(Boolean.FALSE, rs.getObject("reboot"));

            // stopping ends the one-minute wait of the module
            module.stopGenericParserModule();
            agent.join(10000);
            assertFalse(agent.isAlive());
        } finally {
            con.close();
        }
    }
}
