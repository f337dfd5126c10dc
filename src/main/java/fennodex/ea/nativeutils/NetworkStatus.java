package fennodex.ea.nativeutils;

/// Bit mask representing network status
class NetworkStatus {
	
	/// No active connection
	static int NOT_REACHABLE  = 0;

	/// Mobile network is connected
	static int MOBILE         = 1;

	/// WiFi
	static int WIFI           = 2;

	/// Airplane mode is set on the device.
	/// WiFi is turned off if airplane mode set.
	/// On a device with a mobile network connection, it will likely also lose its mobile connection.
	static int AIRPLANE_MODE  = 4;
}
