package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options (see LocationClient): only the scan span is used.
 */
public class LocationClientOption {

	int scanSpan;

	public enum LocationMode {
		/**
		 * The SDK's enum also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}
}
