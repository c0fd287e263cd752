package data.sys.uptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tektools.datamodel.to.uptime.win.Uptime;
import com.tektools.kernel.Module;
import com.tektools.kernel.persist.Persistor;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import data.sys.uptime.win.WinUptimeDO;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reboot detection of the uptime data objects and the persist rules of their container,
 * fed as the module feeds them: a transfer object per reading.
 */
public class OSUptimeContainerTest {

    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    private OSUptimeContainer m_Container = new OSUptimeContainer();
    private DataConnection m_Con;


    @Before
    public void setUp() throws Exception {
        // Both point into the temporary folder, so each test starts with no persist file and with
        // a new H2 database built from uptime.sql.
        System.setProperty("persistDir", m_Folder.getRoot().getPath());
        System.setProperty("dbUrl", "jdbc:h2:" + m_Folder.getRoot() + "/db;MODE=MySQL;INIT=RUNSCRIPT FROM 'classpath:uptime.sql'");
        Map definition = new HashMap();
        definition.put(WinUptimeDO.class, new Class[]{Uptime.class});
        m_Container.useDefinition(definition);
        m_Con = DataManager.getInstance().getConnection();

        // a newly started agent: no boot time read yet
        for (String name : new String[]{"m_persistedSystemBootTime", "m_persistedCurTime"}) {
            // These fields are static and outlive each test, so they are reset here or one test
            // would see another's boot time.
            Field field = OSUptimeDO.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, new Long(0));
        }
    }

    @After
    public void tearDown() throws Exception {
        m_Con.close();
        System.clearProperty("rebootThresholdInMs");
    }

    @Test
    public void rebootIsDetectedAgainstTheStoredBootTimeAndWrittenAtOnce() throws Exception {
        // an earlier run stored a boot time from long before, and a file of another count is dropped
        long now = System.currentTimeMillis();
        Persistor ps = Module.getPersistorProvider().getDataPersistor("system_uptime");
        // The file holds the boot time first and then the time it was taken: ten days ago and a
        // minute ago.
        ps.write(new Long(now - 10 * DAY));
        ps.write(new Long(now - 60000));
        ps.close();

        // An uptime of 7200 s puts the boot time about 2 h ago, ten days after the stored one.
        assertTrue(read(7200).getReboot().booleanValue());
        assertEquals("[true]", rebootColumn());

        // the same boot time again: no reboot, held within 5 minutes of the last persist
        assertFalse(read(7200).getReboot().booleanValue());
        assertEquals("[true]", rebootColumn());

        // a far smaller uptime: a reboot, written at once with the held reading
        assertTrue(read(60).getReboot().booleanValue());
        // Ordered by Time: the first reboot, the held second reading and this one.
        assertEquals("[true, false, true]", rebootColumn());

        // the file holds the last boot time and the time it was taken
        assertEquals(2, ps.getSize());
        // read(60) puts the boot time 60 s back; the 5 s allows for the time the test takes.
        assertEquals(System.currentTimeMillis() - 60000, ((Long) ps.read()).longValue(), 5000);
    }

    @Test
    public void storedFileOfAnotherCountIsDeleted() throws Exception {
        Persistor ps = Module.getPersistorProvider().getDataPersistor("system_uptime");
        for (int i = 0; i < 3; i++) {
            // Three entries instead of the boot time and its time, so the file is dropped and the
            // reading counts as a first one.
            ps.write(new Long(System.currentTimeMillis() - 10 * DAY));
        }
        ps.close();

        assertFalse(read(7200).getReboot().booleanValue());
        // A new file of two entries replaces it.
        assertEquals(2, ps.getSize());
    }

    @Test
    public void rebootThresholdIsUsedOnlyWithinItsRange() throws Exception {
        // Sets the boot time about an hour ago.
        read(3600);

        // a boot time 30 s later is a reboot beyond a threshold of 5 s
        System.setProperty("rebootThresholdInMs", "5000");
        // 30 s less uptime a few ms later moves the boot time 30 s on.
        assertTrue(read(3570).getReboot().booleanValue());

        // a threshold below 1 s is not used: the default of 60 s is
        System.setProperty("rebootThresholdInMs", "500");
        // Another 30 s on, which is within the default of 60 s.
        assertFalse(read(3540).getReboot().booleanValue());
    }

    @Test
    public void rawObjectsGoToUptimeAndSummariesToSumUptime() throws Exception {
        // Set only while the Collectible is made; the DeviceID of 7 expected below comes from
        // this.
        System.setProperty("deviceId", "7");
        Collectible collectible = new Collectible();
        System.clearProperty("deviceId");
        Uptime to = new Uptime();
        to.setUptime_in_s(new Float(600));
        m_Container.createDataObjects(to);
        WinUptimeDO raw = (WinUptimeDO) m_Container.getAllDataObjects(WinUptimeDO.class).get(0);
        WinUptimeDO summary = new WinUptimeDO();
        // Not raw data, so it goes to ent_sum_uptime and not to ent_uptime.
        summary.setRawData(false);
        // One day in ms.
        summary.setAggTime(new Long(86400000));
        summary.setAggType("daily");
        summary.setUptime_in_ms(new Float(3600000));
        summary.setDowntime_in_ms(new Float(60000));
        m_Container.addDataObject(summary);

        assertTrue(m_Container.insertToDB(collectible));

        ResultSet rs = m_Con.executeQuery("SELECT DeviceID, Time, upTime FROM ent_uptime");
        assertTrue(rs.next());
        assertEquals(7, rs.getInt(1));
        assertEquals(raw.getAggTime().longValue(), rs.getLong(2));
        // 600 s is stored as 600,000 ms.
        assertEquals(600000, rs.getLong(3));
        assertFalse(rs.next());
        rs = m_Con.executeQuery("SELECT Time, SummaryUnit, downTime, upTime FROM ent_sum_uptime");
        assertTrue(rs.next());
        assertEquals("86400000 daily 60000 3600000", rs.getLong(1) + " " + rs.getString(2) + " " + rs.getLong(3) + " " + rs.getLong(4));
        // Only the raw row's time is collected; the summary's is not.
        assertEquals("[" + raw.getAggTime() + "]", collectible.getObject().toString());
    }

    /** one reading of that uptime, made into a data object of the container and persisted as due */
    private WinUptimeDO read(long uptimeInSecs) throws Exception {
        // Each reading then gets a later aggTime, so ordering by Time follows the order of the
        // readings.
        Thread.sleep(5);
        Uptime to = new Uptime();
        to.setUptime_in_s(new Float(uptimeInSecs));
        m_Container.createDataObjects(to);
        List dos = m_Container.getAllDataObjects(WinUptimeDO.class);
        m_Container.persistContainer();
        return (WinUptimeDO) dos.get(dos.size() - 1);
    }

    private String rebootColumn() throws Exception {
        List reboots = new java.util.ArrayList();
        ResultSet rs = m_Con.executeQuery("SELECT reboot FROM ent_uptime ORDER BY Time");
        while (rs.next()) {
            reboots.add(Boolean.valueOf(rs.getBoolean(1)));
        }
        return reboots.toString();
    }
}
