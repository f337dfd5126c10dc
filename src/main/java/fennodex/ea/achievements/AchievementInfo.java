/*
 * Plain per-achievement record of identity, type, state and step counts.
 */
package fennodex.ea.achievements;

class AchievementInfo
{
    String  Id;
	String  Name;
	String  Description;
	int     Type;
	int     State;
	int     CurrentSteps;
	int     TotalSteps;
}
