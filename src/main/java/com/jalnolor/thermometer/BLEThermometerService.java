package com.jalnolor.thermometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class BLEThermometerService extends Service {
    private final static String TAG = BLEThermometerService.class.getSimpleName();
    private final boolean TRIAL_LICENCE_SWITCH = false;
    /**
     * Request code handed to startActivityForResult in openBluetooth; the calling activity
     * receives 1 in its onActivityResult when the user answers the enable-Bluetooth prompt, not
     * this service.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Filled lazily by initialize() and never cleared afterwards; validateBluetoothEnvironment()
     * treats a null here or in mBluetoothAdapter as a service that has not been initialized.
     */
    private BluetoothManager mBluetoothManager = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Local copy of the link state: set to CONNECTING by connectThermometer, then kept in step by
     * onConnectionStateChange. setBLEThermometerIntermedidateTemperatureSwitch reads it to decide
     * whether to reconnect, and other methods only log it.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Cleared at the start of every scanThermometers call; this class adds nothing to it, so
     * whatever collects scan results has to fill it through the public field.
     */
    public ArrayList<BluetoothDevice> thermometers = new ArrayList<BluetoothDevice>();
    /**
     * Device the GATT link targets; set by connectThermometer, reused by mHandler to reconnect,
     * and reset to null by close().
     */
    public BluetoothDevice activeThermometer = null;
    /**
     * Single GATT client for the current connection, created by connectThermometer or mHandler and
     * released and nulled by close(). Every read, write and switch method queues its request on
     * this object, so they all need a live connection.
     */
    private BluetoothGatt mBluetoothGatt = null;
    public boolean autoConnect = true;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Bound to the looper of the thread that constructs the service, so a Runnable from scanTimer
     * posted here with postDelayed stops the scan on that thread after the delay.
     */
    public Handler scanHandler = new Handler();

    /**
     * Calibration reference resistances, one per ADC band chosen in ADC2Resistance; all stay 0
     * until setThermometerParameters is called.
     */
    private float _R_REF_35;
    private float _R_REF_37;
    private float _R_REF_39;
    private float _R_REF_41;
    /**
     * Band limits in raw ADC units: a reading below _ADC_36 uses _R_REF_35, below _ADC_38 uses
     * _R_REF_37, below _ADC_40 uses _R_REF_39, anything else _R_REF_41. The bands only split the
     * range as intended when the limits increase in that order.
     */
    private float _ADC_36;
    private float _ADC_38;
    private float _ADC_40;

    /**
     * Gives a client bound in the same process the service instance itself, so it can call the
     * public methods directly instead of going through IPC.
     */
    public class LocalBinder extends Binder {
        public BLEThermometerService getService() {
            return BLEThermometerService.this;
        }
    }
 // 截取扫描超时时间
    public scanTimerResolve scanTimer(LeScanCallback LeScanCallback) {
        // Builds a new Runnable per call around the given callback; stopLeScan only stops the scan
        // started with that same callback object, so callers must pass the instance they gave
        // scanThermometers.
        scanTimerResolve mscanTimerResolve = new scanTimerResolve(LeScanCallback);
        return mscanTimerResolve;
    }
    /**
     * Delayed-stop task: scanThermometers does not stop scanning on its own, so a caller posts
     * this on scanHandler with a delay to end the scan after a timeout.
     */
    public class scanTimerResolve implements Runnable {
        public LeScanCallback mLeScanCallback;

        public scanTimerResolve(LeScanCallback ScanCallback) {
            this.mLeScanCallback = ScanCallback;
        }

        @Override
        public void run() {
            Log.i(TAG, "scanTimer");
            // Relies on initialize() having set mBluetoothAdapter by the time the delayed task
            // runs.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
    /**
     * Sends an action-only broadcast with no extras; used for the connect and disconnect notices,
     * while the data-carrying broadcasts in the GATT callback build their own intents.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Runs when the last client unbinds. disconnect() comes before close() because close()
        // nulls mBluetoothGatt, after which disconnect() would find nothing to disconnect and only
        // log.
        Log.i(TAG, "Come to the onUnbind callback of the BLEThermometerService.");
        disconnect();
        close();
        return super.onUnbind(intent);
    }

    /**
     * Preference file "run" holds the encrypted first-run time under key "starttime"; the editor
     * is kept so onCreate can write through it.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor = null;
    private Date startdate = null;
    /**
     * Key text for the AES helper; its bytes in the platform charset become the raw AES key, and a
     * byte count other than 16, 24 or 32 makes encrypt and decrypt fail internally and return an
     * empty string.
     */
    private String encryptionString = "REPLACE_WITH_32_CHARACTER_AESKEY";

    @Override
    public void onCreate() {
        // Either restores the first-run time or records it: the preference holds an encrypted,
        // formatted timestamp that is decrypted and parsed back into startdate on later launches.
        sharedPreferences = getSharedPreferences("run", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // A missing key yields the default "now", which selects the first-run branch; any other
        // stored text is treated as ciphertext to decrypt.
        String dateEncryptString = sharedPreferences.getString("starttime", "now");
        if (dateEncryptString.equals("now")) {
            Date tempStartDate = new Date();
            // This pattern must stay identical to the one used for parsing in the else branch, or
            // the stored text will no longer parse on later launches.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String tempStartDateString = sdf.format(tempStartDate);
            // If encryption fails this is the empty string and it is saved anyway; on the next
            // launch decrypting it also yields an empty string, parse throws, and the fallback in
            // the catch block sets the start date.
            String tempEncryptStartDateString = AES.encrypt(tempStartDateString, encryptionString);
            Log.i(TAG, "Current date is " + tempStartDateString + "; encryption is " + tempEncryptStartDateString);
            editor.putString("starttime", tempEncryptStartDateString);
            // commit() writes synchronously, so the start time is persisted before onCreate
            // returns; its boolean result is not checked.
            editor.commit();
            startdate = tempStartDate;
        } else {
            // decrypt swallows every error and returns an empty string, so a wrong key or damaged
            // preference shows up here only as the ParseException below.
            String dateString = AES.decrypt(dateEncryptString, encryptionString);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                startdate = sdf.parse(dateString);
            } catch (ParseException e) {
                // Fallback when the stored text does not parse: subtracting the negative constant
                // adds 727534592 ms to the current time, so startdate lands after now rather than
                // before it.
                Date nowDate = new Date();
                startdate = new Date(nowDate.getTime() - -727534592L);
                e.printStackTrace();
            }
            Log.i(TAG, "Start date Stored and is " + dateString);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Come to destroy the BLEThermometerService. ");
        // Same teardown order as onUnbind; if onUnbind already ran, mBluetoothGatt is null and
        // both calls only log.
        disconnect();
        close();
    }

    // 蓝牙适配器
    @SuppressLint("NewApi")
	public boolean initialize() {
        // Lazily fetches the BluetoothManager and its adapter, keeping whichever was already
        // obtained, and returns false with a log, plus a toast when there is no adapter, if either
        // is unavailable. Call it before any scan, connect or openBluetooth call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
                Toast.makeText(this, "Bluetooth not supported.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        boolean result = true;
        // Checked after both fields are set, so on a device without BLE the method returns false
        // yet validateBluetoothEnvironment() still reports success.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    /**
     * Needs initialize() to have set mBluetoothAdapter. It only launches the system prompt when
     * Bluetooth is off, and the user's answer goes to the activity's onActivityResult with
     * REQUEST_ENABLE_BT.
     */
    public void openBluetooth(Activity activity) {
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /** The calibration that binding the thermometer stored in these preferences ("Database"). */
    public boolean setThermometerParameters(SharedPreferences calibration) {
        // Absent keys read as 0. With every value at 0, any positive reading falls through to the
        // last band in ADC2Resistance and gets a resistance of 0, which resistance2Temperature
        // turns into -273.15.
        return setThermometerParameters(calibration.getFloat("R_REF_35", 0), calibration.getFloat("R_REF_37", 0),
                calibration.getFloat("R_REF_39", 0), calibration.getFloat("R_REF_41", 0), calibration.getFloat("ADC_36", 0),
                calibration.getFloat("ADC_38", 0), calibration.getFloat("ADC_40", 0));
    }

    /**
     * Stores the seven values as given without checking them and always returns true; every later
     * conversion in ADC2Temperature uses them.
     */
    public boolean setThermometerParameters(float _R_REF_35, float _R_REF_37, float _R_REF_39, float _R_REF_41, float _ADC_36, float _ADC_38, float _ADC_40) {
        this._R_REF_35 = _R_REF_35;
        this._R_REF_37 = _R_REF_37;
        this._R_REF_39 = _R_REF_39;
        this._R_REF_41 = _R_REF_41;
        this._ADC_36 = _ADC_36;
        this._ADC_38 = _ADC_38;
        this._ADC_40 = _ADC_40;
        return true;
    }

    /**
     * Clears the previous results and starts a LE scan, reporting hits to the caller's callback.
     * Returns false only when initialize() has not set both manager and adapter; the outcome of
     * startLeScan itself is not checked.
     */
    public boolean scanThermometers(final long timeout, LeScanCallback mLeScanCallback) {
        boolean result = true;
        // timeout is only checked for this log message; stopping the scan is left to the caller,
        // for example with scanTimer and scanHandler.
        if (timeout <= 0)
            Log.i(TAG, "Negative timeout parameters.");
        Log.i(TAG, "Come to scan the thermometers.");

        // Runs even when validation fails below, so a failed call still forgets the previously
        // chosen device.
        thermometers.clear();
        activeThermometer = null;

        result = validateBluetoothEnvironment();
        if (result) {
            // Only devices advertising this Health Thermometer service UUID are reported to the
            // callback.
            UUID[] uuids = {UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_SERVICE_UUID)};
            Log.i(TAG, "start scan the thermometers.");
            if (mBluetoothAdapter != null)
                mBluetoothAdapter.startLeScan(uuids, mLeScanCallback);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Stops the scan that was started with the same callback object; does nothing when
     * initialize() has not run.
     */
    public void stopScanThermometers(LeScanCallback mLeScanCallback) {
        if (validateBluetoothEnvironment()) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }


    /**
     * Starts an asynchronous connection to the device with the given address and returns true once
     * the request is made; success or failure is reported later through onConnectionStateChange as
     * THERMOMETER_CONNECTED or THERMOMETER_DISCONNECTED broadcasts.
     */
    @SuppressLint("NewApi")
	public boolean connectThermometer(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // getRemoteDevice rejects a malformed address with IllegalArgumentException, which is not
        // caught here.
        activeThermometer = mBluetoothAdapter.getRemoteDevice(address);
        if (activeThermometer == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // autoConnect is false, so Android makes one direct connection attempt instead of waiting
        // in the background for the device to come into range.
        mBluetoothGatt = activeThermometer.connectGatt(this, false, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * Drops the link but keeps the GATT object, so the same connection can later be reopened with
     * connect(); full release happens only in onUnbind and onDestroy, which also call close().
     */
    public void disconnectActiveThermometer() {
        Log.i(TAG, "Come to disconnect the active thermometer.");
        disconnect();
    }

    private void disconnect() {
        Log.i(TAG, "Come to disconnect the GATT connection.");
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter and BluetoothGatt not initialized, cancel disconnection operation.");
            return;
        }
        // Asynchronous: the STATE_DISCONNECTED event and its broadcast arrive later in
        // onConnectionStateChange.
        mBluetoothGatt.disconnect();
    }


    /**
     * Releases the GATT client and forgets the device; the stored service, characteristic and
     * descriptor fields keep the objects from the last discovery.
     */
    private void close() {
        Log.i(TAG, "Come to close the GATT.");
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt is null, cancel the close operation.");
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        activeThermometer = null;
    }

    /**
     * Set by onServicesDiscovered when the matching service exists, and not reset by close().
     */
    private BluetoothGattService mTemperatureMeasurementService = null;
    private BluetoothGattService mDeviceInformationService = null;
    private BluetoothGattService mGenericAccessService = null;
    private BluetoothGattService mGenericAttributeService = null;

    /**
     * Queues GATT service discovery and returns whether the request was accepted; the result is
     * delivered to onServicesDiscovered. Needs a non-null mBluetoothGatt, so it only works after
     * connectThermometer.
     */
    public boolean getAllServicesFromThermometer() {
        return mBluetoothGatt.discoverServices();
    }

    /**
     * Queues an RSSI read and returns whether it was accepted; the value comes back in
     * onReadRemoteRssi as an RSSI_DATA_AVAILABLE broadcast with an int extra under RSSI_DATA.
     */
    @SuppressLint("NewApi")
	public boolean readThermometerRSSI() {
        boolean result = false;
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        Log.i(TAG, "Come to read the rssi.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readRemoteRssi()) {
            Log.i(TAG, "read rssi success.");
            result = true;
        } else {
            Log.i(TAG, "read rssi failure.");
        }
        return result;
    }

    /**
     * True once initialize() has obtained both manager and adapter; it does not check that
     * Bluetooth is enabled or that BLE is supported.
     */
    private boolean validateBluetoothEnvironment() {
        Log.i(TAG, "Come to validate the BluetoothEnvironment.");

        boolean result = true;
        if (mBluetoothAdapter == null || mBluetoothManager == null) {
            Log.w(TAG, "Validate Bluetooth Environment error: BluetoothAdapter or BluetoothManager not initialized.");
            result = false;
        }
        return result;
    }

    /**
     * Characteristic handles filled in by onServicesDiscovered and null until then; each read
     * method checks its own handle first, while asyncCurrentTime and asyncCurrentAlarm use theirs
     * without a check.
     */
    private BluetoothGattCharacteristic temperatureMeasurementCharacteristic = null;
    private BluetoothGattCharacteristic intermediateTemperatureCharacteristic = null;
    private BluetoothGattCharacteristic temperatureTypeCharacteristic = null;
    private BluetoothGattCharacteristic measurementIntervalCharacteristic = null;
    private BluetoothGattCharacteristic manufacturerNameCharacteristic = null;
    private BluetoothGattCharacteristic modelNumberCharacteristic = null;
    private BluetoothGattCharacteristic serialNumberCharacteristic = null;
    private BluetoothGattCharacteristic hardwareRevisionCharacteristic = null;
    private BluetoothGattCharacteristic firmwareRevisionCharacteristic = null;
    private BluetoothGattCharacteristic firmwareTimeAsyncCharacteristic = null;
    private BluetoothGattCharacteristic firmwareAlarmSettingCharacteristic = null;

    private BluetoothGattCharacteristic softwareRevisionCharacteristic = null;
    private BluetoothGattCharacteristic regulatoryCertificationCharacteristic = null;
    private BluetoothGattCharacteristic pnPIDCharacteristic = null;
    private BluetoothGattCharacteristic systemIDCharacteristic = null;
    private BluetoothGattCharacteristic deviceNameCharacteristic = null;
    /**
     * Valid Range descriptor of the measurement interval characteristic, stored only when that
     * characteristic carries it.
     */
    private BluetoothGattDescriptor validRangeDescriptor = null;

    // 按温度段选用不同的参考电阻，由 ADC 值计算热敏电阻阻值
    private double ADC2Resistance(double ADC) {
        // Computes R = (8191 - ADC) * Rref / ADC with Rref picked by band, and a reading equal to
        // a limit goes to the next band. Example: ADC 4096 with Rref 50000 gives 4095 * 50000 /
        // 4096 ≈ 49987.8. An ADC of 0 divides by zero, giving infinity or NaN in double arithmetic
        // rather than an exception.
        double rNTC_RES;
        if (ADC < this._ADC_36) {
            rNTC_RES = ((8192 - 1) - ADC) * this._R_REF_35 / ADC;
        } else if (ADC < this._ADC_38) {
            rNTC_RES = ((8192 - 1) - ADC) * this._R_REF_37 / ADC;
        } else if (ADC < this._ADC_40) {
            rNTC_RES = ((8192 - 1) - ADC) * this._R_REF_39 / ADC;
        } else {
            rNTC_RES = ((8192 - 1) - ADC) * this._R_REF_41 / ADC;
        }
        return rNTC_RES;
    }

    /**
     * Thermistor Beta equation 1/T = ln(R/R0)/B + 1/T0 with B = 3950 and R0 = 50000 at T0 = 25 °C
     * (298.15 K), then kelvin back to Celsius. Example: R = 50000 gives ln 1 = 0, so T = 298.15 K
     * = 25.00 °C; R = 30000 gives ln 0.6 ≈ -0.5108, 1/T ≈ -0.0001293 + 0.0033540 = 0.0032247, T ≈
     * 310.11 K ≈ 36.96 °C.
     */
    private double resistance2Temperature(double resistance) {
        /** 定义B值 */
        double BValue = 3950.0f;
        /** 定义标称电阻值 */
        double ReStdValue = 50000.0f;
        /** 定义标称温度值 */
        double T2 = 25.0f;
        /** 定义绝对温度值 */
        double kal = 273.15f;
        // The logarithm is narrowed to float, so results carry float precision. A resistance of 0
        // gives -infinity here, 1/T becomes -0.0, and the method returns -273.15.
        double temp1 = (float) Math.log(resistance / ReStdValue);
        double temp2 = temp1 / BValue;
        double temp3 = 1.0f / (T2 + kal);
        double temperature = 1.0f / (temp2 + temp3);
        return temperature - kal;
    }

    /**
     * Chains the two steps so the caller gets °C straight from a raw reading; with calibration
     * still at zero, every positive reading comes out as -273.15.
     */
    private double ADC2Temperature(double ADC) {
        double resistance = ADC2Resistance(ADC);
        double temperature = resistance2Temperature(resistance);
        return temperature;
    }

    /**
     * Queues a read of the Temperature Type characteristic; onCharacteristicRead maps byte 0 to a
     * body-location name and broadcasts TEMPERATURE_TYPE_READ. Only the characteristic is
     * null-checked, so mBluetoothGatt must still be open, and Android accepts one outstanding GATT
     * request at a time, so reads issued back to back can return false until the previous callback
     * arrives.
     */
    @SuppressLint("NewApi")
	public boolean readTemperatureType() {
        boolean result = false;
        if (temperatureTypeCharacteristic == null) {
            Log.i(TAG, "the character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the temperature type..");
        if (mBluetoothGatt.readCharacteristic(temperatureTypeCharacteristic)) {
            Log.i(TAG, "read temperature type success.");
            result = true;
        } else {
            Log.i(TAG, "read temperature type failure.");
        }
        return result;
    }

    /**
     * Queues a read of the Measurement Interval characteristic; the reply becomes a
     * MEASUREMENT_INTERVAL_READ broadcast carrying only the first byte of the value.
     */
    @SuppressLint("NewApi")
	public boolean readMeasurementInterval() {
        boolean result = false;
        if (measurementIntervalCharacteristic == null) {
            Log.i(TAG, "the character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the temperature interval.");
        if (mBluetoothGatt.readCharacteristic(measurementIntervalCharacteristic)) {
            Log.i(TAG, "read temperature interval success.");
            result = true;
        } else {
            Log.i(TAG, "read temperature interval failure.");
        }
        return result;
    }

    /**
     * Queues a Manufacturer Name read; onCharacteristicRead decodes the whole value from offset 0
     * as text and broadcasts it as MANUFACTURER_NAME_READ under MANUFACTURE_NAME_DATA.
     */
    @SuppressLint("NewApi")
	public boolean readManufacturerName() {
        if (manufacturerNameCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the manufacturer name.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(manufacturerNameCharacteristic)) {
            Log.i(TAG, "read manufacturer name success.");
            return true;
        } else {
            Log.i(TAG, "read manufacturer name failure");
        }
        return false;
    }

    /**
     * Same pattern for Model Number: true only means the request was queued, and the string
     * arrives later as a MODEL_NUMBER_READ broadcast.
     */
    @SuppressLint("NewApi")
	public boolean readModelNumber() {
        if (modelNumberCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the model number.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(modelNumberCharacteristic)) {
            Log.i(TAG, "read model number success.");
            return true;
        } else {
            Log.i(TAG, "read model number failure");
        }
        return false;
    }

    /**
     * Serial Number read; the decoded string is broadcast as SERIAL_NUMBER_READ under
     * SERIAL_NUMBER_DATA.
     */
    @SuppressLint("NewApi")
	public boolean readSerialNumber() {
        if (serialNumberCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the serial number.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(serialNumberCharacteristic)) {
            Log.i(TAG, "read serial number success.");
            return true;
        } else {
            Log.i(TAG, "read serial number failure");
        }
        return false;
    }

    /**
     * Hardware Revision read; the decoded string is broadcast as HARDWARE_REVISION_READ.
     */
    @SuppressLint("NewApi")
	public boolean readHardwareRevision() {
        if (hardwareRevisionCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the hardware revision.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(hardwareRevisionCharacteristic)) {
            Log.i(TAG, "read hardware revision success.");
            return true;
        } else {
            Log.i(TAG, "read hardware revision failure");
        }
        return false;
    }

    /**
     * Firmware Revision read; the decoded string is broadcast as FIRMWARE_REVISION_READ.
     */
    @SuppressLint("NewApi")
	public boolean readFirmwareRevision() {
        if (firmwareRevisionCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the firmware revision.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(firmwareRevisionCharacteristic)) {
            Log.i(TAG, "read firmware revision success.");
            return true;
        } else {
            Log.i(TAG, "read firmware revision failure");
        }
        return false;
    }

    /**
     * Software Revision read; the decoded string is broadcast as SOFTWARE_REVISION_READ.
     */
    @SuppressLint("NewApi")
	public boolean readSoftwareRevision() {
        if (softwareRevisionCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the software revision.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(softwareRevisionCharacteristic)) {
            Log.i(TAG, "read software revision success.");
            return true;
        } else {
            Log.i(TAG, "read software revision failure");
        }
        return false;
    }

    /**
     * Regulatory Certification Data List read; the raw bytes are forwarded undecoded in a
     * REGULATORY_CERTIFICATION_READ broadcast.
     */
    @SuppressLint("NewApi")
	public boolean readRegulatoryCertification() {
        if (regulatoryCertificationCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the regulatory certification.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(regulatoryCertificationCharacteristic)) {
            Log.i(TAG, "read regulatory certification success.");
            return true;
        } else {
            Log.i(TAG, "read regulatory certification failure");
        }
        return false;
    }

    /**
     * PnP ID read; the reply is split into vendor ID source, vendor ID, product ID and product
     * version before PNP_ID_READ is broadcast.
     */
    @SuppressLint("NewApi")
	public boolean readPnPID() {
        if (pnPIDCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the PnP ID.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(pnPIDCharacteristic)) {
            Log.i(TAG, "read PnP ID success.");
            return true;
        } else {
            Log.i(TAG, "read PnP ID failure");
        }
        return false;
    }

    /**
     * System ID read; the reply is decoded only when it is exactly 8 bytes, and SYSTEM_ID_READ is
     * broadcast either way.
     */
    @SuppressLint("NewApi")
	public boolean readSystemID() {
        if (systemIDCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the system ID.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(systemIDCharacteristic)) {
            Log.i(TAG, "read system ID success.");
            return true;
        } else {
            Log.i(TAG, "read sytem ID failure");
        }
        return false;
    }

    /**
     * Device Name read from the Generic Access service; the decoded string is broadcast as
     * DEVICE_NAME_READ.
     */
    @SuppressLint("NewApi")
	public boolean readDeviceName() {
        if (deviceNameCharacteristic == null) {
            Log.i(TAG, "The character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the device name.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readCharacteristic(deviceNameCharacteristic)) {
            Log.i(TAG, "read device name success.");
            return true;
        } else {
            Log.i(TAG, "read device name failure");
        }
        return false;
    }

    /**
     * Reads a descriptor rather than a characteristic, so the reply arrives in onDescriptorRead,
     * which decodes lower and upper limits and broadcasts VALID_RANGE_READ.
     */
    @SuppressLint("NewApi")
	public boolean readValidRange() {
        if (validRangeDescriptor == null) {
            Log.i(TAG, "The descriptor is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to read the valid range.. the connection status:" + mConnectionState);
        if (mBluetoothGatt.readDescriptor(validRangeDescriptor)) {
            Log.i(TAG, "read valid range success.");
            return true;
        } else {
            Log.i(TAG, "read valid range failure");
        }
        return false;
    }

    /**
     * Writes a new measurement interval as an unsigned 16-bit little-endian value at offset 0, so
     * 300 becomes bytes 0x2C, 0x01. Returns true only if the characteristic is writable, the value
     * was set and the write was queued; the device's confirmation comes in onCharacteristicWrite
     * as MEASUREMENT_INTERVAL_WRITE.
     */
    public boolean writeMeasurementInterval(short pMeasurementInterval) {
        if (measurementIntervalCharacteristic == null) {
            Log.i(TAG, "the character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to write the temperature type.");
        // Refuses early when the characteristic lacks the write property, so no request is queued
        // for a read-only interval.
        if ((measurementIntervalCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
            Log.i(TAG, "The characteristic cant't be written.");
            return false;
        }
        // A negative short keeps its low 16 bits, so (short) -1 is sent as 0xFFFF, i.e. 65535.
        boolean ret_bool_value_set = measurementIntervalCharacteristic.setValue(pMeasurementInterval, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        boolean ret_bool_characteristic_write;
        if (mBluetoothGatt.writeCharacteristic(measurementIntervalCharacteristic)) {
            Log.i(TAG, "write temperature type success.");
            ret_bool_characteristic_write = true;
        } else {
            Log.i(TAG, "write temperature type failure.");
            ret_bool_characteristic_write = false;
        }
        return ret_bool_characteristic_write && ret_bool_value_set;
    }

    // 将手机当前时间写入体温计，date 参数未使用
    public boolean asyncCurrentTime(String date) {
        // Reads the phone clock, formats it as yyyy-MM-dd HH:mm:ss and cuts fixed character
        // positions out of that text, so the slicing below depends on the pattern staying exactly
        // this.
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date(time);
        String dateStr = format.format(date1);
        // Characters 2-3 give the last two digits of the year, then month (5-6), day (8-9), hour
        // (11-12) and minute (14-15); seconds are dropped.
        int year = Integer.parseInt("" + dateStr.subSequence(2, 4));
        int month = Integer.parseInt("" + dateStr.subSequence(5, 7));
        int day = Integer.parseInt("" + dateStr.subSequence(8, 10));
        int hour = Integer.parseInt("" + dateStr.subSequence(11, 13));
        int minute = Integer.parseInt("" + dateStr.subSequence(14, 16));
        System.out.println("time---" + year);
        System.out.println("time---" + month);
        System.out.println("time---" + day);
        System.out.println("time---" + hour);
        System.out.println("time---" + minute);
        // Nine-byte frame: fixed bytes 0x5A, 0x03, 0x05, then year, month, day, hour and minute as
        // one byte each, then a closing 0xFA. Every field is below 100, so the byte casts never
        // wrap.
        byte[] buf = {0x5A, 0x03, 0x05, (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) 0xFA};
        for (int i = 0; i < buf.length; i++) {
            System.out.println("---: " + buf[i]);
        }
        System.out.println("---: " + buf);
        // firmwareTimeAsyncCharacteristic is set only by onServicesDiscovered; before that it is
        // null and this line throws NullPointerException.
        System.out.println("111111---" + firmwareTimeAsyncCharacteristic.getUuid().toString());
        // The return value reports only whether the buffer was stored in the characteristic; the
        // result of writeCharacteristic is not checked, and the device's answer is handled in
        // onCharacteristicWrite, which then enables indications.
        if (firmwareTimeAsyncCharacteristic.setValue(buf)) {
            mBluetoothGatt.writeCharacteristic(firmwareTimeAsyncCharacteristic);
            System.out.println("setValue ok");
            return true;
        } else {
            System.out.println("setValue failed");
            return false;
        }
    }

    // 设置体温计的闹钟时间
    public boolean asyncCurrentAlarm(int hour, int minute) {
        // Nine-byte alarm frame: fixed 0x5A, 0x04, 0x02, hour and minute cast to bytes, three 0xFF
        // fill bytes and a closing 0xFA. Values are not range-checked, so hour 300 wraps to 44 in
        // the cast. Needs onServicesDiscovered to have stored the characteristic, and like
        // asyncCurrentTime returns only the setValue result.
        byte[] buf = {0x5A, 0x04, 0x02, (byte) hour, (byte) minute, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFA};
        if (firmwareAlarmSettingCharacteristic.setValue(buf)) {
            mBluetoothGatt.writeCharacteristic(firmwareAlarmSettingCharacteristic);
            System.out.println("setValue ok");
            return true;
        }
        return false;
    }

    /**
     * Turns temperature measurement delivery on or off in two steps: setCharacteristicNotification
     * enables local callbacks, then writing the Client Characteristic Configuration descriptor
     * tells the thermometer to send. On writes the indication value (0x02, 0x00), off writes
     * zeros. The final state arrives in onDescriptorWrite as TEMPERATURE_MEASUREMENT_OPEN or
     * _CLOSE, and onServicesDiscovered calls this with true as soon as the characteristic is
     * found.
     */
    @SuppressLint("NewApi")
	public boolean setBLEThermometerTemperatureMeasurementSwitch(boolean direction) {
        if (temperatureMeasurementCharacteristic == null) {
            Log.i(TAG, "the character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to set the temperature measurement swtich to " + (direction ? "open" : "close") + ". the connection status:" + mConnectionState);
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        boolean ret_bool_character_notify = false;
        if (mBluetoothGatt.setCharacteristicNotification(temperatureMeasurementCharacteristic, direction)) {
            Log.i(TAG, "set temperature measurement successfullly.");
            ret_bool_character_notify = true;
        }

        boolean ret_bool_descriptor_value_set;
        // getDescriptor returns null when the characteristic has no configuration descriptor, and
        // the setValue call below would then throw.
        BluetoothGattDescriptor descriptor = temperatureMeasurementCharacteristic.getDescriptor(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR));
        if (direction) {
            ret_bool_descriptor_value_set = descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            ret_bool_descriptor_value_set = descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // All three steps run even if an earlier one failed; the result is true only when every
        // step succeeded.
        boolean ret_bool_descriptor_write = mBluetoothGatt.writeDescriptor(descriptor);
        return ret_bool_character_notify && ret_bool_descriptor_value_set && ret_bool_descriptor_write;
    }

    /**
     * Same two steps for intermediate temperature, but it enables notifications (0x01, 0x00)
     * instead of indications, which is why onDescriptorWrite tests bit 0x01 for this
     * characteristic.
     */
    @SuppressLint("NewApi")
	public boolean setBLEThermometerIntermedidateTemperatureSwitch(boolean direction) {
        if (intermediateTemperatureCharacteristic == null) {
            Log.i(TAG, "the character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to set the intermediate temperature switch to " + (direction ? "open" : "close"));
        // When the link is neither connected nor connecting, connect() is called on the existing
        // GATT object and the method carries on immediately without waiting for the link; unlike
        // the other switches, mBluetoothAdapter and mBluetoothGatt are not null-checked here.
        if (mConnectionState != BluetoothProfile.STATE_CONNECTED && mConnectionState != BluetoothProfile.STATE_CONNECTING) {
            Log.i(TAG, "reconnect");
            mBluetoothGatt.connect();
        }
        boolean ret_bool_character_notify = false;
        if (mBluetoothGatt.setCharacteristicNotification(intermediateTemperatureCharacteristic, direction)) {
            Log.i(TAG, "set intermediate temperature notification successfully.");
            ret_bool_character_notify = true;
        }

        boolean ret_bool_descriptor_value_set;
        BluetoothGattDescriptor descriptor = intermediateTemperatureCharacteristic.getDescriptor(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR));
        if (direction) {
            ret_bool_descriptor_value_set = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            ret_bool_descriptor_value_set = descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        boolean ret_bool_descriptor_write = mBluetoothGatt.writeDescriptor(descriptor);
        return ret_bool_character_notify && ret_bool_descriptor_value_set && ret_bool_descriptor_write;
    }

    /**
     * Same pattern for the measurement interval with indications, so interval changes pushed by
     * the thermometer reach onCharacteristicChanged and are rebroadcast as
     * MEASUREMENT_INTERVAL_READ.
     */
    @SuppressLint("NewApi")
	public boolean setBLEThermometerMeasurementIntervalSwitch(boolean direction) {
        if (measurementIntervalCharacteristic == null) {
            Log.i(TAG, "the character is not set yet.");
            return false;
        }
        Log.i(TAG, "Come to set the measurement interval swtich to " + (direction ? "open" : "close") + ". the connection status:" + mConnectionState);

        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }

        boolean ret_bool_character_notify = false;
        if (mBluetoothGatt.setCharacteristicNotification(measurementIntervalCharacteristic, direction)) {
            Log.i(TAG, "set measurement interval successfullly.");
            ret_bool_character_notify = true;
        }

        boolean ret_bool_descriptor_value_set;
        BluetoothGattDescriptor descriptor = measurementIntervalCharacteristic.getDescriptor(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR));
        if (direction) {
            ret_bool_descriptor_value_set = descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            ret_bool_descriptor_value_set = descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        boolean ret_bool_descriptor_write = mBluetoothGatt.writeDescriptor(descriptor);
        return ret_bool_character_notify && ret_bool_descriptor_value_set && ret_bool_descriptor_write;
    }

    // 蓝牙状态变化的响应通知
    @SuppressLint("NewApi")
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Maps each link-state change onto mConnectionState; connected and disconnected also
        // broadcast THERMOMETER_CONNECTED or THERMOMETER_DISCONNECTED, while the intermediate
        // states are only recorded. The status argument is not inspected, so a failed connect
        // shows up only as the disconnected state.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ThermometerMessage.THERMOMETER_CONNECTED.getName();
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastUpdate(intentAction);
                // The next log call's message argument calls getAllServicesFromThermometer(), so
                // service discovery starts as a side effect of building that message; removing or
                // guarding that log line would stop discovery.
                Log.i(TAG, "Connected to GATT server.");

                // 成功连接上后搜索服务
                Log.i(TAG, "Attempting to start service discovery:" + getAllServicesFromThermometer());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ThermometerMessage.THERMOMETER_DISCONNECTED.getName();
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(intentAction);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                mConnectionState = BluetoothProfile.STATE_CONNECTING;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTING;
            }
        }

        // 新服务被发现
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Runs once per completed discovery. On success it looks up the Health Thermometer,
            // Device Information, Generic Access and Generic Attribute services in turn, stores
            // each one found and its known characteristics in fields, and sends one *_FOUND
            // broadcast per item found; absent items are skipped without a broadcast. Lookups go
            // through mBluetoothGatt rather than the gatt argument.
            Log.i(TAG, "call one times");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattCharacteristic characteristic;
                String intent_action;
                String intent_action_service;
                Intent intent;
                // 这是个体温测量的服务（A.1-Health Thermometer Service）
                BluetoothGattService _l_service = mBluetoothGatt.getService(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_SERVICE_UUID));
                // In this service the measurement characteristic is handled first and its
                // indications are switched on immediately; the other characteristics are only
                // stored and announced, leaving their switches and reads to the caller.
                if (_l_service != null) {
                    // 找到这个服务时
                    System.out.println("find service: " + _l_service);
                    Log.i(TAG, "Found the temperature measurement service.");
                    mTemperatureMeasurementService = _l_service;
                    intent_action_service = ThermometerMessage.TEMPERATURE_MEASUREMENT_SERVICE_FOUND.getName();
                    Log.i(TAG, "name is " + ThermometerMessage.TEMPERATURE_MEASUREMENT_SERVICE_FOUND.getName());
                    Intent intent_service = new Intent(intent_action_service);
                    sendBroadcast(intent_service);

                    // 这是Temperature Measurement characteristic (characteristic 4.1)UUID
                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_TEMPERATURE_MEASUREMENT_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the temperature measurement characteristic.");
                        temperatureMeasurementCharacteristic = characteristic;
                        // This queues a descriptor write during discovery, and Android handles one
                        // GATT request at a time, so a client that issues reads straight after the
                        // *_FOUND broadcasts may see them refused until onDescriptorWrite fires.
                        setBLEThermometerTemperatureMeasurementSwitch(true);
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND.getName();
                        Log.i(TAG, "name is " + ThermometerMessage.TEMPERATURE_MEASUREMENT_FOUND.getName());
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_INTERMEDIATE_TEMPERATURE_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the intermediate temperature characteristic.");
                        intermediateTemperatureCharacteristic = characteristic;
                        intent_action = ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND.getName();
                        Log.i(TAG, "name is " + ThermometerMessage.INTERMEDIATE_TEMPERATURE_FOUND.getName());
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_TEMPERATURE_TYPE_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the temperature type characteristic.");
                        temperatureTypeCharacteristic = characteristic;
                        intent_action = ThermometerMessage.TEMPERATURE_TYPE_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_MEASUREMENT_INTERVAL_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the measurement interval characteristic.");
                        measurementIntervalCharacteristic = characteristic;
                        intent_action = ThermometerMessage.MEASUREMENT_INTERVAL_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);

                        // The Valid Range descriptor is looked up only on the measurement interval
                        // characteristic, so validRangeDescriptor stays null when that
                        // characteristic is absent.
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_VALID_RANGE_DESCRIPTOR_DESCRIPTOR_UUID));
                        if (descriptor != null) {
                            Log.i(TAG, "Found the valid range descriptor.");
                            validRangeDescriptor = descriptor;
                            String intent_action_des = ThermometerMessage.VALID_RANGE_FOUND.getName();
                            Intent intent_des = new Intent(intent_action_des);
                            sendBroadcast(intent_des);
                        }
                    }
                    // The time-sync and alarm characteristics are looked up in the same Health
                    // Thermometer service; asyncCurrentTime and asyncCurrentAlarm depend on them
                    // being stored here.
                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_TIME_ASYNC_CHARACTERISTIC_UUID));
                    System.out.println("characteristic1----" + characteristic);
                    if (characteristic != null) {
                        Log.i(TAG, "Found the time async characteristic");
                        firmwareTimeAsyncCharacteristic = characteristic;
                        intent_action = ThermometerMessage.FIRMWARE_TIMEASYNC_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }
                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_ALARM_SETTING_CHARACTERISTIC_UUID));
                    System.out.println("characteristic2----" + characteristic);
                    if (characteristic != null) {
                        Log.i(TAG, "Found the alarm setting characteristic");
                        firmwareAlarmSettingCharacteristic = characteristic;
                        intent_action = ThermometerMessage.FIRMWARE_ALARMSETTING_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }
                }


                // 这是个设备相关的服务A.2 - Device Information Service  (Not mandatory)
                _l_service = mBluetoothGatt.getService(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_SERVICE_UUID));
                // Device Information service: each known characteristic is stored and announced
                // independently, so a client should wait for the matching *_FOUND broadcast before
                // calling the corresponding read method.
                if (_l_service != null) {
                    Log.i(TAG, "Found the device information service.");
                    mDeviceInformationService = _l_service;
                    // 找到这个服务时
                    intent_action_service = ThermometerMessage.DEVICE_INFORMATION_SERVICE_FOUND.getName();
                    Log.i(TAG, "name is " + ThermometerMessage.DEVICE_INFORMATION_SERVICE_FOUND.getName());
                    Intent intent_service = new Intent(intent_action_service);
                    sendBroadcast(intent_service);
                    // 这是个Manufacturer Name String characteristic (characteristic 4.2)
                    // UUID
                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_MANUFACTURER_NAME_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the manufacturer name characteristic.");
                        manufacturerNameCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.MANUFACTURER_NAME_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_MODEL_NUMBER_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the model number characteristic.");
                        modelNumberCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.MODEL_NUMBER_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_SERIAL_NUMBER_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the serial number characteristic.");
                        serialNumberCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.SERIAL_NUMBER_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_HARDWARE_REVISION_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the hardware revision number characteristic.");
                        hardwareRevisionCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.HARDWARE_REVISION_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_FIRMWARE_REVISION_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the firmware revision number characteristic.");
                        firmwareRevisionCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.FIRMWARE_REVISION_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_SOFTWARE_REVISION_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the software revision number characteristic.");
                        softwareRevisionCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.SOFTWARE_REVISION_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_SYSTEM_ID_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the system ID characteristic.");
                        systemIDCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.SYSTEM_ID_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_IEEE_11073_20601_REGULATORY_CERTIFICATION_DATA_LIST_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the regulatory certification data characteristic.");
                        regulatoryCertificationCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.REGULATORY_CERTIFICATION_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.BLE_DEVICE_INFORMATION_PNP_ID_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the pnp ID characteristic.");
                        pnPIDCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.PNP_ID_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }

                }
                // Generic Access Service（A.3）

                // Not mandatory
                _l_service = mBluetoothGatt.getService(UUID.fromString(BLEThermometerParameters.GENERIC_ACCESS_SERVICE_UUID));
                // The Generic Access service supplies only the device name characteristic used by
                // readDeviceName.
                if (_l_service != null) {
                    Log.i(TAG, "Found the generic access service.");
                    mGenericAccessService = _l_service;
                    intent_action_service = ThermometerMessage.GENERIC_ACCESS_SERVICE_FOUND.getName();
                    Log.i(TAG, "name is " + ThermometerMessage.GENERIC_ACCESS_SERVICE_FOUND.getName());
                    Intent intent_service = new Intent(intent_action_service);
                    sendBroadcast(intent_service);

                    characteristic = _l_service.getCharacteristic(UUID.fromString(BLEThermometerParameters.GENERIC_ACCESS_DEVICE_NAME_CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        Log.i(TAG, "Found the device name characteristic.");
                        deviceNameCharacteristic = characteristic;
                        // 找到对应characteristic 的UUID时
                        intent_action = ThermometerMessage.DEVICE_NAME_FOUND.getName();
                        intent = new Intent(intent_action);
                        sendBroadcast(intent);
                    }
                }

                // Not Mandatory
                _l_service = mBluetoothGatt.getService(UUID.fromString(BLEThermometerParameters.GENERIC_ATTRIBUTE_SERVICE_UUID));
                // The Generic Attribute service is stored and announced; none of its
                // characteristics are looked up.
                if (_l_service != null) {
                    Log.i(TAG, "Found the generic attribute service.");
                    mGenericAttributeService = _l_service;
                    intent_action_service = ThermometerMessage.GENERIC_ATTRIBUTE_SERVICE_FOUND.getName();
                    Log.i(TAG, "name is " + ThermometerMessage.GENERIC_ATTRIBUTE_SERVICE_FOUND.getName());
                    Intent intent_service = new Intent(intent_action_service);
                    sendBroadcast(intent_service);
                }
            } else {
                // A failed discovery only logs the status and sends no broadcast, so clients
                // receive no *_FOUND events for that connection.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }


        }

        // Decodes the reply to a read queued by one of the read methods, chosen by comparing the
        // characteristic UUID string with the known constants, and rebroadcasts it with the
        // matching *_READ action. Failed reads and unrecognised UUIDs are only logged, so a client
        // waiting on a *_READ broadcast gets nothing then. Matching is exact string equality, so
        // the constants must use the lowercase form that UUID.toString() produces.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Read failure in characteristic " + characteristic.getUuid().toString());
            } else {
                Log.i(TAG, "Read callback of " + characteristic.getUuid().toString());
                if (BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_TEMPERATURE_TYPE_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    byte[] flag;
                    String location = "null";
                    flag = characteristic.getValue();
                    // Byte 0 is read as a signed byte: codes 1 to 9 map to body locations, and
                    // anything else, including values above 127 which become negative, leaves the
                    // text "null". An empty value throws here.
                    int temperature_type_value = flag[0];
                    switch (temperature_type_value) {
                        case 0x01:
                            location = "Armpit";
                            break;
                        case 0x02:
                            location = "Body - general";
                            break;
                        case 0x03:
                            location = "Ear";
                            break;
                        case 0x04:
                            location = "Finger";
                            break;
                        case 0x05:
                            location = "Gastro-intenstinal Tract";
                            break;
                        case 0x06:
                            location = "Mouth";
                            break;
                        case 0x07:
                            location = "Rectum";
                            break;
                        case 0x08:
                            location = "Toe";
                            break;
                        case 0x09:
                            location = "Tympanum - ear drum";
                            break;
                        default:
                            break;
                    }
                    Log.i(TAG, "Temperature type is " + location);

                    final Intent intent = new Intent(ThermometerMessage.TEMPERATURE_TYPE_READ.getName());
                    intent.putExtra(ThermometerDataTag.TEMPERATURE_TYPE_DATA.getName(), location);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_MEASUREMENT_INTERVAL_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    Log.d(TAG, "Received measurement interval.");
                    byte[] bytevalues = characteristic.getValue();
                    // 只取第一个字节作为测量间隔
                    int int_value = 0;
                    // Example: an interval of 300 (little-endian 0x2C, 0x01) is read as 44 here
                    // and a first byte of 0xFF as -1, while the notification path in
                    // onCharacteristicChanged reads the full UINT16 and gets 300.
                    int_value += bytevalues[0];

                    Log.d(TAG, "Received measurement interval is " + int_value);
                    final Intent intent = new Intent(ThermometerMessage.MEASUREMENT_INTERVAL_READ.getName());
                    intent.putExtra(ThermometerDataTag.MEASUREMENT_INTERVAL_DATA.getName(), int_value);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_MANUFACTURER_NAME_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    // getStringValue(0) decodes every byte from offset 0 to the end as text; the
                    // same call serves all the string characteristics below.
                    String _r_manu_name = characteristic.getStringValue(0);
                    Log.d(TAG, "Received manufacturer name is " + _r_manu_name);

                    final Intent intent = new Intent(ThermometerMessage.MANUFACTURER_NAME_READ.getName());
                    intent.putExtra(ThermometerDataTag.MANUFACTURE_NAME_DATA.getName(), _r_manu_name);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_MODEL_NUMBER_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    String _l_model_number = characteristic.getStringValue(0);
                    Log.d(TAG, "Received model number is " + _l_model_number);

                    final Intent intent = new Intent(ThermometerMessage.MODEL_NUMBER_READ.getName());
                    intent.putExtra(ThermometerDataTag.MODEL_NUMBER_DATA.getName(), _l_model_number);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_SERIAL_NUMBER_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    String _l_serial_number = characteristic.getStringValue(0);
                    Log.d(TAG, "Received serial number is " + _l_serial_number);

                    final Intent intent = new Intent(ThermometerMessage.SERIAL_NUMBER_READ.getName());
                    intent.putExtra(ThermometerDataTag.SERIAL_NUMBER_DATA.getName(), _l_serial_number);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_HARDWARE_REVISION_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    String _l_hardware_revision = characteristic.getStringValue(0);
                    Log.d(TAG, "Received hardware revision is " + _l_hardware_revision);

                    final Intent intent = new Intent(ThermometerMessage.HARDWARE_REVISION_READ.getName());
                    intent.putExtra(ThermometerDataTag.HARDWARE_REVISION_DATA.getName(), _l_hardware_revision);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_FIRMWARE_REVISION_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    String _l_firmware_revision = characteristic.getStringValue(0);
                    Log.d(TAG, "Received firmware revision is " + _l_firmware_revision);

                    final Intent intent = new Intent(ThermometerMessage.FIRMWARE_REVISION_READ.getName());
                    intent.putExtra(ThermometerDataTag.FIRMWARE_REVISION_DATA.getName(), _l_firmware_revision);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_SOFTWARE_REVISION_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    String _l_software_revision = characteristic.getStringValue(0);
                    Log.d(TAG, "Received software revision is " + _l_software_revision);

                    final Intent intent = new Intent(ThermometerMessage.SOFTWARE_REVISION_READ.getName());
                    intent.putExtra(ThermometerDataTag.SOFTWARE_REVISION_DATA.getName(), _l_software_revision);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_SYSTEM_ID_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    byte[] lValueArrayByte = characteristic.getValue();
                    long manufacturer_identifier = 0;
                    int organization_unique_identifier = 0;
                    int offset = 0;
                    // Exactly 8 bytes are expected; any other length leaves both identifiers at 0
                    // and the broadcast is still sent.
                    if (lValueArrayByte.length == 0x08) {
                        for (int index = 0; index < 0x05; index++) {
                            // Little-endian: byte i is masked to 0-255, shifted left by 8 * i bits
                            // in int arithmetic and added, over bytes 0 to 4.
                            long lValue = (lValueArrayByte[index + offset] & 0xFF) << (8 * index);
                            manufacturer_identifier = manufacturer_identifier + lValue;
                        }

                        offset = 0x05;
                        // Bytes 5 to 7 form the 24-bit organization identifier, low byte first;
                        // 0x01, 0x02, 0x03 gives 0x030201 = 197121.
                        for (int index = 0; index < 0x03; index++) {
                            int lValue = (lValueArrayByte[index + offset] & 0xFF) << (8 * index);
                            organization_unique_identifier = organization_unique_identifier + lValue;
                        }
                    }
                    Log.d(TAG, "Received systme id: manufacturer_identifier is " + manufacturer_identifier
                            + ". and organization_unique_identifier is " + organization_unique_identifier);
                    final Intent intent = new Intent(ThermometerMessage.SYSTEM_ID_READ.getName());
                    intent.putExtra(ThermometerDataTag.SYSTEM_ID_MANUFACTURER_IDENTIFIER_DATA.getName(), manufacturer_identifier);
                    intent.putExtra(ThermometerDataTag.SYSTEM_ID_ORGANIZATION_UNIQUE_IDENTIFIER_DATA.getName(), organization_unique_identifier);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_IEEE_11073_20601_REGULATORY_CERTIFICATION_DATA_LIST_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    byte[] _l_arr_regulatory_certification = characteristic.getValue();
                    // The array goes into the extra unparsed, so receivers decode the
                    // certification list themselves.
                    Log.d(TAG, "Received regulatory certification is " + _l_arr_regulatory_certification);

                    final Intent intent = new Intent(ThermometerMessage.REGULATORY_CERTIFICATION_READ.getName());
                    intent.putExtra(ThermometerDataTag.REGULATORY_CERTIFICATION_DATA.getName(), _l_arr_regulatory_certification);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.BLE_DEVICE_INFORMATION_PNP_ID_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    byte[] _l_arr_pnp_id = characteristic.getValue();
                    VENDOR_ID_SOURCE _r_vendor_id_source = VENDOR_ID_SOURCE.UNKNOWN_SOURCE;
                    // Byte 0 is the vendor ID source: 1 and 2 select the two assigned registries
                    // and any other value stays UNKNOWN_SOURCE. An empty value throws here.
                    if (_l_arr_pnp_id[0] == 0x01) {
                        _r_vendor_id_source = VENDOR_ID_SOURCE.BLUETOOTH_SIG_ASSIGNED;
                    } else if (_l_arr_pnp_id[0] == 0x02) {
                        _r_vendor_id_source = VENDOR_ID_SOURCE.USB_IMPLEMENTER_FORUM_ASSIGNED;
                    }
                    // 0x12 is the FORMAT_UINT16 constant, so vendor ID, product ID and product
                    // version are little-endian 16-bit values at offsets 1, 3 and 5; getIntValue
                    // returns null when the value is too short to hold one, and that null is then
                    // put into the intent.
                    Integer _r_vendor_id = characteristic.getIntValue(0x12, 1);
                    Integer _r_product_id = characteristic.getIntValue(0x12, 3);
                    Integer _r_product_version = characteristic.getIntValue(0x12, 5);

                    Log.d(TAG, "Received vendor id source is " + _r_vendor_id_source);
                    Log.i(TAG, "Received vendor id is " + _r_vendor_id);
                    Log.i(TAG, "Received product id is " + _r_product_id);
                    Log.i(TAG, "Received product version is " + _r_product_version);

                    final Intent intent = new Intent(ThermometerMessage.PNP_ID_READ.getName());
                    intent.putExtra(ThermometerDataTag.VENDOR_ID_SOURCE_DATA.getName(), _r_vendor_id_source);
                    intent.putExtra(ThermometerDataTag.VENDOR_ID_DATA.getName(), _r_vendor_id);
                    intent.putExtra(ThermometerDataTag.PRODUCT_ID_DATA.getName(), _r_product_id);
                    intent.putExtra(ThermometerDataTag.PRODUCT_VERSION_DATA.getName(), _r_product_version);
                    sendBroadcast(intent);
                } else if (BLEThermometerParameters.GENERIC_ACCESS_DEVICE_NAME_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    String _l_device_name = characteristic.getStringValue(0);
                    Log.d(TAG, "Received device name is " + _l_device_name);

                    final Intent intent = new Intent(ThermometerMessage.DEVICE_NAME_READ.getName());
                    intent.putExtra(ThermometerDataTag.DEVICE_NAME_DATA.getName(), _l_device_name);
                    sendBroadcast(intent);
                }
            }
        }

        // Confirms writes queued by writeMeasurementInterval, asyncCurrentTime and
        // asyncCurrentAlarm. A successful interval write broadcasts MEASUREMENT_INTERVAL_WRITE; a
        // successful time or alarm write is followed by enabling indications on that same
        // characteristic so the thermometer can indicate on it. Failed writes are only logged.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Write failure in characteristic " + characteristic.getUuid().toString());
            } else {
                Log.i(TAG, "Read callback of " + characteristic.getUuid().toString());
                if (BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_MEASUREMENT_INTERVAL_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    Log.i(TAG, "write the measuremnt interval success through the callback.");

                    final Intent intent = new Intent(ThermometerMessage.MEASUREMENT_INTERVAL_WRITE.getName());
                    sendBroadcast(intent);
                }
                if (BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_TIME_ASYNC_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    // 写入成功后打开该特征的指示
                    mBluetoothGatt.setCharacteristicNotification(firmwareTimeAsyncCharacteristic, true);
                    // The configuration descriptor must exist on the characteristic or
                    // descriptor.setValue throws; neither the notification call's nor the
                    // descriptor write's result is checked.
                    BluetoothGattDescriptor descriptor = firmwareTimeAsyncCharacteristic.getDescriptor(
                            UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                    System.out.println("setTime ok");
                }
                if (BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_ALARM_SETTING_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                    // 写入成功后打开该特征的指示
                    mBluetoothGatt.setCharacteristicNotification(firmwareAlarmSettingCharacteristic, true);
                    BluetoothGattDescriptor descriptor = firmwareAlarmSettingCharacteristic.getDescriptor(
                            UUID.fromString(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                    System.out.println("setTime ok");
                }

            }
        }

        // Handles values pushed by the thermometer for three characteristics: the measurement
        // record, intermediate readings and the measurement interval. Indications and
        // notifications both arrive here once enabled by the switch methods; other UUIDs are
        // ignored.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_TEMPERATURE_MEASUREMENT_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                byte[] _l_byte_arr_value = characteristic.getValue();
                for (int i = 0; i < _l_byte_arr_value.length; i++) {
                    Log.v("_l_byte_arr_value", _l_byte_arr_value[i] + "");
                }

                byte Thermometer_flag;
                int Thermometer_flag_num;
                Thermometer_flag = _l_byte_arr_value[0];
                // Bits 4 and 5 of the flags byte are tested in that order, so a value with both
                // set yields 0; the resulting 0, 1 or 2 is broadcast under
                // TEMPERATURE_MEASUREMENT_DATA_FLAG.
                if ((Thermometer_flag & (1 << 4)) != 0) {
                    Log.v("flag", "离线测量温度的中间温度");
                    Thermometer_flag_num = 0;
                } else if ((Thermometer_flag & (1 << 5)) != 0) {
                    Log.v("flag", "离线测量温度的最终温度");
                    Thermometer_flag_num = 1;
                } else {
                    Log.v("flag", "在线测量的温度");
                    Thermometer_flag_num = 2;
                }
                // Bytes 1 and 2 are combined little-endian into a value that is only logged; the
                // high byte is not masked, so one above 127 makes the result negative. Example:
                // low 0x72, high 0x0E gives 14 * 256 + 114 = 3698.
                byte Thermometer_low = _l_byte_arr_value[1];
                byte Thermometer_high = _l_byte_arr_value[2];
                double thermometer = ((Thermometer_high) * 16 * 16 + (Thermometer_low & 0xff));
                Log.v("thermometer", "体温数据：" + thermometer);

                // Time fields are read from fixed offsets 5 to 10 whatever the flags say, so the
                // value must be at least 11 bytes or an ArrayIndexOutOfBoundsException ends the
                // callback. The year is little-endian: low 0x34, high 0x12 gives 0x12 * 256 + 0x34
                // = 4660.
                byte Thermometer_year_low = _l_byte_arr_value[5];
                byte Thermometer_year_high = _l_byte_arr_value[6];
                int year = ((Thermometer_year_high) * 16 * 16 + (Thermometer_year_low & 0xff));
                Log.v("year", "年：" + year);

                byte Thermometer_month = _l_byte_arr_value[7];
                int month = (Thermometer_month & 0xff);
                Log.v("month", "月：" + month);

                byte Thermometer_day = _l_byte_arr_value[8];
                int day = (Thermometer_day & 0xff);
                Log.v("day", "日：" + day);

                byte Thermometer_hour = _l_byte_arr_value[9];
                int hour = (Thermometer_hour & 0xff);
                Log.v("hour", "时：" + hour);

                byte Thermometer_min = _l_byte_arr_value[10];
                int min = (Thermometer_min & 0xff);
                Log.v("min", "分：" + min);

                // 来自体温测量温度的值
                TemperatureUnit _l_tem_unit;
                byte flag;
                flag = _l_byte_arr_value[0];
                // Bit 0 of the flags selects the unit: set means Fahrenheit, clear means Celsius;
                // UNKNOWN_UNIT is not produced here.
                if ((flag & 0x01) != 0) {
                    _l_tem_unit = TemperatureUnit.FAHRENHEIT_DEGREE;
                } else {
                    _l_tem_unit = TemperatureUnit.CELSIUS_DEGREE;
                }
                // Bytes 1 to 4 form an IEEE 11073 32-bit FLOAT read little-endian: the top byte is
                // a signed power-of-ten exponent and the low 24 bits the mantissa. Example: bytes
                // 0x00, 0x10, 0x00, 0x00 give exponent 0 and mantissa 4096, so the reading is
                // 4096. The mantissa is masked, not sign-extended, so it lies between 0 and
                // 16777215.
                int temperature_measurement_origin = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);
                byte exponent = (byte) (temperature_measurement_origin >> 24);
                int mantissa = temperature_measurement_origin & 0x00FFFFFF;
                // 0x007FFFFF is the FLOAT NaN code; it is only logged, and conversion and the
                // broadcast go ahead with 8388607 as the reading.
                if (temperature_measurement_origin == 0x007FFFFF) {
                    Log.i(TAG, "Invalid temperature value received.");
                }
                Log.d(TAG, String.format("ADC value is %.2f", mantissa * Math.pow(10, exponent)));
                // The scaled FLOAT is treated as a raw ADC reading and converted with the
                // calibration; the converted value only reaches the log in this branch.
                double temperature_measurement = ADC2Temperature(mantissa * Math.pow(10, exponent));
                Log.d(TAG, String.format("Received temperature measurement: %.2f", temperature_measurement));
                final Intent intent = new Intent(ThermometerMessage.TEMPERATURE_MEASUREMENT_READ.getName());
                intent.putExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_FLAG.getName(), Thermometer_flag_num);
                intent.putExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_YEAR.getName(), year);
                intent.putExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_MONTH.getName(), month);
                intent.putExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_DAY.getName(), day);
                intent.putExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_HOUR.getName(), hour);
                intent.putExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA_MIN.getName(), min);
                // This extra carries the unconverted reading (mantissa times 10^exponent), not the
                // °C value computed above, whereas the intermediate-temperature branch broadcasts
                // the converted value.
                intent.putExtra(ThermometerDataTag.TEMPERATURE_MEASUREMENT_DATA.getName(), mantissa * Math.pow(10, exponent));
                intent.putExtra(ThermometerDataTag.TEMPERATURE_UNIT_DATA.getName(), _l_tem_unit);
                sendBroadcast(intent);
                return;
            }

            // 中间温度的值
            else if (BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_INTERMEDIATE_TEMPERATURE_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                // Intermediate readings use the same flag bit and FLOAT layout but no time fields,
                // so 5 bytes are enough.
                TemperatureUnit _l_tem_unit;
                byte flag;
                flag = characteristic.getValue()[0];
                if ((flag & 0x01) != 0) {
                    _l_tem_unit = TemperatureUnit.FAHRENHEIT_DEGREE;
                } else {
                    _l_tem_unit = TemperatureUnit.CELSIUS_DEGREE;
                }
                int temperature_measurement_origin = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);
                byte exponent = (byte) (temperature_measurement_origin >> 24);
                int mantissa = temperature_measurement_origin & 0x00FFFFFF;
                if (temperature_measurement_origin == 0x007FFFFF) {
                    Log.i(TAG, "Invalid temperature value received.");
                }
                Log.d(TAG, String.format("ADC value is %.2f", mantissa * Math.pow(10, exponent)));
                double temperature_measurement = ADC2Temperature(mantissa * Math.pow(10, exponent));
                Log.d(TAG, String.format("Received intermediate temperature: %.2f", temperature_measurement));
                final Intent intent = new Intent(ThermometerMessage.INTERMEDIATE_TEMPERATURE_READ.getName());
                intent.putExtra(ThermometerDataTag.INTERMEDIATE_TEMPERATURE_DATA.getName(), temperature_measurement);
                intent.putExtra(ThermometerDataTag.TEMPERATURE_UNIT_DATA.getName(), _l_tem_unit);
                sendBroadcast(intent);
            } else if (BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_MEASUREMENT_INTERVAL_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
                // Pushed interval values are decoded as the full unsigned 16-bit field, so 0x2C,
                // 0x01 gives 300, and reuse the MEASUREMENT_INTERVAL_READ action of the read path.
                Integer lMeasureInterval = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                Log.d(TAG, "Received measurement interval is " + lMeasureInterval);

                final Intent intent = new Intent(ThermometerMessage.MEASUREMENT_INTERVAL_READ.getName());
                intent.putExtra(ThermometerDataTag.MEASUREMENT_INTERVAL_DATA.getName(), lMeasureInterval.intValue());
                sendBroadcast(intent);
            }
        }

        // Only successful RSSI reads are broadcast; a failure is dropped without a log, so a
        // waiting client hears nothing.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                final Intent intent = new Intent(ThermometerMessage.RSSI_DATA_AVAILABLE.getName());
                intent.putExtra(ThermometerDataTag.RSSI_DATA.getName(), rssi);
                sendBroadcast(intent);
            }
        }

        // Only the descriptor on the measurement interval characteristic, the one readValidRange
        // reads, is decoded; other descriptor reads are ignored.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (descriptor.getCharacteristic().getUuid().toString().equals(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_MEASUREMENT_INTERVAL_CHARACTERISTIC_UUID)) {
                    Log.i(TAG, "Read the valid range descriptor success.");
                    byte[] lValueArrayByte = descriptor.getValue();
                    short lower_inclusive_value;
                    short upper_inclusive_value;
                    // Two 16-bit little-endian limits: bytes 0-1 lower, bytes 2-3 upper. Example:
                    // 0x01, 0x00, 0x10, 0x0E gives 1 and 3600. Casting to short turns values above
                    // 32767 negative, and a value shorter than 4 bytes throws.
                    lower_inclusive_value = (short) (((short) ((lValueArrayByte[0] & 0xFF))) + ((((short) lValueArrayByte[1]) & 0xFF) << 8));
                    upper_inclusive_value = (short) (((short) ((lValueArrayByte[2] & 0xFF))) + ((((short) lValueArrayByte[3]) & 0xFF) << 8));
                    Log.d(TAG, "Received lower inclusive value is " + lower_inclusive_value);
                    Log.d(TAG, "Received upper inclusive value is " + upper_inclusive_value);
                    final Intent intent = new Intent(ThermometerMessage.VALID_RANGE_READ.getName());
                    intent.putExtra(ThermometerDataTag.LOWER_INCLUSIVE_VALUE_DATA.getName(), lower_inclusive_value);
                    intent.putExtra(ThermometerDataTag.UPPER_INCLUSIVE_VALUE_DATA.getName(), upper_inclusive_value);
                    sendBroadcast(intent);
                }
            } else {
                Log.e(TAG, "read descriptor error.");
            }
        }

        // Reports the outcome of the configuration-descriptor writes from the three switch
        // methods. OPEN versus CLOSE is decided from the first byte actually written: bit 0x02
        // (indication) for measurement and interval, bit 0x01 (notification) for intermediate,
        // matching what each switch writes. Descriptor writes for the time and alarm
        // characteristics match none of these UUIDs and send nothing.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (descriptor.getCharacteristic().getUuid().toString().equals(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_TEMPERATURE_MEASUREMENT_CHARACTERISTIC_UUID)) {
                    Log.i(TAG, "set the temperature measurement success through the callback.");
                    Intent intent;
                    if ((descriptor.getValue()[0] & 0x02) != 0) {
                        intent = new Intent(ThermometerMessage.TEMPERATURE_MEASUREMENT_OPEN.getName());
                    } else {
                        intent = new Intent(ThermometerMessage.TEMPERATURE_MEASUREMENT_CLOSE.getName());
                    }
                    sendBroadcast(intent);
                } else if (descriptor.getCharacteristic().getUuid().toString()
                        .equals(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_INTERMEDIATE_TEMPERATURE_CHARACTERISTIC_UUID)) {
                    Log.i(TAG, "set the intermediate temperature success through the callback.");
                    Intent intent;
                    if ((descriptor.getValue()[0] & 0x01) != 0) {
                        intent = new Intent(ThermometerMessage.INTERMEDIATE_TEMPERATURE_OPEN.getName());
                    } else {
                        intent = new Intent(ThermometerMessage.INTERMEDIATE_TEMPERATURE_CLOSE.getName());
                    }
                    sendBroadcast(intent);
                } else if (descriptor.getCharacteristic().getUuid().toString()
                        .equals(BLEThermometerParameters.BLE_HEALTHY_THERMOMETER_MEASUREMENT_INTERVAL_CHARACTERISTIC_UUID)) {
                    Log.i(TAG, "set the measurement interval success through the callback.");
                    Intent intent;
                    if ((descriptor.getValue()[0] & 0x02) != 0) {
                        intent = new Intent(ThermometerMessage.MEASUREMENT_INTERVAL_OPEN.getName());
                    } else {
                        intent = new Intent(ThermometerMessage.MEASUREMENT_INTERVAL_CLOSE.getName());
                    }
                    sendBroadcast(intent);
                }
            } else {
                Log.e(TAG, "write descriptor error.");
            }
        }
    };
    // 收到消息 1 时连接当前体温计
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message what == 1 opens a new GATT connection to activeThermometer and replaces
            // mBluetoothGatt; activeThermometer must be non-null when the message is handled.
            // Other message codes are ignored.
            switch (msg.what) {
                case 1: {
                    mBluetoothGatt = activeThermometer.connectGatt(BLEThermometerService.this, false, mGattCallback);
                    break;
                }
            }
        }
    };

    /**
     * Decoded from byte 0 of the PnP ID value and sent as a Serializable extra, so receivers read
     * it with getSerializableExtra.
     */
    public enum VENDOR_ID_SOURCE {
        UNKNOWN_SOURCE, BLUETOOTH_SIG_ASSIGNED, USB_IMPLEMENTER_FORUM_ASSIGNED
    }

    /**
     * Sent with both temperature broadcasts as a Serializable extra; only CELSIUS_DEGREE and
     * FAHRENHEIT_DEGREE are produced in this class.
     */
    public enum TemperatureUnit {
        UNKNOWN_UNIT, CELSIUS_DEGREE, FAHRENHEIT_DEGREE
    }

    public static enum ThermometerMessage {
        /**
         * Broadcast action strings: receivers register IntentFilters with getName() of the
         * constants they want, and every broadcast here is built from these names, so changing a
         * string here changes what receivers must match.
         */
        THERMOMETER_FOUND("com.jalnolor.bluetooth.le.THERMOMETER_FOUND"), THERMOMETER_CONNECTED("com.jalnolor.bluetooth.le.THERMOMETER_CONNECTED"), 
        THERMOMETER_DISCONNECTED("com.jalnolor.bluetooth.le.THERMOMETER_DISCONNECTED"), TEMPERATURE_MEASUREMENT_SERVICE_FOUND(
                "com.jalnolor.bluetooth.le.TEMPERATURE_MEASUREMENT_SERVICE_FOUND"), 
        DEVICE_INFORMATION_SERVICE_FOUND("com.jalnolor.bluetooth.le.DEVICE_INFORMATION_SERVICE_FOUND"), GENERIC_ACCESS_SERVICE_FOUND(
                "com.jalnolor.bluetooth.le.GENERIC_ACCESS_SERVICE_FOUND"), GENERIC_ATTRIBUTE_SERVICE_FOUND(
                "com.jalnolor.bluetooth.le.GENERIC_ATTRIBUTE_SERVICE_FOUND"), TEMPERATURE_MEASUREMENT_FOUND(
                "com.jalnolor.bluetooth.le.TEMPERATURE_MEASUREMENT_FOUND"), INTERMEDIATE_TEMPERATURE_FOUND(
                "com.jalnolor.bluetooth.le.INTERMEDIATE_TEMPERATURE_FOUND"), TEMPERATURE_TYPE_FOUND(
                "com.jalnolor.bluetooth.le.TEMPERATURE_TYPE_FOUND"), MEASUREMENT_INTERVAL_FOUND(
                "com.com.jalnolor.bluetooth.le.MEASUREMENT_INTERVAL_FOUND"), MANUFACTURER_NAME_FOUND(
                "com.jalnolor.bluetooth.le.MANUFACTURER_NAME_FOUND"), MODEL_NUMBER_FOUND(
                "com.jalnolor.bluetooth.le.MODEL_NUMBER_FOUND"), SERIAL_NUMBER_FOUND(
                "com.jalnolor.bluetooth.le.SERIAL_NUMBER_FOUND"), HARDWARE_REVISION_FOUND(
                "com.jalnolor.bluetooth.le.HARDWARE_REVISION_FOUND"), SYSTEM_ID_FOUND(
                "com.jalnolor.bluetooth.le.SYSTEM_ID_FOUND"), FIRMWARE_REVISION_FOUND(
                "com.jalnolor.bluetooth.le.FIRMWARE_REVISION_FOUND"), FIRMWARE_TIMEASYNC_FOUND(
                "com.jalnolor.bluetooth.le.FIRMWARE_TIMEASYNC_FOUND"), FIRMWARE_ALARMSETTING_FOUND(
                "com.jalnolor.bluetooth.le.FIRMWARE_ALARMSETTING_FOUND"), SOFTWARE_REVISION_FOUND(
                "com.jalnolor.bluetooth.le.SOFTWARE_REVISION_FOUND"), REGULATORY_CERTIFICATION_FOUND(
                "com.jalnolor.bluetooth.le.REGULATORY_CERTIFICATION_FOUND"), PNP_ID_FOUND("com.jalnolor.bluetooth.le.PNP_ID_FOUND"), 
        DEVICE_NAME_FOUND("com.jalnolor.bluetooth.le.DEVICE_NAME_FOUND"), VALID_RANGE_FOUND("com.jalnolor.bluetooth.le.VALID_RANGE_FOUND"),

        TEMPERATURE_MEASUREMENT_OPEN("com.jalnolor.bluetooth.le.TEMPERATURE_MEASUREMENT_OPEN"), TEMPERATURE_MEASUREMENT_CLOSE(
                "com.jalnolor.bluetooth.le.TEMPERATURE_MEASUREMENT_CLOSE"), INTERMEDIATE_TEMPERATURE_OPEN(
                "com.jalnolor.bluetooth.le.INTERMEDIATE_TEMPERATURE_OPEN"), INTERMEDIATE_TEMPERATURE_CLOSE(
                "com.jalnolor.bluetooth.le.INTERMEDIATE_TEMPERATURE_CLOSE"), MEASUREMENT_INTERVAL_OPEN(
                "com.jalnolor.bluetooth.le.MEASUREMENT_INTERVAL_OPEN"), MEASUREMENT_INTERVAL_CLOSE(
                "com.jalnolor.bluetooth.le.MEASUREMENT_INTERVAL_CLOSE"),

        TEMPERATURE_MEASUREMENT_READ("com.jalnolor.bluetooth.le.TEMPERATURE_MEASUREMENT_READ"), INTERMEDIATE_TEMPERATURE_READ(
                "com.jalnolor.bluetooth.le.INTERMEDIATE_TEMPERATURE_READ"), TEMPERATURE_TYPE_READ(
                "com.jalnolor.bluetooth.le.TEMPERATURE_TYPE_READ"), MEASUREMENT_INTERVAL_READ(
                "com.com.jalnolor.bluetooth.le.MEASUREMENT_INTERVAL_READ"), MANUFACTURER_NAME_READ(
                "com.jalnolor.bluetooth.le.MANUFACTURER_NAME_READ"), MODEL_NUMBER_READ(
                "com.jalnolor.bluetooth.le.MODEL_NUMBER_READ"), SERIAL_NUMBER_READ(
                "com.jalnolor.bluetooth.le.SERIAL_NUMBER_READ"), HARDWARE_REVISION_READ(
                "com.jalnolor.bluetooth.le.HARDWARE_REVISION_READ"), FIRMWARE_REVISION_READ(
                "com.jalnolor.bluetooth.le.FIRMWARE_REVISION_READ"), SOFTWARE_REVISION_READ(
                "com.jalnolor.bluetooth.le.SOFTWARE_REVISION_READ"), REGULATORY_CERTIFICATION_READ(
                "com.jalnolor.bluetooth.le.REGULATORY_CERTIFICATION_READ"), PNP_ID_READ(
                "com.jalnolor.bluetooth.le.PNP_ID_READ"), SYSTEM_ID_READ("com.jalnolor.bluetooth.le.SYSTEM_ID_READ"), 
        DEVICE_NAME_READ("com.jalnolor.bluetooth.le.DEVICE_NAME_READ"), VALID_RANGE_READ(
                "com.jalnolor.bluetooth.le.VALID_RANGE_READ"),

        MEASUREMENT_INTERVAL_WRITE("com.com.jalnolor.bluetooth.le.MEASUREMENT_INTERVAL_WRITE"), RSSI_DATA_AVAILABLE(
                "com.jalnolor.bluetooth.le.RSSI_DATA_AVAILABLE");

        private String name;

        private ThermometerMessage(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Replaces the action string on the shared enum constant for the whole process; broadcasts
         * sent afterwards use the new name, and receivers registered with the old one stop
         * matching.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    public static enum ThermometerDataTag {// 更新数据，界面使用
        /**
         * Intent extra keys for the values the GATT callback decodes; senders and receivers both
         * look them up through getName(), and each key is distinct so extras in one intent never
         * overwrite each other.
         */
        TEMPERATURE_MEASUREMENT_DATA_FLAG("com.jalnolor.bluetooth.le." + "TEMPERATURE_MEASUREMENT_DATA_FLAG"), TEMPERATURE_MEASUREMENT_DATA_YEAR(
                "com.jalnolor.bluetooth.le." + "TEMPERATURE_MEASUREMENT_DATA_YEAR"), TEMPERATURE_MEASUREMENT_DATA_MONTH(
                "com.jalnolor.bluetooth.le." + "TEMPERATURE_MEASUREMENT_DATA_MONTH"), TEMPERATURE_MEASUREMENT_DATA_DAY(
                "com.jalnolor.bluetooth.le." + "TEMPERATURE_MEASUREMENT_DATA_DAY"), TEMPERATURE_MEASUREMENT_DATA_HOUR(
                "com.jalnolor.bluetooth.le." + "TEMPERATURE_MEASUREMENT_DATA_HOUR"), TEMPERATURE_MEASUREMENT_DATA_MIN(
                "com.jalnolor.bluetooth.le." + "TEMPERATURE_MEASUREMENT_DATA_MIN"), TEMPERATURE_MEASUREMENT_DATA(
                "com.jalnolor.bluetooth.le." + "TEMPERATURE_MEASUREMENT_DATA"), INTERMEDIATE_TEMPERATURE_DATA(
                "com.jalnolor.bluetooth.le." + "INTERMEDIATE_TEMPERATURE_DATA"), TEMPERATURE_TYPE_DATA(
                "com.jalnolor.bluetooth.le." + "TEMPERATURE_TYPE_DATA"), MEASUREMENT_INTERVAL_DATA(
                "com.jalnolor.bluetooth.le." + "MEASUREMENT_INTERVAL_DATA"), MANUFACTURE_NAME_DATA(
                "com.jalnolor.bluetooth.le." + "MANUFACTURE_NAME_DATA"), MODEL_NUMBER_DATA("com.jalnolor.bluetooth.le." + "MODEL_NUMBER_DATA"), 
        SERIAL_NUMBER_DATA("com.jalnolor.bluetooth.le." + "SERIAL_NUMBER_DATA"), HARDWARE_REVISION_DATA(
                "com.jalnolor.bluetooth.le." + "HARDWARE_REVISION_DATA"), FIRMWARE_REVISION_DATA(
                "com.jalnolor.bluetooth.le." + "FIRMWARE_REVISION_DATA"), SOFTWARE_REVISION_DATA(
                "com.jalnolor.bluetooth.le." + "SOFTWARE_REVISION_DATA"), REGULATORY_CERTIFICATION_DATA(
                "com.jalnolor.bluetooth.le." + "REGULATORY_CERTIFICATION_DATA"), VENDOR_ID_SOURCE_DATA(
                "com.jalnolor.bluetooth.le." + "VENDOR_ID_SOURCE_DATA"), VENDOR_ID_DATA("com.jalnolor.bluetooth.le."	+ "VENDOR_ID_DATA"), 
        PRODUCT_ID_DATA("com.jalnolor.bluetooth.le." + "PRODUCT_ID_DATA"), PRODUCT_VERSION_DATA("com.jalnolor.bluetooth.le." + "PRODUCT_VERSION_DATA"), 
        SYSTEM_ID_MANUFACTURER_IDENTIFIER_DATA("com.jalnolor.bluetooth.le." + "SYSTEM_ID_MANUFACTURER_IDENTIFIER"), SYSTEM_ID_ORGANIZATION_UNIQUE_IDENTIFIER_DATA(
                "com.jalnolor.bluetooth.le." + "SYSTEM_ID_ORGANIZATION_UNIQUE_IDENTIFIER_DATA"), DEVICE_NAME_DATA(
                "com.jalnolor.bluetooth.le." + "DEVICE_NAME_DATA"), LOWER_INCLUSIVE_VALUE_DATA(
                "com.jalnolor.bluetooth.le." + "LOWER_INCLUSIVE_VALUE_DATA"), UPPER_INCLUSIVE_VALUE_DATA(
                "com.jalnolor.bluetooth.le." + "UPPER_INCLUSIVE_VALUE_DATA"), RSSI_DATA("com.jalnolor.bluetooth.le." + "RSSI_DATA"), 
        TEMPERATURE_UNIT_DATA("com.jalnolor.bluetooth.le." + "TEMPERATURE_UNIT_DATA"), THERMOMETER_NAME_DATA(
                "com.jalnolor.bluetooth.le." + "THERMOMETER_NAME_DATA"), THERMOMETER_ADDRESS_DATA(
                "com.jalnolor.bluetooth.le." + "THERMOMETER_ADDRESS_DATA");

        private String name;

        private ThermometerDataTag(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Changes the key process-wide, so senders and receivers stay in agreement only if both
         * read it after the change.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Helper for the stored first-run time: text is encrypted with the JCA "AES" transformation
     * and Base64-encoded, and decrypt reverses both. Both directions swallow every exception and
     * return an empty string, so callers cannot tell a failure from an empty result.
     */
    private static class AES {
        private final static String algorithm = "AES";

        /**
         * Only Base64-decodes: the input's platform-charset bytes are decoded with Base64.DEFAULT.
         */
        public static byte[] decryptBASE64(String key) throws Exception {
            return Base64.decode(key.getBytes(), Base64.DEFAULT);
        }

        /**
         * Base64-encodes with Base64.DEFAULT, which wraps long output and ends it with a newline;
         * decryptBASE64 accepts that form back.
         */
        public static String encryptBASE64(byte[] key) throws Exception {
            return new String(Base64.encode(key, Base64.DEFAULT), "UTF-8");
        }

        public static String encrypt(String data, String rawKey) {
            // Key and plaintext both come from String.getBytes() in the platform charset; a key
            // that is not 16, 24 or 32 bytes makes cipher.init throw, and the method returns "".
            byte[] key = rawKey.getBytes();
            String s = "";
            try {
                SecretKeySpec skeySpec = new SecretKeySpec(key, algorithm);
                // "AES" alone leaves mode and padding to the provider default; encrypt and decrypt
                // must keep using the same string so both sides agree.
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                byte[] encrypted = cipher.doFinal(data.getBytes());
                s = encryptBASE64(encrypted);
            } catch (Exception e) {

            }
            return s;
        }

        public static String decrypt(String encrypted, String rawKey) {
            String s = "";
            try {
                byte[] tmp = decryptBASE64(encrypted);
                byte[] key = rawKey.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(key, algorithm);
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                byte[] decrypted = cipher.doFinal(tmp);
                // The decrypted bytes become text in the platform charset, mirroring how encrypt
                // obtained them.
                s = new String(decrypted);
            } catch (Exception e) {

            }
            return s;
        }
    }

}
