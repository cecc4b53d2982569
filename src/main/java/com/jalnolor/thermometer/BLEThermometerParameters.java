package com.jalnolor.thermometer;

import com.jalnolor.common.UUIDUtil;

/**
 * BLE蓝牙温度计参数
 */
public class BLEThermometerParameters {

	// Generic Access Profile
	/**
	 * 蓝牙服务UUID---Generic Access
	 */
	public static final String GENERIC_ACCESS_SERVICE_UUID = UUIDUtil.UUID_16bit_128bit("1800", true);
	/**
	 * 蓝牙特征UUID---Device Name
	 */
	public static final String GENERIC_ACCESS_DEVICE_NAME_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit("2A00",
			true);
	/**
	 * 蓝牙特征UUID---Appearance
	 */
	public static final String GENERIC_ACCESS_APPEARANCE_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit("2A01", true);
	/**
	 * 蓝牙特征UUID---Peripheral Privacy Flag
	 */
	public static final String GENERIC_ACCESS_PERIPHERAL_PRIVACY_FLAG_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A02", true);
	/**
	 * 蓝牙特征UUID---Reconnection Address
	 */
	public static final String GENERIC_ACCESS_RECONNECTION_ADDRESS_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit(
			"2A03", true);
	/**
	 * 蓝牙特征UUID---Peripheral Preferred Connection Parameters
	 */
	public static final String GENERIC_ACCESS_PERIPHERAL_PREFERRED_CONNECTION_PARAMETERS_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A04", true);

	// Generic Attribute Profile
	/** 通用属性配置 */
	public static final String GENERIC_ATTRIBUTE_SERVICE_UUID = UUIDUtil.UUID_16bit_128bit("1801", true);
	/**
	 * 蓝牙特征UUID---Service Changed
	 */
	public static final String GENERIC_ATTRIBUTE_SERVICE_CHANGED_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit(
			"2A05", true);

	// Health Thermometer Profile
	/**
	 * 体温计服务UUID---Health Thermometer
	 */
	public static final String BLE_HEALTHY_THERMOMETER_SERVICE_UUID = UUIDUtil.UUID_16bit_128bit("1809", true);
	/**
	 * 蓝牙特征UUID---Temperature Measurement
	 */
	public static final String BLE_HEALTHY_THERMOMETER_TEMPERATURE_MEASUREMENT_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A1C", true);
	/**
	 * 蓝牙描述符UUID---Client Characteristic Configuration Descriptor
	 */
	public static final String BLE_HEALTHY_THERMOMETER_CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR = UUIDUtil
			.UUID_16bit_128bit("2902", true);
	/**
	 * 蓝牙特征UUID---Temperature Type
	 */
	public static final String BLE_HEALTHY_THERMOMETER_TEMPERATURE_TYPE_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A1D", true);
	/**
	 * 蓝牙特征UUID---Intermediate Temperature
	 */
	public static final String BLE_HEALTHY_THERMOMETER_INTERMEDIATE_TEMPERATURE_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A1E", true);
	/**
	 * 蓝牙特征UUID---Measurement Interval
	 */
	public static final String BLE_HEALTHY_THERMOMETER_MEASUREMENT_INTERVAL_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A21", true);

	/**
	 * 蓝牙描述符UUID---Valid Range Descriptor
	 */
	public static final String BLE_HEALTHY_THERMOMETER_VALID_RANGE_DESCRIPTOR_DESCRIPTOR_UUID = UUIDUtil
			.UUID_16bit_128bit("2906", true);

	/**
	 * TIME ASYNC CHARACTERISTIC UUID.
	 */
	public static final String BLE_HEALTHY_THERMOMETER_TIME_ASYNC_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit(
			"3031", true);
	/**
	 * 蓝牙特征UUID---ALARM CHARACTERISTIC
	 */
	public static final String BLE_HEALTHY_THERMOMETER_ALARM_SETTING_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit(
			"3032", true);

	// Device Information Service
	/**
	 * 蓝牙服务UUID---Device Information
	 */
	public static final String BLE_DEVICE_INFORMATION_SERVICE_UUID = UUIDUtil.UUID_16bit_128bit("180A", true);
	/**
	 * 蓝牙特征UUID---System ID
	 */
	public static final String BLE_DEVICE_INFORMATION_SYSTEM_ID_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit(
			"2A23", true);
	/**
	 * 蓝牙特征UUID---Model Number String
	 */
	public static final String BLE_DEVICE_INFORMATION_MODEL_NUMBER_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit(
			"2A24", true);
	/**
	 * 蓝牙特征UUID---Serial Number String
	 */
	public static final String BLE_DEVICE_INFORMATION_SERIAL_NUMBER_CHARACTERISTIC_UUID = UUIDUtil.UUID_16bit_128bit(
			"2A25", true);
	/**
	 * 蓝牙特征UUID---Hardware Revision String
	 */
	public static final String BLE_DEVICE_INFORMATION_HARDWARE_REVISION_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A27", true);
	/**
	 * 蓝牙特征UUID---Firmware Revision String
	 */
	public static final String BLE_DEVICE_INFORMATION_FIRMWARE_REVISION_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A26", true);
	/**
	 * 蓝牙特征UUID---Software Revision String
	 */
	public static final String BLE_DEVICE_INFORMATION_SOFTWARE_REVISION_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A28", true);
	/**
	 * 蓝牙特征UUID---Manufacturer Name String
	 */
	public static final String BLE_DEVICE_INFORMATION_MANUFACTURER_NAME_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A29", true);
	/**
	 * 蓝牙特征UUID---IEEE 11073-20601 Regulatory Certification Data List
	 */
	public static final String
			BLE_DEVICE_INFORMATION_IEEE_11073_20601_REGULATORY_CERTIFICATION_DATA_LIST_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A2A", true);
	/**
	 * 蓝牙特征UUID---PnP ID
	 */
	public static final String BLE_DEVICE_INFORMATION_PNP_ID_CHARACTERISTIC_UUID = UUIDUtil
			.UUID_16bit_128bit("2A50", true);

}
