package fennodex.ea.nativeutils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.provider.Settings;

import java.math.BigInteger;

/**
 * The sole purpose of this class is for getting operating system information that isn't accessible through
 * unity.
 */
public class NativeUtils {

	/**
	 * Gets the size of the volume attached to the specified path
	 *
	 * @param path
	 * @return The size in bytes
	 */
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long totalSpace(String path) {
		StatFs stats         = getStats(path);
		long capacityInBytes = 0;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Below API 18 the counts are ints. Multiplying as BigInteger avoids int overflow,
			// e.g. 2,000,000 blocks × 4096 bytes = 8,192,000,000, beyond int range.
			BigInteger totalBlocks  = BigInteger.valueOf(stats.getBlockCount());
			BigInteger blockSize    = BigInteger.valueOf(stats.getBlockSize());

			// Perform the calculation of total size
			BigInteger result = totalBlocks.multiply(blockSize);

			// Now that our calculation is done we can safely make it a long
			capacityInBytes = result.longValue();
		} else {
			// From API 18 the byte total comes back as a long directly.
			capacityInBytes = stats.getTotalBytes();
		}

		return capacityInBytes;
	}

	/***
	 * Gets the free memory attached to the path defined
	 *
	 * @param path (ex. "/sdcard")
	 * @return The free space in bytes.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long availableSpace(String path) {
		StatFs stats         = getStats(path);
		long freeSpaceInBytes = 0;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Available blocks count only those usable by apps, not blocks reserved by the file
			// system.
			BigInteger freeBlocks   = BigInteger.valueOf(stats.getAvailableBlocks());
			BigInteger blockSize    = BigInteger.valueOf(stats.getBlockSize());

			// Perform the actual calculation and make it a long just to be safe :P
			BigInteger result = freeBlocks.multiply(blockSize);

			// Our calculation is done so we can safely break it down to a long value
			freeSpaceInBytes = result.longValue();
		} else {
			freeSpaceInBytes = stats.getAvailableBytes();
		}

		return freeSpaceInBytes;
	}

	/**
	 * Given a path gets the used space on that volume
	 * Used Space = Total - Free Space
	 *
	 * @param path
	 * @return Used Space in bytes
	 */
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long busySpace(String path) {
		StatFs stats         = getStats(path);
		long busySpaceInBytes = 0;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BigInteger totalBlocks  = BigInteger.valueOf(stats.getBlockCount());
			BigInteger blockSize    = BigInteger.valueOf(stats.getBlockSize());
			BigInteger freeBlocks   = BigInteger.valueOf(stats.getFreeBlocks());

			// Perform our calculation then make it a long
			BigInteger totalSizeInBytes  = totalBlocks.multiply(blockSize);
			BigInteger freeSpaceInBytes  = freeBlocks.multiply(blockSize);

			// E.g. 1000 blocks in all, 250 free, 4096-byte blocks: (1000 − 250) × 4096 = 3,072,000
			// bytes used.
			BigInteger result = totalSizeInBytes.subtract(freeSpaceInBytes);

			// Our calculation is done so we can safely break it down to a long value
			busySpaceInBytes = result.longValue();
		} else {
			busySpaceInBytes = stats.getTotalBytes() - stats.getAvailableBytes();
		}

		return busySpaceInBytes;
	}

	/**
	 * Finds the current internet connection status
	 *
	 * @param context android context
	 * @return integer bitmask containing the connection status (see NetworkStatus class)
	 */
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static int internetReachability(Context context) {
		// Bits combine, e.g. a mobile connection with airplane mode on gives 1 | 4 = 5.
		int returnValue = NetworkStatus.NOT_REACHABLE;

		NetworkInfo info = getNetworkInfo(context);

		// No active network leaves only the airplane bit as a possible value.
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				returnValue |= NetworkStatus.MOBILE;
			} else {
				// Any connected type other than mobile, such as Ethernet, is reported as WIFI.
				returnValue |= NetworkStatus.WIFI;
			}
		}

		// Checked separately from connectivity, so this bit can be set alongside a connection.
		if (NativeUtils.isAirplaneModeOn(context)) {
			returnValue |= NetworkStatus.AIRPLANE_MODE;
		}

		return returnValue;
	}

	/**
	 * Create an instance of StatFs given a valid path
	 *
	 * @param path
	 * @return StatFs instance for that path
	 */
	private static StatFs getStats(String path) {
		// StatFs throws IllegalArgumentException for a path it can't stat, and callers get that
		// exception as is.
		return new StatFs(path);
	}

	/**
	 * Finds the current network information for the given context.
	 *
	 * @param context Android context containing the connectivity status information
	 * @return network information for the active network for this context at this time
	 */	
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		// A null manager gives null info, which internetReachability treats as not reachable.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
	
	/**
	 * Gets a connectivity manager that can be used to get network information.
	 *
	 * @param context Android context to get the connectivity manager from
	 * @return the connectivity manager, or null if it is not available
	 */	
	public static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Is airplane mode set on the device. Use instead of inspecting the
	 * integer bitmask returned in the NetworkStatus when reachability is checked.
	 * @param context Android context to check for airplane mode status
	 * @return true if airplane mode is on
	 */	
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static boolean isAirplaneModeOn(Context context) {
		// Settings.System is read below API 18 and Settings.Global from 18 on. A missing value
		// counts as off.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		} else {
			return Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
	}


}
