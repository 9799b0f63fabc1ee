/*
 * Runs a bound Android location service whose work happens on a background handler thread, with a
 * static handler that the static message methods use to post follow-up tasks. onCreate stores the
 * application context in a shared static field and starts the thread. onBind reads the binding
 * client's extras into proxy, auth and device-id settings and returns a Messenger to that handler.
 * Client registration merges each client's options into process-wide Settings, and unregistration
 * removes the client again. initComponents brings up the singletons that stopAll later releases.
 * The state field moves through 0, 1, 2, 3 and 4 across creation, initialization, destroy and
 * stop.
 */
package app.locservice;

import core.CachedAddress;
import core.ClientParams;
import core.DelayedTask;
import core.LocHandler;
import core.PathUtils;

import engine.ClientRecord;
import engine.ClientRegistry;
import engine.DebugFlags;
import engine.HistoryDb;
import engine.LocConfig;
import engine.LocState;
import engine.LocationCollector;
import engine.LocationRequester;
import engine.PackageInfo;
import engine.Prefs;
import engine.ProviderState;
import engine.ScanManager;
import engine.SensorController;
import engine.StartupModule;
import engine.StateHolder;
import engine.StateHolderImpl;
import engine.WifiScanner;

import support.BatteryMonitor;
import support.BatteryReceiver;
import support.CrashReporter;
import support.ErrorReporter;
import support.ExceptionHandler;
import support.LogManager;

import timer.ServiceTimer;
import timer.TraceLogger;

import provider.GnssProvider;
import provider.LocationProvider;
import provider.NetworkProvider;
import provider.ProviderListener;

import config.ConfigHolder;
import config.ConfigKeys;
import config.Settings;

import auth.AuthManager;

import netloc.NetLocManager;

import record.LaunchRecord;

import net.ProxyConfig;

import client.LocClientManager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;

public final class LocationService extends Service {

    /**
     * Static so the static message methods can post delayed tasks to the service thread; it stays
     * null until onCreate runs, and each onCreate replaces it.
     */
    public static LocHandler handler = null;
    public Messenger messenger;
    public Looper looper;
    /**
     * Lifecycle marker: 0 before onCreate, 1 once the thread exists, 2 at the end of
     * initComponents, 3 when onDestroy starts, 4 at the end of stopAll.
     */
    public int state = 0;
    /**
     * When true, stopAll also touches TraceLogger and resets the DebugFlags levels; onDestroy
     * clears it before running its fallback stopAll.
     */
    public boolean cacheEnabled = false;
    /**
     * Read from the bind extras. stopAll kills its own process only while this is false, so a
     * client passing true keeps the process alive after the stop.
     */
    public boolean killProcess = false;

    public static long lastFirstLocTime = 0;

    /**
     * Starts the service thread and runs initComponents on it; state becomes 1 here and 2 once
     * that has run.
     */
    @Override
    public final void onCreate() {
        // Later steps read this stored context, such as the provider setup, the battery receiver
        // registration and its removal.
        com.baidu.location.f_2.g = getApplicationContext();
        // initComponents sets up the system LocationProvider only while this flag is true.
        com.baidu.location.f_2.h = true;
        // Must be set before initComponents builds the config.dat path from it.
        ConfigKeys.dataPath = getFilesDir().getPath();
        HandlerThread thread = new HandlerThread("LocationService");
        thread.start();
        looper = thread.getLooper();
        handler = new LocHandler(looper, this);
        // The Messenger wraps the same handler, so client messages sent through the binder from
        // onBind run on this service thread.
        messenger = new Messenger(handler);
        state = 1;
        handler.sendEmptyMessage(0);
    }

    @Override
    public final IBinder onBind(Intent intent) {
    	boolean cacheException = false;
    	String authKey = null;
    	String cuid = null;
        // With no extras, every value stays at its default: no auth key, a null cuid, the proxy
        // Settings left as they were, and the exception handler installed because cacheException
        // stays false.
        BaseBundle params = intent.getExtras();
        if (params != null) {
            params.getString("key");
            params.getString("sign");
            killProcess = params.getBoolean("kill_process");
            cacheException = params.getBoolean("cache_exception");
            authKey = params.getString("auth_key");
            cuid = params.getString("cuid");
            Settings.proxyHost = params.getString("proxyHost");
            // A missing proxyPort reads as 0, not -1, so the proxy check below relies on the empty
            // host to skip the proxy setup.
            Settings.proxyPort = params.getInt("proxyPort");
            Settings.proxyUsername = params.getString("username");
            Settings.proxyPassword = params.getString("password");
        }
        // A null key skips this block; otherwise the key is copied only when
        // ProxyConfig.appContext is set and the key is non-empty.
        if(authKey != null){
        	LocClientManager.instance();
        	ProxyConfig.getInstance(com.baidu.location.f_2.g);
        	if (ProxyConfig.appContext != null && !TextUtils.isEmpty(authKey)) {
        		ProxyConfig.authKey = authKey;
        	}
        }
        
        // The proxy is copied only with a non-empty host and a port other than -1. For example, a
        // host with port 8080 is copied, while an empty host leaves ProxyConfig untouched whatever
        // the port.
        if(!TextUtils.isEmpty(Settings.proxyHost) && Settings.proxyPort != -1){
        	ProxyConfig.getInstance(com.baidu.location.f_2.g);
        	ProxyConfig.proxyHost = Settings.proxyHost;
        	ProxyConfig.proxyPort = Settings.proxyPort;
        }
        
        // Credentials are copied only as a pair; a username without a password leaves both
        // ProxyConfig fields as they were.
        if(!TextUtils.isEmpty(Settings.proxyUsername) && !TextUtils.isEmpty(Settings.proxyPassword)){
        	ProxyConfig.getInstance(com.baidu.location.f_2.g);
        	ProxyConfig.proxyUser = Settings.proxyUsername;
        	ProxyConfig.proxyPassword = Settings.proxyPassword;
        }
        
        LocClientManager manager = LocClientManager.instance();
        manager.context = com.baidu.location.f_2.g;
        
        // The manager's context is assigned before it registers with ProxyConfig, and its start
        // time is stamped at each bind.
        ProxyConfig.getInstance(manager.context).register(manager);
        manager.startTime = System.currentTimeMillis();
        
        PackageInfo info = ConfigHolder.packageInfo;
        info.cuid = cuid;
        // String concatenation turns a null cuid into the text "null", so deviceId is never null
        // after a bind.
        Settings.deviceId = "" + info.cuid;

        // Unless the client asks for cache_exception, one shared ExceptionHandler with mode 0 is
        // created on first need and set as the default handler for every thread in the process.
        if (!cacheException) {
            if (ExceptionHandler.instance == null) {
                ExceptionHandler exceptionHandler = new ExceptionHandler();
                exceptionHandler.mode = 0;
                ExceptionHandler.instance = exceptionHandler;
            }
            Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.instance);
        }

        return messenger.getBinder();
    }

    @Override
    public final int onStartCommand(Intent intent, final int flags, final int startId) {
        // Start requests do nothing. START_NOT_STICKY means the system will not recreate the
        // service after killing it just to redeliver a start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        // Set before the stop is sent, so stopAll's state 4 on the service thread is not
        // overwritten.
        state = 3;
        try {
            // Message 1 asks the service thread to stop. If sending throws, the stop runs here on
            // the calling thread and the process is killed at once.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            Log.d("baidu_location_service", "baidu location service stop exception...");
            cacheEnabled = false;
            stopAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // DelayedTask 8 runs on the main looper one second later. It holds the service only
        // through a WeakReference, so the pending task does not keep the service reachable.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(8, new WeakReference<>(this)), 1000L);
    }

    // 取消注册客户端
    public static void handleUnregisterMessage(LocationService service, Message msg) {
        ClientRegistry registry = LocState.clientRegistry;
        // Clients are matched by their reply Messenger under the registry lock; an unknown sender
        // is ignored.
        synchronized (registry.lock) {
            ClientRecord record = registry.find(msg.replyTo);
            if (record != null) {
                registry.clients.remove(record);
            }
        }
        // The sensor controller is stopped on every unregister, whether or not other clients
        // remain. refresh then runs on the updated list.
        ScanManager.instance.stop();
        registry.refresh();
    }

    public static void handleClientMessage(LocationService service, Message msg) {
    	// 注册LocClient客户端
    	ClientRegistry clientRegistry = LocState.clientRegistry;
    	// A message without a replyTo registers nothing, but the launch-record check after this
    	// block still runs.
    	if (msg != null && msg.replyTo != null) {
    		ClientRegistry.lastRequestTime = System.currentTimeMillis();
    		ClientRecord record = new ClientRecord();
    		ClientParams params = new ClientParams();
    		record.params = params;
    		record.state = 0;
    		record.replyTo = msg.replyTo;
    		record.packName = msg.getData().getString("packName");
    		params.prodName = msg.getData().getString("prodName");
    		// PackageInfo keeps only the names of the most recent client.
    		PackageInfo.prodName = params.prodName;
    		PackageInfo.packName = record.packName;
    		params.coorType = msg.getData().getString("coorType");
    		params.addrType = msg.getData().getString("addrType");
    		// 设置是否开启模拟gps功能
    		boolean isEnableSimulateGps = params.enableSimulateGps = msg.getData().getBoolean("enableSimulateGps", false);  
    		// OR-merge: once any client enables this flag, no later registration through this
    		// method can turn it off.
    		Settings.simulateGps = Settings.simulateGps || isEnableSimulateGps; 
    		// Unless the shared type is already "all", it takes this client's addrType value, so
    		// the last registrant wins.
    		if(!"all".equals(Settings.coorType)){ 
    			Settings.coorType = params.addrType;
    		}
    		params.openGps = msg.getData().getBoolean("openGPS");
    		params.scanSpan = msg.getData().getInt("scanSpan");
    		params.timeOut = msg.getData().getInt("timeOut");
    		params.priority = msg.getData().getInt("priority");
    		params.locationChangeNotify = msg.getData().getBoolean("location_change_notify");
    		params.isNeedDirect = msg.getData().getBoolean("needDirect", false);
    		params.isNeedAltitude = msg.getData().getBoolean("isneedaltitude", false);
    		params.isNeedNewRgc = msg.getData().getBoolean("isneednewrgc", false);
    		
    		Settings.isNeedNewRgc = Settings.isNeedNewRgc || params.isNeedNewRgc;
    		
    		Settings.isNeedAptag = Settings.isNeedAptag || msg.getData().getBoolean("isneedaptag", false);		
    		Settings.isNeedAptagd = Settings.isNeedAptagd || msg.getData().getBoolean("isneedaptagd", false);
    		
    		// 只出回调位置结果的灵敏度
    		Settings.autoNotifyLocSensitivity = msg.getData().getFloat("autoNotifyLocSensitivity", 0.5F);
    		// These defaults come from the current Settings, so a client that omits a key can
    		// never change the shared value in the max and min merges below.
    		int clientWifiNum = msg.getData().getInt("wfnum", Settings.wifiNum);
    		float clientWifiSm = msg.getData().getFloat("wfsm", Settings.wifiSm);
    		int clientGpsNum = msg.getData().getInt("gnmcon", Settings.gpsNum);
    		double clientGpsSm = msg.getData().getDouble("gnmcrm", Settings.gpsSm);
    		// Sending iupl 0 forces Settings.iupl to 0; otherwise only -1 becomes 1. Example: -1,
    		// then a client sending 1 gives 1; a client sending 0 gives 0; a third sending 1
    		// leaves it at 0.
    		boolean iuplEnabled = msg.getData().getInt("iupl", 1) > 0;
    		msg.getData().getInt("ct", 10);
    		msg.getData().getInt("suci", 3);
    		msg.getData().getDoubleArray("cgs");
    		msg.getData().getInt("ums", 1);
    		msg.getData().getInt("smn", 40);
    		if (!iuplEnabled) {
    			Settings.iupl = 0;
    		} else if (Settings.iupl == -1) {
    			Settings.iupl = 1;
    		}
    		msg.getData().getInt("opetco", 1);
    		// This flag can only be lowered to 0 here, never raised.
    		if (msg.getData().getInt("lpcs", Settings.lpcsFlag) == 0) {
    			Settings.lpcsFlag = 0;
    		}
    		if (clientGpsNum == 1) {
    			Settings.gpsNum = 1;
    		}
    		// Keeps the largest value any client has asked for.
    		if (clientGpsSm > Settings.gpsSm) {
    			Settings.gpsSm = clientGpsSm;
    		}
    		boolean isCheckPer = msg.getData().getBoolean("ischeckper", false);
    		Settings.checkPer = Settings.checkPer || isCheckPer;

    		boolean isEnableBeidouMode = msg.getData().getBoolean("isEnableBeidouMode", false);		
    		// Beidou mode can only be switched on at API level 28 or higher; older devices ignore
    		// the request.
    		if(Build.VERSION.SDK_INT >= 28){
				Settings.beidouMode = Settings.beidouMode || isEnableBeidouMode;
			}  

    		if (clientWifiNum > Settings.wifiNum) {
    			Settings.wifiNum = clientWifiNum;
    		}
    		if (clientWifiSm > Settings.wifiSm) {
    			Settings.wifiSm = clientWifiSm;
    		}
    		// Keeps the smallest timeout. The default Integer.MAX_VALUE never lowers it. Example:
    		// 5000 and a client with 3000 gives 3000; a later 4000 leaves 3000.
    		int clientWifiTimeout = msg.getData().getInt("wifitimeout", Integer.MAX_VALUE);
    		if (clientWifiTimeout < Settings.wifiTimeout) {
    			Settings.wifiTimeout = clientWifiTimeout;
    		}

    		// autoNotifyMaxInterval 只出回调的最大时间间隔灵敏度
    		int autoNotifyMaxIntervalSen = msg.getData().getInt("autoNotifyMaxInterval", 0);
    		// Keeps the largest value. A client that omits the key reads 0, so it never lowers a
    		// positive setting.
    		if(autoNotifyMaxIntervalSen >= Settings.autoNotifyMaxInterval ){
    			Settings.autoNotifyMaxInterval= autoNotifyMaxIntervalSen;
    		}

    		// autoNotifyMinDistance 只出回调的最小距离灵敏度
    		int  autoNotifyMinDistanceSen = msg.getData().getInt("autoNotifyMinDistance", 0);
    		if(autoNotifyMinDistanceSen >= Settings.autoNotifyMinDistance ){
    			Settings.autoNotifyMinDistance= autoNotifyMinDistanceSen;
    		}
    		// autoNotifyMinTimeInterval 只出回调的最小时间间隔灵敏度
    		int  autoNotifyMinTimeIntervalSen = msg.getData().getInt("autoNotifyMinTimeInterval", 0);
    		if(autoNotifyMinTimeIntervalSen >= Settings.autoNotifyMinTimeInterval ){
    			Settings.autoNotifyMinTimeInterval = autoNotifyMinTimeIntervalSen;
    		}

    		// 用于是否开启方向传感器
    		if (params.isNeedDirect || params.isNeedAltitude) {
    			// 开启传感器
    			SensorController sensorController = ScanManager.instance;
    			sensorController.needDirect = params.isNeedDirect;
    			sensorController.start();
    		}
    		clientRegistry.needAltitude = clientRegistry.needAltitude || params.isNeedAltitude;

    		// Exactly 1 gives 1 and any other value gives 0. Example: a client sending 2 clears a
    		// stored 1, while omitting the key keeps it.
    		Settings.hpdts = msg.getData().getInt("hpdts", Settings.hpdts) == 1 ? 1 : 0;
    		Settings.oldts = msg.getData().getInt("oldts", Settings.oldts) == 1 ? 1 : 0;
    		// onic can only be lowered to 0 here, and nlcs can only be set to 1.
    		int onic = msg.getData().getInt("onic", Settings.onic);
    		if(onic == 0) {
    			Settings.onic = onic;
    		}
    		int nlcs = msg.getData().getInt("nlcs",Settings.nlcs);
    		if(nlcs == 1){
    			Settings.nlcs = nlcs;
    		}
    		Settings.ncsr = msg.getData().getFloat("ncsr", Settings.ncsr);
    		Settings.cscr = msg.getData().getFloat("cscr", Settings.cscr);
    		Settings.cls = msg.getData().getInt("cls",Settings.cls);
    		int[] ocs = msg.getData().getIntArray("ocs");
    		Settings.ocs = ocs;
			// valid only when the array is long enough and holds at least one 1
			boolean ocsValid = false;
			// Example: 18 zeros gives false, 17 entries holding a 1 gives false, and 20 entries
			// with a single 1 gives true. The array is stored even when invalid.
			if (ocs != null && ocs.length >= 18) {
				for (int value : ocs) {
					if (value == 1) {
						ocsValid = true;
						break;
					}
				}
			}
			Settings.ocsValid = ocsValid;
			// Missing keys read as 0 and overwrite the shared values.
			Settings.topCellNumber = msg.getData().getInt("topCellNumber");
			Settings.locStrLength = msg.getData().getInt("locStrLength");
			msg.getData().getInt("hils");

			String bssid = msg.getData().getString("connectBssid", null);
			// The bssid, which may be null, is bound only while GnssProvider has a location
			// listener.
			if(GnssProvider.instance.locationListener != null){
				AuthManager.instance.bind(null, bssid);
			}

			// A second registration from the same Messenger gets status 14 and its new record is
			// dropped, so the first record's options stay in the list. A new client is added and
			// gets status 13.
			synchronized (clientRegistry.lock) {
				if (clientRegistry.find(record.replyTo) != null) {
					record.sendStatus(14);
				} else {
					clientRegistry.clients.add(record);
					record.sendStatus(13);
				}
			}
			clientRegistry.refresh();
		}
		TraceLogger.getInstance();
		LogManager logManager = LogManager.getInstance();
		long now = System.currentTimeMillis();
		LaunchRecord.getInstance();
		// The launch-record check below runs on every registration message, whether or not a
		// client was added.
		String storagePath = Settings.getStoragePath();
		long lastLaunchTime = -1L;
		// the stored time counts only if both markers around it match
		if (storagePath != null) {
			// Record layout at byte 60: an int marker, a long time and the same int marker, 16
			// bytes in all.
			String recordPath = PathUtils.concat(new StringBuilder().append(storagePath), File.separator, "firll.dat");
			RandomAccessFile recordFile = null;
			try {
				recordFile = new RandomAccessFile(recordPath, "rw");
				recordFile.seek(60);
				int startMarker = recordFile.readInt();
				long recordedTime = recordFile.readLong();
				int endMarker = recordFile.readInt();
				// A new or short file throws EOFException on these reads, which is caught and
				// leaves lastLaunchTime at -1.
				if (startMarker == endMarker) {
					lastLaunchTime = recordedTime;
				}
			} catch (Exception e) {
			} finally {
				if (recordFile != null) {
					try {
						recordFile.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// refresh the record once more than a week has passed
		if (now - lastLaunchTime > DateUtils.WEEK_IN_MILLIS) {
			// With no storage path lastLaunchTime stays -1, so this block runs on every
			// registration; the write is then skipped while the path is null, but the delayed task
			// is still posted.
			LaunchRecord.getInstance();
			// The fresh time is taken here rather than reusing now, and it is written between two
			// equal markers so the read check accepts it later.
			long writeTime = System.currentTimeMillis();
			String writeDir = Settings.getStoragePath();
			if (writeDir != null) {
				String writePath = PathUtils.concat(new StringBuilder().append(writeDir), File.separator, "firll.dat");
				// Example: a record written 8 days ago is older than a week and gets rewritten;
				// one written 3 days ago is left alone.
				try (RandomAccessFile recordFile = new RandomAccessFile(writePath, "rw")) {
					recordFile.seek(60);
					recordFile.writeInt(3164);
					recordFile.writeLong(writeTime);
					recordFile.writeInt(3164);
				} catch (Exception e) {
				}
			}
			// Posts DelayedTask 2 on the static service handler one second later. This needs
			// onCreate to have set the handler.
			handler.postDelayed(new DelayedTask(2, logManager), 1000L);
		}
    }

    public static void initComponents(LocationService service) {
		new Handler();

		// initialize log manager
        LogManager.getInstance();
		// Built from the data path set in onCreate.
		String configPath = PathUtils.concat(new StringBuilder(), ConfigKeys.dataPath, "/config.dat");

		try {
		    File cfgFile = new File(configPath);
		    if (cfgFile.exists()) {
			    try (RandomAccessFile dataFile = new RandomAccessFile(cfgFile, "rw")) {
				    // Layout: byte 0 flags a config text, byte 1 flags a second block at offset
				    // 1024, and the config text's int length sits at offset 2 with its bytes after
				    // it. A missing file skips all of this; any read error abandons the rest.
				    if (dataFile.readBoolean()) {
				        dataFile.seek(2L);
				        int length = dataFile.readInt();
						byte[] configBytes = new byte[length];
						dataFile.read(configBytes, 0, length);
				        LogManager.applyConfig(new String(configBytes));
				    }
					dataFile.seek(1L);
					if (dataFile.readBoolean()) {
						dataFile.seek(1024L);
						dataFile.readDouble();
						dataFile.readDouble();
						if (dataFile.readBoolean()) {
							byte[] pathBytes = new byte[625];
							dataFile.read(pathBytes, 0, 625);
						}
					}
			    }
			}
		} catch (Exception e) {
		}

		LocationCollector locationCollector = LocationCollector.instance;
		locationCollector.start(com.baidu.location.f_2.g);

		StateHolderImpl stateHolder = StateHolder.instance;
		stateHolder.init();
		stateHolder.load();
        
		try {
			WifiScanner.getInstance().start();
		} catch (Exception e) {
		}

		StartupModule.instance.init(com.baidu.location.f_2.g);

        // A missing database file is created first. Any failure leaves db null, which stopAll
        // checks before closing.
        HistoryDb db = HistoryDb.getInstance();
        try {
			File historyDbFile = new File(HistoryDb.dbPath);
			if (!historyDbFile.exists()) {
				historyDbFile.createNewFile();
			}
			if (historyDbFile.exists()) {
            	db.db = SQLiteDatabase.openOrCreateDatabase(historyDbFile, null);
            	db.db.execSQL("CREATE TABLE IF NOT EXISTS hstdata(id Long PRIMARY KEY,hst INT,tt INT);");
            	db.db.setVersion(1);
			}
		} catch (Exception exception) {
        	db.db = null;
		}
        
        // observe location state
        LocationProvider provider = LocationProvider.getInstance();
        // Runs under the provider's lock, the same lock stopAll takes, so setup and shutdown do
        // not interleave. The listener holds the provider only weakly.
        synchronized (provider) {
            if (com.baidu.location.f_2.h) {
                provider.context = com.baidu.location.f_2.g;
                try {
                    provider.locationManager
					    = (LocationManager) provider.context.getSystemService(Context.LOCATION_SERVICE);
                } catch (Exception exception) {
                }

                ProviderListener listener = new ProviderListener();
                listener.ref = new WeakReference<>(provider);
                provider.listenerHandler = listener;
            }
        }

        // GnssProvider's instance is used through its NetworkProvider type; init runs before start
        // with the stored context.
        NetworkProvider gnssProvider = GnssProvider.instance;

        gnssProvider.init();
        gnssProvider.start(com.baidu.location.f_2.g);

        LocConfig locConfig = LocConfig.getInstance();
        
        // firstLocEnabled is set true here, and stopAll sets it back to false.
        locConfig.started = true;
        locConfig.paused = false;
		locConfig.firstLocEnabled = true;

    	try {
    		// restore first location info
			Prefs prefs = Prefs.getInstance();
			// Expected form: Base64 of a time and eleven ';' fields joined by '_'. Example:
			// "123_a;b;c;d;e;f;g;h;i;j;k" gives time 123, country a and radius k. Extra
			// underscores, or trailing empty fields that split drops, skip the address. A
			// non-numeric time throws and restores nothing.
			String firstLocInfo = prefs.getString("FirstLocAddr", null);
			if (firstLocInfo != null) {
				String decoded = new String(Base64.decode(firstLocInfo.getBytes(), Base64.DEFAULT));
				String[] firstLocVector = decoded.split("_");
				String locData = null;
				if (firstLocVector.length == 2) {
					locConfig.firstLocTime = Long.parseLong(firstLocVector[0]);
					locData = firstLocVector[1];
				}
				if (locData != null) {
					String[] locVector = locData.split(";");
					if (locVector.length == 11) {
						CachedAddress cachedAddress = new CachedAddress();
						cachedAddress.country = locVector[0];
						cachedAddress.province = locVector[1];
						cachedAddress.city = locVector[2];
						cachedAddress.district = locVector[3];
						cachedAddress.street = locVector[4];
						cachedAddress.streetNumber = locVector[5];
						cachedAddress.town = locVector[6];
						cachedAddress.poi = locVector[7];
						cachedAddress.latitude = locVector[8];
						cachedAddress.longitude = locVector[9];
						cachedAddress.radius = locVector[10];
						locConfig.firstLocAddress = cachedAddress.toLocation();
					}
				}
			}
        } catch (Exception exception) {	
        }

        ServiceTimer serviceTimer = ServiceTimer.instance();
        // The timer handler is created lazily on the current thread's looper, and only once. Task
        // 3 runs three seconds later.
        if (serviceTimer.handler == null) {
        	serviceTimer.handler = new Handler();
        }
        serviceTimer.handler.postDelayed(new DelayedTask(3, serviceTimer), 3000L);

        BatteryMonitor batteryMonitor = BatteryMonitor.instance();

		// The receiver is kept on the monitor so stopAll can unregister it; a failed registration
		// still leaves it stored.
		BatteryReceiver batteryReceiver = new BatteryReceiver(1, batteryMonitor);
		batteryMonitor.receiver = batteryReceiver;
        try {
	        com.baidu.location.f_2.g.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception exception) {}

		// Creates the shared handler if onBind did not, but unlike onBind it does not install it
		// as the default handler.
		if (ExceptionHandler.instance == null) {
            ExceptionHandler exceptionHandler = new ExceptionHandler();
            exceptionHandler.mode = 0;
            ExceptionHandler.instance = exceptionHandler;
        }

		try {
		    String externalPath = Environment.getExternalStorageDirectory().getPath();
			File crashFile = new File(externalPath + "/traces/error_fs2.dat");
			if (crashFile.exists()) {
				try (RandomAccessFile dataFile = new RandomAccessFile(crashFile, "rw")) {
					dataFile.seek(280);
					// Layout: marker 1326 at offset 280, a trace length and bytes at 308, and an
					// info length and bytes at 600. Lengths are accepted only from 1 to 2047.
					// Writing 12346 over the marker stops the same record from matching on later
					// starts.
					if (1326 == dataFile.readInt()) {
						dataFile.seek(308);
						String trace = null;
						String info = null;
						int traceLength = dataFile.readInt();
						if (traceLength > 0 && traceLength < 2048) {
							byte[] traceBytes = new byte[traceLength];
							dataFile.read(traceBytes, 0, traceLength);
							trace = new String(traceBytes, 0, traceLength);
						}
						dataFile.seek(600);
						int infoLength = dataFile.readInt();
						if (infoLength > 0 && infoLength < 2048) {
							byte[] infoBytes = new byte[infoLength];
							dataFile.read(infoBytes, 0, infoLength);
							info = new String(infoBytes, 0, infoLength);
						}
						if (ExceptionHandler.check(trace, info)) {
							dataFile.seek(280);
							dataFile.writeInt(12346);
						}
					}
				}
			}
		} catch (Exception e) {
		}

		CrashReporter crashReporter = CrashReporter.getInstance();
        try {
			File crashReportFile = new File(CrashReporter.dbPath);
			if (!crashReportFile.exists()) {
				crashReportFile.createNewFile();
			}
			if (crashReportFile.exists()) {
            	crashReporter.db = SQLiteDatabase.openOrCreateDatabase(crashReportFile, null);
            	Cursor cursor = crashReporter.db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='galdata'", null);
            	// An existing galdata table is dropped and galdata_new is created in its place.
            	// Any SQL error reaches the catch and leaves db null. locStateData is created only
            	// when the count query returns a row.
            	if (cursor.moveToFirst()) {
                	if (cursor.getInt(0) == 0) {
                    	crashReporter.db.execSQL("CREATE TABLE IF NOT EXISTS galdata_new(id CHAR(40) PRIMARY KEY,aldata DOUBLE, sigma DOUBLE,tt INT);");
					} else {
                    	crashReporter.db.execSQL("DROP TABLE galdata");
                    	crashReporter.db.execSQL("CREATE TABLE galdata_new(id CHAR(40) PRIMARY KEY,aldata DOUBLE, sigma DOUBLE,tt INT);");
					}
					crashReporter.db.execSQL("CREATE TABLE IF NOT EXISTS locStateData(id CHAR(40) PRIMARY KEY,state INT);");
            	}
            	crashReporter.db.setVersion(1);
            	cursor.close();
            }
        } catch (Exception exception) {
        	crashReporter.db = null;
        }

        // Reached only after every step above returns; the steps that swallow their exceptions do
        // not stop it.
        service.state = 2;
    }

    /**
     * Releases what initComponents and client registration set up, nulling references so a
     * repeated call skips parts already released. It then marks state 4 and kills its own process
     * unless the client set kill_process.
     */
    public final void stopAll() {
        
        LocationProvider provider = LocationProvider.getInstance();

        synchronized (provider) {
            // Pending listener messages are cleared only while the provider still holds a
            // LocationManager, and the manager is then dropped.
            provider.shutdown();
            if (provider.locationManager != null) {
                try {
                    if (provider.listenerHandler != null) {
                        provider.listenerHandler.removeCallbacksAndMessages(null);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                provider.locationManager = null;
            }
        }

        if (cacheEnabled) {
            TraceLogger.getInstance();
        }
	
        WifiScanner wifiScanner = WifiScanner.getInstance();
        // Teardown happens only while a scan is active. The requester is released, the scanner's
        // handler is cleared, and its thread is quit and interrupted before the scanning flag is
        // reset.
        if (wifiScanner.scanning) {
            LocationRequester requester = LocationRequester.getInstance();

            if (requester.requesting) {
                requester.requesting = false;
                requester.release();
            }
            
            try {
                if (wifiScanner.handler != null) {
                    wifiScanner.handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            wifiScanner.handler = null;

            try {
                if (wifiScanner.thread != null) {
                    wifiScanner.thread.quit();
                    wifiScanner.thread.interrupt();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            wifiScanner.thread = null;

            wifiScanner.scanning = false;
        }

        LogManager.getInstance();

        BatteryMonitor batteryMonitor = BatteryMonitor.instance();

        BatteryReceiver receiver = batteryMonitor.receiver;
        // An unregister failure is ignored, and the field is nulled either way so a later stop
        // does not retry.
        if (receiver != null) {
            try {
                com.baidu.location.f_2.g.unregisterReceiver(receiver);
            } catch (Exception exception) {
            }
        }
        batteryMonitor.receiver = null;
        
        ErrorReporter errorReporter = ErrorReporter.getInstance();
        // Message 2 goes to the reporter's handler only after it has been initialized.
        if (errorReporter.initialized) {
            Handler reportHandler = errorReporter.handler;
            if (reportHandler != null) {
                reportHandler.sendEmptyMessage(2);
            }
        }
        CrashReporter crashReporter = CrashReporter.getInstance();
        if (crashReporter.db != null) {
            try {
                crashReporter.db.close();
            } catch (Exception exception) {
            } finally {
                // Nulled in finally, so even a failed close leaves no reference for a later stop
                // to reuse.
                crashReporter.db = null;
            }
        }
        ProviderState.instance().state = -1;

        GnssProvider.instance.stop();

        LocConfig locConfig = LocConfig.getInstance();
        // These flags leave LocConfig marked as stopped with no last location.
        locConfig.paused = false;
        locConfig.running = false;
        locConfig.stopping = false;
        locConfig.stopped = true;
        locConfig.lastLocation = null;
        locConfig.firstLocEnabled = false;

        NetLocManager.instance.stop();

        HistoryDb historyDb = HistoryDb.getInstance();

        if (historyDb.db != null) {
            try {
                historyDb.db.close();
            } catch (Exception exception) {
            } finally {
                historyDb.db = null;
            }
        }

        if (cacheEnabled) {
            // Level 0 is set while flags 1 to 3 are cleared, and the level ends at 8.
            DebugFlags.level = 0;
            DebugFlags.setFlag(1, false);
            DebugFlags.setFlag(2, false);
            DebugFlags.setFlag(3, false);
            DebugFlags.level = 8;
        }
        
        ClientRegistry registry = LocState.clientRegistry;
        registry.reset();

        // Set only after every release above, so state 4 means teardown finished on this call.
        state = 4;

        if (!killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        // Only logs; removing the task triggers no stop here.
        Log.d("baidu_location_service", "baidu location service remove task...");
    }
}
