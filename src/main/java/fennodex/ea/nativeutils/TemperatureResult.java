/*
 * Plain record of one temperature reading: the zone it came from, the value, and how it was
 * obtained, coded with the constants below.
 */
package fennodex.ea.nativeutils;

class TemperatureResult
{
	public static final int TEMPERATURE_CPU = 0;
	public static final int TEMPERATURE_GPU = 1;
	public static final int TEMPERATURE_BATTERY = 2;

	public static final int TEMPERATURE_ACCURACY_NOT_AVAILABLE = 0;
	public static final int TEMPERATURE_ACCURACY_GUESS = 1;
	public static final int TEMPERATURE_ACCURACY_SENSOR = 2;

	int     zone; // 0=cpu, 1=gpu, 2=battery
	float   temperature;
	int     accuracy; // 0=not available, 1=guess, 2=sensor
}
