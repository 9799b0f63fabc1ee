/*
 * Drives LocationService under Robolectric, where each test builds the service, runs its own
 * looper and the main looper by hand, and then checks the process-wide singletons it changed.
 * Those singletons outlive a test, so the @Before method resets the ones the tests rely on, and
 * the @After method destroys any service still in state 2. Client traffic goes through Messengers
 * whose handlers record reply codes on the main looper, so every send is followed by idling both
 * loopers.
 */
package app.locservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;

import config.ConfigKeys;
import config.Settings;
import engine.ClientRegistry;
import engine.HistoryDb;
import engine.LocConfig;
import engine.LocState;
import engine.LocationRequester;
import engine.ProviderState;
import engine.ScanManager;
import engine.WifiScanner;
import net.ProxyConfig;
import provider.GnssProvider;
import provider.LocationProvider;
import support.BatteryMonitor;
import support.CrashReporter;
import support.ErrorReporter;
import support.ExceptionHandler;
import support.LogManager;
import timer.ServiceTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved so each test can restore the process default after a bind installs ExceptionHandler.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private ServiceController<LocationService> controller;
    private LocationService service;

    /**
     * Clearing ErrorReporter.initialized makes the next report start a new thread, and a null
     * ExceptionHandler.instance and an empty registry keep a previous test's bind or clients from
     * leaking in.
     */
    @Before
    public void resetProcessState() {
        ServiceTimer.instance().handler = null;
        ErrorReporter.getInstance().initialized = false;
        ExceptionHandler.instance = null;
        LocState.clientRegistry.reset();
        LocConfig.getInstance().firstLocAddress = null;
        Settings.coorType = "";
        // This must be set before any HistoryDb or CrashReporter getInstance call, since both
        // build their database paths from it.
        ConfigKeys.dataPath = context.getFilesDir().getPath();
    }

    @After
    public void stopService() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        // Only a service still in state 2, the state start leaves it in, is destroyed; tests that
        // stopped it themselves are skipped.
        if (service != null && service.state == 2) {
            stop();
        }
    }

    /**
     * Idles the service looper after destroy, so any work queued there runs before the caller
     * checks the result.
     */
    private void stop() {
        controller.destroy();
        shadowOf(service.looper).idle();
    }

    private LocationService start(Intent intent) {
        // create() runs onCreate on the main thread, and idling service.looper then runs whatever
        // startup work was queued there.
        controller = Robolectric.buildService(LocationService.class, intent).create();
        service = controller.get();
        shadowOf(service.looper).idle();
        return service;
    }

    /**
     * The service looper runs first and the main looper second, because a reply reaches a client
     * Messenger on the main looper only after the service thread has handled the request.
     */
    private void runServiceThread() {
        shadowOf(service.looper).idle();
        ShadowLooper.idleMainLooper();
    }

    private static Messenger client(List<Integer> answers) {
        // Each reply's what code is appended in arrival order, so tests compare lists such as [13,
        // 14].
        return new Messenger(new Handler(Looper.getMainLooper(), msg -> answers.add(msg.what)));
    }

    /**
     * Sends through service.messenger and then drains both loopers, so the reply is already
     * recorded when send returns.
     */
    private void send(int what, Messenger replyTo, Bundle data) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.replyTo = replyTo;
        msg.setData(data);
        service.messenger.send(msg);
        runServiceThread();
    }

    /**
     * Takes alternating key and value arguments, and each value's runtime type picks the Bundle
     * setter; for example, data("wfnum", 5) calls putInt("wfnum", 5). Values that are not Boolean,
     * Integer or int[] are cast to String, and an odd argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Bundle data(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            String key = (String) pairs[i];
            if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof int[]) bundle.putIntArray(key, (int[]) value);
            else bundle.putString(key, (String) value);
        }
        return bundle;
    }

    private static boolean hasTable(SQLiteDatabase db, String name) {
        // Counts the sqlite_master rows of type table with that name; exactly one means the table
        // exists.
        return android.database.DatabaseUtils.longForQuery(db,
                "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[] {name}) == 1;
    }

    private static boolean logged(String tag, String text) {
        // True when any message logged under the tag contains the text as a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private void storeFirstLocation(String value) {
        // Writes the value as Base64 with default flags under FirstLocAddr in the same
        // "locservice" preferences that Prefs reads, and commit makes it visible before the
        // service starts.
        context.getSharedPreferences("locservice", Context.MODE_PRIVATE).edit()
                .putString("FirstLocAddr", Base64.encodeToString(value.getBytes(), 0)).commit();
    }

    @Test
    public void startRunsEveryPartOnTheServiceThread() throws Exception {
        // writeBoolean takes one byte and writeInt takes four, so "level=3;x" starts at byte 6,
        // and the test expects exactly those trailing bytes to become LogManager.config.
        try (RandomAccessFile config = new RandomAccessFile(new File(context.getFilesDir(), "config.dat"), "rw")) {
            config.writeBoolean(true);
            config.writeBoolean(false);
            config.writeInt(9);
            config.write("level=3;x".getBytes());
        }
        start(new Intent());
        assertEquals(2, service.state);
        assertEquals("level=3;x", LogManager.config);
        // HistoryDb.getInstance also rebuilds dbPath from the dataPath set in @Before.
        assertTrue(hasTable(HistoryDb.getInstance().db, "hstdata"));

        // "level" and "plugged" are the values of BatteryManager.EXTRA_LEVEL and EXTRA_PLUGGED,
        // and plugged 2 is non-zero, so it counts as plugged.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("plugged", 2));
        // The broadcast is delivered only when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(42, BatteryMonitor.instance().level);
        assertTrue(BatteryMonitor.instance().plugged);

        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        // The listener callback is queued, so both loopers are drained before the latest location
        // is read.
        locations.simulateLocation(fix);
        runServiceThread();
        assertEquals(31.2, LocConfig.getInstance().lastLocation.getLatitude(), 1e-9);
        // Turning GPS off and then on drives onProviderDisabled and onProviderEnabled, which send
        // 0 and 1 to the handler that stores them in ProviderState.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        runServiceThread();
        assertEquals(0, ProviderState.instance().state);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        runServiceThread();
        assertEquals(1, ProviderState.instance().state);

        assertTrue(WifiScanner.getInstance().scanning);
        assertTrue(WifiScanner.getInstance().thread.isAlive());
        // No timer tick has logged yet; moving the service looper's clock ahead 3 seconds runs it.
        assertFalse(logged("LogManager", "clients 0"));
        shadowOf(service.looper).idleFor(Duration.ofSeconds(3));
        assertTrue(logged("LogManager", "clients 0, last request"));
    }

    @Test
    public void firstLocationIsRestoredOnlyFromElevenFields() {
        // Before the underscore is the time that becomes firstLocTime, and after it come eleven
        // fields in CachedAddress order: country through poi, then latitude, longitude and radius.
        // Haidian is the fourth field and 39.9 the ninth.
        storeFirstLocation("1700000000000_CN;BJ;Beijing;Haidian;Main St;8;Town;Park;39.9;116.4;25.5");
        start(new Intent());
        LocConfig config = LocConfig.getInstance();
        assertEquals(1700000000000L, config.firstLocTime);
        assertEquals(39.9, config.firstLocAddress.getLatitude(), 1e-9);
        assertEquals(116.4, config.firstLocAddress.getLongitude(), 1e-9);
        assertEquals(25.5F, config.firstLocAddress.getAccuracy(), 1e-6);
        assertEquals("Haidian", config.firstLocAddress.getExtras().getString("district"));
        stop();

        // Cleared by hand so the second start can show that nothing new is restored.
        config.firstLocAddress = null;
        // With six fields instead of eleven, the time before the underscore is still read but no
        // address is built.
        storeFirstLocation("1600000000000_CN;BJ;Beijing;39.9;116.4;25");
        start(new Intent());
        assertEquals(1600000000000L, config.firstLocTime);
        assertNull(config.firstLocAddress);
    }

    @Test
    public void startMigratesTheOldGaldataTable() {
        // The old table is created at the path getInstance builds from dataPath before start runs;
        // after start, galdata must be gone and galdata_new and locStateData must exist.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(CrashReporter.getInstance().dbPath, null);
        old.execSQL("CREATE TABLE galdata(id CHAR(40) PRIMARY KEY, aldata DOUBLE)");
        old.close();
        start(new Intent());
        SQLiteDatabase db = CrashReporter.getInstance().db;
        assertFalse(hasTable(db, "galdata"));
        assertTrue(hasTable(db, "galdata_new"));
        assertTrue(hasTable(db, "locStateData"));
    }

    @Test
    public void bindSetsTheOptionsAndReturnsTheServiceMessenger() throws Exception {
        // All the proxy values here are non-empty, so every one is expected to be stored, along
        // with cuid and kill_process.
        Intent intent = new Intent().putExtra("auth_key", "key-1").putExtra("proxyHost", "localhost")
                .putExtra("proxyPort", 8080).putExtra("username", "user").putExtra("password", "secret")
                .putExtra("cuid", "cuid-1").putExtra("kill_process", true);
        start(intent);
        // Wrapping the binder that onBind returns gives a client-side Messenger to the service.
        Messenger binder = new Messenger(service.onBind(intent));
        assertEquals("key-1", ProxyConfig.authKey);
        assertEquals("localhost", ProxyConfig.proxyHost);
        assertEquals(8080, ProxyConfig.proxyPort);
        assertEquals("user", ProxyConfig.proxyUser);
        assertEquals("secret", ProxyConfig.proxyPassword);
        assertSame(context, ProxyConfig.appContext);
        // getInstance(null) keeps the stored context, and the registered LocClientManager holds
        // the application context from the bind.
        assertSame(context, ProxyConfig.getInstance(null).manager.context);
        assertEquals("cuid-1", Settings.deviceId);
        assertTrue(service.killProcess);
        // Without cache_exception, the bind installs ExceptionHandler as the default handler in
        // mode 0, the only mode in which it writes crash records.
        assertSame(ExceptionHandler.instance, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(0, ExceptionHandler.instance.mode);

        List<Integer> answers = new ArrayList<>();
        Message msg = Message.obtain(null, 11);
        msg.replyTo = client(answers);
        // A registration with no data still gets 13, the reply a first-time client receives.
        binder.send(msg);
        runServiceThread();
        assertEquals(List.of(13), answers);
    }

    @Test
    public void bindSkipsEmptyOrPartialOptions() {
        // Preset values reveal whether the bind overwrites them: an empty auth key and a username
        // without a host must leave both unchanged.
        ProxyConfig.authKey = "kept";
        ProxyConfig.proxyUser = "kept";
        // Cleared so the assertion can show that cache_exception true keeps the bind from
        // installing ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Intent intent = new Intent().putExtra("auth_key", "").putExtra("username", "user")
                .putExtra("cache_exception", true);
        start(intent);
        service.onBind(intent);
        assertEquals("kept", ProxyConfig.authKey);
        assertEquals("kept", ProxyConfig.proxyUser);
        // With no cuid extra, deviceId becomes the four-character string "null", not a null
        // reference.
        assertEquals("null", Settings.deviceId);
        assertNull(Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashRecordWrittenAfterBindReachesErrorReporterOnTheNextStart() throws Exception {
        // Binding with no extras installs ExceptionHandler in mode 0.
        start(new Intent()).onBind(new Intent());
        // The uncaught exception goes to the default handler on this thread, which writes
        // error_fs2.dat before the thread ends, so join waits for the write.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        }, "worker");
        worker.start();
        worker.join();
        // ExceptionHandler builds this path under external storage and puts its marker 1326 at
        // offset 280.
        File record = new File(Environment.getExternalStorageDirectory(), "traces/error_fs2.dat");
        try (RandomAccessFile file = new RandomAccessFile(record, "r")) {
            file.seek(280);
            assertEquals(1326, file.readInt());
        }
        stop();

        // The second start reports the stored record, which starts ErrorReporter's thread, and
        // idling that looper runs the ReportHandler that logs it.
        start(new Intent());
        Looper reports = ErrorReporter.getInstance().handler.getLooper();
        shadowOf(reports).idle();
        assertTrue(logged("ErrorReporter", "IllegalStateException: worker failed"));
        // "worker " is the thread name followed by the space that ExceptionHandler writes before
        // the time.
        assertTrue(logged("ErrorReporter", "worker "));
        try (RandomAccessFile file = new RandomAccessFile(record, "r")) {
            file.seek(280);
            // After the report, the marker at 280 reads 12346 instead of 1326.
            assertEquals(12346, file.readInt());
        }
    }

    @Test
    public void registerAnswersNewAndKnownClients() throws Exception {
        start(new Intent());
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        Messenger firstClient = client(first);
        // firstClient's first registration is answered with 13.
        send(11, firstClient, data("packName", "app.one"));
        send(11, client(second), data("packName", "app.two"));
        send(11, firstClient, data("packName", "app.one"));
        // A registration without replyTo is not added and answers nobody, which leaves two
        // clients.
        send(11, null, data("packName", "app.none"));
        // A known Messenger that registers again gets 14 instead of 13 and is not added a second
        // time.
        assertEquals(List.of(13, 14), first);
        assertEquals(List.of(13), second);
        assertEquals(2, LocState.clientRegistry.clients.size());
        assertTrue(ClientRegistry.lastRequestTime > 0);
    }

    @Test
    public void registrationsMergeIntoSettingsByTheirRules() throws Exception {
        // Known starting values make each merge rule visible in the final asserts.
        Settings.simulateGps = false;
        Settings.wifiNum = 2;
        Settings.wifiTimeout = Integer.MAX_VALUE;
        Settings.iupl = -1;
        Settings.lpcsFlag = 1;
        Settings.onic = 1;
        Settings.nlcs = 0;
        Settings.hpdts = 0;
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The pressure sensor lets the test see whether ScanManager registers as a listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        start(new Intent());
        // The test expects an 18-element array with element 17 set to 1 to make ocsValid true; the
        // later one-element array makes it false.
        int[] ocs = new int[18];
        ocs[17] = 1;
        send(11, client(new ArrayList<>()), data("enableSimulateGps", true, "wfnum", 5, "wifitimeout", 300,
                "lpcs", 0, "onic", 0, "nlcs", 1, "hpdts", 1, "addrType", "all", "ocs", ocs, "isneedaltitude", true));
        // With no iupl key, the first registration moves iupl from -1 to 1; the altitude request
        // sets needAltitude, and ScanManager starts listening.
        assertEquals(1, Settings.iupl);
        assertTrue(Settings.ocsValid);
        assertTrue(LocState.clientRegistry.needAltitude);
        assertTrue(shadowOf(sensors).hasListener(ScanManager.instance));

        send(11, client(new ArrayList<>()), data("enableSimulateGps", false, "wfnum", 3, "wifitimeout", 500,
                "iupl", 0, "lpcs", 1, "onic", 1, "nlcs", 0, "addrType", "noaddr", "ocs", new int[] {1}));
        // The third registration sends iupl 1 and hpdts 7, and the asserts show that neither
        // changes the merged result.
        send(11, client(new ArrayList<>()), data("iupl", 1, "hpdts", 7));
        // Over the three registrations, simulateGps stays true once one client enables it. wifiNum
        // keeps the larger 5 over 3, and wifiTimeout keeps the smaller 300 over 500. A 0 for iupl,
        // lpcs or onic and a 1 for nlcs are not undone later. hpdts ends at 0 although 1 and 7
        // were sent, and coorType keeps "all" over "noaddr".
        assertTrue(Settings.simulateGps);
        assertEquals(5, Settings.wifiNum);
        assertEquals(300, Settings.wifiTimeout);
        assertEquals(0, Settings.iupl);
        assertEquals(0, Settings.lpcsFlag);
        assertEquals(0, Settings.onic);
        assertEquals(1, Settings.nlcs);
        assertEquals(0, Settings.hpdts);
        assertEquals("all", Settings.coorType);
        assertFalse(Settings.ocsValid);
    }

    @Test
    public void launchRecordIsRewrittenOnlyAfterAWeek() throws Exception {
        // Mounted storage makes getStoragePath return a path, so firll.dat is placed there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File record = new File(Settings.getStoragePath(), "firll.dat");
        start(new Intent());
        // The first registration writes the launch record.
        send(11, client(new ArrayList<>()), data());
        long written;
        try (RandomAccessFile file = new RandomAccessFile(record, "rw")) {
            // The expected layout is 3164 at offset 60, the write time as a long at 64, and 3164
            // again at 72.
            file.seek(60);
            assertEquals(3164, file.readInt());
            written = file.readLong();
            assertEquals(3164, file.readInt());
            file.seek(64);
            // Backdating by one day, 86400000 ms, keeps the record within a week.
            file.writeLong(written - 86400000L);
        }
        // Advancing the service looper by one second runs the delayed launch log.
        shadowOf(service.looper).idleFor(Duration.ofSeconds(1));
        assertTrue(logged("LogManager", "launch recorded"));

        send(11, client(new ArrayList<>()), data());
        try (RandomAccessFile file = new RandomAccessFile(record, "rw")) {
            file.seek(64);
            // At one day old, the next registration leaves the stored time untouched.
            assertEquals(written - 86400000L, file.readLong());
            file.seek(64);
            // At eight days old the record is past a week, so the following registration rewrites
            // it with a time no earlier than the original.
            file.writeLong(written - 8 * 86400000L);
        }
        send(11, client(new ArrayList<>()), data());
        try (RandomAccessFile file = new RandomAccessFile(record, "r")) {
            file.seek(64);
            assertTrue(file.readLong() >= written);
        }
    }

    @Test
    public void unregisterRemovesOnlyTheSender() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        start(new Intent());
        Messenger altitudeClient = client(new ArrayList<>());
        send(11, altitudeClient, data("isneedaltitude", true));
        send(11, client(new ArrayList<>()), data());
        // An unknown Messenger asking to unregister removes nobody.
        send(12, client(new ArrayList<>()), data());
        assertEquals(2, LocState.clientRegistry.clients.size());
        send(12, altitudeClient, data());
        assertEquals(1, LocState.clientRegistry.clients.size());
        // Removing the only altitude client recomputes needAltitude as false, and the pressure
        // listener goes away.
        assertFalse(LocState.clientRegistry.needAltitude);
        assertFalse(shadowOf(sensors).hasListener(ScanManager.instance));
    }

    @Test
    public void destroyTearsEverythingDown() throws Exception {
        Intent intent = new Intent().putExtra("kill_process", true);
        start(intent);
        // The service is bound and has a registered client when teardown runs.
        controller.bind();
        send(11, client(new ArrayList<>()), data());
        // Starts ErrorReporter's thread so the test can check that it ends.
        ErrorReporter.getInstance().report("trace", "info");
        Thread reports = ErrorReporter.getInstance().handler.getLooper().getThread();
        // Set so the test can see teardown clear it.
        LocationRequester.getInstance().requesting = true;
        Thread wifi = WifiScanner.getInstance().thread;
        Thread serviceThread = service.looper.getThread();
        // START_NOT_STICKY tells the system not to recreate the service after its process is
        // killed.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));

        stop();
        assertEquals(4, service.state);
        assertNull(LocationProvider.getInstance().context);
        assertNull(LocationProvider.getInstance().locationManager);
        assertNull(GnssProvider.instance.locationListener);
        assertFalse(WifiScanner.getInstance().scanning);
        assertNull(WifiScanner.getInstance().thread);
        assertFalse(LocationRequester.getInstance().requesting);
        assertNull(BatteryMonitor.instance().receiver);
        assertNull(CrashReporter.getInstance().db);
        assertNull(HistoryDb.getInstance().db);
        assertEquals(-1, ProviderState.instance().state);
        assertTrue(LocConfig.getInstance().stopped);
        assertNull(LocConfig.getInstance().lastLocation);
        assertTrue(LocState.clientRegistry.clients.isEmpty());
        // With a handler present, destroy does not kill the process, unlike the case in
        // destroyWithoutHandlerStopsAtOnce.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The report thread and the wifi thread end on their own after teardown; each join waits
        // up to five seconds.
        reports.join(5000);
        wifi.join(5000);
        assertFalse(reports.isAlive());
        assertFalse(wifi.isAlive());

        // The service thread finishes only after the main looper runs the tasks due within one
        // second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        serviceThread.join(5000);
        assertFalse(serviceThread.isAlive());
    }

    @Test
    public void destroyWithoutHandlerStopsAtOnce() {
        // A leftover client shows that this destroy path still clears the registry.
        LocState.clientRegistry.clients.add(new engine.ClientRecord());
        // With no handler, destroy tears down at once on the calling thread and kills the process,
        // as the asserts check.
        LocationService.handler = null;
        // The service is built but never created, so onDestroy runs without a prior onCreate.
        controller = Robolectric.buildService(LocationService.class);
        controller.destroy();
        assertEquals(4, controller.get().state);
        assertTrue(LocState.clientRegistry.clients.isEmpty());
        assertEquals(-1, ProviderState.instance().state);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
